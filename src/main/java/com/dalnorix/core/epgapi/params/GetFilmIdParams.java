/*
 * Builds the get_video_id_by_asset_id request URL (reported as N3_A_A_14) from the first
 * URL_n3_a_i prefix, the url-encoded asset id and the episode index; the index is always set, so
 * it is always sent.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

/**
 * The video that an asset id (and episode index) of a web page stands for.
 */
public class GetFilmIdParams extends Api {
	private StringParams asset_id = new StringParams("nns_asset_id");
	private IntegerParams video_index = new IntegerParams("nns_video_index");

	public GetFilmIdParams(String assetId, int videoIndex) {
		taksCategory = 6;
		prefix = AppInfo.URL_n3_a_i[0];
		nns_func.setValue("get_video_id_by_asset_id");
		asset_id.setValue(assetId);
		// The index goes out as given, with no range check; 0 is sent as "&nns_video_index=0", not
		// omitted.
		video_index.setValue(videoIndex);
		cacheValidTime = 0;
	}

	@Override
	public String toString() {
		String url = prefix;
		if (!url.contains("?")) {
			url += "?";
		}
		return url + nns_func + asset_id + video_index + suffix;
	}

	@Override
	public String getApiName() {
		return "N3_A_A_14";
	}
}
