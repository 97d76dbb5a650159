// Stand-in for the Gridsum video tracker SDK's LivePlay (an analytics SDK that no registry serves).
package com.gridsum.videotracker.play;

import com.gridsum.videotracker.entity.LiveMetaInfo;
import com.gridsum.videotracker.entity.VideoInfo;

public class LivePlay extends Play {
	public LivePlay(VideoInfo videoInfo) {
		super(videoInfo);
	}

	public void endPerparing(boolean success, LiveMetaInfo metaInfo) {
		log("endPerparing " + success);
	}
}
