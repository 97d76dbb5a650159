package com.dalnorix.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.define.MediaDefine;
import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.domain.PlayInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.AddCollectParams;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.report.controller.handle.VideoReportHandle;
import com.dalnorix.core.report.enums.BufferEnum;
import com.dalnorix.core.report.enums.ReportEnum;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.core.utils.PinYinUtil;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.ch.CHTools;
import com.dalnorix.hunan.tcl.TCLSender;
import com.dalnorix.hunan.uilogic.CommonSender;

public class PlayerControl extends RelativeLayout {
    private Context mContext;
    private Handler mHandler;

    private int currentMode;
    private int targetMode;

    private SurfaceMediaPlayer controll;
    private VideoReportHandle videoReport;

    private PlayInfo filePlayInfo;

    private TextView tvInfomation;
    private SeekBar seekBar;

    boolean isTvInfomationShowAutoClear = false;

    float lastX, lastY;
    // 上次用户操作的时间
    private long lastUserInputTime;

    private SurfaceMediaPlayer IVideoView;
    private String playUrl;
    private PlayerIntentParams playerInfo;
    private long playerDuration;
    private long playerLastPlayPos;
    private long tstvBeginTime;
    private long tstvTimeLen;
    private long tstvChangeTime;
    private long tstvRealMaxOffset;
    private BasePlayerWidget timeshiftView;
    int seekTargetTime;
    int seekMode;
    private boolean isPlayerComplete;
    private boolean isPlayerSuccesd;
    private boolean isEventInitPlayer;
    private boolean isEventStopPlayer;
    private boolean isTimeshiftPreviewing;
    BufferEnum bufferType;
    int bufferMode;
    private int ottStreamIndex;

    private long playTime;
    private long pauseTime;
    private long bufferTime;
    private long lastPauseTime;
    private long lastBufferTime;

    private long seekOpBeginTime;
    private long seekOpEndTime;
    private long lastSeekTaskOpTime;

    private boolean is3DOpen;

    /**
     * Tears playback down at most once per init. The flag pair lets repeated calls (for example
     * from both error and exit paths) report the stop only once. The stream release and bufferMode
     * reset below still run every time.
     */
    private void checkDoStopPlayer() {

        Logger.i("SPlayer.Control", "checkDoStopPlayer");
        stopTCL3DMenu();
        if (isEventInitPlayer && !isEventStopPlayer) {
            isEventStopPlayer = true;
            onEventStopPlayer();

            // HMD devices are reset rather than stopped. Every other device only gets stop().
            if (DeviceInfo.isHMD()) {
                controll.reset();
                Logger.i("SPlayer.Control", "checkDoStopPlayer() call surfaceMP.reset()");
            } else {
                controll.stop();
                Logger.i("SPlayer.Control", "checkDoStopPlayer() call surfaceMP.stop()");
            }
            // 播放遮罩开启时将画面置黑
            if (AppFuncCfg.FUNCTION_OPEN_MEDIA_PLAY_MASK) {
                IVideoView.setBackgroundColor(0xff000000);
            }
        }
        // Any stream index above zero is released and then zeroed, so a second call does not stop
        // the same stream again.
        if (ottStreamIndex > 0) {
            Logger.i("SPlayer.Control", "Mplayer.onDestroy stopStream index:" + ottStreamIndex);
            GeneralUtils.stopStream(ottStreamIndex);
            ottStreamIndex = 0;
        }
        // Cleared so that the next onEventStopPlayer does not close a buffer interval that belongs
        // to this session.
        bufferMode = 0;
    }

    public void onEventInitPlayer() {
        Logger.i("SPlayer.Control", "onEventInitPlayer");
        videoReport = new VideoReportHandle(mContext.getApplicationContext());
        if (videoReport != null) {
            videoReport.setPlayStartTime();
        }
    }

    public void onEventOnlyFirstCreatePlayer() {
        Logger.i("SPlayer.Control", "onEventOnlyFirstCreatePlayer");
        if (videoReport != null) {
            videoReport.setPlayStartTime();
        }
    }

    /**
     * Monotonic milliseconds from nanoTime, unaffected by wall-clock changes. Only differences
     * between two values mean anything.
     */
    private static long timestamp() {
        return System.nanoTime() / 1000000;
    }

