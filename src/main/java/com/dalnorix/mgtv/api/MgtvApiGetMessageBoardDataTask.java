package com.dalnorix.mgtv.api;

// Posts of the message board: GET webUrlBuilder.getMessageBoardDataUrl().
// Answer (JSON, read with Gson into MessageBoardData), e.g.
// {"size":"1","content":"","messageBoardDataList":[{"username":"Tom","content":"Nice","dt":"2024-01-02 10:00","phone":"138****0000"}]}

import com.dalnorix.core.domain.MessageBoardData;
import com.dalnorix.httpapi.core.SCResponse;
import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiTask;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.server.api.manage.ServerApiTools;
import com.google.gson.Gson;

public class MgtvApiGetMessageBoardDataTask extends ServerApiTask {
	public interface IMgtvApiGetMessageBoardDataTaskListener {
		void onSuccess(ServerApiTaskInfo taskInfo, MessageBoardData result);

		void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError err);
	}

	private IMgtvApiGetMessageBoardDataTaskListener lsr = null;

	public MgtvApiGetMessageBoardDataTask() {
	}

	public void setListener(IMgtvApiGetMessageBoardDataTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		return webUrlFormatter.i().formatUrl(webUrlBuilder.getMessageBoardDataUrl(), getTaskName());
	}

	@Override
	public String getTaskName() {
		return "MESSAGE_BOARD";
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
			MessageBoardData result = parse(rep.getContents());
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

	private MessageBoardData parse(byte[] data) throws Exception {
		return new Gson().fromJson(new String(data, "UTF-8"), MessageBoardData.class);
	}
}
