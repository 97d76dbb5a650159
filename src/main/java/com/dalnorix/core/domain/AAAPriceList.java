/*
 * Serializable result that lists product prices in fen, together with the forwarder's state and
 * reason and the server's raw error code and status.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class AAAPriceList implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * sp forwarder 处理生成的status码
	 */
	public String state = "";

	/**
	 * 供sp开发和测试时候参考的原因
	 */
	public String reason = "";

	/**
	 * 定购请求的服务器返回的错误码，此状态码保留原样
	 */
	public int err = -1;

	/**
	 * 定购请求的服务器返回的status码，此状态码保留原样
	 */
	public String status = "";

	/**
	 * 产品的价格列表Integer元素相当于被封装的int类型，单位 分
	 */
	public ArrayList<Integer> priceList = null;

	@Override
	public String toString() {
		return "AAAPriceList{" +
				"state='" + state + '\'' +
				", reason='" + reason + '\'' +
				", err=" + err +
				", status='" + status + '\'' +
				", priceList=" + (priceList == null ? "null" : priceList) +
				'}';
	}
}
