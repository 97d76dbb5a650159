/*
 * Serializable product detail from a query. It holds the usual state, reason, raw error code and
 * status, plus the name, duration, validity dates, legacy id, price and type. The time, beginDate
 * and endDate fields may each hold several values separated by semicolons, so one field can
 * describe more than one option.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class AAAProductInfo implements Serializable {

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
	 * //产品名字 
	 */
	public String name = "";
	/**
	 //当包月类型时，表明包月的月份。  
	 //当包年类型时，表明包月的年份。
	 //当是按次类型时，表示支持的次数 
	 //以分号分隔
	 */
	public String time = "";
	/**
	 //有效起始日期，格式yyyy-MM-DD  
	 //以分号分隔
	 */
	public String beginDate = "";
	/**
	 //有效结束日期，格式yyyy-MM-DD 
	 //以分号分隔
	 */
	public String endDate = "";
	/**
	 //新版本此无效，旧产品不要随意删除内容，此字段防止有应用依赖，继续透传
	 //以分号分隔
	 */
	public int productId = -1;
	/**
	 //此处为兼容性保留，价格保存在priceList里面
	 */
	public int price = -1;
	/**
	 //枚举类型无效值
	 */
	public int type = -1;

	@Override
	public String toString() {
		return "AAAProductInfo{" +
				"state='" + state + '\'' +
				", reason='" + reason + '\'' +
				", err=" + err +
				", status='" + status + '\'' +
				", name='" + name + '\'' +
				", time='" + time + '\'' +
				", beginDate='" + beginDate + '\'' +
				", endDate='" + endDate + '\'' +
				", productId=" + productId +
				", price=" + price +
				", type=" + type +
				'}';
	}
}
