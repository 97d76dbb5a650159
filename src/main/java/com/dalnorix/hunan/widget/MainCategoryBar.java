/*
 * A horizontal category bar that inflates a layout with a scroll view between left and right arrow
 * images, and shows each arrow only while the row of items can still scroll that way. It registers
 * itself as the MyScrollView's scroll listener, so onScrollChanged updates both arrows on every
 * scroll, while reSetRightArrow checks only the right arrow without scrolling, for use after items
 * change. Focus given to the bar itself is passed to its first item.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.interfaces.ScrollChangeListener;

public class MainCategoryBar extends LinearLayout implements ScrollChangeListener {
    private Context mContext;

    public LinearLayout mBarRoot;

    public LinearLayout getBarRoot() {
        return mBarRoot;
    }

    public MyScrollView hs;
    public ImageView iv_right;
    public ImageView iv_left;


    public MainCategoryBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public MainCategoryBar(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (gainFocus) {
            if (mBarRoot.getChildCount() > 0) {
                mBarRoot.getChildAt(0).requestFocus();
            } else {
                // With no items to hand focus to, the base handling is run again as though focus
                // had been lost.
                super.onFocusChanged(false, direction, previouslyFocusedRect);
            }
        }
    }

    private void initViews() {
        setFocusable(true);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(mContext).inflate(R.layout.widget_category_bar, this);

        if(AppFuncCfg.FUNCTION_DISPLAY_SPACE_FRAME){
            setPadding(App.Operation(20.0f), 0, App.Operation(20.0f), 0);
        }

        mBarRoot = (LinearLayout) findViewById(R.id.ll_bar_root);
        // The cast requires the ll_bar_root view to sit inside a FrameLayout in the inflated
        // layout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBarRoot.getLayoutParams();
        lp.height = App.OperationHeight(120);
        hs = (MyScrollView) findViewById(R.id.hs_hs);
        hs.setScrollChangelistener(this);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        // Scrolling starts at zero, so there is nothing to the left at first.
        iv_left.setVisibility(INVISIBLE);
        iv_right = (ImageView) findViewById(R.id.iv_right);
    }

    public void reSetRightArrow() {
        if (mBarRoot != null && mBarRoot.getChildCount() > 0) {
            // The sums assume every item is as wide as the first one. Example: 5 items of width
            // 200 in a 600-wide scroll view give maxScroll 400, half-width 100 and flagPoint 300;
            // the right arrow shows because 300 is positive.
            int i = mBarRoot.getChildAt(0).getWidth() / 2;
            int maxScroll = mBarRoot.getChildCount() * mBarRoot.getChildAt(0).getWidth() - hs.getWidth();
            int flagPoint = maxScroll - i;
            Logger.i("categoryBar", "i:" + i + ",maxScroll:" + maxScroll + "reSetRightArrow flagPoint=" + flagPoint);
            if (flagPoint <= 0) {
                iv_right.setVisibility(INVISIBLE);
            } else {
                iv_right.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onScrollChanged(int x, int y) {
        // Needs at least one item, since widths come from the first child; the left arrow appears
        // once the scroll passes half an item.
        int i = mBarRoot.getChildAt(0).getWidth() / 2;
        if (x > i) {
            iv_left.setVisibility(View.VISIBLE);
        } else {
            iv_left.setVisibility(View.INVISIBLE);
        }

        int maxScroll = mBarRoot.getChildCount() * mBarRoot.getChildAt(0).getWidth() - hs.getWidth();
        int flagPoint = maxScroll - i;
        // With the numbers above, the right arrow hides once x reaches 300, within half an item of
        // the end.
        if (x >= flagPoint) {
            iv_right.setVisibility(View.INVISIBLE);
        } else {
            iv_right.setVisibility(View.VISIBLE);
        }
    }
}
