/*
 * Centered text that reacts to two separate states: selected, which follows focus, and flag, which
 * callers set. With neither, the text is grey on no background. Flag alone gives white text on the
 * focused shape. Selected, with or without flag, gives white text on the selected shape. onDraw
 * also draws selected text bold, one pixel larger and shadowed.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.dalnorix.hunan.R;

public class LightTextView extends TextView {
	private boolean selected = false;
	private boolean flag = false;
	private static final int DEFAULT_COLOR = 0xff616161;
	private static final int SELECTED_COLOR = 0xff3892ff;

	/**
	 * The size in pixels last set through setTextSize, which onDraw reads to draw selected text one unit
	 * larger.
	 */
	private int textSize = 24;

	public LightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(DEFAULT_COLOR);
        // The default is set in pixels, so getTextSize, and with it the cached textSize, starts at
        // exactly 24.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setGravity(Gravity.CENTER);
    }

    public LightTextView(Context context) {
        super(context);
        setTextColor(DEFAULT_COLOR);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setGravity(Gravity.CENTER);
    }

	public LightTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        setTextColor(DEFAULT_COLOR);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setGravity(Gravity.CENTER);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Focus drives selection, so moving D-pad focus onto the view highlights it.
		setSelected(gainFocus);
	}
	
	/**
	 * Keeps the same look table as setSelected. Turning flag off while selected changes nothing,
	 * since the selected look wins.
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
		if(flag){
			if(selected){
				setBackgroundResource(R.drawable.text_selected_bg_shape);
			}else{
				setTextColor(0xffffffff);
				setBackgroundResource(R.drawable.text_focused_bg_shape);
			}
		}else if(!selected){
			setTextColor(DEFAULT_COLOR);
			setBackgroundResource(0);
		}
	}
	
	public boolean isFlag() {
		return flag;
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		this.selected = selected;
		if(!this.selected && !flag){
			setTextColor(DEFAULT_COLOR);
			setBackgroundDrawable(null);
		}else{
			setTextColor(0xffffffff);
			if(flag && !this.selected){
				setBackgroundResource(R.drawable.text_focused_bg_shape);
			}else{
				setBackgroundResource(R.drawable.text_selected_bg_shape);
			}
		}
	}
	
	@Override
	public void setTextSize(float size) {
        super.setTextSize(size);
        // getTextSize returns pixels, so a size given in sp is stored after conversion, truncated
        // to an int.
        this.textSize = (int) getTextSize();
    }
	
	@Override
	public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        this.textSize = (int) getTextSize();
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The paint is set on every draw, so the unselected branch must reset size, bold and
		// shadow; otherwise a previous selected draw would leave them on. With textSize 24,
		// selected text draws at 25.
		if(selected){
			getPaint().setFakeBoldText(true);
			getPaint().setTextSize(textSize + 1);
			getPaint().setShadowLayer(3f, 1f, 1f, 0xff000000);
		}else{
			getPaint().setTextSize(textSize);
			getPaint().setFakeBoldText(false);
			getPaint().setShadowLayer(0f, 0f, 0f, 0);
		}
		super.onDraw(canvas);
	}
}
