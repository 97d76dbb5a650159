/*
 * Builds the get_video_info request URL from the first URL_n3_a_i prefix, the video id and the
 * video type; toString() places the two between nns_func and suffix.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

/**
 * The detail of one video with its episodes (N3_A_A_3).
 */
public class GetFilmInfoParams extends Api {
	private StringParams video_id = new StringParams("nns_video_id");
	private IntegerParams video_type = new IntegerParams("nns_video_type");

	public GetFilmInfoParams(String videoId, int videoType) {
		taksCategory = 6;
		prefix = AppInfo.URL_n3_a_i[0];
		nns_func.setValue("get_video_info");
		// A null videoId drops nns_video_id from the URL, while nns_video_type is still sent.
		video_id.setValue(videoId);
		video_type.setValue(videoType);
		cacheValidTime = 0;
	}

	@Override
	public String toString() {
		String url = prefix;
		if (!url.contains("?")) {
			url += "?";
		}
		return url + nns_func + video_id + video_type + suffix;
	}

	@Override
	public String getApiName() {
		return "N3_A_A_3";
	}
}
