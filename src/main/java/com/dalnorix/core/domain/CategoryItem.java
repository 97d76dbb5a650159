/*
 * Serializable catalogue category, linked to its parent by id, with a video count, image URL and
 * UI style code.
 */
package com.dalnorix.core.domain;

import com.dalnorix.core.define.UIStyle;

import java.io.Serializable;

public class CategoryItem implements Serializable{
	public String id;
	public String name;
	public String parent;
	public int itemCount;		//本项下的所有视频个数
	public String img_url;
	public int uiStyle;			//界面风格

	/**
	 * itemCount starts at -1, which differs from a real count of 0; uiStyle starts at
	 * STYLE_DEFAULT (0).
	 */
	public CategoryItem() {
		itemCount = -1;
		uiStyle = UIStyle.STYLE_DEFAULT;
	}
	
	/**
	 * Leaves out img_url and uiStyle.
	 */
	@Override
	public String toString() {
		return "CategoryItem [itemCount=" + itemCount + ", id=" + id
				+ ", name=" + name + ", parent=" + parent + "]";
	}

	private static final long serialVersionUID = 1L;
}
