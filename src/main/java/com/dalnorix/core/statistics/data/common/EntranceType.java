/*
 * String codes "1" to "17" for entrance kinds such as play record, live back, time shift,
 * category, search and favorites. They are strings rather than ints, so they go straight into
 * report text and are compared with equals.
 */
package com.dalnorix.core.statistics.data.common;

public class EntranceType {
	public static final String PLAY_RECORD = "1";
	public static final String WEIXIN_CON  = "2";
	public static final String LIVE_BACK = "3";
	public static final String LIVE_BACK_ITEM = "4";
	public static final String TIME_SHIFT = "5";
	public static final String TIME_SHIFT_ITEM = "6";
	public static final String CATEGORY = "7";
	public static final String DETIAL_PAGE = "8";
	public static final String SPEACIAL_PAGE = "9";
	public static final String APP_STORE = "10";
	public static final String SEARCH = "11";
	public static final String PLAYED_LIST = "12";
	public static final String FAVORITE = "13";
	public static final String FAVORITE_CONTENT = "14";
	public static final String TRACE_PLAY = "15";
	public static final String TRACE_PLAY_CONTENT = "16";
	public static final String SEARCH_RECORD_FAV = "17";
}
