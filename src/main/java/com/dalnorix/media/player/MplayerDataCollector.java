/*
 * Fans each playback event of the VOD player out to a fixed list of reporters built in create().
 * Each public method logs where useful, then calls the matching reporter method on every reporter
 * in list order. startCollector hands this collector to each reporter, and the base reporter
 * stores it in its collector field. Beyond that reference, the reporters share no state through
 * this class.
 */
package com.dalnorix.media.player;

import android.content.Context;

import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.report.enums.BufferEnum;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.media.player.reporter.DalnorixReporter;
import com.dalnorix.media.player.reporter.GuoShuangReporter;

import java.util.ArrayList;

/**
 * Collects the VOD player's events and hands each one to every reporter: the service's own report
 * (DalnorixReporter) and the audience measurement (GuoShuangReporter).
 */
public class MplayerDataCollector {
	private static final String TAG = "MplayerDataCollector";

	/**
	 * The list is filled only in create() and never changed afterwards, so every event reaches the
	 * same reporters in the same order. A reporter that throws ends the loop, and the reporters
	 * after it miss that event.
	 */
	private final ArrayList<MplayerDataReporter> reporters = new ArrayList<MplayerDataReporter>();

	/**
	 * Private, so instances come only from create(); an instance made any other way would have an
	 * empty list and report nothing.
	 */
	private MplayerDataCollector() {
	}

	public static MplayerDataCollector create() {
		MplayerDataCollector collector = new MplayerDataCollector();
		// The order of adding is the order in which every event is delivered: DalnorixReporter
		// first, then GuoShuangReporter.
		collector.reporters.add(new DalnorixReporter());
		collector.reporters.add(new GuoShuangReporter());
		return collector;
	}

	/**
	 * A new play begins: every reporter starts over.
	 */
	public void startCollector() {
		Logger.i(TAG, "startCollector()");
		for (MplayerDataReporter r : reporters) {
			r.onStartCollector(this);
		}
	}

	/**
	 * Reporters receive this as onAddPlayTask2Play, with the arguments unchanged.
	 */
	public void onAddVideotaskToPrePare(Context context, String videoId, String name, String indexName, String channelName, int playMode) {
		Logger.i(TAG, "onAddVideotaskToPrePare() videoId:" + videoId + ", name:" + name + ", index:" + indexName + ", mode:" + playMode);
		for (MplayerDataReporter r : reporters) {
			r.onAddPlayTask2Play(context, videoId, name, indexName, channelName, playMode);
		}
	}

	public void onPlayerCreate(String playUrl) {
		for (MplayerDataReporter r : reporters) {
			r.onPlayerCreate(playUrl);
		}
	}

	public void onPlayerFirstStart(String url, int playMode, long currentPlayPos, long startTime, long offsetTime, String channelId,
			MediaPlayerCore core, String packageId, String filmName, long duration, PlayerIntentParams params) {
		// core, packageId and filmName go only into this log line; reporters get the other
		// arguments, duration included.
		Logger.i(TAG, "onPlayerFirstStart() pos:" + currentPlayPos + ", packageId:" + packageId + ", film:" + filmName + ", duration:" + duration);
		for (MplayerDataReporter r : reporters) {
			r.onPlayerFirstStart(url, playMode, currentPlayPos, startTime, offsetTime, channelId, duration, params);
		}
	}

	public void onPlayerStart(long currentPlayPos) {
		for (MplayerDataReporter r : reporters) {
			r.onPlayerStart(currentPlayPos);
		}
	}

	public void onPlayerPause(long currentPlayPos) {
		for (MplayerDataReporter r : reporters) {
			r.onPlayerPause(currentPlayPos);
		}
	}

	public void onPlayerStop(long currentPlayPos) {
		for (MplayerDataReporter r : reporters) {
			r.onPlayerStop(currentPlayPos);
		}
	}

	public void onPlayerSeekBegin(long currentPlayPos) {
		for (MplayerDataReporter r : reporters) {
			r.onPlayerSeekBegin(currentPlayPos);
		}
	}

	public void onPlayerSeekEnd(long seekPos) {
		// seekPos is only logged, because the reporters' onPlayerSeekEnd takes no argument.
		Logger.i(TAG, "onPlayerSeekEnd() seekPos:" + seekPos);
		for (MplayerDataReporter r : reporters) {
			r.onPlayerSeekEnd();
		}
	}

	public void onPlayerBufferBegin(BufferEnum bufferType, long currentPlayPos) {
		for (MplayerDataReporter r : reporters) {
			r.onPlayerBufferBegin(bufferType, currentPlayPos);
		}
	}

	public void onPlayerBufferEnd(long currentPlayPos) {
		for (MplayerDataReporter r : reporters) {
			r.onPlayerBufferEnd(currentPlayPos);
		}
	}

	/**
	 * An error code of the app (1003xxx), reported to every reporter.
	 */
	public void onError(String errorCode) {
		Logger.i(TAG, "onError() code:" + errorCode);
		for (MplayerDataReporter r : reporters) {
			r.onError(errorCode);
		}
	}

	/**
	 * An error of the player itself. The player view retries first and reports its own code
	 * through onError when it gives up, so this one is only logged.
	 */
	public void onPlayerError(int what) {
		Logger.e(TAG, "onPlayerError() what:" + what);
	}
}
