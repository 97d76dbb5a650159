package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

/**
 * Deletes records of the user (N3_A_A_7): nns_type 1 collects, 2 play records; nns_ids the record
 * ids joined with "|". Success is HTTP 200.
 */
public class DelCollectParams extends Api {
	private IntegerParams nns_type = new IntegerParams("nns_type");
	private StringParams nns_ids = new StringParams("nns_ids");

	public DelCollectParams(int type, String ids) {
		taksCategory = 8;
		prefix = AppInfo.URL_n3_a_i[0];
		nns_func.setValue("delete_record");
		nns_type.setValue(type);
		nns_ids.setValue(ids);
		cacheValidTime = 0;
	}

	@Override
	public String toString() {
		String url = prefix;
		if (!url.contains("?")) {
			url += "?";
		}
		return url + nns_func + nns_type + nns_ids + suffix;
	}

	@Override
	public String getApiName() {
		return "N3_A_A_7";
	}
}
