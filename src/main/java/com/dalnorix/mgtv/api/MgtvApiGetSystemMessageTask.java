package com.dalnorix.mgtv.api;

// System messages newer than a message id: GET webUrlBuilder.getSystemMessageUrl() with
// msgID=<last id>&handler=<e.g. MultiConditionHandler>&version=<app version>&mac=<mac>.
// Answer (JSON, read with Gson into SystemMessage), e.g.
// {"msgID":"12","systemMsgList":[{"msgID":"12","title":"Notice","content":"...","type":"video",
//  "videoId":{"assetId":"a1","clipId":"c1","fileId":"f1"},"videoDetail":{"assetId":"a1","assetsCategory":"c1"}}]}
// type is message, video, detail or page.

import com.dalnorix.core.domain.SystemMessage;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;
import com.google.gson.Gson;

public class MgtvApiGetSystemMessageTask extends ServerApiParseTask<SystemMessage> {
	public interface IMgtvApiGetSystemMessageTaskListener extends ServerApiParseTask.Listener<SystemMessage> {
	}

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
	protected SystemMessage parse(byte[] data) throws Exception {
		return new Gson().fromJson(new String(data, "UTF-8"), SystemMessage.class);
	}

	/** One query argument, "&name=value" (url-encoded), or "" when the value is null. */
	private static String arg(String name, String value) {
		StringParams p = new StringParams(name);
		p.setValue(value);
		return p.toString();
	}
}
