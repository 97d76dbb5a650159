/*
 * Draws a horizontal carousel of overlapping posters: five visible slots plus two neighbours just
 * outside them, over a background, with a focus frame and a row of index dots. addPosterItem
 * stores a ViewItem in a static list and downloads its image on a new thread into a private cache
 * directory. downHandler then decodes that file on the UI thread, rounds its corners and stores it
 * in the static galleryItem map under the poster's index, where getItemFromCache finds it. The
 * left and right D-pad keys, and a 5-second auto-rotate chain while the view is unfocused, call
 * startAnimation. It slides the slot offsets in matrix on a background HandlerThread, then through
 * mHandler on the UI thread snaps them back and shifts which indexes fill the slots, wrapping
 * modulo size.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.dalnorix.core.image.BitmapTools;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

public class GalleryView extends View {
    private static final String TAG = GalleryView.class.getSimpleName();
    private Context context;
    private Paint paint = new Paint();
    private Paint bgPaint = new Paint();
    /**
     * Current x of each visible slot, index 0 for item1 through 4 for item5; drawItem reads it,
     * startAnimation moves it, and resetPosition restores the base values from xPosition1..5.
     */
    private Mextra[] matrix = new Mextra[5];
    /**
     * Base x of the five slots, filled by setSpace; yPostion is the shared top edge of every
     * poster and of the focus frame.
     */
    private float xPosition1, xPosition2, xPosition3, xPosition4, xPosition5, yPostion = App.OperationHeight(11.0F);
    private float xPointPosition = App.OperationHeight(561.0F);
    /**
     * Top edge of the index-dot row drawn by drawPointStartPosition.
     */
    private float yPointPosition = App.OperationHeight(260.0F);
    private float space;
    private static final int NOMOVE = -1;
    private static final int TO_LEFT = 0;
    private static final int TO_RIGHT = 1;
    private Bitmap bgBmp;
    private Bitmap focusBmp;
    private Bitmap pointBmp;
    private Bitmap selectedPointBmp;
    private OnItemClickLister lsr;
    private Bitmap defaultBmp;
    /**
     * Runs the slide animations off the UI thread; started in initView, quit on detach and rebuilt
     * on the next attach.
     */
    private HandlerThread mAppearThread = new HandlerThread("mAppearThread");
    private Handler animHandler;
    /**
     * Set on detach to whether an auto-rotate tick was still pending, so onAttachedToWindow can
     * resume the chain.
     */
    private boolean autoRotate = false;
    /**
     * Static, so decoded posters are shared by every GalleryView and outlive a single view; keys
     * are poster indexes as strings, and initView leaves this map as it is.
     */
    private static HashMap<String, GalleryItem> galleryItem = new HashMap<String, GalleryItem>();
    /**
     * item1..item5 fill the five visible slots left to right; item0 and item6 hold the indexes
     * just before and after them and are drawn behind at the outer slots, where a slide reveals
     * them.
     */
    private GalleryItem item0 = null;
    private GalleryItem item1 = null;
    private GalleryItem item2 = null;
    private GalleryItem item3 = null;
    private GalleryItem item4 = null;
    private GalleryItem item5 = null;
    private GalleryItem item6 = null;
    /**
     * Length of the index ring; starts at 5 and only grows to items.size() once more than five
     * posters exist, so with fewer posters the unused indexes show the default poster.
     */
    private int size = 5;
    /**
     * Index shown in item1, the leftmost visible slot; the centre slot item3 therefore holds
     * currentPosition + 2 modulo size.
     */
    private int currentPosition = 0;
    private boolean drawPoints = true;

    /**
     * Index of the centre poster, which is drawn on top when idle; it relies on onDraw or a reset
     * having already filled item3.
     */
    public int getSelectedItem() {
        return item3.getCurrentPosition();
    }
    /**
     * Private app directory holding downloaded posters, each named by the last segment of its URL
     * path; downloadImg writes it and getBitmap reads it.
     */
    private static File localCachePath = App.getAppContext()
            .getDir("cached_pic", Context.MODE_PRIVATE);

    /**
     * Static list of added posters in index order; a poster's position in this list is the key
     * used by galleryItem, the click listener and downHandler.
     */
    private static ArrayList<GalleryView.ViewItem> items = new ArrayList<GalleryView.ViewItem>();
    /**
     * Slide state that picks the draw order in onDraw: 1 while sliding right, -1 while sliding
     * left, 0 when idle.
     */
    private int beforeAnim = 0;
    private int toRightPosition = 0;
    private int toLeftPosition = 0;

    /**
     * Each constructor keeps the context and runs initView, so assets, slot positions and the
     * animation thread are ready before the first draw.
     */
    public GalleryView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public GalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * 自动轮播使用
     */
    private Handler handler = new Handler() {
        // Self-reposting auto-rotate tick: while the view lacks focus it slides one step right and
        // schedules the next tick 5000 ms later; a tick that finds the view focused posts nothing,
        // ending the chain until focus is lost again.
        @Override
        public void handleMessage(Message msg) {
            if (!hasFocus())
            {
                startAnimation(1);
                handler.sendEmptyMessageDelayed(1, 5000);
            }
        }
    };
    private void initView() {
        // Assets are decoded with explicit target sizes; the default poster uses
        // OperationHeight(604) × OperationHeight(236), the same size getBitmap gives downloaded
        // posters.
        try {
            bgBmp = BitmapTools.decodeStream(getResources().getAssets()
                            .open("bg_gallery.png"), Bitmap.Config.ARGB_8888,
                    App.OperationHeight(1133), App.OperationHeight(258));
            focusBmp = BitmapTools.decodeStream(getResources().getAssets()
                            .open("gallery_focus.png"), Bitmap.Config.ARGB_8888,
                    App.OperationHeight(1112), App.OperationHeight(238));
            selectedPointBmp = BitmapTools.decodeStream(getResources()
                            .getAssets().open("gallery_point_selected.png"),
                    Bitmap.Config.ARGB_8888, App.OperationHeight(10),
                    App.OperationHeight(10));
            pointBmp = BitmapTools.decodeStream(getResources().getAssets()
                            .open("gallery_point.png"), Bitmap.Config.ARGB_8888,
                    App.OperationHeight(10), App.OperationHeight(10));
            defaultBmp = BitmapTools.decodeStream(getResources().getAssets()
                            .open("dujiashoubo_default_poster.png"),
                    Bitmap.Config.ARGB_8888, App.OperationHeight(604),
                    App.OperationHeight(236));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Spacing between slot origins; posters are far wider than this, so they overlap and the
        // draw order decides which one shows.
        setSpace(App.OperationHeight(127));
        // The thread must be started before getLooper, which returns null for a HandlerThread that
        // is not yet running.
        mAppearThread.start();
        animHandler = new Handler(mAppearThread.getLooper());
        // items is static, so each new view starts with an empty list.
        items.clear();
        resetPosition();
    }

    /**
     * Paints back to front: background, the two hidden neighbours at the outer slots, the visible
     * posters in an order chosen by beforeAnim, then the dots and, when focused, the focus frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bgBmp, 0, 0, bgPaint);
        // Fills every slot on the first draw: indexes 0 to 4 go into item1..item5 and
        // getInvisiblePoster picks the neighbours; indexes without a downloaded image get a
        // rounded default poster from getItemFromCache.
        if (item0 == null || item1 == null || item2 == null || item3 == null
                || item4 == null || item5 == null || item6 == null) {
            item1 = getItemFromCache("0");
            item2 = getItemFromCache("1");
            item3 = getItemFromCache("2");
            item4 = getItemFromCache("3");
            item5 = getItemFromCache("4");
            getInvisiblePoster();
        }
        if (items != null && items.size() <= 0) {

        }
        // Sliding right: item2 is drawn last, so the poster moving into the centre stays on top.
        if (beforeAnim == 1) {
            getInvisiblePoster();
            canvas.drawBitmap(getDrawBitmap(item0), xPosition1, yPostion,
                    paint);
            canvas.drawBitmap(getDrawBitmap(item6), xPosition5, yPostion, paint);
            drawItem(item1, canvas, 1);
            drawItem(item5, canvas, 5);
            drawItem(item4, canvas, 4);
            drawItem(item3, canvas, 3);
            drawItem(item2, canvas, 2);
            drawPoints(canvas);
            if (hasFocus()) {
                canvas.drawBitmap(focusBmp, xPosition1, yPostion, paint);
            }
        } else if (beforeAnim == -1) {
            getInvisiblePoster();
            canvas.drawBitmap(getDrawBitmap(item0), xPosition1, yPostion,
                    paint);
            canvas.drawBitmap(getDrawBitmap(item6), xPosition5, yPostion, paint);
            drawItem(item1, canvas, 1);
            drawItem(item5, canvas, 5);
            drawItem(item2, canvas, 2);
            drawItem(item3, canvas, 3);
            drawItem(item4, canvas, 4);
            drawPoints(canvas);
            if (hasFocus()) {
                canvas.drawBitmap(focusBmp, xPosition1, yPostion, paint);
            }
        } else {
            getInvisiblePoster();
            // A right slide moves item1 off xPosition1 and shows item0 beneath it; a left slide
            // does the same for item5 and item6 at xPosition5.
            canvas.drawBitmap(getDrawBitmap(item0), xPosition1, yPostion,paint);
            canvas.drawBitmap(getDrawBitmap(item6), xPosition5, yPostion, paint);
            drawItem(item1, canvas, 1);
            drawItem(item5, canvas, 5);
            drawItem(item2, canvas, 2);
            drawItem(item4, canvas, 4);
            drawItem(item3, canvas, 3);
            drawPoints(canvas);
            if (hasFocus()) {
                canvas.drawBitmap(focusBmp, xPosition1, yPostion, paint);
            }
        }

    }

    private void drawPoints(Canvas canvas) {
        // setDrawPoints can hide the index dots; the flag takes effect on the next draw.
        if (drawPoints) {
            drawPointStartPosition(canvas);
        }

    }

    public void setDrawPoints(boolean isDrawPoints) {
        this.drawPoints = isDrawPoints;
    }

    /**
     * 画廊条目数据
     */
    public class GalleryItem {
        /**
         * Ring index this poster currently shows, set by getItemFromCache on each lookup;
         * getSelectedItem reads it from item3.
         */
        private int currentPosition = 0;

        public int getCurrentPosition() {
            return currentPosition;
        }

        private Bitmap bitmap;
        private String introduce;

        public GalleryItem() {

        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

    }

    /**
     * 从缓存中获取数据
     *
     * @param key
     * @return
     */
    private GalleryItem getItemFromCache(String key) {
        // Returns the cached poster for an index key and stamps the index into it; on a miss it
        // caches a new item holding a rounded copy of the default poster, which downHandler later
        // replaces under the same key. The key must parse as an int, since Integer.valueOf throws
        // otherwise.
        GalleryItem item = null;
        if (galleryItem.containsKey(key)) {
            item = galleryItem.get(key);
            item.currentPosition = Integer.valueOf(key);
        } else {
            Bitmap bit = GetRoundedCornerBitmap(defaultBmp);
            item = new GalleryItem();
            item.currentPosition = Integer.valueOf(key);
            item.setBitmap(bit);
            galleryItem.put(key, item);
        }
        return item;
    }

    /**
     * type 1 moves the window one index back (after a right slide), 0 one index forward (after a
     * left slide), and any other value redraws from the same index. With size 5 and
     * currentPosition 0, type 1 shows 4,0,1,2,3 and type 0 shows 1,2,3,4,0.
     */
    public void resetData(int type) {
        if ( 1 == type ){
            getToRightNextPoster(currentPosition);
        }
        else if ( type == 0 ){
            getToLeftNextPoster(currentPosition);
        }
        else{
            refreshPoster(currentPosition);
        }
        Logger.i("view", "Left: " + toLeftPosition + "\t Right: "
                + toRightPosition);

    }

    /**
     * 圆角处理
     *
     * @param bitmap
     * @return
     */
    public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
        // Masks the bitmap to a rounded rectangle of radius OperationHeight(10): an opaque rounded
        // rect is painted into a transparent copy, then the bitmap is drawn only where that rect
        // has alpha. Any exception, such as one from a null input, returns the input as it is.
        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff000000;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(),
                    bitmap.getHeight());
            final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(),
                    bitmap.getHeight()));
            final float roundPx = App.OperationHeight(10);

            paint.setAntiAlias(true);
            // Clears the new bitmap to fully transparent so the corners outside the rounded rect
            // stay see-through.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);

            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // SRC_IN keeps source pixels only where the destination is already opaque, that is,
            // inside the rounded rect.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            final Rect src = new Rect(0, 0, bitmap.getWidth(),
                    bitmap.getHeight());

            canvas.drawBitmap(bitmap, src, rect, paint);
        } catch (Exception e) {
            output = bitmap;
        }
        return output;
    }

    /**
     * Left starts a right slide (type 1) and right a left slide (type 0), so the poster on the
     * pressed side moves into the centre; centre reports the centre index to the listener when it
     * is a valid list index. The event is still passed to super rather than consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.i("View", keyCode + "");
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                startAnimation(1);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                startAnimation(0);
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (getSelectedItem() >=0
                        && getSelectedItem() < items.size()) {
                    onClick(getSelectedItem());
                }

                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Redraws to show or hide the focus frame. On losing focus it clears any pending tick before
     * scheduling a new one, so only one auto-rotate chain runs; on gaining focus the next tick
     * sees the focus and stops.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        invalidate();

        if (!hasFocus()) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 5000);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Rebuilds the animation thread if a detach quit it, and resumes auto-rotation only when a
     * tick was pending at detach and the view is unfocused.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAppearThread == null) {
            mAppearThread = new HandlerThread("mAppearThread");
            mAppearThread.start();
            animHandler = new Handler(mAppearThread.getLooper());
        }
        if (autoRotate && !hasFocus()) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Read before removeMessages clears the queue, so the attach path knows whether to restart
        // the chain.
        autoRotate = handler.hasMessages(1);
        handler.removeMessages(1);
        if (mAppearThread != null) {
            final HandlerThread thread = mAppearThread;
            // Quitting through a posted Runnable lets any slide already queued on the thread run
            // first; the field is nulled so the next attach creates a fresh thread.
            animHandler.post(new Runnable() {
                @Override
                public void run() {
                    thread.quit();
                }
            });
            mAppearThread = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * i is the 1-based slot number, so matrix[i - 1] gives its x; a poster without a bitmap falls
     * back to the default poster.
     */
    private void drawItem(GalleryItem item, Canvas canvas, int i) {
        if (item.getBitmap() != null) {
            canvas.drawBitmap(item.getBitmap(), matrix[i - 1].x, yPostion,
                    paint);
        } else {
            if (item.getBitmap() == null) {
                canvas.drawBitmap(defaultBmp, matrix[i - 1].x, yPostion, paint);
            }
        }
    }

    /**
     * Returns the poster's bitmap, or the default poster when the item or its bitmap is null.
     */
    private Bitmap getDrawBitmap(GalleryItem item) {
        if (item == null || item.getBitmap() == null) {
            return defaultBmp;
        }
        return item.getBitmap();
    }

    /**
     * Runs on the UI thread after the last animation frame: snaps the slot offsets back to their
     * bases and shifts the indexes with resetData(msg.what), so each poster lands in the slot it
     * was sliding toward, then clears isAnim to accept the next slide.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            resetPosition();
            beforeAnim = 0;
            resetData(msg.what);
            invalidate();
            isAnim = false;
        };
    };

    /**
     * Blocks a new slide until mHandler has applied the previous one; key presses and auto-rotate
     * ticks arriving meanwhile are dropped.
     */
    private boolean isAnim = false;

    /**
     * 动画启动
     *
     * @param type
     *            0:右移；1:左移
     */
    public void startAnimation(final int type) {
        // Each slide runs on the animation thread as ten frames 20 ms apart, each moving the
        // sliding slots by getMovieSize; postInvalidate is used because invalidate must be called
        // from the UI thread. Type 1 moves slots 0 to 3 right and holds slot 4; type 0 holds slot
        // 0 and moves slots 1 to 4 left.
        if (!isAnim) {
            isAnim = true;
            if (type == 1) {
                animHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Local copies start from the base positions, so a slide always begins
                        // from the resting layout whatever matrix held before.
                        float one = xPosition1;
                        float two = xPosition2;
                        float three = xPosition3;
                        float four = xPosition4;
                        // Set before the first frame so onDraw switches to the right-slide draw
                        // order.
                        beforeAnim = 1;

                        postInvalidate();
                        for (int i = 10; i >= 1; i--) {
                            float x = getMovieSize(i);
                            for (int j = 0; j < 5; j++) {
                                switch (j) {
                                    case 0:
                                        // one += x advances the local copy and stores the new x in
                                        // the slot in the same step.
                                        matrix[j].x = one += x;
                                        break;
                                    case 1:
                                        matrix[j].x = two += x;
                                        break;
                                    case 2:
                                        matrix[j].x = three += x;
                                        break;
                                    case 3:
                                        matrix[j].x = four += x;
                                        break;
                                    case 4:
                                        matrix[j].x = xPosition5;
                                        break;
                                }
                            }
                            postInvalidate();
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Hands the index shift to mHandler on the UI thread once all ten frames
                        // are drawn.
                        mHandler.sendEmptyMessage(type);
                    }
                });
            } else if (type == 0) {
                animHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        float two = xPosition2;
                        float three = xPosition3;
                        float four = xPosition4;
                        float five = xPosition5;
                        beforeAnim = -1;
                        postInvalidate();
                        for (int i = 10; i > 0; i--) {
                            float x = getMovieSize(i);
                            for (int j = 0; j < 5; j++) {
                                switch (j) {
                                    case 0:
                                        // Slot 0 stays at rest while the other slots close
                                        // leftwards over it.
                                        matrix[j].x = xPosition1;
                                        break;
                                    case 1:
                                        matrix[j].x = two -= x;
                                        break;
                                    case 2:
                                        matrix[j].x = three -= x;
                                        break;
                                    case 3:
                                        matrix[j].x = four -= x;
                                        break;
                                    case 4:
                                        matrix[j].x = five -= x;
                                        break;
                                }
                            }
                            postInvalidate();
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        mHandler.sendEmptyMessage(type);
                    }
                });
            }
        }
    }

    /**
     * 移动距离计算
     *
     * @param i
     * @return
     */
    private float getMovieSize(int i) {
        // The step ignores i, so every frame moves by the same OperationHeight(12.8) and the slide
        // runs at a constant speed.
        return App.OperationHeight((float) 12.8);

    }

    /**
     * Creates fresh Mextra entries at the base slot positions; called at init and after each
     * slide, so offsets never build up across slides.
     */
    private void resetPosition() {
        for (int i = 0; i < 5; i++) {
            matrix[i] = new Mextra();
            switch (i) {
                case 0:
                    matrix[i].x = xPosition1;
                    break;
                case 1:
                    matrix[i].x = xPosition2;
                    break;
                case 2:
                    matrix[i].x = xPosition3;
                    break;
                case 3:
                    matrix[i].x = xPosition4;
                    break;
                case 4:
                    matrix[i].x = xPosition5;
                    break;
            }
        }
    }

    /**
     * Mutable holder for one slot's offset; only x is read by the drawing code.
     */
    private class Mextra {
        public float x, y = 0;
    }

    private int itemId = -1;

    /**
     * Appends a poster under the next index (0 for the first call), starts its download and
     * returns that index, which the click listener later receives. The lock on items covers the
     * list insert; the download runs on its own thread and reports back through downHandler with
     * the same index.
     */
    public int addPosterItem(String imgUrl, String mark, Object data) {

        synchronized (items) {
            GalleryView.ViewItem item = new GalleryView.ViewItem();
            item.picUrl = imgUrl;
            item.mark = mark;
            item.itemData = data;

            itemId++;
            item.key = itemId + "";

            // items.add(index, …) throws unless itemId is at most the current list length, so
            // indexes and list positions stay equal.
            items.add(itemId, item);
            Log.i(TAG, "itemId:" + itemId);
            downloadImg(item, downHandler, itemId);
            return itemId;
        }

    }

    /**
     * 图片下载完成后刷新显示
     */
    private Handler downHandler = new Handler() {
        // Runs on the UI thread for each finished download: msg.what is the poster index, whose
        // cached file is decoded and stored under the same key, replacing the placeholder from
        // getItemFromCache. Its currentPosition stays 0 here until the next lookup sets it, and
        // resetData(-1) reloads the visible slots from the same index so the new image shows at
        // once.
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                GalleryView.ViewItem view = items.get(msg.what);

                GalleryItem item = new GalleryItem();
                item.setBitmap(getBitmap(view));
                galleryItem.put(view.key, item);
                resetData(-1);
                invalidate();
            }
        }

        ;
    };

    /**
     * Finds the cached file by the last segment of the URL path, the same name downloadImg wrote,
     * decodes it and stretches it to poster size before rounding. Returns null when the file is
     * absent; posters whose URLs end in the same file name share one cached file.
     */
    private Bitmap getBitmap(GalleryView.ViewItem item) {
        Bitmap bitmap = null;
        if (item != null) {
            URL url = null;
            try {
                url = new URL(item.picUrl);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            String fileName = new File(url.getPath()).getName();
            File cachedFile = new File(localCachePath, fileName);
            if (cachedFile.exists()) {
                bitmap = cachedFile.exists() ? GetRoundedCornerBitmap(getStandardBmp(
                        BitmapTools.decodeFile(cachedFile.getAbsolutePath(),
                                Bitmap.Config.ARGB_8888,
                                App.OperationHeight(604),
                                App.OperationHeight(236)),
                        App.OperationHeight(604), App.OperationHeight(236)))
                        : null;
            }


        }

        return bitmap;
    }

    /**
     * 下载图片
     *
     * @param item
     */
    private static void downloadImg(final GalleryView.ViewItem item,
                                    final Handler handler, final int what) {
        // Downloads on a new thread per poster with a 4 s connect and 8 s read timeout, writing
        // straight to the cache file in 8 KB chunks. Only a finished copy sends the what message;
        // on any IOException nothing is sent and the slot keeps its default poster.
        new Thread() {
            @Override
            public void run() {
                InputStream is = null;
                FileOutputStream fos = null;
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(item.picUrl);
                    String fileName = new File(url.getPath()).getName();
                    File cachedFile = new File(localCachePath, fileName);

                    conn = (HttpURLConnection) url
                            .openConnection();

                    conn.setReadTimeout(8000);
                    conn.setConnectTimeout(4000);
                    // Because the request sets Accept-Encoding itself, HttpURLConnection does not
                    // decompress the body, so a gzip response is unwrapped below.
                    conn.setRequestProperty("Accept-Encoding", "gzip");
                    String encoding = conn.getHeaderField("Content-Encoding");

                    is = conn.getInputStream();
                    if ("gzip".equalsIgnoreCase(encoding)) {
                        is = new GZIPInputStream(is);
                    }

                    fos = new FileOutputStream(cachedFile);
                    byte[] bytes = new byte[8192];
                    int len = 0;
                    while ((len = is.read(bytes)) != -1) {
                        fos.write(bytes, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    is.close();

                    handler.sendEmptyMessage(what);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(fos);
                    closeQuietly(is);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }

            ;
        }.start();
    }

    /**
     * Closes c when present and only prints a failing close, so cleanup in finally never throws.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One added poster: its image URL, a mark string, its index as a string key, and the caller's
     * object handed to the click listener.
     */
    class ViewItem {
        String picUrl, mark, key;
        Object itemData;
    }

    /**
     * 事件监听事件
     *
     * @param id
     */
    private void onClick(int id) {
        // Passes the poster's own data object, not the ViewItem, to the listener; a lookup past
        // the end of items is caught and printed, and nothing is called when no listener is set.
        Log.i(TAG, "" + id);
        if (lsr != null) {
            try {
                GalleryView.ViewItem data = items.get(id);
                if (data != null) {
                    Log.i(TAG, "DATA" + data.toString());
                    lsr.onItemClick(id, data.itemData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void setOnItemClickListener(OnItemClickLister lsr) {
        this.lsr = lsr;
    }

    public interface OnItemClickLister {
        public void onItemClick(int id, Object data);
    }

    /**
     * 设置图片间隔相对位置
     *
     * @param space
     */
    public void setSpace(float space) {
        // Slot 1 sits at OperationHeight(10.5) and each next slot is space further right, so slot
        // 5 starts 4 × space after slot 1.
        this.space = space;
        xPosition1 = App.OperationHeight((float) 10.5);
        xPosition2 = xPosition1 + space;
        xPosition3 = xPosition2 + space;
        xPosition4 = xPosition3 + space;
        xPosition5 = xPosition4 + space;
    }

    /**
     * 图片拉伸
     *
     * @param bm
     * @param w
     * @param h
     * @return
     */
    private Bitmap getStandardBmp(Bitmap bm, int w, int h) {
        // Stretches to exactly w × h, scaling each axis on its own, so the aspect ratio is not
        // kept: a 302 × 236 source and a 604 × 236 target give factors 2.0 and 1.0. A null input
        // returns null.
        if (bm == null) {
            return null;
        }
        float height;
        float width;
        width = bm.getWidth();
        height = bm.getHeight();
        Bitmap bmpOrg = bm;
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bmpOrg, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }

    /**
     * 右移逻辑
     *
     * @param toLeftPosition
     */
    private void getToLeftNextPoster(int toLeftPosition) {
        // Fills the five visible slots with the indexes that follow toLeftPosition and makes the
        // first of them the new currentPosition. With size 7 and toLeftPosition 5 this gives
        // (5+1+7)%7 = 6, then 0, 1, 2, 3; adding size before the modulo keeps the result
        // non-negative when called with currentPosition - 2.
        if (items.size() > 5) {
            size = items.size();
        }
        int firstPoster = (toLeftPosition + 1 + size) % size;
        int secondPoster = (toLeftPosition + 2 + size) % size;
        int thirdPoster = (toLeftPosition + 3 + size) % size;
        int fouthPoster = (toLeftPosition + 4 + size) % size;
        int fifthPoster = (toLeftPosition + 5 + size) % size;
        item1 = this.getItemFromCache(String.valueOf(firstPoster));
        item2 = this.getItemFromCache(String.valueOf(secondPoster));
        item3 = this.getItemFromCache(String.valueOf(thirdPoster));
        item4 = this.getItemFromCache(String.valueOf(fouthPoster));
        item5 = this.getItemFromCache(String.valueOf(fifthPoster));
        currentPosition = firstPoster;
    }

    /**
     * 左移动逻辑
     *
     * @param curruntPosition
     */
    private void getToRightNextPoster(int curruntPosition) {
        // Passing currentPosition - 2 makes the first slot currentPosition - 1, moving the window
        // one index back.
        getToLeftNextPoster(curruntPosition - 2);
    }

    /**
     * 刷新逻辑
     *
     * @param currentPositon
     */
    private void refreshPoster(int currentPositon) {
        // Reloads the five slots starting at currentPositon itself without moving the window, e.g.
        // index 3 with size 5 gives 3, 4, 0, 1, 2.
        if (items.size() > 5) {
            size = items.size();
        }
        int firstPoster = (currentPositon + size) % size;
        int secondPoster = (currentPositon + 1 + size) % size;
        int thirdPoster = (currentPositon + 2 + size) % size;
        int fouthPoster = (currentPositon + 3 + size) % size;
        int fifthPoster = (currentPositon + 4 + size) % size;
        item1 = this.getItemFromCache(String.valueOf(firstPoster));
        item2 = this.getItemFromCache(String.valueOf(secondPoster));
        item3 = this.getItemFromCache(String.valueOf(thirdPoster));
        item4 = this.getItemFromCache(String.valueOf(fouthPoster));
        item5 = this.getItemFromCache(String.valueOf(fifthPoster));
        currentPosition = firstPoster;
    }

    /**
     * 动画过程中的图片逻辑
     */
    private void getInvisiblePoster() {
        // item0 is the index just before currentPosition and item6 the one five after it, the two
        // posters a slide uncovers. With size 8 and currentPosition 0 they are 7 and 5; with size
        // 5, item6 gets the same index as item1.
        if (items.size() > 5) {
            size = items.size();
            item0 = this.getItemFromCache(String
                    .valueOf((currentPosition - 1 + size) % size));
            item6 = this.getItemFromCache(String
                    .valueOf((currentPosition + 5 + size) % size));
        } else {
            item0 =this.getItemFromCache(String
                    .valueOf((currentPosition - 1 + size) % size));
            item6 = this.getItemFromCache(String
                    .valueOf((currentPosition + 5 + size) % size));
        }
    }

    /**
     * 当前启示点
     *
     * @param canvas
     */
    private void drawPointStartPosition(Canvas canvas) {

        // Centres a row of size dots, each 10 units wide and 10 apart, in a 1160-unit width: for
        // size 5 the row is (2·5−1)·10 = 90 wide, so it starts at half of 1160 − 90. From 59 dots
        // on the row is wider than 1160, so it starts at OperationHeight(10) and stops drawing
        // once past 1160.
        if (items.size() > 5) {
            size = items.size();
        }
        float startPosition = (App.OperationHeight(1160) - App
                .OperationHeight((size * 2 - 1) * 10)) / 2.0F;

        if (startPosition < 0) {
            startPosition = App.OperationHeight(10);
        }
        for (int i = 0; i < size ; i++) {
            if (startPosition > App.OperationHeight(1160)) {
                break;
            }
            canvas.drawBitmap(pointBmp, startPosition, yPointPosition, paint);
            // The selected dot is drawn over the plain one at the centre poster's index.
            if (i == getSelectedItem()) {
                Logger.e("tag:", i+"");
                canvas.drawBitmap(selectedPointBmp, startPosition,
                        yPointPosition, paint);
            }
            startPosition += App.OperationHeight(20);
        }

    }
}
