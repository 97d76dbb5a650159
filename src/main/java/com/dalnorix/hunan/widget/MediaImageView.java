/*
 * Shows one film's poster inside a framed tile, with an optional name line below it, and loads the
 * poster asynchronously. An orientation index from 0 to 2 picks matching entries from parallel
 * tables of image names, frame sizes, text widths and target rects. updateViews queues an
 * ImageTask whose result comes back through a Handler. The handler stores the bitmap and calls
 * updateViews again, and that pass draws the poster and its mask instead of fetching. clearData
 * drops the handler, so a result for an earlier item is ignored when it arrives.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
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
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

public class MediaImageView extends LinearLayout {
    public final static int TYPE_NO_NAME = 0;
    public final static int TYPE_HAVE_NAME = 1;
    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;
    public static final int ORIENTATION_HORIZONTAL_TV = 2;
    /**
     * Cache keys indexed by orientation (vertical, horizontal, horizontal TV). Each
     * per-orientation table must keep the same order as the ORIENTATION_ constants.
     */
    private static final String[] selectedPicName={
            "playbill_selected_v.png", "playbill_selected_h.png", "playbill_selected_h2.png"
    };
    private static final String[] defaultPicName={
            "playbill_default_v.png",  "playbill_default_h.png", "playbill_default_h2.png"
    };

    /**
     * Overlay drawn over a loaded poster; updateViews skips it whenever the cache returns no
     * bitmap for the key.
     */
    private static final String[] maskPicName={
            "playbill_light_v.png",  "playbill_light_h.png", ""
    };
    private CustomImageView playbillView;
    private TextView txtName;
    private BitmapDrawable selectedDrawable;
    private BitmapDrawable defaultDrawable;
    private Context mContext;
    private int  playBillorientation = ORIENTATION_VERTICAL;
    private int type = TYPE_HAVE_NAME;
    private FilmListItem mFilmItem = null;
    private Bitmap mPlaybill;
    private Handler mHandler = null;

    private int myid;
    public int getMyId(){
        return  myid;
    }
    public void setMyId(int id){
        myid = id;
    }

    private static final int MESSAGE_IMAGE =  1;

    private void initHandler(){
        mHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                // Accepts only the first bitmap after a reset, and only if this handler is still
                // the view's current one. clearData nulls mHandler, so a message from a task
                // queued before the reset fails the identity check and is dropped.
                if (msg.obj != null && mPlaybill == null && this == mHandler) {
                    mPlaybill = (Bitmap) msg.obj;

                    // mPlaybill is now set, so this second pass skips the fetch and draws the
                    // poster.
                    updateViews();
                }
            }
        };


    }

    class DesignSize {
        int width;
        int height;
        public DesignSize(int width,int height){
            this.width=width;
            this.height=height;
        }
    };
    /**
     * Frame size per orientation before scaling by App.OperationHeight; the figures match
     * dstBackGroundRect.
     */
    private final DesignSize []mSize={//default size
            new DesignSize(App.OperationHeight(160), App.OperationHeight(212)),
            new DesignSize(App.OperationHeight(230), App.OperationHeight(172)),
            new DesignSize(App.OperationHeight(335), App.OperationHeight(190))
    };
    private final int []mTextWidth={
            App.OperationHeight(144),App.OperationHeight(208),App.OperationHeight(327)
            };
    /**
     * Poster rect centred inside the frame, in unscaled units. For vertical, a 144 by 196 poster
     * is offset by 16/2 = 8 on each side, giving 8 + 144 + 8 = 160 by 8 + 196 + 8 = 212, the
     * vertical frame size. Horizontal uses offsets of 11 and 10 for 230 by 172, and the TV variant
     * uses 4 for 335 by 190.
     */
    private   final RectF[] dstPlayBillRect={
            new RectF(App.OperationHeight(16)/2, App.OperationHeight(16)/2, App.OperationHeight(144)+App.OperationHeight(16)/2, App.OperationHeight(196)+App.OperationHeight(16)/2),
            new RectF(App.OperationHeight(22)/2, App.OperationHeight(20)/2, App.OperationHeight(208)+App.OperationHeight(22)/2, App.OperationHeight(152)+App.OperationHeight(20)/2),
            new RectF(App.OperationHeight(8)/2, App.OperationHeight(8)/2,   App.OperationHeight(327)+App.OperationHeight(8)/2, App.OperationHeight(182)+App.OperationHeight(8)/2)
    };
    /**
     * Full-frame rects that the selected-state image is stretched to.
     */
    private  final RectF[] dstBackGroundRect={
            new RectF(0, 0, App.OperationHeight(160), App.OperationHeight(212)),
            new RectF(0, 0, App.OperationHeight(230), App.OperationHeight(172)),
            new RectF(0, 0, App.OperationHeight(335), App.OperationHeight(190))
    };
    /**
     * Own copy of the selection state, returned by isSelected and mirrored to the poster view.
     */
    private boolean selected;
    /**
     * 单参数构造方法
     *
     * @param context
     */
    public MediaImageView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
        initialize();
    }
    /**
     * 带两个参数的构造方法
     * @param context
     * @param attrs
     */
    public MediaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.MediaImageView);
        // Without the hasname attribute this constructor picks TYPE_NO_NAME, whereas the
        // one-argument constructor keeps TYPE_HAVE_NAME.
        playBillorientation = mTypedArray.getInt(R.styleable.MediaImageView_onlineitem_type, ORIENTATION_VERTICAL);
        type = mTypedArray.getBoolean(R.styleable.MediaImageView_onlineitem_hasname, false)==true?TYPE_HAVE_NAME:TYPE_NO_NAME;
        mTypedArray.recycle();
        initialize();
    }

    public int getType() {
        return type;
    }
    /**
     * Needs txtName, which both constructors create through initialize before returning.
     */
    public void setType(int type) {
        this.type = type;
        if(type == TYPE_NO_NAME)
            txtName.setVisibility(GONE);
        else
            txtName.setVisibility(VISIBLE);
    }

    public boolean isSelected() {
        return selected;
    }
    /**
     * Forwards the state to the poster view, which holds the selected image set by
     * initDrwableAndRect.
     */
    public void setSelected(boolean selected){
        super.setSelected(selected);
        this.selected = selected;
        playbillView.setSelected(selected);
    }

    /**
     * Returns the poster orientation index, not the LinearLayout direction, which both
     * constructors fix at VERTICAL.
     */
    public int getOrientation(){
        return playBillorientation;
    }
    /**
     * The value indexes the per-orientation tables, so anything outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException in initDrwableAndRect.
     */
    public void setPlayBillOrientation(int orientation){
        playBillorientation =orientation;
        initDrwableAndRect();
    }
    /**
     * Inflates the tile layout into this view and styles the name line. Sizes and images are
     * applied later by initDrwableAndRect.
     */
    private void initialize() {
        LayoutInflater.from(mContext).inflate(R.layout.widget_media_image_view, this);
        playbillView = (CustomImageView) this.findViewById(R.id.iv_playbill);
        txtName = (TextView)this.findViewById(R.id.txt_name);
        txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(23));
        txtName.setTextColor( 0xFF646464);
        txtName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        ((LinearLayout.LayoutParams)txtName.getLayoutParams()).topMargin = App.OperationHeight(5);
    }

    /**
     * Applies the current orientation's sizes to the poster and name views, then sets the default
     * background and the selected image from BitmapCache.
     */
    private void initDrwableAndRect(){
        txtName.getLayoutParams().width=mTextWidth[playBillorientation];
        playbillView.getLayoutParams().width=mSize[playBillorientation].width;
        playbillView.getLayoutParams().height=mSize[playBillorientation].height;

        defaultDrawable = new BitmapDrawable(getResources(), BitmapCache.getInstance(mContext).getBitmapFromCache(defaultPicName[playBillorientation]));
        playbillView.setBackgroundDrawable(defaultDrawable);


        Bitmap bit = BitmapCache.getInstance(mContext).getBitmapFromCache(selectedPicName[playBillorientation]);
        // Expects the cache to hold the selected image for this orientation; the whole bitmap is
        // mapped onto the full frame rect.
        playbillView.setSelectedDrawable(bit, new Rect(0,0,bit.getWidth(),bit.getHeight()), dstBackGroundRect[playBillorientation]);
    }


    /**
     * A null item, or the item already shown, changes nothing. updateViews only fetches while
     * mPlaybill is null, so a new item keeps showing the previous poster unless clearData ran
     * first.
     */
    public void setFilmItem(FilmListItem item) {
        if (item != null && item != mFilmItem) {
            mFilmItem = item;
            updateViews();
        }
    }

    /**
     * Resets the tile to its loading state. Because mHandler is dropped, the next updateViews
     * creates a fresh handler and the message from any earlier task is ignored.
     */
    public void clearData() {
        mFilmItem = null;
        mPlaybill = null;
        mHandler = null;
        // Sizes and background art are applied here if they have not been applied yet.
        if(defaultDrawable==null)
            initDrwableAndRect();
        playbillView.setImageDrawable(null, null, null);

        if (type == TYPE_HAVE_NAME)
            txtName.setText("正在加载");
    }

    public FilmListItem getFilmItem() {
        return mFilmItem;
    }

    /**
     * Fetches, then draws. With an item and no poster it queues a download; in every case it
     * redraws the image area and the name text from the current fields.
     */
    public void updateViews() {
        if(mFilmItem != null && mPlaybill == null){
            ImageTask task = new ImageTask();
            // The TV tile uses the large image URL; the other orientations use the small one.
            if(playBillorientation == ORIENTATION_HORIZONTAL_TV){
                task.setUrl(mFilmItem.big_img_url);
            }else {
                task.setUrl(mFilmItem.small_img_url);
                task.setProcess(1);
            }


            // The handler is created on the first fetch after clearData, bound to the calling thread's looper.
            if (mHandler == null)
                initHandler();

            // Makes sure sizes and background art are applied before the fetch is queued.
            if(selectedDrawable==null)
                initDrwableAndRect();
            // The result returns through mHandler, whose handleMessage accepts any message that
            // carries a non-null obj.
            task.setHandler(mHandler);
            task.setMessageNumber(MESSAGE_IMAGE);
            App.getInstance().getTaskService().addTask(task);
        }
        if(mPlaybill != null) {
            // The whole downloaded bitmap is scaled into the centred poster rect for this
            // orientation.
            playbillView.setImageDrawable(mPlaybill, new Rect(0,0,mPlaybill.getWidth(),mPlaybill.getHeight()), dstPlayBillRect[playBillorientation]);
            Bitmap bit = BitmapCache.getInstance(mContext).getBitmapFromCache(maskPicName[playBillorientation]);
            if ( bit != null ) {
                playbillView.setMaskDrawable(bit,new Rect(0,0,bit.getWidth(),bit.getHeight()), dstPlayBillRect[playBillorientation]);
            }
            playbillView.invalidate();
        }else{
            // No poster yet, so any earlier image is cleared.
            playbillView.setImageDrawable(null, null, null);
        }

        if (type == TYPE_HAVE_NAME)
        {
            // Without an item the name line shows the loading text, the same text that clearData
            // sets.
            if(mFilmItem == null)
            {
                txtName.setText("正在加载");
            } else
            {
                txtName.setText(mFilmItem.film_name);
            }
        }
    }
}
