/*
 * Keeps one shared ReportTask that queues report uploads. Callers set a handle with
 * setReportHandle and then call startReport, which checks the feature flag, the handle, its report
 * type and its params before handing a ReportTimerTask to SystemTimeManager. Online-device reports
 * use one stored task, and only cancel clears it. Statistics and playback reports get a new task
 * on each call.
 */
package com.dalnorix.core.report.controller;

import android.content.Context;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.core.report.controller.handle.BaseReportHandle;
import com.dalnorix.core.report.domain.PlaybackTVReport;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.service.SystemTimeManager;

public class ReportTask {

	public static final String TAG = "ReportTask";

	private static ReportTask		reportTask			= null;
	private Context					mContext			= null;
	private BaseReportHandle		reportHandle		= null;
	private SystemTimeManager		devicesTimer		= null;
	private ReportTimerTask			reportTimerTask;


	private ReportTask() {

	}

	/**
	 * Creates the singleton on first use and overwrites its context on every call, so later tasks
	 * receive the context of the most recent caller.
	 */
	public static ReportTask getInstance(Context context) {
		if (reportTask == null) {
			reportTask = new ReportTask();
		}
		reportTask.mContext = context;
		return reportTask;
	}

	public void setReportHandle(BaseReportHandle reportHandle) {
		this.reportHandle = reportHandle;
	}

	public void startReport() {
		if (!AppFuncCfg.FUNCTION_ENABLE_REPORT) {
			Logger.e(TAG, "reportHandle FUNCTION_ENABLE_REPORT == false");
			return;
		}

		if (this.reportHandle == null) {
			Logger.e(TAG, "reportHandle is null...please check you code");
			return;
		}

		if (this.reportHandle.mReportEnum == null) {
			Logger.e(TAG, "上报类型为空，请设置上报数据类型。。。停止本次上报");
			return;
		}

		// This runs the handle's own override; for a VideoReportHandle it merges buffer entries in
		// place, so the report changes before any send.
		if (this.reportHandle.getParams() == null) {
			Logger.e(TAG, "上报数据为空。。。停止本次上报");
			return;
		}

		switch (this.reportHandle.mReportEnum) {
		case REPORT_ONLINE_DEVICES:
			if (devicesTimer == null) {
				devicesTimer = SystemTimeManager.getInstance();
			}

			// Only the first call schedules a task; repeat calls are ignored until cancel clears
			// the field. The 5 * 60 * 1000 argument is 300000 ms.
			if (reportTimerTask == null) {
				reportTimerTask = new ReportTimerTask(mContext, reportHandle);
				devicesTimer.addTask(reportTimerTask, 5 * 60 * 1000);
				Logger.i("Report", "REPORT_ONLINE_DEVICES addTask");
			}
			break;
		case REPORT_DEVICE_STATISTICS:
			SystemTimeManager reportTimer = SystemTimeManager.getInstance();
			ReportTimerTask deviceStatisticsTask = new ReportTimerTask(mContext, reportHandle);
			reportTimer.addTask(deviceStatisticsTask);
			break;
		case REPORT_TIMESHIFTED:
		case REPORT_PLAY_BACK_TV_VIDEO:
		case REPORT_VOD_VIDEO:
			// The cast requires these three types to be set only on handles whose params are a
			// PlaybackTVReport. A report without a URL, start time or end time is dropped without
			// a log.
			PlaybackTVReport baseReport = (PlaybackTVReport) this.reportHandle.getParams();
			if (baseReport.getPlay_url() == null
					|| baseReport.getPlay_start_time() == null
					|| baseReport.getPlay_end_time() == null
					) {
				return;
			}
			SystemTimeManager timer = SystemTimeManager.getInstance();
			ReportTimerTask vodTimerTask = new ReportTimerTask(mContext, reportHandle);
			timer.addTask(vodTimerTask);
			break;
		default:
			break;
		}
	}

	public void cancel() {
		if (reportTimerTask != null) {
			SystemTimeManager.cancel(reportTimerTask);
			reportTimerTask = null;
		}
	}

}
