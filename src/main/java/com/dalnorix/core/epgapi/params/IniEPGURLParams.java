/*
 * Builds the EPG metadata request URL from the inherited prefix, nns_func, two tokens, user id,
 * device id and suffix.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

/**
 * The EPG metadata (N3_A_2): the N3_A_* URLs, the menus, banners and pages.
 */
public class IniEPGURLParams extends Api {
	private StringParams nns_token = new StringParams("nns_token");
	private StringParams nns_webtoken = new StringParams("nns_webtoken");
	private StringParams nns_user_id = new StringParams("nns_user_id");
	private StringParams nns_device_id = new StringParams("nns_device_id");

	/**
	 * Only the two tokens are set here. User and device id are left for the caller to set through
	 * the getters before toString, which always joins all four fields.
	 */
	public IniEPGURLParams(String nnToken, String webToken) {
		taksCategory = 3;
		prefix = AppInfo.URL_n3_a;
		nns_func.setValue("get_epg_data");
		nns_token.setValue(nnToken);
		nns_webtoken.setValue(webToken);
		cacheValidTime = 0;
	}

	public StringParams getNns_user_id() {
		return nns_user_id;
	}

	public StringParams getNns_device_id() {
		return nns_device_id;
	}

	@Override
	public String toString() {
		String url = prefix;
		// "?" is added only when the prefix has none.
		if (!url.contains("?")) {
			url += "?";
		}
		return url + nns_func + nns_token + nns_webtoken + nns_user_id + nns_device_id + suffix;
	}

	@Override
	public String getApiName() {
		return "N3_A_2";
	}
}
