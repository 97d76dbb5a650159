/*
 * Builds the get_label_list request URL from the second URL_n3_a_i prefix: packet id and label
 * type as url-encoded text, then page index and page size as integers, in that order.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

/**
 * The labels of one label type of a media package, one page.
 */
public class GetSortLabelItemParams extends Api {
	private StringParams packet_id = new StringParams("nns_packet_id");
	private StringParams label_type = new StringParams("nns_label_type");
	private IntegerParams page_index = new IntegerParams("nns_page_index");
	private IntegerParams page_size = new IntegerParams("nns_page_size");

	public GetSortLabelItemParams(String packetId, String labelType, int pageIndex, int pageSize) {
		taksCategory = 11;
		prefix = AppInfo.URL_n3_a_i[1];
		nns_func.setValue("get_label_list");
		packet_id.setValue(packetId);
		label_type.setValue(labelType);
		// Both page values are always set and sent unchecked, so (0, 20) gives
		// "&nns_page_index=0&nns_page_size=20"; this request has no sort argument.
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
		return url + nns_func + packet_id + label_type + page_index + page_size + suffix;
	}

	@Override
	public String getApiName() {
		return "N3_A_B_5";
	}
}
