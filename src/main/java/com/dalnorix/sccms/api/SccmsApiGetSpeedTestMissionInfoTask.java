package com.dalnorix.sccms.api;

// Network speed test mission (N26_A_1; nothing calls it yet): GET AppInfo.URL_n26_a with
// nns_func=get_test_speed_mission&nns_output_type=json.
// Answer (JSON), e.g. {"state":0,"url":"http://host/media/speed.ts"}; the result is the url to download
// ("" when there is no mission).

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;
import com.dalnorix.server.api.manage.ServerApiTools;

import org.json.JSONObject;

public class SccmsApiGetSpeedTestMissionInfoTask extends ServerApiParseTask<String> {
	public interface ISccmsApiGetSpeedTestMissionInfoTaskListener extends ServerApiParseTask.Listener<String> {
	}

	public SccmsApiGetSpeedTestMissionInfoTask() {
	}

	public void setListener(ISccmsApiGetSpeedTestMissionInfoTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		String url = AppInfo.URL_n26_a;
		url = ServerApiTools.openQuery(url);
		url += "nns_func=get_test_speed_mission" + "&nns_output_type=json";
		return webUrlFormatter.i().formatUrl(url, getTaskName());
	}

	@Override
	public String getTaskName() {
		return "N26_A_1";
	}

	@Override
	protected String parse(byte[] data) throws Exception {
		JSONObject root = new JSONObject(new String(data, "UTF-8"));
		return root.optString("url", "");
	}
}
