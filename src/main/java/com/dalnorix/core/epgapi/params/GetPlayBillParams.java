package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

/**
 * The playbill of a channel (or of all channels of a category) from nns_day_before days before
 * today to nns_day_after days after.
 */
public class GetPlayBillParams extends Api {
	private StringParams video_id = new StringParams("nns_video_id");
	private IntegerParams day_before = new IntegerParams("nns_day_before");
	private IntegerParams day_after = new IntegerParams("nns_day_after");

	public GetPlayBillParams(String videoId, int dayBefore, int dayAfter) {
		taksCategory = 10;
		prefix = AppInfo.URL_n3_a_i[2];
		nns_func.setValue("get_playbill");
		video_id.setValue(videoId);
		day_before.setValue(dayBefore);
		day_after.setValue(dayAfter);
		cacheValidTime = 0;
	}

	@Override
	public String toString() {
		String url = prefix;
		if (!url.contains("?")) {
			url += "?";
		}
		return url + nns_func + video_id + day_before + day_after + suffix;
	}

	@Override
	public String getApiName() {
		return "N3_A_C_1";
	}
}
