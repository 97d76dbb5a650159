/*
 * Authorization result that holds an int state, a reason, an order URL and an int jump flag.
 */
package com.dalnorix.core.domain;

public class AuthState {

	public int state;
	public String reason;
	public String order_url;
	public int is_url_jump;

	@Override
	public String toString() {
		return "AuthState [state=" + state + ", reason=" + reason + ", order_url=" + order_url + ", is_url_jump="
				+ is_url_jump + "]";
	}
}
