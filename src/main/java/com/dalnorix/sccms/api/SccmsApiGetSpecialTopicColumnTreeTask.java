/*
 * Fetches the column tree of one special topic and turns it into a flat list of CategoryItem.
 * getUrl appends the function name, the special id and the JSON output flag to the base address.
 * parse decodes the answer as UTF-8 JSON and copies each entry of its "category" array in array
 * order. Parent links are kept only as each item's parent string; no tree is built here.
 */
package com.dalnorix.sccms.api;

// Column (category) tree of a special topic (N24_A_3; nothing calls it yet): GET AppInfo.URL_n24_a with
// nns_func=get_special_topic_column_tree&nns_special_id&nns_output_type=json.
// Answer (JSON), e.g.
// {"category":[{"id":"c1","name":"Part 1","parent":"","item_count":4,"img_url":"","ui_style":0}]}

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.CategoryItem;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;
import com.dalnorix.server.api.manage.ServerApiTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SccmsApiGetSpecialTopicColumnTreeTask extends ServerApiParseTask<ArrayList<CategoryItem>> {
	public interface ISccmsApiGetSpecialTopicColumnTreeTaskListener extends ServerApiParseTask.Listener<ArrayList<CategoryItem>> {
	}

	private String specialId = null;

	public SccmsApiGetSpecialTopicColumnTreeTask(String specialId) {
		this.specialId = specialId;
	}

	public void setListener(ISccmsApiGetSpecialTopicColumnTreeTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		String url = AppInfo.URL_n24_a;
		// The function parameter follows with no leading separator, so this call's result must
		// already end ready for a first parameter.
		url = ServerApiTools.openQuery(url);
		url += "nns_func=get_special_topic_column_tree"
				+ arg("nns_special_id", specialId) + "&nns_output_type=json";
		return webUrlFormatter.i().formatUrl(url, getTaskName());
	}

	@Override
	public String getTaskName() {
		return "N24_A_3";
	}

	@Override
	protected ArrayList<CategoryItem> parse(byte[] data) throws Exception {
		// The bytes are decoded as UTF-8 before parsing; text that is not a JSON object makes the
		// constructor throw, and the exception leaves parse through its throws clause.
		JSONObject root = new JSONObject(new String(data, "UTF-8"));
		ArrayList<CategoryItem> list = new ArrayList<CategoryItem>();
		// optJSONArray gives null when the key is missing or is not an array. The loop guard then
		// yields an empty list rather than null.
		JSONArray items = root.optJSONArray("category");
		for (int i = 0; items != null && i < items.length(); i++) {
			// getJSONObject throws if an element is not an object, so one bad entry fails the
			// whole parse.
			JSONObject json = items.getJSONObject(i);
			CategoryItem item = new CategoryItem();
			// A missing string key gives null, while a key present as "" stays "", e.g.
			// "parent":"" for a top-level column.
			item.id = json.optString("id", null);
			item.name = json.optString("name", null);
			item.parent = json.optString("parent", null);
			// optInt also accepts numeric strings, so "item_count":"4" and 4 both give 4; a
			// missing key gives 0.
			item.itemCount = json.optInt("item_count", 0);
			item.img_url = json.optString("img_url", null);
			item.uiStyle = json.optInt("ui_style", 0);
			list.add(item);
		}
		return list;
	}

	/** One query argument, "&name=value" (url-encoded), or "" when the value is null. */
	private static String arg(String name, String value) {
		StringParams p = new StringParams(name);
		p.setValue(value);
		return p.toString();
	}
}
