package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One episode (index) of a video with its media files.
 */
public class VideoIndex implements Serializable {
	private static final long serialVersionUID = 1L;

	public int index;				//集编号(从0起)
	public String name;
	public String index_name;
	public String desc;
	public String imgUrl;
	public String timeLen;			//时长(秒)
	public ArrayList<MediaInfo> mediaInfo;

	@Override
	public String toString() {
		return "VideoIndex [index=" + index + ", name=" + name + ", index_name=" + index_name
				+ ", timeLen=" + timeLen + ", mediaInfo=" + mediaInfo + "]";
	}
}
