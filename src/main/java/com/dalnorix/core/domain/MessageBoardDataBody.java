/*
 * Serializable single message board post: user name, content, dt and phone, each an empty string
 * by default.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class MessageBoardDataBody implements Serializable {
	public String username = "";
	public String content = "";
	public String dt = "";
	public String phone = "";

	/**
	 * Prints every field of the post.
	 */
	@Override
	public String toString() {
		String output = "MessageBoardDataBody: username=" + username + ", content=" + content
				+ ", dt :" + dt + ", phone :" + phone;
		return output;
	}

	private static final long serialVersionUID = 1L;
}
