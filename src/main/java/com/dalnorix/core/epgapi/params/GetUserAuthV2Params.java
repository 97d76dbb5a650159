/*
 * Builds the get_authorize_by_video_id_v2 request URL from the URL_n200 prefix; unlike
 * GetUserAuthParams, it adds no token arguments of its own and takes the video type as text.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

/**
 * Asks whether the user may play a video (authorisation v2); nns_video_type "0" VOD, "1" replay.
 */
public class GetUserAuthV2Params extends Api {
	private StringParams video_id = new StringParams("nns_video_id");
	/**
	 * A null videoType drops nns_video_type from the URL, because this argument is text rather
	 * than an integer.
	 */
	private StringParams video_type = new StringParams("nns_video_type");

	public GetUserAuthV2Params(String videoId, String videoType) {
		taksCategory = 2;
		prefix = AppInfo.URL_n200;
		nns_func.setValue("get_authorize_by_video_id_v2");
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
		return "N200_A_9";
	}
}
