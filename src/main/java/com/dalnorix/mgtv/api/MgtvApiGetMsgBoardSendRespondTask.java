package com.dalnorix.mgtv.api;

// Sends a phone number to the message board: GET the url given (webUrlBuilder.getMsgBoardSendRespondUrl()
// plus ?phone=...).
// Answer (JSON, read with Gson into MessageBoardSendRepond), e.g. {"err":"0","code":"200","msg":"ok"}

import com.dalnorix.core.domain.MessageBoardSendRepond;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;
import com.google.gson.Gson;

public class MgtvApiGetMsgBoardSendRespondTask extends ServerApiParseTask<MessageBoardSendRepond> {
	public interface IMgtvApiGetMsgBoardSendRespondTaskListener extends ServerApiParseTask.Listener<MessageBoardSendRepond> {
	}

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
	protected MessageBoardSendRepond parse(byte[] data) throws Exception {
		return new Gson().fromJson(new String(data, "UTF-8"), MessageBoardSendRepond.class);
	}
}
