package com.dalnorix.httpapi.core;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

/**
 * One request run by SCHttpApiEngine: the subclass gives the URL and reads the answer in perform.
 */
public abstract class SCHttpApiTask {
	public static final int REQUEST_GET = 0;
	public static final int REQUEST_POST = 1;

	private int taskId;
	private long inQueueTime;
	private SCResponse response;

	public abstract String getUrl();

	public abstract String getTaskName();

	public abstract void perform(SCResponse rep);

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getTaskId() {
		return taskId;
	}

	public void markInQueueTime() {
		inQueueTime = System.currentTimeMillis();
	}

	/** Milliseconds the answer may be served from the engine's cache; 0 turns the cache off. */
	public long getCacheLife() {
		return 0;
	}

	public void setSCResponse(SCResponse response) {
		this.response = response;
	}

	public SCResponse getSCResponse() {
		return response;
	}

	/** Listeners update views, so by default perform runs on the UI thread. */
	public boolean getIsUiSafe() {
		return true;
	}

	public int getRequestMethod() {
		return REQUEST_GET;
	}

	public List<NameValuePair> getPostForm() {
		return null;
	}

	public List<Header> getReqHeaders() {
		return null;
	}

	public HttpEntity getPostBody() {
		return null;
	}

	@Override
	public String toString() {
		return getTaskName() + "[" + taskId + "] " + getUrl();
	}
}
