/*
 * Builds the URL of the add-record request. Each field holds one named argument, the constructors
 * fill them, and toString() joins prefix, the arguments in a fixed order, and suffix. An argument
 * with no value (an IntegerParams never set, or a StringParams left null) adds nothing, so the
 * short constructor yields a URL without played_time or the ts_* arguments. The getters return the
 * argument objects themselves, so setting their values after construction changes the next
 * toString().
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

/**
 * Adds a record of the user (N3_A_A_5): nns_type 1 is a collect (favourite), 2 a play record.
 * played_time is in seconds; the ts_* values (yyyyMMdd, HHmmss, seconds) describe a replay.
 */
public class AddCollectParams extends Api {
	private IntegerParams nns_type = new IntegerParams("nns_type");
	private StringParams video_id = new StringParams("nns_video_id");
	private StringParams video_name = new StringParams("nns_video_name");
	private IntegerParams video_type = new IntegerParams("nns_video_type");
	private IntegerParams video_index = new IntegerParams("nns_video_index");
	public IntegerParams played_time = new IntegerParams("nns_played_time");
	private StringParams ts_day = new StringParams("nns_ts_day");
	private StringParams ts_begin = new StringParams("nns_ts_begin");
	private StringParams ts_time_len = new StringParams("nns_ts_time_len");
	private StringParams package_id = new StringParams("nns_media_assets_id");
	private StringParams category_id = new StringParams("nns_category_id");

	/**
	 * Always records a collect: nns_type is fixed at 1, while played_time, the ts_* arguments,
	 * package_id and category_id stay unset.
	 */
	public AddCollectParams(String videoId, String videoName, int videoType, int videoIndex) {
		taksCategory = 5;
		prefix = AppInfo.URL_n3_a_i[0];
		nns_func.setValue("add_record");
		nns_type.setValue(1);
		video_id.setValue(videoId);
		video_name.setValue(videoName);
		video_type.setValue(videoType);
		video_index.setValue(videoIndex);
		cacheValidTime = 0;
	}

	public AddCollectParams(int type, String videoId, String videoName, int videoType, int videoIndex, int playedTime, String day, String begin, String timeLen) {
		taksCategory = 5;
		prefix = AppInfo.URL_n3_a_i[0];
		nns_func.setValue("add_record");
		nns_type.setValue(type);
		video_id.setValue(videoId);
		video_name.setValue(videoName);
		video_type.setValue(videoType);
		video_index.setValue(videoIndex);
		played_time.setValue(playedTime);
		ts_day.setValue(day);
		ts_begin.setValue(begin);
		ts_time_len.setValue(timeLen);
		cacheValidTime = 0;
	}

	/**
	 * Runs the nine-argument constructor first, then adds nns_media_assets_id and nns_category_id;
	 * a null packageId or categoryId leaves that argument out of the URL.
	 */
	public AddCollectParams(int type, String videoId, String videoName, int videoType, int videoIndex, int playedTime, String day, String begin, String timeLen, String packageId, String categoryId) {
		this(type, videoId, videoName, videoType, videoIndex, playedTime, day, begin, timeLen);
		package_id.setValue(packageId);
		category_id.setValue(categoryId);
	}

	public StringParams getVideo_name() {
		return video_name;
	}

	public StringParams getPackage_id() {
		return package_id;
	}

	public StringParams getCategory_id() {
		return category_id;
	}

	@Override
	public String toString() {
		String url = prefix;
		// Appends "?" only when the prefix has none, so a prefix that already carries a query
		// keeps it, and the arguments, each starting with "&", extend it.
		if (!url.contains("?")) {
			url += "?";
		}
		return url + nns_func + nns_type + video_id + video_name + video_type + video_index + played_time + ts_day + ts_begin + ts_time_len + package_id + category_id + suffix;
	}

	@Override
	public String getApiName() {
		return "N3_A_A_5";
	}
}
