/*
 * Lays out a detail panel as three stacked rows of height 37: a host row, a row with area and time
 * side by side, and a type row, using fields and helpers inherited from NewDetailedView. It
 * follows NewTVSeriesDetailed but has no actor or number row and spaces time 40 rather than 37
 * from area.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalnorix.hunan.App;
import com.dalnorix.ui.UITools;

public class NewVarietyDetailed extends NewDetailedView{

	public NewVarietyDetailed(Context context, int maxWidth, int fontSize) {
		super(context,maxWidth,fontSize);
	}
	public NewVarietyDetailed(Context context, int maxWidth) {
		super(context,maxWidth);
	}
	@Override
	public void initViews() {
		layout_host = getDefaultLayout();
		layout_host.setGravity(Gravity.LEFT);
		host = getDefaultView();
		addView(layout_host,LayoutParams.MATCH_PARENT, App.Operation(37.0F));
		layout_host.addView(host, LayoutParams.WRAP_CONTENT, App.Operation(37.0F));
		UITools.setViewMargin(layout_host, 0, App.Operation(6), 0, 0);
		LinearLayout ll = new LinearLayout(context);
		
		addView(ll, maxWidth, App.Operation(37.0F));
		UITools.setViewMargin(ll, 0, App.Operation(6), 0, 0);
		area = getDefaultView();
		ll.addView(area, LayoutParams.WRAP_CONTENT, App.Operation(37.0F));
		time = getDefaultView();
		ll.addView(time, LayoutParams.WRAP_CONTENT, App.Operation(37.0F));
		// Works because ll's addView gave time margin-capable LinearLayout.LayoutParams.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) time.getLayoutParams();
		lp.leftMargin = App.Operation(40.0F);
		type = getDefaultView();
		addView(type, maxWidth, App.Operation(37.0F));
		UITools.setViewMargin(type, 0, App.Operation(6), 0, 0);
	}

}
