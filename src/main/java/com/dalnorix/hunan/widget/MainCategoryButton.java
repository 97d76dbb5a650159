/*
 * An abstract vertical tile of an icon over a name, used as a focusable category button whose icon
 * and background switch with selection. Selection follows focus: onFocusChanged calls setSelected,
 * which swaps between the normal and focused bitmap and sets or clears the selected background.
 * Icons are found for a MetadataInfo image URL through the refresh methods, in the memory cache,
 * the picture cache directory or BitmapService, and each hit becomes both normal and focused icon.
 * Setting metadata only sets the name, so a refresh method has to run afterwards to show its
 * image.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.service.BitmapService;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

import java.io.File;

public abstract class MainCategoryButton extends LinearLayout {

	/**
	 * Type codes are only stored and returned by setType and getType; nothing in this class acts
	 * on them.
	 */
	public static final int TYPE_MOIVE = 0;//电影
	public static final int TYPE_SITCOM = 1;//电视剧
	public static final int TYPE_PLAYER = 2;
	public static final int TYPE_WEB = 3;
	public static final int TYPE_APP = 4;
	public static final int TYPE_TIMESHIFT = 5;
	public static final int TYPE_VIEW = 6;
	public static final int TYPE_DJSB = 7;

	// 类型
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	protected ImageView mIcon;
	protected MetadataInfo mMetadataInfo;
	
	protected Bitmap defaultIcon;
	protected Bitmap fcousIcon;
	protected TextView mName;
	protected Context mContext;
	// 是否被选中
	protected boolean selected;
	/**
	 * Each flag turns true once its icon has been replaced with a non-null bitmap; setSelected
	 * swaps the image only while both flags agree, so if only the default icon was replaced,
	 * selection leaves the shown image alone.
	 */
	private boolean chageDefaultIcon = false;
	private boolean chageFcousIcon = false;

	public MainCategoryButton(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	public MainCategoryButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	public MetadataInfo getMetadataInfo() {
		return mMetadataInfo;
	}

	public void setMetadataInfo(MetadataInfo mMetadataInfo) {
		this.mMetadataInfo = mMetadataInfo;
		if (mMetadataInfo != null) {
			setName(mMetadataInfo.name);
		}
	}

	public synchronized void viewrefreshIcon() {
		String picName = "";
		if (picName != "") {
			File file = new File(GlobalEnv.getInstance().getPicCachePath(),
					picName);
			Bitmap bit = BitmapService.getInstance(mContext).getBitmap(file);
			if (bit != null) {
				setDefaultIcon(bit);
				setFcousIcon(bit);
			}
		}

	}

	/**
	 * Looks only in the picture cache directory, under a file name taken from the image URL,
	 * skipping the memory cache.
	 */
	public synchronized void addrefreshIcon() {

		if (mMetadataInfo != null) {
			File file = new File(GlobalEnv.getInstance().getPicCachePath(),
					GeneralUtils.getImageNameFromUrl(mMetadataInfo.img_url));
			Bitmap bit = BitmapService.getInstance(mContext).getBitmap(file);
			if (bit != null) {
				setDefaultIcon(bit);
				setFcousIcon(bit);
			}
		}
	}

	/**
	 * 更新图标，先查内存缓存，再查本地图片缓存
	 */
	public synchronized void refreshIcon() {

		if (mMetadataInfo != null) {
			Bitmap b = BitmapCache.getInstance(mContext).getBitmapFromCache(
					mMetadataInfo.img_url);
			if (b != null) {
				setDefaultIcon(b);
				setFcousIcon(b);
			} else {
				File file = new File(GlobalEnv.getInstance().getPicCachePath(),
						GeneralUtils.getImageNameFromUrl(mMetadataInfo.img_url));
				Bitmap bit = BitmapService.getInstance(mContext).getBitmap(file);
				if (bit != null) {
					setDefaultIcon(bit);
					setFcousIcon(bit);
				}
			}
		}

	}

	public synchronized void refreshLocalIcon() {
		if (mMetadataInfo != null) {

			// Passes the URL string itself to BitmapService rather than a cache File as the other
			// refresh methods do.
			Bitmap bit = BitmapService.getInstance(mContext).getBitmap(
					mMetadataInfo.img_url);
			if (bit != null) {
				setDefaultIcon(bit);
				setFcousIcon(bit);
			}
		}
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {

		if (selected) {
			if (chageFcousIcon == chageDefaultIcon)
				mIcon.setImageBitmap(fcousIcon);
			setBackgroundResource(R.drawable.category_selected);
		} else {
			if (chageFcousIcon == chageDefaultIcon)
				mIcon.setImageBitmap(defaultIcon);
			setBackgroundDrawable(null);
		}
		// The flag is kept here and returned by isSelected; the base View's selected state is not
		// updated.
		this.selected = selected;
	}

	public String getName() {
		return mName.getText().toString();
	}

	public void setName(String mName) {
		this.mName.setText(mName);
	}

	public void setFcousIcon(Bitmap fcousIcon) {
		// Null is ignored, so a failed lookup keeps the previous icon.
		if (fcousIcon != null) {
			this.fcousIcon = fcousIcon;
			chageFcousIcon = true;
		}
	}

	public void setDefaultIcon(Bitmap defaultIcon) {
		if (defaultIcon != null) {
			this.defaultIcon = defaultIcon;
			// The new default image is shown at once, even if the button is selected; the focused
			// image only appears on the next setSelected.
			mIcon.setImageBitmap(defaultIcon);
			chageDefaultIcon = true;
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		setSelected(gainFocus);
	}

	private void initViews() {

		setFocusable(true);
		// Both default bitmaps come from the memory cache by file name and are null if not cached,
		// in which case the icon shows nothing.
		fcousIcon = BitmapCache.getInstance(mContext).getBitmapFromCache(
				"default_category_f.png");
		defaultIcon = BitmapCache.getInstance(mContext).getBitmapFromCache(
				"default_category_n.png");
		setOrientation(LinearLayout.VERTICAL);
		// Icon 45x45 and name box 120x40 with 26 px text, each size passed through
		// App.OperationHeight.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				App.OperationHeight(45), App.OperationHeight(45));
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		mIcon = new ImageView(mContext);
		mIcon.setImageBitmap(defaultIcon);
		addView(mIcon, lp);

		mName = new TextView(mContext);
		// The maximum width keeps a long name inside the 120-wide name box.
		mName.setMaxWidth(App.OperationHeight(120));
		mName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				App.OperationHeight(26));
		mName.setTextColor(0xffebebeb);
		mName.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				App.OperationHeight(120), App.OperationHeight(40));
		lp1.gravity = Gravity.CENTER_HORIZONTAL;
		addView(mName, lp1);

		setGravity(Gravity.CENTER);
		
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Setting the selected background and then clearing it leaves a newly attached button with
		// no background.
		this.setBackgroundResource(R.drawable.category_selected);
		this.setBackgroundDrawable(null);
	}
	
}
