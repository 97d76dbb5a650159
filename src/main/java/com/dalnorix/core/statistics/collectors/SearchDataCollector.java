/*
 * Fills one shared ReportSearch with page, position, second-level id and limit, then on
 * reportServer completes it as "search" and sends it only if testReportData passes.
 */
package com.dalnorix.core.statistics.collectors;

import com.dalnorix.core.statistics.collectors.base.BaseDataCollector;
import com.dalnorix.core.statistics.data.personal.ReportSearch;

public class SearchDataCollector extends BaseDataCollector {
	private String TAG = "SearchDataCollector";
	private ReportSearch mrs=null;
	/**
	 * Built once and never reset, so a field left unset in a later search keeps its earlier value.
	 */
	private SearchDataCollector() {
		mrs=new ReportSearch();
	}
	public static SearchDataCollector getInstance() {
		return SearchDataCollectorHolder.collector;
	}
	private static class SearchDataCollectorHolder {
		public static final SearchDataCollector collector = new SearchDataCollector();
	}
	public void setPage(String page){
		mrs.setPage(page);
	}
	public void setPos(String pos){
		mrs.setPos(pos);
	}
	
	public void setSndlvl_id(String id){
		mrs.setSndlvl_id(id);
	}
	
	public void setLimit(String limit){
		mrs.setLimit(limit);
	}
	@Override
	public void reportServer() {
		if(mrs==null){
			return;
		}
		if(testReportData(completeReport(mrs, "search"))){
			startTask();
		}
	}
}
