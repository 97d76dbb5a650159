package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

/**
 * Checks that a web token (from the web login page) is still valid (N200_A_18): the answer is the
 * user of the token, with state "0" when it is valid.
 */
public class CheckWebTokenParams extends Api {
	private StringParams nns_webtoken = new StringParams("nns_webtoken");

	public CheckWebTokenParams(String webToken) {
		taksCategory = 18;
		prefix = AppInfo.URL_n200;
		nns_func.setValue("check_webtoken");
		nns_webtoken.setValue(webToken);
		cacheValidTime = 0;
	}

	@Override
	public String toString() {
		String url = prefix;
		if (!url.contains("?")) {
			url += "?";
		}
		return url + nns_func + nns_webtoken + suffix;
	}

	@Override
	public String getApiName() {
		return "N200_A_18";
	}
}
