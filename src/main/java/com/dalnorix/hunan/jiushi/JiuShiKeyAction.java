package com.dalnorix.hunan.jiushi;

import android.content.Context;
import android.content.Intent;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.AppsActivity;

/**
 * The app-list key of the JiuShi box's remote: it opens the app at its app list.
 */
public class JiuShiKeyAction {
	private static final String TAG = "JiuShiKeyAction";

	public static void startManGoApp() {
		Context context = App.getAppContext();
		if (context == null) {
			return;
		}
		Logger.i(TAG, "startManGoApp");
		Intent intent = new Intent(context, AppsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.putExtra("cmd_is_from_out", "cmd_is_from_out");
		context.startActivity(intent);
	}
}
