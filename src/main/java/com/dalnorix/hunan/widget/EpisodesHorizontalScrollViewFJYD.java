/*
 * Draws a row of up to six buttons, each standing for a block of twenty episodes with a label like
 * "21-40", and lets the D-pad move through them. setData stores the episode count, the order and
 * the last played index, and compute derives from them the button count, the selected block and
 * the first visible block. onDraw lays the buttons out from those values, left to right in
 * ascending order and right to left in descending order. Left and right keys go through
 * checkNextIndex or checkPrevIndex, which move focus, page the window by one block with a sliding
 * animation, or wrap around. They then call performClick, which runs the confirm branch of
 * onKeyDown, so every move also selects the block and passes its bounds to newEpisodesViewFJYD.
 * Sizes come from the button bitmap and the view width, so init must run after layout and before
 * anything is drawn.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

public class EpisodesHorizontalScrollViewFJYD extends View {
    private static final String TAG = "EpisodesHorizontalScrollViewFJYD";
    private static final int MAX_ITEM_COUNT = 6;//最大显示6个
    private static final int PAGE_SIZE = 20;//每个页20个按钮,1-20,21-40
    private static final int ANIMATION_SPEED = 20;//动画移动速度
    private int displayItemNum = 0;//实际显示的按钮数目,有可能少于6
    private int totalItemNum = 0;//需要显示的按钮总数目
    private int indexCount;//所有的剧集的索引数目
    private boolean isDesc;//是否降序
    private int lastPlayIndex;//上次播放的索引
    private int itemWidth;
    private int itemHeight;
    /**
     * Counts down from fixedDistance by ANIMATION_SPEED on each frame of a page slide, and is set
     * back to fixedDistance when it drops below zero.
     */
    private int distance = 0;//这个是每个动画的距离
    private int fixedDistance = 0;//每个动画的基本距离

    /**
     * Holds a block start (1, 21, 41, ...) and is always the smallest block on screen; ascending
     * order draws it leftmost, descending order rightmost. focusedIndex and selectedIndex hold the
     * same kind of block-start values.
     */
    private int minItemIndex = -1;//需要显示的最小编号按钮的索引(正反所代表的意义不同)
    private int focusedIndex = -1;//处于焦点的按钮的索引
    private int selectedIndex = -1;//选中的按钮的索引
    private NewEpisodesViewFJYD newEpisodesViewFJYD;
    private Bitmap defaultBg, focusBg, selectedBg;
    private Paint textPaint;
    private boolean drawAnimation = false;
    /**
     * Holds LEFT or RIGHT below, not a KeyEvent code; onDraw reads it to choose the slide
     * direction.
     */
    private int pressedKeyCode;
    private final int LEFT = 0;
    private final int RIGHT = 1;
    private boolean mFirst = true; // 第一次获取焦点

    public EpisodesHorizontalScrollViewFJYD(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public EpisodesHorizontalScrollViewFJYD(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setTextSize(App.Operation(24));
            textPaint.setColor(Color.WHITE);
            textPaint.setShadowLayer(3.5f, 0.5f, 0.5f, Color.BLACK);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setStrokeWidth(0);
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            if (mFirst) {
                // Sizing is deferred to the first window focus or first draw because getWidth() is
                // only meaningful after layout. The flag keeps the bitmaps from being decoded again.
                init();
                mFirst = false;
            }
        }
    }

    void init() {
        Logger.i(TAG, "init EpisodesHorizontalScrollViewFJYD");
        setFocusable(true);
        setFocusableInTouchMode(true);

        defaultBg = BitmapFactory.decodeResource(getResources(), R.drawable.btn_episode);
        focusBg = BitmapFactory.decodeResource(getResources(), R.drawable.btn_episode_focus);
        selectedBg = BitmapFactory.decodeResource(getResources(), R.drawable.btn_episode_click);

        itemWidth = defaultBg.getWidth();
        itemHeight = defaultBg.getHeight();
        //6个按钮之间有5个间隔
        int margin = (getWidth() - itemWidth * MAX_ITEM_COUNT) / (MAX_ITEM_COUNT - 1);

        // With a 1000 px wide view and 150 px buttons, margin is (1000 - 900) / 5 = 20, so one
        // step is 170 px; integer division drops any remainder.
        fixedDistance = itemWidth + margin;//按钮在X轴方向上占用的全部的空间
        distance = fixedDistance;
    }

    /**
     * Must be called before any key reaches the view, because the confirm branch calls back into
     * the given newEpisodesViewFJYD. Every index is recomputed, so focus is reset to the selected
     * block.
     */
    public void setData(boolean _isDesc, int _indexCount, int _lastPlayIndex, NewEpisodesViewFJYD _newEpisodesViewFJYD) {
        Logger.i(TAG, "setData, _isDesc = " + _isDesc + ", _indexCount = " + _indexCount + ", _lastPlayIndex = " + _lastPlayIndex);
        isDesc = _isDesc;
        indexCount = _indexCount;
        lastPlayIndex = _lastPlayIndex;
        newEpisodesViewFJYD = _newEpisodesViewFJYD;

        compute();
        invalidate();
    }

    /**
     * Rounds the block count up so a partial last block still gets a button: 130 episodes give 6 +
     * 1 = 7 blocks, of which 6 are shown. Focus starts on the selected block.
     */
    private void compute() {
        //注意,最后一段剧集的索引个数
        totalItemNum = indexCount / PAGE_SIZE + ((indexCount % PAGE_SIZE == 0) ? 0 : 1);
        //假如按钮少于6个,有几个显示几个
        displayItemNum = Math.min(totalItemNum, MAX_ITEM_COUNT);

        computeSelectedIndex();
        computeMinItemIndex();

        focusedIndex = selectedIndex;

        Logger.i(TAG, "compute, totalItemNum = " + totalItemNum + ", displayItemNum = " + displayItemNum);
    }

    /**
     * Rounds lastPlayIndex down to its block start: 45 gives 45 / 20 * 20 + 1 = 41. With no last
     * play (-1), descending order starts on the final block, so 130 episodes give 129 / 20 * 20 +
     * 1 = 121, and ascending order starts on block 1.
     */
    private void computeSelectedIndex() {
        if (lastPlayIndex != -1) {
            //20 40 60 计算选中的按钮,按钮索引
            selectedIndex = lastPlayIndex / PAGE_SIZE * PAGE_SIZE + 1;
        } else {
            if (isDesc) {
                selectedIndex = (indexCount - 1) / PAGE_SIZE * PAGE_SIZE + 1;
            } else {
                selectedIndex = 1;
            }
        }

        Logger.i(TAG, "selectedIndex = " + selectedIndex);
    }

    private void computeMinItemIndex() {
        if (totalItemNum > MAX_ITEM_COUNT) {
            // The window starts at the last played block but is clamped to the start of the last
            // full window of six: 130 episodes with last play 110 give min((6 - 6 + 1) * 20 + 1,
            // 101) = 21, showing 21 through 121.
            if (lastPlayIndex != -1) {
                //minItemIndex不能超过最后一屏的起始索引
                int max = (indexCount / PAGE_SIZE - MAX_ITEM_COUNT + 1) * PAGE_SIZE + 1;
                // When the count is a multiple of 20 the division counts one block too many, so
                // one block is taken back: 140 episodes give 41 - 20 = 21.
                max -= (indexCount % PAGE_SIZE == 0) ? PAGE_SIZE : 0;
                minItemIndex = Math.min(max, lastPlayIndex / PAGE_SIZE * PAGE_SIZE + 1);
                Logger.i(TAG, "max = " + max);
            } else {
                if (isDesc) {
                    // With no last play, descending order shows the highest six blocks: 7 blocks
                    // give (7 - 6) * 20 + 1 = 21.
                    minItemIndex = (totalItemNum - MAX_ITEM_COUNT) * PAGE_SIZE + 1;
                } else {
                    minItemIndex = 1;//每一个按钮展开的索引1-20,21-40,其中的每一个都有最小的代表进行计算 1,21,41
                }
            }
        } else {
            minItemIndex = 1;
        }

        Logger.i(TAG, "minItemIndex = " + minItemIndex);
    }

    /**
     * When focus is gained with no focused block yet, focus falls back to the selected block and
     * then to the first block in reading order. Losing focus redraws the row so the focus
     * background goes away.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Logger.i("lx", "onFocusChanged = " + gainFocus);
        if (gainFocus) {
            if (focusedIndex == -1) {
                focusedIndex = selectedIndex;

                if (focusedIndex == -1) {
                    focusedIndex = isDesc ? (indexCount - 1) / PAGE_SIZE * PAGE_SIZE + 1 : 1;
                }

                Logger.i(TAG, "focusedIndex = " + focusedIndex);
            }
        } else {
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

        // A slide draws seven buttons, the six of the new window plus the one leaving, each offset
        // by the shrinking distance so it moves one step in total. By this point checkNextIndex or
        // checkPrevIndex has already moved minItemIndex.
        if (drawAnimation) {
            //动画过程中绘制7个按钮
            if (isDesc) {//降序
                if (pressedKeyCode == RIGHT) {//按键右边
                    for (int i = 0; i < 7; i++) {
                        // Descending order, right key: i = 0 is the new smallest block, entering
                        // from step 6 past the right edge and stopping at step 5, while i = 6
                        // slides out from step 0 to step -1.
                        int itemLeftX = fixedDistance * (MAX_ITEM_COUNT - 1 - i) + distance;
                        //计算每个按钮显示的内容
                        int firstItemIndex = minItemIndex + i * PAGE_SIZE;

                        drawItem(canvas, itemLeftX, firstItemIndex);
                    }
                } else if (pressedKeyCode == LEFT) {//按键左边
                    for (int i = 0; i < 7; i++) {
                        // Descending order, left key: minItemIndex grew by 20, so i = 0 is the
                        // block just dropped, sliding from step 5 out to step 6, and i = 6 enters
                        // from step -1 to step 0.
                        int itemLeftX = fixedDistance * (MAX_ITEM_COUNT - i) - distance;
                        int firstItemIndex = minItemIndex + (i - 1) * PAGE_SIZE;

                        drawItem(canvas, itemLeftX, firstItemIndex);
                    }
                }
            } else {//升序
                if (pressedKeyCode == RIGHT) {
                    for (int i = 0; i < 7; i++) {
                        // Ascending order, right key: i = 0 is the block just dropped, sliding
                        // from step 0 out to step -1, and i = 6 enters from step 6 to step 5.
                        int itemLeftX = fixedDistance * (i - 1) + distance;
                        int firstItemIndex = minItemIndex + (i - 1) * PAGE_SIZE;

                        drawItem(canvas, itemLeftX, firstItemIndex);
                    }
                } else if (pressedKeyCode == LEFT) {
                    for (int i = 0; i < 7; i++) {
                        // Ascending order, left key: i = 0 is the new first block, entering from
                        // step -1 to step 0, and i = 6 slides out from step 5 to step 6.
                        int itemLeftX = fixedDistance * i - distance;
                        int firstItemIndex = minItemIndex + i * PAGE_SIZE;

                        drawItem(canvas, itemLeftX, firstItemIndex);
                    }
                }
            }

            //动画下一帧
            distance -= ANIMATION_SPEED;
            // With a 170 px step the drawn offsets run 170, 150, ..., 10, and the next value, -10,
            // ends the slide. The invalidate below still asks for one more frame, which draws the
            // window at rest.
            if (distance < 0) {//到底边界
                //滚动结束后,相关按钮的距离重置
                drawAnimation = false;
                distance = fixedDistance;
            }

            invalidate();
        } else {
            if (isDesc) {//降序
                for (int i = 0; i < displayItemNum; i++) {
                    // Block i sits at step displayItemNum - 1 - i, so the smallest visible block
                    // is rightmost. With fewer than six blocks the row still starts at the left
                    // edge.
                    int itemLeftX = fixedDistance * (displayItemNum - 1 - i);
                    int firstItemIndex = minItemIndex + i * PAGE_SIZE;

                    drawItem(canvas, itemLeftX, firstItemIndex);
                }
            } else {//升序
                for (int i = 0; i < displayItemNum; i++) {
                    int itemLeftX = fixedDistance * i;
                    int firstItemIndex = minItemIndex + i * PAGE_SIZE;

                    drawItem(canvas, itemLeftX, firstItemIndex);
                }
            }
        }
    }

    private void drawItem(Canvas canvas, int itemLeftX, int firstItemIndex) {
        //右边遮盖的地方,需要向左边移动3
        int rightCoverWidth = 3;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;

        int textViewLeftX = itemLeftX;
        int textViewLeftY = 0;
        float textX = itemLeftX + itemWidth / 2 - rightCoverWidth;
        // Places the baseline so that the font's top-to-bottom box is centred vertically in the
        // button.
        float textY = textViewLeftY + itemHeight - ((itemHeight - textHeight) / 2f) - fontMetrics.bottom;

        //判断是否需要修改背景
        boolean isFocus = (firstItemIndex == focusedIndex) && hasFocus();
        //判断当前显示的按钮是否是选中状态
        boolean isSelected = firstItemIndex == selectedIndex;
        // The focus background wins over the selected one, but only while the view holds focus.
        Bitmap bgToDraw = isFocus ? focusBg : (isSelected ? selectedBg : defaultBg);

        // Clips the label to indexCount: with 130 episodes, block 121 reads "121-130".
        int lastItemIndex = Math.min(firstItemIndex + PAGE_SIZE - 1, indexCount);

        canvas.drawBitmap(bgToDraw, textViewLeftX, textViewLeftY, null);
        canvas.drawText(firstItemIndex + "-" + lastItemIndex, textX, textY, textPaint);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER://确认
            case KeyEvent.KEYCODE_ENTER:
                if (focusedIndex != -1) {
                    selectedIndex = focusedIndex;
                }

                invalidate();

                int start = selectedIndex;
                int end = Math.min(start + PAGE_SIZE - 1, indexCount);

                // Block 121 with 130 episodes passes (120, 130) in ascending order and (129, 120)
                // in descending order.
                if (isDesc) {//降序
                    newEpisodesViewFJYD.setEpisodesButton(end - 1, start - 1);
                } else {//升序
                    newEpisodesViewFJYD.setEpisodesButton(start - 1, end);
                }
                // Returning false leaves the confirm key reported as unhandled, while the left and
                // right keys below return true.
                result = false;
                break;

            // In descending order higher blocks lie to the left, so the left key moves forward
            // through the blocks and the right key moves backward.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                pressedKeyCode = LEFT;//左边的键被按下

                if (isDesc) {
                    checkNextIndex();
                } else {
                    checkPrevIndex();
                }
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                pressedKeyCode = RIGHT;

                if (isDesc) {
                    checkPrevIndex();
                } else {
                    checkNextIndex();
                }
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    /**
     * Moves focus one block forward. From the last visible button it pages the window by one block
     * with a slide, or wraps to block 1 without animation when no block lies beyond the window. It
     * ends in performClick, so the move also selects the block.
     */
    private void checkNextIndex() {
        //判断是否移到这个屏幕的最后一个按钮
        boolean atEnd = focusedIndex == minItemIndex + (displayItemNum - 1) * PAGE_SIZE;
        if (atEnd) {
            // A next page exists only if a range starts beyond the window. With min 1 and
            // indexCount 130, 121 <= 130 so it pages. With 120 it wraps.
            boolean hasNext = (minItemIndex + PAGE_SIZE * MAX_ITEM_COUNT) <= indexCount;
            if (hasNext) {
                //进行下一页操作
                minItemIndex += PAGE_SIZE;
                focusedIndex += PAGE_SIZE;
                drawAnimation = true;//已经是最后一个,需要下一个页面的展开动画
            } else {
                //进行第一页操作
                minItemIndex = 1;
                focusedIndex = minItemIndex;
            }
        } else {//屏幕内进行下一个操作
            focusedIndex += PAGE_SIZE;
        }
        performClick();//触发确认键处理
    }

    /**
     * Moves focus one block back. It pages back with a slide when the window does not start at
     * block 1, and otherwise wraps to the last block without animation.
     */
    private void checkPrevIndex() {
        //判断是否移动到这个屏幕的第一个按钮,索引1-20
        boolean atStart = focusedIndex == minItemIndex;
        if (atStart) {
            boolean hasPrev = minItemIndex > 1;
            if (hasPrev) {
                //进行上一页操作
                minItemIndex -= PAGE_SIZE;
                focusedIndex -= PAGE_SIZE;
                drawAnimation = true;
            } else {
                //进行最后一页操作
                if (totalItemNum > MAX_ITEM_COUNT) {
                    minItemIndex = (totalItemNum - MAX_ITEM_COUNT) * PAGE_SIZE + 1;//最后的那一页索引
                } else {
                    minItemIndex = 1;
                }

                // With 7 blocks, wrapping from block 1 gives a min of (7 - 6) * 20 + 1 = 21 and a
                // focus of 21 + 5 * 20 = 121.
                focusedIndex = minItemIndex + (displayItemNum - 1) * PAGE_SIZE;//最后页面的最后的索引位置
            }
        } else {//屏幕内 上一个操作
            focusedIndex -= PAGE_SIZE;
        }

        performClick();//触发确认键处理
    }

    /**
     * Runs the confirm branch of onKeyDown with a null event, which that branch never reads, then
     * lets View.performClick notify any click listener.
     */
    public boolean performClick() {
        onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);

        return super.performClick();
    }
}
