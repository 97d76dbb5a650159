/*
 * Provides a gray, single-line, left-aligned text row that turns white with a black shadow while
 * selected. The marquee ellipsis makes the text scroll, because TextView runs a marquee only while
 * the view is selected or focused.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.dalnorix.hunan.App;

public class SearchItem extends TextView {

	public SearchItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public SearchItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public SearchItem(Context context) {
		super(context);
		init();
	}

	/**
	 * Public and called from each constructor. Calling it again resets color, gravity and size but
	 * keeps the selection.
	 */
	public void init(){
		setTextColor(Color.GRAY);
        setGravity(Gravity.LEFT);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(24));
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSingleLine(true);
	}

	/**
	 * Both branches set shadow and color together, so toggling selection never leaves a stale
	 * shadow behind.
	 */
	public void setSelected(boolean selected){
		super.setSelected(selected);
		if (selected) {
			setShadowLayer(3, 1, 1, Color.BLACK);
            setTextColor(Color.WHITE);
        } else {
            setShadowLayer(0, 0, 0, 0);
            setTextColor(Color.GRAY);
        }
	}
}
