// Stand-in for the Huawei player SDK's MediaFactory (vendor SDK, not on any registry). Create gives
// a player that plays nothing: it reports prepared, video size, seek completion and completion on
// the main looper, and its position runs with the clock while it is started.
package com.huawei.playerinterface;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.huawei.playerinterface.parameter.HASetParam;

public class MediaFactory {

	public static void SetSurfaceHolderFormat(Context ctx, SurfaceHolder holder, int type) {
	}

	/**
	 * Create ignores the context, the player type and the param string, so every call returns a
	 * new StandInPlayer of the same kind whatever the caller asks for, whereas the vendor's
	 * factory builds a player that really opens and decodes the stream.
	 */
	public static IHAPlayer Create(Context ctx, int type, String param) {
		return new StandInPlayer();
	}

	private static class StandInPlayer implements IHAPlayer {
		/** The length every source reports, as nothing is really opened. */
		private static final int DURATION_MS = 30 * 60 * 1000;
		private static final int VIDEO_WIDTH = 1280;
		private static final int VIDEO_HEIGHT = 720;

		private final Handler handler = new Handler(Looper.getMainLooper());
		private OnPreparedListener preparedListener;
		private OnVideoSizeChangedListener sizeListener;
		private OnInfoListener infoListener;
		private OnSeekCompleteListener seekCompleteListener;
		private OnCompletionListener completionListener;
		private OnErrorListener errorListener;
		private OnBufferingUpdateListener bufferingListener;
		private String url;
		private boolean prepared = false;
		private boolean playing = false;
		private int basePosition = 0;
		private long startedAt = 0;

		private final Runnable completion = new Runnable() {
			@Override
			public void run() {
				basePosition = DURATION_MS;
				playing = false;
				if (completionListener != null) {
					completionListener.onCompletion(StandInPlayer.this);
				}
			}
		};

		@Override
		public void setOnPreparedListener(OnPreparedListener l) {
			preparedListener = l;
		}

		@Override
		public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
			sizeListener = l;
		}

		@Override
		public void setOnInfoListener(OnInfoListener l) {
			infoListener = l;
		}

		@Override
		public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
			seekCompleteListener = l;
		}

		@Override
		public void setOnCompletionListener(OnCompletionListener l) {
			completionListener = l;
		}

		@Override
		public void setOnErrorListener(OnErrorListener l) {
			errorListener = l;
		}

		@Override
		public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
			bufferingListener = l;
		}

		@Override
		public void setDisplay(SurfaceView view) {
		}

		@Override
		public void setProperties(HASetParam key, Object value) {
		}

		@Override
		public void setDataSource(Context ctx, String url) {
			this.url = url;
		}

		@Override
		public void prepare() {
			prepared = url != null;
		}

		@Override
		public void prepareAsync() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (url == null) {
						if (errorListener != null) {
							errorListener.onError(StandInPlayer.this, 1, 0);
						}
						return;
					}
					prepared = true;
					if (sizeListener != null) {
						sizeListener.onVideoSizeChanged(StandInPlayer.this, VIDEO_WIDTH, VIDEO_HEIGHT);
					}
					if (preparedListener != null) {
						preparedListener.onPrepared(StandInPlayer.this);
					}
					if (bufferingListener != null) {
						bufferingListener.onBufferingUpdate(StandInPlayer.this, 100);
					}
				}
			});
		}

		@Override
		public void start() {
			if (!prepared || playing) {
				return;
			}
			playing = true;
			startedAt = SystemClock.uptimeMillis();
			handler.removeCallbacks(completion);
			handler.postDelayed(completion, DURATION_MS - basePosition);
		}

		@Override
		public void stop() {
			pause();
			prepared = false;
		}

		@Override
		public void pause() {
			if (playing) {
				basePosition = getCurrentPosition();
				playing = false;
			}
			handler.removeCallbacks(completion);
		}

		@Override
		public int getVideoWidth() {
			return prepared ? VIDEO_WIDTH : 0;
		}

		@Override
		public int getVideoHeight() {
			return prepared ? VIDEO_HEIGHT : 0;
		}

		@Override
		public boolean isPlaying() {
			return playing;
		}

		@Override
		public void seekTo(int msec) {
			if (!prepared) {
				return;
			}
			basePosition = Math.max(0, Math.min(msec, DURATION_MS));
			if (playing) {
				startedAt = SystemClock.uptimeMillis();
				handler.removeCallbacks(completion);
				handler.postDelayed(completion, DURATION_MS - basePosition);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (seekCompleteListener != null) {
						seekCompleteListener.onSeekComplete(StandInPlayer.this);
					}
				}
			});
		}

		@Override
		public int getCurrentPosition() {
			if (!playing) {
				return basePosition;
			}
			long pos = basePosition + SystemClock.uptimeMillis() - startedAt;
			return (int) Math.min(pos, DURATION_MS);
		}

		@Override
		public int getDuration() {
			return prepared ? DURATION_MS : 0;
		}

		@Override
		public void release() {
			handler.removeCallbacksAndMessages(null);
			playing = false;
			prepared = false;
		}
	}
}
