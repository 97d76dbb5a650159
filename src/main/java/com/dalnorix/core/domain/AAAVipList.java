/*
 * Serializable VIP list result that holds the forwarder's state and reason, the server's raw error
 * code and status, and the tier entries.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class AAAVipList implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * //sp forwarder 处理生成的status码
	 */
	public String state = "";
	/**
	 * //供sp开发和测试时候参考的原因
	 */
	public String reason = "";
	/**
	 * //定购请求的服务器返回的错误码，此状态码保留原样
	 */
	public int err = -1;
	/**
	 * //定购请求的服务器返回的status码，此状态码保留原样
	 */
	public String status = "";

	/**
	 * //查询会员列表为空的时候此字段是null
	 */
	public ArrayList<AAAVipItem> vipList = null;

	@Override
	public String toString() {
		return "AAAVipList{" +
				"state='" + state + '\'' +
				", reason='" + reason + '\'' +
				", err=" + err +
				", status='" + status + '\'' +
				", vipList=" + (vipList == null ? "null" : vipList) +
				'}';
	}
}
