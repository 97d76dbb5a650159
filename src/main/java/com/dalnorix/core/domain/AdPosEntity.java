/*
 * Serializable bean that pairs an ad slot's id and name with an AdInfos object holding its
 * details, all kept private behind getters and setters. Every field starts as null, and toString
 * prints "null" for any field left unset.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class AdPosEntity implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * id vod广告位Id
	 */
	private String id;

	/**
	 * name 广告位名称
	 */
	private String name;

	/**
	 * info 广告位的具体信息
	 */
	private AdInfos info;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AdInfos getInfo() {
		return info;
	}

	public void setInfo(AdInfos info) {
		this.info = info;
	}

	@Override
	public String toString() {
		String str = "AdPosEntity: [";
		str += "id:" + id;
		str += ", name:" + name;
		str += ", info:" + info;
		str += "]";
		return str;
	}

}
