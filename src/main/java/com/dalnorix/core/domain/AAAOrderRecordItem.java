/*
 * Serializable record of one past purchase: product and channel names, payment method, pay time,
 * validity dates, the price in fen and a count in months. Every field starts as an empty string or
 * -1, so -1 in price or count means the value was never set.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class AAAOrderRecordItem implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 *  产品名字
	 */
	public String productName = "";

	/**
	 *  支付渠道
	 */
	public String channelName = "";

	/**
	 *  具体支付方式（微信，讯飞钱包，支付宝等）
	 */
	public String categoryStr = "";
	
	public String payTime = "";

	/**
	 * 有效起始日期，格式yyyy-MM-DD
	 */
	public String beginDate = "";

	/**
	 * 有效结束日期，格式yyyy-MM-DD
	 */
	public String endDate = "";

	/**
	 * 已经支付价格，单位分
	 */
	public int price = -1;

	/**
	 * 包月产品暂时屏蔽此字段，单位个月
	 */
	public int count = -1;

	@Override
	public String toString() {
		return "AAAOrderRecordItem{" +
				"productName='" + productName + '\'' +
				", channelName='" + channelName + '\'' +
				", categoryStr='" + categoryStr + '\'' +
				", payTime='" + payTime + '\'' +
				", beginDate=" + beginDate +
				", endDate=" + endDate +
				", price=" + price +
				", count=" + count +
				'}';
	}
}
