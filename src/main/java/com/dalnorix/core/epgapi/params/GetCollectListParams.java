package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;

/**
 * One record list of the user (N3_A_A_6), newest first: nns_type 1 the collects (favourites),
 * 2 the play records, 3 the catch-up (trace) records. The user comes with the common arguments.
 */
public class GetCollectListParams extends Api {
	public static final int TYPE_COLLECT = 1;
	public static final int TYPE_PLAY = 2;
	public static final int TYPE_TRACE = 3;

	private IntegerParams nns_type = new IntegerParams("nns_type");

	public GetCollectListParams(int type) {
		taksCategory = 7;
		prefix = AppInfo.URL_n3_a_i[0];
		nns_func.setValue("get_record_list");
		nns_type.setValue(type);
		cacheValidTime = 0;
	}

	@Override
	public String toString() {
		String url = prefix;
		if (!url.contains("?")) {
			url += "?";
		}
		return url + nns_func + nns_type + suffix;
	}

	@Override
	public String getApiName() {
		return "N3_A_A_6";
	}
}
