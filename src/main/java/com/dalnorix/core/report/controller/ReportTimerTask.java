/*
 * Sends one report per run by building a POST to the URL mapped from the handle's report type. It
 * serializes the handle's params to JSON and uploads them as a UTF-8 multipart part named "data".
 * The task keeps the handle itself, so it sends the params the handle holds when it runs, not
 * those it held when queued. Exceptions are logged rather than rethrown.
 */
package com.dalnorix.core.report.controller;

import android.content.Context;

import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.report.controller.handle.BaseReportHandle;
import com.dalnorix.core.report.controller.handle.DevicesOnLineReportHandle;
import com.dalnorix.core.report.domain.ReportUrl;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.core.utils.Tools;

import java.net.URI;
import java.nio.charset.Charset;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class ReportTimerTask extends TimerTask {
	private static final String	TAG				= "ReportTimerTask";

	private BaseReportHandle	reportHandle	= null;
	private Context				context			= null;

	protected ReportTimerTask() {
	}

	protected ReportTimerTask(Context context, BaseReportHandle reportHandle) {
		this.reportHandle = reportHandle;
		this.context = context;
	}

	@Override
	public void run() {
		Logger.i(TAG, "ReportTimerTask run.");
		commonReport();
	}

	protected void commonReport() {
		// Stays 0 in the error log when the failure comes before a status line is read.
		int code = 0;
		try {
			if (this.reportHandle.getParams() != null) {
				HttpPost request = new HttpPost();
				request.setURI(URI.create(ReportUrl.getReportUrl(reportHandle.mReportEnum)));

				// The URI is built before this check; an offline run returns without sending and
				// logs only at info level.
				if (!Tools.isOnline(context)) {
					Logger.i(TAG, "commonReport net not ok");
					return;
				}

				// Online-device reports copy the current play state from GlobalEnv into the params
				// just before serializing.
				if (this.reportHandle instanceof DevicesOnLineReportHandle) {
					((DevicesOnLineReportHandle) this.reportHandle).setState(GlobalEnv.getReportPlayState());
				}
				String paramString = this.reportHandle.getJsonString();
				Logger.i(TAG, "commonReport paramString:" + paramString);

				HttpEntity entity = null;
				MultipartEntity multipartEntity = new MultipartEntity();
				multipartEntity.addPart("data", new StringBody(paramString, Charset.forName("UTF-8")));

				entity = multipartEntity;
				request.setEntity(entity);
				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpResponse httpResponse = httpClient.execute(request);
					code = httpResponse.getStatusLine().getStatusCode();
					Logger.i(TAG, "reportok: " + code + " , url: " + ReportUrl.getReportUrl(reportHandle.mReportEnum));
				} finally {
					// Shuts down this run's client connections whether execute returned or threw.
					httpClient.getConnectionManager().shutdown();
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "report_Exception: " + code + " , url: " + ReportUrl.getReportUrl(reportHandle.mReportEnum) + ",exception:" + e.getLocalizedMessage());
		}
	}
}
