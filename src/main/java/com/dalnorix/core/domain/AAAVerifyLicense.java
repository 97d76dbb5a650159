/*
 * Serializable result of a license check that holds an error code defaulting to -1, a status and
 * an authorization result message.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class AAAVerifyLicense implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 错误码
	 */
	public int err = -1;
	/**
	 * HTTP响应码
	 */
	public String status = "";
	/**
	 * 授权结果码
	 */
	public String msg = "";

	@Override
	public String toString() {
		return "UserCenterBindMobile{" +
				"err=" + err +
				", status='" + status + '\'' +
				", msg='" + msg + '\'' +
				'}';
	}
}
