/*
 * Looks up which media package and category hold a given video: getUrl puts the stored video id
 * into the query, and parse copies three top-level fields of the JSON answer into a new
 * MediaAssetsInfo.
 */
package com.dalnorix.sccms.api;

// The media package and category a video is placed in: GET AppInfo.URL_n3_a_i[0] with
// nns_func=get_assets_info_by_video_id&nns_video_id=<video>&nns_output_type=json.
// Answer (JSON), e.g. {"package_id":"p1","package_name":"Films","category_id":"c1"}

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.MediaAssetsInfo;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;
import com.dalnorix.server.api.manage.ServerApiTools;

import org.json.JSONObject;

public class SccmsApiGetAssetsInfoByVideoIdTask extends ServerApiParseTask<MediaAssetsInfo> {
	public interface ISccmsApiGetAssetsInfoByVideoIdTaskListener extends ServerApiParseTask.Listener<MediaAssetsInfo> {
	}

	/**
	 * Null leaves nns_video_id out of the query, since arg returns an empty string for null.
	 */
	private String videoId = null;

	public SccmsApiGetAssetsInfoByVideoIdTask(String videoId) {
		this.videoId = videoId;
	}

	public void setListener(ISccmsApiGetAssetsInfoByVideoIdTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		String url = AppInfo.URL_n3_a_i[0];
		url = ServerApiTools.openQuery(url);
		url += "nns_func=get_assets_info_by_video_id"
				+ arg("nns_video_id", videoId) + "&nns_output_type=json";
		return webUrlFormatter.i().formatUrl(url, getTaskName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_A_22";
	}

	@Override
	protected MediaAssetsInfo parse(byte[] data) throws Exception {
		// Bytes are decoded as UTF-8; a body that is not a JSON object makes the constructor throw
		// and the task fail.
		JSONObject root = new JSONObject(new String(data, "UTF-8"));
		MediaAssetsInfo info = new MediaAssetsInfo();
		// Each missing key leaves its field null; the other MediaAssetsInfo fields are not set
		// here.
		info.package_id = root.optString("package_id", null);
		info.package_name = root.optString("package_name", null);
		info.category_id = root.optString("category_id", null);
		return info;
	}

	/** One query argument, "&name=value" (url-encoded), or "" when the value is null. */
	private static String arg(String name, String value) {
		StringParams p = new StringParams(name);
		p.setValue(value);
		return p.toString();
	}
}
