/*
 * Lays out a variety-show detail block in three rows inside DetailedView: host at full maxWidth,
 * then area and time side by side, then type at full width. Each row gets a small top margin. The
 * host, area, time and type fields and getDefaultView come from the superclass.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalnorix.hunan.App;
import com.dalnorix.ui.UITools;

public class VarietyDetailed extends DetailedView {

	public VarietyDetailed(Context context, int maxWidth) {
		super(context, maxWidth);
	}

	public VarietyDetailed(Context context, int maxWidth, int fontSize) {
		super(context, maxWidth, fontSize);
	}

	@Override
	public void initViews() {
		host = getDefaultView();
		addView(host, maxWidth, LayoutParams.WRAP_CONTENT);
		UITools.setViewMargin(host, 0, App.Operation(6), 0, 0);

		LinearLayout ll = new LinearLayout(context);
		addView(ll, maxWidth, LayoutParams.WRAP_CONTENT);
		UITools.setViewMargin(ll, 0, App.Operation(6), 0, 0);

		// 地区
		area = getDefaultView();
		ll.addView(area, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// 时间
		time = getDefaultView();
		ll.addView(time, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		((ViewGroup.MarginLayoutParams)time.getLayoutParams()).leftMargin = App.Operation(40);
		// 类别
		type = getDefaultView();
		addView(type, maxWidth,
				LayoutParams.WRAP_CONTENT);
		UITools.setViewMargin(type, 0, App
				.Operation(6), 0, 0);
	}

}
