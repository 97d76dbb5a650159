// Stand-in for the Huawei player SDK's IHAPlayer interface (vendor SDK, not on any registry):
// only the members that the app's HWMPlayerAdapter and JLLTMplayerAdapter call.
package com.huawei.playerinterface;

import android.content.Context;
import android.view.SurfaceView;

import com.huawei.playerinterface.parameter.HASetParam;

public interface IHAPlayer {

	interface OnPreparedListener {
		void onPrepared(IHAPlayer mp);
	}

	interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(IHAPlayer mp, int width, int height);
	}

	interface OnInfoListener {
		boolean onInfo(IHAPlayer mp, int what, int extra);
	}

	interface OnSeekCompleteListener {
		void onSeekComplete(IHAPlayer mp);
	}

	interface OnCompletionListener {
		void onCompletion(IHAPlayer mp);
	}

	interface OnErrorListener {
		boolean onError(IHAPlayer mp, int what, int extra);
	}

	interface OnBufferingUpdateListener {
		void onBufferingUpdate(IHAPlayer mp, int percent);
	}

	void setOnPreparedListener(OnPreparedListener l);

	void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);

	void setOnInfoListener(OnInfoListener l);

	void setOnSeekCompleteListener(OnSeekCompleteListener l);

	void setOnCompletionListener(OnCompletionListener l);

	void setOnErrorListener(OnErrorListener l);

	void setOnBufferingUpdateListener(OnBufferingUpdateListener l);

	void setDisplay(SurfaceView view);

	void setProperties(HASetParam key, Object value);

	void setDataSource(Context ctx, String url);

	void prepare();

	void prepareAsync();

	void start();

	void stop();

	void pause();

	int getVideoWidth();

	int getVideoHeight();

	boolean isPlaying();

	void seekTo(int msec);

	int getCurrentPosition();

	int getDuration();

	void release();
}
