package com.dalnorix.player;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A media player as the app's views see it. Each device's player is wrapped by a subclass, which
 * registers a factory; create asks the factories in the order they were registered.
 */
public abstract class MediaPlayerAdapter {

    public interface AdapterFactory {
        /**
         * Returns null when this kind of player cannot be built here.
         */
        MediaPlayerAdapter create(Context ctx, SurfaceHolder holder);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayerAdapter mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayerAdapter mp, int width, int height);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayerAdapter mp, int what, int extra);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayerAdapter mp, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayerAdapter mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayerAdapter mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayerAdapter mp, int percent);
    }

    private static final ArrayList<AdapterFactory> factories = new ArrayList<AdapterFactory>();

    protected static void registerAdapterFactory(AdapterFactory factory) {
        synchronized (factories) {
            factories.add(factory);
        }
    }

    /**
     * The first player that a registered factory builds, or null when none builds one.
     */
    public static MediaPlayerAdapter create(Context ctx, SurfaceHolder holder) {
        ArrayList<AdapterFactory> list;
        synchronized (factories) {
            list = new ArrayList<AdapterFactory>(factories);
        }
        for (AdapterFactory factory : list) {
            MediaPlayerAdapter adapter = factory.create(ctx, holder);
            if (adapter != null) {
                return adapter;
            }
        }
        return null;
    }

    public abstract void setOnPreparedListener(OnPreparedListener l);

    public abstract void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);

    public abstract void setOnInfoListener(OnInfoListener l);

    public abstract void setOnSeekCompleteListener(OnSeekCompleteListener l);

    public abstract void setOnCompletionListener(OnCompletionListener l);

    public abstract void setOnErrorListener(OnErrorListener l);

    public abstract void setOnBufferingUpdateListener(OnBufferingUpdateListener l);

    public abstract void setDisplay(SurfaceView sh);

    public abstract void prepare() throws IOException, IllegalStateException;

    public abstract void prepareAsync() throws IllegalStateException;

    public abstract void start() throws IllegalStateException;

    public abstract void stop() throws IllegalStateException;

    public abstract void pause() throws IllegalStateException;

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract boolean isPlaying();

    public abstract void seekTo(int msec) throws IllegalStateException;

    public abstract void setDataSource(Context ctx, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    public abstract void setAudioStreamType(int streamtype);

    public abstract void setScreenOnWhilePlaying(boolean screenOn);

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract void release();

    public abstract void reset();

    public abstract void setLooping(boolean looping);

    public abstract boolean isLooping();

    public abstract void setVolume(float leftVolume, float rightVolume);

    /**
     * Called after each layout pass of the view that shows the video. Players that lay out their
     * own video window override it.
     */
    public void resetVideoLayout() {
    }
}
