// Stand-in for the Huawei player SDK's DmpBase (vendor SDK, not on any registry): the native base
// library that the Huawei adapters open before each player and close on release. It loads nothing.
package com.huawei.dmpbase;

import android.content.Context;

public class DmpBase {
	public static void Open(Context ctx) {
	}

	public static void Close() {
	}

	public static void SetLogLevel(int level) {
	}

	public static String GetDmpBaseVer() {
		return "stand-in";
	}
}
