// Stand-in for the Huawei iptv remote framework's Logger (vendor SDK, not on any registry):
// only the member the app calls. It writes to the Android log.
package com.huawei.iptv.remote.framework;

import android.util.Log;

public class Logger {
	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
