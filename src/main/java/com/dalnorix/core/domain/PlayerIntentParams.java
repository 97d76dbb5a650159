/*
 * Bundles everything the player needs to start playback: the video and episode, quality, replay
 * day, start and length, timeshift limits and played positions. Being serializable lets it travel
 * in Intent extras.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the player is asked to play; passed in Intent extras ("PINTENT").
 */
public class PlayerIntentParams implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	public int mode;						//播放模式
	public VideoInfo nns_videoInfo;
	public int nns_index;					//集编号
	public List<VideoIndex> nns_mediaIndexList = new ArrayList<VideoIndex>();	//分集列表，调用方未给时为空表
	public String subfix_title = "";		//标题后缀(集名)，调用方未设时为空
	public long played_time;				//已播放时长(秒)
	public String mediaQuality;				//HD, STD, LOW
	public String nns_day;					//yyyyMMdd
	public String nns_beginTime;			//HHmmss
	public String nns_timeLen;				//秒
	public boolean isAd;
	public boolean isCalledFromAuto;
	public String channel_index;
	public int playbackProgramSource;
	public int real_min_back_time_len;		//秒
	public int real_max_back_time_len;		//秒
	public int real_default_back_pos;		//秒
	public TimeMapList<String> nns_timeMap;

	/**
	 * Object.clone copies field by field, so the copy shares nns_videoInfo, nns_mediaIndexList and
	 * nns_timeMap with the original, and changing a shared list changes both. The class implements
	 * Cloneable, so the catch should not run; only then would null be returned.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String toString() {
		return "PlayerIntentParams [mode=" + mode + ", nns_videoInfo=" + nns_videoInfo
				+ ", nns_index=" + nns_index + ", subfix_title=" + subfix_title + ", played_time="
				+ played_time + ", mediaQuality=" + mediaQuality + ", nns_day=" + nns_day
				+ ", nns_beginTime=" + nns_beginTime + ", nns_timeLen=" + nns_timeLen
				+ ", channel_index=" + channel_index + "]";
	}
}
