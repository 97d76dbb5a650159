package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * One entry of a film list (video list, list by label, relevant films, search results, channels
 * shown as films). Numeric fields start at 0, text fields at null.
 */
public class FilmListItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String package_id;		//媒资包ID
	public String category_id;		//栏目ID
	public String categoryName;		//栏目名称
	public int category_index;		//栏目序号
	public String item_id;			//条目ID
	public int id;					//序号(影片集编号)
	public int index;				//在列表中的位置
	public int channel_index;		//频道序号
	public String film_name;		//影片名称
	public String big_img_url;		//大图地址
	public String normal_img_url;	//中图地址
	public String small_img_url;	//小图地址
	public String desc;				//描述
	public int uiStyle;				//界面风格
	public String corner_mark;		//角标编号
	public String corner_mark_img_url;	//角标图片地址
	public String video_id;			//影片ID
	public int video_type;			//视频类型
	public int play_count;			//播放次数
	public int user_score;			//用户打分
	public int billing;				//计费方式
	public int point;				//点播积分

	@Override
	public String toString() {
		return "FilmListItem [package_id=" + package_id + ", category_id=" + category_id
				+ ", item_id=" + item_id + ", film_name=" + film_name + ", video_id=" + video_id
				+ ", video_type=" + video_type + ", uiStyle=" + uiStyle + ", billing=" + billing
				+ ", corner_mark=" + corner_mark + ", small_img_url=" + small_img_url + "]";
	}
}
