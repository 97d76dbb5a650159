/*
 * Carries one exit-type value and serializes it as a brace-less JSON fragment, which getData
 * returns unchanged.
 */
package com.dalnorix.core.statistics.data.personal;

import com.dalnorix.core.statistics.data.base.DataPocket;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportAppExit implements DataPocket{
	
	private String exit_type = null;

	public String getExit_type() {
		return exit_type;
	}

	public void setExit_type(String exit_type) {
		this.exit_type = exit_type;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("exit_type", this.exit_type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Cutting the first and last characters removes the braces. A null exit_type is not
		// written, so the output is then the empty string.
		return json.toString().substring(1, json.toString().length() - 1);
	}
	@Override
	public String getData() {
		return this.toString();
	}
}
