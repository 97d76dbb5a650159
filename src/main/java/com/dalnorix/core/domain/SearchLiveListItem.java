/*
 * One search hit for a video, column or program; the day, start time and length fields are filled
 * only for live, replay or reserved programs.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class SearchLiveListItem implements Serializable{
	private static final long serialVersionUID = 1L;
	public String desc;
	public String video_id;
	public String video_name;
	public int video_type;//v，视频 l，栏目 p，直播节目 s，系列 h，热点
	//节目单
	public String day;					//直播的时候才可能会有此值，形式为：20120817(YYYYMMDD)
	public String time_begin;				//格式为：yyyyMMddHHmmss
	public String time_len;				//回看、预定节目的时候，此字段才有值，形式为:00:02:30(HH:mm:ss)
	@Override
	public String toString(){
		// Unset fields print as the text null rather than being skipped.
		return "desc=" + desc +",video_id=" + video_id + ",video_name=" + video_name + ",video_type=" + video_type + 
			",day=" + day + ",time_begin=" + time_begin + ",time_len=" + time_len;
	}
}
