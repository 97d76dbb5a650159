/*
 * Draws a seven-poster banner for a remote-driven screen: one large poster on the left and six
 * small ones in a three-by-two grid to its right, plus a shadow, wire lines and a focus border.
 * initViews builds the layout rects on construction and again on every attach. setPlayBill fills a
 * slot and fixes its crop, and onDraw paints each poster from srcRect into dstRect.
 * startInAnimation grows dstRect from a shrunk, shifted start layout to the full layout. Key and
 * touch input move the selected slot, ask the IFlipListener to change page at the grid edges, or
 * report the slot to ItemChageListener, while a Handler loop flips pages every eight seconds when
 * auto play is on.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dalnorix.OTTTV;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;

/**
 * Acts as its own touch listener, which initViews registers. The selected slot lives in selected,
 * which may hold the negative codes CHANGE_FOCUS, PREVIOUS_PAGE and NEXT_PAGE between keyOperation
 * and the page handling in onKeyDown.
 */
public class MainPageBanner extends View implements View.OnTouchListener {


    /**
     * What code for the auto play message. mHandler2 treats every message it gets the same way,
     * and both setmAutoPlay and onDetachedFromWindow remove pending messages by this code.
     */
    private static final int MSG_AUTO_CHANGE = 0x555;
    /**
     * 上方
     */
    public static final int ORIENTATION_UP = 0;

    /**
     * 下方
     */
    public static final int ORIENTATION_DOWN = 1;
    /**
     * 左方
     */
    public static final int ORIENTATION_LEFT = 2;

    /**
     * 右方
     */
    public static final int ORIENTATION_RIGHT = 3;

    /**
     * 海报最大个数
     */
    public static final int MAX_POSTER_COUNT = 7;

    /**
     * Slot indices into every per-slot array. Slot 0 is the large poster. The small grid runs,
     * left to right, TOP_1, TOP_2, TOP_3 over BOTTOM_1, BOTTOM_2, BOTTOM_3, so the right-most
     * column holds indices 2 and 1.
     */
    public static final int PLAYBILL_LEFT = 0;
    public static final int PLAYBILL_RIGHT_BOTTOM_3 = 1;
    public static final int PLAYBILL_RIGHT_TOP_3 = 2;
    public static final int PLAYBILL_RIGHT_BOTTOM_2 = 3;
    public static final int PLAYBILL_RIGHT_TOP_2 = 4;
    public static final int PLAYBILL_RIGHT_BOTTOM_1 = 5;
    public static final int PLAYBILL_RIGHT_TOP_1 = 6;
    private static final String TAG = "Banner";

