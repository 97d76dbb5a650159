/*
 * Plain carrier for the state of the last playback. The same fields cover on-demand and live
 * programs, with videoId holding a video or channel id by videoType; live entries carry a stream
 * URL and zero length.
 */
package com.dalnorix.core.domain;

public class PlayerCallbackInfos {
    /**
     * 最后一次播放的频道名称
     */
    public String videoName;
    /**
     * 最后一次播放的视频id，如果是点播节目则存放video_id，如果是直播节目则存放channel_id
     */
    public String videoId;
    /**
     * 最后一次播放的视频时长，如果是直播节目则为0
     */
    public String timeLen;
    /**
     * 最后一次播放的视频停止的位置(秒)
     */
    public int playedTime;
    /**
     * 最后一次播放的视频的类型，点播为vod，直播为live
     */
    public String videoType;
    /**
     * 最后一次播放的视频的开始时间
     *1、点播的时候没有此参数值
     *2、时移的时候格式为YYYYMMDDHHmmss
     */
    public String beginTime;
    /**
     * 最后一次播放的开始日期 格式为YYYYMMDD
     */
    public String beginDay;
    /**
     * 最后一次播放的直播流的url地址，点播没有此参数值
     */
    public String playedUrl;


}
