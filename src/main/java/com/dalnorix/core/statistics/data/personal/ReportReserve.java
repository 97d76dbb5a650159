/*
 * Holds channel, subscription type and pay time for a reservation or subscription event. The
 * setters may be called in any order, since toString reads all three fields only when it builds
 * the brace-less fragment that getData returns.
 */
package com.dalnorix.core.statistics.data.personal;

import com.dalnorix.core.statistics.data.base.DataPocket;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportReserve implements DataPocket {

	private String channel_id = null;

	private String subscribe_type = null;

	private String pay_time = null;

	public String getChannel_id() {
		return channel_id;
	}

	public String getSubscribe_type() {
		return subscribe_type;
	}

	public void setSubscribe_type(String subscribe_type) {
		this.subscribe_type = subscribe_type;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getPay_time() {
		return pay_time;
	}

	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("channel_id", this.channel_id);
			json.put("subscribe_type", this.subscribe_type);
			json.put("pay_time", this.pay_time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Strings are JSON-escaped by JSONObject, and stripping the braces leaves, for example,
		// "channel_id":"5","pay_time":"t".
		return json.toString().substring(1, json.toString().length() - 1);
	}

	@Override
	public String getData() {
		return this.toString();
	}
}
