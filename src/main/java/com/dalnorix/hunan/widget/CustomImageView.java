package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Poster of a poster tile. Over its background (the placeholder) it draws the poster bitmap into
 * its rectangle, the corner flag (VIP, HD ...) at the poster's top right, and while selected the
 * light mask over the poster and the selection frame. Each bitmap is drawn from its source
 * rectangle into its destination rectangle.
 */
public class CustomImageView extends View {
	private Bitmap mImage;
	private Rect mImageSrc;
	private RectF mImageDst;

	private Bitmap mSelected;
	private Rect mSelectedSrc;
	private RectF mSelectedDst;

	private Bitmap mMask;
	private Rect mMaskSrc;
	private RectF mMaskDst;

	private Bitmap mFlag;
	private String mName;
	private int mPosition;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The poster; null removes it and the placeholder background shows again.
	 */
	public void setImageDrawable(Bitmap bitmap, Rect src, RectF dst) {
		mImage = bitmap;
		mImageSrc = src;
		mImageDst = dst;
		invalidate();
	}

	public void setSelectedDrawable(Bitmap bitmap, Rect src, RectF dst) {
		mSelected = bitmap;
		mSelectedSrc = src;
		mSelectedDst = dst;
	}

	public void setMaskDrawable(Bitmap bitmap, Rect src, RectF dst) {
		mMask = bitmap;
		mMaskSrc = src;
		mMaskDst = dst;
	}

	public void setFlagBitmap(Bitmap flag) {
		mFlag = flag;
	}

	public void setName(String name) {
		mName = name;
		setContentDescription(name);
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	/**
	 * Drops the poster and the flag (the tile is being destroyed); the shared frame and mask
	 * bitmaps belong to the bitmap cache and are only released here.
	 */
	public void recycle() {
		mImage = null;
		mFlag = null;
		mSelected = null;
		mMask = null;
	}

	private boolean usable(Bitmap bitmap) {
		return bitmap != null && !bitmap.isRecycled();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (usable(mImage)) {
			if (mImageDst != null) {
				canvas.drawBitmap(mImage, mImageSrc, mImageDst, mPaint);
			} else {
				canvas.drawBitmap(mImage, mImageSrc, new RectF(0, 0, getWidth(), getHeight()), mPaint);
			}
		}
		if (usable(mFlag)) {
			RectF poster = mImageDst != null ? mImageDst : (mMaskDst != null ? mMaskDst
					: new RectF(0, 0, getWidth(), getHeight()));
			canvas.drawBitmap(mFlag, poster.right - mFlag.getWidth(), poster.top, mPaint);
		}
		if (isSelected()) {
			if (usable(mMask) && mMaskDst != null) {
				canvas.drawBitmap(mMask, mMaskSrc, mMaskDst, mPaint);
			}
			if (usable(mSelected) && mSelectedDst != null) {
				canvas.drawBitmap(mSelected, mSelectedSrc, mSelectedDst, mPaint);
			}
		}
	}
}
