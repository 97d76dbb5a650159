package com.dalnorix.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间与网络工具
 */
public class Tools {
	private static final String TAG = "Tools";
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * The current time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getTimeString() {
		return new SimpleDateFormat(TIME_FORMAT).format(new Date());
	}

	/**
	 * Seconds since 1970 of a getTimeString text; 0 when the text does not parse.
	 */
	public static long time2sec(String time) {
		if (time == null) {
			return 0;
		}
		try {
			return new SimpleDateFormat(TIME_FORMAT).parse(time).getTime() / 1000;
		} catch (ParseException e) {
			Logger.e(TAG, "time2sec bad time:" + time);
			return 0;
		}
	}

	/**
	 * True when the device has a connected network.
	 */
	public static boolean isOnline(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
