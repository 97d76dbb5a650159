/*
 * Builds one shared ReportEntrance describing a page entry and reports it under the label
 * "entrance". Both setters write into the same record on the single, lazily built instance. A
 * caller sets the page name and parameter first, then calls reportServer, which starts the upload
 * task only if testReportData accepts the completed record.
 */
package com.dalnorix.core.statistics.collectors;

import com.dalnorix.core.statistics.collectors.base.BaseDataCollector;
import com.dalnorix.core.statistics.data.personal.ReportEntrance;

public class EntranceDataCollector extends BaseDataCollector {
	private String TAG = EntranceDataCollector.class.getSimpleName();
	private ReportEntrance mre = null;

	private EntranceDataCollector() {
		mre = new ReportEntrance();
	}

	private static class EntranceCollectorHolder {
		public static final EntranceDataCollector collector = new EntranceDataCollector();
	}

	public static EntranceDataCollector getInstance() {
		return EntranceCollectorHolder.collector;
	}

	/**
	 * 
	 * 统一平台该页面的唯一名称
	 * 
	 * @param eName
	 *            统一平台该页面的唯一名称
	 */
	public void setEntrance_Number(String eName) {
		mre.setEntrance_number(eName);
	}

	/**
	 * 
	 * 统一平台参数
	 * 
	 * @param eParam
	 *            统一平台参数
	 */
	public void setEntrance_Param(String eParam) {
		mre.setEntrance_param(eParam);
	}

	@Override
	public void reportServer() {
		if (mre != null && testReportData(completeReport(mre, "entrance"))) {
			startTask();
		}
	}
}
