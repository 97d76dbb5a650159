/*
 * Stand-in for the vendor's native bitmap library (com.ei.libs.bitmap), which no registry
 * serves: the same two calls done with the platform's BitmapFactory and Bitmap.
 */
package com.ei.libs.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class EIBitmapUtil {

	/** The image file decoded, or null. */
	public static Bitmap decodeFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** A mutable copy of the bitmap to draw on, or null. */
	public static Bitmap createBitmap(Bitmap src) {
		if (src == null) {
			return null;
		}
		return src.copy(Bitmap.Config.ARGB_8888, true);
	}
}
