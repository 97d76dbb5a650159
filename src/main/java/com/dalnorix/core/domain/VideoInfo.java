/*
 * A serializable detail record of one video: descriptive text, actor and director lists, billing
 * and package ids, timeshift limits and episodes. toString logs only the ids, the counts and the
 * episode list.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The detail of one video (N3_A_A_3) with its episodes.
 */
public class VideoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String videoId;
	public int videoType;
	public String name;
	public String film_name;
	public String desc;
	public String imgSmallUrl;
	public int billing;
	public String corner_mark;
	public int uiStyle;
	public String kind;				//类型
	public String area;				//地区
	public String showTime;			//上映时间
	public String actor;			//主演
	public String director;			//导演
	public ArrayList<VideoRoleInfo> actorList;
	public ArrayList<VideoRoleInfo> directorList;
	/**
	 * Keep index_num and indexCount apart. One counts what this answer carries and the other the
	 * whole series, so a partial fetch gives an index_num below indexCount.
	 */
	public int index_num;			//返回的集数
	public int indexCount;			//总集数
	public int indexCurrent;		//当前更新到的集(从0起)
	public ArrayList<VideoIndex> indexList;
	/**
	 * No unit is given here for the three timeshift values. PlayBillStruct declares the same
	 * fields in seconds.
	 */
	public int tsDefaultPos;
	public int tsLimitMax;
	public int tsLimitMin;
	public String packageId;
	public String categoryId;
	public String huawei_cid;
	public String vip_id;
	public String is_charge;
	public String is_trylook;
	public String is_recommend;
	public String index_ui_type;
	public String timeLen;			//时长(秒)

	@Override
	public String toString() {
		return "VideoInfo [videoId=" + videoId + ", videoType=" + videoType + ", name=" + name
				+ ", packageId=" + packageId + ", categoryId=" + categoryId + ", uiStyle=" + uiStyle
				+ ", indexCount=" + indexCount + ", index_num=" + index_num + ", indexList="
				+ indexList + "]";
	}
}
