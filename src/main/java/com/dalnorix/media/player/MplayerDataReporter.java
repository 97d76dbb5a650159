package com.dalnorix.media.player;

import android.content.Context;

import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.report.enums.BufferEnum;

/**
 * One sink of the VOD player's events. MplayerDataCollector hands every event to each of its
 * reporters; positions and times are in milliseconds.
 */
public abstract class MplayerDataReporter {
	protected MplayerDataCollector collector;

	/**
	 * A new play starts collecting; subclasses that override this call super first.
	 */
	public void onStartCollector(MplayerDataCollector collector) {
		this.collector = collector;
	}

	public abstract void onError(String errorInfo);

	public abstract void onAddPlayTask2Play(Context context, String videoId, String name, String indexName, String channelName, int playMode);

	public abstract void onPlayerCreate(String playUrl);

	public abstract void onPlayerFirstStart(String url, int playMode, long currentPlayPos, long startTime, long offsetTime, String channelId, long duration, PlayerIntentParams params);

	public abstract void onPlayerStart(long currentPlayPos);

	public abstract void onPlayerPause(long currentPlayPos);

	public abstract void onPlayerStop(long currentPlayPos);

	public abstract void onPlayerSeekBegin(long currentPlayPos);

	public abstract void onPlayerSeekEnd();

	public abstract void onPlayerBufferBegin(BufferEnum bufferType, long currentPlayPos);

	public abstract void onPlayerBufferEnd(long currentPlayPos);
}
