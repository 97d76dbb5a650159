/*
 * Turns player lifecycle callbacks into playback statistics for two sinks at once: a
 * VideoReportHandle and the PlayVideoDataCollector singleton. Both get the same positions,
 * converted from milliseconds to seconds. onStartCollector creates both and must run before the
 * other callbacks, because later methods skip their work while these are null. onPlayerFirstStart
 * chooses the report type from playMode. Start, pause, seek and buffer callbacks mark the range,
 * pause and buffer boundaries. onPlayerStop hands the handle to the app report task, sends and
 * clears the collector, then nulls both, so nothing more is recorded until the next start.
 */
package com.dalnorix.media.player.reporter;

import android.content.Context;

import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.report.controller.handle.VideoReportHandle;
import com.dalnorix.core.report.enums.BufferEnum;
import com.dalnorix.core.report.enums.ReportEnum;
import com.dalnorix.core.statistics.collectors.PlayVideoDataCollector;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.media.player.MplayerDataCollector;
import com.dalnorix.media.player.MplayerDataReporter;

public class DalnorixReporter extends MplayerDataReporter {
    private static final String TAG = "MplayerDataCollector";


    /**
     * Per-play report handle, created in onStartCollector and nulled in onPlayerStop after it is
     * given to the report task; null means no play is being tracked.
     */
    private VideoReportHandle videoReport;
    /**
     * Collector singleton; only this reference is dropped on stop, and the next onStartCollector
     * fetches it again through getInstance.
     */
    private PlayVideoDataCollector mvideocollector;
    /**
     * Type of the buffering episode in progress, saved at buffer begin and reused at buffer end,
     * which receives no type of its own; it starts as BUFFER_AUTH.
     */
    private BufferEnum bufferType;
    /**
     * True between buffer begin and buffer end; it drops repeated buffer begins and tells
     * onPlayerStop to close a buffer instead of a play range.
     */
    private boolean isInBuffer;


    @Override
    public void onStartCollector(MplayerDataCollector collector) {
        super.onStartCollector(collector);
        Logger.i(TAG, "startCollector()");
        // A new handle for each play, with the buffer state reset alongside it, so values from the
        // previous play are not carried over.
        videoReport = new VideoReportHandle(App.getAppContext());
        mvideocollector = PlayVideoDataCollector.getInstance();
        bufferType = BufferEnum.BUFFER_AUTH;
        isInBuffer = false;

        if (videoReport != null) {
            videoReport.setPlayStartTime();
        }
        if (mvideocollector != null) {
            mvideocollector.setPlay_StartTime();
        }
    }

    /**
     * Errors are not recorded by this reporter.
     */
    @Override
    public void onError(String errorInfo) {

    }

    /**
     * Play-task details are not used here; video info reaches the collector later through
     * PlayerIntentParams in onPlayerFirstStart.
     */
    @Override
    public void onAddPlayTask2Play(Context context, String videoId, String name, String indexName, String channelName, int playMode) {

    }

    @Override
    public void onPlayerCreate(String playUrl) {
        Logger.i(TAG, "onPlayerCreate()");

        // Stamps the start time again at player creation, after the stamp made in
        // onStartCollector.
        if (videoReport != null) {
            videoReport.setPlayStartTime();
        }

        if (mvideocollector != null) {
            mvideocollector.setPlay_StartTime();
        }
    }

