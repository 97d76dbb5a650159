/*
 * The app's ids and names for an outside video, as six public strings that are each null until
 * set; the clip index is text, not a number.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * The app's ids for an outside asset, clip or live id.
 */
public class CommonVideoIDInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mAssetId;
	public String mClipVideoId;
	public String mClipName;
	public String mClipIndex;
	public String mLiveId;
	public String mLiveName;

	@Override
	public String toString() {
		return "CommonVideoIDInfo [mAssetId=" + mAssetId + ", mClipVideoId=" + mClipVideoId
				+ ", mClipName=" + mClipName + ", mClipIndex=" + mClipIndex + ", mLiveId=" + mLiveId
				+ ", mLiveName=" + mLiveName + "]";
	}
}
