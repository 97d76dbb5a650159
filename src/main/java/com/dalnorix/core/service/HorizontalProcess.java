/*
 * Turns a poster bitmap into a framed horizontal tile: the image is scaled into a rectangle
 * centred on the cached background, the highlight image is drawn over it, and the result is saved
 * as PNG to the given file and returned. The background, highlight and target rectangle are loaded
 * once, in the singleton's constructor, and shared by every call.
 */
package com.dalnorix.core.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ei.libs.bitmap.EIBitmapUtil;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.interfaces.IPostProcessing;
import com.dalnorix.core.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class HorizontalProcess implements IPostProcessing {

	private Context mContext;
	private static HorizontalProcess mHorizontalProcess = null;

	private Bitmap backGround = null;
	private Bitmap hightLight = null;
	private Rect dst = null;

	private HorizontalProcess(Context mContext) {
		this.mContext = mContext;
		backGround = BitmapCache.getInstance(mContext).getBitmapFromCache(
				"playbill_default_h.png");
		hightLight = BitmapCache.getInstance(mContext).getBitmapFromCache(
				"playbill_light_h.png");

		dst = new Rect();
		// Centres the highlight on the background; for example, a 200x120 background and a 180x100
		// highlight give left 10, top 10, right 190 and bottom 110.
		dst.left = (backGround.getWidth() - hightLight.getWidth()) / 2;
		dst.top = (backGround.getHeight() - hightLight.getHeight()) / 2;
		dst.bottom = dst.top + hightLight.getHeight();
		dst.right = dst.left + hightLight.getWidth();
		Logger.d(dst.toShortString());
	}

	/**
	 * 获得HorizontalProcess单例对象
	 */
	public static final synchronized HorizontalProcess getInstance(
			Context context) {
		if (mHorizontalProcess == null) {
			mHorizontalProcess = new HorizontalProcess(context);// 实例化
		}
		return mHorizontalProcess;
	}

	@Override
	public Bitmap Process(Bitmap bit, File file) {

		Bitmap back = EIBitmapUtil.createBitmap(backGround);
		Canvas canvas = new Canvas(back);

		Rect src = null;
		src = new Rect(0, 0, bit.getWidth(), bit.getHeight());
		// The source is stretched to fill dst whatever its size; the highlight is drawn after it
		// so that it sits on top.
		canvas.drawBitmap(bit, src, dst, new Paint());

		src = new Rect(0, 0, hightLight.getWidth(), hightLight.getHeight());
		canvas.drawBitmap(hightLight, src, dst, new Paint());
		// A failed write is only printed; the composed bitmap is returned anyway.
		try {
			OutputStream outStream = new FileOutputStream(file);
			back.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return back;
	}

}
