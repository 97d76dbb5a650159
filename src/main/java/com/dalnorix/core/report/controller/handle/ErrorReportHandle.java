/*
 * Sets neither params nor report type, so startReport stops at its null checks.
 */
package com.dalnorix.core.report.controller.handle;

import android.content.Context;

public class ErrorReportHandle extends BaseReportHandle {
	
	public ErrorReportHandle(Context context) {
		super(context);
	}

}
