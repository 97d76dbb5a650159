package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.Comparator;

/**
 * One item of the EPG metadata (N3_A_2): a menu button, a banner poster or a page entry. As a
 * Comparator it orders items by order, smallest first.
 */
public class MetadataInfo implements Serializable, Comparator<MetadataInfo> {
	private static final long serialVersionUID = 1L;

	public String type;
	public String group;
	public String packet_type;
	public String packet_id;
	public String category_id;
	public String action_type;
	public String name;
	public String info;
	public String img_url;
	public String img_url1;
	public String img_url2;
	public String url;
	public String ad;
	public String video_id;
	public String video_type;
	public String video_index;
	public String begin_time;
	public String time_len;
	public int order;
	public int uiStyle;

	@Override
	public int compare(MetadataInfo lhs, MetadataInfo rhs) {
		return lhs.order < rhs.order ? -1 : (lhs.order == rhs.order ? 0 : 1);
	}

	@Override
	public String toString() {
		return "MetadataInfo [type=" + type + ", packet_type=" + packet_type + ", packet_id="
				+ packet_id + ", category_id=" + category_id + ", action_type=" + action_type
				+ ", name=" + name + ", video_id=" + video_id + ", url=" + url + ", order=" + order
				+ "]";
	}
}
