package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * The answer of the video authorisation (N200_A_2): state 0 may play, 1 must buy or log in.
 */
public class UserAuth implements Serializable {
	private static final long serialVersionUID = 1L;

	private int state = -1;
	private String reason;
	private String order_url;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getOrder_url() {
		return order_url;
	}

	public void setOrder_url(String order_url) {
		this.order_url = order_url;
	}

	@Override
	public String toString() {
		return "UserAuth [state=" + state + ", reason=" + reason + ", order_url=" + order_url + "]";
	}
}
