/*
 * A ListView for D-pad navigation that remembers the selected row and its pixel offset when focus
 * leaves, and restores both when focus returns. onKeyDown handles UP and DOWN at the visible edges
 * itself and scrolls one row at a time, and it consumes UP presses that would move focus out
 * unless focusUpEnable is set. On a device where DeviceInfo.isFJYD() holds, a press at the first
 * or last row raises edgeHitCount. The matching onKeyUp reads that count to wrap the selection to
 * the other end of the list. lastPosition, lastTop and edgeHitCount are shared between the focus
 * and key handlers.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.dalnorix.config.DeviceInfo;

public class CustomListView extends ListView {

    /**
     * Row to restore on the next focus gain. It is saved on focus loss, by setSelection and by
     * setDefaultPosition, and is -1 when nothing was selected, which makes the next focus gain
     * select row 0.
     */
    private int lastPosition;
    /**
     * Offset from the list top passed to setSelectionFromTop. It is captured from the selected
     * child on focus loss and recomputed when DOWN scrolls by hand.
     */
    private int lastTop;
    /**
     * When false, UP presses that would otherwise leave the list are consumed, so focus cannot
     * move upward out of it.
     */
    private boolean focusUpEnable = false;
    private boolean focusRightEnable = false;
    public boolean isFocusRightEnable() {
        return focusRightEnable;
    }

    public void setFocusRightEnable(boolean focusRightEnable) {
        this.focusRightEnable = focusRightEnable;
    }

    public boolean isFocusUpEnable() {
        return focusUpEnable;
    }

    public void setFocusUpEnable(boolean focusUpEnable) {
        this.focusUpEnable = focusUpEnable;
    }

    public CustomListView(Context context) {
        super(context);
        init();
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    /**
     * Sets the row to restore on the next focus gain without moving the current selection; lastTop
     * keeps its earlier value, 0 until first captured.
     */
    public void setDefaultPosition(int position) {
        this.lastPosition = position;
    }

    @Override
    public void setSelection(int position) {
        // Recording the row first keeps a later focus gain from jumping back to an older row.
        lastPosition = position;
        super.setSelection(position);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (!gainFocus) {
            lastPosition = getSelectedItemPosition();
            // Only a child flagged selected supplies the offset; if no child is, lastTop keeps its
            // old value.
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).isSelected()) {
                    lastTop = getChildAt(i).getTop();
                    break;
                }
            }
        } else {
            // Restores only a saved row that is in range and not already selected. Example: saved
            // row 7 with offset 120 in a 20-row list reselects row 7 with its top 120px below the
            // list top.
            if (getCount() > lastPosition && lastPosition >= 0) {
                if (lastPosition != getSelectedItemPosition()) {
                    requestLayout();
                    setSelectionFromTop(lastPosition, lastTop);
                }
            } else {
                // The saved row is out of range, for example -1 or past the end of a shrunken
                // adapter, so the first row is selected when the list has any.
                if (getCount() > 0) {
                    setSelection(0);
                }
            }
        }
    }

    /**
     * Count of edge presses seen by onKeyDown since the last key release; onKeyUp reads it and
     * then clears it.
     */
    int edgeHitCount;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Acts only after one to three counted edge presses. A higher count, as from a held key,
        // falls through with no wrap and the counter is reset.
        if (edgeHitCount != 0 && edgeHitCount <= 3)
        {
            edgeHitCount = 0;
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                int position = getSelectedItemPosition();

                // Example: at row 0, pressing UP raises edgeHitCount to 1; on release row 0 is the
                // first visible row, so position becomes -1 and wraps to the adapter's last row.
                if (DeviceInfo.isFJYD()) {
                    if (position == getFirstVisiblePosition()) {
                        position--;
                        if (position < 0) {
                            position = getAdapter().getCount() - 1;
                        }
                        setSelection(position);
                        return true;
                    } else {
                        return focusUpEnable ? super.onKeyDown(keyCode, event) : true;
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i).isSelected()) {
                        View view = getChildAt(i);
                        int position = getSelectedItemPosition();
                        int lastPosition = getLastVisiblePosition();
                        if (DeviceInfo.isFJYD()) {
                            // When the selection is the last visible row and the next index passes
                            // the end of the adapter, row 0 is selected instead.
                            if (lastPosition == position) {
                                ++position;
                                if (position >= getAdapter().getCount()) {
                                    position = 0;
                                    setSelection(position);
                                    return true;
                                }

                                lastTop = getBottom() - view.getHeight() - getTop();
                                setSelectionFromTop(position + 1, lastTop);
                                return true;
                            }
                        }
                    }
                }
            }
        }

        edgeHitCount = 0;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        // BACK always goes to the superclass, so it is never consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            int position = getSelectedItemPosition();
            // At the top of the viewport with rows above it, the previous row is selected directly
            // and any edge count is cleared.
            if (position == getFirstVisiblePosition() && position > 0) {
                edgeHitCount = 0;
                position--;
                setSelection(position);
            } else if (DeviceInfo.isFJYD() && position <= 0) {
                edgeHitCount++;
                result = focusUpEnable ? super.onKeyDown(keyCode, event) : true;
            } else {
                result = focusUpEnable ? super.onKeyDown(keyCode, event) : true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && focusRightEnable) {
            result = super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            int position = 0;
            // Looks for the selected child; if none is selected, the key goes to the superclass.
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).isSelected()) {
                    View view = getChildAt(i);
                    position = getSelectedItemPosition();
                    int lastPosition = getLastVisiblePosition();
                    // Scrolling is taken over when the selection is the last visible row and
                    // either more rows follow it or DeviceInfo.isFJYD() holds.
                    if (lastPosition == position && (position < getAdapter()
                            .getCount() - 1 || DeviceInfo.isFJYD())) {

                        // On the last adapter row this records an edge hit, so onKeyUp can wrap to
                        // row 0.
                        if (DeviceInfo.isFJYD() && getSelectedItemPosition() >= getAdapter().getCount() - 1) {
                            edgeHitCount ++;
                        } else {
                            edgeHitCount = 0;
                        }

                        // Pins the next row to the bottom edge. Example: a list spanning 100 to
                        // 700 with 60px rows gives 700 - 60 - 100 = 540, so the new row's top sits
                        // 540px down and its bottom meets the list's bottom.
                        lastTop = getBottom() - view.getHeight() - getTop();
                        setSelectionFromTop(position + 1, lastTop);
                        return true;
                    } else {
                        result = super.onKeyDown(keyCode, event);
                        return result;
                    }
                }
            }
            result = super.onKeyDown(keyCode, event);
            return result;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
