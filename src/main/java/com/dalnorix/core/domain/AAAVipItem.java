/*
 * Serializable entry for one VIP tier with its name, id, sort position and power value. vipId is
 * the key used to fetch that tier's subscription products, and every numeric field defaults to -1.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class AAAVipItem implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 *  VIP 名字 
	 */
	public String name = "";
	
	/**
	 *  VIP 序列号，可以通过此序列号获取包月此VIP的产品列表 
	 */
	public int vipId = -1;
	
	/**
	 *  VIP 排位位置，int类型  
	 */
	public int location = -1;
	
	/**
	 *  VIP 权利值  
	 */
	public int power = -1;

	@Override
	public String toString() {
		return "AAAVipItem{" +
				"name='" + name + '\'' +
				", vipId=" + vipId +
				", location=" + location +
				", power=" + power +
				'}';
	}
}
