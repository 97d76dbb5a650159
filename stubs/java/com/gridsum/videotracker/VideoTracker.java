// Stand-in for the Gridsum video tracker SDK's VideoTracker (an analytics SDK that no registry
// serves): only the members that GuoShuangReporter calls. It sends nothing anywhere; the plays it
// makes only log their events.
package com.gridsum.videotracker;

import android.content.Context;

import com.gridsum.videotracker.entity.VideoInfo;
import com.gridsum.videotracker.play.LivePlay;
import com.gridsum.videotracker.play.Play;
import com.gridsum.videotracker.play.VodPlay;
import com.gridsum.videotracker.provider.IVodInfoProvider;

public class VideoTracker {
	private static VideoTracker instance;

	private VideoTracker() {
	}

	public static void setSamplingRate(double rate) {
	}

	public static void setDevice(String device) {
	}

	public static synchronized VideoTracker getInstance(String vodId, String liveId, Context context) {
		if (instance == null) {
			instance = new VideoTracker();
		}
		return instance;
	}

	public Play newVodPlay(VideoInfo videoInfo, IVodInfoProvider provider) {
		return new VodPlay(videoInfo);
	}

	public Play newLivePlay(VideoInfo videoInfo, Object provider) {
		return new LivePlay(videoInfo);
	}
}
