/*
 * Serializable page of purchase records that holds the forwarder's state and reason, the server's
 * raw error code and status, the total count, the current page number and the records on that
 * page. recordList starts as null, and null means there are no records, so check it before
 * iterating.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class AAAOrderRecordList implements Serializable {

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
	 *  定购总数
	 */
	public int total	= -1;

	/**
	 *  当前页码
	 */
	public int nowPage	= -1;

	/**
	 *  订购记录列表，可为null，null表示没有记录
	 */
	public ArrayList<AAAOrderRecordItem> recordList = null;

	@Override
	public String toString() {
		return "AAAOrderRecordList{" +
				"state='" + state + '\'' +
				", reason='" + reason + '\'' +
				", err=" + err +
				", status='" + status + '\'' +
				", total=" + total +
				", nowPage=" + nowPage +
				", recordList=" + recordList +
				'}';
	}
}
