/*
 * Builds the v2 play request by hand and reads the JSON answer into a PlayInfoV2. getUrl joins the
 * base address from AppInfo with one argument per field, using the arg helper. parse reads a
 * nested state object into an AuthState, then the file fields and the time nodes. Whenever the
 * JSON parses, the result is not null, so the inherited perform reports success for any state, and
 * the listener must check info.state.
 */
package com.dalnorix.sccms.api;

// Play request v2: GET AppInfo.URL_n3_a_i[0] with nns_func=apply_play_video_v2 and the arguments of
// apply_play_video (nns_video_id&nns_video_type&nns_video_index&nns_media_id&nns_quality&nns_day&nns_begin
// &nns_time_len&nns_huawei_cid&nns_packet_id&nns_category_id)&nns_output_type=json.
// Answer (JSON), e.g.
// {"state":{"state":0,"reason":"ok"},"play_url":"http://host/media/f1.ts","file_id":"f1",
//  "file_type":"ts","dimensions":0,"begin_time":"","time_len":"5400","quality":"HD",
//  "time_node":[{"name":"opening","img":"","type":1,"begin":0,"end":90}]}

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.AuthState;
import com.dalnorix.core.domain.MediaTimeNode;
import com.dalnorix.core.domain.PlayInfoV2;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;
import com.dalnorix.server.api.manage.ServerApiTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SccmsApiRequestVideoPlayV2Task extends ServerApiParseTask<PlayInfoV2> {
	public interface ISccmsApiRequestVideoPlayV2TaskListener extends ServerApiParseTask.Listener<PlayInfoV2> {
	}

	private String videoId = null;
	private int videoType = 0;
	private String packetId = null;
	private String categoryId = null;
	private int videoIndex = 0;
	private String mediaId = null;
	private String quality = null;
	private String day = null;
	private String begin = null;
	private String timeLen = null;
	private String huaweiCid = null;

	public SccmsApiRequestVideoPlayV2Task(String videoId, int videoType, String packetId, String categoryId, int videoIndex, String mediaId, String quality, String day, String begin, String timeLen, String huaweiCid) {
		this.videoId = videoId;
		this.videoType = videoType;
		this.packetId = packetId;
		this.categoryId = categoryId;
		this.videoIndex = videoIndex;
		this.mediaId = mediaId;
		this.quality = quality;
		this.day = day;
		this.begin = begin;
		this.timeLen = timeLen;
		this.huaweiCid = huaweiCid;
	}

	public void setListener(ISccmsApiRequestVideoPlayV2TaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		// The base address is read when getUrl runs, so it must be set in AppInfo before then.
		String url = AppInfo.URL_n3_a_i[0];
		url = ServerApiTools.openQuery(url);
		// nns_func has no leading "&" because openQuery has already added the separator. Each arg
		// starts with "&", and an arg whose value is null is left out completely.
		url += "nns_func=apply_play_video_v2"
				+ arg("nns_video_id", videoId)
				+ arg("nns_video_type", String.valueOf(videoType))
				+ arg("nns_video_index", String.valueOf(videoIndex))
				+ arg("nns_media_id", mediaId)
				+ arg("nns_quality", quality)
				+ arg("nns_day", day)
				+ arg("nns_begin", begin)
				+ arg("nns_time_len", timeLen)
				+ arg("nns_huawei_cid", huaweiCid)
				+ arg("nns_packet_id", packetId)
				+ arg("nns_category_id", categoryId) + "&nns_output_type=json";
		// formatUrl gets the task name here, where the params-based tasks pass the api name.
		return webUrlFormatter.i().formatUrl(url, getTaskName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_A_4_V2";
	}

	@Override
	protected PlayInfoV2 parse(byte[] data) throws Exception {
		JSONObject root = new JSONObject(new String(data, "UTF-8"));
		PlayInfoV2 info = new PlayInfoV2();
		// Without a state object, this code leaves info.state unset, so readers of it must allow
		// for that.
		JSONObject state = root.optJSONObject("state");
		if (state != null) {
			info.state = new AuthState();
			// A missing inner state reads as -1, and a missing is_url_jump reads as 0.
			info.state.state = state.optInt("state", -1);
			info.state.reason = state.optString("reason", null);
			info.state.order_url = state.optString("order_url", null);
			info.state.is_url_jump = state.optInt("is_url_jump", 0);
		}
		// Unlike v1, there is no is_other_cdn, and quality goes to a field named quality.
		info.playUrl = root.optString("play_url", null);
		info.fileId = root.optString("file_id", null);
		info.fileType = root.optString("file_type", null);
		info.dimensions = root.optInt("dimensions", 0);
		info.begin_time = root.optString("begin_time", null);
		info.time_len = root.optString("time_len", null);
		info.quality = root.optString("quality", null);

		// Time nodes are read as in v1: an element that is not an object fails the whole answer.
		JSONArray nodes = root.optJSONArray("time_node");
		if (nodes != null) {
			info.mediaTimeNodeList = new ArrayList<MediaTimeNode>();
			for (int i = 0; i < nodes.length(); i++) {
				JSONObject json = nodes.getJSONObject(i);
				MediaTimeNode node = new MediaTimeNode();
				node.name = json.optString("name", null);
				node.img = json.optString("img", null);
				node.type = json.optInt("type", 0);
				node.begin = json.optInt("begin", 0);
				node.end = json.optInt("end", 0);
				info.mediaTimeNodeList.add(node);
			}
		}
		// info is returned for every parsed answer, even one with no state.
		return info;
	}

	/** One query argument, "&name=value" (url-encoded), or "" when the value is null. */
	private static String arg(String name, String value) {
		// StringParams does the encoding and drops the pair when the value is null, as the javadoc
		// above says.
		StringParams p = new StringParams(name);
		p.setValue(value);
		return p.toString();
	}
}
