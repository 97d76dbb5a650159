/*
 * Reports a speed test result by POST. The URL carries only the function and the output format,
 * and the result text goes in the form body. parse turns any state other than 0 into an exception,
 * which the inherited perform reports to the listener as a parse error. Otherwise the reason text
 * is the result.
 */
package com.dalnorix.sccms.api;

// Reports a speed test result (N26_A_2; nothing calls it yet): ReportSccmsSpeedTestResultParams, POST to
// AppInfo.URL_n26_a?nns_func=update_test_speed_result&nns_output_type=json with the form field nns_data.
// Answer (JSON), e.g. {"state":0,"reason":"ok"}; the result is the reason.

import com.dalnorix.core.epgapi.params.ReportSccmsSpeedTestResultParams;
import com.dalnorix.httpapi.core.SCHttpApiTask;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SccmsApiReportSpeedTestResultTask extends ServerApiParseTask<String> {
	public interface ISccmsApiReportSpeedTestResultTaskListener extends ServerApiParseTask.Listener<String> {
	}

	private String data = null;

	public SccmsApiReportSpeedTestResultTask(String data) {
		this.data = data;
	}

	public void setListener(ISccmsApiReportSpeedTestResultTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		ReportSccmsSpeedTestResultParams para = new ReportSccmsSpeedTestResultParams();
		para.setResultFormat(1);
		return webUrlFormatter.i().formatUrl(para.toString(), para.getApiName());
	}

	@Override
	public String getTaskName() {
		return "N26_A_2";
	}

	/**
	 * POST makes the request carry the form from getPostForm.
	 */
	@Override
	public int getRequestMethod() {
		return SCHttpApiTask.REQUEST_POST;
	}

	@Override
	public List<NameValuePair> getPostForm() {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		// A null data is sent as an empty field, so nns_data is present in every request.
		form.add(new BasicNameValuePair("nns_data", data == null ? "" : data));
		return form;
	}

	@Override
	protected String parse(byte[] data) throws Exception {
		JSONObject root = new JSONObject(new String(data, "UTF-8"));
		// A missing state reads as -1 and fails. For example, {"state":2,"reason":"bad"} throws
		// "state 2: bad".
		if (root.optInt("state", -1) != 0) {
			throw new Exception("state " + root.optInt("state", -1) + ": " + root.optString("reason", ""));
		}
		// A missing reason gives "", which is not null, so perform still reports success.
		return root.optString("reason", "");
	}
}
