package com.dalnorix.media.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.player.MediaPlayerAdapter;
import com.dalnorix.player.SurfaceMediaPlayer;

import java.io.IOException;

/**
 * The video surface of the VOD player (MplayerV2 / MplayerVODView). It opens the device's player
 * (MediaPlayerAdapter.create) once both a URI and the surface exist, forwards the player's events to
 * the listeners set here, and keeps the picture at 16:9 or 4:3 inside the space its parent gives.
 */
public class MediaPlayerCore extends SurfaceView {
	private static final String TAG = "MediaPlayerCore";

	static {
		// The device's adapter factories are registered when SurfaceMediaPlayer loads, and the VOD
		// player may be the first to open a source.
		try {
			Class.forName(SurfaceMediaPlayer.class.getName());
		} catch (ClassNotFoundException e) {
			Logger.e(TAG, "no SurfaceMediaPlayer " + e);
		}
	}

	/** 'what' of an error raised while opening the source. */
	public static final int MEDIA_ERR_OPEN = 1;

	/** Sound tracks as the player menu numbers them: stereo, left mono, right mono, left+right mix. */
	public static final int SOUND_TRACK_STEREO = 0;
	public static final int SOUND_TRACK_LEFT = 1;
	public static final int SOUND_TRACK_RIGHT = 2;
	public static final int SOUND_TRACK_MIX = 3;

	private MediaPlayerAdapter player;
	private SurfaceHolder surfaceHolder;
	private Uri uri;
	private boolean prepared = false;
	private boolean startRequested = false;
	private int soundTrack = SOUND_TRACK_STEREO;
	private int audioTrack = 0;
	/** Width to height of the picture: 16:9 or 4:3. */
	private int ratioWidth = 16;
	private int ratioHeight = 9;

	private MediaPlayerAdapter.OnPreparedListener onPreparedListener;
	private MediaPlayerAdapter.OnInfoListener onInfoListener;
	private MediaPlayerAdapter.OnErrorListener onErrorListener;
	private MediaPlayerAdapter.OnCompletionListener onCompletionListener;
	private MediaPlayerAdapter.OnSeekCompleteListener onSeekCompleteListener;

