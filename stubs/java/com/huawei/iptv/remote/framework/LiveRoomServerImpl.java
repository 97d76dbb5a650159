// Stand-in for the Huawei iptv remote framework's live-room server (vendor SDK, not on any registry;
// the phone link itself is not rebuilt): it keeps the app types and the listener that the app
// registers, and hands a phone's message to that listener when a host passes one in
// (phoneQuery/phoneSend), if the message's app type is registered.
package com.huawei.iptv.remote.framework;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomServerImpl {
	private static final String TAG = "LiveRoomServerImpl";
	private final List<String> appTypes = new ArrayList<String>();
	private LiveRoomServerAppListener listener;
	private boolean debug;

	LiveRoomServerImpl(Handler handler) {
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public synchronized void removeAllAppType() {
		appTypes.clear();
	}

	public synchronized void setAppType(String appType) {
		if (!appTypes.contains(appType)) {
			appTypes.add(appType);
		}
	}

	public synchronized void registerAppListner(LiveRoomServerAppListener l) {
		listener = l;
		Log.i(TAG, "registerAppListner " + l + " for " + appTypes);
	}

	public synchronized void deregisterAppListner() {
		listener = null;
	}

	/** A phone's query; the app's answer, or null when no app of that type is registered. */
	public String phoneQuery(String appType, String message) {
		LiveRoomServerAppListener l = receiver(appType, message);
		return l == null ? null : l.getInfoFromApp(appType, message);
	}

	/** A phone's command; false when no app of that type is registered. */
	public boolean phoneSend(String appType, String message, String info) {
		LiveRoomServerAppListener l = receiver(appType, message);
		if (l != null) {
			l.sendInfoToApp(appType, message, info);
		}
		return l != null;
	}

	private synchronized LiveRoomServerAppListener receiver(String appType, String message) {
		if (debug) {
			Log.i(TAG, "from phone " + appType + ": " + message);
		}
		return appTypes.contains(appType) ? listener : null;
	}
}
