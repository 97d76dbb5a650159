/*
 * Shows a horizontally scrolling row of star posters, with a name band on each poster and left and
 * right arrows, inside a vertical LinearLayout. setStarCollectPageInfo drives everything: it first
 * runs initList, which creates the paints, arrow bitmaps, draw callback and a single FilmListView
 * child, and then adds one list item per StarInfo. DrawItemCallback paints each name over its
 * poster. The child's selection listener updates mCurrentStarIndex, which onDraw uses to show or
 * hide the arrows. Keys the child does not consume are handled in dispatchKeyEvent, and destroy
 * releases the child.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.StarInfo;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.uilogic.CommonUiTools;
import com.dalnorix.xul.XulRenderContext;

import java.util.ArrayList;
import java.util.List;

public class StarCollectView extends LinearLayout {

    private static final String TAG = StarCollectView.class.getSimpleName();

    /**
     * onDraw compares mTotalStarNumber with this, so 8 or more stars can show arrows, while 7 or
     * fewer draws both arrows fully transparent.
     */
    private final static int TOTAL_STAR_POSTER_NUMBER_PER_PAGE = 7;//明星列表每页显示7个

    private FilmListView mStarCollectView = null;
    private Context mContext = null;
    private DrawItemCallback mDrawItemCallback = null;
    private OnStarCollectClickListener mOnStarCollectClickListener = null;
    /**
     * Only used when the back key reaches this view unconsumed, to call restoreDetailedPage.
     */
    private EpisodeMatrixView.EpisodeViewPageSwitchListener mPageSwitchListener = null;

    private List<StarInfo> mStarInfos = null;

    private Bitmap mRightArrowBitmap = null;
    private Bitmap mLeftArrowBitmap = null;

    private List<String> mStarNames = null;
    private List<String> mStarEnNames = null;

    /**
     * Chooses the data source both in setStarCollectPageInfo and in DrawItemCallback.onDrawItem,
     * so the two must agree on it.
     */
    private boolean mEnableDebug = false;

    /**
     * Recomputed in every initList call and used for the image URL size, the item grid and the
     * loadBkgBitmap override.
     */
    private int posterWidth = 0;
    private int posterHeight = 0;

    private int mTotalStarNumber = 0;
    private int mCurrentStarIndex = 0;

    /**
     * ARGB with alpha 0x80, a roughly half-transparent black used behind the name text.
     */
    private static final int POSTER_FOCUS_BG_COLOR = 0x80000000;

    /**
     * Item count for the debug branch; onDrawItem reads names.get(idx), so this must not exceed
     * the size of names, which is 10 after one initFakeData call.
     */
    private int totalFakeNumber = 8;
    private List<String> names = new ArrayList<String>();

    private TextPaint mNamePaint = null;
    private Paint mNameBgPaint = null;
    private Paint mArrowBgPaint = null;

    /**
     * Both constructors do the same setup; setFocusable(true) here is reversed inside initView.
     */
    public StarCollectView(Context context) {
        super(context);
        setFocusable(true);
        mContext = context;
        mStarNames = new ArrayList<String>();
        mStarEnNames = new ArrayList<String>();
        initView();
    }

    public StarCollectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        mContext = context;
        mStarNames = new ArrayList<String>();
        mStarEnNames = new ArrayList<String>();
        initView();
    }

    public void setPageSwitchListener(EpisodeMatrixView.EpisodeViewPageSwitchListener listener) {
        mPageSwitchListener = listener;
    }

    /**
     * Ten strings of growing length, drawn in debug mode so that getDrawText truncation can be
     * seen.
     */
    private void initFakeData() {
        names.add("这");
        names.add("这是");
        names.add("这是一个");
        names.add("这是一个测");
        names.add("这是一个测试");
        names.add("这是一个测试的");
        names.add("这是一个测试的姓");
        names.add("这是一个测试的姓名");
        names.add("这是一个测试的姓名-");
        names.add("这是一个测试的姓名-这");
    }

    /**
     * initList runs before the null check, so a null list still creates the child but keeps its
     * old items. For example, 3 StarInfos give items 0 to 2 and mTotalStarNumber 3, so no arrow is
     * visible.
     */
    public void setStarCollectPageInfo(List<StarInfo> starInfos) {

        initList();

        if (!mEnableDebug) {
            if (null == starInfos) {
                Logger.i(TAG, "setStarCollectPageInfo null==starInfos");
                return;
            }

            if (mStarCollectView != null) {
                // Clears the previous page so that repeated calls replace the items instead of
                // appending to them.
                mStarCollectView.removeAllItems();
            }
            mStarInfos = starInfos;
            int size = starInfos.size();
            mTotalStarNumber = size;
            for (int i = 0; i < size; i++) {
                StarInfo info = starInfos.get(i);
                FilmListItem item = new FilmListItem();
                String imgS = info.getImgS();

                // posterWidth and posterHeight come from the initList call above, so the URL is
                // sized to the poster.
                String picUrl = CommonUiTools.processCompressImageUrl(imgS, posterWidth, posterHeight);

                mStarNames.add(info.getName());

                item.id = i;
                // The title is left empty because DrawItemCallback paints the name itself; the
                // StarInfo tag is what the click and draw callbacks receive.
                mStarCollectView.addItem("", picUrl, info);
            }
        } else {
            String imgS = "http://img.example/preview/internettv/prev/KsImg/56c456d0-40ff-41cb-90f3-6aa1b81e2057.jpg";
            int picWidth = posterWidth;
            int picHeight = posterHeight;
            mTotalStarNumber = totalFakeNumber;
            for (int i = 0; i < totalFakeNumber; i++) {
                StarInfo info = new StarInfo();
                info.setId("0000");
                FilmListItem item = new FilmListItem();
                item.id = i;
                String name = "";
                String picUrl = CommonUiTools.processCompressImageUrl(imgS, picWidth, picHeight);
                mStarCollectView.addItem(name, picUrl, info);
            }
        }
        // Redraws so onDraw re-evaluates the arrows for the new star count.
        invalidate();

    }

    /**
     * Each arrow is decoded only once and reused on later calls.
     */
    private void initBitmaps() {
        if (mRightArrowBitmap == null) {
            mRightArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star_collect_right_arrow);
        }

        if (mLeftArrowBitmap == null) {
            mLeftArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star_collect_left_arrow);
        }
    }

    /**
     * Releases the child list and drops the reference to it.
     */
    public void destroy() {
        if (mStarCollectView != null) {
            mStarCollectView.destroy();
            mStarCollectView = null;
        }
    }

    /**
     * The constructors set this view focusable, but this turns it off again so focus lands on the
     * inner list. A layout without a background skips onDraw unless told otherwise, and onDraw
     * draws the arrows.
     */
    private void initView() {
        setFocusable(false);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
    }

    /**
     * Paints and bitmaps are prepared first because onDraw and DrawItemCallback use them; the
     * child list and its listeners are built only on the first call while mStarCollectView is
     * null.
     */
    private void initList() {

        initPaint();

        initBitmaps();

        if (null == mDrawItemCallback) {
            mDrawItemCallback = new DrawItemCallback();
        }

        if (mEnableDebug) {
            initFakeData();
        }

        posterWidth = App.Operation(127);
        posterHeight = App.Operation(180);

        if (mStarCollectView == null) {
            // The override ignores the size and image name it is given and always loads the buffer
            // image at poster size.
            mStarCollectView = new FilmListView(mContext) {
                @Override
                public Bitmap loadBkgBitmap(int picWidth, int picHeight, String defaultImgName) {
                    return super.loadBkgBitmap(posterWidth, posterHeight, "variety_episode_buffer_pic.png");
                }
            };

            mStarCollectView.addFlags(FilmListView.FLAGS_HORIZONTAL_SCROLL);
            mStarCollectView.setViewGrid(500 * 2, 1);
            mStarCollectView.setDrawPlaceHolder(false);
            mStarCollectView.setOnDrawItemListener(mDrawItemCallback);
            mStarCollectView.setItemGrid(App.Operation(137 + 40), App.Operation(150 + 20), App.Operation(4)
                    , posterWidth, posterHeight);
            mStarCollectView.setItemPadding(App.Operation(1), App.Operation(0), App.Operation(1), App.Operation(0));
            mStarCollectView.setViewOffset(App.Operation(0), posterHeight + App.Operation(20));
            mStarCollectView.setId(R.id.film_list_view);
            mStarCollectView.setTextSize(App.Operation(21));
            mStarCollectView.setFocusable(true);
            mStarCollectView.setCursorAlwaysVisible(false);
            // Left and right focus targets point back at the list itself, so D-pad presses at
            // either end keep focus in it.
            mStarCollectView.setNextFocusLeftId(mStarCollectView.getId());
            mStarCollectView.setNextFocusRightId(mStarCollectView.getId());
            mStarCollectView.setFocusScalar(1.1f, 1.1f);
            // Clicks forward the item's tag, a StarInfo outside debug mode, to onPlayBillClick.
            mStarCollectView.setOnItemClickListener(new FilmListView.OnClickListener() {
                @Override
                public void onClick(int id, Object tag) {
                    if (mOnStarCollectClickListener != null) {
                        mOnStarCollectClickListener.onPlayBillClick(tag);
                    }
                }
            });

            // Each selection change stores the index and redraws, which is how the arrows follow
            // the cursor.
            mStarCollectView.setOnSelectionChangedListener(new FilmListView.OnSelectionChangedListener() {
                @Override
                public void onSelectionChanged(int selection, Object tag) {
                    Logger.i(TAG, "filmListView onSelectionChanged selection=" + selection);
                    mCurrentStarIndex = selection;
                    invalidate();
                }
            });

            if (XulRenderContext.getDefTypeFace() != null) {
                mStarCollectView.setTextTypeFace(XulRenderContext.getDefTypeFace());
            }

            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = App.Operation(20);
            lp.bottomMargin = App.Operation(40);
            this.addView(mStarCollectView, lp);
        }
    }

    public void setOnStarCollectClickListener(OnStarCollectClickListener listener) {
        mOnStarCollectClickListener = listener;
    }

    /**
     * Each paint is created once; mNamePaint is centred, so drawText x values are centre points.
     */
    private void initPaint() {

        if (mNamePaint == null) {
            mNamePaint = new TextPaint();
            mNamePaint.setAntiAlias(true);
            mNamePaint.setTextSize(App.Operation(18));
            mNamePaint.setFakeBoldText(true);
            mNamePaint.setTextAlign(Paint.Align.CENTER);
            mNamePaint.setShadowLayer(2.5f, 0.5f, 0.5f, Color.BLACK);
            mNamePaint.setColor(Color.WHITE);
        }

        if (mNameBgPaint == null) {
            mNameBgPaint = new Paint();
            mNameBgPaint.setAntiAlias(true);
            mNameBgPaint.setColor(POSTER_FOCUS_BG_COLOR);
            mNameBgPaint.setTextSize(App.Operation(16));
        }

        if (mArrowBgPaint == null) {
            mArrowBgPaint = new Paint();
            mArrowBgPaint.setAntiAlias(true);
        }
    }

    /**
     * Works recursively, dropping the last character until the measured width fits within
     * itemWidth minus 50, and appends "..." only if something was cut. The ellipsis itself is not
     * measured. Example: with itemWidth 127 the limit is 77 px, so a 90 px name is trimmed until
     * it is 77 px or less, then "..." is added.
     */
    private String getDrawText(String text, int itemWidth, boolean written) {
        String currentText = text;
        float textWidth = mNamePaint.measureText(currentText);
        if (textWidth > itemWidth - 50) {
            return getDrawText(text.substring(0, text.length() - 1), itemWidth, true);
        }
        currentText += written ? "..." : "";
        return currentText;
    }

    /**
     * The child gets keys first, and only unconsumed keys are handled here, and only while this
     * view is visible. Up and down are consumed so focus does not leave the row. Back calls
     * restoreDetailedPage and is consumed even when no listener is set.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = super.dispatchKeyEvent(event);
        if (!result) {
            if (getVisibility() == VISIBLE) {
                if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode() || KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
                    result = true;
                } else if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    if (mPageSwitchListener != null) {
                        mPageSwitchListener.restoreDetailedPage();
                    }
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Arrow positions come from the display size, not this view's bounds. Both bitmaps are always
     * drawn, and alpha 0 hides them. Example: with 10 stars, index 0 shows only the right arrow,
     * index 9 shows only the left, and index 4 shows both.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        int xPos = screenWidth - App.Operation(40);
        int yPos = screenHeight / 2 - App.Operation(56);
        int xPosLeft = App.Operation(5);
        int yPosLeft = yPos;

        Logger.i(TAG, "screenWidth=" + screenWidth + " screenHeight=" + screenHeight);
        Logger.i(TAG, "xPos=" + xPos + " yPos=" + yPos);
        Logger.i(TAG, "mTotalStarNumber=" + mTotalStarNumber + " mCurrentStarIndex=" + mCurrentStarIndex);
        if (mTotalStarNumber > TOTAL_STAR_POSTER_NUMBER_PER_PAGE) {
            if ((mTotalStarNumber - 1) != mCurrentStarIndex) {
                mArrowBgPaint.setAlpha(255);
                canvas.drawBitmap(mRightArrowBitmap, xPos, yPos, mArrowBgPaint);
            } else {
                mArrowBgPaint.setAlpha(0);
                canvas.drawBitmap(mRightArrowBitmap, xPos, yPos, mArrowBgPaint);
            }
            if (0 != mCurrentStarIndex) {
                mArrowBgPaint.setAlpha(255);
                canvas.drawBitmap(mLeftArrowBitmap, xPosLeft, yPosLeft, mArrowBgPaint);
            } else {
                mArrowBgPaint.setAlpha(0);
                canvas.drawBitmap(mLeftArrowBitmap, xPosLeft, yPosLeft, mArrowBgPaint);
            }
        } else {
            mArrowBgPaint.setAlpha(0);
            canvas.drawBitmap(mRightArrowBitmap, xPos, yPos, mArrowBgPaint);
            canvas.drawBitmap(mLeftArrowBitmap, xPosLeft, yPosLeft, mArrowBgPaint);
        }
    }

    /**
     * Paints a darkened name band over each poster in the list.
     */
    private class DrawItemCallback implements FilmListView.OnDrawItemListener {

        float[] _textWidthBuf = new float[32];
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF tmpRcF = new RectF();
        float roundRadius = App.Operation(5);
        float selectBorderSize = App.Operation(4);

        private DrawItemCallback() {
            borderPaint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public void onDrawItem(int idx, Object tag, Canvas canvas, Rect rcItem, Rect rcPic,
                               FilmListView.ListViewDrawingPhase drawingPhase) {
            // Acting only in the post-draw phase puts the band and text on top of the poster
            // image.
            if (FilmListView.ListViewDrawingPhase.ITEM_POST_DRAW_PHASE.equals(drawingPhase)) {
                Logger.i(TAG, "ITEM_POST_DRAW_PHASE current index=" + idx);
                String text = "";
                if (!mEnableDebug) {
                    StarInfo starInfo = (StarInfo) tag;
                    if (starInfo != null && rcPic != null) {
                        Logger.i(TAG, "starInfo=" + starInfo.toString());
                        text = starInfo.getName();
                    }

                } else {
                    // Debug mode ignores the tag and takes the name by item position.
                    text = names.get(idx);
                }
                // The clip keeps only the bottom band, Operation(36) tall, of a rounded rect the
                // full size of the poster. As a result only the bottom corners appear rounded and
                // match the poster.
                int currentTop = rcPic.bottom - App.Operation(36);
                mNameBgPaint.setColor(POSTER_FOCUS_BG_COLOR);
                tmpRcF.set(rcPic);
                canvas.save();
                canvas.clipRect(rcPic.left, currentTop, rcPic.right, rcPic.bottom);
                canvas.drawRoundRect(tmpRcF, roundRadius, roundRadius, mNameBgPaint);
                canvas.restore();
                // The name is truncated against the poster width so that it fits inside the band.
                text = getDrawText(text, rcPic.width(), false);
                rcPic.centerX();
                int cX = rcPic.left + rcPic.width() / 2;
                // Baseline Operation(10) above the poster bottom, centred horizontally because the
                // paint aligns text to the centre.
                int cY = rcPic.bottom - App.Operation(10);
                canvas.drawText(text, cX, cY, mNamePaint);
            }
        }
    }

    /**
     * Receives the tag of the clicked item, which is the StarInfo supplied to
     * setStarCollectPageInfo outside debug mode.
     */
    public interface OnStarCollectClickListener {
        void onPlayBillClick(Object tag);
    }
}
