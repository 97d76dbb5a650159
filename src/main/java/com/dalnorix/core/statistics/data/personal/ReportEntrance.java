/*
 * Serializes an entrance number and its parameter as a JSON member list with the braces cut off,
 * ready to be concatenated with other fragments by the caller.
 */
package com.dalnorix.core.statistics.data.personal;

import com.dalnorix.core.statistics.data.base.DataPocket;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportEntrance implements DataPocket{

	private String entrance_number = null;

	/**
	 * This starts as an empty string rather than null, so "entrance_param":"" is emitted even if
	 * the setter is never called. Passing null to the setter removes the key from the output.
	 */
	private String entrance_param = "";

	public String getEntrance_number() {
		return entrance_number;
	}

	public void setEntrance_number(String entrance_number) {
		this.entrance_number = entrance_number;
	}

	public String getEntrance_param() {
		return entrance_param;
	}

	public void setEntrance_param(String entrance_param) {
		this.entrance_param = entrance_param;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("entrance_number", this.entrance_number);
			json.put("entrance_param", this.entrance_param);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// With no number set and the default parameter, the result is "entrance_param":"".
		return json.toString().substring(1, json.toString().length() - 1);
	}

	@Override
	public String getData() {
		return this.toString();
	}
}
