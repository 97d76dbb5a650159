/*
 * Builds the URL of a playbill search by programme name. The constructor fills the inherited
 * prefix, nns_func, the key and the page fields, and toString joins them with suffix.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

/**
 * Searches the playbills for programmes whose name matches nns_search_key by pinyin initials,
 * one page.
 */
public class SearchPlayBillItemParams extends Api {
	private StringParams search_key = new StringParams("nns_search_key");
	private IntegerParams page_index = new IntegerParams("nns_page_index");
	private IntegerParams page_size = new IntegerParams("nns_page_size");

	public SearchPlayBillItemParams(String searchKey, int pageIndex, int pageSize) {
		taksCategory = 10;
		prefix = AppInfo.URL_n3_a_i[2];
		// Unlike the media search, no nns_search_type is sent; the key, page index and page size
		// are the only query fields.
		nns_func.setValue("search_playbill");
		search_key.setValue(searchKey);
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
		return url + nns_func + search_key + page_index + page_size + suffix;
	}

	@Override
	public String getApiName() {
		return "N3_A_C_2";
	}
}
