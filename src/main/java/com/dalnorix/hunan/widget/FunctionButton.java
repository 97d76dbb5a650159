/*
 * Builds a horizontal button from an icon, a loading spinner and a single-line marquee title, all
 * sized with App.OperationHeight. It starts in a loading look with the spinner and "加载中..."
 * showing; updateViews switches to the content look, and clear() switches back. Focus changes call
 * setSelected, which updates the selected flag and redraws only while titleName is non-empty. The
 * selected flag picks the background, the icon and the title colour.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

public class FunctionButton extends LinearLayout {

    /**
     * Type codes kept by setButtonType; FunctionButtonFactory builds TYPE_INDEX_PLAY and
     * TYPE_MEDIA_INDEX_PLAY buttons.
     */
    public static final int TYPE_PLAY = 0;
    public static final int TYPE_LIST = 1;
    public static final int TYPE_COLLECT = 2;
    public static final int TYPE_BUY = 3;
    public static final int TYPE_INDEX_PLAY = 4;
    public static final int TYPE_MEDIA_INDEX_PLAY = 5;
    private ImageView mIconImage;
    private TextView mTitleName;
    private ProgressBar mProgressBar;
    private int buttonType = TYPE_PLAY;


    public int getButtonType() {
        return buttonType;
    }

    public void setButtonType(int buttonType) {
        this.buttonType = buttonType;
    }

    public TextView getTitleView() {
        return mTitleName;
    }

    private int defaultColor = Color.GRAY;
    private Context mContext;
    private String titleName;
    /**
     * updateViews shows index 0 when not selected and index 1 when selected; a null entry shows no
     * image.
     */
    private Bitmap[] mIcon = new Bitmap[3];
    /**
     * When true, the title stays white whether or not the button is selected.
     */
    private boolean selectedFlag = false;

    public boolean isSelectedFlag() {
        return selectedFlag;
    }

    public void setSelectedFlag(boolean selectedFlag) {
        this.selectedFlag = selectedFlag;
    }

    /**
     * The selected state read by updateViews, kept apart from View's own selection state.
     */
    private boolean selected = false;
    private int defaultBackgroundId = R.drawable.function_button_default;

    public FunctionButton(Context context) {
        super(context);
        this.mContext = context;
        intViews();
    }

    public FunctionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        intViews();
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
        updateViews();
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // With no title, the loading state, the View state still changes but the look is left
        // alone, so the spinner stays.
        if (TextUtils.isEmpty(titleName))
            return;
        this.selected = selected;
        updateViews();
    }

    /**
     * Copies up to three bitmaps into a fresh array and ignores any extra ones. Missing slots stay
     * null, so setIcon() with no arguments clears every icon.
     */
    public void setIcon(Bitmap... icons) {
        mIcon = new Bitmap[3];
        for (int i = 0; i < icons.length; i++) {
            if (i == 3)
                break;
            mIcon[i] = icons[i];
        }
        updateViews();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Gaining focus selects the button, and losing focus deselects it.
        setSelected(gainFocus);
    }

    public void setTitleColor(int color) {
        mTitleName.setTextColor(color);
    }

    public void setDefaultBackgroundId(int defaultBackgroundId) {
        this.defaultBackgroundId = defaultBackgroundId;
        setBackgroundResource(defaultBackgroundId);
    }

    public void updateViews() {
        mProgressBar.setVisibility(View.GONE);
        // A defaultBackgroundId of 0 removes the background when not selected.
        setBackgroundResource(selected ? R.drawable.function_button_focus : defaultBackgroundId);
        mIconImage.setImageBitmap(selected ? mIcon[1] : mIcon[0]);
        mIconImage.setVisibility(VISIBLE);
        mTitleName.setText(titleName);
        mTitleName.setTextColor(selected ? 0xffFFFFFF : defaultColor);
        if (selectedFlag)
            mTitleName.setTextColor(0xffFFFFFF);
        // Selecting the single-line title is what starts its marquee; this is skipped for the
        // loading text.
        if (selected && (!"加载中...".equals(mTitleName.getText()))) {
            mTitleName.setSelected(true);
        } else {
            mTitleName.setSelected(false);
        }
    }

    /**
     * Returns to the loading look without calling updateViews. A later setTitleName, setIcon or
     * setSelected with a title restores the content look.
     */
    public void clear() {
        mIcon = new Bitmap[3];
        titleName = null;
        selected = false;
        mProgressBar.setVisibility(View.VISIBLE);
        mIconImage.setVisibility(View.GONE);
        mTitleName.setText("加载中...");
        selectedFlag = false;
    }

    public void showProgessBar() {
        mProgressBar.setVisibility(VISIBLE);
    }

    public void hideProgessBar() {
        mProgressBar.setVisibility(GONE);
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    private void intViews() {
        // Not focusable by default, so the button only takes focus if a caller makes it focusable.
        setFocusable(false);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.function_button_default);
        LayoutParams ll_lp = new LayoutParams(App.OperationHeight(45), App.OperationHeight(45));
        ll_lp.rightMargin = App.OperationHeight(10);
        mIconImage = new ImageView(mContext);
        addView(mIconImage, ll_lp);
        mIconImage.setVisibility(GONE);

        LayoutParams ll_lp1 = new LayoutParams(App.OperationHeight(23), App.OperationHeight(23));
        ll_lp1.leftMargin = App.OperationHeight(5);
        ll_lp1.rightMargin = App.OperationHeight(10);
        mProgressBar = new ProgressBar(mContext);
        addView(mProgressBar, ll_lp1);

        mTitleName = new TextView(mContext);
        mTitleName.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams ll_lp2 = new LayoutParams(App.OperationHeight(110), App.OperationHeight(45));
        mTitleName.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(23));
        mTitleName.setShadowLayer(0.3F, 1.0F, 1.0F, Color.BLACK);
        mTitleName.setText("加载中...");
        mTitleName.setSingleLine();
        mTitleName.setEllipsize(TruncateAt.MARQUEE);
        // The title follows the button's drawable states, such as pressed and focused.
        mTitleName.setDuplicateParentStateEnabled(true);
        addView(mTitleName, ll_lp2);
    }

    /**
     * Every call is ignored, including the one in intViews, so the layout keeps LinearLayout's
     * default horizontal orientation.
     */
    @Override
    public void setOrientation(int orientation) {

    }
}
