/*
 * Produces a "video_info" member whose value is a nested object holding only the recommendation
 * flag, and logs the payload each time getData is called.
 */
package com.dalnorix.core.statistics.data.personal;

import com.huawei.iptv.remote.framework.Logger;
import com.dalnorix.core.statistics.data.base.DataPocket;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportVideoBack implements DataPocket{
	
	private String is_recommend = null;//是否内链推荐视频的点击播放，0：否；1：是	

	public String getIs_recommend() {
		return is_recommend;
	}

	public void setIs_recommend(String is_recommend) {
		this.is_recommend = is_recommend;
	}

	public String toString() {
		JSONObject json1 = new JSONObject();
		try {
			json1.put("is_recommend", this.is_recommend);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String ret = "";
		// Unlike the flat report classes, the braces are kept, because the object is the value of
		// the "video_info" key. With the flag null the result is "\"video_info\":{}".
		String text = "\"video_info\":" + json1.toString();
		ret = ret + text;

		return ret;
	}

	@Override
	public String getData() {
		// Logs at info level under the tag ReportVideoBack before returning the same text.
		Logger.i("ReportVideoBack", "ReportVideoBack="+this.toString());
		return this.toString();
	}
}
