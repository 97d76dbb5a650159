/*
 * A plain serializable holder for a play answer. Its public fields are filled from outside and
 * read directly, and toString prints every one of them for logging.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer of a play request (v2); state carries the state and its reason.
 */
public class PlayInfoV2 implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * PlayInfo starts its state at -1, but this field has no default and stays null until it is
	 * set.
	 */
	public AuthState state;
	public String playUrl;
	public String fileId;
	public String fileType;
	public int dimensions;
	public String begin_time;
	public String time_len;
	public String quality;
	public ArrayList<MediaTimeNode> mediaTimeNodeList;

	@Override
	public String toString() {
		return "PlayInfoV2 [state=" + state + ", playUrl=" + playUrl + ", fileId=" + fileId
				+ ", fileType=" + fileType + ", dimensions=" + dimensions + ", begin_time="
				+ begin_time + ", time_len=" + time_len + ", quality=" + quality
				+ ", mediaTimeNodeList=" + mediaTimeNodeList + "]";
	}
}
