/*
 * One channel's fields as public values that a parser fills directly: text fields start null and
 * numbers at 0.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * One channel of the channel list (v2).
 */
public class ChannelItemInfoV2 implements Serializable {
	private static final long serialVersionUID = 1L;

	public String type;
	public String id;
	public String name;
	public String aliasName;
	public String imgH;
	public String imgS;
	public String imgV;
	public String info;
	public int tsLimitMin;
	public int tsLimitPos;
	public int tsLimitMax;
	public String categoryId;
	public int channelNum;
	public String capability;
	public String liveMulticastUrl;

	@Override
	public String toString() {
		// Leaves out the image URLs, alias name, info, type and multicast URL, so a logged line
		// shows ids, numbers and time-shift limits.
		return "ChannelItemInfoV2 [id=" + id + ", name=" + name + ", channelNum=" + channelNum
				+ ", categoryId=" + categoryId + ", capability=" + capability + ", tsLimitMin="
				+ tsLimitMin + ", tsLimitPos=" + tsLimitPos + ", tsLimitMax=" + tsLimitMax + "]";
	}
}
