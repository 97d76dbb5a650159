package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * The score a user gave a video (null when not scored) and how many scored it.
 */
public class VideoScoreInfoOnUser implements Serializable {
	private static final long serialVersionUID = 1L;

	public String user_score;
	public String count;

	@Override
	public String toString() {
		return "VideoScoreInfoOnUser [user_score=" + user_score + ", count=" + count + "]";
	}
}
