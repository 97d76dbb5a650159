package com.dalnorix.sccms.api;

// Weather of a city (N3_A_E_1): GetWeatherParams, GET AppInfo.URL_n3_a_i[4] with nns_func=get_weather
// &nns_city_id=<city>&nns_output_type=xml.
// Answer (XML, read by core.parser.sax.GetWeatherSAXParser; see its comment for the form); the first
// day is today.

import com.dalnorix.core.domain.WeatherList;
import com.dalnorix.core.epgapi.params.GetWeatherParams;
import com.dalnorix.core.parser.sax.GetWeatherSAXParser;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;

import java.io.ByteArrayInputStream;

public class SccmsApiGetWeatherInfoTask extends ServerApiParseTask<WeatherList> {
	public interface ISccmsApiGetWeatherInfoTaskListener extends ServerApiParseTask.Listener<WeatherList> {
	}

	private String cityId = null;

	public SccmsApiGetWeatherInfoTask(String cityId) {
		this.cityId = cityId;
	}

	public void setListener(ISccmsApiGetWeatherInfoTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		GetWeatherParams para = new GetWeatherParams(cityId);
		para.setResultFormat(0);
		return webUrlFormatter.i().formatUrl(para.toString(), para.getApiName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_E_1";
	}

	@Override
	protected WeatherList parse(byte[] data) throws Exception {
		GetWeatherSAXParser<WeatherList> parser = new GetWeatherSAXParser<WeatherList>();
		return parser.parser(new ByteArrayInputStream(data));
	}
}
