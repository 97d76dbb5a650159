package com.dalnorix.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.core.utils.StreamTools;

import java.io.InputStream;

/**
 * Decodes pictures into Bitmaps. A picture that cannot be read or decoded (or does not fit in
 * memory) gives null.
 */
public class BitmapTools {
	private static final String TAG = "BitmapTools";

	/**
	 * Decodes a picture file in ARGB_8888.
	 */
	public static Bitmap decodeFile(String path) {
		if (path == null) {
			return null;
		}
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			Logger.e(TAG, "decodeFile out of memory:" + path);
			return null;
		} catch (Exception e) {
			Logger.e(TAG, "decodeFile " + path + ":" + e);
			return null;
		}
	}

	/**
	 * Decodes a picture file in the given format and size, as decodeStream does.
	 */
	public static Bitmap decodeFile(String path, Bitmap.Config config, int width, int height) {
		try {
			return decodeStream(new java.io.FileInputStream(path), config, width, height);
		} catch (Exception e) {
			Logger.e(TAG, "decodeFile " + path + ":" + e);
			return null;
		}
	}

	/**
	 * Reads the whole stream (and closes it) and decodes the picture in the given format. When
	 * width and height are both above 0 the picture is decoded subsampled (by a power of two that
	 * keeps it at least that large) and then scaled to exactly width x height.
	 */
	public static Bitmap decodeStream(InputStream in, Bitmap.Config config, int width, int height) {
		if (in == null) {
			return null;
		}
		byte[] data;
		try {
			data = StreamTools.getBytes(in);
		} catch (Exception e) {
			Logger.e(TAG, "decodeStream read error:" + e);
			return null;
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		if (data == null || data.length == 0) {
			return null;
		}
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = config == null ? Bitmap.Config.ARGB_8888 : config;
			if (width > 0 && height > 0) {
				BitmapFactory.Options bounds = new BitmapFactory.Options();
				bounds.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
				int sample = 1;
				while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
					sample *= 2;
				}
				opts.inSampleSize = sample;
			}
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			if (bmp == null) {
				return null;
			}
			if (width > 0 && height > 0 && (bmp.getWidth() != width || bmp.getHeight() != height)) {
				Bitmap scaled = Bitmap.createScaledBitmap(bmp, width, height, true);
				if (scaled != bmp) {
					bmp.recycle();
				}
				bmp = scaled;
			}
			return bmp;
		} catch (OutOfMemoryError e) {
			Logger.e(TAG, "decodeStream out of memory, " + data.length + " bytes");
			return null;
		} catch (Exception e) {
			Logger.e(TAG, "decodeStream " + e);
			return null;
		}
	}
}
