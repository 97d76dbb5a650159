/*
 * Mutable bean that describes one ad slot on a page: its id, name and trigger event, its placement
 * both as screen fractions and as pixel values, and its material type. Every field is private and
 * is reached through a getter and setter pair, and toString lists every field in the order it is
 * declared.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class AdPosByPageIdInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * id 广告位置的ID
	 */
	private String id = "";

	/**
	 * name 广告位的名称
	 */
	private String name = "";
	
	/**
	 * event 广告位触发事件：0不触发任何事件，1触发广告2触发url 
	 */
	private String event = "";
	
	/**
	 *  xPercent X坐标占比
	 */
	private float xPercent;
	
	/**
	 *  yPercent Y坐标占比
	 */
	private float yPercent;
	
	/**
	 *  wPercent 广告宽度占比
	 */
	private float wPercent;
	
	/**
	 *  hPercent 广告高度占比
	 */
	private float hPercent;

	/**
	 *  xPosition X坐标位置
	 */
	private int xPosition;

	/**
	 *  yPosition Y坐标位置
	 */
	private int yPosition;
	
	/**
	 *  wPosition 广告宽度像素
	 */
	private int wPosition;

	/**
	 * hPosition 广告高度像素
	 */
	private int hPosition;

	/**
	 * sharpType 广告物料类型 0普通图片 1gif 2flash replace 3动转静 
	 */
	private String sharpType;

	public String getId() {
		return id;
	}

	/**
	 * Passing null here replaces the empty-string default, after which toString prints "null".
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public float getxPercent() {
		return xPercent;
	}

	public void setxPercent(float xPercent) {
		this.xPercent = xPercent;
	}

	public float getyPercent() {
		return yPercent;
	}

	public void setyPercent(float yPercent) {
		this.yPercent = yPercent;
	}

	public float getwPercent() {
		return wPercent;
	}

	public void setwPercent(float wPercent) {
		this.wPercent = wPercent;
	}

	public float gethPercent() {
		return hPercent;
	}

	public void sethPercent(float hPercent) {
		this.hPercent = hPercent;
	}


	public float getxPosition() {
		return xPosition;
	}

	public void setxPosition(int xPosition) {
		this.xPosition = xPosition;
	}

	public int getyPosition() {
		return yPosition;
	}

	public void setyPosition(int yPosition) {
		this.yPosition = yPosition;
	}

	public float getwPosition() {
		return wPosition;
	}

	public void setwPosition(int wPosition) {
		this.wPosition = wPosition;
	}

	public float gethPosition() {
		return hPosition;
	}

	public void sethPosition(int hPosition) {
		this.hPosition = hPosition;
	}

	public String getSharpType() {
		return sharpType;
	}

	public void setSharpType(String sharpType) {
		this.sharpType = sharpType;
	}

	@Override
	public String toString() {
		// Builds the text by repeated concatenation; an unset sharpType appears as "null" and
		// unset numbers appear as 0 or 0.0.
		String str = "AdvertisementInfo: [";
		str += "id:" + id;
		str += ", name:" + name;
		str += ", event:" + event;
		str += ", xPercent:" + xPercent;
		str += ", yPercent:" + yPercent;
		str += ", wPercent:" + wPercent;
		str += ", hPercent:" + hPercent;
		str += ", xPosition:" + xPosition;
		str += ", yPosition:" + yPosition;
		str += ", wPosition:" + wPosition;
		str += ", hPosition:" + hPosition;
		str += ", sharpType:" + sharpType;
		str += " ]";
		return str;
	}
}
