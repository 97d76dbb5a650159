/*
 * Builds the apply_play_video request URL from the first URL_n3_a_i prefix. The constructor sets
 * the video, media and time arguments; video_index, package_id, category_id and is_trylook stay
 * unset, and so absent from the URL, unless a caller sets them through the getters, which return
 * the argument objects themselves. toString() reads every argument at call time, so those values
 * must be set before the URL is built.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;

/**
 * Asks for the play URL of a video (N3_A_A_4). For a replay or timeshift nns_day (yyyyMMdd),
 * nns_begin (HHmmss) and nns_time_len (seconds) give the time; nns_quality is STD, HD or LOW;
 * nns_is_trylook=1 asks for a preview of a film not bought.
 */
public class GetPlayInfoParams extends Api {
	private StringParams video_id = new StringParams("nns_video_id");
	private IntegerParams video_type = new IntegerParams("nns_video_type");
	private IntegerParams video_index = new IntegerParams("nns_video_index");
	private StringParams media_id = new StringParams("nns_media_id");
	private StringParams quality = new StringParams("nns_quality");
	private StringParams day = new StringParams("nns_day");
	private StringParams begin = new StringParams("nns_begin");
	private StringParams time_len = new StringParams("nns_time_len");
	private StringParams huawei_cid = new StringParams("nns_huawei_cid");
	private StringParams package_id = new StringParams("nns_packet_id");
	private StringParams category_id = new StringParams("nns_category_id");
	private IntegerParams is_trylook = new IntegerParams("nns_is_trylook");

	/**
	 * Any null text argument, such as day, begin and timeLen when no time is given, is dropped
	 * from the URL.
	 */
	public GetPlayInfoParams(String videoId, int videoType, String mediaId, String quality, String day, String begin, String timeLen, String huaweiCid) {
		taksCategory = 4;
		prefix = AppInfo.URL_n3_a_i[0];
		nns_func.setValue("apply_play_video");
		video_id.setValue(videoId);
		video_type.setValue(videoType);
		media_id.setValue(mediaId);
		this.quality.setValue(quality);
		this.day.setValue(day);
		this.begin.setValue(begin);
		time_len.setValue(timeLen);
		huawei_cid.setValue(huaweiCid);
		cacheValidTime = 0;
	}

	/**
	 * Unlike video_type, video_index is not set by the constructor, so nns_video_index is absent
	 * until setValue is called on this object.
	 */
	public IntegerParams getVideo_index() {
		return video_index;
	}

	public StringParams getPackage_id() {
		return package_id;
	}

	public StringParams getCategory_id() {
		return category_id;
	}

	public IntegerParams getIs_trylook() {
		return is_trylook;
	}

	@Override
	public String toString() {
		String url = prefix;
		if (!url.contains("?")) {
			url += "?";
		}
		return url + nns_func + video_id + video_type + video_index + media_id + quality + day + begin + time_len + huawei_cid + package_id + category_id + is_trylook + suffix;
	}

	@Override
	public String getApiName() {
		return "N3_A_A_4";
	}
}
