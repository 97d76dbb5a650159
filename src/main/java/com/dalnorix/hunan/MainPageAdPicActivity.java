/*
 * Shows one picture full screen. A BitmapCache hit is shown at once. Otherwise a background thread
 * downloads and decodes the image and posts the Bitmap to a main-thread Handler. That handler
 * shows the image or, when the result is null, closes the screen. onDestroy drops queued messages
 * and the ImageView so a late download result does nothing.
 */
package com.dalnorix.hunan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.utils.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 首页广告图片
 *
 * The picture of a home-screen advert (extra "imgUrl") full screen. OK or Back closes it.
 */
public class MainPageAdPicActivity extends BaseActivity {
	private static final String TAG = "MainPageAdPicActivity";
	private static final int MSG_IMAGE = 1;
	private static final int TIMEOUT = 10000;

	private ImageView mImage;
	private String imgUrl;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// mImage is null after onDestroy, so a result arriving after the screen was destroyed
			// is ignored.
			if (msg.what == MSG_IMAGE && mImage != null) {
				Bitmap bmp = (Bitmap) msg.obj;
				if (bmp != null) {
					mImage.setImageBitmap(bmp);
				} else {
					Logger.e(TAG, "no image from " + imgUrl);
					// A failed download or undecodable data both arrive here as null and close the
					// screen rather than leaving it black.
					finish();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		mImage = new ImageView(this);
		mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		root.addView(mImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);

		imgUrl = getIntent().getStringExtra("imgUrl");
		Logger.i(TAG, "imgUrl:" + imgUrl);
		if (TextUtils.isEmpty(imgUrl)) {
			finish();
			return;
		}
		Bitmap cached = BitmapCache.getInstance(this).getBitmapFromCache(imgUrl);
		if (cached != null) {
			mImage.setImageBitmap(cached);
			// On a cache hit no thread is started.
			return;
		}
		new Thread(TAG) {
			@Override
			public void run() {
				Bitmap bmp = load(imgUrl);
				// The bitmap, possibly null, crosses to the main thread in msg.obj, because views
				// may only be touched there.
				mHandler.obtainMessage(MSG_IMAGE, bmp).sendToTarget();
			}
		}.start();
	}

	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			// Both connect and read give up after 10 seconds, so a dead server produces a null
			// bitmap within that bound per phase.
			conn.setReadTimeout(TIMEOUT);
			in = conn.getInputStream();
			// decodeStream returns null when the bytes are not a decodable image; that null
			// travels to the handler like a failure.
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			Logger.e(TAG, "load " + url + " " + e);
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only OK and Enter are handled here; Back goes through BaseActivity, which closes the
		// screen unless needEndApp is set.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		mImage = null;
		super.onDestroy();
	}
}
