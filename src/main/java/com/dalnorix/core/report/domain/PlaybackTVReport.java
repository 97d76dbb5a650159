/*
 * Models one play session for reporting, with ranges, buffers and pauses appended as playback goes
 * on. The constructor gives the session a random UUID, and getPlay_session returns it as the
 * parent_id that PlayRange and PlayBuffer take. updateData refreshes the BaseParams values and
 * recomputes play_pause_times from the pause list, so the count matches the list that is
 * serialized with it.
 */
package com.dalnorix.core.report.domain;

import android.content.Context;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 播放上报 (VOD, playback and timeshift): one play session with its ranges, buffers and pauses.
 * start_time and offset_time are in seconds (the programme begin and length for timeshift).
 */
public class PlaybackTVReport extends BaseParams {
	protected String play_session = null;
	protected String channel_id = null;
	protected String play_url = null;
	protected String server_ip = null;
	protected String play_start_time = null;
	protected String play_end_time = null;
	protected long start_time = 0;
	protected long offset_time = 0;
	protected int play_pause_times = 0;
	protected ArrayList<PlayRange> play_range = null;
	protected ArrayList<PlayBuffer> play_buffering = null;
	protected ArrayList<PlayPause> play_pause = null;

	public PlaybackTVReport(Context context) {
		super(context);
		// Each new object is a new session, with a random id that is effectively unique even when
		// two sessions play the same URL.
		this.play_session = UUID.randomUUID().toString();
	}

	@Override
	public void updateData() {
		super.updateData();
		// Counting here rather than in addPlayPause keeps the number equal to the list at send
		// time. No pauses gives 0, and three addPlayPause calls give 3.
		play_pause_times = (play_pause == null) ? 0 : play_pause.size();
	}

	public String getPlay_session() {
		return play_session;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getPlay_url() {
		return play_url;
	}

	public void setPlay_url(String play_url) {
		this.play_url = play_url;
	}

	public void setServer_ip(String server_ip) {
		this.server_ip = server_ip;
	}

	public String getPlay_start_time() {
		return play_start_time;
	}

	public void setPlay_start_time(String play_start_time) {
		this.play_start_time = play_start_time;
	}

	public String getPlay_end_time() {
		return play_end_time;
	}

	public void setPlay_end_time(String play_end_time) {
		this.play_end_time = play_end_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public void setOffset_time(long offset_time) {
		this.offset_time = offset_time;
	}

	/**
	 * The lists are created on the first add, so getPlay_buffering returns null until then.
	 */
	public void addPlayRange(PlayRange playRange) {
		// The list is created only on the first add, so a session with no ranges leaves play_range
		// null.
		if (play_range == null)
			play_range = new ArrayList<PlayRange>();
		play_range.add(playRange);
	}

	public void addPlayBuffer(PlayBuffer playBuffer) {
		if (play_buffering == null)
			play_buffering = new ArrayList<PlayBuffer>();
		play_buffering.add(playBuffer);
	}

	public void addPlayPause(PlayPause playPause) {
		if (play_pause == null)
			play_pause = new ArrayList<PlayPause>();
		play_pause.add(playPause);
	}

	public ArrayList<PlayBuffer> getPlay_buffering() {
		return play_buffering;
	}
}
