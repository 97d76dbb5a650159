package com.dalnorix.hunan.widget.gridview;

import android.graphics.Bitmap;

/**
 * Look of the page strip of a NewCustomGridView: the page titles drawn as cells over a
 * background, at the top of the view.
 */
public class PagerProperties extends Properties {

	/**
	 * TOP: the strip stays above the content; SCROLL: the strip scrolls so that the selected
	 * page stays in view.
	 */
	public enum PagerType {
		SCROLL, TOP
	}

	private PagerType pagerType = PagerType.TOP;
	private Bitmap background;
	private boolean pagerFocusable = true;

	public PagerProperties() {
		columnCount = 7;
	}

	public void setPagerType(PagerType pagerType) {
		this.pagerType = pagerType;
	}

	public Bitmap getBackground() {
		return background;
	}

	public void setBackground(Bitmap background) {
		this.background = background;
	}

	public boolean isPagerFocusable() {
		return pagerFocusable;
	}

	public void setPagerFocusable(boolean pagerFocusable) {
		this.pagerFocusable = pagerFocusable;
	}
}
