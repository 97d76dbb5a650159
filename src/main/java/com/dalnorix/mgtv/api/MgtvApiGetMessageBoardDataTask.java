/*
 * Builds the message-board request address and turns the JSON answer into a MessageBoardData.
 * getUrl hands the builder's URL and getTaskName to webUrlFormatter, which adds the common EPG
 * arguments and logs the result under that name. parse decodes the answer bytes as UTF-8 and maps
 * them with Gson.
 */
package com.dalnorix.mgtv.api;

// Posts of the message board: GET webUrlBuilder.getMessageBoardDataUrl().
// Answer (JSON, read with Gson into MessageBoardData), e.g.
// {"size":"1","content":"","messageBoardDataList":[{"username":"Tom","content":"Nice","dt":"2024-01-02 10:00","phone":"138****0000"}]}

import com.dalnorix.core.domain.MessageBoardData;
import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;
import com.google.gson.Gson;

public class MgtvApiGetMessageBoardDataTask extends ServerApiParseTask<MessageBoardData> {
	public interface IMgtvApiGetMessageBoardDataTaskListener extends ServerApiParseTask.Listener<MessageBoardData> {
	}

	public MgtvApiGetMessageBoardDataTask() {
	}

	public void setListener(IMgtvApiGetMessageBoardDataTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		// When webUrlBuilder returns null, formatUrl returns null too, so this task then has no
		// address.
		return webUrlFormatter.i().formatUrl(webUrlBuilder.getMessageBoardDataUrl(), getTaskName());
	}

	@Override
	public String getTaskName() {
		return "MESSAGE_BOARD";
	}

	@Override
	protected MessageBoardData parse(byte[] data) throws Exception {
		// Gson fills only the fields that MessageBoardData declares. It skips keys it does not
		// know, and a field the JSON lacks stays at its default.
		return new Gson().fromJson(new String(data, "UTF-8"), MessageBoardData.class);
	}
}
