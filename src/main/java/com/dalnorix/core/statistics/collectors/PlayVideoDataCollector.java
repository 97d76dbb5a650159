/*
 * Gathers playback statistics for one play session into a shared ReportVideoCommonData and sends
 * it through the BaseDataCollector reporting path. setPlay_StartTime must run first: it creates
 * the report, and almost every other method logs and returns while that report is null. Range,
 * buffering and pause events are each built in a pending field by a start call. The matching end
 * call moves that field into the report and then clears it. Channel, VOD, time-shift and playback
 * detail objects are filled separately and attached either to the session report or to the channel
 * object. reportServer completes, tests and sends the report, and clear drops the session state.
 */
package com.dalnorix.core.statistics.collectors;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.report.enums.BufferEnum;
import com.dalnorix.core.statistics.collectors.base.BaseDataCollector;
import com.dalnorix.core.statistics.data.common.PlayBuffer;
import com.dalnorix.core.statistics.data.common.PlayPause;
import com.dalnorix.core.statistics.data.common.PlayRange;
import com.dalnorix.core.statistics.data.common.ReportVideoCommonData;
import com.dalnorix.core.statistics.data.personal.ReportTV;
import com.dalnorix.core.statistics.data.personal.ReportVideoBack;
import com.dalnorix.core.statistics.data.personal.ReportVideoInfTimeShift;
import com.dalnorix.core.statistics.data.personal.ReportVideoInfVod;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.core.utils.Tools;

