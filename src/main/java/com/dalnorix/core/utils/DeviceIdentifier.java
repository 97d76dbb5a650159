package com.dalnorix.core.utils;

import android.content.Context;

import com.dalnorix.config.DeviceInfo;

/**
 * 终端标识
 */
public class DeviceIdentifier {

	/**
	 * The device id sent to the AAA licence service: the MD5 of the MAC address (without '-') and
	 * the device id, so it stays the same on one device.
	 */
	public static String getAAADeviceId(Context context) {
		String mac = DeviceInfo.getMac().replace("-", "");
		return GeneralUtils.MD5(mac + GeneralUtils.getDeviceid(context));
	}
}
