/*
 * Holds the actors and directors a search found as two separate lists. Neither list has a default,
 * so either may be null.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Actors and directors found by a pinyin search.
 */
public class VideoRoleList implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<VideoRoleInfo> actorList;
	public ArrayList<VideoRoleInfo> directorList;

	@Override
	public String toString() {
		return "VideoRoleList [actorList=" + actorList + ", directorList=" + directorList + "]";
	}
}
