/*
 * Values for ReportCommonData's data_type, one per report kind. BaseDataCollector.startTask
 * compares ONLINE using equals, so these must match exactly, lowercase included.
 */
package com.dalnorix.core.statistics.data.common;

public class ReportType {
	public static final String ONLINE="online";//心跳包
	public static final String APP_START="app_start";//启动包
	public static final String APP_EXIT="app_exit";//退出包
	public static final String VOD="vod";//点播报告
	public static final String LIVE_BACK="live_back";//直播回看报告
	public static final String TIME_SHIFT="timeshift";//时移报告
	public static final String SUBJECT="subject";//专题页报告
	public static final String SEARCH="search";//搜索关键字报告
	public static final String RECOMMEND="recommend";//推荐来源类型报告
	public static final String FAV="fav";//收藏模块类型报告
	public static final String ERRO="error";//错误信息类型报告
    public static final String DEVICE="device";//设备信息报告
    public static final String ENTRANCE="entrance";//入口説明報告
    public static final String API="api";
    public static final String RESERVE="reserve";//预留的
    public static final String APP="app";
}
