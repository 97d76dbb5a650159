/*
 * Holds the app's exit type in one shared ReportAppExit and sends it on request. The setter fills
 * the record on the single instance. reportServer completes the record under the label "app_exit"
 * and starts the upload task only when testReportData accepts what completeReport returns.
 */
package com.dalnorix.core.statistics.collectors;

import com.dalnorix.core.statistics.collectors.base.BaseDataCollector;
import com.dalnorix.core.statistics.data.personal.ReportAppExit;

public class AppExitDataCollector extends BaseDataCollector {
	private String TAG = AppExitDataCollector.class.getSimpleName();
	private ReportAppExit mrae = null;

	private AppExitDataCollector() {
		mrae = new ReportAppExit();
	}

	private static class AppExitCollectorHolder {
		public static final AppExitDataCollector collector = new AppExitDataCollector();
	}

	public static AppExitDataCollector getInstance() {
		return AppExitCollectorHolder.collector;
	}

	/**
	 * 
	 * 退出的类型：点击home键或后台、点击关机或重启
	 * 
	 * @param exitParam
	 *            退出的类型：点击home键或后台、点击关机或重启
	 */
	public void setExit_Type(String exitParam) {
		mrae.setExit_type(exitParam);
	}

	@Override
	public void reportServer() {
		if (mrae != null && testReportData(completeReport(mrae, "app_exit"))) {
			startTask();
		}
	}
}
