package com.dalnorix.hunan.hwairsharing.data;

/**
 * Carries one trick-play change event: the new and old play mode and rate, plus the position,
 * duration, media code and media type at the moment of the change. The constructor sets every
 * value once, and the getters only read them. Position and duration are int here, not long as in
 * PlayerStateInfo.
 */
public class TrickPlayChangedInfo {
    // 当前的播放模式
    private int mNewPlayMode = 0;

    // 当前的播放速度
    private int mNewPlayRate = 0;

    // 先前的播放模式
    private int mOldPlayMode = 0;

    // 先前的播放速度
    private int mOldPlayRate = 0;

    //当前的播放时间
    private int mPlayPosition = 0;

    //播放总时长
    private int mDuration = 0;

    //当前播放的mediaCode
    private String mMediaCode = null;

    /**
     * Holds whatever media type the constructor receives, which may be null.
     */
    private String mMediaType = null;
    /**
     * The substance-prefixed arguments fill position, duration and media code. This constructor is
     * the only one, so it always overwrites the field initializers above.
     */
    public TrickPlayChangedInfo(int newPlayMode, int newPlayRate,
                                int oldPlayMode, int oldPlayRate, int substancePlayPosition,
                                int substanceDuration,String substanceMediaCode, String mediaType) {

        this.mNewPlayMode = newPlayMode;
        this.mNewPlayRate = newPlayRate;
        this.mOldPlayMode = oldPlayMode;
        this.mOldPlayRate = oldPlayRate;
        this.mPlayPosition = substancePlayPosition;
        this.mDuration = substanceDuration;
        this.mMediaCode = substanceMediaCode;
        this.mMediaType = mediaType;

    }


    public int getNewPlayMode() {
        return mNewPlayMode;
    }

    public int getNewPlayRate() {
        return mNewPlayRate;
    }

    public int getOldPlayRate() {
        return mOldPlayRate;
    }

    public int getOldPlayMode() {
        return mOldPlayMode;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public int getDuration() {
        return mDuration;
    }


    public String getMediaCode() {
       return mMediaCode;
    }

    public String getMediaType(){
        return mMediaType;
    }
}
