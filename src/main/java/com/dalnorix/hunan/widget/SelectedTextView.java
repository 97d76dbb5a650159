package com.dalnorix.hunan.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * Text button of the message view. It reports itself selected while it has focus, so a marquee
 * text scrolls when the button is focused.
 */
public class SelectedTextView extends TextView {

	public SelectedTextView(Context context) {
		super(context);
	}

	@Override
	public boolean isSelected() {
		return isFocused() || super.isSelected();
	}
}
