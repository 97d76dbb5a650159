/*
 * Draws a keyboard-driven list of rows on a plain View, each row with a name, an info string and
 * an attached data object. The selected row shows a delete button at its right edge. Rows are
 * added and removed through the item methods. onKeyDown moves selectedItem with up and down, moves
 * focus between the row and its button with left and right, and reports center or enter to the
 * OnItemClickedListener. scrollIntoFocus keeps currentTop and the view's scroll offset such that
 * the selected row is visible, and onDraw paints only rows from currentTop to the bottom edge.
 * seekto and HandlerInvocation together show a position indicator while the user moves and hide it
 * after about a second of inactivity.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.domain.MessageDomain;

import java.util.ArrayList;
import java.util.List;

public class MessageListView extends View {
    /**
     * One row; data is handed back to the listener unchanged and is cast to MessageDomain by
     * getListItem.
     */
    static class ListItem {
        String name;
        String info;
        Object data;

        ListItem(String name, String info, Object data) {
            this.name = name;
            this.info = info;
            this.data = data;
        }
    }
    private Paint namePaint;
    private Paint infoPaint;
    private Paint progressPaint;
    /**
     * Reused by getListItem, which clears and refills it on every call and returns this same list
     * instance.
     */
    public List<MessageDomain> messages = new ArrayList<MessageDomain>();
    ArrayList<ListItem> items = new ArrayList<ListItem>();
    /**
     * Milliseconds between idle checks by HandlerInvocation.
     */
    private final int updateInterval = 200;
    private enum ClickStatus{
        Click,
        Unclick
    }
    /**
     * Click while the idle timer is running; HandlerInvocation reposts itself only in this state.
     */
    private ClickStatus clickStatus = ClickStatus.Unclick;
    /**
     * Whether onDraw paints the position indicator line.
     */
    private boolean showFlag = true;
    private HandlerInvocation handlerInvocation = new HandlerInvocation();
    private Handler timerHandler = new Handler();
    /**
     * Time of the latest seekto call, from which HandlerInvocation measures idleness.
     */
    long down_time = 0;
    int itemHeight = App.OperationHeight(46);
    /**
     * Scroll offset in pixels of the top of the visible window; onDraw derives the first visible
     * row from it.
     */
    int currentTop = 0;
    int selectedItem = 0;
    int paddingLeft = App.OperationHeight(8);
    int paddingRight = App.OperationHeight(8);
    int infoPaddingLeft = App.OperationHeight(10);
    int evenLineColor = 0xffc6c6c6;
    int oddLineColor = 0xffd3d3d3;
    int selectedBkgColor = 0xff0079ff;
    int selectedNameTextColor = 0xffffffff;
    int selectedInfoTextColor = 0xffb5d6ff;
    int selectedButtonTextColor = 0xffffffff;
    int nameTextColor = 0xff494949;
    int infoTextColor = 0xff626262;
    int buttonTextColor = 0xff494949;
    String buttonText = "删 除";
    int buttonPaddingLeft = App.OperationHeight(14);
    int buttonPaddingRight = App.OperationHeight(14);
    /**
     * True when focus is on the delete button of the selected row rather than on the row itself.
     */
    boolean isButtonSelected = false;

    /**
     * idx is the row's position in items at the moment of the key press.
     */
    public static interface OnItemClickedListener {
        public void onItemClicked(int idx, Object data);
        public void onItemButtonClicked(int idx, Object data);
    }

    OnItemClickedListener onItemClickedListener;

    public MessageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public MessageListView(Context context) {
        super(context);
        init();
    }

    /**
     * Called on each up or down move: shows the indicator, restarts the one-second idle window and
     * schedules the first check.
     */
    public void seekto() {

        showFlag = true;
        clickStatus = ClickStatus.Click;
        down_time = System.currentTimeMillis();
        timerHandler.postDelayed(handlerInvocation, updateInterval);
    }

    // Hides the scroll indicator once navigation has been idle for over a second.
    private class HandlerInvocation implements Runnable {
        @Override
        public void run() {
            long cur_time = System.currentTimeMillis();
            // Hides the indicator only after more than 1000 ms without a seekto call. The runnable
            // reposts itself every 200 ms until it has hidden the indicator.
            if ((cur_time - down_time) > 1000 && clickStatus == ClickStatus.Click) {

                showFlag = false;
                scrollIntoFocus();
                invalidate();
                clickStatus = ClickStatus.Unclick;
            }
            if (clickStatus == ClickStatus.Click) {
                timerHandler.postDelayed(handlerInvocation, updateInterval);
            }
        }
    }

    /**
     * Focusable so that key events reach onKeyDown; the name paint's 0.5 stroke thickens its
     * glyphs compared with the info paint.
     */
    void init() {
        setFocusable(true);

        namePaint = new Paint();
        namePaint.setTextSize(App.OperationHeight(21));
        namePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        namePaint.setStrokeWidth(0.5f);
        namePaint.setAntiAlias(true);

        infoPaint = new Paint();
        infoPaint.setTextSize(App.OperationHeight(21));
        infoPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        infoPaint.setStrokeWidth(0.0f);
        infoPaint.setAntiAlias(true);

        // Eight-pixel gray line used for the position indicator.
        progressPaint = new Paint();
        progressPaint.setStrokeWidth(8.0f);
        progressPaint.setColor(Color.GRAY);
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    /**
     * Passes the row's data to the listener; does nothing when no listener is set.
     */
    private void onItemClicked(int idx) {
        if (this.onItemClickedListener != null) {
            this.onItemClickedListener.onItemClicked(idx, items.get(idx).data);
        }
    }

    private void onItemButtonClicked(int idx) {
        if (this.onItemClickedListener != null) {
            this.onItemClickedListener.onItemButtonClicked(idx, items.get(idx).data);
        }
    }

    /**
     * With an empty list, returns false so the key is left unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (items.size() == 0) {
            return false;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // At the first row, up falls through to super; the same holds for down at the
                    // last row.
                    if (selectedItem > 0) {
                        // Moving to another row clears button focus, so the new row is always
                        // entered on its body.
                        if (isButtonSelected) {
                            isButtonSelected = false;
                        }
                        this.seekto();
                        selectedItem--;
                        scrollIntoFocus();
                        invalidate();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (selectedItem < (items.size() - 1)) {
                        if (isButtonSelected) {
                            isButtonSelected = false;
                        }
                        this.seekto();
                        selectedItem++;
                        scrollIntoFocus();
                        invalidate();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left and right are consumed only when they change isButtonSelected;
                    // otherwise they pass to super.
                    if (isButtonSelected) {
                        isButtonSelected = false;
                        invalidate();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (!isButtonSelected) {
                        isButtonSelected = true;
                        invalidate();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Enter is consumed even when no listener is set.
                    if(isButtonSelected){
                        onItemButtonClicked(selectedItem);
                    }else{
                        onItemClicked(selectedItem);
                    }

                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Example: itemHeight 46 and view height 184 (four rows), selectedItem 5: 6*46=276 > 0+184, so
     * currentTop becomes 276-184=92 and rows 2 to 5 are visible.
     */
    void scrollIntoFocus() {
        if ((selectedItem + 1) * itemHeight > currentTop + getHeight())
        {
            currentTop = (selectedItem + 1) * itemHeight - getHeight();
        }

        // When the selection lies above the window, aligns its top with the window top.
        if ((selectedItem) * itemHeight < currentTop)
        {
            currentTop = (selectedItem) * itemHeight;
        }

        // If all rows fit, the window is pinned to 0; otherwise it is clamped so the window never
        // extends past the bottom of the last row.
        if (items.size() * itemHeight <= getHeight()) {
            currentTop = 0;
        } else if (items.size() * itemHeight <= currentTop + getHeight()) {
            currentTop = items.size() * itemHeight - getHeight();
        }

        // scrollTo shifts the canvas, so onDraw can draw rows at their absolute y positions.
        if (currentTop != getScrollY()) {
            scrollTo(0, currentTop);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Example: currentTop 92 and itemHeight 46 give firstItem 2.
        int firstItem = currentTop / itemHeight;
        int currentBottom = currentTop + getHeight();

        Rect rc;

        Rect txtRc;
        Rect infoRc;
        ListItem item;

        rc = new Rect(0, 0, getWidth(), itemHeight);
        // The loop has no bound of its own and ends only once a row's top passes currentBottom;
        // rows past the end of items are filled with stripe colors alone.
        for (int idx = firstItem; ; ++idx) {

            int lineColor;
            // Colors alternate on the absolute index, so stripes stay attached to their rows while
            // scrolling.
            if (idx % 2 == 0) {
                lineColor = evenLineColor;
            } else {
                lineColor = oddLineColor;
            }
            rc.offsetTo(0, idx * itemHeight);

            if (rc.top > currentBottom) {
                // Indicator offset is selectedItem/size times the scaled height 138, with the last
                // row pinned to the full 138; e.g. row 5 of 10 gives half of it. Adding currentTop
                // keeps the line inside the scrolled window.
                if(showFlag && items.size()>4) {
                    canvas.save();
                    float pos;
                    pos = (float) selectedItem / (float) items.size()*App.OperationHeight(138);
                    if(selectedItem == items.size()-1){
                        pos = App.OperationHeight(138);
                    }
                    canvas.drawLine(App.OperationHeight(411),currentTop+pos,App.OperationHeight(411), currentTop +pos+itemHeight, progressPaint);
                    canvas.restore();
                }
                return;
            }

            if (idx >= items.size()) {

                canvas.save();
                canvas.clipRect(rc);
                canvas.drawColor(lineColor);
                canvas.restore();

            } else {
                item = items.get(idx);

                canvas.save();
                canvas.clipRect(rc);
                boolean processButton = false;
                int bkgColor;
                int infoColor;

                // When the button has focus, the row body uses normal stripe and text colors and
                // the highlight moves to the button; otherwise the reverse.
                if (idx == selectedItem) {

                    bkgColor = selectedBkgColor;

                    processButton = true;

                    if(isButtonSelected){
                        canvas.drawColor(lineColor);
                        namePaint.setColor(nameTextColor);
                        infoColor = infoTextColor;
                    }else{
                        canvas.drawColor(bkgColor);
                        namePaint.setColor(selectedNameTextColor);
                        infoColor = selectedInfoTextColor;
                    }


                } else {
                    bkgColor = lineColor;
                    canvas.drawColor(bkgColor);

                    namePaint.setColor(nameTextColor);

                    infoColor = infoTextColor;
                }

                txtRc = new Rect();

                // Text bounds are used for vertical centering: baseline = bottom - (rowHeight -
                // textHeight)/2, e.g. a row from 0 to 46 with text height 20 gives 46-13=33.
                namePaint.getTextBounds(item.name, 0, item.name.length(), txtRc);

                // Unselected names are drawn here uncut; the selected name is drawn later, once
                // the button width is known, so it can be shortened.
                if(idx != selectedItem){
                    canvas.drawText(item.name, rc.left + paddingLeft,
                            rc.bottom - (rc.height() - txtRc.height()) / 2, namePaint);
                }

                int buttonWidth = 0;
                if (processButton) {
                    infoRc = new Rect();
                    infoPaint.getTextBounds(buttonText, 0, buttonText.length(), infoRc);

                    // Button width is left padding plus label width plus right padding; a nonzero
                    // value marks the selected row for the info layout below.
                    buttonWidth = buttonPaddingLeft + infoRc.width() + buttonPaddingRight;

                    Rect buttonRc = new Rect(rc.left + rc.width() - buttonWidth, rc.top,
                            rc.right, rc.bottom);
                    canvas.save();
                    canvas.clipRect(buttonRc);

                    if(isButtonSelected){
                        canvas.drawColor(bkgColor);
                        infoPaint.setColor(selectedButtonTextColor);
                    }else{
                        canvas.drawColor(lineColor);
                        infoPaint.setColor(buttonTextColor);
                    }



                    canvas.drawText(buttonText,
                            buttonRc.left + buttonPaddingLeft,
                            buttonRc.bottom - (buttonRc.height() - infoRc.height()) / 2 - 2,
                            infoPaint);

                    canvas.restore();
                }

                infoPaint.setColor(infoColor);

                infoRc = new Rect();
                infoPaint.getTextBounds(item.info, 0, item.info.length(), infoRc);
                // Unselected rows place info right after the name with infoPaddingLeft between
                // them; clipRect on rc keeps any overflow inside the row.
                if(buttonWidth == 0){
                    canvas.drawText(item.info,
                            rc.left + paddingLeft + txtRc.width() + infoPaddingLeft,
                            rc.bottom - (rc.height() - infoRc.height()) / 2 - 1, infoPaint);
                }else{
                    // Space left for text runs from the left padding to the button's left edge
                    // minus the right padding.
                    int leftpos = rc.left + paddingLeft;
                    int rightpos = rc.right - buttonWidth - paddingRight;

                    if(txtRc.width() <= rightpos - leftpos){
                        canvas.drawText(item.name, rc.left + paddingLeft,
                                rc.bottom - (rc.height() - txtRc.height()) / 2, namePaint);
                    }
                    // A name too wide for that space is cut with "..." and the info is then not
                    // drawn at all.
                    if(txtRc.width() > rightpos - leftpos){
                        char text[] = getTextWidthPos(namePaint, item.name, leftpos, rightpos);
                        if (text != null) {
                            canvas.drawText(text, 0, text.length, leftpos,
                                    rc.bottom - (rc.height() - txtRc.height()) / 2 - 1, namePaint);
                        }
                    }else{
                        // Otherwise info starts after the name and is cut with "..." if it exceeds
                        // the remaining space.
                        leftpos = rc.left + paddingLeft + txtRc.width() + infoPaddingLeft;
                        rightpos = rc.right - buttonWidth - paddingRight;

                        if(infoRc.width() > rightpos - leftpos){
                            char text[] = getTextWidthPos(infoPaint, item.info, leftpos, rightpos);
                            if (text != null) {
                                canvas.drawText(text, 0, text.length, leftpos,
                                        rc.bottom - (rc.height() - infoRc.height()) / 2 - 1, infoPaint);
                            }
                        }else{
                            canvas.drawText(item.info,
                                    leftpos,
                                    rc.bottom - (rc.height() - infoRc.height()) / 2 - 1, infoPaint);
                        }
                    }


                }

                canvas.restore();
            }
        }
    }
    // Returns the leading characters of text that fit between the two positions, followed by "...".
    public static char[] getTextWidthPos(Paint textPaint,
                                         String text, int pos, int width) {
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            textPaint.getTextWidths(text, widths);
            float txt_width;
            Rect rect = new Rect();
            textPaint.getTextBounds("...", 0, 3, rect);
            txt_width = rect.width();
            int i = 0;
            // Callers pass the left and right edges, so width - pos is the span. Example: span
            // 100, "..." 15 wide, chars 20 each: totals 35, 55, 75, 95 pass, 115 fails, so i=4.
            for (; i < len; ++i) {
                float w = widths[i];

                if (w + txt_width < width - pos) {
                    txt_width += w;
                } else {
                    break;
                }
            }
            // If no character fits, the result is just "..."; null or empty text returns null,
            // which onDraw checks.
            char[] infoText = new char[i + 3];
            text.getChars(0, i, infoText, 0);
            infoText[i + 0] = '.';
            infoText[i + 1] = '.';
            infoText[i + 2] = '.';
            return infoText;
        }
        return null;
    }

    /**
     * Appends the row and returns its index; data must be non-null because it is logged through
     * toString.
     */
    public int addItem(String name, String info, Object data) {
        ListItem item = new ListItem(name, info, data);
        int idx = items.size();
        Logger.i("MessageListView", "add item= "+item.data.toString());
        items.add(item);
        invalidate();
        return idx;
    }

    /**
     * Inserts at position 0 and returns the size before insertion; selectedItem is not adjusted,
     * so the highlight stays on the same index.
     */
    public int addFirstItem(String name, String info, Object data) {
        ListItem item = new ListItem(name, info, data);
        int idx = items.size();
        Logger.i("MessageListView", "add item= "+item.data.toString());
        items.add(0, item);
        invalidate();
        return idx;
    }

    /**
     * Removes the row at idx and returns false when idx is past the end; unlike removeItem it
     * leaves selectedItem and currentTop unchanged.
     */
    public boolean removeLastItem(int idx) {
        if (idx >= items.size()) {
            return false;
        }

        items.remove(idx);
        invalidate();
        return true;
    }

    /**
     * Indexes at or past the end are ignored; button focus is left as it was.
     */
    public void setSelection(int idx) {
        if (idx < items.size()) {
            selectedItem = idx;
            Logger.i("MessageListView", "selectedItem= "+selectedItem);
            scrollIntoFocus();
            invalidate();
        }
    }
    /**
     * With no rows, scrollIntoFocus pins currentTop to 0.
     */
    public void removeAllItems() {
        items.clear();
        selectedItem = 0;
        isButtonSelected = false;
        scrollIntoFocus();
        invalidate();
    }

    public boolean removeItem(int idx) {

        if (idx >= items.size()) {
            return false;
        }

        // Example: with 10 rows and selection 5, removing row 2 moves the window up a row when it
        // is not at the top, and selection becomes 4, so the same row stays highlighted.
        if (idx < selectedItem) {
            if (currentTop > 0) {
                currentTop -= itemHeight;
            }
        }

        // Removing while the selection is on the last row also moves the selection up by one,
        // unless it is already 0.
        if (idx < selectedItem || items.size() == (selectedItem + 1)) {
            if (selectedItem > 0) {
                --selectedItem;
            }
        }

        items.remove(idx);
        scrollIntoFocus();
        invalidate();
        return true;
    }
    public int getSelectedItem(){
        return selectedItem;
    }

    /**
     * Builds the list in reverse, last row first; every row's data must be a MessageDomain for the
     * cast.
     */
    public List<MessageDomain> getListItem() {
        messages.clear();

        for(int i=items.size() - 1;i>=0;i--) {
            messages.add((MessageDomain) items.get(i).data);
            Logger.i("MessageListView", "MessageDomain= "+(MessageDomain) items.get(i).data);
        }


        return messages;
    }
    public int getListNum(){
        return items.size();
    }

    /**
     * Does not invalidate, so the change appears on the next redraw.
     */
    public void setButtonSelected(boolean status) {
        isButtonSelected = status;
    }
}
