/*
 * A vertical panel with a fixed heading and a one-row, six-column poster list of film items. It
 * slides up when the list gains focus and back down when the list loses it. setFilmListItem fills
 * the list, optionally rewriting poster URLs to request a sized image, and list clicks are passed
 * on as the clicked FilmListItem to the listener set by setOnPlayBillClickListener. The slide is a
 * top-margin animation driven by targetTopMargin and repeated handler posts, so the view must sit
 * in a FrameLayout.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.uilogic.CommonUiTools;
import com.dalnorix.hunan.uilogic.FilmItemPicProcessor;

import java.util.ArrayList;

public class HotFilmView extends LinearLayout {
    private final static String TAG = "HotFilmView";

    private ArrayList<FilmListItem> mItems;
    private FilmListView filmListView;
    private OnPlayBillClickListener mOnPlayBillClickListener;

    /**
     * Sentinel meaning no slide has been started yet; it makes the first animateTopMargin call
     * start the loop.
     */
    static final int invalidTargetTopMargin = 100000;
    private Context mContext;
    /**
     * Poster size in pixels, set in initView and reused to build sized image URLs.
     */
    private int posterWidth = 0;
    private int posterHeight = 0;

    int targetTopMargin = invalidTargetTopMargin;

    public HotFilmView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusable(true);

        mContext = context;
        initView();
    }

    /**
     * Builds the child views through initView, as the other constructor does.
     */
    public HotFilmView(Context context, ArrayList<FilmListItem> items) {
        super(context);
        mContext = context;

        setFocusable(true);

        // The items are only stored here; nothing is shown until setFilmListItem is called.
        mItems = items;
        initView();
    }

    /**
     * Clears the list and re-adds each item that has a film name. Skipped items take no slot, so
     * the cover index comes from addItem's return value rather than from i.
     */
    public void setFilmListItem(ArrayList<FilmListItem> items, int style) {
        this.mItems = items;
        filmListView.removeAllItems();

        for (int i = 0; i < mItems.size(); i++) {
            FilmListItem item = mItems.get(i);
            if (item.film_name == null) {
                continue;
            }

            int idx = -1;
            // In compressed mode, items without a small image URL are skipped, and the URL must
            // contain a slash or substring throws.
            if (AppFuncCfg.FUNCTION_USE_COMPRESSED_POSTER) {
                if (item.small_img_url == null) {
                    continue;
                }
                int lastIndex = item.small_img_url.lastIndexOf("/");
                String forePart = item.small_img_url.substring(0, lastIndex);

                String tearPart = item.small_img_url.substring(lastIndex, item.small_img_url.length());//路径最后面部分 
                int picHeight = 0;

                // uiStyle 1, 2 and 4 ask for the full poster height; 3, 5 and 6 ask for half; any
                // other value asks for height 0.
                switch (item.uiStyle) {
                    case 1:
                    case 2:
                    case 4: {
                        picHeight = posterHeight;
                    } break;
                    case 3:
                    case 5:
                    case 6: {
                        picHeight = posterHeight / 2;
                    } break;
                    default:
                        break;
                }
                // The size is inserted before the last path segment. With a 145 by 200 poster,
                // uiStyle 3 turns .../a.jpg into .../145x100/a.jpg.
                String urlWithSize = forePart + "/" + posterWidth + "x" + picHeight + tearPart;
                idx = filmListView.addItem(item.film_name, urlWithSize, item);
            } else {
                idx = filmListView.addItem(item.film_name, item.small_img_url, item);
            }

            // A cover badge is drawn over the item only when CommonUiTools returns a bitmap for
            // it.
            Bitmap coverBmp = CommonUiTools.getFlagBimtap(mContext, item);
            if (coverBmp != null) {
                filmListView.setItemCover(idx, coverBmp, App.Operation(-4f), App.Operation(-2f));
            }
        }
    }

    /**
     * If a slide is still running, only the target changes and the running loop heads for the new
     * value; otherwise a new loop starts. The margin is read through FrameLayout parameters, so
     * any other parent throws ClassCastException.
     */
    private void animateTopMargin(int value) {
        if (this.targetTopMargin != invalidTargetTopMargin) {
            int curTopMargin = ((FrameLayout.LayoutParams) getLayoutParams()).topMargin;
            if (curTopMargin != this.targetTopMargin) {
                this.targetTopMargin = value;
                return;
            }
        }

        this.targetTopMargin = value;
        doAnimateTopMargin();
    }

    /**
     * Each step moves half the remaining distance, or all of it once within 2 pixels, and reposts
     * itself after 20 ms until the target is reached. From 120 to -40 it goes 40, 0, -20, -30,
     * -35, -37, -38, -40.
     */
    private void doAnimateTopMargin() {
        int curTopMargin = ((FrameLayout.LayoutParams) getLayoutParams()).topMargin;
        int delta = targetTopMargin - curTopMargin;
        if (Math.abs(delta) > 2) {
            delta /= 2;
        }
        curTopMargin += delta;
        ((FrameLayout.LayoutParams) getLayoutParams()).topMargin = curTopMargin;
        requestLayout();
        if (curTopMargin != targetTopMargin) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doAnimateTopMargin();
                }
            }, 20);
        }
    }

    private void initView() {
        // Leaves the panel itself unfocusable so focus lands on the list, whose focus changes
        // drive the slide; both constructors end with this value.
        setFocusable(false);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.hot_film_bg);
        setGravity(Gravity.LEFT);

        TextView textView = new TextView(mContext);

        textView.setText("您可能还喜欢");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationFolat(24));
        textView.setTextColor(0xFFFFFFFF);
        LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.leftMargin = App.Operation(60f);
        lp.topMargin = App.Operation(60f);
        addView(textView, lp);

        if (filmListView == null) {
            filmListView = new FilmListView(mContext);
            // Six columns in one row; cell and poster sizes are scaled through App.Operation.
            filmListView.setViewGrid(6, 1);
            filmListView.setDrawPlaceHolder(true);

            posterWidth = App.Operation(145f);
            posterHeight = App.Operation(200f);

            filmListView.setItemGrid(App.Operation(183f), App.Operation(265f),
                    App.Operation(8f), posterWidth,
                    posterHeight);
            filmListView.setItemPadding(App.Operation(19f),
                    App.Operation(8f), App.Operation(19f),
                    App.Operation(8f));

            filmListView.setId(R.id.film_list_view);
            filmListView.setTextSize(App.Operation(21.0f));
            filmListView.setFocusable(true);
            filmListView.setCursorAlwaysVisible(false);
            filmListView.setItemPicProcessor(new FilmItemPicProcessor());
            // Pointing left and right focus at itself keeps focus inside the list on horizontal
            // keys.
            filmListView.setNextFocusLeftId(filmListView.getId());
            filmListView.setNextFocusRightId(filmListView.getId());
            filmListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    filmListView.onFocusChange(v, hasFocus);
                    Logger.i(TAG, "filmListView  onFocusChange  hasFocus :" + hasFocus);
                    // Gaining focus slides the panel up to a scaled -40; losing it slides the
                    // panel down to a scaled 120.
                    animateTopMargin(App.Operation(hasFocus ? -40f : 120f));
                }
            });
            filmListView.setOnItemClickListener(new FilmListView.OnClickListener() {
                @Override
                public void onClick(int clickedItem, Object itemData) {
                    // Clicks are ignored until a listener is set; the item data is the
                    // FilmListItem passed to addItem.
                    if (mOnPlayBillClickListener != null) {
                        FilmListItem item = (FilmListItem) itemData;
                        mOnPlayBillClickListener.onPlayBillClick(item);
                    }
                }
            });
        }

        lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = App.Operation(40f);
        addView(filmListView, lp);
    }

    public void setFocusUpId(int id) {
        filmListView.setNextFocusUpId(id);
    }

    public void setOnPlayBillClickListener(OnPlayBillClickListener l) {
        mOnPlayBillClickListener = l;
    }

    public static interface OnPlayBillClickListener {
        public void onPlayBillClick(FilmListItem item);
    }

    /**
     * Releases the list through FilmListView.destroy.
     */
    public void destory() {
        filmListView.destroy();
    }
}