    public void onEventFirstStartPlayer() {
        Logger.i("SPlayer.Control", "onEventFirstStartPlayer");

        if (videoReport != null) {
            videoReport.setPlayUrl(playUrl);

            PlayerTimerReportPlayState();

            // Report fields are in seconds, so the millisecond positions are divided by 1000.
            // Modes 5/6 and 1 share REPORT_TIMESHIFTED, but only 5/6 set a channel id.
            if (targetMode == 2) {
                videoReport.setReportEnum(ReportEnum.REPORT_VOD_VIDEO);
                videoReport.setPlayRangeStartPoint(0);
            } else if (targetMode == 3 || targetMode == 4) {
                videoReport.setReportEnum(ReportEnum.REPORT_PLAY_BACK_TV_VIDEO);
                videoReport.setStartTime(tstvBeginTime / 1000);
                videoReport.setOffsetTime(tstvTimeLen / 1000);
                videoReport.setPlayRangeStartPoint(0);
                // Channel id is the first-letter spelling of the film name, falling back to one
                // parsed from the URL when that spelling is empty. It is then upper-cased.
                String channelId = PinYinUtil.getFirstSpell(playerInfo.nns_videoInfo.film_name);
                if (TextUtils.isEmpty(channelId)) {
                    channelId = getChannelIdFromUrl(playUrl);
                }
                videoReport.setChannelId(channelId.toUpperCase());
            } else if (targetMode == 5 || targetMode == 6) {
                videoReport.setReportEnum(ReportEnum.REPORT_TIMESHIFTED);
                videoReport.setStartTime(playerLastPlayPos / 1000);
                videoReport.setOffsetTime(0);
                videoReport.setPlayRangeStartPoint(playerLastPlayPos / 1000);
                String channelId = PinYinUtil.getFirstSpell(playerInfo.nns_videoInfo.film_name);
                if (TextUtils.isEmpty(channelId)) {
                    channelId = getChannelIdFromUrl(playUrl);
                }
                videoReport.setChannelId(channelId.toUpperCase());
                Logger.i("SPlayer.Control", "onEventFirstStartPlayer startTime:" + playerLastPlayPos / 1000);
            } else if (targetMode == 1) {
                videoReport.setReportEnum(ReportEnum.REPORT_TIMESHIFTED);
                videoReport.setStartTime(playerLastPlayPos / 1000);
                videoReport.setOffsetTime(0);
                videoReport.setPlayRangeStartPoint(playerLastPlayPos / 1000);
                Logger.i("SPlayer.Control", "onEventFirstStartPlayer startTime:" + playerLastPlayPos / 1000);
            }
        }
        // playTime holds a start stamp here. onEventStopPlayer turns it into a net duration.
        playTime = timestamp();
        bufferTime = 0;
        pauseTime = 0;
        lastPauseTime = 0;
        lastBufferTime = 0;

        if (isCurrentPreviewing()) {
            showPreviewSign();
            // The information text is auto-cleared only on the first previewing start of this
            // control.
            if (!isTvInfomationShowAutoClear) {
                isTvInfomationShowAutoClear = true;
                cleanTvInformation();
            }
        } else {
            hidePreviewSign();
        }
        if (DeviceInfo.isTclBox()) {
            Logger.i("SPlayer.Control", "playerInfo=" + playerInfo.toString() + "  " + "playerInfo.nns_videoInfo." + playerInfo);
            if (targetMode == 2) {
                TCLSender.sendPlayVideoReportBroadcast(App.getInstance().getApplicationContext(), playerInfo.nns_videoInfo.name, playerInfo.nns_videoInfo.videoId, "", String.valueOf(playerInfo.nns_index), playerInfo.nns_videoInfo.imgSmallUrl);
            }
            else if (playerInfo.channel_index != null && !TextUtils.isEmpty(playerInfo.channel_index)) {
                TCLSender.sendPlayVideoReportBroadcast(App.getInstance().getApplicationContext(), playerInfo.nns_videoInfo.name, playerInfo.nns_videoInfo.videoId, playerInfo.channel_index, "", "");
            }
        }
        if (DeviceInfo.isTclMango()) {
            if (targetMode == 2) {
                CommonSender.sendPlayVideoReportBroadcast(App.getInstance().getApplicationContext(), playerInfo.nns_videoInfo.name, playerInfo.nns_videoInfo.videoId, "", String.valueOf(playerInfo.nns_index),
                        String.valueOf(playerInfo.nns_videoInfo.videoType));
            }
            else if(targetMode == 3){
                if (playerInfo.channel_index != null && !TextUtils.isEmpty(playerInfo.channel_index)) {
                    CommonSender.sendPlayVideoReportBroadcast(App.getInstance().getApplicationContext(), playerInfo.nns_videoInfo.name, playerInfo.nns_videoInfo.videoId, playerInfo.channel_index, "",
                            "2");
                }
            }
            else{
                if (playerInfo.channel_index != null && !TextUtils.isEmpty(playerInfo.channel_index)) {
                    CommonSender.sendPlayVideoReportBroadcast(App.getInstance().getApplicationContext(), playerInfo.nns_videoInfo.name, playerInfo.nns_videoInfo.videoId, playerInfo.channel_index, "",
                            "1");
                }
            }
        }

    }

