/*
 * Wraps the list of channels of the channel list (v2); channelList stays null until a parser sets
 * it.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The channel list (v2).
 */
public class ChannelInfoV2 implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<ChannelItemInfoV2> channelList;

	@Override
	public String toString() {
		return "ChannelInfoV2 [channelList=" + channelList + "]";
	}
}
