package com.dalnorix.core.statistics.data.personal;

import com.dalnorix.core.statistics.data.base.DataPocket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries state only: the play state at the time of the online (heartbeat) report.
 */
public class ReportOnline implements DataPocket {

	private String state = null;

	public void setState(String state) {
		this.state = state;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("state", this.state);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString().substring(1, json.toString().length() - 1);
	}

	@Override
	public String getData() {
		return this.toString();
	}
}
