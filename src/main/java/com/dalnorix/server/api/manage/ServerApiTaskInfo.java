package com.dalnorix.server.api.manage;

import com.dalnorix.httpapi.core.SCResponse;

/**
 * Which task an answer belongs to, with the request and response headers of that exchange.
 */
public class ServerApiTaskInfo {
	private int taskId;
	private SCResponse rep;

	public ServerApiTaskInfo(int taskId, SCResponse rep) {
		this.taskId = taskId;
		this.rep = rep;
	}

	public int getTaskId() {
		return taskId;
	}

	public String getHttpRequestHeader() {
		return rep == null ? "" : rep.getRequestHeader();
	}

	public String getHttpResponseHeader() {
		return rep == null ? "" : rep.getResponseHeader();
	}
}
