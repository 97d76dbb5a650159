/*
 * Builds the live-TV part of a statistics report: channel, server address, start time and offset,
 * optionally preceded by another pocket's data. Times arrive as longs and are turned into strings
 * by their setters, and getData joins the attached pocket's output and this object's fragment with
 * a comma.
 */
package com.dalnorix.core.statistics.data.personal;

import com.dalnorix.core.statistics.data.base.DataPocket;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportTV implements DataPocket{
	private String channel_id = null;

	private String channel_name = null;

	private String server_ip = null;

	private String start_time = null;

	private String offset_time = null;

	/**
	 * Attached pocket set by FillVideoInfo; getData puts its output before this object's fields.
	 */
	private DataPocket mdata = null;

	public void FillVideoInfo(DataPocket pdata) {
		mdata = pdata;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}

	public String getServer_ip() {
		return server_ip;
	}

	public void setServer_ip(String server_ip) {
		this.server_ip = server_ip;
	}

	public String getStart_time() {
		return start_time;
	}

	/**
	 * The argument is read as epoch seconds and multiplied by 1000 for Date. For example, 1
	 * becomes 1000 ms, which is then formatted as "yyyy-MM-dd HH:mm:ss" in the default time zone.
	 */
	public void setStart_time(long start_time) {
		try{
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = new Date(start_time * 1000);
			this.start_time =  sf.format(d).toString();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public String getOffset_time() {
		return offset_time;
	}

	/**
	 * Stored as a decimal string, so 30 becomes "30" and is emitted as a JSON string, not a
	 * number.
	 */
	public void setOffset_time(long offset_time) {
		this.offset_time = ""+offset_time;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			// channel_name is held for its getter only; no key is written for it here.
			json.put("channel_id", this.channel_id);
			json.put("server_ip", this.server_ip);
			json.put("start_time", this.start_time);
			json.put("offset_time", this.offset_time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json.toString().substring(1, json.toString().length() - 1);
	}

	@Override
	public String getData() {
		if (mdata != null) {
			// The comma is always inserted when a pocket is attached, so the pocket's text and
			// this fragment are treated as two member lists of one object.
			return mdata.getData() + "," + this.toString();
		}
		return this.toString();
	} 
}
