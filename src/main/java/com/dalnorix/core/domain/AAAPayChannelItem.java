/*
 * Serializable description of one payment channel; code and location are inputs to the pay call,
 * and name is the channel's display name set by the SP.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class AAAPayChannelItem implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 此字段为支付接口的入参字段
	 */
	public String code = "";

	/**
	 * 此字段为支付接口的入参字段，此字段是pay_id->load_id的映射
	 */
	public String location = "";

	/**
	 * SP自定义支付渠道的名称
	 */
	public String name = "";

	@Override
	public String toString() {
		return "AAAPayChannelItem{" +
				"code='" + code + '\'' +
				", location='" + location + '\'' +
				", name='" + name + '\'' +
				'}';
	}
}
