/*
 * Describes a favourite action through a second-level id, its name and a tag. toString turns the
 * set fields into JSON members without braces, and getData returns that text.
 */
package com.dalnorix.core.statistics.data.personal;

import com.dalnorix.core.statistics.data.base.DataPocket;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportFav implements DataPocket{

	private String sndlvl_id = null;
	
	private String sndlvl_name = null;
	
	private String tag = null;

	public String getSndlvl_id() {
		return sndlvl_id;
	}

	public void setSndlvl_id(String sndlvl_id) {
		this.sndlvl_id = sndlvl_id;
	}

	public String getSndlvl_name() {
		return sndlvl_name;
	}

	public void setSndlvl_name(String sndlvl_name) {
		this.sndlvl_name = sndlvl_name;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("sndlvl_id", this.sndlvl_id);
			json.put("sndlvl_name", this.sndlvl_name);
			json.put("tag", this.tag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Every field is optional: null ones are skipped by put, and if all three are null the
		// returned string is empty.
		return json.toString().substring(1, json.toString().length() - 1);
	}

	@Override
	public String getData() {
		return this.toString();
	}
	
}
