package com.dalnorix.core.utils;

import android.util.Log;

public class Logger {
	private static final String DEFAULT_TAG = "HunanOTT";

	/**
	 * When set (AppFuncCfg turns it on for TCL builds), info lines go out under the default tag
	 * with their own tag at the head of the message, so one tag filters all of them.
	 */
	public static boolean isPrintTagInInfo = false;

	public static void i(String msg) {
		i(DEFAULT_TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (isPrintTagInInfo) {
			Log.i(DEFAULT_TAG, tag + ": " + String.valueOf(msg));
		} else {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String msg) {
		d(DEFAULT_TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(DEFAULT_TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