    public void onEventStartPlayer() {
        Logger.i("SPlayer.Control", "onEventStartPlayer");
        if (videoReport != null) {
            // A resume closes the report's pause and opens a new play range at the current
            // position.
            videoReport.setPauseEndTime();
            videoReport.setPlayRangeStartPoint(playerLastPlayPos / 1000);
            Logger.i("SPlayer.Control", "onEventStartPlayer startPoint:" + playerLastPlayPos / 1000);
        }
        // Pause time is accumulated only when a pause start was recorded. Otherwise nothing is
        // added and an error is logged.
        if (lastPauseTime != 0) {
            pauseTime += timestamp() - lastPauseTime;
        } else {
            Logger.e("SPlayer.Control", "invalid lastPauseTime!!!!");
        }
        lastPauseTime = 0;
    }

    public void onEventSeekBeginPlayer() {
        Logger.i("SPlayer.Control", "onEventSeekBeginPlayer");
        if (videoReport != null) {
            videoReport.setPlayRangeEndPoint(playerLastPlayPos / 1000);
        }
    }

    public void onEventSeekEndPlayer() {
        Logger.i("SPlayer.Control", "onEventSeekEndPlayer");
        lastSeekTaskOpTime = 0;
    }

    public void onEventBufferBeginPlayer(int pos) {
        Logger.i("SPlayer.Control", "onEventBufferBeginPlayer");
        //开始缓冲，先记录缓冲开始时间；
        if (videoReport != null) {
            videoReport.setPlayRangeEndPoint(playerLastPlayPos / 1000);
            videoReport.setPlayBufferStartTime(bufferType, playerLastPlayPos / 1000);
        }
        // Paired with onEventBufferEndPlayer. The interval is added to bufferTime only when this
        // stamp is non-zero.
        lastBufferTime = timestamp();
    }

    public void onEventBufferEndPlayer() {
        Logger.i("SPlayer.Control", "onEventBufferEndPlayer");
        if (videoReport != null) {
            videoReport.updateCurrentPlayBuffer(bufferType, playerLastPlayPos / 1000);
            videoReport.setPlayBufferEndTime();
            videoReport.setPlayRangeStartPoint(playerLastPlayPos / 1000);
        }
        if (lastBufferTime != 0) {
            bufferTime += timestamp() - lastBufferTime;
        } else {
            Logger.e("SPlayer.Control", "invalid lastBufferTime !!!");
        }

        lastBufferTime = 0;
    }

    public void onEventPausePlayer() {
        Logger.i("SPlayer.Control", "onEventPausePlayer");
        if (videoReport != null) {
            videoReport.setPauseStartTime(playerLastPlayPos / 1000);
            videoReport.setPlayRangeEndPoint(playerLastPlayPos / 1000);
        }
        lastPauseTime = timestamp();
    }

    private void checkStart3DMode() {
        // 3D opens once per file and never on FJYD or JLLT devices. The flag is set on every other
        // device, but only factory CH boxes switch the hardware.
        if (!is3DOpen && filePlayInfo != null) {
            if (DeviceInfo.isFJYD() || DeviceInfo.isJLLT()) {
                // 这些设备不开启3D模式
            } else if (MediaDefine.isDemension3D(filePlayInfo.dimensions)) {
                Logger.i("SPlayer.Control", "checkStart3DMode dimensions:" + filePlayInfo.dimensions);
                is3DOpen = true;
                if (DeviceInfo.isFactoryCH()) {
                    CHTools.open3DMode(filePlayInfo.dimensions);
                }
            }
        }
    }

