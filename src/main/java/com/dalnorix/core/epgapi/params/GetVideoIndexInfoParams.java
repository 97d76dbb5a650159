/*
 * Builds the get_video_index_info request URL from the first URL_n3_a_i prefix and three arguments
 * (video id, video type and episode index), appended in that order between nns_func and suffix.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

/**
 * The media files (qualities) of one episode of a video (N3_A_A_13); nns_video_index is 0-based.
 */
public class GetVideoIndexInfoParams extends Api {
	private StringParams video_id = new StringParams("nns_video_id");
	private IntegerParams video_type = new IntegerParams("nns_video_type");
	private IntegerParams video_index = new IntegerParams("nns_video_index");

	public GetVideoIndexInfoParams(String videoId, int videoType, int index) {
		taksCategory = 13;
		prefix = AppInfo.URL_n3_a_i[0];
		nns_func.setValue("get_video_index_info");
		video_id.setValue(videoId);
		video_type.setValue(videoType);
		// The index is always set, so nns_video_index is sent even for 0; nothing here keeps it
		// within the episode count.
		video_index.setValue(index);
		cacheValidTime = 0;
	}

	@Override
	public String toString() {
		String url = prefix;
		if (!url.contains("?")) {
			url += "?";
		}
		return url + nns_func + video_id + video_type + video_index + suffix;
	}

	@Override
	public String getApiName() {
		return "N3_A_A_13";
	}
}