    public Matrix[] mMatrix = new Matrix[MAX_POSTER_COUNT];
    private Bitmap mShadow;
    private Bitmap bigSelectedBoder;
    private Bitmap smallSelectedBoder;
    private Bitmap bannerBillShadow;
    private Bitmap bigHighLight;
    private Bitmap smallHighLight;
    /**
     * Poster per slot; a null or recycled entry makes onDraw paint the default logo instead.
     */
    private Bitmap[] mPlayBill = new Bitmap[MAX_POSTER_COUNT];
    /**
     * Stays -1 until focus is first gained, when onFocusChanged sets it to 0.
     */
    private int selected = -1;
    public String[] name = new String[MAX_POSTER_COUNT];
    /**
     * Where each slot is painted now. initViews points it at the maxRect array itself, and each
     * animation frame swaps in a new array.
     */
    private RectF[] dstRect = new RectF[MAX_POSTER_COUNT];
    /**
     * Crop taken from each poster bitmap, anchored at its top-left corner; setPlayBill sets its
     * size.
     */
    private Rect[] srcRect = new Rect[MAX_POSTER_COUNT];
    private RectF maxShadowRect;
    private RectF startShadowRect;
    /**
     * Full-size layout per slot, in view pixels; onTouch hit-tests against it even during the
     * animation.
     */
    private RectF[] maxRect = new RectF[MAX_POSTER_COUNT];
    /**
     * Animation start layout: maxRect scaled by scale and shifted right and down.
     */
    private RectF[] startRect = new RectF[MAX_POSTER_COUNT];
    private Rect srcShadowRect;
    private RectF dstShadowRect;
    private RectF billShadowRect = new RectF();
    private Rect billShadowsrcRect = new Rect();
    private Paint paint = new Paint();
    private Paint bgPaint = new Paint();
    RectF tmpDstRect = new RectF();
    private int bigWidth, bigHeight;
    private Rect bigSelectSrcrect = new Rect();
    private int smallWidth, smallHeight;
    private Rect smallSelectSrcrect = new Rect();
    private Bitmap defaultLogo;
    private Rect bounds = new Rect();
    /**
     * Vertical gap between the two small rows; leftMarign is the horizontal gap after the big
     * poster and between columns.
     */
    private int topMarign = App.OperationHeight(6);
    private int leftMarign = App.OperationHeight(18);
    /**
     * Start size of the entrance animation as a fraction of the full layout; startRect is derived
     * from it, and the animation grows from it to 1.
     */
    private float scale = 0.39f;
    private Paint textPaint = new Paint();
    private Rect defaultLogoSrc = new Rect();
    /**
     * Read by onKeyDown and onDraw: keys act on the grid and the border is drawn only while this
     * is true.
     */
    private boolean myFocus = false;
    private Context mContext;
    /**
     * Runs the entrance animation frames; mHandler2 runs the auto play timer.
     */
    protected Handler mHandler = new Handler();
    private boolean mAutoPlay = false;
    private Bitmap defaultSmallLogo;
    private Rect defaultSmallLogoSrc = new Rect();
    /**
     * drawLine gives each slot lineCount * 4 floats, so each slot owns a block of 48 floats.
     */
    private final int lineCount = 12;
    private boolean isAnimation = false;
    private ItemChageListener itemChageListener;
    /**
     * Slot sizes read by initViews; setScreenSize refreshes them, and the change takes effect on
     * the next initViews run.
     */
    public static int BIG_POSTER_WIDTH = App.Operation(574.0f);
    public static int BIG_POSTER_HEIGHT = App.Operation(356.0f);
    public static int SMALL_POSTER_WIDTH = App.Operation(173.0f);
    public static int SMALL_POSTER_HEIGHT = App.Operation(173.0f);
    private IFlipListener mFlipListener = null;
    /**
     * Negative results of keyOperation: -1 hands the key back to the default handling, while -2
     * and -3 ask the flip listener to change page.
     */
    private static final int CHANGE_FOCUS = -1;
    private static final int PREVIOUS_PAGE = -2;
    private static final int NEXT_PAGE = -3;
    /**
     * Auto play period in milliseconds.
     */
    private final int ANI_TIME_OUT = 8000;
    /**
     * Each message flips to the next page with the delay flag set, then schedules another one. The
     * loop therefore repeats every 8000 ms until setmAutoPlay(false) or detaching removes the
     * pending message.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mFlipListener != null) {
                mFlipListener.flipNextPage(true);
            }
            sendEmptyMessageDelayed(MSG_AUTO_CHANGE, ANI_TIME_OUT);
        }
    };

    public MainPageBanner(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public MainPageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    /**
     * Unlike the other two constructors, this one does not run initViews, so the layout is first
     * built in onAttachedToWindow.
     */
    public MainPageBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Returns the live array rather than a copy; writing through it skips the crop that
     * setPlayBill computes.
     */
    public Bitmap[] getPlayBill() {
        return mPlayBill;
    }

    /**
     * pos must be 0..6. A null bitmap leaves the slot unchanged.
     */
    public synchronized void setPlayBill(Bitmap playBill, int pos) {
        if (playBill != null) {
            mPlayBill[pos] = playBill;

            // The crop factor is the smaller of the two bitmap-to-slot ratios, so the crop keeps
            // the slot's aspect ratio and fits inside the bitmap. maxRect must already be built.
            // Example: a 574 by 356 slot and a 1148 by 600 bitmap give ratios 2.0 and about 1.685,
            // so the crop is about 967 by 600, taken from the top-left corner.
            float scale = Math.min((mPlayBill[pos].getWidth()) / maxRect[pos]
                    .width(), (mPlayBill[pos].getHeight()) / maxRect[pos]
                    .height());

            srcRect[pos].right = (int) (((maxRect[pos].width()) * scale));
            srcRect[pos].bottom = (int) (((maxRect[pos].height()) * scale));
        }

    }

    public boolean isAnimation() {
        return isAnimation;
    }

    /**
     * Clears every poster and name and resets each crop to the full slot size, so onDraw shows the
     * default logos. Sizes are read again from App, but maxRect and startRect keep the layout from
     * the last initViews run.
     */
    public void resetBannerData() {
        bigWidth = App.Operation(574.0f);
        bigHeight = App.Operation(356.0f);
        smallWidth = App.Operation(173.0f);
        smallHeight = App.Operation(173.0f);
        topMarign = App.OperationHeight(6);
        leftMarign = App.OperationHeight(18);
        for (int i = 0; i < MAX_POSTER_COUNT; i++) {
            mPlayBill[i] = null;
            name[i] = null;
            if (i == 0) {
                srcRect[i] = new Rect(0, 0, bigWidth, bigHeight);
            } else {
                srcRect[i] = new Rect(0, 0, smallWidth, smallHeight);
            }
        }
    }

    /**
     * 设置选中
     *
     * @param id
     */
    public void setSelected(int id) {
        // Callers keep id within -1..6, because onDraw indexes dstRect with any non-negative value
        // while the view is focused.
        selected = id;
        invalidate();
    }

