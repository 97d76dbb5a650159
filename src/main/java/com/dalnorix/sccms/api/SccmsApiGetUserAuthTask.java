package com.dalnorix.sccms.api;

// Play authorisation of a video (N200_A_2): GET AppInfo.URL_n200 with nns_func=get_authorize_by_video_id
// &nns_user_id=<user>&nns_video_id=<video>&nns_video_type=<"0" VOD, "1" live/replay>&nns_output_type=json.
// Answer (JSON), e.g. {"state":0,"reason":"ok","order_url":""}
// state 0 = may play, 1 = buy or log in first (order_url is the buy page), 3 = token error.
// HTTP 407 = the token has expired (the client logs in again).

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.UserAuth;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;
import com.dalnorix.server.api.manage.ServerApiTools;

import org.json.JSONObject;

public class SccmsApiGetUserAuthTask extends ServerApiParseTask<UserAuth> {
	public interface ISccmsApiGetUserAuthTaskListener extends ServerApiParseTask.Listener<UserAuth> {
	}

	private String userId = null;
	private String videoId = null;
	private String videoType = null;

	public SccmsApiGetUserAuthTask(String userId, String videoId, String videoType) {
		this.userId = userId;
		this.videoId = videoId;
		this.videoType = videoType;
	}

	public void setListener(ISccmsApiGetUserAuthTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		String url = AppInfo.URL_n200;
		url = ServerApiTools.openQuery(url);
		url += "nns_func=get_authorize_by_video_id"
				+ arg("nns_user_id", userId)
				+ arg("nns_video_id", videoId)
				+ arg("nns_video_type", videoType) + "&nns_output_type=json";
		return webUrlFormatter.i().formatUrl(url, getTaskName());
	}

	@Override
	public String getTaskName() {
		return "N200_A_2";
	}

	@Override
	protected UserAuth parse(byte[] data) throws Exception {
		JSONObject root = new JSONObject(new String(data, "UTF-8"));
		UserAuth auth = new UserAuth();
		auth.setState(root.optInt("state", -1));
		auth.setReason(root.optString("reason", null));
		auth.setOrder_url(root.optString("order_url", null));
		return auth;
	}

	/** One query argument, "&name=value" (url-encoded), or "" when the value is null. */
	private static String arg(String name, String value) {
		StringParams p = new StringParams(name);
		p.setValue(value);
		return p.toString();
	}
}
