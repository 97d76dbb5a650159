/*
 * Serializable summary of one product: a name, a title, validity dates separated by semicolons, a
 * legacy product id, a price and a type, each defaulting to an empty string or -1. It defines no
 * toString, so logging it shows only the default Object form.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class AAAProductItem implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 //产品名字
	 */
	public String name = "";
	public String title = "";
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
	 *新版本此无效，旧产品不要随意删除内容，此字段防止有应用依赖，继续透传 
	 */
	public int productId = -1;
	
	public int price = -1;
	/**
	 *包月产品类型，无意义，仅供参考  包年，按次等类型
	 */
	public int type = -1;
}
