/*
 * Builds the row of date buttons for the media play guide on top of ReplayTimeLayout, with its own
 * background and text colours.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

import java.util.List;

public class MediaPlayGuideTimeLayout extends ReplayTimeLayout {

	public MediaPlayGuideTimeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MediaPlayGuideTimeLayout(Context context) {
		super(context);
	}
	
	protected void initViews(){
		super.initViews();
		setBackgroundResource(R.drawable.media_guide_time_bg);
	}
	
	/**
	 * Creates SIZE text views from str, so str must hold at least SIZE entries. Each view's tag is
	 * its index, and clicks go to this layout.
	 */
	protected void initTextView(List<String> str) {
		for (int i = 0; i < SIZE; i++) {
			CommTextView dateView = new CommTextView(mContext);
			dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX,App.Operation(24));
            dateView.setShadowLayer(3, 1, 1, Color.BLACK);
			// With this flag pair every date is shown light. Otherwise views past the middle are
			// dimmed: if SIZE were 7, SIZE / 2 is 3 and indices 4 to 6 turn grey.
			if (AppFuncCfg.isMgVersion2 && !AppFuncCfg.FUNCTION_HUAWEI_REPLAY) {
				dateView.setDeflautTextColor(0xffeaeaea);
			} else {
				if (i > (SIZE / 2)) {
	        		dateView.setDeflautTextColor(0xff8a8a8a);
	        	} else {
	        		dateView.setDeflautTextColor(0xffeaeaea);
	        	}
			}
        	dateView.setClickTextColor(Color.WHITE);
        	dateView.setSelectedTextColor(Color.WHITE);
			dateView.setSelectedBackgroundId(R.drawable.text_selected_bg_shape);
			dateView.setClickBackgroundId(R.drawable.text_focused_bg_shape);
			dateView.setOnClickListener(this);
			dateView.setTag(i);
			dateView.setText(str.get(i));
			addView(dateView,App.Operation(128),App.Operation(60));
			views.add(dateView);
		}
	}
}
