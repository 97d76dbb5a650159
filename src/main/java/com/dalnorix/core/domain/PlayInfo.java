package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer of a play request (N3_A_A_4). state: 0 or 6 may play, 1 not authorised, 2 data error,
 * 3 not started, 5 expired. IsOtherCdn 0 means the play URL is a CDN location still to resolve.
 */
public class PlayInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int state = -1;
	public String reason;
	public String playUrl;
	public String fileId;
	public int IsOtherCdn;
	public int dimensions;			//3D 类型
	public String fileType;
	public String begin_time;
	public String time_len;
	public String type;				//清晰度
	public ArrayList<MediaTimeNode> mediaTimeNodeList;

	@Override
	public String toString() {
		return "PlayInfo [state=" + state + ", reason=" + reason + ", playUrl=" + playUrl
				+ ", fileId=" + fileId + ", IsOtherCdn=" + IsOtherCdn + ", dimensions=" + dimensions
				+ ", fileType=" + fileType + ", begin_time=" + begin_time + ", time_len=" + time_len
				+ ", type=" + type + ", mediaTimeNodeList=" + mediaTimeNodeList + "]";
	}
}
