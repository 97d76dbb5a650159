/*
 * Adds an error code and detail text to the BaseParams fields. Both start as null and are filled
 * only through their setters.
 */
package com.dalnorix.core.report.domain;

import android.content.Context;

/**
 * 错误上报：the ApplicationException code and its detail text.
 */
public class ErrorReport extends BaseParams {
	protected String error_code = null;
	protected String error_detail = null;

	public ErrorReport(Context context) {
		super(context);
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public void setError_detail(String error_detail) {
		this.error_detail = error_detail;
	}
}
