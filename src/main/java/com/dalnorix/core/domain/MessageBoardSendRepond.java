/*
 * Serializable reply to sending a message: err, code and msg strings, each empty until set.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class MessageBoardSendRepond implements Serializable{
	public String err = "";
	public String code = "";
	public String msg = "";
	
	@Override
	public String toString() {
		return "MessageBoardSendRepond [err=" + err + ", code=" + code
				+ ", msg=" + msg + "]";
	}
	
	private static final long serialVersionUID = 1L;
}
