/*
 * Shows video on an Android SurfaceView by driving a MediaPlayerAdapter chosen from factories
 * registered once when the class loads. A player is built only after both a URI (setVideoURI) and
 * a surface holder (surfaceCreated) are present. Prepare, size, info, seek, error, completion and
 * buffering events come back through the view's own listener fields, which update
 * currentState/targetState and then forward to the listeners set by the caller. start, pause,
 * seekTo and the cached getCurrentPosition/isPlaying all depend on those states. Release happens
 * synchronously (stop, reset), on a background thread (surface destroyed) or inline before each
 * reopen, and start also forces a 16:9 aspect ratio on some devices.
 */
package com.dalnorix.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mstar.android.tvapi.common.PictureManager;
import com.mstar.android.tvapi.common.TvManager;
import com.mstar.android.tvapi.common.vo.EnumVideoArcType;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.utils.Logger;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SurfaceMediaPlayer extends SurfaceView {
    private static final String TAG = "SPlayer.Surface";
    public static final int MEDIA_ERR_UNKNOW = 50;

    public static final int MEDIA_ERR_URL = 51;

    /**
     * Sent to the error listener, with extra 0, when openVideo catches an IOException while
     * setting up the player.
     */
    public static final int MEDIA_ERR_IO = 52;

    /**
     * Sent to the error listener, with extra 0, when openVideo catches an
     * IllegalArgumentException.
     */
    public static final int MEDIA_ERR_IA = 53;

    /**
     * Set only after the adapter's start has been called. releaseSync and releaseAsync call stop
     * only while it is set, and both clear it.
     */
    private boolean startFlag = false;

    // all possible internal states
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private int mCurrentBufferPercentage;
    /**
     * currentState is the stage the adapter has reached. targetState is what the caller last asked
     * for, so a start() before preparation is remembered and surfaceChanged can act on it later.
     */
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private int mVideoWidth, mVideoHeight;
    private int surfaceWidth, surfaceHeight;
    private Uri playUrl;

    private SurfaceHolder curSurfaceHolder = null;
    private Context mContext;

    private MediaPlayerAdapter mediaPlayer = null;
    private MediaPlayerAdapter.OnPreparedListener mOnPreparedListener;
    private MediaPlayerAdapter.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private MediaPlayerAdapter.OnCompletionListener mOnCompletionListener;
    private MediaPlayerAdapter.OnErrorListener mOnErrorListener;
    private MediaPlayerAdapter.OnInfoListener mOnInfoListener;
    private MediaPlayerAdapter.OnSeekCompleteListener mOnSeekCompleteListener;
    /**
     * mPosBeforSeek of -1 means no seek is being hidden. The pair lets getCurrentPosition report
     * the seek target while the adapter still returns the old position.
     */
    private int mPosAfterSeek = 0;
    private int mPosBeforSeek = -1;
    private boolean isSeeking = false;
    private int duration;
    /**
     * Last non-zero position returned by getCurrentPosition, used in place of a 0 reading. Every
     * release path sets it back to 0.
     */
    int mPos = 0;
    boolean isSeeked = false;
    /**
     * A timestamp of 0 forces the next getCurrentPosition or isPlaying call to query the adapter
     * instead of returning the cached value.
     */
    private long lastCallGetPositionTime = 0;
    private int cachedPosition = 0;
    private long lastCallIsPlayingTime = 0;
    private boolean cachedIsPlaying = false;

    static {
        // Runs once when the class is loaded, so factories exist before openVideo calls
        // MediaPlayerAdapter.create. At most one device-specific factory is registered, chosen by
        // the DeviceInfo checks in this order, and the system adapter factory is registered in
        // every case.
        if (DeviceInfo.isHMD()) {
            HiMediaMediaPlayerAdapter.registerFactory();
        } else if (DeviceInfo.getFactory() == 900401001 || DeviceInfo.getFactory() == 900401002) {
            HWMPlayerAdapter.registerFactory();
        } else if (DeviceInfo.isJLLT()) {
            JLLTMplayerAdapter.registerFactory();
        }
        SystemMediaPlayerAdapter.registerFactory();
    }

    MediaPlayerAdapter.OnPreparedListener mPreparedListener = new MediaPlayerAdapter.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayerAdapter mp) {
            // STATE_PREPARED makes isInPlaybackState true but does not begin playback; start()
            // still has to be called, for example from the caller's prepared listener.
            currentState = STATE_PREPARED;
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mediaPlayer);
            }
        }
    };

    MediaPlayerAdapter.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayerAdapter.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(MediaPlayerAdapter mp, int width, int height) {
            // The stored size is read back from the adapter instead of being taken from the
            // callback arguments. The caller's listener still gets the raw width and height.
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            if (mVideoWidth != 0 && mVideoHeight != 0) {
                Logger.i(TAG, "MediaPlayer.OnVideoSizeChangedListener 修正视频大小 mVideoWidth:" + mVideoWidth + "  mVideoHeight:" + mVideoHeight);
            }
            if (mOnVideoSizeChangedListener != null) {
                mOnVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
            }
        }
    };

    MediaPlayerAdapter.OnInfoListener mInfoListener = new MediaPlayerAdapter.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayerAdapter mp, int what, int extra) {
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(mp, what, extra);
            }
            // Returns false whatever the caller's listener returns.
            return false;
        }
    };

    MediaPlayerAdapter.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayerAdapter.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayerAdapter mp) {
            Logger.i(TAG, "SVideoView.onSeekComplete  seek完成");
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete(mp);
            }
        }
    };

    MediaPlayerAdapter.OnErrorListener mErrorListener = new MediaPlayerAdapter.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayerAdapter mp, int what, int extra) {
            Logger.e(TAG, "SVideoView.OnErrorListener Error: " + what + "," + extra);
            // Both states go to STATE_ERROR, so isInPlaybackState is false and surfaceChanged will
            // not restart playback until openVideo runs again. The return value of true tells the
            // adapter the error was handled.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mediaPlayer, what, extra);
            }
            return true;
        }
    };

    MediaPlayerAdapter.OnCompletionListener mCompletionListener = new MediaPlayerAdapter.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayerAdapter mp) {
            Logger.i(TAG, "SVideoView.onCompletion  播放完成");
            // STATE_PLAYBACK_COMPLETED still counts as a playback state, so a later start() calls
            // the adapter's start again without reopening.
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;

            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mediaPlayer);
            }
        }
    };

    MediaPlayerAdapter.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayerAdapter.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayerAdapter mp, int percent) {
            // Kept only for getBufferPercentage. openVideo resets it to 0 for each new player.
            mCurrentBufferPercentage = percent;
        }
    };

    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            surfaceWidth = w;
            surfaceHeight = h;
            Logger.i(TAG, "surfaceChanged in w:" + w + ", h:" + h);

            // Playback is resumed here only when the caller wants it playing and the surface
            // exactly matches the video. For example, a 1280x720 video on a 1920x1080 surface does
            // not trigger start().
            boolean isValidState = (targetState == STATE_PLAYING);
            boolean hasValidSize = (mVideoWidth == w && mVideoHeight == h);
            if (mediaPlayer != null && isValidState && hasValidSize) {
                start();
            }
            Logger.i(TAG, "surfaceChanged out");
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.i(TAG, "surfaceCreated");
            curSurfaceHolder = holder;
            // On the listed devices the surface's arrival does not open the player. There,
            // playback opens only through setVideoURI or resume, and only if a holder is already
            // stored.
            if (!(DeviceInfo.getFactory() == 900401001 || DeviceInfo.getFactory() == 900401002 ||
                    DeviceInfo.isBDYB() || DeviceInfo.isJLLT())) {

                openVideo();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.i(TAG, "surfaceDestroyed begin");
            // On BDYB devices the holder and the player are kept when the surface goes away.
            if (!DeviceInfo.isBDYB()) {
                //北大医保华为平台surfaceDestroyed不执行
                curSurfaceHolder = null;
                // The adapter's stop and release run off the calling thread, so this callback
                // returns without waiting for them.
                releaseAsync();
                Logger.i(TAG, "surfaceDestroyed end");
            }
        }
    };

    public SurfaceMediaPlayer(Context context) {
        super(context);
        mContext = context;
        initVideoView();
    }

    public SurfaceMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initVideoView();
    }

    public SurfaceMediaPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initVideoView();
    }

    private void initVideoView() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        // The callback delivers the holder that openVideo needs, so no player can be created
        // before surfaceCreated has run.
        getHolder().addCallback(mSHCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a default of 0, the view takes whatever size the parent's spec gives (0 when
        // unspecified) and ignores the video's size.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        Logger.i(TAG, "SVideoView.onMeasure 修正视频大小 width:" + width + "  height:" + height);
        setMeasuredDimension(width, height);
    }

    public void setMediaControl(PlayerControl mediaControl) {
        if (mediaControl != null) {
            // Only asks the control to auto-hide; no reference to it is kept.
            mediaControl.hideControlUIAuto();
        }
    }

    public void setVideoURI(Uri mUri) {
        playUrl = mUri;
        Logger.i(TAG, "setVideoURI 播放地址=" + mUri);
        // If no surface exists yet, openVideo returns early. On most devices surfaceCreated opens
        // the player later using the stored playUrl.
        openVideo();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (mediaPlayer != null) {
            // Each layout pass asks the adapter to recompute its video layout for the view's new
            // bounds.
            mediaPlayer.resetVideoLayout();
        }
    }

    private void openVideo() {
        Logger.i(TAG, "SVideoView.openVideo start");
        if (playUrl == null) {
            Logger.e(TAG, "SVideoView.openVideo playUrl == null");
            return;
        }

        if (curSurfaceHolder == null) {
            Logger.e(TAG, "SVideoView.openVideo curSurfaceHolder == null");
            return;
        }

        // Broadcasts a pause command to the music service so other audio stops before this video
        // starts.
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        i.putExtra("command", "pause");
        mContext.sendBroadcast(i);

        // release(false) drops any previous player but keeps targetState, so a start() requested
        // earlier still applies to the new player.
        release(false);
        try {
            mCurrentBufferPercentage = 0;
            duration = -1;
            Logger.i(TAG, "SVideoView new MediaPlayer begin");
            mediaPlayer = MediaPlayerAdapter.create(mContext, curSurfaceHolder);
            // Re-arms the one-time aspect-ratio setting in setMstarFullScreen for each newly
            // opened video.
            isFirstStart = true;
            Logger.i(TAG, "SVideoView new MediaPlayer end");
            // Listeners are attached before the data source is set and preparation begins, so no
            // event from this player is missed.
            mediaPlayer.setOnPreparedListener(mPreparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mediaPlayer.setOnInfoListener(mInfoListener);
            mediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            mediaPlayer.setOnCompletionListener(mCompletionListener);
            mediaPlayer.setOnErrorListener(mErrorListener);
            mediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);

            mediaPlayer.setDataSource(mContext, playUrl);
            mediaPlayer.setDisplay(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);

            Logger.i(TAG, "SVideoView 开始准备");
            // Returns at once; the state stays PREPARING until mPreparedListener runs.
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (IOException ex) {
            Logger.e(TAG, "SVideoView.openVideo IO异常 ");
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            // Routes the failure through the same handler as adapter errors, so the states and the
            // caller's notification match. The adapter created above is not released here.
            mErrorListener.onError(mediaPlayer, MEDIA_ERR_IO, 0);
            return;
        } catch (IllegalArgumentException ex) {
            Logger.e(TAG, "SVideoView.openVideo 播放状态异常 ");
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            mErrorListener.onError(mediaPlayer, MEDIA_ERR_IA, 0);
            return;
        }
        Logger.i(TAG, "SVideoView.openVideo end");
    }

    public void setOnInfoListener(MediaPlayerAdapter.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnPreparedListener(MediaPlayerAdapter.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayerAdapter.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayerAdapter.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnSeekCompleteListener(MediaPlayerAdapter.OnSeekCompleteListener l) {

        mOnSeekCompleteListener = l;
    }

    /**
     * Releases on the calling thread. The order is pause, stop (only if started), reset, release.
     * States return to IDLE only if a player existed.
     */
    private void releaseSync() {
        mPos = 0;
        duration = -1;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            if (startFlag) {
                startFlag = false;
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    /**
     * Detaches every listener first, so late events from the old player can neither change this
     * view's state nor reach the caller. mediaPlayer is cleared at once, so a later openVideo can
     * create a new player while the old one is still being released.
     */
    private void releaseAsync() {
        Logger.i(TAG, "releaseAsync in1");
        if (mediaPlayer != null) {
            Logger.i(TAG, "releaseAsync in2");
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;

            mediaPlayer.pause();

            //立即停止接收任何当前播放事件
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnSeekCompleteListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnBufferingUpdateListener(null);


            final MediaPlayerAdapter xmediaPlayer = mediaPlayer;
            final boolean xstartFlag = startFlag;
            startFlag = false;
            mediaPlayer = null;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // startFlag is read and cleared when releaseAsync is called, not on the worker
                    // thread.
                    if (xmediaPlayer.isPlaying()) {
                        Logger.i(TAG, "releaseAsync stop start");
                        if (xstartFlag) {
                            xmediaPlayer.stop();
                        }
                        Logger.i(TAG, "releaseAsync stop end");
                    }
                    Logger.i(TAG, "releaseAsync stopPlayer()  release start");
                    xmediaPlayer.release();
                    Logger.i(TAG, "releaseAsync stopPlayer()  release end");
                }
            }).start();
        }
    }

    /**
     * Clears the position and isPlaying caches so queries go to the next player. The adapter is
     * reset and released without calling stop, and targetState is kept unless cleartargetstate is
     * true.
     */
    private void release(boolean cleartargetstate) {
        mPos = 0;
        lastCallGetPositionTime = 0;
        cachedPosition = 0;
        lastCallIsPlayingTime = 0;
        cachedIsPlaying = false;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (cleartargetstate) {
                targetState = STATE_IDLE;
            }
        }
    }

    private boolean isInPlaybackState() {
        // True only for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED while a player exists.
        return (mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING);
    }

    public void suspend() {
        // Keeps targetState, so a later resume() that reopens the video remembers whether playback
        // was requested.
        release(false);
    }

    public void resume() {
        // Rebuilds the player from playUrl. The position is not restored here, because release
        // cleared mPos.
        openVideo();
    }

    public void start() {
        // Zeroed timestamps make the next isPlaying and getCurrentPosition calls read the new
        // state from the adapter.
        lastCallGetPositionTime = 0;
        lastCallIsPlayingTime = 0;
        if (isInPlaybackState()) {
            mediaPlayer.start();
            startFlag = true;
            currentState = STATE_PLAYING;
        }
        // Recorded even when the player is not ready yet, so surfaceChanged can start it later.
        targetState = STATE_PLAYING;
        setMstarFullScreen();
        // The second aspect-ratio step runs 300 ms later on the view's message queue, not
        // immediately.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setMS801FullScreen();
            }
        }, 300);
    }

    /**
     * Reaches the TV picture manager by name through reflection, only for the two listed factory
     * codes. Any missing class, method or field, and any failed call, lands in the catch block and
     * is only printed.
     */
    private void setMS801FullScreen() {
        final int factory = DeviceInfo.getFactory();
        if (factory != 900018002 && factory != 900018003) {
            Logger.i(TAG, "setMS801FullScreen version mismatching");
            return;
        }
        Logger.i(TAG, "setMS801FullScreen start");
        try {
            //创建tvManager默认类
            String tvManager = "com.tvos.common.TvManager";         //TvManager
            Class<?> tvManagerClazz = Class.forName(tvManager);   //加载TvManager
            Logger.i(TAG, "1.得到TvManger");

            //得到TvManager默认获取pictureManage的方法
            String tvMethodName = "getPictureManager";   //TvManager的方法
            Method tvMethod = tvManagerClazz.getMethod(tvMethodName);  //得到TvManger可执行的方法
            Logger.i(TAG, "2.得到tvManager.getpictureManager()方法");

            //执行TvManger的getPictureManager方法,更得到执行后的PictureManager
            Object pmObject = tvMethod.invoke(tvManagerClazz);
            Logger.i(TAG, "3.执行方法得到PictureManager");

            //获取PictureManger的类
            String pmClassName = "com.tvos.common.PictureManager";
            Class<?> pmClazz = Class.forName(pmClassName);
            Logger.i(TAG, "4.找到pictureManger的类");

            //获取setAspectRatio方法
            String pmMethodName = "setAspectRatio";
            Logger.i(TAG, "5.找到pictureManager类的setAspectRatio方法：");
            //获取setAspectRatio方法的参数对象

            String paramsClazzName = "com.tvos.common.vo.TvOsType$EnumVideoArcType";
            Class<?> paramsClazz = Class.forName(paramsClazzName);
            Logger.i(TAG, "5.1 找到方法的参数类");

            //获取setAspectRatio方法
            Method pmMethod = pmClazz.getMethod(pmMethodName, paramsClazz);
            Logger.i(TAG, "5.2 找到方法");

            //获取方法执行时的参数，这里是：E_16x9
            String paramsName = "E_16x9";
            Field paramField = paramsClazz.getField(paramsName);
            Logger.i(TAG, "6 找到方法执行时的参数对像 paramFiled=" + paramField);

            //获取参数的实体
            Object paramsObject = paramField.get(paramsClazz);
            Logger.i(TAG, "6.1得到参数实体 paramsObject=" + paramsObject);
            //执行方法，设置全屏
            pmMethod.invoke(pmObject, paramsObject);
            Logger.i(TAG, "7.执行方法完成");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isFirstStart is set by openVideo and consumed by setMstarFullScreen, so 16:9 is applied once
     * per opened video. pm is fetched once and kept across videos.
     */
    private boolean isFirstStart = true;
    private PictureManager pm = null;

    private void setMstarFullScreen() {
        if (DeviceInfo.isFactoryTCLMstarXX()) {
            Logger.i(TAG, "setMstarFullScreen isFirstStart:" + isFirstStart);
            if (isFirstStart) {
                isFirstStart = false;
                try {
                    if (pm == null) {
                        pm = TvManager.getInstance().getPictureManager();
                    }
                    Logger.d(TAG, "setMstarFullScreen pre set 16:9");
                    pm.setAspectRatio(EnumVideoArcType.E_16x9);
                    Logger.d(TAG, "setMstarFullScreen after set 16:9");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void pause() {
        lastCallGetPositionTime = 0;
        lastCallIsPlayingTime = 0;
        if (isInPlaybackState()) {
            // The adapter is paused only if it is actually playing. targetState becomes PAUSED in
            // every case, which stops surfaceChanged from restarting playback.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = STATE_PAUSED;
            }
        }
        targetState = STATE_PAUSED;
    }

    public int getDuration() {
        if (isInPlaybackState()) {
            // The first positive duration is cached until a release. A value of 0 or below is
            // queried again on the next call. Outside a playback state the method returns -1.
            if (duration > 0) {
                return duration;
            }
            duration = mediaPlayer.getDuration();
            Logger.i(TAG, "SVideoView.getDuration 获取Duration:" + duration);
            return duration;
        }
        duration = -1;
        return duration;
    }

    public int getCurrentPosition() {
        // The position shown follows this order: the seek target while dragging; then the seek
        // target while the adapter still reports within 1500 ms after the pre-seek position;
        // otherwise the real value, with a 0 reading replaced by the last non-zero one. Example: a
        // seek from 10000 to 60000 returns 60000 for readings 10000 to 11499. A reading of 60200
        // clears mPosBeforSeek and is returned as is.
        if (isInPlaybackState()) {
            //加时间校验，50ms时间内，只有第一次调用此api时，才会查询
            int mPos = 0;
            // The first condition also forces a fresh read if the system clock has moved
            // backwards.
            if (System.currentTimeMillis() < lastCallGetPositionTime || System.currentTimeMillis() >= lastCallGetPositionTime + 50) {
                lastCallGetPositionTime = System.currentTimeMillis();
                cachedPosition = mediaPlayer.getCurrentPosition();
                Logger.i(TAG, "getCurrentPosition : " + cachedPosition);
            }
            mPos = cachedPosition;
            if (isSeeking) {
                mPos = mPosAfterSeek;
            } else if (mPosBeforSeek >= 0 && mPos >= mPosBeforSeek && mPos < mPosBeforSeek + 1500) {
                mPos = mPosAfterSeek;
            } else {
                mPosBeforSeek = -1;
                if (mPos == 0) {
                    mPos = this.mPos;
                } else {
                    this.mPos = mPos;
                }
            }
            return mPos;
        }
        return 0;
    }


    /**
     * When isSeekEnd is false, the target is only recorded, for example during a drag, and
     * getCurrentPosition reports it. The adapter's seekTo is called only when isSeekEnd is true.
     */
    public void seekTo(int pos, boolean isSeekEnd) {
        if (isInPlaybackState()) {
            isSeeking = !isSeekEnd;
            isSeeked = false;
            mPosBeforSeek = mediaPlayer.getCurrentPosition();
            mPosAfterSeek = pos;
            if (isSeekEnd) {
                Logger.i(TAG, "设置的mark=" + pos);
                mPosBeforSeek = mediaPlayer.getCurrentPosition();
                mPosAfterSeek = pos;
                mediaPlayer.seekTo(pos);
                isSeeked = true;
            }
        }
    }

    public boolean isPlaying() {
        //加时间校验，100ms时间内，只有第一次调用此api时，才会查询
        if (System.currentTimeMillis() < lastCallIsPlayingTime || System.currentTimeMillis() >= lastCallIsPlayingTime + 100) {
            lastCallIsPlayingTime = System.currentTimeMillis();
            cachedIsPlaying = isInPlaybackState() && mediaPlayer.isPlaying();
        }
        return cachedIsPlaying;
    }

    public int getBufferPercentage() {
        // Without a player this returns 0, even though the last percentage is still stored.
        if (mediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    public void setOnVideoSizeChangedListener(MediaPlayerAdapter.OnVideoSizeChangedListener mOnVideoSizeChangedListener) {
        this.mOnVideoSizeChangedListener = mOnVideoSizeChangedListener;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }


    public int getVideoHeight() {
        return mVideoHeight;
    }


    public void stop() {
        lastCallGetPositionTime = 0;
        lastCallIsPlayingTime = 0;
        // Clears the seek and position state and then releases synchronously, so the player is
        // gone when this returns.
        isSeeking = false;
        mPos = 0;
        mPosBeforSeek = -1;
        releaseSync();
    }

    public void reset() {
        lastCallGetPositionTime = 0;
        lastCallIsPlayingTime = 0;
        isSeeking = false;
        mPos = 0;
        mPosBeforSeek = -1;
        duration = -1;
        // Unlike stop, this does not pause or stop the adapter before resetting and releasing it.
        // The duration cache is also cleared.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }


    public void destroy() {

    }
}
