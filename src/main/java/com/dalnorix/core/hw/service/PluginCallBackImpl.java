/*
 * Answers the analytics service's queries about current playback by reading a MediaPlayerCore and
 * a live flag, both fixed at construction. It implements the callback type that
 * HWAnalyticService.open forwards and reads stream positions from.
 */
package com.dalnorix.core.hw.service;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.media.aidl.IAnalyticCallback;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.media.player.MediaPlayerCore;

/**
 * 插件回调
 */
public class PluginCallBackImpl extends IAnalyticCallback.Stub {

	private static final String TAG = "HWAnalyticService.PluginCallBackImpl";

	private final boolean live;

	private final MediaPlayerCore mediaPlayer;

	public PluginCallBackImpl(MediaPlayerCore mediaPlayer, boolean live) {
		// Rejected up front because most queries dereference the player.
		if (null == mediaPlayer) {
			throw new IllegalArgumentException("SurfaceMediaPlayer is null");
		}
		this.live = live;
		this.mediaPlayer = mediaPlayer;
	}

	@Override
	public long getBytesDownloaded() throws RemoteException {
		Logger.i(TAG, "getBytesDownloaded");
		return 0L;
	}

	@Override
	public double getCurrentPosition() throws RemoteException {
		// The player value is scaled by 1000 into a double; a reported 12 becomes 12000.0.
		final double current = mediaPlayer.getCurrentPosition() * 1000.0F;
		Logger.i(TAG, "getCurrentPosition current=" + current);
		return current;
	}

	@Override
	public int getDroppedFrames() throws RemoteException {
		Logger.i(TAG, "getDroppedFrames");
		return 0;
	}

	@Override
	public double getFramesPerSecond() throws RemoteException {
		Logger.i(TAG, "getFramesPerSecond");
		return 0;
	}

	@Override
	public double getStreamLength() throws RemoteException {
		// Live streams report 0, and if getDuration throws, the failure is logged and 0 is
		// returned.
		double total = 0;
		if (!isLive()) {
			try {
				total = mediaPlayer.getDuration() * 1000.0F;
			} catch (Exception e) {
				Log.e(TAG, "fail to call getStreamLength", e);
			}
		}
		return total;
	}

	@Override
	public int getBufferPercentage() throws RemoteException {
		int percent = 0;
		Logger.i(TAG, "getBufferPercentage percent=" + percent);
		return percent;
	}

	@Override
	public boolean isLive() throws RemoteException {
		Logger.i(TAG, "isLive=" + this.live);
		return this.live;
	}

	@Override
	public double getPlayBackRate() throws RemoteException {
		Logger.i(TAG, "getPlayBackRate");
		return 0;
	}

	@Override
	public String getVideoSize() throws RemoteException {
		Logger.i(TAG, "getVideoSize " + mediaPlayer.getVideoWidth() + "*"
				+ mediaPlayer.getVideoHeight());
		// Formatted as width*height, for example 1920*1080.
		return mediaPlayer.getVideoWidth() + "*" + mediaPlayer.getVideoHeight();
	}

	@Override
	public String getViewSize() throws RemoteException {
		Logger.i(TAG, "getViewSize " + mediaPlayer.getWidth() + "*"
				+ mediaPlayer.getHeight());
		return mediaPlayer.getWidth() + "*" + mediaPlayer.getHeight();
	}

	@Override
	public boolean isPlaying() throws RemoteException {
		Logger.i(TAG, "mediaPlayer.isPlaying()=" + mediaPlayer.isPlaying());
		return mediaPlayer.isPlaying();
	}

}