    @Override
    public void onPlayerFirstStart(String url, int playMode, long currentPlayPos, long startTime, long offsetTime, String channelId, long duration, PlayerIntentParams params) {
        Logger.i(TAG, "onPlayerFirstStart() playMode:" + playMode
                + ", currentPlayPos:" + currentPlayPos
                + ", startTime:" + startTime
                + ", offsetTime:" + offsetTime
                + ", channelId:" + channelId
        );
        // Both sinks must exist; before onStartCollector or after a stop, nothing is recorded.
        if (videoReport != null && mvideocollector != null) {
            videoReport.setPlayUrl(url);
            mvideocollector.setPlay_Url(url);

            // An unknown mode leaves both the global state and the report type unchanged.
            PlayerTimerReportPlayState(playMode);

            // Positions come in milliseconds and are stored as whole seconds by integer division,
            // e.g. 95500 ms becomes 95.
            if (playMode == 2) {//点播
                videoReport.setReportEnum(ReportEnum.REPORT_VOD_VIDEO);
                videoReport.setPlayRangeStartPoint(currentPlayPos / 1000);

                mvideocollector.setData_Type("vod");
                mvideocollector.setPlayRange_StartPoint(currentPlayPos / 1000);
                mvideocollector.FillVideoInfo_Vod(params);

            } else if (playMode == 3 || playMode == 4) {//回看
                videoReport.setReportEnum(ReportEnum.REPORT_PLAY_BACK_TV_VIDEO);
                videoReport.setStartTime(startTime / 1000);
                videoReport.setOffsetTime(offsetTime / 1000);
                videoReport.setPlayRangeStartPoint(currentPlayPos / 1000);
                videoReport.setChannelId(channelId);

                mvideocollector.setData_Type("live_back");
                mvideocollector.init_Fill_ReportTV(channelId, null, startTime / 1000, offsetTime / 1000);
                mvideocollector.FillVideoInf_Back(params);
                mvideocollector.setPlayRange_StartPoint(currentPlayPos / 1000);

            } else if (playMode == 5 || playMode == 6) {//时移
                videoReport.setReportEnum(ReportEnum.REPORT_TIMESHIFTED);
                videoReport.setStartTime(currentPlayPos / 1000);
                videoReport.setOffsetTime(0);
                videoReport.setPlayRangeStartPoint(currentPlayPos / 1000);
                videoReport.setChannelId(channelId);

                mvideocollector.setData_Type("timeshift");
                mvideocollector.init_Fill_ReportTV(channelId, null, startTime / 1000, offsetTime / 1000);
                mvideocollector.setPlayRange_StartPoint(currentPlayPos / 1000);
                mvideocollector.FillVideoInf_TimeShift(params);
            } else if (playMode == 1) {//直播
                videoReport.setReportEnum(ReportEnum.REPORT_TIMESHIFTED);
                videoReport.setStartTime(currentPlayPos / 1000);
                videoReport.setOffsetTime(0);
                videoReport.setPlayRangeStartPoint(currentPlayPos / 1000);
                videoReport.setChannelId(channelId);

                mvideocollector.setData_Type("timeshift");
                mvideocollector.init_Fill_ReportTV(channelId, null, startTime / 1000, offsetTime / 1000);
                mvideocollector.setPlayRange_StartPoint(currentPlayPos / 1000);
                mvideocollector.FillVideoInf_TimeShift(params);
            }
        }
    }

    /**
     * Closes any pause interval and opens a new play range at the current second; the collector is
     * updated only if the handle also exists.
     */
    @Override
    public void onPlayerStart(long currentPlayPos) {
        Logger.i(TAG, "onPlayerStart() currentPlayPos:" + currentPlayPos);
        if (videoReport != null) {
            videoReport.setPauseEndTime();
            videoReport.setPlayRangeStartPoint(currentPlayPos / 1000);
            if (mvideocollector != null) {
                mvideocollector.setPlayPause_EndTime();
                mvideocollector.setPlayRange_StartPoint(currentPlayPos / 1000);
            }
        }
    }

    /**
     * Ends the current play range and opens a pause interval at the same second.
     */
    @Override
    public void onPlayerPause(long currentPlayPos) {
        Logger.i(TAG, "onPlayerPause() currentPlayPos:" + currentPlayPos);
        if (videoReport != null) {
            videoReport.setPauseStartTime(currentPlayPos / 1000);
            videoReport.setPlayRangeEndPoint(currentPlayPos / 1000);
            if (mvideocollector != null) {
                mvideocollector.setPlayPause_StartTime(currentPlayPos / 1000);
                mvideocollector.setPlayRange_EndPoint(currentPlayPos / 1000);
            }
        }
    }

