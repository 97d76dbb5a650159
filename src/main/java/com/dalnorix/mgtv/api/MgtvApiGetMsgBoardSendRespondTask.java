package com.dalnorix.mgtv.api;

// Sends a phone number to the message board: GET the url given (webUrlBuilder.getMsgBoardSendRespondUrl()
// plus ?phone=...).
// Answer (JSON, read with Gson into MessageBoardSendRepond), e.g. {"err":"0","code":"200","msg":"ok"}

import com.dalnorix.core.domain.MessageBoardSendRepond;
import com.dalnorix.httpapi.core.SCResponse;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiTask;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.server.api.manage.ServerApiTools;
import com.google.gson.Gson;

public class MgtvApiGetMsgBoardSendRespondTask extends ServerApiTask {
	public interface IMgtvApiGetMsgBoardSendRespondTaskListener {
		void onSuccess(ServerApiTaskInfo taskInfo, MessageBoardSendRepond result);

		void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError err);
	}

	private IMgtvApiGetMsgBoardSendRespondTaskListener lsr = null;
	private String url = null;

	public MgtvApiGetMsgBoardSendRespondTask(String url) {
		this.url = url;
	}

	public void setListener(IMgtvApiGetMsgBoardSendRespondTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		return webUrlFormatter.i().formatUrl(url, getTaskName());
	}

	@Override
	public String getTaskName() {
		return "MESSAGE_BOARD_SEND";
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
			MessageBoardSendRepond result = parse(rep.getContents());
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

	private MessageBoardSendRepond parse(byte[] data) throws Exception {
		return new Gson().fromJson(new String(data, "UTF-8"), MessageBoardSendRepond.class);
	}
}
