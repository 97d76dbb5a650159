/*
 * Asks the server for a playable address for a video and reads the JSON answer into a PlayInfo.
 * getUrl fills GetPlayInfoParams from the constructor's eleven arguments. parse copies the
 * top-level fields and the optional time_node array. The result is not null whenever the JSON
 * parses, so the inherited perform reports success whatever the state says, and the listener must
 * check state itself.
 */
package com.dalnorix.sccms.api;

// Play request (N3_A_A_4): GetPlayInfoParams, GET AppInfo.URL_n3_a_i[0] with nns_func=apply_play_video
// &nns_video_id&nns_video_type&nns_video_index&nns_media_id&nns_quality (STD|HD|LOW)&nns_day (yyyyMMdd)
// &nns_begin (HHmmss)&nns_time_len (s)&nns_huawei_cid&nns_packet_id&nns_category_id&nns_output_type=json.
// Answer (JSON), e.g.
// {"state":0,"reason":"ok","play_url":"http://host/media/f1.ts","file_id":"f1","is_other_cdn":1,
//  "dimensions":0,"file_type":"ts","begin_time":"","time_len":"5400","quality":"HD",
//  "time_node":[{"name":"opening","img":"","type":1,"begin":0,"end":90}]}
// state 0 or 6 = play, 1 = not authorised, 2 = data error, 3 = not started yet, 5 = expired.

import com.dalnorix.core.domain.MediaTimeNode;
import com.dalnorix.core.domain.PlayInfo;
import com.dalnorix.core.epgapi.params.GetPlayInfoParams;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SccmsApiRequestVideoPlayTask extends ServerApiParseTask<PlayInfo> {
	public interface ISccmsApiRequestVideoPlayTaskListener extends ServerApiParseTask.Listener<PlayInfo> {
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

	public SccmsApiRequestVideoPlayTask(String videoId, int videoType, String packetId, String categoryId, int videoIndex, String mediaId, String quality, String day, String begin, String timeLen, String huaweiCid) {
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

	public void setListener(ISccmsApiRequestVideoPlayTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		// The constructor of GetPlayInfoParams takes eight values; the video index, packet and
		// category are set afterwards through their own setters.
		GetPlayInfoParams para = new GetPlayInfoParams(videoId, videoType, mediaId, quality, day, begin, timeLen, huaweiCid);
		para.getVideo_index().setValue(videoIndex);
		// packetId is set through getPackage_id, as that is where this params class keeps it.
		para.getPackage_id().setValue(packetId);
		para.getCategory_id().setValue(categoryId);
		// Format 1 asks for the JSON that parse reads.
		para.setResultFormat(1);
		return webUrlFormatter.i().formatUrl(para.toString(), para.getApiName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_A_4";
	}

	@Override
	protected PlayInfo parse(byte[] data) throws Exception {
		// An answer that is not valid JSON throws here, and perform reports a parse error.
		JSONObject root = new JSONObject(new String(data, "UTF-8"));
		PlayInfo info = new PlayInfo();
		// A missing state reads as -1, which is none of the states the server sends, so it is
		// never taken as play.
		info.state = root.optInt("state", -1);
		info.reason = root.optString("reason", null);
		info.playUrl = root.optString("play_url", null);
		info.fileId = root.optString("file_id", null);
		// A missing is_other_cdn or dimensions reads as 0.
		info.IsOtherCdn = root.optInt("is_other_cdn", 0);
		info.dimensions = root.optInt("dimensions", 0);
		info.fileType = root.optString("file_type", null);
		info.begin_time = root.optString("begin_time", null);
		info.time_len = root.optString("time_len", null);
		// The quality string is stored in the type field of PlayInfo.
		info.type = root.optString("quality", null);

		// Without time_node, this code leaves mediaTimeNodeList unset; an empty array gives an
		// empty list.
		JSONArray nodes = root.optJSONArray("time_node");
		if (nodes != null) {
			info.mediaTimeNodeList = new ArrayList<MediaTimeNode>();
			for (int i = 0; i < nodes.length(); i++) {
				// An element that is not an object throws, and the whole answer then fails as a
				// parse error.
				JSONObject json = nodes.getJSONObject(i);
				MediaTimeNode node = new MediaTimeNode();
				node.name = json.optString("name", null);
				node.img = json.optString("img", null);
				node.type = json.optInt("type", 0);
				// begin and end default to 0 when missing. For example, the opening node
				// {"begin":0,"end":90} spans 0 to 90.
				node.begin = json.optInt("begin", 0);
				node.end = json.optInt("end", 0);
				info.mediaTimeNodeList.add(node);
			}
		}
		// info is returned even for states such as 1 or 5, so those states also reach onSuccess.
		return info;
	}
}
