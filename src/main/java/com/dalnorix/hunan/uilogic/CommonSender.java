package com.dalnorix.hunan.uilogic;

import android.content.Context;
import android.content.Intent;

import com.dalnorix.core.utils.Logger;

/**
 * Broadcasts that tell the system what the player plays (used on TCL boxes): action
 * "com.dalnorix.hunan.play_video_report" with name, videoId, channelIndex, videoIndex and
 * videoType (0 film, 1 live channel, 2 replay).
 */
public class CommonSender {
	private static final String TAG = "CommonSender";
	private static final String ACTION_PLAY_VIDEO_REPORT = "com.dalnorix.hunan.play_video_report";

	public static void sendPlayVideoReportBroadcast(Context context, String name, String videoId, String channelIndex,
			String videoIndex, String videoType) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(ACTION_PLAY_VIDEO_REPORT);
		intent.putExtra("name", name);
		intent.putExtra("videoId", videoId);
		intent.putExtra("channelIndex", channelIndex);
		intent.putExtra("videoIndex", videoIndex);
		intent.putExtra("videoType", videoType);
		Logger.i(TAG, "sendPlayVideoReportBroadcast " + intent.getExtras());
		context.sendBroadcast(intent);
	}
}
