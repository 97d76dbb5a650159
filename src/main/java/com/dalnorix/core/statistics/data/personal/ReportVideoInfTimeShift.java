/*
 * Builds a "video_info" member for time-shift playback. Its nested object holds only the
 * recommendation flag, and getData returns it as is.
 */
package com.dalnorix.core.statistics.data.personal;

import com.dalnorix.core.statistics.data.base.DataPocket;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportVideoInfTimeShift implements DataPocket{
	
	private String is_recommend = null;//是否内链推荐视频的点击播放，0：否；1：是	

	public String getIs_recommend() {
		return is_recommend;
	}

	public void setIs_recommend(String is_recommend) {
		this.is_recommend = is_recommend;
	}

	@Override
	public String toString() {
		JSONObject json1 = new JSONObject();
		try {
			json1.put("is_recommend", this.is_recommend);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String ret = "";
		// The nested object keeps its braces since it is a value. An unset flag yields
		// "\"video_info\":{}" rather than an empty string.
		String text = "\"video_info\":" + json1.toString();
		ret = ret + text;

		return ret;
	}


	@Override
	public String getData() {
		return this.toString();
	}

}
