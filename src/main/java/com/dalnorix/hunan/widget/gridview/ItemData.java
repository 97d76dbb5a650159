package com.dalnorix.hunan.widget.gridview;

import android.graphics.Bitmap;

/**
 * One cell of a NewCustomGridView: its texts, its picture, the page it belongs to, its index in
 * that page and the caller's data object. The grid marks the cell focused or selected before
 * handing it to a drawer.
 */
public class ItemData {
	private String title;
	private String detail;
	private Bitmap picture;
	private int page;
	private int pageIndex;
	private Object data;
	private boolean focused;
	private boolean selected;

	public ItemData(String title, String detail, Bitmap picture, int page, Object data) {
		this.title = title == null ? "" : title;
		this.detail = detail == null ? "" : detail;
		this.picture = picture;
		this.page = page;
		this.data = data;
	}

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}

	public Bitmap getPicture() {
		return picture;
	}

	public int getPage() {
		return page;
	}

	/**
	 * The index of the cell in its page (the position that the grid's listeners get).
	 */
	public int getPageIndex() {
		return pageIndex;
	}

	void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public Object getData() {
		return data;
	}

	public boolean isFocused() {
		return focused;
	}

	void setFocused(boolean focused) {
		this.focused = focused;
	}

	public boolean isSelected() {
		return selected;
	}

	void setSelected(boolean selected) {
		this.selected = selected;
	}
}
