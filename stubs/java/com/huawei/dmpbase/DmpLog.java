// Stand-in for the Huawei player SDK's DmpLog (vendor SDK, not on any registry): the player's log,
// written to the Android log.
package com.huawei.dmpbase;

import android.util.Log;

public class DmpLog {
	public static void OpenLogCatLog() {
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
