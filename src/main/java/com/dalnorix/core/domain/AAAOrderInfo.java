/*
 * Serializable result of an order request that combines the forwarder's state and reason, the
 * server's raw error code and status, and the new order's id, type and message. Fields left
 * unfilled stay at -1 or the empty string.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class AAAOrderInfo implements Serializable {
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
	 //定购成功的订单号
	 */
	public String orderId = "";
	/**
	 //定购成功的订单类型(按次或包月)
	 */
	public String orderType = "";
	/**
	 //定购成功消息 
	 */
	public String orderMsg = "";

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return "AAAOrderInfo{" +
				"state='" + state + '\'' +
				", reason='" + reason + '\'' +
				", err=" + err +
				", status='" + status + '\'' +
				", orderId='" + orderId + '\'' +
				", orderType='" + orderType + '\'' +
				", orderMsg='" + orderMsg + '\'' +
				'}';
	}
}
