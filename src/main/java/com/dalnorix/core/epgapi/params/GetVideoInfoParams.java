/*
 * Builds the video-detail request URL. The constructor fills the inherited prefix, nns_func and
 * the four query fields, and toString joins them; indexStart and indexCount choose which episodes
 * come with the detail.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

/**
 * The detail of one video (N3_A_A_3) with nns_index_count of its episodes from nns_index_start
 * (0-based).
 */
public class GetVideoInfoParams extends Api {
	private StringParams video_id = new StringParams("nns_video_id");
	private IntegerParams video_type = new IntegerParams("nns_video_type");
	private IntegerParams index_start = new IntegerParams("nns_index_start");
	private IntegerParams index_count = new IntegerParams("nns_index_count");

	public GetVideoInfoParams(String videoId, int videoType, int indexStart, int indexCount) {
		taksCategory = 6;
		prefix = AppInfo.URL_n3_a_i[0];
		nns_func.setValue("get_video_info");
		video_id.setValue(videoId);
		video_type.setValue(videoType);
		index_start.setValue(indexStart);
		index_count.setValue(indexCount);
		cacheValidTime = 0;
	}

	@Override
	public String toString() {
		String url = prefix;
		// As in the other requests here, "?" is appended only when the prefix holds none.
		if (!url.contains("?")) {
			url += "?";
		}
		// The fields follow nns_func in a fixed order (id, type, start, count), then the inherited
		// suffix.
		return url + nns_func + video_id + video_type + index_start + index_count + suffix;
	}

	@Override
	public String getApiName() {
		return "N3_A_A_3";
	}
}
