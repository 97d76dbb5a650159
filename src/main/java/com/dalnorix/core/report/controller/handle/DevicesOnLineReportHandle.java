/*
 * Sets up a BaseReport with type REPORT_ONLINE_DEVICES, which ReportTask schedules once as a
 * shared task. ReportTimerTask calls setState before each send to refresh the play state.
 */
package com.dalnorix.core.report.controller.handle;

import android.content.Context;

import com.dalnorix.core.report.domain.BaseParams;
import com.dalnorix.core.report.domain.BaseReport;
import com.dalnorix.core.report.enums.ReportEnum;

public class DevicesOnLineReportHandle extends BaseReportHandle {
	public DevicesOnLineReportHandle(Context context) {
		super(context);
		this.params = new BaseReport(context);
		setReportEnum(ReportEnum.REPORT_ONLINE_DEVICES);
	}

	@Override
	public BaseParams getParams() {
		return params;
	}

	public void setState(int state) {
		((BaseReport) params).setState(state);
	}
}
