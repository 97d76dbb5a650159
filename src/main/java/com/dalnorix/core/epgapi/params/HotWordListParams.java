/*
 * Builds the URL for one page of hot search words. The constructor fills the inherited prefix,
 * nns_func, page index and page size, and toString joins them with suffix, adding "?" only when
 * the prefix has none.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;

/**
 * The hot search words (N21_A), one page.
 */
public class HotWordListParams extends Api {
	private IntegerParams page_index = new IntegerParams("nns_page_index");
	private IntegerParams page_size = new IntegerParams("nns_page_size");

	public HotWordListParams(int pageIndex, int pageSize) {
		taksCategory = 21;
		prefix = AppInfo.URL_n21_a;
		nns_func.setValue("get_hot_words");
		page_index.setValue(pageIndex);
		page_size.setValue(pageSize);
		cacheValidTime = 0;
	}

	@Override
	public String toString() {
		String url = prefix;
		if (!url.contains("?")) {
			url += "?";
		}
		return url + nns_func + page_index + page_size + suffix;
	}

	@Override
	public String getApiName() {
		return "N21_A_1";
	}
}
