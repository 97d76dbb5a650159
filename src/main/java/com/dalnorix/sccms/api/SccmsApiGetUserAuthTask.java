package com.dalnorix.sccms.api;

// Play authorisation of a video (N200_A_2): GET AppInfo.URL_n200 with nns_func=get_authorize_by_video_id
// &nns_user_id=<user>&nns_video_id=<video>&nns_video_type=<"0" VOD, "1" live/replay>&nns_output_type=json.
// Answer (JSON), e.g. {"state":0,"reason":"ok","order_url":""}
// state 0 = may play, 1 = buy or log in first (order_url is the buy page), 3 = token error.
// HTTP 407 = the token has expired (the client logs in again).

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.UserAuth;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.httpapi.core.SCResponse;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiTask;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.server.api.manage.ServerApiTools;

import org.json.JSONObject;

public class SccmsApiGetUserAuthTask extends ServerApiTask {
	public interface ISccmsApiGetUserAuthTaskListener {
		void onSuccess(ServerApiTaskInfo taskInfo, UserAuth result);

		void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError err);
	}

	private ISccmsApiGetUserAuthTaskListener lsr = null;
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
	public void perform(SCResponse rep) {
		if (lsr == null) {
			return;
		}
		if (ServerApiTools.isSCResponseError(rep)) {
			lsr.onError(new ServerApiTaskInfo(getTaskId(), rep), ServerApiTools.buildCommonError(rep));
			return;
		}
		try {
			UserAuth result = parse(rep.getContents());
			if (result == null) {
				lsr.onError(new ServerApiTaskInfo(getTaskId(), rep), ServerApiTools.buildParseError(rep, "no result in the answer"));
				return;
			}
			lsr.onSuccess(new ServerApiTaskInfo(getTaskId(), rep), result);
		} catch (Exception e) {
			e.printStackTrace();
			lsr.onError(new ServerApiTaskInfo(getTaskId(), rep), ServerApiTools.buildParseError(rep, e.getMessage()));
		}
	}

	private UserAuth parse(byte[] data) throws Exception {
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
