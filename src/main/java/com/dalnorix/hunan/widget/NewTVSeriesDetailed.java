/*
 * Lays out a detail panel as four stacked rows, each 37 units high: a director row, an actor row
 * whose label is followed by a horizontally scrolling layout_actor, a row holding area and time
 * side by side, and a number row. The rows are built from fields and helpers inherited from
 * NewDetailedView. Rows added with maxWidth are held to that width, while the director and actor
 * rows fill the parent.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dalnorix.hunan.App;
import com.dalnorix.ui.UITools;

public class NewTVSeriesDetailed extends NewDetailedView {

	@Override
	public void initViews() {
		layout_director = getDefaultLayout();
		layout_director.setGravity(Gravity.LEFT);
		director = getDefaultView();
		addView(layout_director, LayoutParams.MATCH_PARENT, App
				.Operation(37.0F));
		layout_director.addView(director, LayoutParams.WRAP_CONTENT, App
				.Operation(37.0F));
		UITools.setViewMargin(layout_director, 0, App.Operation(6), 0, 0);
		actor = getDefaultView();
		actor.setSingleLine(false);
		actor.setMaxLines(1);
		actor.setLineSpacing(1, 1.2F);
		actor.setPadding(0, App.Operation(5), 0, 0);
		hScrollVew = new HorizontalScrollView(context);
		actorLayout = new LinearLayout(context);
		layout_actor = new LinearLayout(context);
		actorLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(actorLayout, LayoutParams.MATCH_PARENT, App.Operation(37.0F));
		actorLayout.addView(actor, LayoutParams.WRAP_CONTENT, App
				.Operation(37.0F));
		actorLayout.addView(hScrollVew, LayoutParams.MATCH_PARENT, App
				.Operation(37.0F));
		// Because layout_actor sits inside a HorizontalScrollView, entries wider than the space
		// left after the actor label scroll sideways rather than wrapping.
		hScrollVew.addView(layout_actor, LayoutParams.MATCH_PARENT, App
				.Operation(37.0F));
		UITools.setViewMargin(hScrollVew, 0, App.Operation(4), 0, 0);
		LinearLayout ll = new LinearLayout(context);
		addView(ll, maxWidth, App.Operation(37.0F));
		UITools.setViewMargin(ll, 0, App.Operation(9), 0, 0);
		area = getDefaultView();
		ll.addView(area, LayoutParams.WRAP_CONTENT, App.Operation(37.0F));
		time = getDefaultView();
		ll.addView(time, LayoutParams.WRAP_CONTENT, App.Operation(37.0F));
		// The cast holds because ll is a LinearLayout, whose addView gives time
		// LinearLayout.LayoutParams; editing them in place before the first layout pass needs no
		// setLayoutParams call.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) time.getLayoutParams();
		lp.leftMargin = App.Operation(37.0F);
		number = getDefaultView();
		addView(number, maxWidth, App.Operation(37.0F));
		UITools.setViewMargin(number, 0, App.Operation(6), 0, 0);
	}

	public NewTVSeriesDetailed(Context context, int maxWidth, int fontSize) {
		super(context, maxWidth, fontSize);
	}

	public NewTVSeriesDetailed(Context context, int maxWidth) {
		super(context, maxWidth);
	}
}
