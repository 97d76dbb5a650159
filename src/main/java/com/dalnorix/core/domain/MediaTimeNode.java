/*
 * Serializable named span on a media item, from begin to end, with an image address and an int
 * type.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * Title: 节点对象<br>
 */
public class MediaTimeNode implements Serializable {
	public MediaTimeNode() {
	}

	//名称
	public String name;
	//图片地址
	public String img;
	//类型
	public int type;
	// 开始点
	public int begin;
	// 结束点
	public int end;

	/**
	 * Puts single quotes around name and img and prints the other fields bare.
	 */
	@Override
	public String toString() {
		return "MediaTimeNode{" +
				"name='" + name + '\'' +
				", img='" + img + '\'' +
				", type=" + type +
				", begin=" + begin +
				", end=" + end +
				'}';
	}

	private static final long serialVersionUID = 1L;

}
