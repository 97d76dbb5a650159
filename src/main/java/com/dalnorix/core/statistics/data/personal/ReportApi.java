/*
 * Holds two optional API fields and renders them as a JSON member list without the enclosing
 * braces, for example "api_number":"7","api_param":"x", so the result can be joined with other
 * fragments inside one object; getData returns that string.
 */
package com.dalnorix.core.statistics.data.personal;

import com.dalnorix.core.statistics.data.base.DataPocket;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportApi implements DataPocket{
	private String api_number = null;

	private String api_param = null;

	public String getApi_number() {
		return api_number;
	}

	public void setApi_number(String api_number) {
		this.api_number = api_number;
	}

	public String getApi_param() {
		return api_param;
	}

	public void setApi_param(String api_param) {
		this.api_param = api_param;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("api_number", this.api_number);
			json.put("api_param", this.api_param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The substring drops the outer braces. org.json's put with a null value leaves the key
		// out, so unset fields disappear, and with both fields null the object is {} and the
		// result is an empty string.
		return json.toString().substring(1, json.toString().length() - 1);
	}

	@Override
	public String getData() {
		return this.toString();
	}
}
