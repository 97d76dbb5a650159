/*
 * Fetches the user's collect list: the request differs from the play-record and catch-up tasks
 * only by nns_type=1, and the answer is parsed by SccmsApiGetPlayRecordTask.parseRecords into
 * CollectListItem entries.
 */
package com.dalnorix.sccms.api;

// Collects (favourites) of the user (N3_A_A_6): GET AppInfo.URL_n3_a_i[0] with nns_func=get_record_list&nns_type=1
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

import java.util.ArrayList;

public class SccmsApiGetCollectRecordTask extends ServerApiParseTask<ArrayList<CollectListItem>> {
	public interface ISccmsApiGetCollectRecordTaskListener extends ServerApiParseTask.Listener<ArrayList<CollectListItem>> {
	}

	/**
	 * No arguments: the query holds only fixed values, so every instance builds the same address.
	 */
	public SccmsApiGetCollectRecordTask() {
	}

	public void setListener(ISccmsApiGetCollectRecordTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		String url = AppInfo.URL_n3_a_i[0];
		url = ServerApiTools.openQuery(url);
		url += "nns_func=get_record_list"
				+ "&nns_type=1" + "&nns_output_type=json";
		return webUrlFormatter.i().formatUrl(url, getTaskName());
	}

	@Override
	public String getTaskName() {
		// Same task name as the play-record and catch-up tasks, so the name alone does not tell
		// the three apart; nns_type does.
		return "N3_A_A_6";
	}

	@Override
	protected ArrayList<CollectListItem> parse(byte[] data) throws Exception {
		// Sharing parseRecords keeps the three record lists in one form; a change there changes
		// all three.
		return SccmsApiGetPlayRecordTask.parseRecords(data);
	}
}
