/*
 * Routes each received intent to exactly one listener callback, or to none, chosen by comparing
 * its "Cmd" extra with four fixed command strings. It keeps no state besides the listener
 * reference.
 */
package com.dalnorix.hunan.uilogic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnorix.core.utils.Logger;

/**
 * Receiver of the local "com.dalnorix.hunan.logic_event.user_cpl" events: it hands the
 * collect, delete-collect, permission and score events (extra "Cmd", with "VideoId" and, for the
 * score, "score") to its OnReceiverBraodCast.
 */
public class AppRecevier extends BroadcastReceiver {
	private static final String TAG = "AppRecevier";
	private static final String CMD_ADD_COLLECT = "com.dalnorix.hunan.cmd.notify_add_collect";
	private static final String CMD_DEL_COLLECT = "com.dalnorix.hunan.cmd.notify_delete_collect";
	private static final String CMD_AUTH_SUCCESS = "com.dalnorix.hunan.cmd.user_auth_success";
	private static final String CMD_SET_SCORE_SUCCESS = "com.dalnorix.hunan.cmd.set_score_success";

	/**
	 * Stays null until setOnReceiverBraodCast is called, and until then onReceive drops every
	 * event.
	 */
	private OnReceiverBraodCast mOnReceiverBraodCast;

	public interface OnReceiverBraodCast {
		void onAddCollect(String video_id);

		void onDelCollect(String video_id);

		void onGetAuthSuccess(String video_id);

		void onSetScoreOk(String video_id, int score);
	}

	public void setOnReceiverBraodCast(OnReceiverBraodCast l) {
		mOnReceiverBraodCast = l;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Events that arrive before a listener is set are lost, not queued.
		if (intent == null || mOnReceiverBraodCast == null) {
			return;
		}
		String cmd = intent.getStringExtra("Cmd");
		String videoId = intent.getStringExtra("VideoId");
		Logger.i(TAG, "onReceive cmd:" + cmd + ", videoId:" + videoId);
		// This check comes after the log line, so dropped events still show up in the log.
		if (videoId == null) {
			return;
		}
		// Calling equals on the constant handles a missing "Cmd". An unknown command matches no
		// branch and is silently ignored.
		if (CMD_ADD_COLLECT.equals(cmd)) {
			mOnReceiverBraodCast.onAddCollect(videoId);
		} else if (CMD_DEL_COLLECT.equals(cmd)) {
			mOnReceiverBraodCast.onDelCollect(videoId);
		} else if (CMD_AUTH_SUCCESS.equals(cmd)) {
			mOnReceiverBraodCast.onGetAuthSuccess(videoId);
		} else if (CMD_SET_SCORE_SUCCESS.equals(cmd)) {
			// A missing "score" extra is reported as 0.
			mOnReceiverBraodCast.onSetScoreOk(videoId, intent.getIntExtra("score", 0));
		}
	}
}
