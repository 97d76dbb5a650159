/*
 * Shows up to six film posters in one horizontal row inside a vertical LinearLayout and reports
 * clicks with the clicked item and its position. The FilmListView is created lazily by initList,
 * which sets the poster size, grid, fonts and focus routing. setFilmListItem calls initList first
 * and then refills the row, choosing a compressed or plain image URL and a corner badge for each
 * item. The row stays unfocusable until at least one item is added, and destory releases the list
 * view when the owner is done.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.image.BitmapTools;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.uilogic.CommonUiTools;
import com.dalnorix.hunan.uilogic.FilmItemPicProcessor;
import com.dalnorix.xul.XulRenderContext;

import java.io.IOException;
import java.util.ArrayList;

public class HotFilmViewV2 extends LinearLayout {
    private static final String TAG = "HotFilmViewV2";
    private FilmListView filmListView;
    private OnPlayBillClickListener mOnPlayBillClickListener;
    /**
     * Poster size in pixels, zero until initList sets it; setFilmListItem reads it when it builds
     * compressed image URLs.
     */
    private int posterWidth = 0;
    private int posterHeight = 0;

    static final int invalidTargetTopMargin = 100000;
    int targetTopMargin = invalidTargetTopMargin;

    private int itemPicWidth = 145;
    private int itemPicHeight = 205;

    /**
     * Read only once, when initList creates the list, so setFocusUpId must be called before the
     * first initList or setFilmListItem to take effect.
     */
    private int mFocusUpId = 0;

    private Context mContext;
    private ArrayList<FilmListItem> mItems;

    public HotFilmViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mOnPlayBillClickListener = null;
        filmListView = null;
        initView();
    }

    public HotFilmViewV2(Context context, ArrayList<FilmListItem> items) {
        super(context);
        this.mContext = context;
        mOnPlayBillClickListener = null;
        filmListView = null;
        mItems = items;
    }

    /**
     * Replaces all shown items. At most six are added to match the 6 by 1 grid: with 10 items,
     * indices 0 to 5 are shown; with none, the list is made unfocusable so focus skips it.
     */
    public void setFilmListItem(ArrayList<FilmListItem> items, int reRemeberIndex) {
        initList();
        mItems = items;
        filmListView.removeAllItems();

        int count = mItems.size();

        if (count > 6) {
            count = 6;
        } else if (count < 0) {
            count = 0;
        }

        filmListView.setFocusable(count != 0);

        for (int i = 0; i < count; i++) {
            FilmListItem item = mItems.get(i);
            int idx;
            // With compressed posters the URL carries the target size; styles 3, 5 and 6 ask for
            // half the poster height, App.Operation(200) / 2, at full width.
            if (AppFuncCfg.FUNCTION_USE_COMPRESSED_POSTER) {
                int picHeight = posterHeight;
                switch (item.uiStyle) {
                    case 3:
                    case 5:
                    case 6:
                        picHeight = posterHeight / 2;
                        break;
                }
                String urlWithSize = CommonUiTools.processCompressImageUrl(item.small_img_url, posterWidth, picHeight);
                idx = filmListView.addItem(item.film_name, urlWithSize, item);
            } else {
                idx = filmListView.addItem(item.film_name, item.small_img_url, item);
            }

            // Without the new corner scheme the badge is a locally built bitmap; with it, a remote
            // badge URL is used only when it is non-empty. Both are offset by App.Operation(-4)
            // and App.Operation(-2) from the item.
            if (!AppFuncCfg.enableNewCorner()) {
                Bitmap coverBmp = CommonUiTools.getFlagBimtap(mContext, item);
                if (coverBmp != null) {
                    filmListView.setItemCover(idx, coverBmp, App.Operation(-4), App.Operation(-2));
                }
            } else if (!TextUtils.isEmpty(item.corner_mark_img_url)) {
                filmListView.setItemCoverUrl(idx, item.corner_mark_img_url, App.Operation(-4), App.Operation(-2));
            }
        }
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Returns at once after the first call, so repeated setFilmListItem calls reuse one list view
     * and add it to the layout only once.
     */
    public void initList() {
        if (filmListView != null) {
            return;
        }

        filmListView = new FilmListView(mContext) {
            @Override
            public Bitmap loadBkgBitmap(int width, int height, String picIndexPath) {
                String imgPath = "default_filmlist_item_bkg_v2.png";
                Bitmap orgBmp = null;
                try {
                    orgBmp = BitmapTools.decodeStream(getResources().getAssets().open(imgPath, AssetManager.ACCESS_RANDOM),
                            Bitmap.Config.ARGB_8888, width, height);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return orgBmp;
            }
        };

        filmListView.setViewGrid(6, 1);
        filmListView.setDrawPlaceHolder(true);

        // These must be set here because setFilmListItem builds compressed URLs from them right
        // after calling initList.
        posterWidth = App.Operation(145);
        posterHeight = App.Operation(200);
        filmListView.setItemGrid(App.Operation(188), App.Operation(265), App.Operation(8), posterWidth, posterHeight);

        filmListView.setItemPadding(App.Operation(19), App.Operation(8), App.Operation(19), App.Operation(8));
        filmListView.setId(R.id.film_list_view);
        filmListView.setTextSize(App.Operation(21));

        filmListView.setCursorAlwaysVisible(false);
        filmListView.addFlags(FilmListView.FLAGS_NO_FADE_IN_EFFECT);
        filmListView.addFlags(FilmListView.FLAGS_SHOW_PLACE_HOLDER);

        filmListView.setItemPicProcessor(new FilmItemPicProcessor());
        // Left and right focus point back at the list itself, so horizontal keys at either end do
        // not move focus out of the row.
        filmListView.setNextFocusLeftId(filmListView.getId());
        filmListView.setNextFocusRightId(filmListView.getId());
        filmListView.setTextBold(true);

        // Not focusable until setFilmListItem adds at least one item.
        filmListView.setFocusable(false);

        if (XulRenderContext.getDefTextPaint() != null) {
            filmListView.setTextTypeFace(XulRenderContext.getDefTextPaint().getTypeface());
        } else if (XulRenderContext.getDefTypeFace() != null) {
            filmListView.setTextTypeFace(XulRenderContext.getDefTypeFace());
        }

        filmListView.setOnItemClickListener(new FilmListView.OnClickListener() {
            @Override
            public void onClick(int itemIdx, Object itemData) {
                if (mOnPlayBillClickListener != null) {
                    FilmListItem item = (FilmListItem) itemData;
                    // Writes the row position into the item object itself before handing it to the
                    // listener; the click is dropped when no listener is set.
                    item.index = itemIdx;
                    mOnPlayBillClickListener.onPlayBillClick(item);
                }
            }
        });

        filmListView.setNextFocusUpId(mFocusUpId);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = App.Operation(40);
        addView(filmListView, lp);
    }

    public void setFocusUpId(int id) {
        mFocusUpId = id;
    }

    public interface OnPlayBillClickListener {
        void onPlayBillClick(FilmListItem item);
    }

    public void setOnPlayBillClickListener(
            OnPlayBillClickListener onPlayBillClickListener) {
        this.mOnPlayBillClickListener = onPlayBillClickListener;
    }

    public void destory() {
        if (filmListView != null) {
            filmListView.destroy();
        }
    }
}
