/*
 * Builds one EPG request URL. The constructor sets the inherited prefix, nns_func and the query
 * fields, and toString joins them in a fixed order.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

/**
 * One page of the episode list of a video (N3_A_A_12); nns_page_index is 0-based.
 */
public class GetVideoIndexListParams extends Api {
	private StringParams video_id = new StringParams("nns_video_id");
	private IntegerParams video_type = new IntegerParams("nns_video_type");
	private IntegerParams page_index = new IntegerParams("nns_page_index");
	private IntegerParams page_size = new IntegerParams("nns_page_size");

	public GetVideoIndexListParams(String videoId, int videoType, int pageIndex, int pageSize) {
		taksCategory = 12;
		prefix = AppInfo.URL_n3_a_i[0];
		nns_func.setValue("get_video_index_list");
		video_id.setValue(videoId);
		video_type.setValue(videoType);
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
		return url + nns_func + video_id + video_type + page_index + page_size + suffix;
	}

	@Override
	public String getApiName() {
		return "N3_A_A_12";
	}
}
