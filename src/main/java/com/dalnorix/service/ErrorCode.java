package com.dalnorix.service;

/**
 * An error of the start-up chain: its code (10000 and up) and what went wrong.
 */
public class ErrorCode {
	private final int code;
	private final String msg;

	public ErrorCode(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		return code + ":" + msg;
	}
}
