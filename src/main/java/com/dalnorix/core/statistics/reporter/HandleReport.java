/*
 * Common contract for sending one report, which lets report tasks be chained together.
 */
package com.dalnorix.core.statistics.reporter;

import com.dalnorix.core.statistics.data.common.ReportCommonData;

public interface HandleReport {

	public void startReport(ReportCommonData data);
}
