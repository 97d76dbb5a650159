/*
 * Draws a left-column button in one of three looks, chosen afresh on every focus change and every
 * setSelectedFalg call: focus wins over the kept selection, which wins over the plain look. The
 * focus and selection looks share white bold text and differ only in background.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.dalnorix.hunan.App;

/**
 * Left-column button of the user centre and service pages. The chosen entry keeps a highlight
 * (setSelectedFalg) while focus moves on to the right panel; focus shows a brighter highlight.
 */
public class HighLightButton extends Button {
	private static final int COLOR_NORMAL_TEXT = 0xffaaaaaa;
	private static final int COLOR_SELECTED_TEXT = 0xffffffff;
	private static final int COLOR_SELECTED_BG = 0x33ffffff;
	private static final int COLOR_FOCUSED_BG = 0xff2a7fd4;

	/**
	 * Kept selection set by setSelectedFalg; it outlasts focus, so an unfocused chosen entry still
	 * stands out.
	 */
	private boolean mSelectedFlag = false;

	public HighLightButton(Context context) {
		super(context);
		init();
	}

	private void init() {
		setBackgroundColor(Color.TRANSPARENT);
		setTextColor(COLOR_NORMAL_TEXT);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(23));
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		setFocusable(true);
	}

	public void setSelectedFalg(boolean selected) {
		mSelectedFlag = selected;
		refresh();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Runs after super so isFocused already reports the new state; e.g. losing focus with the
		// flag set switches to the selected background, not to the plain one.
		refresh();
	}

	private void refresh() {
		if (isFocused()) {
			setBackgroundColor(COLOR_FOCUSED_BG);
			setTextColor(COLOR_SELECTED_TEXT);
			getPaint().setFakeBoldText(true);
		} else if (mSelectedFlag) {
			setBackgroundColor(COLOR_SELECTED_BG);
			setTextColor(COLOR_SELECTED_TEXT);
			getPaint().setFakeBoldText(true);
		} else {
			setBackgroundColor(Color.TRANSPARENT);
			setTextColor(COLOR_NORMAL_TEXT);
			getPaint().setFakeBoldText(false);
		}
		invalidate();
	}
}
