/*
 * Looks up the video id that matches an asset, clip and file id. getUrl sends the three ids
 * through arg to the first n3_a_i address with the task name. parse reads the UTF-8 JSON answer
 * into a VideoIdInfo holding only the video_id value. setListener stores the typed listener in the
 * inherited lsr field.
 */
package com.dalnorix.sccms.api;

// The video id of an asset/clip/file triple (from messages and web pages): GET AppInfo.URL_n3_a_i[0] with
// nns_func=get_video_id_by_mgtv_asset&nns_asset_id&nns_clip_id&nns_file_id&nns_output_type=json.
// Answer (JSON), e.g. {"video_id":"v1"}; "" when there is no such video.

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.VideoIdInfo;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;
import com.dalnorix.server.api.manage.ServerApiTools;

import org.json.JSONObject;

public class SccmsApiGetVideoIdByMgtvAssetIdTask extends ServerApiParseTask<VideoIdInfo> {
	public interface ISccmsApiGetVideoIdByMgtvAssetIdTaskListener extends ServerApiParseTask.Listener<VideoIdInfo> {
	}

	private String assetId = null;
	private String clipId = null;
	private String fileId = null;

	public SccmsApiGetVideoIdByMgtvAssetIdTask(String assetId, String clipId, String fileId) {
		this.assetId = assetId;
		this.clipId = clipId;
		this.fileId = fileId;
	}

	public void setListener(ISccmsApiGetVideoIdByMgtvAssetIdTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		String url = AppInfo.URL_n3_a_i[0];
		url = ServerApiTools.openQuery(url);
		// Each of the three ids goes through arg, so a null one is dealt with there rather than
		// rejected here.
		url += "nns_func=get_video_id_by_mgtv_asset"
				+ arg("nns_asset_id", assetId)
				+ arg("nns_clip_id", clipId)
				+ arg("nns_file_id", fileId) + "&nns_output_type=json";
		return webUrlFormatter.i().formatUrl(url, getTaskName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_A_23";
	}

	@Override
	protected VideoIdInfo parse(byte[] data) throws Exception {
		// Text that is not a JSON object throws here, so a malformed answer ends in an exception,
		// not in an empty id.
		JSONObject root = new JSONObject(new String(data, "UTF-8"));
		VideoIdInfo info = new VideoIdInfo();
		// A missing key gives "" rather than null, so callers can test the id for emptiness; e.g.
		// the answer {} gives "".
		info.videoId = root.optString("video_id", "");
		return info;
	}

	/** One query argument, "&name=value" (url-encoded), or "" when the value is null. */
	private static String arg(String name, String value) {
		StringParams p = new StringParams(name);
		p.setValue(value);
		return p.toString();
	}
}
