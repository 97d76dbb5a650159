/*
 * Serializes search paging values as a brace-less JSON fragment. It can optionally carry another
 * DataPocket whose data is placed in front of its own, so that both land in one report object.
 */
package com.dalnorix.core.statistics.data.personal;

import com.dalnorix.core.statistics.data.base.DataPocket;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportSearch implements DataPocket {

	private String sndlvl_id = null;

	private String limit = null;

	private String page = null;

	private String pos = null;

	/**
	 * Optional nested pocket, set through the one-argument constructor or the setter; while it is
	 * null, getData returns only this object's fields.
	 */
	private DataPocket mdatapocket = null;

	public ReportSearch() {

	}

	public ReportSearch(DataPocket pdatapocket) {
		mdatapocket = pdatapocket;
	}

	public String getPage() {
		return page;
	}

	public String getSndlvl_id() {
		return sndlvl_id;
	}

	public void setSndlvl_id(String sndlvl_id) {
		this.sndlvl_id = sndlvl_id;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public DataPocket getMdatapocket() {
		return mdatapocket;
	}

	public void setMdatapocket(DataPocket mdatapocket) {
		this.mdatapocket = mdatapocket;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("sndlvl_id", this.sndlvl_id);
			json.put("limit", this.limit);
			json.put("page", this.page);
			json.put("pos", this.pos);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString().substring(1, json.toString().length() - 1);
	}

	@Override
	public String getData() {
		if (mdatapocket != null) {
			String wrapped = mdatapocket.getData();
			String own = this.toString();
			// An empty side would otherwise leave a stray comma. For example, wrapped "" and own
			// "\"page\":\"2\"" give "\"page\":\"2\"", while two non-empty parts give "a,b".
			if (wrapped.isEmpty() || own.isEmpty()) {
				return wrapped + own;
			}
			return wrapped + "," + own;
		}
		return this.toString();
	}
}
