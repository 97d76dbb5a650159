/*
 * Fetches the special topics placed in one media package, optionally narrowed to one special
 * topic. The two constructors differ only in the special id, which getUrl passes with the packet
 * id and type through arg. parse decodes the UTF-8 JSON answer and copies each entry of its "item"
 * array into a SpecialTopicPutInfo, in array order. setListener stores the typed listener in the
 * inherited lsr field.
 */
package com.dalnorix.sccms.api;

// Special topics put in a media package (N24_A_1): GET AppInfo.URL_n24_a with nns_func=get_special_topic_put
// [&nns_special_id=<one special>]&nns_packet_id=<package>&nns_packet_type=<e.g. "asset">&nns_output_type=json.
// Answer (JSON), e.g.
// {"item":[{"id":"s1","name":"Summer","poster":"http://host/img/s1.jpg","img0":"http://host/img/s1_0.jpg",
//  "category_id":"c1","ex_data":"","play_type":"0"}]}

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.SpecialTopicPutInfo;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;
import com.dalnorix.server.api.manage.ServerApiTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SccmsApiGetSpecialTopicPutTask extends ServerApiParseTask<ArrayList<SpecialTopicPutInfo>> {
	public interface ISccmsApiGetSpecialTopicPutTaskListener extends ServerApiParseTask.Listener<ArrayList<SpecialTopicPutInfo>> {
	}

	private String specialId = null;
	private String packetId = null;
	private String packetType = null;

	/**
	 * Delegates with a null special id, so getUrl later hands null to arg for nns_special_id.
	 */
	public SccmsApiGetSpecialTopicPutTask(String packetId, String packetType) {
		this(null, packetId, packetType);
	}

	public SccmsApiGetSpecialTopicPutTask(String specialId, String packetId, String packetType) {
		this.specialId = specialId;
		this.packetId = packetId;
		this.packetType = packetType;
	}

	public void setListener(ISccmsApiGetSpecialTopicPutTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		String url = AppInfo.URL_n24_a;
		url = ServerApiTools.openQuery(url);
		// The special id comes first after nns_func; with the two-argument constructor that slot
		// carries null, and the packet id and type follow.
		url += "nns_func=get_special_topic_put"
				+ arg("nns_special_id", specialId)
				+ arg("nns_packet_id", packetId)
				+ arg("nns_packet_type", packetType) + "&nns_output_type=json";
		return webUrlFormatter.i().formatUrl(url, getTaskName());
	}

	@Override
	public String getTaskName() {
		return "N24_A_1";
	}

	@Override
	protected ArrayList<SpecialTopicPutInfo> parse(byte[] data) throws Exception {
		JSONObject root = new JSONObject(new String(data, "UTF-8"));
		// The list exists before reading, so a missing or non-array "item" gives an empty list,
		// never null.
		ArrayList<SpecialTopicPutInfo> list = new ArrayList<SpecialTopicPutInfo>();
		JSONArray items = root.optJSONArray("item");
		for (int i = 0; items != null && i < items.length(); i++) {
			// A non-object element makes getJSONObject throw, failing the whole parse.
			JSONObject json = items.getJSONObject(i);
			SpecialTopicPutInfo info = new SpecialTopicPutInfo();
			info.id = json.optString("id", null);
			info.name = json.optString("name", null);
			info.poster = json.optString("poster", null);
			info.img0 = json.optString("img0", null);
			info.category_id = json.optString("category_id", null);
			// The JSON key is "ex_data" but the field is nns_ex_data; a rename on either side must
			// keep this mapping.
			info.nns_ex_data = json.optString("ex_data", null);
			// play_type is read as a string, so "0" and 0 both give "0"; a missing key gives null.
			info.play_type = json.optString("play_type", null);
			list.add(info);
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
