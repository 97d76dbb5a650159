/*
 * Shows centered, shadowed text whose background and text color follow three states: selected,
 * clicked and default. Focus changes set the selected state, and every selection change or
 * setClick call reapplies the style. Selection wins over click, and click wins over default.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.dalnorix.hunan.R;

public class CommTextView extends TextView {
    /**
     * Zero until setDefaultBackagorundId is called, and setBackgroundResource(0) clears the
     * background.
     */
    private int defaultBackagorundId;
    private int selectedBackgroundId = R.drawable.text_selected_bg_shape;
    private int clickBackgroundId = R.drawable.text_focused_bg_shape;
    private boolean click;
    /**
     * Zero until set, which draws default-state text as fully transparent.
     */
    private int deflautTextColor;
    private int selectedTextColor = Color.WHITE;
    private int clickTextColor = Color.WHITE;

    public int getClickTextColor() {
        return clickTextColor;
    }

    public void setClickTextColor(int clickTextColor) {
        this.clickTextColor = clickTextColor;
    }


    public CommTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setGravity(Gravity.CENTER);
        setShadowLayer(3, 1, 1, Color.BLACK);
    }

    public CommTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setGravity(Gravity.CENTER);
        setShadowLayer(3, 1, 1, Color.BLACK);
    }

    public int getDeflautTextColor() {
        return deflautTextColor;
    }

    /**
     * Applied at once even if the view is selected or clicked, until the next refreshStyle.
     */
    public void setDeflautTextColor(int deflautTextColor) {
        this.deflautTextColor = deflautTextColor;
        setTextColor(deflautTextColor);
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public boolean isClick() {
        return click;
    }

    /**
     * Only shows the click style while the view is not selected.
     */
    public void setClick(boolean click) {
        this.click = click;
        refreshStyle();
    }

    public CommTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setShadowLayer(3, 1, 1, Color.BLACK);
    }

    public int getDefaultBackagorundId() {
        return defaultBackagorundId;
    }

    public void setDefaultBackagorundId(int defaultBackagorundId) {
        this.defaultBackagorundId = defaultBackagorundId;
        setBackgroundResource(defaultBackagorundId);
    }

    public int getSelectedBackgroundId() {
        return selectedBackgroundId;
    }

    public void setSelectedBackgroundId(int selectedBackgroundId) {
        this.selectedBackgroundId = selectedBackgroundId;
    }

    public int getClickBackgroundId() {
        return clickBackgroundId;
    }

    public void setClickBackgroundId(int clickBackgroundId) {
        this.clickBackgroundId = clickBackgroundId;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        // Ties selection to focus so refreshStyle runs on each focus gain and loss.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            setSelected(true);
        } else {
            setSelected(false);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        refreshStyle();
    }

    private void refreshStyle() {
        if (isSelected()) {
            setBackgroundResource(selectedBackgroundId);
            setTextColor(selectedTextColor);
        } else if (click) {
            setTextColor(clickTextColor);
            setBackgroundResource(clickBackgroundId);
        } else {
            setTextColor(deflautTextColor);
            setBackgroundResource(defaultBackagorundId);
        }
    }

}