    /**
     * Final flush for one play; because both fields are then null, a second stop or any later
     * callback does nothing until onStartCollector runs again.
     */
    @Override
    public void onPlayerStop(long currentPlayPos) {
        Logger.i(TAG, "onPlayerStop() currentPlayPos:" + currentPlayPos);
        if (videoReport != null && mvideocollector != null) {
            // A stop during buffering closes the buffer interval instead of the play range, since
            // the range was already ended at buffer begin.
            if (isInBuffer) {
                videoReport.setPlayBufferEndTime();
                mvideocollector.setPlayBuffering_EndTime();
            } else {
                videoReport.setPlayRangeEndPoint(currentPlayPos / 1000);
                mvideocollector.setPlayRange_EndPoint(currentPlayPos / 1000);
            }
            videoReport.setPlayEndTime();

            // The handle goes to the app report task before the field is cleared, so that task now
            // holds it.
            App.getReportTask().setReportHandle(videoReport);
            App.getReportTask().startReport();
            videoReport = null;

            mvideocollector.setPlay_EndTime();
            mvideocollector.reportServer();
            // Cleared after reportServer, so the shared singleton starts empty for the next play.
            mvideocollector.clear();
            mvideocollector = null;

            GlobalEnv.setReportPlayState(0);//设置播放状态正常播完后为0即播放完成
        }
    }

    /**
     * Ends the current play range; seek end records nothing, so a new range opens only at the next
     * start or buffer end.
     */
    @Override
    public void onPlayerSeekBegin(long currentPlayPos) {
        Logger.i(TAG, "onPlayerSeekBegin() currentPlayPos:" + currentPlayPos);
        if (mvideocollector != null) {
            videoReport.setPlayRangeEndPoint(currentPlayPos / 1000);
            mvideocollector.setPlayRange_EndPoint(currentPlayPos / 1000);
        }
    }

    @Override
    public void onPlayerSeekEnd() {
        Logger.i(TAG, "onPlayerSeekEnd()");

        if (mvideocollector != null && videoReport != null) {

        }
    }

    /**
     * Only the first begin of an episode counts; repeats while isInBuffer is true are ignored, so
     * the first type and position are kept.
     */
    @Override
    public void onPlayerBufferBegin(BufferEnum bufferType, long currentPlayPos) {
        Logger.i(TAG, "onPlayerBufferBegin() bufferType:" + bufferType + ", currentPlayPos:" + currentPlayPos + ", isInBuffer:" + isInBuffer);
        if (mvideocollector != null && videoReport != null) {
            if (!isInBuffer) {
                isInBuffer = true;
                this.bufferType = bufferType;

                videoReport.setPlayRangeEndPoint(currentPlayPos / 1000);
                videoReport.setPlayBufferStartTime(bufferType, currentPlayPos / 1000);

                mvideocollector.setPlayRange_EndPoint(currentPlayPos / 1000);
                mvideocollector.setPlayBuffering_StartTime(bufferType, currentPlayPos / 1000);
            }
        }
    }

    /**
     * Closes the episode with the type saved at begin and opens a new range at the resume
     * position; without a matching begin it uses the previous episode's type, or BUFFER_AUTH.
     */
    @Override
    public void onPlayerBufferEnd(long currentPlayPos) {
        Logger.i(TAG, "onPlayerBufferEnd() currentPlayPos:" + currentPlayPos);
        if (mvideocollector != null && videoReport != null) {
            isInBuffer = false;

            videoReport.updateCurrentPlayBuffer(bufferType, currentPlayPos / 1000);
            videoReport.setPlayBufferEndTime();
            videoReport.setPlayRangeStartPoint(currentPlayPos / 1000);

            mvideocollector.updateCurrentPlayBuffer(bufferType, currentPlayPos / 1000);
            mvideocollector.setPlayBuffering_EndTime();
            mvideocollector.setPlayRange_StartPoint(currentPlayPos / 1000);
        }
    }

    /*
        根据播放模式设置全局的上报播放状态
         */
    private void PlayerTimerReportPlayState(int playMode) {
        // Codes set here: mode 2 gives 1, modes 3 and 4 give 2, modes 5 and 6 give 3, mode 1 gives
        // 4; onPlayerStop resets the code to 0.
        if (playMode == 2) {//点播
            GlobalEnv.setReportPlayState(1);
        } else if (playMode == 3 || playMode == 4) {//回看点播
            GlobalEnv.setReportPlayState(2);
        } else if (playMode == 5 || playMode == 6) {//直播有的算作时移
            GlobalEnv.setReportPlayState(3);
        } else if (playMode == 1) {//直播
            GlobalEnv.setReportPlayState(4);
        }
    }
}
