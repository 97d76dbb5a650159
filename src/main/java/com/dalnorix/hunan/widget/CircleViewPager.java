/*
 * Draws a horizontal row of page indicator dots, with a larger dot for the current page.
 * updateCircle rebuilds the row on every call. Clicking a dot passes its index to the single
 * registered listener.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnorix.hunan.R;

public class CircleViewPager extends LinearLayout {
    public CircleViewPager(Context context) {
        super(context);
        initView();
    }

    public CircleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private OnCircleViewPageIndexClickedListener pageIndexClickedLsnr;

    public interface OnCircleViewPageIndexClickedListener {
        public void onPageIndexClicked(int index);
    }

    private void initView() {
        setOrientation(HORIZONTAL);
    }

    /**
     * 当前需要切换的页的index
     *
     * @param pageCnt  总页
     * @param pageIndex 当前页
     */
    public void updateCircle(int pageCnt, int pageIndex) {
        // For example, pageCnt 3 with pageIndex 1 gives small, big, small. A count of zero leaves
        // the row empty, and an index out of range gives no big dot.
        removeAllViews();
        for (int i = 0; i < pageCnt; ++i) {
			// Each click handler captures its own copy of i, so it reports the index of its own
			// dot.
			final int index = i;
            ImageView iv = new ImageView(getContext());
            iv.setPadding(10, 0, 10, 0);
            iv.setImageResource(i == pageIndex ? R.drawable.circle_big : R.drawable.circle_small);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that arrive before a listener is set are ignored.
                    if (pageIndexClickedLsnr != null) {
                        pageIndexClickedLsnr.onPageIndexClicked(index);
                    }
                }
            });
            addView(iv);
        }
    }

    public void AddPageIndexClickedListener(OnCircleViewPageIndexClickedListener lsnr) {
        // Null is ignored, so a listener cannot be cleared, only replaced by a new one.
        if (lsnr != null) {
            pageIndexClickedLsnr = lsnr;
        }
    }
}
