/*
 * Limits the parent's image processing to film list items with certain UI styles; null items and
 * other styles get no prefix, no measuring and their bitmap back unchanged. Each of the four hooks
 * runs the same cast, null check and style check before deferring to the superclass, so caching,
 * preload sizing and post-load processing agree for any given item.
 */
package com.dalnorix.hunan.uilogic;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.hunan.widget.FilmListView;

public final class FilmItemPicProcessor extends FilmListView.ItemPicVMirrorProcessor {
    @Override
    public String getCachePrefix(int idx, Object itemData) {
        // A null itemData passes the cast, but any non-FilmListItem object throws
        // ClassCastException here.
        FilmListItem item = (FilmListItem) itemData;
        if (item == null) {
            return null;
        }
        if (!needChangeImage(item.uiStyle)) {
            return null;
        }

        return super.getCachePrefix(idx, itemData);
    }

    @Override
    public void preloadMeasure(int idx, Object itemData, Rect size) {
        FilmListItem item = (FilmListItem) itemData;
        if (item == null) {
            return;
        }
        // When skipped, size keeps whatever values the caller passed in.
        if (!needChangeImage(item.uiStyle)) {
            return;
        }

        super.preloadMeasure(idx, itemData, size);
    }

    // Only these UI styles get the mirrored image processing.
    private boolean needChangeImage(int uiStyle) {
        // For example, style 5 returns true while style 4 falls through to false.
        switch (uiStyle) {
        case 3:
        case 5:
        case 6:
            return true;
        }
        return false;
    }

    @Override
    public Bitmap postloadProcess(int idx, Object itemData, int requestWidth, int requestHeight, Bitmap bmp) {
        FilmListItem item = (FilmListItem) itemData;
        if (item == null) {
            return bmp;
        }
        if (!needChangeImage(item.uiStyle)) {
            return bmp;
        }

        return super.postloadProcess(idx, itemData, requestWidth, requestHeight, bmp);
    }

    @Override
    public Bitmap postloadCacheProcess(int idx, Object itemData, int requestWidth, int requestHeight, Bitmap bmp) {
        FilmListItem item = (FilmListItem) itemData;
        if (item == null) {
            return bmp;
        }
        // Skipped items return the same bitmap instance, untouched.
        if (!needChangeImage(item.uiStyle)) {
            return bmp;
        }

        return super.postloadCacheProcess(idx, itemData, requestWidth, requestHeight, bmp);
    }
}
