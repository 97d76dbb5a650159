package com.dalnorix.sccms.api;

// Weather of a city (N3_A_E_1): GetWeatherParams, GET AppInfo.URL_n3_a_i[4] with nns_func=get_weather
// &nns_city_id=<city>&nns_output_type=xml.
// Answer (XML, read by core.parser.sax.GetWeatherSAXParser; see its comment for the form); the first
// day is today.

import com.dalnorix.core.domain.WeatherList;
import com.dalnorix.core.epgapi.params.GetWeatherParams;
import com.dalnorix.core.parser.sax.GetWeatherSAXParser;
import com.dalnorix.httpapi.core.SCResponse;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiTask;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.server.api.manage.ServerApiTools;

import java.io.ByteArrayInputStream;

public class SccmsApiGetWeatherInfoTask extends ServerApiTask {
	public interface ISccmsApiGetWeatherInfoTaskListener {
		void onSuccess(ServerApiTaskInfo taskInfo, WeatherList result);

		void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError err);
	}

	private ISccmsApiGetWeatherInfoTaskListener lsr = null;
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
	public void perform(SCResponse rep) {
		if (lsr == null) {
			return;
		}
		if (ServerApiTools.isSCResponseError(rep)) {
			lsr.onError(new ServerApiTaskInfo(getTaskId(), rep), ServerApiTools.buildCommonError(rep));
			return;
		}
		try {
			WeatherList result = parse(rep.getContents());
			if (result == null) {
				lsr.onError(new ServerApiTaskInfo(getTaskId(), rep), ServerApiTools.buildParseError(rep, "no result in the answer"));
				return;
			}
			lsr.onSuccess(new ServerApiTaskInfo(getTaskId(), rep), result);
		} catch (Exception e) {
			e.printStackTrace();
			lsr.onError(new ServerApiTaskInfo(getTaskId(), rep), ServerApiTools.buildParseError(rep, e.getMessage()));
		}
	}

	private WeatherList parse(byte[] data) throws Exception {
		GetWeatherSAXParser<WeatherList> parser = new GetWeatherSAXParser<WeatherList>();
		return parser.parser(new ByteArrayInputStream(data));
	}
}
