/*
 * Builds the request URL for one page of a VIP zone's films. The constructor fills the inherited
 * prefix, nns_func and three string fields, and toString joins them with suffix.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

/**
 * The films of a VIP zone, one page.
 */
public class GetVipListParams1 extends Api {
	private StringParams vip_id = new StringParams("nns_vip_id");
	/**
	 * Page index and size are taken and sent as strings here, just as the caller gives them.
	 */
	private StringParams page_index = new StringParams("nns_page_index");
	private StringParams page_size = new StringParams("nns_page_size");

	public GetVipListParams1(String vipId, String pageIndex, String pageSize) {
		taksCategory = 9;
		prefix = AppInfo.URL_n3_a_i[1];
		nns_func.setValue("get_vip_video_list");
		vip_id.setValue(vipId);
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
		return url + nns_func + vip_id + page_index + page_size + suffix;
	}

	@Override
	public String getApiName() {
		return "N3_A_B_6";
	}
}
