package com.dalnorix.service;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the app how far the start-up chain has come (0 to 10 by step, 100 when busy or done).
 */
public class BroadCastTools {
	public static final String ACTION_INIT_STATE = "com.dalnorix.hunan.action.init_state";
	public static final String EXTRA_STATE = "state";

	public static void sendBroadcast(Context context, int state) {
		Intent intent = new Intent(ACTION_INIT_STATE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_STATE, state);
		context.sendBroadcast(intent);
	}
}
