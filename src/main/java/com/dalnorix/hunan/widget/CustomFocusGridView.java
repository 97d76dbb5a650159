/*
 * A GridView that can consume the left D-pad key when the selected item is in the first column, so
 * focus does not move out of the grid to the left. The caller sets edge flags and the column
 * count, and onKeyDown reads the left flag and that count.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.GridView;

/**
 * 带焦点控制问题的GridView
 *
 * 用法:
 * if (isLeft(position)) {
 *      //如果是最左边的问题，则设置gridView的左边框焦点(右边同理)
 *      this.setLeftFocus(true);
 * }else {
 *      this.setLeftFocus(false);
 * }
 * gridView.setNumColumns(numColumns)  //设置numColumns
 */
public class CustomFocusGridView extends GridView {

    /**
     * Edge flags set through setFocus or the single setters; all start false, so by default no key
     * is consumed.
     */
    private boolean left = false,right = false,up= false,down=false;
    /**
     * Copy of the column count, kept because onKeyDown needs it for the first-column test.
     */
    private int numColumns;

    public CustomFocusGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomFocusGridView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public CustomFocusGridView(Context context) {
        super(context);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        this.numColumns = numColumns;
    }

    /**
     * 设置四边的焦点
     */
    public void setFocus(boolean l,boolean u,boolean r,boolean d) {
        this.left = l;
        this.up = u;
        this.right = r;
        this.down = d;
    }

    /**
     * 单独设置左焦点
     */
    public void setLeftFocus(boolean l){
        this.left = l;
    }

    /**
     * 单独设置右焦点
     */
    public void setRightFocus(boolean r){
        this.right = r;
    }

    /**
     * 单独设置上焦点
     */
    public void setUpFocus(boolean u){
        this.up = u;
    }

    /**
     * 单独设置下焦点
     */
    public void setDownFocus(boolean d){
        this.down = d;
    }

    /**
     * 选中项在最左列且设置了左焦点时拦截左键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // With no selection (position -1) or no children, the key goes straight to GridView.
        if(getSelectedItemPosition()>=0&&getChildCount()>0){
            if(keyEvent.getAction()==KeyEvent.ACTION_DOWN){
                if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
                    // Example: with 4 columns, positions 0, 4 and 8 are in the first column (8 % 4
                    // == 0), so a left press there returns true and is consumed; at position 5 it
                    // goes on to GridView.
                    if(this.left&&getSelectedItemPosition()%this.numColumns==0)return true;
                }
            }
            return super.onKeyDown(keyCode, keyEvent);
        }else{
            return super.onKeyDown(keyCode, keyEvent);
        }

    }

}