import java.util.ArrayList;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayVideoDataCollector extends BaseDataCollector {
    private static final String TAG = "PlayVideoDataCollector";
    /**
     * Report of the current session; null means no session was started or it was dropped by a
     * failed time check, and then most calls below log and return.
     */
    private ReportVideoCommonData mvideodata = null;
    /**
     * Channel report, reused across calls and the target that time-shift and playback details are
     * attached to, so init_Fill_ReportTV has to run before FillVideoInf_TimeShift or
     * FillVideoInf_Back for those details to land anywhere.
     */
    private ReportTV mtv = null;
    private ReportVideoInfTimeShift time_shift = null;
    private ReportVideoBack back = null;
    private ReportVideoInfVod vod = null;
    /**
     * Type label handed to completeReport in reportServer; stays null unless setData_Type was
     * called.
     */
    private String data_type = null;
    private PlayPause playPause = null;
    private PlayRange playRange = null;
    private PlayBuffer playBuffer = null;
    /**
     * Last URL given to setPlay_Url, read by getServerIPFromUrl.
     */
    private String murl = null;

    private PlayVideoDataCollector() {

    }

    /**
     * Returns the single instance, built once when the holder class is first loaded on the first
     * call.
     */
    public static PlayVideoDataCollector getInstance() {
        return PlayVideoCollectorHolder.collector;
    }

    private static class PlayVideoCollectorHolder {
        public static final PlayVideoDataCollector collector = new PlayVideoDataCollector();
    }

    /**
     * Creates the channel report on first use and overwrites its fields on later calls; the server
     * IP comes from murl, so setPlay_Url should come first, and the channel report is attached to
     * the session report only if one exists at this moment.
     */
    public void init_Fill_ReportTV(String pchannel_id, String pchannel_name, long pstart_time, long poffset_time) {
        Logger.i(TAG, "init_Fill_ReportTV() pchannel_id=" + pchannel_id + ",pchannel_name=" + pchannel_name + ",pstart_time=" + pstart_time + ",poffset_time=" + poffset_time);
        if (mtv == null) {
            mtv = new ReportTV();
        }
        mtv.setChannel_id(pchannel_id);
        mtv.setStart_time(pstart_time);
        mtv.setOffset_time(poffset_time);
        Logger.i(TAG, "setData_Type() setServer_ip:" + getServerIPFromUrl());
        mtv.setServer_ip(getServerIPFromUrl());
        if (mvideodata != null) {
            mvideodata.FillReportTV(mtv);
        }
    }

    /**
     * Maps quality to a definition code (HD to 3, STD to 2, anything else including null to 1) and
     * then fills the VOD details; info.nns_videoInfo must be set and nns_index must be a valid
     * position in its indexList, or the calls below throw.
     */
    public void FillVideoInfo_Vod(PlayerIntentParams info) {
        int type;
        if ("HD".equals(info.mediaQuality)) {
            // 高清图片
            type = 3;
        } else if ("STD".equals(info.mediaQuality)) {
            // 普清图片
            type = 2;
        } else {
            // 流畅图片
            type = 1;
        }
        if (vod == null) {
            vod = new ReportVideoInfVod();
        }
        vod.setFstlvl_id("");
        vod.setSndlvl_id("");
        vod.setClip_id("");
        vod.setFile_id(info.nns_videoInfo.videoId);
        vod.setVip_id(info.nns_videoInfo.vip_id);
        vod.setDefinition(("" + type).trim());
        vod.setEpg_time(("" + info.nns_videoInfo.indexList.get(info.nns_index).timeLen).trim());
        vod.setIs_charge("" + info.nns_videoInfo.is_charge);
        vod.setIs_recommend("" + info.nns_videoInfo.is_recommend);
        vod.setIs_trylook("" + info.nns_videoInfo.is_trylook);
        vod.setTag("");
        Logger.i(TAG, "is_charge=" + info.nns_videoInfo.is_charge + ",is_recommend=" + info.nns_videoInfo.is_recommend + ",is_trylook=" + info.nns_videoInfo.is_trylook);
        if (mvideodata != null) {
            mvideodata.FillReportTV(vod);
        }
    }

    /**
     * Sets is_recommend to "0" and hands the time-shift details to the channel report; without an
     * earlier init_Fill_ReportTV they are kept here but attached nowhere.
     */
    public void FillVideoInf_TimeShift(PlayerIntentParams info) {

        if ("HD".equals(info.mediaQuality)) {
            // 高清图片
        } else if ("STD".equals(info.mediaQuality)) {
            // 普清图片
        } else {
            // 流畅图片
        }
        if (time_shift == null) {
            time_shift = new ReportVideoInfTimeShift();
        }
        time_shift.setIs_recommend("0");
        if (mtv != null) {
            mtv.FillVideoInfo(time_shift);
        }
    }

    /**
     * Copies is_recommend from the video info into the playback details and attaches them to the
     * channel report if it exists; info.nns_videoInfo must not be null.
     */
    public void FillVideoInf_Back(PlayerIntentParams info) {
        Logger.i(TAG, "FillVideoInf_Back()1 ");
        if ("HD".equals(info.mediaQuality)) {
            // 高清图片
        } else if ("STD".equals(info.mediaQuality)) {
            // 普清图片
        } else {
            // 流畅图片
        }
        if (back == null) {
            back = new ReportVideoBack();
        }
        Logger.i(TAG, "FillVideoInf_Back()2 ");
        back.setIs_recommend(info.nns_videoInfo.is_recommend);
        Logger.i(TAG, "FillVideoInf_Back()3 ");
        Logger.i(TAG, "back=" + back);
        if (mtv != null) {
            Logger.i(TAG, "================>>fillbacktomtv");
            mtv.FillVideoInfo(back);
        } else {
            Logger.i(TAG, "mtv=null");
        }
        Logger.i(TAG, "FillVideoInf_Back()4 ");
    }

    public void setData_Type(String pdata_type) {
        Logger.i(TAG, "setData_Type() pdata_type:" + pdata_type);
        data_type = pdata_type;
    }

    /**
     * murl is stored before the checks, so the server IP lookup uses the new URL, or null, even
     * when the session report is not set yet or the URL is rejected.
     */
    public void setPlay_Url(String url) {
        Logger.i(TAG, "setPlay_Url() url:" + url);
        murl = url;
        if (mvideodata == null) {
            Logger.e(TAG, "setPlayUrl() report is null 请先调用 setPlayStartTime 来初始化report对象");
            return;
        }
        if (url == null) {
            Logger.e(TAG, "setPlayUrl() url is null 播放地址不能为空...");
            return;
        }
        try {
            mvideodata.setPlay_url(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a new session report stamped with the current time, replacing any earlier one;
     * pending range, buffer and pause fields are not reset here.
     */
    public void setPlay_StartTime() {
        mvideodata = new ReportVideoCommonData();
        mvideodata.setPlay_start_time(Tools.getTimeString());
        Logger.i(TAG, "setPlay_StartTime() mvideodata ==null is" + (mvideodata == null));
    }

    public void setPlay_EndTime() {
        Logger.i(TAG, "setPlay_EndTime()");
        if (mvideodata == null) {
            Logger.e(TAG, "setPlay_EndTime() report is null 请先调用 setPlayStartTime 来初始化mvideodata对象");
            return;
        }
        mvideodata.setPlay_end_time(Tools.getTimeString());

        // Start and end are compared as timestamp strings; when they are equal the whole session
        // report is discarded, so reportServer later sends nothing.
        if (mvideodata.getPlay_start_time().equals(mvideodata.getPlay_end_time())) {
            Logger.e(TAG, "setPlay_EndTime() 播放器拉起时间大于播放器关闭时间，数据异常。。。停止上报");
            mvideodata = null;
        }
    }


    public void setPlayRange_StartPoint(long start_point) {
        Logger.i(TAG, "setPlayRange_StartPoint() start_point:" + start_point);
        if (mvideodata == null) {
            Logger.e(TAG, "setPlayRange_StartPoint() report is null 请先调用 setPlayStartTime 来初始化mvideodata对象");
            return;
        }
        // Each range gets a random UUID as its id; calling this again before the end point
        // replaces the pending range.
        playRange = new PlayRange("" + UUID.randomUUID());
        playRange.setStart_point(start_point, 0);
    }

    public void setPlayRange_EndPoint(long end_point) {
        Logger.i(TAG, "setPlayRange_EndPoint() end_point:" + end_point);
        if (mvideodata == null) {
            Logger.e(TAG, "setPlayRange_EndPoint() is null 请先调用 setPlayStartTime 来初始化mvideodata对象");
            return;
        }
        // A range is added only after a start point has been set, and it is cleared after adding,
        // so a second end call without a new start is ignored.
        if (playRange == null || playRange.getStart_point() == null || playRange.getStart_time() == null) {
            Logger.e(TAG, "setPlayRange_EndPoint() playRange is null 请先调用 setPlayRangeStartPoint 来初始化 playRange对象");
            return;
        }
        playRange.setEnd_point(end_point, 0);
        mvideodata.addPlayRange(playRange);
        playRange = null;
    }

    public void setPlayBuffering_StartTime(BufferEnum bufferType, long buffer_point) {
        Logger.i(TAG, "setPlayBuffering_StartTime() bufferEnum:" + bufferType + ", buffer_point:" + buffer_point);
        if (mvideodata == null) {
            Logger.e(TAG, "setPlayBuffering_StartTime() mvideodata is null 请先调用 setPlayStartTime 来初始化mvideodata对象");
            return;
        }
        // A new buffer replaces any pending one that was never ended.
        String temp = "" + UUID.randomUUID();
        playBuffer = new PlayBuffer(bufferType.getValue(), temp);
        playBuffer.setStart_time();
        playBuffer.setBuffer_point(buffer_point, 0);
    }

    /**
     * Changes the point and type of the pending buffer; it only needs a pending buffer and does
     * not check the session report.
     */
    public void updateCurrentPlayBuffer(BufferEnum bufferEnum, long buffer_point) {
        Logger.i(TAG, "updateCurrentPlayBuffer() bufferEnum:" + bufferEnum + ", buffer_point:" + buffer_point);
        if (playBuffer == null) {
            Logger.e(TAG, "updateCurrentPlayBuffer() playBuffer is null 本次更新无效");
            return;
        }
        playBuffer.setBuffer_point(buffer_point, 0);
        playBuffer.setPlayBufferEnum(bufferEnum.getValue());
        Logger.i(TAG, "updateCurrentPlayBuffer() 更新 playBuffer 信息成功");
    }

    public void setPlayBuffering_EndTime() {
        Logger.i(TAG, "setPlayBuffering_EndTime()");
        if (mvideodata == null) {
            Logger.e(TAG, "setPlayBuffering_EndTime() report is null 请先调用 setPlayStartTime 来初始化report对象");
            return;
        }
        if (playBuffer == null || playBuffer.getStart_time() == null || playBuffer.getBuffer_point() == null) {
            Logger.e(TAG, "setPlayBuffering_EndTime() playBuffer is null 请先调用 setPlayBufferStartTime 来初始化 playBuffer对象");
            return;
        }
        playBuffer.setEnd_time();

        //事件对应的开始 和结束时间
        long start_time_milsec = Tools.time2sec(playBuffer.getStart_time());
        long end_time_milsec = Tools.time2sec(playBuffer.getEnd_time());
        // Both times go through Tools.time2sec before they are compared. Equal times on a drag
        // buffer relabel it BUFFER_DRAG_EXCEPTION, and it is still added. Equal times on any other
        // type discard the whole session report unless one of DeviceInfo.isFJYD, isHMD, isJLLT or
        // isSDLT is true, in which case the buffer is added as usual.
        if (end_time_milsec == start_time_milsec && playBuffer.getBuffer_type() == BufferEnum.BUFFER_DRAG.getValue()) {
            playBuffer.setBuffer_type(BufferEnum.BUFFER_DRAG_EXCEPTION.getValue());
        } else if (end_time_milsec == start_time_milsec) {
            Logger.e(TAG, "setPlayBufferEndTime() 缓冲的开始时间 等于 缓冲的结束时间");
            if(!DeviceInfo.isFJYD() && !DeviceInfo.isHMD() && !DeviceInfo.isJLLT() && !DeviceInfo.isSDLT()){
                mvideodata = null;
                return;
            }
        }

        // 处理缓冲开始时间和结束时间一样的情况

        mvideodata.addPlayBuffer(playBuffer);
        Logger.e(TAG, "setPlayBufferEndTime() addPlayBuffer : size: " + mvideodata.getPlay_buffering().size());
        // Cleared after adding so that a later setPlayPause_StartTime does not take over this
        // buffer's start time.
        playBuffer = null;
    }

    /**
     * Merges buffer entries: each entry of type 3 absorbs every directly following entry of type 2
     * with an equal buffer point, taking over its end time and removing it. The index does not
     * advance while merging, so whole runs collapse. For example, types 3,2,2,2 with points
     * 100,100,100,200 become types 3,2 with points 100,200, and the first entry ends where the
     * third one did.
     */
    private void _filterInvalidBufferPoints() {
        Logger.i(TAG, "_filterInvalidBufferPoints()");
        if (mvideodata == null) {
            return;
        }
        ArrayList<PlayBuffer> pb = mvideodata.getPlay_buffering();
        if (pb == null) {
            return;
        }
        for (int i = 0; i < pb.size(); ++i) {
            PlayBuffer bufInfo = pb.get(i);
            if (bufInfo.getBuffer_type() != 3) {
                continue;
            }
            while (i + 1 < pb.size()) {
                PlayBuffer nextBufInfo = pb.get(i + 1);
                if (nextBufInfo.getBuffer_type() != 2) {
                    break;
                }
                if (!nextBufInfo.getBuffer_point().equals(bufInfo.getBuffer_point())) {
                    break;
                }
                Logger.i(TAG, "_filterInvalidBufferPoints() drop next buff info!!!");
                Logger.i(TAG, "_filterInvalidBufferPoints() drag buffer info: buffer point - " + bufInfo.getBuffer_point() + ", " + bufInfo.getStart_time() + "/" + bufInfo.getEnd_time());
                Logger.i(TAG, "_filterInvalidBufferPoints() drop buffer info: buffer point - " + nextBufInfo.getBuffer_point() + ", " + nextBufInfo.getStart_time() + "/" + nextBufInfo.getEnd_time());
                bufInfo.fixEnd_time(nextBufInfo.getEnd_time());
                pb.remove(i + 1);
                Logger.i(TAG, "_filterInvalidBufferPoints() fixed buffer info: buffer point - " + bufInfo.getBuffer_point() + ", " + bufInfo.getStart_time() + "/" + bufInfo.getEnd_time());
            }
        }
    }

    // 如果有未结束的缓冲,则以缓冲开始时间作为暂停开始时间并丢弃该缓冲
    public void setPlayPause_StartTime(long pause_point) {
        Logger.i(TAG, "setPlayPause_StartTime() pause_point:" + pause_point);
        if (mvideodata == null) {
            Logger.e(TAG, "setPlayPause_StartTime() report is null 请先调用 setPlayStartTime 来初始化mvideodata对象");
            return;
        }
        playPause = new PlayPause();
        playPause.setPause_point(pause_point);
        // A buffer that already has an end time, or has no start time, stays pending, and the
        // pause starts at the current time.
        if (playBuffer != null) {
            if (playBuffer.getEnd_time() == null && playBuffer.getStart_time() != null) {
                playPause.setStart_time(playBuffer.getStart_time());
                playBuffer = null;
            } else {
                playPause.setStart_time(Tools.getTimeString());
            }
        } else {
            playPause.setStart_time(Tools.getTimeString());
        }
    }

    public void setPlayPause_EndTime() {
        Logger.i(TAG, "setPlayPause_EndTime()");
        if (mvideodata == null) {
            Logger.e(TAG, "setPlayPause_EndTime() report is null 请先调用 setPlayStartTime 来初始化mvideodata对象");
            return;
        }
        // Only a pause opened by setPlayPause_StartTime is closed; extra end calls are ignored.
        if (playPause == null || playPause.getStart_time() == null) {
            return;
        }
        if (playBuffer != null) {
        }
        playPause.setEnd_time(Tools.getTimeString());
        mvideodata.addPlayPause(playPause);
        playPause = null;
    }

    /**
     * Has no null check, so it throws if called before setPlay_StartTime.
     */
    public void setPlayPause_Times(String times) {
        mvideodata.setPlay_pause_times(times);
    }

    @Override
    public void reportServer() {
        Logger.i(TAG, "reportServer()");
        if (mvideodata == null) {
            Logger.i(TAG, "reportServer() mvideodata=null");
            return;
        }

        // data_type is passed as the type label, as the other collectors pass fixed labels;
        // nothing is sent when testReportData rejects the completed report.
        if (testReportData(completeReport(mvideodata, data_type))) {
            startTask();
        }
    }

    @Override
    public void clear() {
        // Drops the session and detail reports; data_type, murl and any pending pause, range or
        // buffer are kept.
        mtv = null;
        mvideodata = null;
        back = null;
        time_shift = null;
        vod = null;
    }

    private String getServerIPFromUrl() {
        String ip = null;
        if (murl != null) {
            Pattern pattern = Pattern.compile("^http[s]?://([^\\s]*?)[:,/]{1}");
            Matcher matcher = pattern.matcher(murl);
            matcher.find();
            ip = "127.0.0.1";
            if (matcher.groupCount() > 0) {
                try {
                    ip = matcher.group(1);
                } catch (IllegalStateException e) {
                }
            }
        }
        return ip;
    }
}
