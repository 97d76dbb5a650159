/*
 * Builds the get_playbill_recommend request URL from the first URL_n3_a_i prefix and two day
 * counts; both are always set, so both always appear, nns_day_before first and then nns_day_after.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;

/**
 * The recommended programmes of all channels (N3_A_A_17), by day, from nns_day_before days
 * before today to nns_day_after days after.
 */
public class GetPlayBillRecommendParams extends Api {
	private IntegerParams day_before = new IntegerParams("nns_day_before");
	private IntegerParams day_after = new IntegerParams("nns_day_after");

	public GetPlayBillRecommendParams(int dayBefore, int dayAfter) {
		taksCategory = 10;
		prefix = AppInfo.URL_n3_a_i[0];
		nns_func.setValue("get_playbill_recommend");
		// The day counts go out unchecked; for example, (1, 2) gives
		// "&nns_day_before=1&nns_day_after=2".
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
		return url + nns_func + day_before + day_after + suffix;
	}

	@Override
	public String getApiName() {
		return "N3_A_A_17";
	}
}
