// Stand-in for the Gridsum video tracker SDK's VodPlay (an analytics SDK that no registry serves).
package com.gridsum.videotracker.play;

import com.gridsum.videotracker.entity.VideoInfo;
import com.gridsum.videotracker.entity.VodMetaInfo;

public class VodPlay extends Play {
	public VodPlay(VideoInfo videoInfo) {
		super(videoInfo);
	}

	public void endPerparing(boolean success, VodMetaInfo metaInfo) {
		log("endPerparing " + success + " duration:" + (metaInfo == null ? 0 : metaInfo.videoDuration));
	}
}
