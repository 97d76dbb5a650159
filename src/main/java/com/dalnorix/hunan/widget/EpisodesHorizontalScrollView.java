/*
 * Draws a strip of episode-range buttons ("1-20", "21-40", …), each covering 20 episodes, with at
 * most six visible at once. The layout comes from bitmaps loaded at construction and from the
 * view's width. setData computes the number of ranges, the selected range and the first visible
 * range. Left and right keys move focus, and they slide the visible window by one range with a
 * frame-by-frame animation when focus is at an edge. Enter makes the focused range the selected
 * one and passes its episode bounds to NewEpisodesView. minItemIndex, focusedIndex and
 * selectedIndex all hold the 1-based first episode number of a range, so they always step by
 * PAGE_SIZE. In descending mode ranges are laid out right to left and the meaning of the arrow
 * keys is swapped.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

public class EpisodesHorizontalScrollView extends View {
    private static final String TAG = "EpisodesHorizontalScrollView";
    private static final int MAX_ITEM_COUNT = 6;
    private static final int PAGE_SIZE = 20;
    /**
     * Pixels the slide offset shrinks per frame; a larger value makes the animation shorter.
     */
    private static final int ANIMATION_SPEED = 20;

    private Bitmap defaultBg, focusBg, selectedBg;
    private int itemWidth, itemHeight;
    private int displayItemNum = 0;//最多6个
    private int totalItemNum = 0;
    /**
     * Slide offset for the current animation; it counts down from fixedDistance to below zero and
     * is then reset.
     */
    private int distance = 0;
    /**
     * Horizontal pitch between neighbouring range slots: item width plus gap.
     */
    private int fixedDistance = 0;
    private Paint textPaint;
    private boolean isDesc;
    /**
     * First episode number of the range in the first visible slot (leftmost ascending, rightmost
     * descending).
     */
    private int minItemIndex = -1;
    private int focusedIndex = -1;
    private int selectedIndex = -1;//某一区间的开始位置,lastPlayIndex/PAGE_SIZE*PAGE_SIZE + 1
    private int indexCount;
    private int lastPlayIndex;
    private boolean drawAnimation = false;
    private final int LEFT = 0;
    private final int RIGHT = 1;
    /**
     * Holds LEFT or RIGHT from the last arrow press, which picks the slide direction in onDraw.
     */
    private int pressedKeyCode;
    private NewEpisodesView newEpisodesView;

    public EpisodesHorizontalScrollView(Context context) {
        super(context);
        initPaint();
    }

    public EpisodesHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        this.defaultBg = BitmapFactory.decodeResource(getResources(), R.drawable.btn_episode);
        this.focusBg = BitmapFactory.decodeResource(getResources(), R.drawable.btn_episode_focus);
        this.selectedBg = BitmapFactory.decodeResource(getResources(), R.drawable.btn_episode_click);
        textPaint = new Paint();
        textPaint.setTextSize(App.Operation(24.0F));
        textPaint.setColor(0xffffffff);
        textPaint.setShadowLayer(3.5f, 0.5f, 0.5f, 0xff000000);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setStrokeWidth(0);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private boolean mFirst = true;

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // init needs the view width to space six items, so it waits for the first window focus or
        // the first draw, whichever comes first; the bitmaps are loaded at construction.
        if (hasWindowFocus && mFirst == true) {
            init();
            mFirst = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Needs the real width; with width 1200 and a 180-pixel bitmap the gap is (1200-1080)/5 = 24
     * and the pitch is 204, so slot 5 ends exactly at 1200.
     */
    void init() {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        itemWidth = defaultBg.getWidth();
        itemHeight = defaultBg.getHeight();
        int itemMarginHorizontal = (getWidth() - itemWidth * MAX_ITEM_COUNT) / (MAX_ITEM_COUNT - 1);

        fixedDistance = itemWidth + itemMarginHorizontal;
        distance = fixedDistance;
    }

    public void setData(boolean _isDesc, int _indexCount, int _lastPlayIndex, NewEpisodesView _newEpisodesView) {
        Logger.i(TAG, "setData, _isDesc = " + _isDesc + ", _indexCount = " + _indexCount + ", _lastPlayIndex = " + _lastPlayIndex);
        isDesc = _isDesc;
        indexCount = _indexCount;
        lastPlayIndex = _lastPlayIndex;
        newEpisodesView = _newEpisodesView;
        compute();
        invalidate();
    }

    private void compute() {
        // Ceiling division: 45 episodes give 2 + 1 = 3 ranges.
        totalItemNum = indexCount/PAGE_SIZE + (indexCount%PAGE_SIZE==0?0:1);
        displayItemNum = Math.min(totalItemNum, MAX_ITEM_COUNT);
        computeSelectedIndex();
        computeMinItemIndex();//在focusedIndex之前算
        focusedIndex = selectedIndex;

        Logger.i(TAG, "compute, totalItemNum = " + totalItemNum + ", displayItemNum = " + displayItemNum);
    }

    /**
     * With a last-played value of 45 the selected range starts at 45/20*20+1 = 41; in descending
     * order with nothing played, 45 episodes select the last range, starting at 41.
     */
    private void computeSelectedIndex() {
        if (lastPlayIndex != -1) {
            selectedIndex = lastPlayIndex / PAGE_SIZE * PAGE_SIZE + 1;
        }
        else {
            if (isDesc) {
                selectedIndex = (indexCount - 1) / PAGE_SIZE * PAGE_SIZE + 1;
            }
            else {
                selectedIndex = 1;
            }
        }

        Logger.i(TAG, "selectedIndex = " + selectedIndex);
    }

    /**
     * The window only scrolls when there are more than six ranges; otherwise it always starts at
     * episode 1.
     */
    private void computeMinItemIndex() {
        if (totalItemNum > MAX_ITEM_COUNT) {
            if (lastPlayIndex != -1) {
                // Start of the last full window: 150 episodes give (7-6+1)*20+1 = 41, showing
                // ranges 41 to 141; 160 episodes give 61, reduced by 20 to 41 because 160 divides
                // evenly.
                int max = (indexCount/PAGE_SIZE - MAX_ITEM_COUNT + 1) * PAGE_SIZE + 1;
                max -= indexCount%PAGE_SIZE==0?PAGE_SIZE:0;
                // The last-played range becomes the first visible one unless that would run past
                // the final window.
                minItemIndex = Math.min(max, lastPlayIndex / PAGE_SIZE * PAGE_SIZE + 1);
                Logger.i(TAG, "max = " + max);
            }
            else {
                if (isDesc) {
                    // Descending with nothing played shows the final window, e.g. 8 ranges give
                    // (8-6)*20+1 = 41.
                    minItemIndex = (totalItemNum - MAX_ITEM_COUNT) * PAGE_SIZE + 1;
                }
                else {
                    minItemIndex = 1;
                }
            }
        }
        else {
            minItemIndex = 1;
        }
        Logger.i(TAG, "minItemIndex = " + minItemIndex);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // A fallback for when setData has not set focus; it repeats the default choice of
            // computeSelectedIndex.
            if (focusedIndex == -1) {
                focusedIndex = selectedIndex;
                if (focusedIndex == -1) {
                    focusedIndex = isDesc ? (indexCount - 1) / PAGE_SIZE * PAGE_SIZE + 1 : 1;
                }
                Logger.i(TAG, "focusedIndex = " + focusedIndex);
            }
        }
        else {
            // Redraws so the focused range loses its focus bitmap.
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFirst) {
            init();
            mFirst = false;
        }
        // During a slide, seven slots are drawn so that one range can enter while another leaves.
        // minItemIndex has already been moved by the key handler.
        if (drawAnimation) {
            if (isDesc) {//从右边向左方向
                if (pressedKeyCode == RIGHT) {//按下了向右方向，左侧滑出一个区间
                    for (int i = 0; i < MAX_ITEM_COUNT + 1; i++) {
                        int x = fixedDistance * (MAX_ITEM_COUNT - 1 - i) + distance;
                        int start = minItemIndex + i * PAGE_SIZE;
                        drawItem(canvas, x, start);
                    }
                }
                else if (pressedKeyCode == LEFT) {//按下了向左方向，左侧新进入一个区间
                    for (int i = 0; i < MAX_ITEM_COUNT + 1; i++) {
                        int x = fixedDistance * (MAX_ITEM_COUNT - i) - distance;
                        int start = minItemIndex + (i - 1) * PAGE_SIZE;
                        drawItem(canvas, x, start);
                    }
                }
            }
            else {//从左边向右方向
                if (pressedKeyCode == RIGHT) {
                    for (int i = 0; i < MAX_ITEM_COUNT + 1; i++) {
                        // Ascending right press: the range before the new window starts at x = 0
                        // (distance equals the pitch) and slides left off screen as distance
                        // drops.
                        int x = fixedDistance * (i - 1) + distance;
                        int start = minItemIndex + (i - 1) * PAGE_SIZE;
                        drawItem(canvas, x, start);
                    }
                }
                else if (pressedKeyCode == LEFT) {
                    for (int i = 0; i < MAX_ITEM_COUNT + 1; i++) {
                        // Ascending left press: the new first range starts one pitch off the left
                        // edge and slides in, while the seventh range slides out on the right.
                        int x = fixedDistance * i - distance;
                        int start = minItemIndex + i * PAGE_SIZE;
                        drawItem(canvas, x, start);
                    }
                }
            }
            // Ends the slide once distance goes negative, restoring it for the next animation.
            distance -= ANIMATION_SPEED;
            if (distance < 0) {
                drawAnimation = false;
                distance = fixedDistance;
            }
            // Schedules the next frame only while a slide is running.
            invalidate();//继续下一帧
        }
        else {
            if (isDesc) {//从右边向左方向
                for (int i = 0; i < displayItemNum; i++) {
                    // Descending order puts the range starting at minItemIndex in the rightmost
                    // displayed slot.
                    int x = fixedDistance * (displayItemNum - 1 - i);
                    int start = minItemIndex + i * PAGE_SIZE;
                    drawItem(canvas, x, start);
                }
            }
            else {//从左边向右方向
                for (int i = 0; i < displayItemNum; i++) {
                    int x = fixedDistance * i;
                    int start = minItemIndex + i * PAGE_SIZE;
                    drawItem(canvas, x, start);
                }
            }
        }
    }

    /**
     * Draws one range button at offsetX, with its label centred on the bitmap using the font
     * metrics.
     */
    private void drawItem(Canvas canvas, int offsetX, int index) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        float offsetTextX = offsetX + itemWidth / 2 - 3;
        float offsetTextY = itemHeight - (itemHeight-fontHeight) / 2 - fontMetrics.bottom;
        // Focus styling needs the view itself to hold focus and takes priority over selected
        // styling.
        boolean isFocused = index == focusedIndex && hasFocus();
        boolean isSelected = index == selectedIndex;
        Bitmap bg = isFocused ? focusBg : isSelected ? selectedBg : defaultBg;
        // The label's end is capped at the episode count, so range 41 of 45 episodes reads
        // "41-45".
        int num = Math.min(index + PAGE_SIZE - 1, indexCount);
        canvas.drawBitmap(bg, offsetX, 0, null);
        canvas.drawText(index + "-" + num, offsetTextX, offsetTextY, textPaint);//第几集，如1-20、21-40
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                pressedKeyCode = LEFT;
                ret = true;
                // In descending order later ranges sit to the left, so left moves forward through
                // the episodes.
                if (isDesc) {
                    checkNextIndex();
                }
                else {
                    checkPrevIndex();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                pressedKeyCode = RIGHT;
                ret = true;
                if (isDesc) {
                    checkPrevIndex();
                }
                else {
                    checkNextIndex();
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:

                if (focusedIndex != -1) {
                    selectedIndex = focusedIndex;
                }
                invalidate();
                ret = false;//确认键传递到button
                // Bounds of the selected range: range 41 of 45 episodes passes (40, 45) in
                // ascending order and (44, 40) in descending order.
                int start = selectedIndex;
                int num = Math.min(start + PAGE_SIZE - 1, indexCount);
                if (isDesc) {
                    newEpisodesView.setEpisodesButton(num - 1, start - 1);
                }
                else {
                    newEpisodesView.setEpisodesButton(start - 1, num);
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private void checkNextIndex() {
        // Focus is on the last displayed slot; only then may the window slide.
        boolean isCursorOnLast = focusedIndex == minItemIndex + (displayItemNum - 1) * PAGE_SIZE;
        if (isCursorOnLast) {
            // A further range exists only if the range after the window starts within the episode
            // count: start 21 with 150 episodes gives 141 ≤ 150 and slides, while start 41 gives
            // 161 and stops.
            boolean hasNext = minItemIndex + PAGE_SIZE * MAX_ITEM_COUNT <= indexCount;
            if (hasNext) {
                minItemIndex += PAGE_SIZE;
                focusedIndex += PAGE_SIZE;
                drawAnimation = true;
                invalidate();
            }
        }
        else {
            focusedIndex += PAGE_SIZE;
            invalidate();
        }
    }

    private void checkPrevIndex() {
        boolean isCursorOnFirst = focusedIndex == minItemIndex;
        if (isCursorOnFirst) {
            // The window can slide back until its first range starts at episode 1.
            boolean hasPrev = minItemIndex > 1;
            if (hasPrev) {
                minItemIndex -= PAGE_SIZE;
                focusedIndex -= PAGE_SIZE;
                drawAnimation = true;
                invalidate();
            }
        }
        else {
            focusedIndex -= PAGE_SIZE;
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
