/*
 * Shows an episode label in one of three looks: a focus background with light text while selected,
 * a pressed background with light text once marked clicked, and a normal background with grey text
 * otherwise. Focus changes drive setSelected, and the selected look takes precedence over the
 * clicked one in both setClick and setSelected.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalnorix.hunan.R;

public class EpisodesTextView extends TextView {
	private boolean click = false;
	/**
	 * Colours are opaque ARGB: a mid grey for normal text and a light grey for focused or clicked
	 * text.
	 */
	private int defaultColor = 0xFF919191;
	private int selecteColor = 0xFFE0E0E0;
	public EpisodesTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public EpisodesTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public EpisodesTextView(Context context) {
		super(context);
		initViews();
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
		if(isSelected()){
			setBackgroundResource(R.drawable.episodes_text_f);
			setTextColor(selecteColor);
			return;
		}
		if(click){
			setBackgroundResource(R.drawable.episodes_text_p);
			setTextColor(selecteColor);
		}else {
			setBackgroundResource(R.drawable.episodes_text_n);
			setTextColor(defaultColor);
		}
	}

	private void initViews() {
		setBackgroundResource(R.drawable.episodes_text_n);
		setTextColor(defaultColor);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Mirrors focus into the selected state, so gaining focus shows the focus look and losing
		// it returns to the clicked or normal look.
		setSelected(focused);
	}

	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (selected) {
			setBackgroundResource(R.drawable.episodes_text_f);
			setTextColor(selecteColor);
		} else {
			if(click){
				setBackgroundResource(R.drawable.episodes_text_p);
				setTextColor(selecteColor);
				return;
			}
			setBackgroundResource(R.drawable.episodes_text_n);
			setTextColor(defaultColor);
		}
	}
}
