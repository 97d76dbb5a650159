/*
 * Gathers a second-level column id, its name and a tag into one shared ReportFav and reports them
 * under the label "fav". The setters write into the same record on the single, lazily built
 * instance. reportServer completes the record and starts the upload task only if testReportData
 * accepts it.
 */
package com.dalnorix.core.statistics.collectors;

import com.dalnorix.core.statistics.collectors.base.BaseDataCollector;
import com.dalnorix.core.statistics.data.personal.ReportFav;

public class FavDataCollector extends BaseDataCollector {
	private String TAG = FavDataCollector.class.getSimpleName();
	private ReportFav mrf = null;

	private FavDataCollector() {
		mrf = new ReportFav();
	}

	private static class FavCollectorHolder {
		public static final FavDataCollector collector = new FavDataCollector();
	}

	public static FavDataCollector getInstance() {
		return FavCollectorHolder.collector;
	}

	/**
	 * 
	 * 二级栏目
	 * 
	 * @param sndlvlId
	 *            二级栏目
	 */
	public void setSndlvl_Id(String sndlvlId) {
		mrf.setSndlvl_id(sndlvlId);
	}

	/**
	 * 
	 * 二级扩栏名称
	 * 
	 * @param sndlvlName
	 *            二级扩栏名称
	 */
	public void setSndlvl_Name(String sndlvlName) {
		mrf.setSndlvl_name(sndlvlName);
	}

	/**
	 * 
	 * fav、play
	 * 
	 * @param tag
	 *            操作内容的概要信息
	 */
	public void setTag(String tag) {
		mrf.setTag(tag);
	}

	@Override
	public void reportServer() {
		if (mrf != null && testReportData(completeReport(mrf,"fav"))) {
			startTask();
		}
	}
}
