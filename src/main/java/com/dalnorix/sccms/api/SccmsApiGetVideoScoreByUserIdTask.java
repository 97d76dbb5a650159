package com.dalnorix.sccms.api;

// The score a user gave a video: GET AppInfo.URL_n3_a_i[3] with nns_func=get_media_assets_item_score
// &nns_video_id=<video>&nns_user_id=<user>&nns_output_type=json.
// Answer (JSON), e.g. {"user_score":"4","count":"12"}; user_score is left out when the user has not
// scored the video; count is the number of scores of the video.

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.VideoScoreInfoOnUser;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;
import com.dalnorix.server.api.manage.ServerApiTools;

import org.json.JSONObject;

public class SccmsApiGetVideoScoreByUserIdTask extends ServerApiParseTask<VideoScoreInfoOnUser> {
	public interface ISccmsApiGetVideoScoreByUserIdTaskListener extends ServerApiParseTask.Listener<VideoScoreInfoOnUser> {
	}

	private String videoId = null;
	private String userId = null;

	public SccmsApiGetVideoScoreByUserIdTask(String videoId, String userId) {
		this.videoId = videoId;
		this.userId = userId;
	}

	public void setListener(ISccmsApiGetVideoScoreByUserIdTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		String url = AppInfo.URL_n3_a_i[3];
		url = ServerApiTools.openQuery(url);
		url += "nns_func=get_media_assets_item_score"
				+ arg("nns_video_id", videoId)
				+ arg("nns_user_id", userId) + "&nns_output_type=json";
		return webUrlFormatter.i().formatUrl(url, getTaskName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_D_5";
	}

	@Override
	protected VideoScoreInfoOnUser parse(byte[] data) throws Exception {
		JSONObject root = new JSONObject(new String(data, "UTF-8"));
		VideoScoreInfoOnUser score = new VideoScoreInfoOnUser();
		score.user_score = root.has("user_score") ? root.getString("user_score") : null;
		score.count = root.optString("count", "0");
		return score;
	}

	/** One query argument, "&name=value" (url-encoded), or "" when the value is null. */
	private static String arg(String name, String value) {
		StringParams p = new StringParams(name);
		p.setValue(value);
		return p.toString();
	}
}
