/*
 * Serializes one app start or exit report as a JSON fragment without its outer braces, and getData
 * hands that fragment on as this record's DataPocket payload.
 */
package com.dalnorix.core.statistics.data.personal;

import com.dalnorix.core.statistics.data.base.DataPocket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries the start/exit action and its type. Null fields put no key in the fragment.
 */
public class ReportAppStart implements DataPocket {

	private String action = null;

	private String action_type = null;

	public void setAction(String action) {
		this.action = action;
	}

	public void setAction_type(String action_type) {
		this.action_type = action_type;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("action", this.action);
			json.put("action_type", this.action_type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Strips the outer braces, so action "start" with action_type "1" gives
		// "action":"start","action_type":"1" in JSONObject's key order; with both fields unset the
		// object is {} and the result is empty.
		return json.toString().substring(1, json.toString().length() - 1);
	}

	@Override
	public String getData() {
		return this.toString();
	}
}
