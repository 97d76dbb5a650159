/*
 * Holds the user, device and tokens of a token-check answer as public serializable fields, and
 * toString prints every field.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * The user as the token check (N200_A_4 / N200_A_18) answers it.
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String status;
	public String state;
	public String reason;
	public int expires_in;		//秒
	public String user_id;
	public String name;
	/**
	 * The two tokens are carried separately by the request classes too, as in IniEPGURLParams,
	 * which takes nnToken and webToken as its two arguments.
	 */
	public String web_token;
	public String nn_token;
	public String ex_data;
	public String net_id;
	public String device_id;

	@Override
	public String toString() {
		return "UserInfo [status=" + status + ", state=" + state + ", reason=" + reason
				+ ", expires_in=" + expires_in + ", user_id=" + user_id + ", name=" + name
				+ ", web_token=" + web_token + ", nn_token=" + nn_token + ", ex_data=" + ex_data
				+ ", net_id=" + net_id + ", device_id=" + device_id + "]";
	}
}
