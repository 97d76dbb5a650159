/*
 * Holds the report type and params that ReportTask checks and ReportTimerTask serializes.
 * Subclasses fill in both, and may override getParams to adjust data as it is read.
 */
package com.dalnorix.core.report.controller.handle;

import android.content.Context;

import com.google.gson.Gson;
import com.dalnorix.core.report.domain.BaseParams;
import com.dalnorix.core.report.enums.ReportEnum;

public class BaseReportHandle {
	protected Context		mContext	= null;
	public ReportEnum		mReportEnum	= null;
	protected BaseParams	params		= null;

	public BaseReportHandle(Context mContext) {
		this.mContext = mContext;
	}

	public void setReportEnum(ReportEnum reportEnum) {
		mReportEnum = reportEnum;
	}

	public ReportEnum getReportEnum() {
		return mReportEnum;
	}

	public BaseParams getParams() {
		return params;
	}

	/**
	 * Goes through getParams so subclass overrides apply, and calls updateData on the params
	 * before Gson serializes them.
	 */
	public final String getJsonString() {
		Gson gson = new Gson();
		BaseParams tempParams = getParams();
		tempParams.updateData();
		String result = gson.toJson(tempParams);
		return result;
	}
}
