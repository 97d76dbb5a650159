package com.dalnorix.core.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;

/**
 * The network the device is on.
 */
public class NetTools {
	private static final String TAG = "NetTools";

	/**
	 * The name (SSID) of the Wi-Fi network the device is connected to, or "" when it is not on
	 * Wi-Fi.
	 */
	public static String getWifiName() {
		Context context = App.getAppContext();
		if (context == null) {
			return "";
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = cm == null ? null : cm.getActiveNetworkInfo();
			if (net == null || !net.isConnected() || net.getType() != ConnectivityManager.TYPE_WIFI) {
				return "";
			}
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			String ssid = info == null ? null : info.getSSID();
			if (ssid == null || "<unknown ssid>".equals(ssid)) {
				return "";
			}
			if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
				ssid = ssid.substring(1, ssid.length() - 1);
			}
			return ssid;
		} catch (Exception e) {
			Logger.e(TAG, "getWifiName " + e);
			return "";
		}
	}

	/**
	 * The MAC address of the wired (LAN) interface, "XX-XX-XX-XX-XX-XX".
	 */
	public static String getLANMac() {
		return DeviceInfo.getMac();
	}
}
