/*
 * Builds a vertical ad panel with a header bar, an image area and a thin divider line. The image
 * URL comes from checkAdvertise, which takes the first player-menu ad position and caches the
 * result in a static field that every instance shares. Each construction starts a background
 * download that shows the image, or a bundled fallback, on the UI thread. Focus is held as flags
 * plus a background colour, and processKeyEnter forwards Enter to the click listener.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnorix.core.domain.AdInfos;
import com.dalnorix.core.domain.AdPosEntity;
import com.dalnorix.core.domain.ImageAd;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class AdvertisementView extends LinearLayout {
	private ImageView adView;
	private Context mContext;
	private OnAdvertisementClickListener listener;
	private boolean mIsFocus = false;
	private boolean mIsCanFocus = false; // 默认不能获取焦点
	/**
	 * Static, so the resolved address is shared by all instances and outlives any one view; null
	 * means no ad URL has been found yet.
	 */
	private static String url = null;

	public AdvertisementView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initViews();
	}

	public AdvertisementView(Context context, int itemFlag) {
		super(context);
		this.mContext = context;
		initViews();
	}

	public AdvertisementView(Context context) {
		super(context);
		this.mContext = context;
		initViews();
	}
	
	/**
	 * Runs on the AsyncTask worker thread. Any failure, including a null or malformed url, is
	 * printed and yields null, which the caller turns into the fallback image; the stream is
	 * closed in finally whether decoding succeeded or not.
	 */
	private Drawable LoadImageFromWebOperations(String url) {
		Drawable d = null;
		InputStream is = null;
		try {
			is = (InputStream) new URL(url).getContent();
			d = Drawable.createFromStream(is, "src name");
		} catch (Exception e) {
			System.out.println("Exc=" + e);
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (Exception e) {
					System.out.println("Exc=" + e);
				}
			}
		}
		return d;
	}

	private void initViews() {

		setOrientation(VERTICAL);
		setBackgroundResource(R.color.menu_item_background_normal);

		LinearLayout header = new LinearLayout(mContext);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				App.Operation(400), App.Operation(35));
		header.setLayoutParams(layoutParams);
		header.setBackgroundResource(R.drawable.header_bar_bg);
		addView(header);

		adView = new ImageView(mContext);
		adView.setLayoutParams(new ViewGroup.LayoutParams(App.Operation(400),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		adView.setScaleType(ImageView.ScaleType.CENTER);
		addView(adView);

		// Only look up the URL if no earlier instance has resolved it; if the lookup finds
		// nothing, url stays null and the download below ends in the fallback image.
		if (null == url) {
			checkAdvertise();
		}

		new AsyncTask<String, Void, Drawable>() {
			@Override
			protected Drawable doInBackground(String... urls) {
				if (null != urls) {
					return LoadImageFromWebOperations(urls[0]);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Drawable Image) {
				// A null drawable means the download or decode failed, so the bundled adtest image
				// is shown instead.
				if (null != Image) {
					adView.setImageDrawable(Image);
				}else{
					adView.setImageResource(R.drawable.adtest);
				}
			}
		}.execute(url);
		
		View line = new View(getContext());
		// Mostly transparent white, with alpha 0x1e in the ARGB value.
		line.setBackgroundColor(0x1effffff);
		addView(line, App.Operation(400), App.Operation(1));
		
		invalidate();
	}

	public void setOnAdvertisementClickListener(
			OnAdvertisementClickListener listener) {
		this.listener = listener;
	}

	public void setAdvertisement(int resId) {
		if (null != adView) {
			adView.setImageResource(resId);
		}
	}

	public void setAdvertisement(Bitmap bm) {
		if (null != adView) {
			adView.setImageBitmap(bm);
		}
	}

	public void setFocus() {
		mIsFocus = true;
		adView.setBackgroundResource(R.color.menu_item_background_foucs);
	}

	public void releaseFocus() {
		mIsFocus = false;
		adView.setBackgroundResource(R.color.transparent);
	}

	public boolean isFocus() {
		return mIsFocus;
	}

	/**
	 * Called by the owner on an Enter key press; does nothing until a listener is set.
	 */
	public void processKeyEnter() {
		if (null != listener) {
			listener.onAdvertisementClick();
		}
	}

	public void setCanFocus(boolean canFocus) {
		mIsCanFocus = canFocus;
	}

	public boolean isCanFocus() {
		return mIsCanFocus;
	}
	
	/**
	 * Walks first position, then its info, then the image ad list, then the first URL, and stops
	 * at the first null or empty step. Returns true when a URL is cached, from before or from this
	 * call; a false result leaves url null, so a later call tries the lookup again.
	 */
	public static boolean checkAdvertise(){
		if(null == url){
			ArrayList<AdPosEntity> adList = GlobalLogic.getInstance().getPlayerMenuAdInfoList();
			if(null != adList && adList.size()>0){
				AdPosEntity pos = adList.get(0);
				AdInfos ad = pos.getInfo();
				if(null != ad){
					ImageAd imageList = ad.getIamgeAdList();
					if(null != imageList){
						ArrayList<String> list = imageList.getImageUrls();
						if(null != list && !list.isEmpty()){
							url = list.get(0);
						}
					}
				}
			}
			return null != url;   
		}
		return true;
	}

	public interface OnAdvertisementClickListener {
		void onAdvertisementClick();
	}
}
