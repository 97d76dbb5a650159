/*
 * Builds the get_video_list_by_label request URL from the second URL_n3_a_i prefix; it differs
 * from GetFilmItemParams only by nns_label_id, placed after the category. The label string is
 * url-encoded as a whole, so "12,34" goes out as "nns_label_id=12%2C34".
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

/**
 * The films of one category of a media package that carry all the labels in nns_label_id
 * (ids joined by ","), one page, sorted like GetFilmItemParams.
 */
public class GetFilmLableListParams extends Api {
	private StringParams packet_id = new StringParams("nns_packet_id");
	private StringParams category_id = new StringParams("nns_category_id");
	private StringParams label_id = new StringParams("nns_label_id");
	private StringParams sort_type = new StringParams("nns_sort_type");
	private IntegerParams page_index = new IntegerParams("nns_page_index");
	private IntegerParams page_size = new IntegerParams("nns_page_size");

	public GetFilmLableListParams(String packetId, String categoryId, String labelIds, int pageIndex, int pageSize) {
		taksCategory = 9;
		prefix = AppInfo.URL_n3_a_i[1];
		nns_func.setValue("get_video_list_by_label");
		packet_id.setValue(packetId);
		category_id.setValue(categoryId);
		label_id.setValue(labelIds);
		// Defaults to "time"; getSort_type() exposes the argument object, so the order can be
		// changed any time before toString() builds the URL.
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
		return url + nns_func + packet_id + category_id + label_id + sort_type + page_index + page_size + suffix;
	}

	@Override
	public String getApiName() {
		return "N3_A_B_3";
	}
}