	private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Logger.i(TAG, "surfaceCreated");
			surfaceHolder = holder;
			openVideo();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Logger.i(TAG, "surfaceChanged w:" + width + ", h:" + height);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Logger.i(TAG, "surfaceDestroyed");
			surfaceHolder = null;
			release();
		}
	};

	private final MediaPlayerAdapter.OnPreparedListener preparedListener = new MediaPlayerAdapter.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayerAdapter mp) {
			prepared = true;
			applySoundTrack();
			if (onPreparedListener != null) {
				onPreparedListener.onPrepared(mp);
			}
			if (startRequested && player != null && !player.isPlaying()) {
				player.start();
			}
		}
	};

	private final MediaPlayerAdapter.OnInfoListener infoListener = new MediaPlayerAdapter.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayerAdapter mp, int what, int extra) {
			return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
		}
	};

	private final MediaPlayerAdapter.OnErrorListener errorListener = new MediaPlayerAdapter.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayerAdapter mp, int what, int extra) {
			Logger.e(TAG, "onError what:" + what + ", extra:" + extra);
			prepared = false;
			startRequested = false;
			if (onErrorListener != null) {
				onErrorListener.onError(mp, what, extra);
			}
			return true;
		}
	};

	private final MediaPlayerAdapter.OnCompletionListener completionListener = new MediaPlayerAdapter.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayerAdapter mp) {
			startRequested = false;
			if (onCompletionListener != null) {
				onCompletionListener.onCompletion(mp);
			}
		}
	};

	private final MediaPlayerAdapter.OnSeekCompleteListener seekCompleteListener = new MediaPlayerAdapter.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayerAdapter mp) {
			if (onSeekCompleteListener != null) {
				onSeekCompleteListener.onSeekComplete(mp);
			}
		}
	};

	public MediaPlayerCore(Context context) {
		super(context);
		init();
	}

	private void init() {
		getHolder().addCallback(surfaceCallback);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void setOnPreparedListener(MediaPlayerAdapter.OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setOnInfoListener(MediaPlayerAdapter.OnInfoListener l) {
		onInfoListener = l;
	}

	public void setOnErrorListener(MediaPlayerAdapter.OnErrorListener l) {
		onErrorListener = l;
	}

	public void setOnCompletionListener(MediaPlayerAdapter.OnCompletionListener l) {
		onCompletionListener = l;
	}

	public void setOnSeekCompleteListener(MediaPlayerAdapter.OnSeekCompleteListener l) {
		onSeekCompleteListener = l;
	}

	public void setVideoURI(Uri uri) {
		Logger.i(TAG, "setVideoURI " + uri);
		this.uri = uri;
		startRequested = false;
		openVideo();
	}

	/**
	 * Opens the source when both the URI and the surface are there; whichever comes second opens.
	 */
	private void openVideo() {
		if (uri == null || surfaceHolder == null) {
			return;
		}
		release();
		player = MediaPlayerAdapter.create(getContext(), surfaceHolder);
		if (player == null) {
			Logger.e(TAG, "openVideo no player");
			errorListener.onError(null, MEDIA_ERR_OPEN, 0);
			return;
		}
		player.setOnPreparedListener(preparedListener);
		player.setOnInfoListener(infoListener);
		player.setOnErrorListener(errorListener);
		player.setOnCompletionListener(completionListener);
		player.setOnSeekCompleteListener(seekCompleteListener);
		try {
			player.setDataSource(getContext(), uri);
			player.setDisplay(this);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setScreenOnWhilePlaying(true);
			player.prepareAsync();
		} catch (IOException e) {
			Logger.e(TAG, "openVideo " + e);
			errorListener.onError(player, MEDIA_ERR_OPEN, 0);
		} catch (IllegalArgumentException e) {
			Logger.e(TAG, "openVideo " + e);
			errorListener.onError(player, MEDIA_ERR_OPEN, 0);
		} catch (IllegalStateException e) {
			Logger.e(TAG, "openVideo " + e);
			errorListener.onError(player, MEDIA_ERR_OPEN, 0);
		}
	}

	private void release() {
		prepared = false;
		if (player != null) {
			MediaPlayerAdapter p = player;
			player = null;
			p.setOnPreparedListener(null);
			p.setOnInfoListener(null);
			p.setOnErrorListener(null);
			p.setOnCompletionListener(null);
			p.setOnSeekCompleteListener(null);
			p.reset();
			p.release();
		}
	}

	/**
	 * Starts at once when prepared, otherwise as soon as the source is prepared.
	 */
	public void start() {
		startRequested = true;
		if (player != null && prepared) {
			player.start();
		}
	}

	public void pause() {
		startRequested = false;
		if (player != null && prepared && player.isPlaying()) {
			player.pause();
		}
	}

	/**
	 * Stops and closes the source; the surface stays for the next setVideoURI.
	 */
	public void stop() {
		startRequested = false;
		if (player != null && prepared) {
			player.stop();
		}
		release();
	}

	public boolean isPlaying() {
		return player != null && prepared && player.isPlaying();
	}

	public void seekTo(int msec) {
		if (player != null && prepared) {
			player.seekTo(msec);
		}
	}

	public int getDuration() {
		return player != null && prepared ? player.getDuration() : 0;
	}

	public int getCurrentPosition() {
		return player != null && prepared ? player.getCurrentPosition() : 0;
	}

	public int getVideoWidth() {
		return player != null ? player.getVideoWidth() : 0;
	}

	public int getVideoHeight() {
		return player != null ? player.getVideoHeight() : 0;
	}

	/**
	 * Names of the source's audio tracks, or null when the player lists none: the device players
	 * behind MediaPlayerAdapter do not list tracks.
	 */
	public String[] getAudioTrackData() {
		return null;
	}

	/**
	 * Keeps the chosen audio track; with getAudioTrackData null the menu never offers a choice.
	 */
	public void setAudioTrack(int index) {
		Logger.i(TAG, "setAudioTrack " + index);
		audioTrack = index;
	}

	/**
	 * Chooses the sound track (SOUND_TRACK_*): stereo and the mix play both channels, the mono
	 * tracks play one channel only.
	 */
	public void setSoundTrack(int track) {
		Logger.i(TAG, "setSoundTrack " + track);
		soundTrack = track;
		applySoundTrack();
	}

	private void applySoundTrack() {
		if (player == null) {
			return;
		}
		if (soundTrack == SOUND_TRACK_LEFT) {
			player.setVolume(1.0f, 0.0f);
		} else if (soundTrack == SOUND_TRACK_RIGHT) {
			player.setVolume(0.0f, 1.0f);
		} else {
			player.setVolume(1.0f, 1.0f);
		}
	}

	public void changeVideoLayoutTo16v9() {
		ratioWidth = 16;
		ratioHeight = 9;
		requestLayout();
	}

	public void changeVideoLayoutTo4v3() {
		ratioWidth = 4;
		ratioHeight = 3;
		requestLayout();
	}

	/**
	 * The largest box of the chosen ratio that fits the space the parent offers.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		if (width > 0 && height > 0) {
			if (width * ratioHeight > height * ratioWidth) {
				width = height * ratioWidth / ratioHeight;
			} else {
				height = width * ratioHeight / ratioWidth;
			}
		}
		setMeasuredDimension(width, height);
	}
}
