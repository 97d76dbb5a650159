/*
 * Adds a list of Video entries to the common ad position data. getVideos returns the list itself,
 * so it is filled in place.
 */
package com.dalnorix.core.domain;

import java.util.ArrayList;

/**
 * The video adverts of an ad position.
 */
public class VideoAd extends AdTypeInfo {
	private static final long serialVersionUID = 1L;

	private ArrayList<Video> videos = new ArrayList<Video>();

	public ArrayList<Video> getVideos() {
		return videos;
	}

	@Override
	public String toString() {
		return "VideoAd [" + super.toString() + ", videos=" + videos + "]";
	}
}