    private void checkStop3DMode() {
        if (is3DOpen) {
            Logger.i("SPlayer.Control", "checkStop3DMode ");
            if (DeviceInfo.isFactoryCH()) {
                CHTools.close3DMode();
            }
            is3DOpen = false;
        }
    }

    public void onEventStopPlayer() {
        Logger.i("SPlayer.Control", "onEventStopPlayer pos:" + playerLastPlayPos / 1000);
        // Converts the start stamp into elapsed time, then removes closed pause and buffer
        // intervals. Example: 60000 ms elapsed, 15000 paused and 5000 buffering give 40000 ms,
        // recorded as 40 s.
        playTime = timestamp() - playTime;
        Logger.i("SPlayer.Control", "play time Play:" + playTime + " Pause:" + pauseTime + " Buffering:" + bufferTime);

        playTime -= pauseTime + bufferTime;

        // 时移轮播要把时长记录一下
        if (isPlayerSuccesd && currentMode == 6 && timeshiftView != null && timeshiftView instanceof MediaTimeshiftView) {
            String categoryId = ((MediaTimeshiftView) timeshiftView).getCurrentCategoryId();
            if (categoryId != null && playerInfo.nns_videoInfo.videoId != null && playTime > 0) {
                Logger.i("SPlayer.Control", "addTimeshiftPlayRecord categoryId:" + playerInfo.nns_videoInfo.categoryId + ",videoId: " + playerInfo.nns_videoInfo.videoId + " name: " + playerInfo.nns_videoInfo.name);
                UserCPLLogic.getInstance().addTimeshiftPlayRecord(categoryId, playerInfo.nns_videoInfo.videoId, playTime / 1000);
            }
        }

        playTime = 0;
        tvInfomation.setText("");
        checkStop3DMode();

        if (videoReport != null) {
            // When bufferMode is 2 the open buffer interval is closed. Otherwise the current play
            // range is closed.
            if (bufferMode == 2) {
                videoReport.setPlayBufferEndTime();
            } else {
                videoReport.setPlayRangeEndPoint(playerLastPlayPos / 1000);
            }
            videoReport.setPlayEndTime();
            App.getReportTask().setReportHandle(videoReport);
            App.getReportTask().startReport();
            // The handle now belongs to the report task. Later event handlers skip reporting
            // through their null checks until onEventInitPlayer creates a new one.
            videoReport = null;
            //播放关闭
            GlobalEnv.setReportPlayState(0);

        } else {
            Logger.i("SPlayer.Control", "videoReport is null");
        }
        CollectListItem collect = new CollectListItem();
        collect.video_id = playerInfo.nns_videoInfo.videoId;
        collect.video_type = playerInfo.nns_videoInfo.videoType;
        collect.video_name = playerInfo.nns_videoInfo.name;
        collect.video_index = playerInfo.nns_index;
        collect.videoIndexName = playerInfo.subfix_title;

        collect.played_time = (int) (playerLastPlayPos / 1000);
        collect.duration = (int) (playerDuration / 1000);

        // Parsed as complete || (near end && duration known). Ending within 10 s of the end counts
        // as finished, so the resume point is 0. Example: duration 3600000, position 3595000 gives
        // 3605000 > 3600000, so the point becomes 0.
        if (isPlayerComplete || playerLastPlayPos + 10000 > controll.getDuration() && controll.getDuration() > 0) {
            collect.played_time = 0;
        }

        // Play records are written only after a successful start, and only for videoType 0 or mode
        // 3.
        if (isPlayerSuccesd) {
            if (playerInfo.nns_videoInfo.videoType == 0 || targetMode == 3) {
                UserCPLLogic.getInstance().addPlayRecordLocal(collect);
            }
            if (playerInfo.nns_videoInfo.videoType == 0 || targetMode == 3) {
                // JLLT and FJYD submit no server record for mode 3, but the local record above is
                // still kept.
                if ((DeviceInfo.isJLLT() || DeviceInfo.isFJYD()) && targetMode == 3) {
                    Logger.i("SPlayer.Control", "福建移动不提交回看的播放记录");
                } else {
                    Logger.i("SPlayer.Control", "播放记录name=" + playerInfo.nns_videoInfo.name + playerInfo.toString());
                    UserCPLLogic.getInstance().addPlayRecord(collect, playerInfo.nns_videoInfo, true, playerInfo.mediaQuality);
                    AddCollectParams api = new AddCollectParams(2, playerInfo.nns_videoInfo.videoId, playerInfo.nns_videoInfo.name, playerInfo.nns_videoInfo.videoType, playerInfo.nns_index, 0, playerInfo.nns_day, playerInfo
                            .nns_beginTime, playerInfo.nns_timeLen, null, null);
                    api.getPackage_id().setValue(playerInfo.nns_videoInfo.packageId);
                    api.getCategory_id().setValue(playerInfo.nns_videoInfo.categoryId);
                    api.getVideo_name().setValue(playerInfo.nns_videoInfo.name);
                    api.played_time.setValue(collect.played_time);
                    if (isPlayerComplete) {
                        api.played_time.setValue(0);
                    }
                    UserCPLLogic.getInstance().dirtyPlayRecordList();
                    GlobalApiTask.getInstance().N3AA5_AddPlayList(mHandler, 9, api);
                }
            } else {
                Logger.i("SPlayer.Control", "不是点播或回看不提交播放记录");
            }
        }
    }

