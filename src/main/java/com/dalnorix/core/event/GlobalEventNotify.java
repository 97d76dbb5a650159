package com.dalnorix.core.event;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;

/**
 * 全局事件通知：tells the app's screens, at once, that the user logged in or out, as a local "user_cpl"
 * logic event like the other user events.
 */
public class GlobalEventNotify {
	private static final String TAG = "GlobalEventNotify";
	public static final String ACTION_USER_CPL = "com.dalnorix.hunan.logic_event.user_cpl";
	public static final String CMD_USER_LOGIN = "com.dalnorix.hunan.cmd.user_login";
	public static final String CMD_USER_LOGOUT = "com.dalnorix.hunan.cmd.user_logout";

	private static GlobalEventNotify instance = null;

	public static synchronized GlobalEventNotify getInstance() {
		if (instance == null) {
			instance = new GlobalEventNotify();
		}
		return instance;
	}

	public void onUserLogin() {
		notify(CMD_USER_LOGIN);
	}

	public void onUserLogout() {
		notify(CMD_USER_LOGOUT);
	}

	private void notify(String cmd) {
		Logger.i(TAG, "notify " + cmd);
		if (App.getAppContext() == null) {
			return;
		}
		Intent i = new Intent(ACTION_USER_CPL);
		i.putExtra("Cmd", cmd);
		LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcastSync(i);
	}
}
