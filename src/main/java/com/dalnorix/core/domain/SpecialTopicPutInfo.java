/*
 * A serializable record of one placed special topic. toString prints only id, name, category_id
 * and play_type, and leaves out the poster, the image and nns_ex_data.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * A special topic placed in a media package (N24_A).
 */
public class SpecialTopicPutInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String poster;
	public String img0;
	public String category_id;
	public String nns_ex_data;
	public String play_type;

	@Override
	public String toString() {
		return "SpecialTopicPutInfo [id=" + id + ", name=" + name + ", category_id=" + category_id
				+ ", play_type=" + play_type + "]";
	}
}
