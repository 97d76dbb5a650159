/*
 * Fills the detail panel for documentaries with area, type and episode-count rows under the
 * inherited description, in that order. Each row is maxWidth wide with a LINE_SPACE top margin
 * passed through App.Operation. The other rows stay null, so the inherited methods skip them.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.dalnorix.hunan.App;
import com.dalnorix.ui.UITools;

public class DocumentaryDetailed extends DetailedView {

	@Override
	public void initViews() {

		// Called from the DetailedView constructor, so only inherited fields are ready here.
		area = getDefaultView();
		addView(area, maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		UITools.setViewMargin(area, 0, App.Operation((float) LINE_SPACE), 0, 0);

		type = getDefaultView();
		addView(type, maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		UITools.setViewMargin(type, 0, App.Operation((float) LINE_SPACE), 0, 0);

		number = getDefaultView();
		addView(number, maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		UITools.setViewMargin(number, 0, App.Operation((float) LINE_SPACE), 0, 0);

	}

	public DocumentaryDetailed(Context context, int maxWidth) {
		super(context, maxWidth);
	}

	public DocumentaryDetailed(Context context, int maxWidth, int textSize) {
		super(context, maxWidth, textSize);
	}

}
