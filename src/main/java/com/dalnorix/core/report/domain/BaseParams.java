package com.dalnorix.core.report.domain;

import android.content.Context;
import android.os.Build;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Tools;

/**
 * Fields every report carries. A report is sent as the Gson JSON of its object, so every
 * non-transient field is part of it.
 */
public abstract class BaseParams {
	protected transient Context mContext = null;

	protected String mac = null;
	protected String version = null;
	protected String model = null;
	protected String user_id = null;
	protected String report_time = null;

	public BaseParams(Context context) {
		this.mContext = context;
		this.mac = DeviceInfo.getMac();
		this.version = DeviceInfo.getMGTVVersion();
		this.model = Build.MODEL;
		this.user_id = GlobalLogic.getInstance().getUserId();
		this.report_time = Tools.getTimeString();
	}

	/**
	 * Refreshes the values that change between sends (user, send time). Runs right before the
	 * object is serialized.
	 */
	public void updateData() {
		this.user_id = GlobalLogic.getInstance().getUserId();
		this.report_time = Tools.getTimeString();
	}
}
