/*
 * Accumulates an error code, its description and its time in one shared ReportError and reports
 * them under the label "error". All three setters fill the same record on the single instance.
 * reportServer then completes the record and starts the upload task only when testReportData
 * accepts it.
 */
package com.dalnorix.core.statistics.collectors;

import com.dalnorix.core.statistics.collectors.base.BaseDataCollector;
import com.dalnorix.core.statistics.data.personal.ReportError;

public class ErrorDataCollector extends BaseDataCollector {
	private String TAG = ErrorDataCollector.class.getSimpleName();
	private ReportError mre = null;

	private ErrorDataCollector() {
		mre = new ReportError();
	}

	private static class ErrorCollectorHolder {
		public static final ErrorDataCollector collector = new ErrorDataCollector();
	}

	public static ErrorDataCollector getInstance() {
		return ErrorCollectorHolder.collector;
	}

	/**
	 * 
	 * 错误码
	 * 
	 * @param error
	 *            错误码
	 */
	public void setError(String error) {
		mre.setError(error);
	}

	/**
	 * 
	 * 错误描述
	 * 
	 * @param error_Detail
	 *            错误描述
	 */
	public void setError_detail(String error_Detail) {
		mre.setError_detail(error_Detail);
	}
	
	/**
	 * 
	 * 错误发生的时间
	 * 
	 * @param error_time
	 */
	public void setError_time(String error_time) {
		// The time is passed on as the given string; nothing here parses or checks its format.
		mre.setError_time(error_time);
	}

	@Override
	public void reportServer() {
		if (mre != null && testReportData(completeReport(mre, "error"))) {
			startTask();
		}
	}
}
