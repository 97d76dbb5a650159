/*
 * Serializable price lookup result that holds the forwarder's state and reason, the server's raw
 * error code and status, and one price in fen. A price of -1 is the unfilled default, not a real
 * amount.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class AAAPriceInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 //sp forwarder 处理生成的status码
	 */
	public String state = "";

	/**
	 //供sp开发和测试时候参考的原因
	 */
	public String reason = "";

	/**
	 //定购请求的服务器返回的错误码，此状态码保留原样 
	 */
	public int err = -1;

	/**
	 //定购请求的服务器返回的status码，此状态码保留原样 
	 */
	public String status = "";

	/**
	 //产品的价格，单位 分
	 */
	public int price = -1;

	@Override
	public String toString() {
		return "AAAPriceInfo{" +
				"state='" + state + '\'' +
				", reason='" + reason + '\'' +
				", err=" + err +
				", status='" + status + '\'' +
				", price=" + price +
				'}';
	}
}
