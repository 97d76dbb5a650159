/*
 * Gathers the fields of an API-call record into one shared ReportApi and passes it on for upload.
 * Callers take the single instance from getInstance, set the business number and request
 * parameters, then call reportServer. It completes the record with completeReport under the label
 * "api" and starts the upload task only if testReportData accepts the result.
 */
package com.dalnorix.core.statistics.collectors;

import com.dalnorix.core.statistics.collectors.base.BaseDataCollector;
import com.dalnorix.core.statistics.data.personal.ReportApi;

public class ApiDataCollector extends BaseDataCollector {
	private ReportApi mra = null;
	private ApiDataCollector() { mra = new ReportApi(); }
	private String TAG = ApiDataCollector.class.getSimpleName();

	/**
	 * The JVM initializes this holder class once, on the first getInstance call, so concurrent
	 * callers still share one collector.
	 */
	private static class ApiCollectorHolder {
		public static final ApiDataCollector collector = new ApiDataCollector();
	}

	public static ApiDataCollector getInstance() {
		return ApiCollectorHolder.collector;
	}

	/**
	 * 
	 * 业务功能分类号
	 * 
	 * @param apiNumber
	 *            业务功能分类号
	 */
	public void setApi_Number(String apiNumber) {
		mra.setApi_number(apiNumber);
	}

	/**
	 * 
	 * HTTP接口请求的参数，例如：columnuuid=CT002&typeuuid=CT002001&pageindex=1&pagecount=5
	 * 
	 * @param apiParam
	 *            HTTP接口请求的参数，例如
	 *            ：columnuuid=CT002&typeuuid=CT002001&pageindex
	 *            =1&pagecount=5
	 */
	public void setApi_Param(String apiParam) {
		mra.setApi_param(apiParam);
	}

	@Override
	public void reportServer() {
		if (mra != null && testReportData(completeReport(mra, "api"))) {
			startTask();
		}
	}
}
