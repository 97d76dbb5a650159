/*
 * Builds the device part of a status and online report. On top of the BaseParams fields, it reads
 * the maker, the Android release and the factory code once at construction, while state comes only
 * from the caller.
 */
package com.dalnorix.core.report.domain;

import android.content.Context;
import android.os.Build;

import com.dalnorix.config.DeviceInfo;

/**
 * 机顶盒状态与在线上报：device facts plus the play state (GlobalEnv.getReportPlayState).
 */
public class BaseReport extends BaseParams {
	protected String manufacturers = null;
	protected String os = "android";
	protected String system_version = null;
	protected int factory = 0;
	protected int state = 0;

	public BaseReport(Context context) {
		super(context);
		this.manufacturers = Build.MANUFACTURER;
		this.system_version = Build.VERSION.RELEASE;
		this.factory = DeviceInfo.getFactory();
	}

	public void setState(int state) {
		this.state = state;
	}
}
