/*
 * Forwards player lifecycle events to a VideoTracker play session from an analytics library.
 * onAddPlayTask2Play must run first: it builds the VideoInfo, creates a VodPlay for mode 2 or a
 * LivePlay for any other mode, and opens an "xml" event that onPlayerCreate ends once the URL is
 * known. Live sessions end their preparing phase in onPlayerCreate; VOD sessions end it at the
 * first buffer end after onPlayerFirstStart sets flag. Other callbacks map to fixed state strings
 * and do nothing while vodPlay is null. The VOD session reads the playback position through the
 * provider, which casts the stored context to MplayerV2.
 */
package com.dalnorix.media.player.reporter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.gridsum.videotracker.VideoTracker;
import com.gridsum.videotracker.entity.LiveMetaInfo;
import com.gridsum.videotracker.entity.VideoInfo;
import com.gridsum.videotracker.entity.VodMetaInfo;
import com.gridsum.videotracker.play.LivePlay;
import com.gridsum.videotracker.play.Play;
import com.gridsum.videotracker.play.VodPlay;
import com.gridsum.videotracker.provider.IVodInfoProvider;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.report.enums.BufferEnum;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.MplayerV2;
import com.dalnorix.media.player.MplayerDataReporter;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Function：
 * guoshuang统计上报
 */

public class GuoShuangReporter extends MplayerDataReporter {
    private static final String TAG = GuoShuangReporter.class.getSimpleName();
    //国双点播日志开关
    private static final boolean GSLOGGERSWITCHER = true;
    /**
     * Fixed identifiers passed to VideoTracker.getInstance.
     */
    private static final String GVD =  "GVD-200052";
    private static final String GSD =  "GSD-200052";
    /**
     * Context from the last play task; the provider casts it to MplayerV2, so any other context
     * type makes getPosition return -1.
     */
    private Context context;
    private VideoTracker GSTracker;
    private VideoInfo videoInfo;
    /**
     * Current session: a VodPlay for mode 2, a LivePlay for other modes; it is replaced on every
     * onAddPlayTask2Play.
     */
    private Play vodPlay;
    /**
     * Id of the "xml" event, kept so that onPlayerCreate can close it.
     */
    private int requestPlayInfoEventId;
    //首次开始播放后置为true，在随后的缓冲结束时结束准备阶段
    private boolean flag;
    /**
     * VOD duration info built in onPlayerFirstStart and handed to endPerparing at the first buffer
     * end; it is only set for VodPlay sessions.
     */
    private VodMetaInfo info;

    /**
     * Used only by the VOD session; frame rate and bitrate are always reported as 0.
     */
    private IVodInfoProvider provider = new IVodInfoProvider() {
        @Override
        public double getFramesPerSecond() {
            return 0;
        }

        @Override
        public double getBitrate() {
            return 0;
        }

        @Override
        public double getPosition() {
        	// Stays -1 seconds if the cast or the position read throws.
        	double pos = -1;
        	try{
        		pos = ((MplayerV2)context).getCurrentPos();
        		pos = pos * 1.0/1000;
        	}catch(Exception e){

        	}
            // Formatting to three decimals and parsing back rounds to milliseconds, e.g. 12345 ms
            // gives 12.345; Locale.CHINA uses a dot as decimal separator, so Double.valueOf can
            // parse the text.
            String currentPosition = String.format(Locale.CHINA,"%.3f",pos);
            double position = Double.valueOf(currentPosition);
            log("provider pos -> " + String.valueOf(position));
            return position;
        }
    };

