/*
 * Collects the descriptors of an on-demand playback, such as category ids, clip and file ids, VIP
 * id, charge, trial, definition, recommendation, tag and EPG play time. It emits them as one
 * "video_info" member whose value is a nested JSON object. Every field is an optional string set
 * independently, and getData returns the serialized member without change.
 */
package com.dalnorix.core.statistics.data.personal;

import com.dalnorix.core.statistics.data.base.DataPocket;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportVideoInfVod implements DataPocket {

	private String fstlvl_id = null;
	
	private String sndlvl_id = null;
	
	private String clip_id = null;
	
	private String file_id = null;
	
	private String vip_id = null;
	
    private String is_trylook = null;//是否试看
	
	private String is_charge = null;
	
	private String definition = null;//所播视频清晰度

	private String is_recommend = null;//是否内链推荐视频的点击播放，0：否；1：是	
	
	private String tag = null;
	
	private String epg_time = null;//在epg页面播放时，播放时长

	public String getVip_id() {
		return vip_id;
	}

	public void setVip_id(String vip_id) {
		this.vip_id = vip_id;
	}

	public String getFstlvl_id() {
		return fstlvl_id;
	}

	public void setFstlvl_id(String fstlvl_id) {
		this.fstlvl_id = fstlvl_id;
	}

	public String getSndlvl_id() {
		return sndlvl_id;
	}

	public void setSndlvl_id(String sndlvl_id) {
		this.sndlvl_id = sndlvl_id;
	}

	public String getClip_id() {
		return clip_id;
	}

	public void setClip_id(String clip_id) {
		this.clip_id = clip_id;
	}

	public String getFile_id() {
		return file_id;
	}

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}
	public String getIs_trylook() {
		return is_trylook;
	}
	public void setIs_trylook(String is_trylook) {
		this.is_trylook = is_trylook;
	}

	public String getEpg_time() {
		return epg_time;
	}

	public void setEpg_time(String epg_time) {
		this.epg_time = epg_time;
	}  

	public String getIs_charge() {
		return is_charge;
	}

	public void setIs_charge(String is_charge) {
		this.is_charge = is_charge;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public String getIs_recommend() {
		return is_recommend;
	}

	public void setIs_recommend(String is_recommend) {
		this.is_recommend = is_recommend;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public String toString() {
		// Each put with a null value skips its key, so the nested object carries only the fields
		// that were set, possibly none.
		JSONObject json1 = new JSONObject();
		try {
			json1.put("fstlvl_id", this.fstlvl_id);
			json1.put("sndlvl_id", this.sndlvl_id);
			json1.put("clip_id", this.clip_id);
			json1.put("file_id", this.file_id);
			json1.put("vip_id", this.vip_id);
			json1.put("definition", this.definition);
			json1.put("is_recommend", this.is_recommend);
			json1.put("is_charge", this.is_charge);
			json1.put("tag", this.tag);
			json1.put("is_trylook", this.is_trylook);
			json1.put("epg_time", this.epg_time);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String ret = "";
		// The braces of json1 are kept because it is the value of "video_info". For example, with
		// only clip_id "9" set, the result is "\"video_info\":{\"clip_id\":\"9\"}", and it is
		// ready to be joined with comma-separated fragments from other pockets.
		String text = "\"video_info\":" + json1.toString();
		ret = ret + text;

		return ret;
	}

	@Override
	public String getData() {
		return this.toString();
	}
	
}
