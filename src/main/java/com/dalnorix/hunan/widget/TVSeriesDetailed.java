/*
 * Fills the DetailedView rows for a TV series in this order: director, actor, type, a row holding
 * area and time, then the episode count. Each stacked row is maxWidth wide with a 6-unit top
 * margin.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalnorix.hunan.App;
import com.dalnorix.ui.UITools;

public class TVSeriesDetailed extends DetailedView { 
	
	@Override
	public void initViews() {
		//导演
		director = getDefaultView();
		addView(director, maxWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		UITools.setViewMargin(director,0,App.Operation(6),0,0);
		//演员
		actor = getDefaultView();
		// Actor names may wrap to two lines with 1.2x line spacing, while the other rows keep the
		// default view settings.
		actor.setSingleLine(false);
		actor.setMaxLines(2);
		actor.setLineSpacing(1f, 1.2f);
		addView(actor, maxWidth,  LinearLayout.LayoutParams.WRAP_CONTENT);
		UITools.setViewMargin(actor,0,App.Operation(6),0,0);
		//类型
		type = getDefaultView();
		addView(type, maxWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		UITools.setViewMargin(type,0,App.Operation(6),0,0);
		
		LinearLayout ll = new LinearLayout(context);
		addView(ll, maxWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		UITools.setViewMargin(ll,0,App.Operation(6),0,0);
		
		//年份
		area = getDefaultView();
		ll.addView(area, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		//分钟
		time = getDefaultView();
		ll.addView(time, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		((ViewGroup.MarginLayoutParams)(time.getLayoutParams())).leftMargin = App.Operation(40);
		
		//状态 ,设置为集数
		number = getDefaultView();
		addView(number, maxWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		UITools.setViewMargin(number,0,App.Operation(6),0,0);
		
	}

	public TVSeriesDetailed(Context context, int maxWidth) {
		super(context, maxWidth);
	}
	
	public TVSeriesDetailed(Context context, int maxWidth,int textSize) {
		super(context, maxWidth,textSize);
	}
}
