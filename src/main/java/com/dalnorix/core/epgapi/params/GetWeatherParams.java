/*
 * Builds the weather request URL for one city from the inherited prefix, nns_func, the city id and
 * suffix, in that order, adding "?" only when the prefix has none.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

/**
 * The weather of a city.
 */
public class GetWeatherParams extends Api {
	private StringParams city_id = new StringParams("nns_city_id");

	public GetWeatherParams(String cityId) {
		taksCategory = 12;
		prefix = AppInfo.URL_n3_a_i[4];
		nns_func.setValue("get_weather");
		city_id.setValue(cityId);
		cacheValidTime = 0;
	}

	@Override
	public String toString() {
		String url = prefix;
		if (!url.contains("?")) {
			url += "?";
		}
		return url + nns_func + city_id + suffix;
	}

	@Override
	public String getApiName() {
		return "N3_A_E_1";
	}
}
