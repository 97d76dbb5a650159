/*
 * Holds an online-state string in one shared ReportOnline and reports it under the label "online".
 * Callers set the state on the single instance and then call reportServer. It completes the record
 * and starts the upload task only when testReportData accepts the result.
 */
package com.dalnorix.core.statistics.collectors;

import com.dalnorix.core.statistics.collectors.base.BaseDataCollector;
import com.dalnorix.core.statistics.data.personal.ReportOnline;

public class OnlineDataCollector extends BaseDataCollector {
	private String TAG = OnlineDataCollector.class.getSimpleName();
	private ReportOnline mro = null;

	private OnlineDataCollector() {
		mro = new ReportOnline();
	}

	private static class OnlineCollectorHolder {
		public static final OnlineDataCollector collector = new OnlineDataCollector();
	}

	public static OnlineDataCollector getInstance() {
		return OnlineCollectorHolder.collector;
	}

	/**
	 * 
	 * 是否在线
	 * 
	 * @param state
	 *            是否在线
	 */
	public void setState(String state) {
		mro.setState(state);
	}

	@Override
	public void reportServer() {
		if (mro != null && testReportData(completeReport(mro, "online"))) {
			startTask();
		}
	}
}
