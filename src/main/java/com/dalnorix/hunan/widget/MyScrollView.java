package com.dalnorix.hunan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.dalnorix.hunan.interfaces.ScrollChangeListener;

/**
 * Horizontal scroll view that tells a listener of each new scroll position (the category bar
 * shows or hides its arrows by it).
 */
public class MyScrollView extends HorizontalScrollView {
	private ScrollChangeListener mScrollChangeListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollChangelistener(ScrollChangeListener listener) {
		mScrollChangeListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollChangeListener != null) {
			mScrollChangeListener.onScrollChanged(l, t);
		}
	}
}