    @Override
    public void onAddPlayTask2Play(Context context, String videoId, String videoName, String indexName, String channelName, int playMode) {
        this.context = context;
        flag = false;
        //初始化
        VideoTracker.setSamplingRate(GlobalEnv.getInstance().getGsSamplingRate());
        GSTracker = VideoTracker.getInstance(GVD, GSD, context);
        //封装视频信息
        log("videoId -> " + videoId);
        videoInfo = new VideoInfo(videoId);
        // An index name of "-1" means none, so the name is used as it is; otherwise a suffix is
        // added, e.g. "Show" and "3" become "Show-3".
        if("-1".equals(indexName)) {
            log("videoName -> " + videoName);
            videoInfo.VideoName= videoName;
            log("VideoOriginalName -> " + videoName);
            videoInfo.VideoOriginalName = videoName;
        }else {
            log("videoName -> " + videoName + "-" + indexName);
            videoInfo.VideoName = videoName + "-" + indexName;
            log("VideoOriginalName -> " + videoName + "-" + indexName);
            videoInfo.VideoOriginalName = videoName + "-" + indexName;
        }
        log("Version -> " + DeviceInfo.getMGTVVersion());
        // extendProperty5 carries the app version; the device model is set on the tracker itself,
        // not on this video.
        videoInfo.extendProperty5 = DeviceInfo.getMGTVVersion();
        log("Factory -> " + Build.MODEL);
        VideoTracker.setDevice(Build.MODEL);
        //点播使用VodPlay，其他模式使用LivePlay
        if(playMode == 2) {//点播
            vodPlay = GSTracker.newVodPlay(videoInfo, provider);
        }else if(playMode == 6)//时移
        {
            vodPlay = GSTracker.newLivePlay(videoInfo, null);
            log("VideoTVChannel -> " + channelName);
            videoInfo.VideoTVChannel = channelName;
            log("mode -> timeshift");
            // Only mode 6 begins preparing here; VOD begins in onPlayerCreate, and the other live
            // modes never call beginPerparing.
            vodPlay.beginPerparing();
            log("debug--->beginPerparing");
        }else //直播回看
        {
            // Every mode other than 2 and 6, including mode 1, lands here and is tagged liveback
            // in extendProperty3.
            vodPlay = GSTracker.newLivePlay(videoInfo, null);
            log("VideoTVChannel -> " + channelName);
            videoInfo.VideoTVChannel = channelName;
            log("mode -> liveback");
            videoInfo.extendProperty3 = "liveback";
        }
        // Opened for every mode; onPlayerCreate closes it with the saved id.
        requestPlayInfoEventId = vodPlay.beginEvent("xml");
    }


    @Override
    public void onError(String errorInfo) {
        if(vodPlay!=null){
            log("ERROR error -> " + errorInfo);
            vodPlay.onError(errorInfo);
        }
    }


    @Override
    public void onPlayerCreate(String playUrl) {
        if(vodPlay!=null){
            // The play-info event is closed first; the URL and CDN fields are then filled before
            // preparing begins.
            vodPlay.endEvent(requestPlayInfoEventId);
            Matcher m= Pattern.compile("^http://[^/]+").matcher(playUrl);
            while(m.find()){
                log("VideoUrl -> " + m.group());
                videoInfo.VideoUrl = m.group();
            }
            // Live sessions end preparing here with empty meta info; a VOD session instead begins
            // preparing at the end of this method.
            if(vodPlay instanceof LivePlay) {
                ((LivePlay)vodPlay).endPerparing(true, new LiveMetaInfo());
                log("Cdn -> dalnorix");
                videoInfo.Cdn = "dalnorix";
            }else if(vodPlay instanceof VodPlay){
                // A VOD URL whose host is a dotted IPv4 address gets one CDN label plus the nid
                // parsed from its path; a host name gets a different label.
                if(!isIpUrl(playUrl)){
                    log("Cdn -> icp");
                    videoInfo.Cdn = "icp";
                }else{
                    String nid = parseUrl2GetNid(playUrl);
                    log("Cdn -> imgotv");
                    videoInfo.Cdn = "imgotv";
                    log("nid ->" + nid);
                    videoInfo.extendProperty4 = nid;
                }
            }
            log("debug--->beginPerparing");
            if(!(vodPlay instanceof LivePlay)){
                vodPlay.beginPerparing();
            }
        }
    }

    /**
     * For VOD the duration is cut to whole seconds before formatting, so 125678 ms becomes 125.0;
     * flag is set for every session type.
     */
    @Override
    public void onPlayerFirstStart(String url, int playMode, long currentPlayPos, long startTime, long offsetTime, String channelId, long duration, PlayerIntentParams params) {
        if(vodPlay!=null){
            if(vodPlay instanceof VodPlay) {
                info = new VodMetaInfo();
                String totalDuration = String.format(Locale.CHINA,"%.3f",(duration/1000L)*1.0);
                double durationSec = Double.valueOf(totalDuration);
                log("duration = " +durationSec);
                info.videoDuration = durationSec;
            }
            flag = true;
        }
    }

