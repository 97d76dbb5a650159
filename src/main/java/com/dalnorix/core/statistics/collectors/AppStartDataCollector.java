/*
 * Provides a single, lazily built collector that owns one ReportAppStart and reports it under the
 * label "app_start". No setter here writes to the record, so it reaches completeReport holding
 * only what its constructor gave it. The upload task starts only when testReportData accepts the
 * completed data.
 */
package com.dalnorix.core.statistics.collectors;

import com.dalnorix.core.statistics.collectors.base.BaseDataCollector;
import com.dalnorix.core.statistics.data.personal.ReportAppStart;

public class AppStartDataCollector extends BaseDataCollector {
	private String TAG = AppStartDataCollector.class.getSimpleName();
	private ReportAppStart mras = null;

	private AppStartDataCollector() {
		mras = new ReportAppStart();
	}

	private static class AppCollectorHolder {
		public static final AppStartDataCollector collector = new AppStartDataCollector();
	}

	public static AppStartDataCollector getInstance() {
		return AppCollectorHolder.collector;
	}

	/**
	 * 
	 * 为正常启动，如果点击系统重启或者应用crash挂掉后就是为重启动
	 * 
	 * @param startParam
	 *            为正常启动，如果点击系统重启或者应用crash挂掉后就是为重启动
	 */
	public void setStart_Type(String startParam) {
		// start type is currently not reported
	}

	@Override
	public void reportServer() {
		if (mras != null && testReportData(completeReport(mras, "app_start"))) {
			startTask();
		}
	}
}
