package com.dalnorix.system.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dalnorix.core.utils.Logger;

/**
 * Reads the IPTV account of the operator's set-top box (Fujian Mobile authentication): the STB
 * configuration provider "content://stbconfig/authentication" gives name/value rows. On a box
 * without it the values are empty.
 */
public class HWInfoReader {
	private static final String TAG = "HWInfoReader";
	private static final Uri AUTH_URI = Uri.parse("content://stbconfig/authentication");

	private static HWInfoReader instance = null;
	private final Context context;

	private HWInfoReader(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized HWInfoReader getInstance(Context context) {
		if (instance == null) {
			instance = new HWInfoReader(context);
		}
		return instance;
	}

	/** The IPTV user name of the box, or "". */
	public String getUserName() {
		return getValue("username");
	}

	private String getValue(String name) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(AUTH_URI, null, "name = ?", new String[]{name}, null);
			if (c != null && c.moveToFirst()) {
				int idx = c.getColumnIndex("value");
				String value = idx >= 0 ? c.getString(idx) : null;
				return value == null ? "" : value;
			}
		} catch (Exception e) {
			Logger.e(TAG, "getValue " + name + " " + e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return "";
	}
}
