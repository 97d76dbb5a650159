/*
 * Wraps a player window's current volume as a Serializable reply tagged with "getAppState" and
 * "playerVolume".
 */
package com.dalnorix.hunan.hwairsharing.data;

import java.io.Serializable;

/**
 * 此类用于封装应用窗口音量信息
 *
 */
public class VolumeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String respondAction="getAppState";
    private String stateType="playerVolume";
    private String currentVolume="";
    public VolumeInfo(int currentVolume){
        // The volume is stored as text, so 35 becomes "35", and getCurrentVolume returns that
        // string.
        this.currentVolume=String.valueOf(currentVolume);
    }
    public String toString(){
        String str="当前的VolumeInfo为"
                +"currentVolume="+currentVolume;
        return str;
    }
    public String getCurrentVolume(){
        return currentVolume;
    }

}
