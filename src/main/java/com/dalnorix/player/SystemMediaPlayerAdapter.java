/*
 * Wraps one platform MediaPlayer per adapter and forwards each MediaPlayerAdapter call to it. Each
 * listener setter wraps the caller's listener, so callbacks report this adapter instead of the
 * platform player. The player's lifecycle order (setDataSource, prepare or prepareAsync, start,
 * and finally release) is the platform MediaPlayer's own, because every call is passed straight
 * through.
 */
package com.dalnorix.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalnorix.core.utils.Logger;

import java.io.IOException;

/**
 * Adapts the platform's android.media.MediaPlayer. Its factory never fails, so it is registered last
 * and serves every device that has no player of its own.
 */
public class SystemMediaPlayerAdapter extends MediaPlayerAdapter {
    private static final String TAG = SystemMediaPlayerAdapter.class.getSimpleName();
    /**
     * This is the single player behind every method here, created in the constructor. It is
     * package-private, so only code in com.dalnorix.player, such as the HiMedia subclass, can
     * reach it directly.
     */
    final MediaPlayer mediaPlayer;

    /**
     * The registered factory ignores both the context and the holder. The surface is attached
     * later, through setDisplay, not at creation.
     */
    public static void registerFactory() {
        registerAdapterFactory(new AdapterFactory() {
            @Override
            public MediaPlayerAdapter create(Context ctx, SurfaceHolder holder) {
                return new SystemMediaPlayerAdapter();
            }
        });
    }

    /**
     * This constructor is protected so that subclasses reuse it. Each new adapter owns a fresh
     * MediaPlayer until release is called.
     */
    protected SystemMediaPlayerAdapter() {
        Logger.i(TAG, "Create MediaPlayer!!");
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener l) {
        // Null clears the platform listener instead of wrapping a null reference, so a later event
        // cannot reach a null listener.
        if (l == null) {
            mediaPlayer.setOnPreparedListener(null);
            return;
        }
        // The wrapper passes this adapter, not the platform MediaPlayer, to the caller. Listeners
        // therefore only ever see the MediaPlayerAdapter type. Each setter below follows this same
        // pattern.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                l.onPrepared(SystemMediaPlayerAdapter.this);
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener l) {
        if (l == null) {
            mediaPlayer.setOnVideoSizeChangedListener(null);
            return;
        }
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                l.onVideoSizeChanged(SystemMediaPlayerAdapter.this, width, height);
            }
        });
    }

    @Override
    public void setOnInfoListener(final OnInfoListener l) {
        if (l == null) {
            mediaPlayer.setOnInfoListener(null);
            return;
        }
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The boolean goes back to the platform player, which treats true as meaning the
                // info event was handled.
                return l.onInfo(SystemMediaPlayerAdapter.this, what, extra);
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener l) {
        if (l == null) {
            mediaPlayer.setOnSeekCompleteListener(null);
            return;
        }
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                l.onSeekComplete(SystemMediaPlayerAdapter.this);
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener l) {
        if (l == null) {
            mediaPlayer.setOnCompletionListener(null);
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                l.onCompletion(SystemMediaPlayerAdapter.this);
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener l) {
        if (l == null) {
            mediaPlayer.setOnErrorListener(null);
            return;
        }
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // If this returns false, the platform player also calls the completion listener
                // after the error.
                return l.onError(SystemMediaPlayerAdapter.this, what, extra);
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener l) {
        if (l == null) {
            mediaPlayer.setOnBufferingUpdateListener(null);
            return;
        }
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                l.onBufferingUpdate(SystemMediaPlayerAdapter.this, percent);
            }
        });
    }

    @Override
    public void setDisplay(SurfaceView sh) {
        // A null view detaches the display by passing a null holder. Otherwise the view's
        // SurfaceHolder is handed to the player.
        mediaPlayer.setDisplay(sh == null ? null : sh.getHolder());
    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        mediaPlayer.prepare();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        // This call returns at once. The end of preparation arrives through the listener set by
        // setOnPreparedListener, whereas prepare blocks until the player is ready.
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        mediaPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        mediaPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        mediaPlayer.pause();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        // The seek finishes asynchronously and is reported through the OnSeekCompleteListener.
        mediaPlayer.seekTo(msec);
    }

    @Override
    public void setDataSource(Context ctx, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(ctx, uri);
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        mediaPlayer.setAudioStreamType(streamtype);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public void release() {
        Logger.i(TAG, "Release MediaPlayer!!");
        // A released MediaPlayer cannot be used again. Because the field is final, this adapter
        // cannot get a new one, so further playback needs another adapter from create.
        mediaPlayer.release();
    }

    @Override
    public void reset() {
        // The same MediaPlayer instance goes back to its idle state, so setDataSource can be
        // called on it again.
        mediaPlayer.reset();
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return mediaPlayer.isLooping();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }
}
