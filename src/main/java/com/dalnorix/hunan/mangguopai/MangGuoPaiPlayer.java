/*
 * Plays a fixed local video on a SurfaceView and closes the activity when playback ends. The
 * player follows the surface lifecycle: surfaceCreated builds the player and starts asynchronous
 * preparation, and onPrepared sizes the surface and starts playback. onCompletion finishes the
 * activity, and surfaceDestroyed releases the player.
 */
package com.dalnorix.hunan.mangguopai;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalnorix.hunan.R;

public class MangGuoPaiPlayer extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {
    private static final String TAG = "MangGuoPaiPlayer";
    private MediaPlayer mMediaPlayer01;
    private SurfaceView mSurfaceView01;
    private SurfaceHolder mSurfaceHolder01;
    private int mVideoWidth;
    private int mVideoHeight;
    private String strVideoPath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mangguopaiplayer);
        mSurfaceView01 = (SurfaceView) this.findViewById(R.id.mSurfaceView1);
        mSurfaceHolder01 = mSurfaceView01.getHolder();
        // The activity receives the surface callbacks; playback cannot begin before
        // surfaceCreated.
        mSurfaceHolder01.addCallback(this);
        mSurfaceHolder01.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Exceptions from setting the source or preparing are printed and setup continues. The
     * listeners are registered on the same player, which reports back through onPrepared and
     * onCompletion.
     */
    private void playVideo() {
        strVideoPath = "/system/custom/guide.mp4";
        mMediaPlayer01 = new MediaPlayer();

        try {
            mMediaPlayer01.setDataSource(strVideoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Attaches the surface so decoded video frames render into this activity's SurfaceView.
        mMediaPlayer01.setDisplay(mSurfaceHolder01);

        try {
            mMediaPlayer01.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMediaPlayer01.setOnBufferingUpdateListener(this);
        mMediaPlayer01.setOnCompletionListener(this);
        mMediaPlayer01.setOnPreparedListener(this);
        mMediaPlayer01.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(TAG, "Surface Changed");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "Surface Changed");
        playVideo();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "Surface Destroyed");

        // The null check makes a destroy without a player harmless; clearing the field lets a
        // recreated surface build a new player.
        if (mMediaPlayer01 != null) {
            mMediaPlayer01.release();
            mMediaPlayer01 = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.v(TAG, "onPrepared called");
        // The surface is fixed to 1280 by 720 before start, whatever size the video reports.
        mVideoWidth = 1280;
        mVideoHeight = 720;
        if (mVideoWidth != 0 && mVideoHeight != 0) {
            mSurfaceHolder01.setFixedSize(mVideoWidth, mVideoHeight);
            mMediaPlayer01.start();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback end closes the screen, which also triggers surfaceDestroyed and releases the
        // player.
        finish();
    }
}
