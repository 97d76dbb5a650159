package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.core.logic.GlobalLogic;

/**
 * Asks whether the user may play a video (N200_A_2); nns_video_type 0 VOD, 1 channel or replay.
 * The user comes with the common arguments; HTTP 407 means the token sent has expired.
 */
public class GetUserAuthParams extends Api {
	private StringParams video_id = new StringParams("nns_video_id");
	private IntegerParams video_type = new IntegerParams("nns_video_type");
	private StringParams nns_token = new StringParams("nns_token");
	private StringParams nns_webtoken = new StringParams("nns_webtoken");

	public GetUserAuthParams(String videoId, int videoType) {
		taksCategory = 2;
		prefix = AppInfo.URL_n200;
		nns_func.setValue("get_authorize_by_video_id");
		video_id.setValue(videoId);
		video_type.setValue(videoType);
		nns_token.setValue(GlobalLogic.getInstance().getNnToken());
		nns_webtoken.setValue(GlobalLogic.getInstance().getWebToken());
		cacheValidTime = 0;
	}

	@Override
	public String toString() {
		String url = prefix;
		if (!url.contains("?")) {
			url += "?";
		}
		return url + nns_func + video_id + video_type + nns_token + nns_webtoken + suffix;
	}

	@Override
	public String getApiName() {
		return "N200_A_2";
	}
}
