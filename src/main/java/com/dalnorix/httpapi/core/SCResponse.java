package com.dalnorix.httpapi.core;

/**
 * The answer to one request. runState is 1 when a status line came back, 0 when the transport
 * failed.
 */
public class SCResponse {
	private int httpCode;
	private String httpReason;
	private byte[] contents;
	private int runState;

	public int getHttpCode() {
		return httpCode;
	}

	public void setHttpCode(int httpCode) {
		this.httpCode = httpCode;
	}

	public String getHttpReason() {
		return httpReason;
	}

	public void setHttpReason(String httpReason) {
		this.httpReason = httpReason;
	}

	public byte[] getContents() {
		return contents;
	}

	public void setContents(byte[] contents) {
		this.contents = contents;
	}

	public int getRunState() {
		return runState;
	}

	public void setRunState(int runState) {
		this.runState = runState;
	}
}
