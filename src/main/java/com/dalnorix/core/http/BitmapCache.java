package com.dalnorix.core.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.dalnorix.core.service.BitmapService;

/**
 * The pictures kept in memory, by key: the URL of a downloaded picture, or the file name of one
 * of the app's own pictures (assets). An own picture that is not in memory yet is loaded through
 * BitmapService on first use. The cache holds up to an eighth of the heap; the least recently used
 * pictures go first.
 */
public class BitmapCache {
	private static BitmapCache instance = null;

	private Context mContext;
	private LruCache<String, Bitmap> memoryCache;

	private BitmapCache(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		int maxSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		memoryCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized BitmapCache getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapCache(context);
		}
		return instance;
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		memoryCache.put(key, bitmap);
	}

	/**
	 * The picture held under key, or null. A key that is not a URL is taken for the name of an
	 * own picture and loaded (and kept) when it is not held yet.
	 */
	public Bitmap getBitmapFromCache(String key) {
		if (key == null) {
			return null;
		}
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null && !bitmap.isRecycled()) {
			return bitmap;
		}
		if (key.contains("://")) {
			return null;
		}
		bitmap = BitmapService.getInstance(mContext).getBitmap(key);
		if (bitmap != null) {
			memoryCache.put(key, bitmap);
		}
		return bitmap;
	}
}
