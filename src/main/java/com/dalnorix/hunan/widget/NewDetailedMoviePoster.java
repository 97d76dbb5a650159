/*
 * Shows one film poster inside a vertical, transparent, non-focusable layout, using a single-cell
 * FilmListView created on first use. setPoster stores the item, creates that view if needed and
 * clears its items; loadPoster then adds the poster image and a corner mark. loadPoster uses the
 * view that setPoster creates, so setPoster must run first; building with an item alone does not
 * create it. destroy releases the view, and the next setPoster creates a new one.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.uilogic.CommonUiTools;
import com.dalnorix.hunan.uilogic.FilmItemPicProcessor;

public class NewDetailedMoviePoster extends LinearLayout {
	public static final String TAG = NewDetailedMoviePoster.class.getSimpleName();

	private Context mContext = null;
	private FilmListItem mFilmListItem = null;
	private FilmListView mNewDetailedPoster = null;
	private int mPosterWidth;
	private int mPosterHeight;


	public NewDetailedMoviePoster(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public NewDetailedMoviePoster(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public NewDetailedMoviePoster(Context context, FilmListItem item) {
		super(context);
		this.mContext = context;
		this.mFilmListItem = item;
		initView();

	}

	public void destroy() {
		if (null != mNewDetailedPoster) {
			mNewDetailedPoster.destroy();
			mNewDetailedPoster = null;
		}
	}

	private void initView() {
		setFocusable(false);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * The poster size is reset on each call, but the list view is created only when none exists,
	 * so repeated setPoster calls reuse one view until destroy clears it.
	 */
	private void initList() {
		mPosterWidth = App.Operation(186.0F);
		mPosterHeight = App.Operation(264.0F);
		if (null == mNewDetailedPoster) {
			Logger.i(TAG, "initMoviePoster 开始创建moviePoster!");
			mNewDetailedPoster = new FilmListView(mContext);
			mNewDetailedPoster.setViewGrid(1, 1);
			mNewDetailedPoster.setDrawPlaceHolder(false);
			mNewDetailedPoster.setCursorAlwaysVisible(false);
			mNewDetailedPoster.addFlags(FilmListView.FLAGS_NO_FADE_IN_EFFECT);
			mNewDetailedPoster.setFocusable(false);
			mNewDetailedPoster.setItemPicProcessor(new FilmItemPicProcessor());
			// The 1x1 grid and the disabled placeholder, cursor, fade-in and focus make the list
			// act as a plain image holder for a single poster.
			mNewDetailedPoster.setItemGrid(App.Operation(185.0F), App.Operation(1.0F), App.Operation(1.0F), mPosterWidth, mPosterHeight);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			addView(mNewDetailedPoster, lp);
		}
	}

	public void setPoster(FilmListItem item) {
		mFilmListItem = item;
		initList();
		// A null item leaves the list view created but not cleared, and loadPoster later returns
		// early for it.
		if (null == mFilmListItem) {
			Logger.i(TAG, "setPoster ==> mFilmListItem is null!");
			return;
		} else {
			Logger.i(TAG, "setPoster mFilmListItem=>" + mFilmListItem.toString());
		}

		if (null != mNewDetailedPoster) {
			mNewDetailedPoster.removeAllItems();
		}
	}

	public void loadPoster() {
		if (null == mFilmListItem) {
			Logger.i(TAG, "loadPoster mFilmListItem is null!");
			return;
		}

		int idx;
		// The local copy shadows the field, so halving the height here never changes mPosterHeight
		// for later calls.
		if (AppFuncCfg.FUNCTION_USE_COMPRESSED_POSTER) {
			int mPosterHeight = this.mPosterHeight;
			// These styles request the compressed image at half height
			switch (mFilmListItem.uiStyle) {
				case 3:
				case 5:
				case 6:
					mPosterHeight /= 2;
					break;
			}
			String urlWithSize = CommonUiTools.processCompressImageUrl(mFilmListItem.small_img_url, mPosterWidth, mPosterHeight);

			idx = mNewDetailedPoster.addItem("", urlWithSize, mFilmListItem);
		} else {
			idx = mNewDetailedPoster.addItem("", mFilmListItem.small_img_url, mFilmListItem);
		}

		// Either a locally built flag bitmap or a corner-mark URL is applied, at the same offset,
		// to the index addItem returned; with the URL path an empty URL adds no mark.
		if (!AppFuncCfg.enableNewCorner()) {
			Bitmap coverBmp = CommonUiTools.getFlagBimtap(mContext, mFilmListItem);

			if (coverBmp != null) {
				mNewDetailedPoster.setItemCover(idx, coverBmp, App.Operation(-4.0F), App.Operation(-2.0F));
			}
		} else {
			if (!TextUtils.isEmpty(mFilmListItem.corner_mark_img_url)) {
				mNewDetailedPoster.setItemCoverUrl(idx, mFilmListItem.corner_mark_img_url, App.Operation(-4.0F), App.Operation(-2.0F));
			}
		}
	}
}
