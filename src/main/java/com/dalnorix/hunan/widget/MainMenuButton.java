/*
 * Draws a focusable menu tile: a RelativeLayout holding one TextView whose text, size, margins and
 * background follow selection. Focus changes call setSelected, which stores the flag and runs
 * updateViews. setBackgroundBitmap and setTitle also rerun it, while setFocuseName and
 * setTextMarquee take effect only at the next run. The selected state shows mBitmap and the focus
 * name; the unselected state shows the map resource and the plain name.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnorix.hunan.App;

public class MainMenuButton extends RelativeLayout {
    private String name;
    private String focuseName;

    private Bitmap mBitmap;
    private TextView mTextView;
    private boolean selected = false;
    private boolean mqrquee;
    private Context mContext;
    /**
     * Background resource for the unselected state; 0 means none and also centers the title.
     */
    private int map;
    /**
     * Selected text max width in design units, scaled by App.OperationHeight in updateViews;
     * setMaxWidth also applies the raw value at once.
     */
    private int maxWidthNum = 100;
    /**
     * When true, updateViews sets fixed text colors for both states, overriding colors set by
     * setFocusable.
     */
    boolean isErrorMode;

    public MainMenuButton(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public MainMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public MainMenuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
    }

    public MainMenuButton(Context context, boolean isErrorMode) {
        super(context);
        mContext = context;
        this.isErrorMode = isErrorMode;
        initViews();
    }

    public void setMap(int resId) {
        this.map = resId;
        setBackgroundResource(resId);
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        updateViews();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        this.selected = selected;
        updateViews();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        setSelected(gainFocus);
    }

    public void setTitle(String title) {
        name = title;
        mTextView.setText(title);
        updateViews();
    }

    private void updateViews() {
        // Fresh params on each call stop alignment rules from the previous state carrying over.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        if (selected) {
            if (mBitmap != null) {
                // With no bitmap, the previous background stays in place.
                setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), mBitmap));
            }
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(28));
            mTextView.setMaxWidth(App.OperationHeight(maxWidthNum));
            if (!TextUtils.isEmpty(focuseName)) {
                mTextView.setText(focuseName);
            }
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.rightMargin = App.OperationHeight(25);
            lp.height = App.OperationHeight(80);
            mTextView.setGravity(Gravity.CENTER_VERTICAL);
            // Longer titles shrink to fit. Example: a three-character title changes the size from
            // 28 to 22, the right margin from 25 to 10, and adds a top margin of 25.
            if (mTextView.getText() != null && mTextView.getText().length() > 2) {
                lp.rightMargin = App.OperationHeight(10);
                lp.topMargin = App.Operation(25.0F);
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(22));
            }
            if (isErrorMode) {
                mTextView.setTextColor(0xFFD7E3F4);
            }
            // If text is too long, cut off it with "...".
            mTextView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            // A map of 0 clears the background.
            setBackgroundResource(map);
            lp.topMargin = 0;
            lp.bottomMargin = App.OperationHeight(15);
            mTextView.setMaxWidth(App.OperationHeight(120));
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(24));

            if (map != 0) {
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(20));
                lp.addRule(ALIGN_PARENT_RIGHT);
                lp.rightMargin = App.Operation(15.0F);
            } else {
                lp.addRule(CENTER_HORIZONTAL);
            }
            if (isErrorMode) {
                mTextView.setTextColor(0xFF595959);
            }
            // Restores the plain name, since the selected branch may have replaced it with
            // focuseName.
            mTextView.setText(name);
            if (mqrquee) {
                mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                // A marquee scrolls only while the TextView itself is selected.
                mTextView.setSelected(true);
            }

        }
        mTextView.setLayoutParams(lp);
    }

    public void setTextMarquee(boolean value) {
        mqrquee = value;
    }

    public TextView getmTextView() {
        return mTextView;
    }

    @Override
    protected void finalize() throws Throwable {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            setBackgroundDrawable(null);
            mBitmap.isRecycled();
        }
        super.finalize();
    }

    public void setsingle() {
        mTextView.setSingleLine(true);
        mTextView.setSingleLine();
    }

    private void initViews() {
        // The tile takes focus itself; the text view is made unfocusable so focus and
        // onFocusChanged styling stay on the tile.
        setFocusable(true);
        mTextView = new TextView(mContext);
        mTextView.setFocusable(false);
        mTextView.setTextColor(0xFFEFEFEF);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mTextView, lp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public String getFocuseName() {
        return focuseName;
    }

    public void setFocuseName(String focuseName) {
        this.focuseName = focuseName;
    }

    public void setMaxWidth(int width) {
        maxWidthNum = width;
        mTextView.setMaxWidth(width);
    }

    @Override
    public void setFocusable(boolean focusable) {
        // Clickability follows focusability, so an unfocusable tile also ignores clicks.
        super.setFocusable(focusable);

        setClickable(focusable);

        // The null checks are needed because initViews calls setFocusable(true) before mTextView
        // is created.
        if (!focusable && mTextView != null) {
            mTextView.setTextColor(0xFF8F8F8F);
        } else if (focusable && mTextView != null) {
            mTextView.setTextColor(0xFFD7E3F4);
        }
    }
}
