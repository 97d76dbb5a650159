/*
 * A ListView that remembers the selected row when it loses focus and selects it again when focus
 * returns. Pressing up on the topmost visible row moves one row back itself.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

/**
 * 焦点变化时记住选中项的列表控件
 */
public class MyFoucsList extends ListView {
	/**
	 * Starts at 0; a value of -1 means focus gain selects nothing.
	 */
	private int position;

	public MyFoucsList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyFoucsList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyFoucsList(Context context) {
		super(context);
	}

	/**
	 * 设置默认选中的项
	 * @param position 项序号
	 */
	public void setDefaultSelection(int position) {
		this.position = position;
	}


	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {			
			if (position != -1)
				setSelection(position);
		}
		else {
			// Gives -1 when no row is selected, so the next focus gain skips the restore.
			position = getSelectedItemPosition();
			// Clears the row's selected state so it does not keep the selected look while the list
			// is unfocused.
			if (getSelectedView() != null)
				getSelectedView().setSelected(false);
		}					
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				// For example, selected row 5 with first visible row 5 calls setSelection(4) and
				// consumes the key; at row 0 or lower in the view, default handling applies.
				if (this.getSelectedItemPosition() != 0 && this.getSelectedItemPosition() == this.getFirstVisiblePosition()) {
					setSelection(this.getSelectedItemPosition() - 1);
					result = true;
				} else {
					result = super.onKeyDown(keyCode, event);
				}
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}

		return result;
	}



}
