package com.dalnorix.hunan.ch;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.dalnorix.core.utils.Logger;

/**
 * 长虹网络向导
 *
 * On Changhong TVs a page that cannot load for want of network opens the TV's network settings,
 * titled with the page's name; the page reloads when it comes back (BaseActivity.chNetRefreshflag).
 */
public class CHNetGuide {
	private static final String TAG = "CHNetGuide";

	public static void showNetErrorInterface(Context context, String titleEN, String titleCN) {
		if (context == null) {
			return;
		}
		Logger.i(TAG, "showNetErrorInterface " + titleCN + "/" + titleEN);
		try {
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			intent.putExtra("titleEN", titleEN);
			intent.putExtra("titleCN", titleCN);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Logger.e(TAG, "showNetErrorInterface " + e);
		}
	}
}
