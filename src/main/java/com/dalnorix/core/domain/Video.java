/*
 * One entry of a video advert's list: an id and an int type behind plain getters and setters.
 * videoType defaults to 0, and videoId is null until set.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * One video of a video advert.
 */
public class Video implements Serializable {
	private static final long serialVersionUID = 1L;

	private String videoId;
	private int videoType;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public int getVideoType() {
		return videoType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	@Override
	public String toString() {
		return "Video [videoId=" + videoId + ", videoType=" + videoType + "]";
	}
}
