/*
 * Collects an action and its type into one shared ReportAppStart and reports it under the label
 * "app_start". Both setters write into the same record, held by the lazily built single instance.
 * Callers should therefore set both before calling reportServer, which starts the upload task only
 * if testReportData accepts the completed record.
 */
package com.dalnorix.core.statistics.collectors;

import com.dalnorix.core.statistics.collectors.base.BaseDataCollector;
import com.dalnorix.core.statistics.data.personal.ReportAppStart;

public class AppStartAndExitDataCollector extends BaseDataCollector {
	private String TAG = AppStartDataCollector.class.getSimpleName();
	private ReportAppStart mras = null;

	private AppStartAndExitDataCollector() {
		mras = new ReportAppStart();
	}

	private static class AppCollectorHolder {
		public static final AppStartAndExitDataCollector collector = new AppStartAndExitDataCollector();
	}

	public static AppStartAndExitDataCollector getInstance() {
		return AppCollectorHolder.collector;
	}

	public void setAction(String action) {
		mras.setAction(action);
	}
	
	public void setAction_type(String action_type) {
		mras.setAction_type(action_type);
	}

	@Override
	public void reportServer() {
		if (mras != null && testReportData(completeReport(mras, "app_start"))) {
			startTask();
		}
	}
}
