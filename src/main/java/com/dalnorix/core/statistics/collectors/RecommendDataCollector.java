/*
 * Fills one shared ReportRecommend through its setters and, on reportServer, completes it as
 * "recommend", sending it only if testReportData accepts it.
 */
package com.dalnorix.core.statistics.collectors;

import com.dalnorix.core.statistics.collectors.base.BaseDataCollector;
import com.dalnorix.core.statistics.data.personal.ReportRecommend;

public class RecommendDataCollector extends BaseDataCollector {
	private String TAG = "RecommendDataCollector";
	private ReportRecommend mrr=null;
	/**
	 * The report object is created once here and never reset, so values set for one report remain
	 * in later ones unless they are set again.
	 */
	private RecommendDataCollector() {
		mrr=new ReportRecommend();
	}
	public static RecommendDataCollector getInstance() {
		return RecommendDataCollectorHolder.collector;
	}
	private static class RecommendDataCollectorHolder {
		public static final RecommendDataCollector collector = new RecommendDataCollector();
	}
	public void setSndlvl_id(String id){
		mrr.setSndlvl_id(id);
	}
	public void setLimit(String limit){
		mrr.setLimit(limit);
	}
	public void setPage(String page){
		mrr.setPage(page);
	}
	
	public void setPos(String pos){
		mrr.setPos(pos);
	}
	public void setRecommend_Type(String type){
		mrr.setRecommend_type(type);
	}
	@Override
	public void reportServer() {
		if(mrr==null){
			return;
		}
		if(testReportData(completeReport(mrr, "recommend"))){
			startTask();
		}
	}
}
