/*
 * Fills one shared ReportSubject with subject and clip ids and, on reportServer, completes it as
 * "subject", starting the send task only when testReportData passes.
 */
package com.dalnorix.core.statistics.collectors;

import com.dalnorix.core.statistics.collectors.base.BaseDataCollector;
import com.dalnorix.core.statistics.data.personal.ReportSubject;

public class SubjectDataCollector extends BaseDataCollector {
	private String TAG = "SubjectDataCollector";
	private ReportSubject mrs=null;
	/**
	 * Built once and never reset, so ids from an earlier report stay until they are overwritten.
	 */
	private SubjectDataCollector() {
		mrs=new ReportSubject();
	}
	public static SubjectDataCollector getInstance() {
		return SubjectDataCollectorHolder.collector;
	}
	private static class SubjectDataCollectorHolder {
		public static final SubjectDataCollector collector = new SubjectDataCollector();
	}
	public void setSubject_Id(String id){
		mrs.setSubject_id(id);
	}
	public void setClip_id(String id){
		mrs.setClip_id(id);
	}
	@Override
	public void reportServer() {
		if(mrs==null){
			return;
		}
		if(testReportData(completeReport(mrs, "subject"))){
			startTask();
		}
	}
}
