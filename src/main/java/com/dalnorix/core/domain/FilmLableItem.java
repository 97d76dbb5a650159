/*
 * Serializable film label record: ids for video, package, item and category, a description, an int
 * type, scores, and image URLs in three sizes.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * 电影标签
 * @ClassName: FilmLableItem 
 */
public class FilmLableItem implements Serializable {

	public String video_name;	public String video_id;	public String package_id;	public String item_id;	public String category_id;
	public String video_desc;
	public int video_type;
	public int point;	public int play_count;	public int user_score;
	public String normal_img_url;   public String small_img_url;
	public String big_img_url;
	private static final long serialVersionUID = 1L;
}
