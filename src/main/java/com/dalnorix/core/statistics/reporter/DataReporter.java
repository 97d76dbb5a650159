/*
 * Process-wide reporter that starts two kinds of statistics upload. One-shot reports are queued on
 * SystemTimeManager. A repeating online report runs on its own daemon Timer. That online task
 * forwards each tick to a DataReportTask built with null data, so the data posted is the data
 * passed through the chain. clear resets the state so the online report can be started again.
 */
package com.dalnorix.core.statistics.reporter;

import android.content.Context;

import com.huawei.iptv.remote.framework.Logger;
import com.dalnorix.core.statistics.data.common.ReportCommonData;
import com.dalnorix.hunan.service.SystemTimeManager;

import java.util.Timer;

public class DataReporter {

	private static DataReporter mdp = null;
	private Context mcontext = null;
	private String TAG = "DataReporter";
	private boolean isOnline = false;
	private SystemTimeManager mtimer = null;
	private Timer stimer = null;

	private DataReporter() {
		mtimer = SystemTimeManager.getInstance();
	}

	public static DataReporter getInstance() {
		return DataReporterHolder.reporter;
	}

	/**
	 * The holder class is loaded on the first getInstance call, and class initialisation
	 * guarantees a single instance without explicit locking.
	 */
	private static class DataReporterHolder {
		public static final DataReporter reporter = new DataReporter();
	}

	DataReportTask task = null;

	public void startReportTask(ReportCommonData pdata) {
		task = new DataReportTask(mcontext, pdata);
		// clear sets mtimer to null, so it is looked up again before queuing.
		if (mtimer == null) {
			mtimer = SystemTimeManager.getInstance();
		}
		mtimer.addTask(task);
		Logger.i(TAG, "==begin test systemtimer");
	}

	OnlineDataReportTask onlinetask = null;//在线上报任务

	public void startOnlineReport(final ReportCommonData pdata) {
		// The flag makes repeated calls no-ops until clear resets it, so only one repeating online
		// task runs at a time.
		if (!isOnline) {
			stimer = new Timer(true);
			Logger.i(TAG, "==startOnlineReport");
			onlinetask = new OnlineDataReportTask(pdata, new DataReportTask(
					mcontext, null));
			// 立即执行，之后每5分钟执行一次
			stimer.schedule(onlinetask, 0, 300000);
			isOnline = true;
		}
		
		
	}

	public void clear() {
		mdp = null;
		task = null;
		mtimer = null;
		onlinetask = null;
		isOnline = false;
		if(stimer!=null){
			// A cancelled Timer cannot be rescheduled, which is why the next startOnlineReport
			// creates a new one.
			stimer.cancel();
		}
		stimer = null;
	}
}
