package com.dalnorix.mgtv.boss;

import com.dalnorix.core.utils.Logger;

/**
 * Decorates the URL of an EPG call with the common arguments (version, user, device); it never
 * picks the host.
 */
public class webUrlFormatter {
	private static final String TAG = "webUrlFormatter";
	private static webUrlFormatter formatter = null;

	public static webUrlFormatter i() {
		if (formatter == null) {
			formatter = new webUrlFormatter();
		}
		return formatter;
	}

	public String formatUrl(String url, String apiName) {
		if (url == null) {
			return null;
		}
		String result = webUrlBuilder.addMgtvAgsToEPGUrl(url);
		Logger.i(TAG, "formatUrl " + apiName + ":" + result);
		return result;
	}
}
