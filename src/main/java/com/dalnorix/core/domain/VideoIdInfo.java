package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * The app's video id for an outside asset id.
 */
public class VideoIdInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String videoId;

	@Override
	public String toString() {
		return "VideoIdInfo [videoId=" + videoId + "]";
	}
}
