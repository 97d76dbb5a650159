/*
 * Holds a Serializable snapshot of one player window's playback: state, window instance,
 * trick-play mode, speed, position, duration, and the media and channel identifiers. The
 * respondAction and stateType fields are fixed at "getAppState" and "playerState", which tag the
 * object as a player-state reply; VolumeInfo uses the same action with a different type. After
 * construction, only mediaCode, chanKey, duration and playPosition can change.
 */
package com.dalnorix.hunan.hwairsharing.data;

import java.io.Serializable;

/**
 * 此类用于封装应用窗口播放状态信息
 *
 */
public class PlayerStateInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    private String respondAction="getAppState";
    private String stateType="playerState";
    /**
     * With the no-argument constructor, playBackState defaults to 0 and the other numeric fields
     * default to -1.
     */
    private int playBackState=0;
    private int playerInstance=-1;
    private int trickPlayMode=-1;
    private int fastSpeed=-1;
    private long playPosition=-1;
    private String mediaType="";
    private String mediaCode="";
    private String chanKey="";
    private long duration=-1;

    public PlayerStateInfo() {
    }

    /**
     * hwWindow is stored as playerInstance. Values are taken as given, so a negative position or
     * duration passes through unchanged here, unlike in the setters.
     */
    public PlayerStateInfo(int playBackState, int hwWindow, int trickPlayMode,
                           int fastSpeed, long playPosition, String mediaCode, String chanKey, long duration, String mediaType) {
        this.playBackState = playBackState;
        this.playerInstance = hwWindow;
        this.trickPlayMode = trickPlayMode;
        this.fastSpeed = fastSpeed;
        this.playPosition = playPosition;
        this.mediaCode = mediaCode;
        this.chanKey = chanKey;
        this.duration = duration;
        this.mediaType = mediaType;
    }
    /**
     * respondAction and stateType are left out of this text.
     */
    public String toString(){
        String str="当前的PlayerStateInfo为"
                +"playBackState="+playBackState
                +" playerInstance="+playerInstance
                +" trickPlayMode="+trickPlayMode
                +" fastSpeed="+fastSpeed
                +" playPosition="+playPosition
                +" mediaCode="+mediaCode
                +" chanKey="+chanKey
                +" duration="+duration
                +" mediaType="+mediaType;
        return str;
    }
    public String getRespondAction() {
        return respondAction;
    }

    public String getStateType() {
        return stateType;
    }

    public int getPlayBackState(){
        return playBackState;
    }

    public int getPlayerInstance() {
        return playerInstance;
    }
    public int getTrickPlayMode(){

        return trickPlayMode;
    }
    public int getFastSpeed() {
        return fastSpeed;
    }
    public long getPlayPosition() {
        return playPosition;
    }
    public void setMediaCode(String mediaCode){
        this.mediaCode = mediaCode;
    }
    public String getMediaCode() {
        return mediaCode;
    }
    public void setChanKey(String chanKey){
        this.chanKey = chanKey;
    }

    /**
     * Negative input is stored as 0: for example, -1 stores 0, while 5000 stores 5000.
     */
    public void setDuration(long durationTime) {
        if(durationTime<0){
            this.duration = 0;
        }
        else{
            this.duration = durationTime;
        }
    }
    /**
     * Uses the same clamp as setDuration, so a negative position is stored as 0.
     */
    public void setPlayPosition(long playPosition) {
        if(playPosition<0){
            this.playPosition = 0;
        }
        else{
            this.playPosition = playPosition;
        }
    }

    public String getChanKey() {
        return chanKey;
    }

    public long getDuration() {
        return duration;
    }

    public String getMediaType() {
        return mediaType;
    }
}
