package com.dalnorix.server.api.manage;

import com.dalnorix.httpapi.core.SCResponse;

/**
 * Which task an answer belongs to.
 */
public class ServerApiTaskInfo {
	private int taskId;

	public ServerApiTaskInfo(int taskId, SCResponse rep) {
		this.taskId = taskId;
	}

	public int getTaskId() {
		return taskId;
	}
}
