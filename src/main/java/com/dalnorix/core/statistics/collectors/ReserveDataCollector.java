/*
 * Fills one shared ReportReserve with channel, pay time and subscribe type and, on reportServer,
 * completes it as "reserve", starting the send task only if testReportData accepts it.
 */
package com.dalnorix.core.statistics.collectors;

import com.dalnorix.core.statistics.collectors.base.BaseDataCollector;
import com.dalnorix.core.statistics.data.personal.ReportReserve;

public class ReserveDataCollector extends BaseDataCollector {
	private String TAG = "ReserveDataCollector";
	private ReportReserve mrr=null;
	private static ReserveDataCollector reserve = null;
	/**
	 * Created once; nothing here resets it, so earlier values carry into later reports.
	 */
	private ReserveDataCollector() {
		mrr=new ReportReserve();
	}
	public static ReserveDataCollector getInstance() {
		return ReserveDataCollectorHolder.collector;
	}
	private static class ReserveDataCollectorHolder {
		public static final ReserveDataCollector collector = new ReserveDataCollector();
	}
	public void setChannel_Id(String id){
		mrr.setChannel_id(id);
	}
	public void setPay_Time(String time){
		mrr.setPay_time(time);
	}
	public void setSubscribe_type(String type){
		mrr.setSubscribe_type(type);
	}
	@Override
	public void reportServer() {
		if(mrr==null){
			return;
		}
		if(testReportData(completeReport(mrr, "reserve"))){
			startTask();
		}
	}
}