    public int getSelected() {
        return selected;
    }

    /**
     * Recomputes the static slot sizes; an existing view picks them up only when initViews runs
     * again, on attach.
     */
    public static void setScreenSize() {
        BIG_POSTER_WIDTH = App.Operation(574.0f);
        BIG_POSTER_HEIGHT = App.Operation(356.0f);
        SMALL_POSTER_WIDTH = App.Operation(173.0f);
        SMALL_POSTER_HEIGHT = App.Operation(173.0f);
    }

    /**
     * Receives the slot index on Enter or centre and on touch down.
     */
    public interface ItemChageListener {
        void itemChange(int index);
    }

    /**
     * Asked to change page at the grid edges; flipNextPage gets true from the auto play timer and
     * false from the D-pad.
     */
    public interface IFlipListener {
        void flipNextPage(boolean isDalay);

        void flipPreviousPage();
    }

    public void setItemChageListener(ItemChageListener itemChageListener) {
        this.itemChageListener = itemChageListener;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Gaining focus defaults the selection to the big poster, stops auto play and cancels any
        // pending flip. Losing focus keeps the selection but hides the border.
        if (gainFocus) {
            if (selected < 0) {
                selected = 0;
            }
            if (!myFocus) {
                setSelected(selected);
            }
            myFocus = true;
            setmAutoPlay(false);
        } else {
            myFocus = false;
        }
        invalidate();
    }

    public boolean ismAutoPlay() {
        return mAutoPlay;
    }