    public void doEnterUISeek() {
        // Mode 1 cannot be dragged. Entering drag mode 3 stamps the start time and closes the
        // report range only once, however often this is called.
        if (isProgressSeekable() && targetMode != 1) {
            if (seekMode != 3) {
                Logger.i("SPlayer.Control", "doEnterSeekDrag");
                seekMode = 3;
                seekOpBeginTime = System.currentTimeMillis();
                onEventSeekBeginPlayer();
            }
            if (targetMode == 2 || targetMode == 3) {
                seekTargetTime = getPlayPos();
                // A non-positive position is replaced by 900 so the seek target is never zero or
                // negative.
                if (seekTargetTime <= 0) {
                    seekTargetTime = 900;
                }
                controll.seekTo(seekTargetTime, false);
            }
        }
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        Logger.i("SPlayer.Control", "onTrackballEvent");
        lastUserInputTime = System.currentTimeMillis();
        showControlUI();
        showTimeshiftList();
        return super.onTrackballEvent(event);
    }

    @Override
    @SuppressLint("Override")
    public boolean onHoverEvent(MotionEvent event) {
        boolean ret;
        float currentX = event.getX();
        float currentY = event.getY();
        float distance = (float) Math.sqrt(Math.pow(lastX - currentX, 2) + Math.pow(lastY - currentY, 2));
        Logger.i("SPlayer.Control", "onHoverEvent " + event.getAction() + " distance " + distance);
        // The last point is updated on every event. A slow drift of under 4 px per event therefore
        // never counts as movement.
        lastX = currentX;
        lastY = currentY;

        // Small hover jitter is consumed without showing the control UI.
        if (distance < 4) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
            lastUserInputTime = System.currentTimeMillis();
            showControlUI();
            showTimeshiftList();
        }
        ret = super.onTouchEvent(event);
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret;
        Logger.i("SPlayer.Control", "onTouchEvent " + event.getAction());
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            lastUserInputTime = System.currentTimeMillis();
            showControlUI();
            showTimeshiftList();
        }
        ret = super.onTouchEvent(event);
        return ret;
    }

    public void doEnterRewind() {
        if (isProgressSeekable()
            && targetMode != 1) {
            // Seeking is blocked while a mode 6 preview is running.
            if (targetMode == 6
                && isTimeshiftPreviewing) {
                return;
            }
            // Repeated presses in the same direction keep the original begin time and fire the
            // begin event only once.
            if (seekMode != 2) {
                Logger.i("SPlayer.Control", "doEnterRewind");
                seekMode = 2;
                seekOpBeginTime = System.currentTimeMillis();
                onEventSeekBeginPlayer();
            }
        }
    }

    public void doEnterForward() {
        if (isProgressSeekable()
            && targetMode != 1) {
            if (targetMode == 6
                && isTimeshiftPreviewing) {
                return;
            }

            if (seekMode != 1) {
                Logger.i("SPlayer.Control", "doEnterForward");
                seekMode = 1;
                seekOpBeginTime = System.currentTimeMillis();
                onEventSeekBeginPlayer();
            }
        }
    }

    public void startPlay() {
        if (controll != null) {
            controll.start();
        }
    }

    public void pausePlay() {
        if (controll != null) {
            controll.pause();
        }
    }

    public void resumePlay() {
        if (controll != null) {
            controll.resume();
        }
    }

    private void doSeekCurrentPosition() {
        // Forces drag mode so that doLeaveUISeek's guard passes and the current seek bar position
        // is committed.
        seekMode = 3;
        doLeaveUISeek();
    }

    private void doLeaveUISeek() {
        if (3 == seekMode) {
            seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_default));
            seekMode = 0;
            seekOpEndTime = System.currentTimeMillis();
            Logger.i("SPlayer.Control", "doLeaveUISeek seekOpTime:" + (seekOpEndTime - seekOpBeginTime));

            if (targetMode == 2 || targetMode == 3) {
                long duration = controll.getDuration();
                // With an unknown duration no seek happens, but seekMode has already been reset to
                // 0.
                if (0 == duration) {
                    Logger.e("SPlayer.Control", "doLeaveUISeek duration is 0");
                } else {
                    // The product is computed in long because duration is long, so no int overflow
                    // occurs before the division. Example: progress 500 of 1000 on 7200000 ms
                    // gives 3600000.
                    seekTargetTime = (int) (seekBar.getProgress() * duration / seekBar.getMax());
                    playerLastPlayPos = seekTargetTime;
                    controll.seekTo(seekTargetTime, true);
                    Logger.i("SPlayer.Control", "doLeaveUISeek seekTargetTime:" + seekTargetTime);

                    if (!controll.isPlaying()) {
                        doStartVideo();
                    }
                    onEventSeekEndPlayer();
                    doStartBuffer(BufferEnum.BUFFER_DRAG);
                }
            } else if (targetMode == 4) {
                // The target is clamped to no later than server time minus 30 s. Example: begin at
                // offset 0, length 7200000, server at 3600000, progress 75% gives 5400000, which
                // is clamped to 3570000.
                tstvChangeTime = seekBar.getProgress() * tstvTimeLen / seekBar.getMax();
                if (tstvBeginTime + tstvChangeTime > getServerTime() - 30000) {
                    tstvChangeTime = getServerTime() - 30000 - tstvBeginTime;
                }
                // A negative offset means the programme began less than 30 s ago. The offset is
                // set to 0 and no replay is started.
                if (tstvChangeTime < 0) {
                    Logger.e("SPlayer.Control", "doLeaveUISeek tstvChangeTime < 0");
                    tstvChangeTime = 0;
                } else {
                    // tstvChangeTime is set before playTask runs. The reported position is updated
                    // afterwards.
                    playTask(playerInfo);
                    playerLastPlayPos = tstvBeginTime + tstvChangeTime;
                    if (!controll.isPlaying()) {
                        doStartVideo();
                    }
                    onEventSeekEndPlayer();
                    doStartBuffer(BufferEnum.BUFFER_DRAG);
                }
            } else if (targetMode == 5
                || targetMode == 6) {
                // The newest point is real_min_back_time_len seconds behind server time. 1000L
                // keeps the multiplication in long.
                tstvBeginTime = getServerTime() - playerInfo.real_min_back_time_len * 1000L;
                tstvChangeTime = seekBar.getProgress() * tstvRealMaxOffset / seekBar.getMax();
                playTask(playerInfo);
                // Progress 0 maps to tstvRealMaxOffset before that point, and full progress maps
                // to the point itself. Example: server T, min back 30 s and max offset 3600000 at
                // half progress give T - 30000 - 1800000.
                playerLastPlayPos = tstvBeginTime - tstvRealMaxOffset + tstvChangeTime;

                if (!controll.isPlaying()) {
                    doStartVideo();
                }
                onEventSeekEndPlayer();
                doStartBuffer(BufferEnum.BUFFER_DRAG);
            }
        }
    }
}
