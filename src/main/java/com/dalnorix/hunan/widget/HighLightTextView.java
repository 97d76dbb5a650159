package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Rect;
import android.widget.TextView;

/**
 * Text of the record lists (collections, reservations). While focused it is drawn bold and counts
 * as selected, so a long name scrolls as a marquee; its owner sets the focus background.
 */
public class HighLightTextView extends TextView {

	public HighLightTextView(Context context) {
		super(context);
	}

	@Override
	public boolean isSelected() {
		return isFocused() || super.isSelected();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		getPaint().setFakeBoldText(focused);
		invalidate();
	}
}
