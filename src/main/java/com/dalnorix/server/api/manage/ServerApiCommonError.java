package com.dalnorix.server.api.manage;

/**
 * A failed call: the HTTP code (-1 when nothing came back) and what went wrong.
 */
public class ServerApiCommonError {
	private int httpCode;
	private String httpReason;
	private boolean parseError;
	private String errorMsg;

	public ServerApiCommonError(int httpCode, String httpReason, boolean parseError, String errorMsg) {
		this.httpCode = httpCode;
		this.httpReason = httpReason;
		this.parseError = parseError;
		this.errorMsg = errorMsg;
	}

	public int getHttpCode() {
		return httpCode;
	}

	@Override
	public String toString() {
		return "ServerApiCommonError [httpCode=" + httpCode + ", httpReason=" + httpReason
				+ ", parseError=" + parseError + ", errorMsg=" + errorMsg + "]";
	}
}
