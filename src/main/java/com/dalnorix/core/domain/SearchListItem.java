/*
 * A serializable record of one search hit whose public fields are filled from outside. The item,
 * video, package and category ids point at the content to open, the images come in three sizes,
 * and toString logs only the ids, name and video type.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * One search result.
 */
public class SearchListItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String item_id;
	public String name;
	public String big_img_url;
	public String normal_img_url;
	public String small_img_url;
	public String video_id;
	public int video_type;
	public int ui_style;
	public int play_count;
	public int user_score;
	public int point;
	public String corner_mark;
	public int billing;
	public String package_id;
	public String category_id;

	@Override
	public String toString() {
		return "SearchListItem [item_id=" + item_id + ", name=" + name + ", video_id=" + video_id
				+ ", video_type=" + video_type + ", package_id=" + package_id + ", category_id="
				+ category_id + "]";
	}
}
