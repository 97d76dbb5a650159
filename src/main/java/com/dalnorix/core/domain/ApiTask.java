package com.dalnorix.core.domain;

import android.os.Handler;

import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.interfaces.IXmlParser;

/**
 * One API request for the download service: the request (api), the parser of its answer, and
 * where the result goes (handler, message number). The download service sets the task id.
 */
public class ApiTask {
	private int taskId;
	private Api api;
	private IXmlParser<?> parser;
	private Handler handler;
	private int messageNumber;
	private boolean cacheEnable = true;

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public Api getApi() {
		return api;
	}

	public void setApi(Api api) {
		this.api = api;
	}

	public IXmlParser<?> getParser() {
		return parser;
	}

	public void setParser(IXmlParser<?> parser) {
		this.parser = parser;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public int getMessageNumber() {
		return messageNumber;
	}

	public void setMessageNumber(int messageNumber) {
		this.messageNumber = messageNumber;
	}

	public boolean isCacheEnable() {
		return cacheEnable;
	}

	public void setCacheEnable(boolean cacheEnable) {
		this.cacheEnable = cacheEnable;
	}

	@Override
	public String toString() {
		return "ApiTask [taskId=" + taskId + ", api=" + (api == null ? null : api.getApiName())
				+ ", messageNumber=" + messageNumber + ", cacheEnable=" + cacheEnable + "]";
	}
}
