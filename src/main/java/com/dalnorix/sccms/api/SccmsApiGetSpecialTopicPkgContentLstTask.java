/*
 * Fetches one page of the items in a special topic. The five constructor values are all strings
 * and go into the query through arg as given, so paging and sorting values are not checked or
 * converted here. parse decodes the UTF-8 JSON answer into a SpecialTopicPkgCntLstInfo holding the
 * server's count and one SpecialTopicPkgCntLstStruct per entry of the "item" array, in array
 * order. setListener stores the typed listener in the inherited lsr field.
 */
package com.dalnorix.sccms.api;

// Items of a special topic (N24_A_2): GET AppInfo.URL_n24_a with nns_func=get_special_topic_content
// &nns_special_id&nns_page_index&nns_page_size&nns_sort_type&nns_include_category&nns_output_type=json.
// Answer (JSON), e.g.
// {"count_num":"1","item":[{"id":"i1","name":"Film","type":"video","img0":"","img1":"","img2":"",
//  "video_id":"v1","video_type":"0","video_index":"0","category_id":"c1","packet_id":"p1",
//  "packet_category_id":"","special_id":"s1","summary":"","click":"12","ex_url":"","eng_name":""}]}

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.SpecialTopicPkgCntLstInfo;
import com.dalnorix.core.domain.SpecialTopicPkgCntLstStruct;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;
import com.dalnorix.server.api.manage.ServerApiTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SccmsApiGetSpecialTopicPkgContentLstTask extends ServerApiParseTask<SpecialTopicPkgCntLstInfo> {
	public interface ISccmsApiGetSearchSpecialTopicPkgLstTaskListener extends ServerApiParseTask.Listener<SpecialTopicPkgCntLstInfo> {
	}

	private String specialId = null;
	/**
	 * Kept as a String, unlike the int page index of the relevant-films task, so null is possible
	 * and goes to arg unchanged.
	 */
	private String pageIndex = null;
	private String pageSize = null;
	private String sortType = null;
	private String includeCategory = null;

	public SccmsApiGetSpecialTopicPkgContentLstTask(String specialId, String pageIndex, String pageSize, String sortType, String includeCategory) {
		this.specialId = specialId;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.sortType = sortType;
		this.includeCategory = includeCategory;
	}

	public void setListener(ISccmsApiGetSearchSpecialTopicPkgLstTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		String url = AppInfo.URL_n24_a;
		url = ServerApiTools.openQuery(url);
		// The parameters follow the constructor's order. Only nns_func and nns_output_type are
		// fixed text, and nns_func is appended with no separator in front.
		url += "nns_func=get_special_topic_content"
				+ arg("nns_special_id", specialId)
				+ arg("nns_page_index", pageIndex)
				+ arg("nns_page_size", pageSize)
				+ arg("nns_sort_type", sortType)
				+ arg("nns_include_category", includeCategory) + "&nns_output_type=json";
		return webUrlFormatter.i().formatUrl(url, getTaskName());
	}

	@Override
	public String getTaskName() {
		return "N24_A_2";
	}

	@Override
	protected SpecialTopicPkgCntLstInfo parse(byte[] data) throws Exception {
		JSONObject root = new JSONObject(new String(data, "UTF-8"));
		SpecialTopicPkgCntLstInfo info = new SpecialTopicPkgCntLstInfo();
		// The count is kept as the server's text and defaults to "0" when missing; a numeric 1 in
		// the JSON is read as "1". It is not derived from the parsed items, so it can differ from
		// the list size.
		info.count_num = root.optString("count_num", "0");
		// The list is created before the loop, so the result always has a non-null list, empty
		// when "item" is missing or not an array.
		info.sTopicPkgCntLstStructs = new ArrayList<SpecialTopicPkgCntLstStruct>();
		JSONArray items = root.optJSONArray("item");
		for (int i = 0; items != null && i < items.length(); i++) {
			// getJSONObject throws on a non-object element, which fails the whole page rather than
			// skipping that entry.
			JSONObject json = items.getJSONObject(i);
			SpecialTopicPkgCntLstStruct item = new SpecialTopicPkgCntLstStruct();
			// Every field is copied as a string, numeric ones included: "click":12 and
			// "click":"12" both give "12", and a missing key gives null.
			item.id = json.optString("id", null);
			item.name = json.optString("name", null);
			item.type = json.optString("type", null);
			item.img0 = json.optString("img0", null);
			item.img1 = json.optString("img1", null);
			item.img2 = json.optString("img2", null);
			item.video_id = json.optString("video_id", null);
			item.video_type = json.optString("video_type", null);
			item.video_index = json.optString("video_index", null);
			item.category_id = json.optString("category_id", null);
			item.packet_id = json.optString("packet_id", null);
			item.packet_category_id = json.optString("packet_category_id", null);
			item.special_id = json.optString("special_id", null);
			item.summary = json.optString("summary", null);
			item.click = json.optString("click", null);
			item.ex_url = json.optString("ex_url", null);
			item.eng_name = json.optString("eng_name", null);
			info.sTopicPkgCntLstStructs.add(item);
		}
		return info;
	}

	/** One query argument, "&name=value" (url-encoded), or "" when the value is null. */
	private static String arg(String name, String value) {
		StringParams p = new StringParams(name);
		p.setValue(value);
		return p.toString();
	}
}
