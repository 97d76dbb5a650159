/*
 * Base poster widget: a vertical layout with a CustomImageView for the poster and a TextView for
 * the name, whose image is loaded through the app's task service. setFilmItem stores the film,
 * cancels any pending load, clears the image and queues an ImageTask. The result comes back to
 * mHandler, which draws the bitmap into playbillRect. taskId and haveImage are shared between the
 * loading calls and the handler: taskId is -1 when nothing is pending, and haveImage stops a later
 * bitmap from replacing the first. Subclasses must set playbillRect in initData, which the
 * constructors call after the views and handler exist.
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

import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.ImageTask;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.uilogic.CommonUiTools;

/**
 * 海报控件
 */
public abstract class NewPlayBill extends LinearLayout {

    public static final int TYPE_NO_NAME        = 0;
    public static final int TYPE_HAVE_NAME      = 1;
    /**
     * Message number for image results; setFilmItem removes pending messages with it when the film
     * is cleared.
     */
    private static final int MESSAGE_IMAGE = 0;
    /** 海报名称*/
    protected TextView txtName;
    /** 排位*/
    private int position;
    /** 影片信息*/
    protected FilmListItem mFilmItem = null;
    /** 上下文*/
    protected Context mContext;
    /** 海报指针*/
    protected CustomImageView playbillView;
    /** 矩形*/
    protected RectF playbillRect;
    /** bitmap的taskId*/
    private int taskId = -1;
    /** 是否有图片*/
    private boolean haveImage = false;

    /** 接收图片加载结果*/
    protected Handler mHandler;

    private static final String TAG = NewPlayBill.class.getSimpleName();

    /**
     * 使用java代码new的时候
     * @param context
     */
    public NewPlayBill(Context context) {
        // initViews must come before initData, since subclasses set sizes and drawables on the
        // txtName and playbillView that initViews looks up.
        super(context);
        mContext = context;
        initViews();
        initData();
    }

    /**
     * 使用xml做界面的时候回调
     * @param context
     * @param attrs
     */
    public NewPlayBill(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
        initData();
    }

    /**
     * 是否有图片
     * @return
     */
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
     * 取消加载bitmap线程 taskId == -1
     */
    public void cancelTask() {
        // The service call and the reset happen only while a task is pending, so a second call
        // does nothing.
        if (taskId != -1) {
            App.getInstance().getTaskService().cancelImageTask(taskId);
            taskId = -1;
        }
    }

    public void setTxtName(TextView txtName) {
        this.txtName = txtName;
    }

    /**
     * 获取海报的位置
     * @return
     */
    public int getPositon() {
        return position;
    }

    public void setPosition(int positon) {
        this.position = positon;
    }

    private boolean high = false;

    public boolean isHigh() {
        return high;
    }

    public void setHigh(boolean high) {
        this.high = high;
    }

    /**
     * Marks this poster as high priority, so later setFilmItem calls use addHighTask. It drops any
     * pending task and, when no image has arrived yet, queues the same load again as a high
     * priority task. It reads mFilmItem.film_name, so a film must have been set first.
     */
    public void doRefrshHigh() {
        high = true;
        cancelTask();
        if (haveImage) return;
        ImageTask task = new ImageTask();
        task.setUrl(getUrl());
        task.setProcess(getProcess());
        // With the base getProcess() of 1, the flags become 1 | 2 | 4 = 7, and this value replaces
        // the one set just above.
        task.setProcess(getProcess() | 2 | 4);
        task.setHandler(mHandler);
        // The bitmap is requested at playbillRect's size truncated to whole pixels; for example, a
        // width of 182.6 becomes 182.
        task.setScaledWidth((int) playbillRect.width());
        task.setScaledHeight((int) playbillRect.height());
        task.setOutPixelFormat(Bitmap.Config.RGB_565);
        task.setName(mFilmItem.film_name);
        task.setMessageNumber(MESSAGE_IMAGE);

        taskId = App.getInstance().getTaskService().addHighTask(task);

    }

