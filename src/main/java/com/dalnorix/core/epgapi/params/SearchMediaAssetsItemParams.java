/*
 * Builds the URL of a pinyin search over the films of some media packages. The constructor fills
 * the inherited prefix, nns_func and five query fields, and toString joins them in a fixed order
 * with suffix.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

/**
 * Searches the films of the media packages in nns_packet_id (ids joined by "|") whose
 * name matches nns_search_key by pinyin initials, one page.
 */
public class SearchMediaAssetsItemParams extends Api {
	private StringParams packet_id = new StringParams("nns_packet_id");
	private StringParams search_key = new StringParams("nns_search_key");
	private StringParams search_type = new StringParams("nns_search_type");
	private IntegerParams page_index = new IntegerParams("nns_page_index");
	private IntegerParams page_size = new IntegerParams("nns_page_size");

	public SearchMediaAssetsItemParams(String packetId, String searchKey, int pageIndex, int pageSize) {
		taksCategory = 7;
		prefix = AppInfo.URL_n3_a_i[1];
		nns_func.setValue("search_video");
		packet_id.setValue(packetId);
		search_key.setValue(searchKey);
		// The search type is fixed to pinyin_likechar rather than taken from the caller, so every
		// search made through this request matches by pinyin initials.
		search_type.setValue("pinyin_likechar");
		page_index.setValue(pageIndex);
		page_size.setValue(pageSize);
		cacheValidTime = 0;
	}

	@Override
	public String toString() {
		String url = prefix;
		// A "?" is added only when the prefix holds none.
		if (!url.contains("?")) {
			url += "?";
		}
		return url + nns_func + packet_id + search_key + search_type + page_index + page_size + suffix;
	}

	@Override
	public String getApiName() {
		return "N3_A_B_7";
	}
}
