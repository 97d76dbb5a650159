/*
 * Emits a subject id and a clip id as a JSON member list without braces. Null values are left out,
 * and getData returns the same text.
 */
package com.dalnorix.core.statistics.data.personal;

import com.dalnorix.core.statistics.data.base.DataPocket;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportSubject implements DataPocket{

	private String subject_id = null;

	private String clip_id = null;

	public String getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}

	public String getClip_id() {
		return clip_id;
	}

	public void setClip_id(String clip_id) {
		this.clip_id = clip_id;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("subject_id", this.subject_id);
			json.put("clip_id", this.clip_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The braces are removed so the caller can splice these members into a larger object; with
		// both ids null the result is an empty string.
		return json.toString().substring(1, json.toString().length() - 1);
	}
	
	@Override
	public String getData() {
		return this.toString();
	}
}
