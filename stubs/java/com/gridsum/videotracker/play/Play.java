// Stand-in for the Gridsum video tracker SDK's Play (an analytics SDK that no registry serves): the
// members that GuoShuangReporter calls. Events are written to the Android log and sent nowhere.
package com.gridsum.videotracker.play;

import android.util.Log;

import com.gridsum.videotracker.entity.VideoInfo;

public class Play {
	private static final String TAG = "VideoTracker";
	protected final VideoInfo videoInfo;
	private int lastEventId = 0;

	protected Play(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}

	public void beginPerparing() {
		log("beginPerparing");
	}

	public int beginEvent(String name) {
		lastEventId++;
		log("beginEvent " + name + " id:" + lastEventId);
		return lastEventId;
	}

	public void endEvent(int eventId) {
		log("endEvent id:" + eventId);
	}

	public void onError(String error) {
		log("onError " + error);
	}

	public void onStateChanged(String state) {
		log("onStateChanged " + state);
	}

	public void endPlay() {
		log("endPlay");
	}

	protected void log(String msg) {
		Log.d(TAG, (videoInfo == null ? "" : videoInfo.VideoID) + " " + msg);
	}
}
