/*
 * Places four text views from DetailedView's getDefaultView: type on its own line, then area and
 * time side by side in a horizontal row, then number. Each line is spaced 6 scaled units below the
 * one before and is maxWidth wide. The fields context, maxWidth, type, area, time and number come
 * from DetailedView.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalnorix.hunan.App;
import com.dalnorix.ui.UITools;

public class AnimationDetailed extends DetailedView {

	public AnimationDetailed(Context context, int maxWidth){
		super(context, maxWidth);
	}
	public AnimationDetailed(Context context,int maxWidth,int fontSize){
		super(context,maxWidth,fontSize);
	}
	public void initViews(){
		type = getDefaultView();
		addView(type,maxWidth,LayoutParams.WRAP_CONTENT);
		UITools.setViewMargin(type, 0, App.Operation(6f), 0, 0);
		
		LinearLayout ll = new LinearLayout(context);
		addView(ll,maxWidth,LayoutParams.WRAP_CONTENT);
		UITools.setViewMargin(ll, 0, App.Operation(6f), 0, 0);
		
		area = getDefaultView();
		ll.addView(area,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		time = getDefaultView();
		ll.addView(time,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		((ViewGroup.MarginLayoutParams)time.getLayoutParams()).leftMargin = App.Operation(40f);
		
		number = getDefaultView();
		addView(number,maxWidth,LayoutParams.WRAP_CONTENT);
		UITools.setViewMargin(number, 0, App.Operation(6f), 0, 0);
	}
 
	
}
