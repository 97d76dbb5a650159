// A plain stand-in of the maker's XUL engine (not rebuilt): its cache of drawables by address
// (the stand-in draws no images; the cache only keeps them).
package com.dalnorix.xul;

import com.dalnorix.xul.Graphics.XulDrawable;

import java.util.HashMap;
import java.util.Map;

public class XulWorker {
	private static final Map<String, XulDrawable> _drawableCache = new HashMap<String, XulDrawable>();

	public static synchronized void addDrawableToCache(String url, XulDrawable drawable) {
		_drawableCache.put(url, drawable);
	}

	public static synchronized void removeDrawableCachePermanently(String url) {
		_drawableCache.remove(url);
	}
}
