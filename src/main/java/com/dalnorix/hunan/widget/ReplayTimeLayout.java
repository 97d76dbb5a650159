/*
 * Shows a horizontal row of SIZE text items (default 7) for picking a replay date, driven by D-pad
 * keys or by clicks. The row tracks two indices. selectedPosition is the item highlighted while
 * the row has focus, and clickPostion is the item confirmed by a click or by center/enter, which
 * is also reported to the listener. Depending on configuration flags, both indices start at the
 * last item or at the middle one. Item views are built only on the first reSetText call, so
 * setSize has to come before it.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

import java.util.ArrayList;
import java.util.List;

public class ReplayTimeLayout extends LinearLayout implements View.OnClickListener {

    protected Context mContext;
    protected static final int DEFAULT_COLOR = 0xffeaeaea;
    protected static final int DEFAULT_COLOR2 = 0xff8a8a8a;


    protected List<CommTextView> views = new ArrayList<CommTextView>();
    /**
     * Item count; with 7 items, SIZE / 2 = 3 is the middle index.
     */
    protected int SIZE = 7;
    /**
     * Index highlighted while the row is focused; left/right keys move it.
     */
    protected int selectedPosition = SIZE / 2;
    /**
     * Index of the confirmed item, drawn with the click background.
     */
    protected int clickPostion = SIZE / 2;
    /**
     * Set by the first reSetText so the item views are created only once.
     */
    protected boolean initFlag = false;

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    protected OnItemClickListener mOnItemClickListener;


    public ReplayTimeLayout(Context context) {
        super(context);
        this.mContext = context;
        initViews();
    }

    public ReplayTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews();
    }

    /**
     * Changes only the count and the start indices, not any existing views. Size 5 gives start
     * index 4 in the last-item configuration and 2 otherwise.
     */
    public void setSize(int size) {
        SIZE = size;
        if(AppFuncCfg.isMgVersion2){
            if (DeviceInfo.isFJYD() || DeviceInfo.isJLLT()){
                clickPostion = SIZE / 2;
                selectedPosition = SIZE/2;
            } else {
                clickPostion =  SIZE - 1;
                selectedPosition = SIZE - 1;
            }
        }else{
            clickPostion = SIZE / 2;
            selectedPosition = SIZE / 2;
        }
    }

    protected void initViews() {
        // Same start-index rule as setSize, applied to the default SIZE.
        if(AppFuncCfg.isMgVersion2 && !DeviceInfo.isFJYD() && !DeviceInfo.isJLLT()){
            clickPostion =  SIZE - 1;
            selectedPosition = SIZE - 1;
        }else{
            clickPostion = SIZE / 2;
            selectedPosition = SIZE / 2;
        }
        // The layout itself takes focus, so key events and focus changes arrive here rather than
        // at the items.
        setFocusable(true);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundResource(R.drawable.replay_date_bg_repet);
    }

    /**
     * The list needs at least SIZE entries, and null is ignored. After the text update the
     * confirmed item is marked again.
     */
    public void reSetText(List<String> textList) {
        if (textList == null) return;

        if (!initFlag) {
            initFlag = true;
            initTextView(textList);
        }
        for (int i = 0; i < SIZE; i++) {
            views.get(i).setText(textList.get(i));
        }
        views.get(clickPostion).setClick(true);
    }

    /**
     * Each item is tagged with its index so onClick can recover which position was clicked.
     */
    protected void initTextView(List<String> textList) {
        for (int i = 0; i < SIZE; i++) {
            final CommTextView dateView = new CommTextView(mContext);
            dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(24));

            dateView.setShadowLayer(3, 1, 1, Color.BLACK);
            // In the last-item configuration every item uses the lighter color.
            if(AppFuncCfg.isMgVersion2 && !DeviceInfo.isFJYD() && !DeviceInfo.isJLLT()){
                dateView.setDeflautTextColor(DEFAULT_COLOR);
            }else{
                // Items after the middle one are drawn in the dimmer color
                if (i > (SIZE / 2)) {
                    dateView.setDeflautTextColor(DEFAULT_COLOR2);
                } else {
                    dateView.setDeflautTextColor(DEFAULT_COLOR);
                }
            }

            dateView.setClickTextColor(Color.WHITE);
            dateView.setSelectedTextColor(Color.WHITE);
            dateView.setSelectedBackgroundId(R.drawable.text_selected_bg_shape);
            dateView.setClickBackgroundId(R.drawable.text_focused_bg_shape);
            dateView.setOnClickListener(this);
            dateView.setText(textList.get(i));
            dateView.setTag(i);
            addView(dateView, App.Operation(128), App.Operation(63));
            views.add(dateView);
        }
    }

    public int getClickPostion() {
        return clickPostion;
    }

    /**
     * Out-of-range values are ignored. The old item is unmarked before the new one is marked, so
     * only one item shows the click state.
     */
    public void setClickPostion(int clickPostion) {
        if (clickPostion >= 0 && clickPostion < views.size()) {
            views.get(this.clickPostion).setClick(false);
            this.clickPostion = clickPostion;
            views.get(this.clickPostion).setClick(true);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The selection highlight is visible only while the row holds focus.
        if (gainFocus) {
            if (selectedPosition < views.size() && selectedPosition >= 0) {
                views.get(selectedPosition).setSelected(true);
            }
        } else {
            if (selectedPosition < views.size() && selectedPosition >= 0) {
                views.get(selectedPosition).setSelected(false);
            }

        }
    }

    /**
     * Clears the click mark on every item but leaves clickPostion unchanged, so a later reSetText
     * or setClickPostion marks it again.
     */
    public void setCacelSelected() {
        for (int i = 0; i < SIZE; i++) {
            views.get(i).setClick(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before any items exist, keys get default handling.
        if (views.size() == 0) {
            return super.onKeyDown(keyCode, event);
        }
        boolean handler;
        // Kept so the previous item can be unhighlighted after the move.
        int old_position = selectedPosition;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            //Focus row position
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    selectedPosition--;
                    handler = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    selectedPosition++;
                    handler = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Confirms the highlighted item by moving the click mark to it and notifying
                    // the listener.
                    views.get(clickPostion).setClick(false);
                    clickPostion = selectedPosition;
                    views.get(clickPostion).setClick(true);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(selectedPosition);
                    }
                    return true;
                default:
                    return super.onKeyDown(keyCode, event);
            }

            // Left from the first item clamps at 0, and the key passes to the superclass so focus
            // may leave the row.
            if (selectedPosition < 0) {
                selectedPosition = 0;
                return super.onKeyDown(keyCode, event);
            }
            // Right from the last item clamps back and counts as handled, so focus stays. With
            // SIZE 7 at index 6, right gives 7, which becomes 6 again.
            if (selectedPosition == SIZE) {
                selectedPosition--;
            }
            if (old_position >= 0 && old_position < views.size()) {
                views.get(old_position).setSelected(false);
            }

            views.get(selectedPosition).setSelected(true);

        } else {
            // Any action other than key-down gets default handling.
            handler = super.onKeyDown(keyCode, event);
        }
        return handler;
    }

    @Override
    public void onClick(View v) {
        // The tag set in initTextView is the item index, and the clicked item becomes both the
        // selected and the confirmed one.
        selectedPosition = (Integer) v.getTag();
        views.get(clickPostion).setClick(false);
        clickPostion = selectedPosition;
        views.get(clickPostion).setClick(true);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(selectedPosition);
        }
    }
}
