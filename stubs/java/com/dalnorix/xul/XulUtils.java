// A plain stand-in of the maker's XUL engine (not rebuilt): small helpers.
package com.dalnorix.xul;

import android.os.SystemClock;

import java.io.Closeable;

public class XulUtils {
	/** Milliseconds of the clock that the main thread's timers run on. */
	public static long timestamp() {
		return SystemClock.uptimeMillis();
	}

	public static int ceilToInt(float v) {
		return (int) Math.ceil(v);
	}

	public static int roundToInt(double v) {
		return (int) Math.round(v);
	}

	public static int parseInt(String v, int def) {
		try {
			return Integer.parseInt(v.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static void close(Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
		}
	}
}
