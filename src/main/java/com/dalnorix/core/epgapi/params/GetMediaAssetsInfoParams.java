/*
 * Builds the get_media_assets_info request URL (reported as N3_A_B_1) from the second URL_n3_a_i
 * prefix and the url-encoded packet id; a null packet id leaves only nns_func and suffix after the
 * prefix.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

/**
 * The categories of a media package.
 */
public class GetMediaAssetsInfoParams extends Api {
	private StringParams packet_id = new StringParams("nns_packet_id");

	public GetMediaAssetsInfoParams(String packetId) {
		taksCategory = 8;
		prefix = AppInfo.URL_n3_a_i[1];
		nns_func.setValue("get_media_assets_info");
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
		return "N3_A_B_1";
	}
}
