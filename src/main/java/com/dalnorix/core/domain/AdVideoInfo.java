/*
 * Serializable entry naming one ad video, its type and its image URL, all as strings.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class AdVideoInfo implements Serializable{
	public String video_id;
	public String video_type;
	public String img_url;
	private static final long serialVersionUID = 1L;
}
