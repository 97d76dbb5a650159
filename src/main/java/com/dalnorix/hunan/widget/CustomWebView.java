package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web view of the web page screen. While a page loads (setNeedDrawBg(true)) it paints a dark
 * background under the page, so no white flash shows on the TV.
 */
public class CustomWebView extends WebView {
	private boolean needDrawBg = false;

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNeedDrawBg(boolean needDrawBg) {
		this.needDrawBg = needDrawBg;
		setBackgroundColor(needDrawBg ? 0xff101010 : Color.TRANSPARENT);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (needDrawBg) {
			canvas.drawColor(0xff101010);
		}
		super.onDraw(canvas);
	}
}
