/*
 * Renders a centered, fixed-size list cell whose text color is chosen at draw time from two flags,
 * selection and highlight. Selected or highlighted text is drawn white and the rest gray.
 * setSelected and setHightLight only update their flags. onDraw reads both flags before the normal
 * TextView drawing runs. A separate helper can recolor the first match of a substring blue in the
 * current text.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;

public class SearchHighLightTextView extends TextView {
    /**
     * Gray applied both at construction and in onDraw whenever neither flag is set.
     */
    private static final int DEFAULT_COLOR = 0xff646464;
    private boolean isSelected = false;
    private boolean bgSelectedStyle = false;
    private String focusText = null;
    private boolean hightLight = false; // 高亮
    public SearchHighLightTextView(Context context) {
		super(context);
		initView();
	}

    public SearchHighLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
		initView();
    }

    public SearchHighLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		initView();
    }

    private void setFocusText(String text){
        focusText = text;
        lightFocus();
    }

    public boolean isBgSelectedStyle() {
        return bgSelectedStyle;
    }

    public void setBgSelectedStyle(boolean bgSelectedStyle) {
        this.bgSelectedStyle = bgSelectedStyle;
    }

    /**
     * Rebuilds the text from its plain string, which drops any earlier spans, then colors only the
     * first occurrence of focusText, over the half-open range [start, end). For "abcabc" with
     * "bc", start is 1 and end is 3. If there is no match, the existing text is left untouched.
     */
    private void lightFocus(){
        String scrText = getText().toString();
        if(focusText != null && scrText != null){
            SpannableStringBuilder style = new SpannableStringBuilder(scrText);
            int start = scrText.indexOf(focusText);
            if(start != -1){
                int end = start + focusText.length();
                style.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setText(style);
            }
        }
    }
    
    /**
     * Sizes the view with AbsListView layout params, so it is meant to be a list or grid child.
     * Width, height and pixel text size all come from App.OperationHeight.
     */
    private void initView(){
    	setTextColor(DEFAULT_COLOR);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(App.OperationHeight(85),
                App.OperationHeight(60));
        this.setLayoutParams(lp);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(20));
    }

    /**
     * Only stores the flag and does not request a redraw, so the new color shows up on the next
     * onDraw.
     */
    public void setHightLight(boolean value) {
        if (hightLight != value) {
            hightLight = value;
        }
    }

    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void setSelected(boolean selected) {
        // The private mirror skips calls that repeat the current value, so super.setSelected only
        // runs on a real change.
        if (isSelected != selected) {
            isSelected = selected;
            super.setSelected(selected);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	Logger.i("searchFocus", "name: " + getText());
    	Logger.i("searchFocus", "onDraw: isSelected: "+ isSelected + " , hightLight: " + hightLight);
        // Highlight wins over selection. When the view is only selected, fake bold is turned off.
        // When it is highlighted, the paint's fake-bold setting is left as it is.
        if (hightLight || isSelected) {
            setTextColor(0xffffffff);
            if (!hightLight) {
                getPaint().setFakeBoldText(false);
            }
        } else {
            setTextColor(DEFAULT_COLOR);
            getPaint().setFakeBoldText(false);
        }
        super.onDraw(canvas);
    }
}
