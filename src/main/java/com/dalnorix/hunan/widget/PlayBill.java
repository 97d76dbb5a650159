/*
 * An abstract poster tile that inflates an image view and a name label, binds a FilmListItem, and
 * asks the app's task service to load that item's poster, which comes back as a Handler message
 * and is drawn into playbillRect. Subclasses set playbillRect and layout in initData and may
 * change getUrl and getProcess. taskId tracks the one outstanding request, and haveImage stops a
 * shown poster from being fetched again. setFilmItem starts a load, doRefrshHigh re-queues it at
 * high priority, and cancelTask drops it.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.ImageTask;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.uilogic.CommonUiTools;

public abstract class PlayBill extends LinearLayout {
    public static final int TYPE_HAVE_NAME = 1;
    public static final int TYPE_NO_NAME = 0;
    private static final int MESSAGE_IMAGE = 0;
    private static final String TAG = PlayBill.class.getSimpleName();
    protected Context mContext;
    protected TextView txtName;
    protected Handler mHandler;
    protected CustomImageView playbillView;
    /**
     * Id returned by the task service for the pending image request, or -1 when none is pending;
     * cancelTask and the handler reset it.
     */
    private int taskId = -1;
    private int position;
    /**
     * True once a poster bitmap has been drawn for the current item; setFilmItem clears it and the
     * handler sets it.
     */
    private boolean haveImage = false;
    protected RectF playbillRect;
    /**
     * When true, setFilmItem queues its request with addHighTask instead of addTask.
     */
    private boolean high = false;
    protected FilmListItem mFilmItem = null;

    public PlayBill(Context context) {
        super(context);
        mContext = context;
        // initViews must run before initData, because it finds playbillView and txtName and
        // creates mHandler, which the subclass's initData and later loads use.
        initViews();
        initData();
    }

    public PlayBill(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
        initData();
    }

    public boolean isHaveImage() {
        return haveImage;
    }

    public void setHaveImage(boolean haveImage) {
        this.haveImage = haveImage;
    }

    public TextView getTxtName() {
        return txtName;
    }

    /**
     * Cancels the pending request, if any, and forgets its id, so a second call does nothing.
     */
    public void cancelTask() {
        if (taskId != -1) {
            App.getInstance().getTaskService().cancelImageTask(taskId);
            taskId = -1;
        }
    }

    public void setTxtName(TextView txtName) {
        this.txtName = txtName;
    }

    public int getPositon() {
        return position;
    }

    public void setPosition(int positon) {
        this.position = positon;
    }

    public boolean isHigh() {
        return high;
    }

    public void setHigh(boolean high) {
        this.high = high;
    }

    /**
     * Marks the tile as high priority and, unless the poster is already shown, replaces any
     * pending request with a new one queued through addHighTask; playbillRect and mFilmItem must
     * already be set.
     */
    public void doRefrshHigh() {
        high = true;
        cancelTask();
        if (!haveImage) {
            ImageTask task = new ImageTask();
            task.setProcess(getProcess());
            // The compressed path puts the target size into the URL path: with url
            // "img/poster.jpg" and a 327x182 rect, forePart is "img", tearPart is "/poster.jpg",
            // and the request goes to "img/327x182/poster.jpg". The URL must be non-null and
            // contain a slash, or substring throws.
            if (AppFuncCfg.FUNCTION_USE_COMPRESSED_POSTER) {
                String url = getUrl();
                int lastIndex = url.lastIndexOf("/");
                String forePart = url.substring(0, lastIndex);
                String tearPart = url.substring(lastIndex, url.length());
                int picWidth = (int) playbillRect.width();
                int picHeight = (int) playbillRect.height();
                String urlWithSize = forePart + "/" + picWidth + "x" + picHeight + tearPart;
                task.setUrl(urlWithSize);
            } else {
                task.setUrl(getUrl());
                // Otherwise the full URL is fetched and the bitmap is scaled to the rect size;
                // bits 2 and 4 are added to the subclass's process value, so the base value 1
                // becomes 7.
                task.setProcess(getProcess() | 2 | 4);
                task.setScaledWidth((int) playbillRect.width());
                task.setScaledHeight((int) playbillRect.height());
            }
            task.setHandler(mHandler);
            task.setOutPixelFormat(Bitmap.Config.RGB_565);
            task.setName(mFilmItem.film_name);
            task.setMessageNumber(MESSAGE_IMAGE);
            taskId = App.getInstance().getTaskService().addHighTask(task);
        }
    }

    protected void initHandler() {
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Any reply ends the request, so the id is cleared even when no bitmap arrived.
                taskId = -1;
                // A null bitmap is ignored, and so is a reply arriving after a poster is already
                // shown for this item.
                if (msg.obj != null && !haveImage) {
                    Logger.i("image", "getMessage name=" + mFilmItem.film_name);
                    haveImage = true;
                    Bitmap bit = (Bitmap) msg.obj;
                    // The whole bitmap is drawn scaled into playbillRect.
                    playbillView.setImageDrawable(bit, new Rect(0, 0, bit.getWidth(), bit.getHeight()), playbillRect);
                    playbillView.postInvalidate();
                }

            }

        };
    }

    /**
     * Focus drives the selected state, so the image view and label colour follow focus.
     */
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        setSelected(gainFocus);
    }

    public void setSelected(boolean selected) {
        super.setSelected(selected);
        playbillView.setSelected(selected);
        if (selected) {
            // Lighter grey when selected; the darker grey matches the initial colour set in
            // initViews.
            txtName.setTextColor(0xffe5e5e5);
        } else {
            txtName.setTextColor(0xff646464);
        }

        Logger.i("playBill", "selected:" + selected);
    }

    protected abstract void initData();

    protected String getUrl() {
        return mFilmItem != null ? mFilmItem.small_img_url : null;
    }

    protected int getProcess() {
        return 1;
    }

    public FilmListItem getFilmItem() {
        return mFilmItem;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        cancelTask();
    }

    /**
     * Copies only the billing and corner-mark fields onto the bound item, then redraws the flag
     * after a 500 ms delay; does nothing if either item is null.
     */
    public void setflagInfo(FilmListItem item) {
        if (item != null && mFilmItem != null) {
            mFilmItem.billing = item.billing;
            mFilmItem.corner_mark = item.corner_mark;
            playbillView.setFlagBitmap(CommonUiTools.getFlagBimtap(mContext, item));
            playbillView.postInvalidateDelayed(500);
        }
    }

    /**
     * Rebinds the tile: clears haveImage and the old image, cancels the previous request and
     * queues a new one at normal or high priority according to high. Passing null clears the tile
     * and shows placeholder text.
     */
    public void setFilmItem(FilmListItem item) {
        haveImage = false;
        mFilmItem = item;
        if (item != null) {
            cancelTask();
            playbillView.setImageDrawable(null, (Rect) null, (RectF) null);
            playbillView.invalidate();
            ImageTask task = new ImageTask();
            // Same URL building as doRefrshHigh, with no 2 and 4 bits added to the process value.
            if (AppFuncCfg.FUNCTION_USE_COMPRESSED_POSTER) {
                String url = getUrl();
                int lastIndex = url.lastIndexOf("/");
                String forePart = url.substring(0, lastIndex);
                String tearPart = url.substring(lastIndex, url.length());
                String urlWithSize = forePart + "/" + (int) playbillRect.width() + "x" + (int) playbillRect.height() + tearPart;
                task.setUrl(urlWithSize);
                task.setProcess(getProcess());
            } else {
                task.setUrl(getUrl());
                task.setProcess(getProcess() | 2 | 4);
                task.setScaledWidth((int) playbillRect.width());
                task.setScaledHeight((int) playbillRect.height());
            }
            task.setHandler(mHandler);
            task.setOutPixelFormat(Bitmap.Config.RGB_565);
            task.setName(mFilmItem.film_name);
            task.setMessageNumber(MESSAGE_IMAGE);
            if (high) {
                taskId = App.getInstance().getTaskService().addHighTask(task);
            } else {
                taskId = App.getInstance().getTaskService().addTask(task);
            }
            txtName.setText(mFilmItem.film_name);
            playbillView.setName(mFilmItem.film_name);
            playbillView.setFlagBitmap(CommonUiTools.getFlagBimtap(mContext, item));
            playbillView.setPosition(position);
        } else {
            cancelTask();
            // Drops a result already delivered to the handler but not yet processed; since
            // haveImage is now false, the handler would otherwise draw the old poster on the
            // cleared tile.
            mHandler.removeMessages(MESSAGE_IMAGE);
            playbillView.setImageDrawable(null, (Rect) null, (RectF) null);
            playbillView.setFlagBitmap(null);
            txtName.setText("加载中...");
        }
    }

    /**
     * Inflates the shared layout into this view and applies a scaled text size and top margin; the
     * label uses marquee ellipsizing.
     */
    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.widget_media_image_view, this);
        this.setOrientation(LinearLayout.VERTICAL);
        playbillView = (CustomImageView) findViewById(R.id.iv_playbill);

        txtName = (TextView) findViewById(R.id.txt_name);
        txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(23));
        txtName.setTextColor(0xff646464);
        txtName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        ((LinearLayout.LayoutParams) txtName.getLayoutParams()).topMargin = App.OperationHeight(5);
        // The handler is created here so it exists before initData and any setFilmItem call.
        initHandler();
    }

    public void recycle() {
        playbillView.recycle();
    }
}
