/*
 * A public-field record used by three lists; fields left unset stay null or 0.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * One record of the play list, the collect list or the catch-up (trace) list.
 */
public class CollectListItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;				//记录ID
	public String video_id;
	public String video_name;
	public int video_type;
	public int video_index;
	public String videoIndexName;
	public String media_assets_id;
	public String media_assets_name;
	public String category_id;
	/**
	 * Read together with duration, both in seconds: 1800 played out of 3600 means the record is
	 * halfway through.
	 */
	public int played_time;			//已播放时长(秒)
	public int duration;			//总时长(秒)
	public String add_time;			//添加时间 yyyy-MM-dd HH:mm:ss
	/**
	 * Unlike add_time, which is text, this is a number of milliseconds taken on the box.
	 */
	public long add_local_time;		//本地添加时间(ms)
	public String ts_day;
	public String ts_begin;
	public String ts_time_len;
	public int online;
	public int uiStyle;
	public String small_img_url;
	public int billing;
	public String corner_mark;

	@Override
	public String toString() {
		return "CollectListItem [id=" + id + ", video_id=" + video_id + ", video_name="
				+ video_name + ", video_type=" + video_type + ", video_index=" + video_index
				+ ", played_time=" + played_time + ", duration=" + duration + ", add_time="
				+ add_time + ", online=" + online + "]";
	}
}
