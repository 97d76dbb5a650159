/*
 * Serializable result of a license request, holding an error code, a status, the license text and
 * an IP address, which default to -1 and empty strings until filled.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class AAAGetLicense implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 错误码
	 */
	public int err = -1;
	/**
	 * HTTP响应码
	 */
	public String status = "";
	
	public String license = "";
	
	public String ip = "";

	@Override
	public String toString() {
		return "AAAGetLicense [err=" + err + ", status=" + status + ", license=" + license + ", ip=" + ip + "]";
	}
}
