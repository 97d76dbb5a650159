/*
 * Rescales the app's display metrics so layouts designed for a 1280-pixel-wide screen at 160 dpi
 * fill the real screen. The Resources' DisplayMetrics object is overwritten in place, so later
 * inflation and dimension lookups use the scaled density.
 */
package com.dalnorix.core.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScaleUi {

	private final static int DEFAULT_WIDTH = 1280;
	private final static int DEFAULT_DP = 160;
	private final static int DEFAULT_DENSITY = 1;
	public static final void scaleUI(Context context) {
		DisplayMetrics mOriginalDisplayMetrics = new DisplayMetrics();
		DisplayMetrics mMockDisplayMetrics = new DisplayMetrics();
		mOriginalDisplayMetrics.setTo(context.getResources().getDisplayMetrics());

		mMockDisplayMetrics.setTo(mOriginalDisplayMetrics);
		// The longer side is taken as the width, so portrait and landscape scale the same way.
		int lanWidth = mOriginalDisplayMetrics.widthPixels;
		if(mOriginalDisplayMetrics.widthPixels<mOriginalDisplayMetrics.heightPixels){
			lanWidth = mOriginalDisplayMetrics.heightPixels;
		}
		// For example, a 1920x1080 screen gives scale 1.5, densityDpi 240 and density 1.5.
		final float scale = (float) lanWidth / DEFAULT_WIDTH;
		Logger.i("scale", "app="+scale +" lanWidth="+lanWidth);
		int targetDensityDpi = (int) (scale * DEFAULT_DP);
		mMockDisplayMetrics.density = DEFAULT_DENSITY * scale;
		mMockDisplayMetrics.densityDpi = targetDensityDpi;
		// scaledDensity applies the user's font scale on top of the new density.
		mMockDisplayMetrics.scaledDensity = mMockDisplayMetrics.density * context.getResources().getConfiguration().fontScale;
		mMockDisplayMetrics.xdpi = targetDensityDpi;
		mMockDisplayMetrics.ydpi = targetDensityDpi;

		final DisplayMetrics localDisplayMetrics = context.getResources().getDisplayMetrics();
		localDisplayMetrics.setTo(mMockDisplayMetrics);

	}

}
