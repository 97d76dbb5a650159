/*
 * Serializable answer to a subscription-state query. It holds the forwarder's state and reason,
 * the server's raw error code and status, and the product's validity status with its begin and end
 * dates. Strings default to empty and err to -1.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class AAAOrderState implements Serializable {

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
	 //产品的有效状态
	 */
	public String orderStatus = "";
	
	/**
	 //产品的有效开始时间
	 */
	public String begin_date = "";
	
	/**
	 //产品的有效截止时间
	 */
	public String end_date = "";

	@Override
	public String toString() {
		return "AAAOrderState [state=" + state + ", reason=" + reason + ", err=" + err + ", status=" + status + ", orderStatus=" + orderStatus
				+ ", begin_date=" + begin_date + ", end_date=" + end_date + "]";
	}
}
