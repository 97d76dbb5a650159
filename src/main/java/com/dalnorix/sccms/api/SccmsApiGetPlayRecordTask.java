/*
 * Fetches the user's play records and holds the parser that all three record-list tasks use.
 * getUrl sends nns_type=2, and parse hands the bytes to the static parseRecords, which the collect
 * and catch-up tasks call directly, so a field added there reaches all three lists. Each JSON item
 * becomes one CollectListItem, in answer order.
 */
package com.dalnorix.sccms.api;

// Play records of the user (N3_A_A_6): GET AppInfo.URL_n3_a_i[0] with nns_func=get_record_list&nns_type=2
// (1 = collects, 2 = play records, 3 = catch-up list)&nns_output_type=json; the user is the common
// nns_user_id argument. Newest first.
// Answer (JSON), e.g.
// {"count_num":1,"item":[{"id":"r1","video_id":"v1","video_name":"Film","video_type":0,"video_index":2,
//  "video_index_name":"3","media_assets_id":"p1","media_assets_name":"Films","category_id":"c1",
//  "played_time":300,"duration":5400,"add_time":"2024-01-02 20:00:00","ts_day":"","ts_begin":"",
//  "ts_time_len":"","online":1,"ui_style":0,"small_img_url":"http://host/img/v1_s.jpg","billing":0,
//  "corner_mark":""}]}

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;
import com.dalnorix.server.api.manage.ServerApiTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SccmsApiGetPlayRecordTask extends ServerApiParseTask<ArrayList<CollectListItem>> {
	public interface ISccmsApiGetPlayRecordTaskListener extends ServerApiParseTask.Listener<ArrayList<CollectListItem>> {
	}

	public SccmsApiGetPlayRecordTask() {
	}

	public void setListener(ISccmsApiGetPlayRecordTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		String url = AppInfo.URL_n3_a_i[0];
		url = ServerApiTools.openQuery(url);
		url += "nns_func=get_record_list"
				+ "&nns_type=2" + "&nns_output_type=json";
		return webUrlFormatter.i().formatUrl(url, getTaskName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_A_6";
	}

	@Override
	protected ArrayList<CollectListItem> parse(byte[] data) throws Exception {
		return parseRecords(data);
	}

	/** The record list answer; the collect and catch-up lists have the same form. */
	static ArrayList<CollectListItem> parseRecords(byte[] data) throws Exception {
		// Bytes are decoded as UTF-8; a body that is not a JSON object throws and fails the task.
		JSONObject root = new JSONObject(new String(data, "UTF-8"));
		ArrayList<CollectListItem> list = new ArrayList<CollectListItem>();
		JSONArray items = root.optJSONArray("item");
		// A missing item array gives an empty list rather than null.
		if (items == null) {
			return list;
		}
		// Made per call, so no SimpleDateFormat instance is shared between parses; it reads in the
		// device's default time zone, and Locale.CHINA sets only the locale.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		for (int i = 0; i < items.length(); i++) {
			// getJSONObject throws if an entry is not an object, which fails the whole list.
			JSONObject json = items.getJSONObject(i);
			CollectListItem item = new CollectListItem();
			item.id = json.optString("id", null);
			item.video_id = json.optString("video_id", null);
			item.video_name = json.optString("video_name", null);
			// Numeric fields default to 0 when missing, except online, which defaults to 1.
			item.video_type = json.optInt("video_type", 0);
			item.video_index = json.optInt("video_index", 0);
			item.videoIndexName = json.optString("video_index_name", null);
			item.media_assets_id = json.optString("media_assets_id", null);
			item.media_assets_name = json.optString("media_assets_name", null);
			item.category_id = json.optString("category_id", null);
			item.played_time = json.optInt("played_time", 0);
			item.duration = json.optInt("duration", 0);
			item.add_time = json.optString("add_time", null);
			// add_local_time is set only when add_time exists: a time in the pattern above becomes
			// its epoch milliseconds, and text that does not match gives 0; with no add_time, the
			// field keeps whatever value CollectListItem starts with.
			if (item.add_time != null) {
				try {
					item.add_local_time = format.parse(item.add_time).getTime();
				} catch (ParseException e) {
					item.add_local_time = 0;
				}
			}
			item.ts_day = json.optString("ts_day", null);
			item.ts_begin = json.optString("ts_begin", null);
			item.ts_time_len = json.optString("ts_time_len", null);
			item.online = json.optInt("online", 1);
			item.uiStyle = json.optInt("ui_style", 0);
			item.small_img_url = json.optString("small_img_url", null);
			item.billing = json.optInt("billing", 0);
			item.corner_mark = json.optString("corner_mark", null);
			list.add(item);
		}
		return list;
	}
}
