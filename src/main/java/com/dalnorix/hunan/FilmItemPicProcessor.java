/*
 * Limits the image handling of FilmListView.ItemPicVMirrorProcessor to film items whose uiStyle is
 * 3, 5 or 6. Each override casts the item to FilmListItem and asks needChangeImage whether to
 * delegate to the superclass. For any other style, the work is skipped: no cache prefix (null), no
 * preload measurement, or the bitmap returned unchanged. Passing an item that is not a
 * FilmListItem fails at the cast with a ClassCastException.
 */
package com.dalnorix.hunan;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.hunan.widget.FilmListView;

public final class FilmItemPicProcessor extends FilmListView.ItemPicVMirrorProcessor {
	@Override
	public String getCachePrefix(int position, Object item) {
		FilmListItem film_item = (FilmListItem) item;
		return needChangeImage(film_item.uiStyle) ? super.getCachePrefix(position, item) : null;
	}

	@Override
	public void preloadMeasure(int position, Object item, Rect measure) {
		FilmListItem film_item = (FilmListItem) item;
		if (needChangeImage(film_item.uiStyle)) {
			super.preloadMeasure(position, item, measure);
		}
	}

	/**
	 * Only styles 3, 5 and 6 return true; every other value, including 0 or a negative one, makes
	 * the callers above fall back to the untouched path.
	 */
	private boolean needChangeImage(int uiStyle) {
		switch (uiStyle) {
		case 3:
		case 5:
		case 6:
			return true;
		default:
			return false;
		}
	}

	@Override
	public Bitmap postloadProcess(int position, Object item, int src_width, int src_height, Bitmap bmp) {
		FilmListItem film_item = (FilmListItem) item;
		return needChangeImage(film_item.uiStyle) ? super.postloadProcess(position, item, src_width, src_height, bmp) : bmp;
	}

	@Override
	public Bitmap postloadCacheProcess(int position, Object item, int src_width, int src_height, Bitmap bmp) {
		FilmListItem film_item = (FilmListItem) item;
		return needChangeImage(film_item.uiStyle) ? super.postloadCacheProcess(position, item, src_width, src_height, bmp) : bmp;
	}
}
