/*
 * Resolves a video's ids from whatever ids another system supplied: the four constructor values
 * each become an optional query argument, and parse copies six top-level JSON fields into a
 * CommonVideoIDInfo. Any id may be null.
 */
package com.dalnorix.sccms.api;

// The ids of a video shared by another system (air sharing, messages): GET AppInfo.URL_n3_a_i[0] with
// nns_func=get_common_video_id&nns_asset_id&nns_clip_id&nns_file_id&nns_live_id (the ids that are known;
// a media code may come as clip or live id)&nns_output_type=json.
// Answer (JSON), e.g.
// {"asset_id":"p1","clip_video_id":"v1","clip_name":"Film","clip_index":"0","live_id":"","live_name":""}

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.CommonVideoIDInfo;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;
import com.dalnorix.server.api.manage.ServerApiTools;

import org.json.JSONObject;

public class SccmsApiGetCommonVideoIdTask extends ServerApiParseTask<CommonVideoIDInfo> {
	public interface ISccmsApiGetCommonVideoIdTaskListener extends ServerApiParseTask.Listener<CommonVideoIDInfo> {
	}

	/**
	 * All four ids are optional; arg leaves each null one out of the query.
	 */
	private String assetId = null;
	private String clipId = null;
	private String fileId = null;
	private String liveId = null;

	public SccmsApiGetCommonVideoIdTask(String assetId, String clipId, String fileId, String liveId) {
		this.assetId = assetId;
		this.clipId = clipId;
		this.fileId = fileId;
		this.liveId = liveId;
	}

	public void setListener(ISccmsApiGetCommonVideoIdTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		String url = AppInfo.URL_n3_a_i[0];
		url = ServerApiTools.openQuery(url);
		// Example: assetId "p1" with the other three null gives
		// nns_func=get_common_video_id&nns_asset_id=p1&nns_output_type=json; with all four null
		// only nns_func and the output type are sent.
		url += "nns_func=get_common_video_id"
				+ arg("nns_asset_id", assetId)
				+ arg("nns_clip_id", clipId)
				+ arg("nns_file_id", fileId)
				+ arg("nns_live_id", liveId) + "&nns_output_type=json";
		return webUrlFormatter.i().formatUrl(url, getTaskName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_A_21";
	}

	@Override
	protected CommonVideoIDInfo parse(byte[] data) throws Exception {
		// Bytes are decoded as UTF-8; a body that is not a JSON object throws and fails the task.
		JSONObject root = new JSONObject(new String(data, "UTF-8"));
		CommonVideoIDInfo info = new CommonVideoIDInfo();
		// Each field is the string value of its key, or null when the key is missing; clip_index
		// stays text, e.g. "0".
		info.mAssetId = root.optString("asset_id", null);
		info.mClipVideoId = root.optString("clip_video_id", null);
		info.mClipName = root.optString("clip_name", null);
		info.mClipIndex = root.optString("clip_index", null);
		info.mLiveId = root.optString("live_id", null);
		info.mLiveName = root.optString("live_name", null);
		return info;
	}

	/** One query argument, "&name=value" (url-encoded), or "" when the value is null. */
	private static String arg(String name, String value) {
		StringParams p = new StringParams(name);
		p.setValue(value);
		return p.toString();
	}
}
