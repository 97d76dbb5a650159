/*
 * Overrides the parent's initViews to stack four text views from getDefaultView. The type view
 * comes first, then a row with area and time side by side, then number. The stacked rows get a top
 * margin of App.Operation(6); time sits App.Operation(40) to the right of area.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalnorix.hunan.App;
import com.dalnorix.ui.UITools;

public class NewAnimationDetailed extends NewDetailedView {
	public NewAnimationDetailed(Context context, int maxWidth) {
		super(context, maxWidth);
	}

	@Override
	public void initViews() {
		type = getDefaultView();
		addView(type, maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		UITools.setViewMargin(type, 0, App.Operation(6), 0, 0);

		LinearLayout ll = new LinearLayout(context);
		addView(ll, maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		UITools.setViewMargin(ll, 0, App.Operation(6), 0, 0);
		area = getDefaultView();
		ll.addView(area, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		time = getDefaultView();
		ll.addView(time, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The cast holds because time was added to a LinearLayout, whose layout params extend
		// MarginLayoutParams; the margin is changed in place on that object.
		ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) time.getLayoutParams();
		margin.leftMargin = App.Operation(40);
		number = getDefaultView();
		addView(number, maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		UITools.setViewMargin(number, 0, App.Operation(6), 0, 0);
	}

	public NewAnimationDetailed(Context context,
								int maxWidth, int textSize) {
		super(context, maxWidth, textSize);
	}

}