    @Override
    public void onPlayerStart(long currentPlayPos) {
        if (vodPlay != null) {
            log("Start");
            vodPlay.onStateChanged("playing");
        }
    }

    @Override
    public void onPlayerPause(long currentPlayPos) {
        if (vodPlay != null) {
            log("Pause");
            vodPlay.onStateChanged("paused");
        }
    }


    /**
     * Sends the stopped state before endPlay closes the session.
     */
    @Override
    public void onPlayerStop(long currentPlayPos) {
        if (vodPlay != null) {
            log("Stop");
            vodPlay.onStateChanged("stopped");
            vodPlay.endPlay();
        }
    }

    @Override
    public void onPlayerSeekBegin(long currentPlayPos) {
        if (vodPlay != null) {
            log("SeekBegin");
            vodPlay.onStateChanged("seeking");
        }

    }

    /**
     * Seek end reports buffering, not playing; playing is reported at the next buffer end or
     * start.
     */
    @Override
    public void onPlayerSeekEnd() {
        if (vodPlay != null) {
            log("SeekEnd");
            vodPlay.onStateChanged("buffering");
        }
    }

    @Override
    public void onPlayerBufferBegin(BufferEnum bufferType, long currentPlayPos) {
        if (vodPlay != null) {
            log("BufferBegin");
            vodPlay.onStateChanged("buffering");
        }
    }

    /**
     * Always reports playing; the first buffer end after onPlayerFirstStart also ends VOD
     * preparing with the duration info, then clears flag so this happens once.
     */
    @Override
    public void onPlayerBufferEnd(long currentPlayPos) {
        if (vodPlay != null) {
            log("BufferEnd");
            vodPlay.onStateChanged("playing");
            if(flag) {
                //直播的准备阶段已在onPlayerCreate中结束
                if (vodPlay instanceof VodPlay) {
                    log("debug--->endPerparing");
                    ((VodPlay)vodPlay).endPerparing(true, info);
                }
                flag = false;
            }
        }
    }

    private static void log(String msg) {
        Logger.i(TAG, msg);
    }

    private static String parseUrl2GetNid(String url) {
        if (url == null) {
            return "";
        }
        String host = "";
        Pattern p = Pattern.compile("^http://[^/]+");
        Matcher m = p.matcher(url);
        while (m.find()) {
            host = m.group();
        }

        if (TextUtils.isEmpty(host)) {
            return "";
        }
        // Skips the host and the slash after it, leaving SEG/x.
        url = url.substring(host.length() + 1);
        int slash = url.indexOf("/");
        String parm = slash < 0 ? "" : url.substring(0, slash);
        if (TextUtils.isEmpty(parm)) {
            return "";
        }
        try {
            // The decoded bytes are turned into text with the platform default charset.
            String decode = new String(Base64.decode(parm, Base64.NO_WRAP));
            String[] pairs = decode.split("&");
            for (String pair : pairs) {
                if (pair.startsWith("nid=")) {
                    return pair.substring(4);
                }
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * True only if the host of an http or https URL, with any port removed, is four dot-separated
     * numbers with the first one in 1 to 255 and the others in 0 to 255; empty input, other
     * schemes and host names give false.
     */
    public static boolean isIpUrl(String addressArr) {
        String checkIp="";
        if(!TextUtils.isEmpty(addressArr)) {
            if (addressArr.startsWith("https://")) {
                String checkHost = addressArr.substring(8);
                String checkhost02 = checkHost.substring(0, checkHost.indexOf("/"));
                if (checkhost02.contains(":")) {
                    checkIp = checkhost02.substring(0, checkhost02.indexOf(":"));
                } else {
                    checkIp = checkhost02;
                }
            }
            if (addressArr.startsWith("http://")) {
                String checkHost = addressArr.substring(7);
                String checkhost02 = checkHost.substring(0, checkHost.indexOf("/"));
                if (checkhost02.contains(":")) {
                    checkIp = checkhost02.substring(0, checkhost02.indexOf(":"));
                } else {
                    checkIp = checkhost02;
                }
            }
            String regex;
            // matches() needs the whole host to fit the pattern, so any extra characters fail it.
            if (!"".equals(checkIp)) {
                regex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(checkIp);
                return m.matches();
            }
        }
        return false;
    }
}
