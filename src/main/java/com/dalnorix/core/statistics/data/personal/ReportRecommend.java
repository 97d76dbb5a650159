/*
 * Serializes one recommendation pick as a JSON fragment without its outer braces, for getData to
 * hand on. Every value is kept as a String, so numbers such as page or pos are written quoted.
 */
package com.dalnorix.core.statistics.data.personal;

import com.dalnorix.core.statistics.data.base.DataPocket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a recommended item was chosen: second-level id, page size (limit), page, position and the
 * RecommendType code.
 */
public class ReportRecommend implements DataPocket {

	private String sndlvl_id = null;

	private String limit = null;

	private String page = null;

	private String pos = null;

	private String recommend_type = null;

	public void setSndlvl_id(String sndlvl_id) {
		this.sndlvl_id = sndlvl_id;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public void setRecommend_type(String recommend_type) {
		this.recommend_type = recommend_type;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			// Each put of an unset (null) field leaves that key out, so callers set only what they
			// know.
			json.put("sndlvl_id", this.sndlvl_id);
			json.put("limit", this.limit);
			json.put("page", this.page);
			json.put("pos", this.pos);
			json.put("recommend_type", this.recommend_type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Strips the outer braces: with only page "2" and pos "5" set, the result is
		// "page":"2","pos":"5" in JSONObject's key order. With no field set it is empty.
		return json.toString().substring(1, json.toString().length() - 1);
	}

	@Override
	public String getData() {
		return this.toString();
	}
}
