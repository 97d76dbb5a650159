/*
 * A GridView whose focus gain can be vetoed by a listener. When AppFuncCfg.isMgVersion2 is set and
 * a listener is registered, gaining focus calls the listener, and GridView's default focus
 * handling runs only if it returns true; in every other case, including focus loss, the default
 * handling always runs.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.GridView;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.core.utils.Logger;

public class ReplayGridView extends GridView {
    private OnGridFocusChangeListener mOnGridFocusChangeListener;

    public ReplayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {

        if (gainFocus) {
            Logger.i("View", "onFocusChanged mOnGridFocusChangeListener:" + mOnGridFocusChangeListener);
            if (AppFuncCfg.isMgVersion2) {
                if (mOnGridFocusChangeListener != null) {
                    boolean isSupper = mOnGridFocusChangeListener.onGridFocusChange(gainFocus);
                    if (isSupper) {
                        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
                    }
                } else {
                    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
                }
            } else {
                super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
            }
        } else {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }

    }

    public void setOnGridFocusChangeListener(OnGridFocusChangeListener l) {
        this.mOnGridFocusChangeListener = l;

    }

    /**
     * Return true to let the grid run its default focus handling, false to skip it; it is called
     * only on focus gain and only when isMgVersion2 is set.
     */
    public interface OnGridFocusChangeListener {
        public boolean onGridFocusChange(boolean gainFocus);
    }
}
