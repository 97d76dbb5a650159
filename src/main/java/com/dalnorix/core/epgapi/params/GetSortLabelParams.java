/*
 * Builds the get_label_type_list request URL (reported as N3_A_B_4) from the second URL_n3_a_i
 * prefix and one url-encoded packet id, which toString() places between nns_func and suffix.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

/**
 * The label types (filters) of a media package.
 */
public class GetSortLabelParams extends Api {
	private StringParams packet_id = new StringParams("nns_packet_id");

	public GetSortLabelParams(String packetId) {
		taksCategory = 11;
		prefix = AppInfo.URL_n3_a_i[1];
		nns_func.setValue("get_label_type_list");
		packet_id.setValue(packetId);
		cacheValidTime = 0;
	}

	@Override
	public String toString() {
		String url = prefix;
		if (!url.contains("?")) {
			url += "?";
		}
		return url + nns_func + packet_id + suffix;
	}

	@Override
	public String getApiName() {
		return "N3_A_B_4";
	}
}
