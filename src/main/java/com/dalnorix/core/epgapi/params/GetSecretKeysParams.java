/*
 * Builds the get_secret_keys request URL from the first URL_n3_a_i prefix and the url-encoded
 * decode type; a null decode type leaves nns_decode_type out of the URL.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

/**
 * The keys for URL encryption (N41_A_1) of one decode type.
 */
public class GetSecretKeysParams extends Api {
	private StringParams decode_type = new StringParams("nns_decode_type");

	public GetSecretKeysParams(String decodeType) {
		taksCategory = 41;
		prefix = AppInfo.URL_n3_a_i[0];
		nns_func.setValue("get_secret_keys");
		decode_type.setValue(decodeType);
		cacheValidTime = 0;
	}

	@Override
	public String toString() {
		String url = prefix;
		if (!url.contains("?")) {
			url += "?";
		}
		return url + nns_func + decode_type + suffix;
	}

	@Override
	public String getApiName() {
		return "N41_A_1";
	}
}
