/*
 * Records an error code, an error detail and the moment the object was created, and emits them as
 * a brace-less JSON fragment through getData.
 */
package com.dalnorix.core.statistics.data.personal;

import com.dalnorix.core.statistics.data.base.DataPocket;
import com.dalnorix.hunan.service.SystemTimeManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportError implements DataPocket{
	
	private String error_code = null;; 

	private String error_detail = null; 
	
	private String error_time = null; 
	
	/**
	 * Stamps error_time once, at construction. The value from
	 * SystemTimeManager.getCurrentServerTime() is passed to Date as epoch milliseconds and
	 * formatted in the default time zone; setError_time can replace it later.
	 */
	public ReportError(){
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = new Date(SystemTimeManager.getCurrentServerTime());
		error_time = sf.format(d);
	}
	
	public String getError() {
		return error_code;
	}

	/**
	 * The value is stored in error_code, which is the key toString writes, even though the
	 * accessor is named getError/setError.
	 */
	public void setError(String error) {
		this.error_code = error;
	}

	public String getError_detail() {
		return error_detail;
	}

	public void setError_detail(String error_detail) {
		this.error_detail = error_detail;
	}

	public String getError_time() {
		return error_time;
	}

	public void setError_time(String error_time) {
		this.error_time = error_time;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("error_code", this.error_code);
			json.put("error_detail", this.error_detail);
			json.put("error_time", this.error_time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only non-null fields appear, but error_time is normally filled by the constructor, so
		// the fragment is rarely empty.
		return json.toString().substring(1, json.toString().length() - 1);
	}

	@Override
	public String getData() {
		return this.toString();
	}
}
