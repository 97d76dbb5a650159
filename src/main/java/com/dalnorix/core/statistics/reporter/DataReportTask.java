/*
 * Sends one statistics payload to the report URL as a multipart HTTP POST, either when a timer
 * runs it or when another task calls startReport directly. run posts the data given to the
 * constructor, while startReport posts whatever data it is handed. The stored context is used only
 * to check connectivity. When the device is offline nothing is sent, and any exception is logged
 * rather than rethrown.
 */
package com.dalnorix.core.statistics.reporter;

import android.content.Context;

import com.dalnorix.core.statistics.data.common.ReportCommonData;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.core.utils.Tools;
import com.dalnorix.mgtv.boss.webUrlBuilder;

import java.net.URI;
import java.nio.charset.Charset;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class DataReportTask extends TimerTask implements HandleReport {
	private Context mcontext = null;
	private ReportCommonData mdata = null;
	private String TAG = "DataReportTask";

	/**
	 * 
	 * 一次性上报任务
	 * 
	 * */

	public DataReportTask(Context pcontext, ReportCommonData pdata) {
		this.mcontext = pcontext;
		this.mdata = pdata;
	}

	@Override
	public void run() {
		Logger.i(TAG, "==一般上报！！");
		startReport(mdata);
	}

	@Override
	public void startReport(ReportCommonData data) {
		// Stays 0 unless the server answered, so a failure before any response is logged with
		// status 0.
		int ret = 0;
		try {

			HttpPost req = new HttpPost();
			req.setURI(URI.create(webUrlBuilder.getReportUrl()));

			// The request object is built before this check, but the payload is only read and sent
			// when online.
			if (!Tools.isOnline(mcontext)) {
				Logger.i(TAG, "startReport() net not ok");
			} else {
				// The whole payload string becomes a single UTF-8 text part named "data".
				String paramString = data.getData();
				Logger.i(TAG, "==startReport() paramString:" + paramString);
				MultipartEntity multipartEntity = new MultipartEntity();

				multipartEntity.addPart(
						"data",
						new StringBody(paramString, Charset.forName("UTF-8")));
				req.setEntity(multipartEntity);
				// Each call creates its own client, so concurrent reports do not share
				// connections.
				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpResponse httpResponse = httpClient.execute(req);
					ret = httpResponse.getStatusLine().getStatusCode();
					Logger.i(TAG, "==startReport() report ok: " + ret + " , url: "
							+ webUrlBuilder.getReportUrl());
				} finally {
					// Runs whether execute returns or throws, so the client's connections are
					// released on every path.
					httpClient.getConnectionManager().shutdown();
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "startReport() report Exception: " + ret + " , url: "
					+ webUrlBuilder.getReportUrl());
		}
	}

}