    protected void initHandler() {
        mHandler = new Handler() {

            /*  (non-Javadoc)
             * @see android.os.Handler#handleMessage(android.os.Message)
             */
            @Override
            public void handleMessage(Message msg) {
                // Any reply ends the pending task, so taskId returns to -1 even when no bitmap
                // came.
                taskId = -1;
                // A null result, or one arriving after an image is already shown, is dropped; the
                // first bitmap wins until setFilmItem clears haveImage.
                if (msg.obj != null && !haveImage) {

                    Logger.i("image", "getMessage name=" + mFilmItem.film_name);

 

                        haveImage = true;
                        Bitmap bit = (Bitmap) msg.obj;
                        // The whole bitmap, from its full source rect, is drawn into playbillRect;
                        // postInvalidate then requests a redraw.
                        playbillView.setImageDrawable(bit, new Rect(0, 0, bit.getWidth(), bit.getHeight()), playbillRect);
                        playbillView.postInvalidate();


                }

            }
        };

    }

    /*  (non-Javadoc)
     * @see android.view.View#onFocusChanged(boolean, int, android.graphics.Rect)
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Focus drives the selected state, so the poster view and name color follow focus.
        setSelected(gainFocus);
    }

    /**
     * 设置被焦点住的状态
     *
     * @param selected
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        playbillView.setSelected(selected);
        if (selected) {
            txtName.setTextColor(0xffe5e5e5);
        } else {
            txtName.setTextColor(0xff646464);
        }
        Logger.i("playBill", "selected:" + selected);
    }

    /**
     * 获取海报图片url
     * @return
     */
    protected String getUrl() {
        return mFilmItem != null ? mFilmItem.small_img_url : null;
    }

    /**
     * 获取图片处理标志
     * @return
     */
    protected int getProcess() {
        return 1;
    }

    /**
     * 初始化界面布局
     */
    private void initViews() {
        // Inflates into this layout itself, then stacks children vertically. initHandler is called
        // here so mHandler exists before any task is queued.
        LayoutInflater.from(mContext).inflate(R.layout.widget_media_image_view, this);
        this.setOrientation(LinearLayout.VERTICAL);
        playbillView = (CustomImageView) findViewById(R.id.iv_playbill);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(23));
        txtName.setTextColor(0xff646464);
        txtName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        ((LinearLayout.LayoutParams) (txtName.getLayoutParams())).topMargin = App.OperationHeight(5);
        initHandler();

    }

    /**
     * 初始化海报的尺寸和资源
     */
    protected abstract void initData();

    public FilmListItem getFilmItem() {
        return mFilmItem;
    }

    /*  (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        cancelTask();
    }

    /**
     * 更新影片的角标信息
     * @param item
     */
    public void setflagInfo(FilmListItem item) {

        // Does nothing when either item is missing. Otherwise it copies only billing and
        // corner_mark into the held item and asks for a redraw after 500 ms.
        if (item == null || mFilmItem == null) return;
        mFilmItem.billing = item.billing;
        mFilmItem.corner_mark = item.corner_mark;
        playbillView.setFlagBitmap(CommonUiTools.getFlagBimtap(mContext, item));
        playbillView.postInvalidateDelayed(500);
    }

    /**
     * 设置影片并加载海报
     */
    public void setFilmItem(FilmListItem item) {
        // haveImage is cleared first so the handler accepts a bitmap for the new film.
        haveImage = false;
        mFilmItem = item;
        if (item != null) {
            cancelTask();
            // Clearing the image before the new load keeps the previous film's poster from showing
            // meanwhile.
            playbillView.setImageDrawable(null, null, null);
            playbillView.invalidate();
            ImageTask task = new ImageTask();
            task.setUrl(getUrl());
            task.setProcess(getProcess() | 2 | 4);
            task.setHandler(mHandler);
            task.setScaledWidth((int) playbillRect.width());
            task.setScaledHeight((int) playbillRect.height());
            task.setOutPixelFormat(Bitmap.Config.RGB_565);
            task.setName(mFilmItem.film_name);
            task.setMessageNumber(MESSAGE_IMAGE);
            // The high flag, set by doRefrshHigh or setHigh, picks the service queue.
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
            // Removes results already posted to the handler, so a late bitmap for the old film is
            // not drawn after the poster was cleared.
            mHandler.removeMessages(MESSAGE_IMAGE);
            playbillView.setImageDrawable(null, null, null);
            playbillView.setFlagBitmap(null);
            txtName.setText("加载中...");

        }

    }

    /**
     * 回收playbill的所占有的内存图片资源
     */
    public void recycle(){
        playbillView.recycle();
    }

}
