package com.dalnorix.mgtv.api;

// System messages newer than a message id: GET webUrlBuilder.getSystemMessageUrl() with
// msgID=<last id>&handler=<e.g. MultiConditionHandler>&version=<app version>&mac=<mac>.
// Answer (JSON, read with Gson into SystemMessage), e.g.
// {"msgID":"12","systemMsgList":[{"msgID":"12","title":"Notice","content":"...","type":"video",
//  "videoId":{"assetId":"a1","clipId":"c1","fileId":"f1"},"videoDetail":{"assetId":"a1","assetsCategory":"c1"}}]}
// type is message, video, detail or page.

import com.dalnorix.core.domain.SystemMessage;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.httpapi.core.SCResponse;
import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiTask;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.server.api.manage.ServerApiTools;
import com.google.gson.Gson;

public class MgtvApiGetSystemMessageTask extends ServerApiTask {
	public interface IMgtvApiGetSystemMessageTaskListener {
		void onSuccess(ServerApiTaskInfo taskInfo, SystemMessage result);

		void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError err);
	}

	private IMgtvApiGetSystemMessageTaskListener lsr = null;
	private String messageId = null;
	private String handler = null;
	private String version = null;
	private String mac = null;

	public MgtvApiGetSystemMessageTask(String messageId, String handler, String version, String mac) {
		this.messageId = messageId;
		this.handler = handler;
		this.version = version;
		this.mac = mac;
	}

	public void setListener(IMgtvApiGetSystemMessageTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		String url = webUrlBuilder.getSystemMessageUrl();
		if (!url.contains("?")) {
			url += "?";
		}
		url += arg("msgID", messageId) + arg("handler", handler) + arg("version", version) + arg("mac", mac);
		return webUrlFormatter.i().formatUrl(url, getTaskName());
	}

	@Override
	public String getTaskName() {
		return "SYSTEM_MESSAGE";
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
			SystemMessage result = parse(rep.getContents());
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

	private SystemMessage parse(byte[] data) throws Exception {
		return new Gson().fromJson(new String(data, "UTF-8"), SystemMessage.class);
	}

	/** One query argument, "&name=value" (url-encoded), or "" when the value is null. */
	private static String arg(String name, String value) {
		StringParams p = new StringParams(name);
		p.setValue(value);
		return p.toString();
	}
}
