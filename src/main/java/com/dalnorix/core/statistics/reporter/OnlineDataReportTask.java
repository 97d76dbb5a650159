/*
 * Timer task that refreshes the play state of an online-type report before each send and then
 * hands the report to the next HandleReport. Each run reuses the same report object, so the state
 * it sets is overwritten on every tick.
 */
package com.dalnorix.core.statistics.reporter;

import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.statistics.data.common.ReportCommonData;
import com.dalnorix.core.statistics.data.personal.ReportOnline;
import com.dalnorix.core.utils.Logger;

import java.util.TimerTask;

public class OnlineDataReportTask extends TimerTask implements HandleReport {

	private ReportCommonData mdata = null;
	private String TAG = "OnlineDataReportTask";
	private HandleReport mafter = null;

	/**
	 * 
	 * 在线上报任务
	 * 
	 * */

	public OnlineDataReportTask(ReportCommonData pdata, HandleReport pafter) {
		this.mdata = pdata;
		this.mafter = pafter;
	}

	@Override
	public void run() {
		Logger.i(TAG, "==在线上报！！");
		startReport(mdata);
	}

	@Override
	public void startReport(ReportCommonData data) {

		// Only "online" reports are changed, and their personal data must be a ReportOnline or the
		// cast throws.
		if (data.getData_type().equals("online")) {
			ReportOnline online = (ReportOnline) data.getPersonalData();
			online.setState(GlobalEnv.getReportPlayState() + "");// 直接获取全局环境中的播放状态即可
		}

		// When no next handler is set, the state is updated but nothing is sent.
		if (mafter != null)
			mafter.startReport(data);

	}
}
