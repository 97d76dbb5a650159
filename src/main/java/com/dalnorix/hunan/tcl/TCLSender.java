package com.dalnorix.hunan.tcl;

import android.content.Context;
import android.content.Intent;

import com.dalnorix.core.utils.Logger;

/**
 * 向TCL系统（语音助手、观看记录）发送的广播
 *
 * On TCL boxes the player tells the system what is played: the player page opened or closed, a
 * programme started (init and report), a point of the programme reached, a play record deleted.
 * Each is a broadcast with one of the actions below and the extras that its method names.
 */
public class TCLSender {
	private static final String TAG = "TCLSender";

	private static final String ACTION_ENTER_PLAY_PAGE = "com.dalnorix.hunan.tcl.enter_play_page";
	private static final String ACTION_EXIT_PLAY_PAGE = "com.dalnorix.hunan.tcl.exit_play_page";
	private static final String ACTION_VIDEO_PLAY_INIT = "com.dalnorix.hunan.tcl.video_play_init";
	private static final String ACTION_PLAY_VIDEO_REPORT = "com.dalnorix.hunan.tcl.play_video_report";
	private static final String ACTION_INTELLIGENCE_PLAYER = "com.dalnorix.hunan.tcl.intelligence_player";
	private static final String ACTION_DEL_SINGLE_TRACE_PLAY = "com.dalnorix.hunan.tcl.del_single_trace_play";

	public static void sendEnterPlayPageBroadcast(Context context) {
		send(context, new Intent(ACTION_ENTER_PLAY_PAGE));
	}

	public static void sendExitPlayPageBroadcast(Context context) {
		send(context, new Intent(ACTION_EXIT_PLAY_PAGE));
	}

	/** A programme starts: a film (videoIndex, imgUrl) or a channel (channelIndex). */
	public static void sendVideoPlayInitBroadcast(Context context, String name, String videoId, String channelIndex,
			String videoIndex, String imgUrl) {
		send(context, playIntent(ACTION_VIDEO_PLAY_INIT, name, videoId, channelIndex, videoIndex, imgUrl));
	}

	/** A programme plays: a film (videoIndex, imgUrl) or a channel (channelIndex). */
	public static void sendPlayVideoReportBroadcast(Context context, String name, String videoId, String channelIndex,
			String videoIndex, String imgUrl) {
		send(context, playIntent(ACTION_PLAY_VIDEO_REPORT, name, videoId, channelIndex, videoIndex, imgUrl));
	}

	/** A point of the programme (time "hh:mm:ss") was reached. */
	public static void sendIntelligencePlayerBroadcast(Context context, String name, String time, String channelIndex,
			String type) {
		Intent intent = new Intent(ACTION_INTELLIGENCE_PLAYER);
		intent.putExtra("name", name);
		intent.putExtra("time", time);
		intent.putExtra("channelIndex", channelIndex);
		intent.putExtra("type", type);
		send(context, intent);
	}

	/** The play record of a video (all its episodes when videoIndex is empty) was deleted. */
	public static void sendDelSingleTracePlayBroadcast(Context context, String videoId, String videoIndex) {
		Intent intent = new Intent(ACTION_DEL_SINGLE_TRACE_PLAY);
		intent.putExtra("videoId", videoId);
		intent.putExtra("videoIndex", videoIndex);
		send(context, intent);
	}

	private static Intent playIntent(String action, String name, String videoId, String channelIndex,
			String videoIndex, String imgUrl) {
		Intent intent = new Intent(action);
		intent.putExtra("name", name);
		intent.putExtra("videoId", videoId);
		intent.putExtra("channelIndex", channelIndex);
		intent.putExtra("videoIndex", videoIndex);
		intent.putExtra("imgUrl", imgUrl);
		return intent;
	}

	private static void send(Context context, Intent intent) {
		if (context == null) {
			return;
		}
		Logger.i(TAG, "send " + intent.getAction() + " " + intent.getExtras());
		context.sendBroadcast(intent);
	}
}
