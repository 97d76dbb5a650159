/*
 * Builds the paged get_video_list request URL from the second URL_n3_a_i prefix: packet, category,
 * sort order, page index and page size, in that order. The sort order starts as "time";
 * getSort_type() returns the argument object itself, so a caller can switch it to "click" before
 * the URL is built.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

/**
 * The films of one category of a media package, one page (page index from 0), sorted by
 * nns_sort_type: "time" (newest first, the default) or "click" (most played first).
 */
public class GetFilmItemParams extends Api {
	private StringParams packet_id = new StringParams("nns_packet_id");
	private StringParams category_id = new StringParams("nns_category_id");
	private StringParams sort_type = new StringParams("nns_sort_type");
	private IntegerParams page_index = new IntegerParams("nns_page_index");
	private IntegerParams page_size = new IntegerParams("nns_page_size");

	public GetFilmItemParams(String packetId, String categoryId, int pageIndex, int pageSize) {
		taksCategory = 9;
		prefix = AppInfo.URL_n3_a_i[1];
		nns_func.setValue("get_video_list");
		packet_id.setValue(packetId);
		category_id.setValue(categoryId);
		// Set here so the URL always carries a sort order, unless a caller later sets it to null.
		sort_type.setValue("time");
		page_index.setValue(pageIndex);
		page_size.setValue(pageSize);
		cacheValidTime = 0;
	}

	public StringParams getSort_type() {
		return sort_type;
	}

	@Override
	public String toString() {
		String url = prefix;
		if (!url.contains("?")) {
			url += "?";
		}
		return url + nns_func + packet_id + category_id + sort_type + page_index + page_size + suffix;
	}

	@Override
	public String getApiName() {
		return "N3_A_B_2";
	}
}