    /**
     * Always drops the pending message first, so repeated calls never leave two timers queued; the
     * first flip comes ANI_TIME_OUT after the call.
     */
    public void setmAutoPlay(boolean mAutoPlay) {
        mHandler2.removeMessages(MSG_AUTO_CHANGE);
        if (mAutoPlay) {
            mHandler2.sendEmptyMessageDelayed(MSG_AUTO_CHANGE, ANI_TIME_OUT);
        }
        this.mAutoPlay = mAutoPlay;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (myFocus) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // The result may be -1, -2 or -3; those codes are resolved after the
                        // switch.
                        selected = keyOperation(keyCode);
                        break;
                    // Digit keys jump to slots in reading order: the big poster first, then the
                    // top row, then the bottom row, each left to right. So 1 gives slot 0, 2 gives
                    // 6, 4 gives 2, 5 gives 5 and 7 gives 1.
                    case KeyEvent.KEYCODE_1:
                        selected = PLAYBILL_LEFT;
                        break;
                    case KeyEvent.KEYCODE_2:
                        selected = PLAYBILL_RIGHT_TOP_1;
                        break;
                    case KeyEvent.KEYCODE_3:
                        selected = PLAYBILL_RIGHT_TOP_2;
                        break;
                    case KeyEvent.KEYCODE_4:
                        selected = PLAYBILL_RIGHT_TOP_3;
                        break;
                    case KeyEvent.KEYCODE_5:
                        selected = PLAYBILL_RIGHT_BOTTOM_1;
                        break;
                    case KeyEvent.KEYCODE_6:
                        selected = PLAYBILL_RIGHT_BOTTOM_2;
                        break;
                    case KeyEvent.KEYCODE_7:
                        selected = PLAYBILL_RIGHT_BOTTOM_3;
                        break;
                    // With a listener, a valid selection is reported and the key consumed at once,
                    // while a negative selection is set to 0. Without a listener the key only
                    // triggers a redraw.
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        if (itemChageListener != null) {
                            if (selected >= 0) {
                                itemChageListener.itemChange(selected);
                                return true;
                            } else {
                                selected = 0;
                            }
                        }
                        break;
                    default:
                        return super.onKeyDown(keyCode, event);
                }
            }
            // With a listener, -2 goes to the previous page and moves the selection to slot 1, the
            // bottom-right grid cell, and -3 goes to the next page and moves it to slot 0. Without
            // a listener the negative code stays, so no border is drawn, and the next D-pad key
            // falls to keyOperation's default case and returns -1.
            if (selected != CHANGE_FOCUS && selected < 0) {
                if (selected == PREVIOUS_PAGE && mFlipListener != null) {
                    mFlipListener.flipPreviousPage();
                    selected = 1;
                }
                if (selected == NEXT_PAGE && mFlipListener != null) {
                    mFlipListener.flipNextPage(false);
                    selected = 0;
                }
            } else if (selected == CHANGE_FOCUS) {
                return super.onKeyDown(keyCode, event);
            }
            invalidate();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * home页的方向键判断
     *
     * @param keyCode
     * @return
     */
    private int keyOperation(int keyCode) {
        // Maps the current slot and a direction to the next slot, where -1 means the move leaves
        // the banner. Left from the big poster and right from the right-most column become page
        // flips. Down from the bottom row or from the big poster returns -1. Example: from slot 6,
        // the top cell next to the big poster, Right gives 4 and Down gives 5.
        int selectedPos = -1;
        switch (selected) {
            case PLAYBILL_LEFT://0
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        selectedPos = PLAYBILL_RIGHT_TOP_1;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        selectedPos = PREVIOUS_PAGE;
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // With OTTTV.Debug set, Up leaves the banner; otherwise the selection
                        // stays on the same slot.
                        selectedPos = OTTTV.Debug ? -1 : PLAYBILL_LEFT;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        break;
                    default:
                        break;
                }
                break;
            case PLAYBILL_RIGHT_BOTTOM_3: //1
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        selectedPos = NEXT_PAGE;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        selectedPos = PLAYBILL_RIGHT_BOTTOM_2;
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        selectedPos = PLAYBILL_RIGHT_TOP_3;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        break;
                    default:
                        break;
                }
                break;
            case PLAYBILL_RIGHT_TOP_3: //2
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        selectedPos = NEXT_PAGE;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        selectedPos = PLAYBILL_RIGHT_TOP_2;
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        selectedPos = OTTTV.Debug ? -1 : PLAYBILL_RIGHT_TOP_3;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        selectedPos = PLAYBILL_RIGHT_BOTTOM_3;
                        break;
                    default:
                        break;
                }
                break;
            case PLAYBILL_RIGHT_BOTTOM_2: //3
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        selectedPos = PLAYBILL_RIGHT_BOTTOM_3;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        selectedPos = PLAYBILL_RIGHT_BOTTOM_1;
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        selectedPos = PLAYBILL_RIGHT_TOP_2;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        break;
                    default:
                        break;
                }
                break;
            case PLAYBILL_RIGHT_TOP_2: //4
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        selectedPos = PLAYBILL_RIGHT_TOP_3;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        selectedPos = PLAYBILL_RIGHT_TOP_1;
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        selectedPos = OTTTV.Debug ? -1 : PLAYBILL_RIGHT_TOP_2;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        selectedPos = PLAYBILL_RIGHT_BOTTOM_2;
                        break;
                    default:
                        break;
                }
                break;
            case PLAYBILL_RIGHT_BOTTOM_1: //5
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        selectedPos = PLAYBILL_RIGHT_BOTTOM_2;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        selectedPos = PLAYBILL_LEFT;
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        selectedPos = PLAYBILL_RIGHT_TOP_1;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        break;
                    default:
                        break;
                }
                break;
            case PLAYBILL_RIGHT_TOP_1: //6
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        selectedPos = PLAYBILL_RIGHT_TOP_2;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        selectedPos = PLAYBILL_LEFT;
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        selectedPos = OTTTV.Debug ? -1 : PLAYBILL_RIGHT_TOP_1;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        selectedPos = PLAYBILL_RIGHT_BOTTOM_1;
                        break;
                    default:
                        break;
                }
                break;
            // A negative selection maps every direction to -1.
            default:
                break;
        }
        return selectedPos;
    }

    /**
     * Loads bitmaps from BitmapCache and builds the full-size layout (maxRect) and the animation
     * start layout (startRect). Runs from two constructors and again on every attach. Each run
     * replaces srcRect and dstRect with slot-sized rects. The cached images sized below must be
     * non-null, or getWidth throws.
     */
    private void initViews() {
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(0xffc6c6c6);
        paint.setAntiAlias(true);

        // Default posters for empty slots. Each one's whole size becomes its crop, so it is
        // stretched into the slot.
        defaultLogo = BitmapCache.getInstance(mContext).getBitmapFromCache("dahaibao.png");
        defaultLogoSrc.right = defaultLogo.getWidth();
        defaultLogoSrc.bottom = defaultLogo.getHeight();
        Logger.i("MainPageBanner", defaultLogo + "," + defaultLogoSrc);
        defaultSmallLogo = BitmapCache.getInstance(mContext).getBitmapFromCache("xiaohaibao.png");
        defaultSmallLogoSrc.right = defaultSmallLogo.getWidth();
        defaultSmallLogoSrc.bottom = defaultSmallLogo.getHeight();

        Logger.i("MainPageBanner", defaultSmallLogo + "," + defaultSmallLogoSrc);
        bigSelectedBoder = BitmapCache.getInstance(mContext).getBitmapFromCache("bigSelected.png");
        smallSelectedBoder = BitmapCache.getInstance(mContext).getBitmapFromCache("smallSelected.png");
        /****
         * 阴影
         */
        mShadow = BitmapCache.getInstance(mContext).getBitmapFromCache("shouyeshadow.png");
        /***
         * 轮播角标阴影
         */
        bannerBillShadow = BitmapCache.getInstance(mContext).getBitmapFromCache("banner_bill_shadow.png");
        billShadowsrcRect.right = bannerBillShadow.getWidth();
        billShadowsrcRect.bottom = bannerBillShadow.getHeight();

        /**
         * 高亮
         */
        bigHighLight = BitmapCache.getInstance(mContext).getBitmapFromCache("highBigBill.png");
        smallHighLight = BitmapCache.getInstance(mContext).getBitmapFromCache("highSmallBill.png");

        /*
        设置文字的字体大小颜色
         */
        textPaint.setTextSize(App.OperationHeight(26));
        textPaint.setColor(0xffdddddd);
        textPaint.setAntiAlias(true);

        // The shadow rect uses fixed App-scaled numbers rather than slot sizes. maxShadowRect is
        // the same object, and because dscaleShadow always returns new rects, it keeps the
        // full-size value.
        srcShadowRect = new Rect(0, 0, mShadow.getWidth(), mShadow.getHeight());
        dstShadowRect = new RectF(App.Operation(-9.0f), App.Operation(294.0f), App.Operation(1170.0f), App.Operation(390.0f));
        maxShadowRect = dstShadowRect;

        // 大海报位置
        bigWidth = BIG_POSTER_WIDTH;
        bigHeight = BIG_POSTER_HEIGHT;
        // Resetting srcRect to the slot size drops crops from earlier setPlayBill calls;
        // onAttachedToWindow computes them again right after.
        srcRect[0] = new Rect(0, 0, bigWidth, bigHeight);
        bigSelectSrcrect.right = bigWidth;
        bigSelectSrcrect.bottom = bigHeight;
        maxRect[0] = new RectF(0, 0, bigWidth, bigHeight);

        //小海报位置
        smallWidth = SMALL_POSTER_WIDTH;
        smallHeight = SMALL_POSTER_HEIGHT;
        for (int i = 1; i < MAX_POSTER_COUNT; i++) {
            srcRect[i] = new Rect(0, 0, smallWidth, smallHeight);
        }
        smallSelectSrcrect.right = smallWidth;
        smallSelectSrcrect.bottom = smallHeight;

        // Columns start after the big poster plus a gap and repeat every gap plus small width; the
        // bottom row sits one small height plus topMarign down. With a 574 big width, 173 small
        // width and 18 gap, the columns start at 592, 783 and 974 and the last ends at 1147. With
        // a row gap of 6, the bottom row spans 179 to 352.
        int maxSmallBillWidth = smallWidth;
        int maxSmallBillHeight = smallHeight;
        maxRect[PLAYBILL_RIGHT_TOP_1] = new RectF(leftMarign + maxRect[0].right, 0, leftMarign + maxSmallBillWidth + maxRect[0].right, maxSmallBillHeight);
        maxRect[PLAYBILL_RIGHT_TOP_2] = new RectF((leftMarign + maxSmallBillWidth) * 1 + leftMarign + maxRect[0].right, 0, (leftMarign + maxSmallBillWidth) * 1 + maxSmallBillWidth + leftMarign + maxRect[0].right, maxSmallBillHeight);
        maxRect[PLAYBILL_RIGHT_TOP_3] = new RectF((leftMarign + maxSmallBillWidth) * 2 + leftMarign + maxRect[0].right, 0, (leftMarign + maxSmallBillWidth) * 2 + maxSmallBillWidth + leftMarign + maxRect[0].right, maxSmallBillHeight);

        maxRect[PLAYBILL_RIGHT_BOTTOM_1] = new RectF(leftMarign + maxRect[0].right, topMarign + maxSmallBillHeight, leftMarign + maxSmallBillWidth + maxRect[0].right, topMarign + maxSmallBillHeight + maxSmallBillHeight);
        maxRect[PLAYBILL_RIGHT_BOTTOM_2] = new RectF((leftMarign + maxSmallBillWidth) * 1 + leftMarign + maxRect[0].right, topMarign + maxSmallBillHeight, (leftMarign + maxSmallBillWidth) * 1 + maxSmallBillWidth + leftMarign + maxRect[0].right, topMarign + maxSmallBillHeight + maxSmallBillHeight);
        maxRect[PLAYBILL_RIGHT_BOTTOM_3] = new RectF((leftMarign + maxSmallBillWidth) * 2 + leftMarign + maxRect[0].right, topMarign + maxSmallBillHeight, (leftMarign + maxSmallBillWidth) * 2 + maxSmallBillWidth + leftMarign + maxRect[0].right, topMarign + maxSmallBillHeight + maxSmallBillHeight);


        // Each full rect is scaled about the view origin by 0.39, then moved 417 right and 86 down
        // in App height units. Taking those units as plain pixels, slot 0 at 0,0,574,356 starts at
        // about 417,86 to 641,225.
        for (int i = 0; i < MAX_POSTER_COUNT; i++) {
            startRect[i] = scaleRect(maxRect[i], scale);
            startRect[i].top += App.OperationHeight(86);
            startRect[i].left += App.OperationHeight(417);
            startRect[i].bottom += App.OperationHeight(86);
            startRect[i].right += App.OperationHeight(417);
        }
        // The shadow gets the same scale and shift, so it moves with the posters.
        startShadowRect = scaleRect(maxShadowRect, scale);
        startShadowRect.top += App.OperationHeight(86);
        startShadowRect.left += App.OperationHeight(417);
        startShadowRect.bottom += App.OperationHeight(86);
        startShadowRect.right += App.OperationHeight(417);

        // Aliases the maxRect array until the first animation frame replaces it; before then,
        // writing into dstRect elements changes maxRect too.
        dstRect = maxRect;
        setOnTouchListener(this);
    }

    /**
     * Scales all four edges, so the rect moves toward the origin as well as shrinking.
     */
    private RectF scaleRect(RectF srcRect, float scale) {
        return new RectF(srcRect.left * scale, srcRect.top * scale, srcRect.right * scale, srcRect.bottom * scale);
    }

    /**
     * Each slot gets size maxRect times scale, and its top-left moves from startRect to maxRect in
     * proportion to how much the size has grown. At scale 0.39 the result equals startRect, and at
     * 1 it equals maxRect. The divisor is 0.61 of the slot size, so it is nonzero for any
     * non-empty slot. Example: at scale 0.695, slot 0's left is about 208.5, halfway between 417
     * and 0.
     */
    private RectF[] scaleRect(RectF[] srcRect, float scale) {
        RectF[] dstRect = new RectF[srcRect.length];
        for (int i = 0; i < srcRect.length; i++) {
            float maxWidth = maxRect[i].right - maxRect[i].left;
            float maxHight = maxRect[i].bottom - maxRect[i].top;
            float startWidth = startRect[i].right - startRect[i].left;
            float startHight = startRect[i].bottom - startRect[i].top;
            // 计算图片矩形框左上角位置相对移动比例
            float leftRatio = (maxRect[i].left - startRect[i].left) / (maxWidth - startWidth);
            float topRatio = (maxRect[i].top - startRect[i].top) / (maxHight - startHight);
            // 计算当前图片长宽
            float resultWidth = maxWidth * scale;
            float resultHight = maxHight * scale;
            // 根据比例计算当前坐标
            float resultDisX = (resultWidth - startWidth);
            float resultDisY = (resultHight - startHight);
            float resultLeft = startRect[i].left + resultDisX * leftRatio;
            float resultTop = startRect[i].top + resultDisY * topRatio;
            dstRect[i] = new RectF(resultLeft, resultTop, resultLeft + resultWidth, resultTop + resultHight);
        }
        return dstRect;
    }

    /**
     * Draws wire lines for the fly-in: four from each startRect corner to the matching corner of
     * the current rect, and four tracing startRect's outline. The segments are packed as
     * x0,y0,x1,y1 so a single drawLines call paints them all. onDraw calls this on every draw, so
     * the lines remain after the animation ends.
     */
    private void drawLine(RectF[] dscRect, Canvas canvas) {
        float[] pts = new float[dscRect.length * lineCount * 4];
        for (int i = 0; i < dscRect.length; i++) {
            pts[i * 4 * lineCount + 0] = startRect[i].left;
            pts[i * 4 * lineCount + 1] = startRect[i].top;
            pts[i * 4 * lineCount + 2] = dscRect[i].left;
            pts[i * 4 * lineCount + 3] = dscRect[i].top;

            pts[i * 4 * lineCount + 4] = startRect[i].right;
            pts[i * 4 * lineCount + 5] = startRect[i].top;
            pts[i * 4 * lineCount + 6] = dscRect[i].right;
            pts[i * 4 * lineCount + 7] = dscRect[i].top;

            pts[i * 4 * lineCount + 8] = startRect[i].right;
            pts[i * 4 * lineCount + 9] = startRect[i].bottom;
            // Both bottom ends are pulled one pixel inside the current rect.
            pts[i * 4 * lineCount + 10] = dscRect[i].right - 1;
            pts[i * 4 * lineCount + 11] = dscRect[i].bottom - 1;

            pts[i * 4 * lineCount + 12] = startRect[i].left;
            pts[i * 4 * lineCount + 13] = startRect[i].bottom;
            pts[i * 4 * lineCount + 14] = dscRect[i].left + 1;
            pts[i * 4 * lineCount + 15] = dscRect[i].bottom - 1;

            pts[i * 4 * lineCount + 16] = startRect[i].left;
            pts[i * 4 * lineCount + 17] = startRect[i].top;
            pts[i * 4 * lineCount + 18] = startRect[i].right;
            pts[i * 4 * lineCount + 19] = startRect[i].top;

            pts[i * 4 * lineCount + 20] = startRect[i].left;
            pts[i * 4 * lineCount + 21] = startRect[i].bottom;
            pts[i * 4 * lineCount + 22] = startRect[i].right;
            pts[i * 4 * lineCount + 23] = startRect[i].bottom;

            pts[i * 4 * lineCount + 24] = startRect[i].left;
            pts[i * 4 * lineCount + 25] = startRect[i].top;
            pts[i * 4 * lineCount + 26] = startRect[i].left;
            pts[i * 4 * lineCount + 27] = startRect[i].bottom;

            pts[i * 4 * lineCount + 28] = startRect[i].right;
            pts[i * 4 * lineCount + 29] = startRect[i].top;
            pts[i * 4 * lineCount + 30] = startRect[i].right;
            pts[i * 4 * lineCount + 31] = startRect[i].bottom;
        }
        Paint p = new Paint();
        p.setColor(0xfff7f7f7);
        p.setStrokeWidth(App.OperationHeight(2));
        p.setAntiAlias(true);
        canvas.drawLines(pts, p);
    }

    /**
     * Applies the same interpolation as the array scaleRect to the shadow, between startShadowRect
     * and maxShadowRect.
     */
    public RectF dscaleShadow(float scale) {
        float maxWidth = maxShadowRect.right - maxShadowRect.left;
        float maxHight = maxShadowRect.bottom - maxShadowRect.top;
        float startWidth = startShadowRect.right - startShadowRect.left;
        float startHight = startShadowRect.bottom - startShadowRect.top;
        // 计算图片矩形框左上角位置相对移动比例
        float leftRatio = (maxShadowRect.left - startShadowRect.left) / (maxWidth - startWidth);
        float topRatio = (maxShadowRect.top - startShadowRect.top) / (maxHight - startHight);
        // 计算当前图片长宽
        float resultWidth = maxWidth * scale;
        float resultHight = maxHight * scale;
        // 根据比例计算当前坐标
        float resultDisX = (resultWidth - startWidth);
        float resultDisY = (resultHight - startHight);
        float resultLeft = startShadowRect.left + resultDisX * leftRatio;
        float resultTop = startShadowRect.top + resultDisY * topRatio;
        RectF dstRect = new RectF(resultLeft, resultTop, resultLeft + resultWidth, resultTop + resultHight);

        return dstRect;
    }

    /**
     * Grows the layout from scale to full size over 300 ms, or 600 ms when DeviceInfo.isBDYB(), by
     * reposting one Runnable on mHandler until the time is up. isAnimation hides the focus border
     * meanwhile.
     */
    public void startInAnimation() {
        isAnimation = true;
        float tmpMs = 300;
        if (DeviceInfo.isBDYB()) {
            tmpMs = 600;
        }
        final float durationMs = tmpMs;
        final float incrementPerMs = (1.0f - scale) / durationMs;
        // Backdating the start by 100 ms puts the first frame 100 ms in. With 300 ms the first
        // scale is 0.39 + 0.61 / 300 * 100, about 0.593.
        final long startTime = System.currentTimeMillis() - 100;
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                long now = System.currentTimeMillis();

                // Elapsed time is clamped to the duration, so the last frame lands on scale 1
                // within float error, and the clamps below cut any overshoot.
                float currentMs = Math.min(durationMs, now - startTime);
                float target = scale + incrementPerMs * currentMs;
                dstRect = scaleRect(maxRect, (target > 1.0f ? 1.0f : target));
                // The text size grows with the posters, from 0.39 to 1 times its full size.
                textPaint.setTextSize((target > 1.0f ? 1.0f : target) * App.OperationHeight(26));
                dstShadowRect = dscaleShadow((target > 1.0f ? 1.0f : target));
                invalidate();
                // Makes the view visible on the first frame, so a hidden banner appears already
                // shrunk rather than at full size.
                if (getVisibility() != View.VISIBLE) {
                    setVisibility(View.VISIBLE);
                }
                // At the end the banner takes focus unless auto play is on; taking focus would
                // turn auto play off through onFocusChanged.
                if (currentMs < durationMs) {
                    mHandler.post(this);
                } else {
                    isAnimation = false;
                    if (!mAutoPlay) {
                        Logger.i("MainPageBanner", "PageBanner.requestFocus");
                        requestFocus();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the layout on each attach, which also resets dstRect to the full-size rects and
     * undoes any in-progress animation state. The crops of posters already set are computed again,
     * and auto play, if on, is scheduled again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initViews();
        // Reapplies each stored poster to the new srcRect; setPlayBill skips null slots.
        for (int i = 0; i < MAX_POSTER_COUNT; i++) {
            setPlayBill(mPlayBill[i], i);
        }
        // Reschedules the timer if auto play was on, since onDetachedFromWindow removed it.
        setmAutoPlay(mAutoPlay);
    }

    /**
     * Pending flips end with the window, so a destroyed screen holds no timer.
     */
    @Override
    protected void onDetachedFromWindow() {
        mHandler2.removeMessages(MSG_AUTO_CHANGE);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paints in layers, each later one on top: the shadow, the wire lines, the posters, then
        // the selection border.
        paint.setAntiAlias(true);
        paint.setDither(true);
        /**画阴影**/
        canvas.drawBitmap(mShadow, srcShadowRect, dstShadowRect, paint);
        /**画线框**/
        drawLine(dstRect, canvas);
        /**画海报**/
        for (int i = 0; i < MAX_POSTER_COUNT; i++) {
            if (mPlayBill[i] == null) {
                drawDefaultBackground(canvas, i);
            } else {
                // Drawing a recycled bitmap would throw, so the slot is logged and gets the
                // default logo.
                if (mPlayBill[i].isRecycled()) {
                    Logger.e(TAG, "BITMAP RECYCLED!!! " + i);
                    drawDefaultBackground(canvas, i);
                } else {
                    canvas.drawBitmap(mPlayBill[i], srcRect[i], dstRect[i], paint);
                }
            }
        }
        /**画选中框**/
        if (selected >= 0 && myFocus && !isAnimation) {
            if (selected == 0) {
                canvas.drawBitmap(bigSelectedBoder, bigSelectSrcrect, dstRect[selected], paint);
            } else {
                canvas.drawBitmap(smallSelectedBoder, smallSelectSrcrect, dstRect[selected], paint);
            }
        }
    }

    private void drawDefaultBackground(Canvas canvas, int i) {
        // Slot 0 uses the large default and every other slot the small one.
        if (i != 0) {
            canvas.drawBitmap(defaultSmallLogo, defaultSmallLogoSrc, dstRect[i], paint);
        } else {
            canvas.drawBitmap(defaultLogo, defaultLogoSrc, dstRect[i], paint);
        }
    }

    /**
     * Draws str on one line, centred in dstRect, using the average glyph width from its bounds to
     * judge how many characters fit. If they don't all fit, it keeps one fewer than fit and adds
     * an ellipsis. Example: 20 characters averaging 10 px in a 173 px rect fit 17, so 16 are kept
     * plus the ellipsis. The baseline sits half the text height above the bottom edge.
     */
    private void DrawText(Canvas canvas, String str, RectF dstRect) {
        if (!TextUtils.isEmpty(str)) {
            textPaint.getTextBounds(str, 0, str.length(), bounds);
            String dstStr = str;
            float width = dstRect.width();
            float hight = bounds.height();
            float textwidth = bounds.width();

            float singleCharWidth = textwidth / str.length();

            int sigleLineCount = (int) (width / singleCharWidth);

            int lineNum = Math.min(sigleLineCount, str.length()); //计算一行可以写几个字符
            // There must be room for at least one character; if none fits, substring(0, -1)
            // throws.
            if (sigleLineCount < str.length()) {
                lineNum = (int) (width / singleCharWidth); //计算一行可以写几个字符
                dstStr = str.substring(0, lineNum - 1);
                dstStr += "…";
            } else {
                lineNum = dstStr.length();
            }
            float relWidth = lineNum * singleCharWidth;
            float offSetX = (width - relWidth) / 2.0f;
            canvas.drawText(dstStr, 0, dstStr.length(), dstRect.left + offSetX, dstRect.bottom - hight / 2.0f, textPaint);
        }
    }

    private void setTextViewRounds(String str, RectF dstRect) {
        // Logs str and repeats the fit arithmetic of DrawText; str must be non-null, since
        // length() is called on it.
        Logger.i(TAG, "setTextViewRounds str:" + str);
        textPaint.getTextBounds(str, 0, str.length(), bounds);
        float width = dstRect.width();
        float hight = bounds.height();
        float textwidth = bounds.width();

        float singleCharWidth = textwidth / str.length();

        int sigleLineCount = (int) (width / singleCharWidth);

        int lineNum = Math.min(sigleLineCount, str.length()); //计算一行可以写几个字符
        if (sigleLineCount < str.length()) {
            lineNum = (int) (width / singleCharWidth); //计算一行可以写几个字符
        } else {
            lineNum = str.length();
        }
        float relWidth = lineNum * singleCharWidth;
        float offSetX = (width - relWidth) / 2.0f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a press is handled: the first slot whose full-size rect holds the point becomes
        // selected and is reported at once. Because hit-testing uses maxRect, the touch areas are
        // already in their final places during the fly-in. Other actions, and presses outside
        // every slot, return false.
        float y = event.getY();
        float x = event.getX();
        int value = event.getAction();

        if (value == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < maxRect.length; i++) {
                if (maxRect[i].contains(x, y)) {
                    selected = i;
                    invalidate();
                    if (itemChageListener != null) {
                        itemChageListener.itemChange(i);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public void setFlipListener(IFlipListener listener) {
        // Called at the grid edges by onKeyDown and by the auto play timer.
        mFlipListener = listener;
    }
}
