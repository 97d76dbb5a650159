/*
 * Keeps a device record, one shared ReportDevice, and reports it under the label "device". Callers
 * set the card number on the single instance, then call reportServer. It completes the record and
 * starts the upload task only if testReportData accepts the result.
 */
package com.dalnorix.core.statistics.collectors;

import com.dalnorix.core.statistics.collectors.base.BaseDataCollector;
import com.dalnorix.core.statistics.data.personal.ReportDevice;

public class DeviceDataCollector extends BaseDataCollector {
	private String TAG = DeviceDataCollector.class.getSimpleName();
	private ReportDevice mrd = null;

	private DeviceDataCollector() {
		mrd = new ReportDevice();
	}

	private static class DeviceCollectorHolder {
		public static final DeviceDataCollector collector = new DeviceDataCollector();
	}

	public static DeviceDataCollector getInstance() {
		return DeviceCollectorHolder.collector;
	}

	/**
	 * 
	 * for now,the key as following:[DeviceId/android_id] 当没有card_no是需要，对设备进行分组上报
	 * 
	 * @param methodParam
	 *            for now,the key as following:[DeviceId/android_id]
	 *            当没有card_no是需要，对设备进行分组上报
	 */
	public void setCard_No(String methodParam) {
		mrd.setCard_no(methodParam);
	}

	@Override
	public void reportServer() {
		// Because && short-circuits, completeReport and the check run only when the record exists.
		if (mrd != null && testReportData(completeReport(mrd, "device"))) {
			startTask();
		}
	}
}
