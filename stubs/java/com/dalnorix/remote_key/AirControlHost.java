// Stand-in for the maker's remote "air control" host (a phone remote-control server that commands
// the TV, which is not rebuilt here): it keeps the start-up parameters and the registered
// listeners; no command channel is opened, so no command arrives.
package com.dalnorix.remote_key;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class AirControlHost {
	private static final String TAG = "AirControlHost";
	private static final ArrayList<IAirCommandListener> listeners = new ArrayList<IAirCommandListener>();
	private static InitParams params;

	public static class InitParams {
		public String deviceId;
		public String deviceName;
		public String mac;
		public String url;

		@Override
		public String toString() {
			return "InitParams [deviceId=" + deviceId + ", deviceName=" + deviceName + ", mac=" + mac + ", url=" + url + "]";
		}
	}

	public static void startUp(Context context, InitParams initParams) {
		params = initParams;
		Log.i(TAG, "startUp " + initParams);
	}

	public static synchronized void registerAirCommandListener(IAirCommandListener l) {
		if (l != null && !listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public static synchronized void unregisterAirCommandListener(IAirCommandListener l) {
		listeners.remove(l);
	}
}
