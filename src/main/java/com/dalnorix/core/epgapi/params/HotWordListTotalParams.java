/*
 * Builds the URL that reports one search key. The constructor fills the inherited prefix, nns_func
 * and the key, and toString joins them with suffix.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

/**
 * Reports a search key (N21_A), which counts towards the hot words.
 */
public class HotWordListTotalParams extends Api {
	private StringParams search_key = new StringParams("nns_search_key");

	public HotWordListTotalParams(String searchKey) {
		// Shares taksCategory 21 and the prefix with the hot-word list request; only nns_func and
		// the query field differ.
		taksCategory = 21;
		prefix = AppInfo.URL_n21_a;
		nns_func.setValue("report_search_key");
		search_key.setValue(searchKey);
		cacheValidTime = 0;
	}

	@Override
	public String toString() {
		String url = prefix;
		if (!url.contains("?")) {
			url += "?";
		}
		return url + nns_func + search_key + suffix;
	}

	@Override
	public String getApiName() {
		return "N21_A_2";
	}
}
