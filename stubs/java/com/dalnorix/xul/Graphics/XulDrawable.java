// A plain stand-in of the maker's XUL engine (not rebuilt): an image that a page may show.
package com.dalnorix.xul.Graphics;

import android.graphics.drawable.Drawable;

public class XulDrawable {
	private final Drawable _drawable;
	private final String _url;
	private final String _key;

	private XulDrawable(Drawable drawable, String url, String key) {
		_drawable = drawable;
		_url = url;
		_key = key;
	}

	public static XulDrawable fromDrawable(Drawable drawable, String url, String key) {
		return drawable == null ? null : new XulDrawable(drawable, url, key);
	}
}
