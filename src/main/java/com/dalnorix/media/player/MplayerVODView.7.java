package com.dalnorix.media.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.AirControlPlayState;
import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.UserAuth;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.epgapi.params.AddCollectParams;
import com.dalnorix.core.epgapi.params.GetUserAuthV2Params;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.MplayerV2;
import com.dalnorix.hunan.hwairsharing.data.PlayerStateInfo;
import com.dalnorix.hunan.widget.TokenDialog;
import com.dalnorix.sccms.api.SccmsApiAddPlayRecordTask;
import com.dalnorix.sccms.api.SccmsApiGetUserAuthTask;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;

import java.util.ArrayList;
import java.util.Formatter;

/**
 * VOD playback overlay. displayViews is a bit mask of what is on screen: bit 2 is the loading
 * indicator, 4 is the seek bar and title panel, and 0x80 is the recommend view. Methods test a bit
 * before changing a view, so repeated calls do nothing.
 */
public class MplayerVODView extends RelativeLayout {

    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    private Context context;

    private MplayerDataCollector mdc;
    private MediaPlayerCore mpCore = null;

    private PlayerIntentParams pParams = null;

    private ApiTaskControl apiTaskControl;

    private int displayViews = 0; // 记录当前视频显示的是哪些View（按位标记）

    private int playStatusFlag = 0;// 1:play,2:pause
    private MplayerSeekBar seekbar;
    private MplayerTitleView title;
    private MplayerQuitView quitView;
    private MplayerRecommendView recommendView;
    private boolean isNeedToShowRecommendFilms = false;
    private int noOperationTimerForControlPannel = 0; // 当没有操作时，计算时间
    private String playUrl = "";
    private int duration = 0;// 记录当前影片的时长
    private int lastPlayPos = 0;// 保存上一个视频播放的位置，用于退出时记录
    private int currentPlayPos = 0;// 保存当前视频播放的位置
    private boolean isPlayerComplete = false;// 记录视频是否已经播放完成过
    private boolean isPlayerSucceed = false;// 表示这条视频播放成功过
    private boolean isEventStopPlayer = false;

    private boolean isStartToCheckBuffering = false; // 是否开始进入检测
    private String airPlayState = "not_play";// 表示播放状态的遥控器返回值
    private ArrayList<FilmListItem> recommendFilms = null;

    private int videoContentHead = -1;
    private boolean isEnableJumpHeadAndTail = false;

    private MplayerV2.IMplayerV2Listener lsnr = null;
    int targetTopMargin = (int) 100000;

    class SccmsApiAddPlayRecordTaskListener implements SccmsApiAddPlayRecordTask.ISccmsApiAddPlayRecordTaskListener {

        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Logger.i("MplayerVODView", "SccmsApiAddPlayRecordTaskListener.onError() error:" + error.toString());
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, String result) {
            Logger.i("MplayerVODView", "SccmsApiAddPlayRecordTaskListener.onSuccess() result:" + result);
        }
    }

    /**
     * 隐藏退出提示界面
     */
    private void hideQuitView() {
        if (null != quitView && quitView.isShown()) {
            quitView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 根据条件判断是否需要推荐界面
     */
    private void checkDisplayRecommendView() {
        // With no recommended films this returns before the hide branch, so a recommend view that
        // is already up stays visible.
        if (null == recommendFilms || recommendFilms.size() <= 0) {
            Logger.i("MplayerVODView", "null == recommendFilms || recommendFilms.size() <= 0");
            return;
        }

        if (isNeedToShowRecommendFilms) {
            // Checking bit 0x80 first stops repeated calls from restarting the slide-in animation
            // and stealing focus again.
            if (0 == (displayViews & 0x80)) {
                Logger.i("MplayerVODView", "checkDisplayRecommendView() isNeedToShowRecommendFilms:" + isNeedToShowRecommendFilms);
                recommendView.setVisibility(View.VISIBLE);
                recommendView.requestFocus();
                animateTopMargin(App.Operation(425.0F));
                displayViews |= 0x80;
            }
        } else {
            if (0 < (displayViews & 0x80)) {
                recommendView.setVisibility(View.INVISIBLE);
                displayViews &= ~0x80;
            }
        }
    }

    /**
     * Same rule as displayLoadingInfo, except that bits 8 and 0x40 do not keep loading hidden
     * here.
     */
    private void displayLoadingInfoForJPZ(int state) {
        // A state of 0 (View.VISIBLE) asks to show loading. Any other value hides it.
        if (0 == state) {
            if (0 < (displayViews & 0x10)
                    || 0 < (displayViews & 0x100)
                    || 0 < (displayViews & 0x20) || playStatusFlag == 2) {
                if (0 < (displayViews & 2)) {
                    lsnr.onLoadingViewDisplay(View.INVISIBLE);
                    lsnr.onSpeedTextDisplay(View.INVISIBLE, "");
                    displayViews &= ~2;
                }
            } else {
                if (0 == (displayViews & 2)) {
                    lsnr.onLoadingViewDisplay(View.VISIBLE);
                    lsnr.onSpeedTextDisplay(View.VISIBLE, "");
                    displayViews |= 2;
                }
            }
        } else {
            if (0 < (displayViews & 2)) {
                lsnr.onLoadingViewDisplay(View.INVISIBLE);
                lsnr.onSpeedTextDisplay(View.INVISIBLE, "");
                displayViews &= ~2;
            }
        }
    }

    /**
     * 根据当前显示的View和播放状态显示或隐藏loading
     *
     * @param state
     */
    private void displayLoadingInfo(int state) {
        if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {
            displayLoadingInfoForJPZ(state);
            return;
        }

        if (0 == state) {
            // Loading stays hidden while any of these overlays is up or playback is paused
            // (playStatusFlag 2). Bit 2 records what the listener was last told, so it is notified
            // only on a change.
            if (0 < (displayViews & 0x10)
                    || 0 < (displayViews & 8)
                    || 0 < (displayViews & 0x40)
                    || 0 < (displayViews & 0x100)
                    || 0 < (displayViews & 0x20) || playStatusFlag == 2)
            {
                if (0 < (displayViews & 2)) {
                    lsnr.onLoadingViewDisplay(View.INVISIBLE);
                    lsnr.onSpeedTextDisplay(View.INVISIBLE, "");
                    displayViews &= ~2;
                }
            } else {
                if (0 == (displayViews & 2)) {
                    lsnr.onLoadingViewDisplay(View.VISIBLE);
                    lsnr.onSpeedTextDisplay(View.VISIBLE, "");
                    displayViews |= 2;
                }
            }
        } else {
            if (0 < (displayViews & 2)) {
                lsnr.onLoadingViewDisplay(View.INVISIBLE);
                lsnr.onSpeedTextDisplay(View.INVISIBLE, "");
                displayViews &= ~2;
            }
        }
    }

    private void doPauseOrStartVideo() {
        if (mpCore.isPlaying()) {
            doPauseVideo();
        } else {
            doStartVideo();
        }
    }

    /**
     * Input is in milliseconds. Example: 3725000 gives "01:02:05" and 65000 gives "00:01:05".
     * Hours are not wrapped at 24.
     */
    public String timeToHHMMSSShow(int s) {
        int totalSeconds = s / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%02d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes),
                    Integer.valueOf(seconds)).toString();
        }
        return mFormatter.format("00:%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds)).toString();
    }

    /**
     * 停止播放时保存并提交播放记录
     */
    public void onEventStopPlayer() {
        Logger.i("MplayerVODView", "onEventStopPlayer()");
        airPlayState = "not_play";
        Logger.i("MplayerVODView", "debugpos onEventStopPlayer() lastPlayPos:" + lastPlayPos);
        CollectListItem collect = new CollectListItem();
        collect.video_id = pParams.nns_videoInfo.videoId;
        collect.video_type = pParams.nns_videoInfo.videoType;
        collect.video_name = pParams.nns_videoInfo.name;
        collect.video_index = pParams.nns_index;
        collect.videoIndexName = pParams.subfix_title;
        // Integer division drops the remainder, e.g. 125400 ms becomes 125.
        collect.played_time = lastPlayPos / 1000;
        collect.duration = duration / 1000;
        // 已播完或离结尾不足10秒时从头记录
        if (isPlayerComplete || (lastPlayPos + 10000 > duration && duration > 0)) {
            collect.played_time = 0;
        }
        if (!isPlayerSucceed || lastPlayPos <= 0 || pParams.isAd) {
            return;
        }
        if (0 == pParams.nns_videoInfo.videoType) {
            UserCPLLogic.getInstance().addPlayRecordLocal(collect);
        }
        if (0 != pParams.nns_videoInfo.videoType && 1 != pParams.nns_videoInfo.videoType) {
            Logger.i("MplayerVODView",
                    "\u4e0d\u662f\u70b9\u64ad\u6216\u56de\u770b\u4e0d\u63d0\u4ea4\u64ad\u653e\u8bb0\u5f55");
        } else if ((DeviceInfo.isJLLT() || DeviceInfo.isFJYD()) && 1 == pParams.nns_videoInfo.videoType) {
            Logger.i("MplayerVODView",
                    "\u798f\u5efa\u79fb\u52a8\u4e0d\u63d0\u4ea4\u56de\u770b\u7684\u64ad\u653e\u8bb0\u5f55");
        } else {
            Logger.i("MplayerVODView",
                    "\u64ad\u653e\u8bb0\u5f55name=" + pParams.nns_videoInfo.name + pParams.toString());
            UserCPLLogic.getInstance().addPlayRecord(collect, pParams.nns_videoInfo, true, pParams.mediaQuality);
            UserCPLLogic.getInstance().dirtyPlayRecordList();
            AddCollectParams api = new AddCollectParams(2, pParams.nns_videoInfo.videoId,
                    pParams.nns_videoInfo.name, pParams.nns_videoInfo.videoType, pParams.nns_index, 0,
                    pParams.nns_day, pParams.nns_beginTime, pParams.nns_timeLen);
            api.getPackage_id().setValue(pParams.nns_videoInfo.packageId);
            api.getCategory_id().setValue(pParams.nns_videoInfo.categoryId);
            api.getVideo_name().setValue(pParams.nns_videoInfo.name);
            api.played_time.setValue(collect.played_time);
            ServerApiManager.i().APIAddPlayRecord(api, new SccmsApiAddPlayRecordTaskListener());
            mdc.onPlayerStop(lastPlayPos);
            // lastPlayPos is reset only on the server branch. A repeated call after a submission
            // then returns at the lastPlayPos <= 0 check.
            lastPlayPos = 0;
        }
    }

    private void finishPlayerAndQuit() {
        // The context must be an Activity, because it is cast to one to finish.
        if (null == context) {
            Logger.i("MplayerVODView", "finishPlayerAndQuit() Context is null");
            return;
        }
        hideAllViews();
        ((Activity) context).finish();
    }

    /**
     * 从播放记录的位置开始播放
     */
    private void playVideoStartFromRecord() {
        // played_time is in seconds and is cast before the multiply, so 90 becomes 90000 ms.
        int continueTime = (int) pParams.played_time * 1000;
        mdc.onPlayerFirstStart(playUrl, 2, continueTime, 0L, 0L, null, mpCore, pParams.nns_videoInfo.packageId,
                pParams.nns_videoInfo.film_name, duration, pParams);
        mpCore.seekTo(continueTime);
        // Both positions take the seek target, so a stop before any progress update still records
        // the resume point instead of 0.
        currentPlayPos = continueTime;
        lastPlayPos = continueTime;
        if (!isStartToCheckBuffering) {
            isStartToCheckBuffering = true;
        }
        Logger.i("MplayerVODView", "playVideoStartFromRecord() AutoSeek pos:" + continueTime);
    }

    /**
     * 从头开始播放，开启跳过片头时跳到片头结束位置
     */
    private void playVideoStartFromHead() {
        Logger.i("MplayerVODView", "playVideoStartFromHead()isEnableJumpHeadAndTail:" + isEnableJumpHeadAndTail);
        if (isEnableJumpHeadAndTail) {
            // A negative head (the initial -1) is treated as 0, meaning play from the start with
            // no seek.
            if (videoContentHead < 0) {
                videoContentHead = 0;
            }
            mdc.onPlayerFirstStart(playUrl, 2, videoContentHead, 0L, 0L, null, mpCore, pParams.nns_videoInfo.packageId,
                    pParams.nns_videoInfo.film_name, duration, pParams);
            // Only a positive head seeks. Otherwise playback starts where it is.
            if (videoContentHead > 0) {
                mpCore.seekTo(videoContentHead);
                currentPlayPos = videoContentHead;
                lastPlayPos = videoContentHead;
            } else {
                mpCore.start();
            }
            Logger.i("MplayerVODView", "playVideoStartFromHead() Jump over head pos:" + videoContentHead);
        } else {
            // currentPlayPos is reported as the start position, but no seek is made on this path.
            mdc.onPlayerFirstStart(playUrl, 2, currentPlayPos, 0L, 0L, null, mpCore, pParams.nns_videoInfo.packageId,
                    pParams.nns_videoInfo.film_name, duration, pParams);
            mpCore.start();
        }
    }

    /**
     * The margin is reset to the scaled 720 each call, so every slide starts from the same offset.
     */
    private void animateTopMargin(int targetTopMargin) {
        this.targetTopMargin = targetTopMargin;
        ((RelativeLayout.LayoutParams) recommendView.getLayoutParams()).topMargin = App.OperationHeight(720);
        Logger.i("MplayerVODView", "animateTopMargin() targetTopMargin:" + targetTopMargin);
        doAnimateTopMargin();
    }

    /**
     * 每10毫秒将推荐界面上移4像素，直到到达目标位置
     */
    private void doAnimateTopMargin() {
        // Moves 4 px per 10 ms step and is clamped so it never passes the target. Example: 720 to
        // 425 is 295 px, which takes 74 steps, about 740 ms before scaling. If the margin already
        // starts below target + 4, the first step snaps to the target.
        int curTopMargin = ((RelativeLayout.LayoutParams) recommendView.getLayoutParams()).topMargin - 4;
        Logger.i("MplayerVODView",
                "doAnimateTopMargin() curTopMargin1:" + curTopMargin + ", targetTopMargin:" + targetTopMargin);
        if (curTopMargin < targetTopMargin) {
            curTopMargin = targetTopMargin;
        }
        ((RelativeLayout.LayoutParams) recommendView.getLayoutParams()).topMargin = curTopMargin;
        Logger.i("MplayerVODView", "doAnimateTopMargin() curTopMargin2:" + curTopMargin);
        requestLayout();
        // Reposting stops once the target is reached exactly, which the clamp above always
        // ensures.
        if (curTopMargin != targetTopMargin) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doAnimateTopMargin();
                }
            }, 10L);
        }
    }

    private boolean isEnableM3U8() {
        return AppFuncCfg.FUNCTION_VOD_ENABLE_M3U8;
    }

    private String formatUrl(String url) {
        if (isEnableM3U8()) {
            // String.replace changes every ".ts" in the URL, not only a trailing extension.
            return url.replace(".ts", ".m3u8");
        }
        return url;
    }

    private void cancelTasks() {
        Logger.i("MplayerVODView", "cancelTasks");
        if (null != apiTaskControl) {
            apiTaskControl.clear();
        }
    }

    private String getVideoNameForDataCollect() {
        String name = pParams.nns_videoInfo.name;
        // Falls back to film_name when name is null or empty.
        if (TextUtils.isEmpty(name)) {
            name = pParams.nns_videoInfo.film_name;
        }
        return name;
    }

    private void doPauseVideo() {
        Logger.i("MplayerVODView", "doPauseVideo()");
        // Buffering checks are switched off and loading hidden while paused. A non-zero state
        // always hides it.
        isStartToCheckBuffering = false;
        displayLoadingInfo(View.INVISIBLE);
        mpCore.pause();
        playStatusFlag = 2;
        mdc.onPlayerPause(currentPlayPos);
        seekbar.updatePlayStatus(playStatusFlag);
        airPlayState = "in_pause";
    }

    private void doStartVideo() {
        Logger.i("MplayerVODView", "++######doStartVideo() currentPlayPos=" + currentPlayPos);
        isStartToCheckBuffering = true;
        mdc.onPlayerStart(currentPlayPos);
        mpCore.start();
        playStatusFlag = 1;
        seekbar.updatePlayStatus(playStatusFlag);
        airPlayState = "in_play";
    }

    private void doQuitPlay() {
        Logger.i("MplayerVODView", "doQuitPlay()");
        // Order matters: the record is submitted while pParams and lastPlayPos still hold this
        // video. Only then is playback stopped and the activity finished.
        isEventStopPlayer = true;
        onEventStopPlayer();
        stopToPlay();
        finishPlayerAndQuit();
    }

    public void ctrlPausePlay() {
        Logger.i("MplayerVODView", "ctrlPausePlay()");
        if (mpCore.isPlaying()) {
            doPauseVideo();
            // The panel is shown only if bit 4 is clear. Nothing in this class clears that bit.
            if (0 == (displayViews & 4)) {
                displayViews |= 4;
                seekbar.display();
                title.display();
            }
        }
    }

    public void ctrlStartPlay() {
        Logger.i("MplayerVODView", "ctrlStartPlay()");
        if (!mpCore.isPlaying()) {
            doStartVideo();
            if (0 == (displayViews & 4)) {
                displayViews |= 4;
                seekbar.display();
                title.display();
            }
        }
    }

    public void ctrlStopPlay() {
        Logger.i("MplayerVODView", "ctrlStopPlay()");
        doQuitPlay();
    }

    /**
     * 遥控器seek，seekTime为-1时跳到结尾
     */
    public void ctrlSeekTo(long seekTime) {
        Logger.i("MplayerVODView", "ctrlSeekTo() seekTime:" + seekTime);
        if (null == seekbar) {
            return;
        }
        // A seekTime of -1 means the end. The value maps ms onto the seek bar scale, e.g. max
        // 1000, duration 3600000, seekTime 900000 gives 250. seekPos is a long, so the product
        // cannot overflow int.
        long seekPos = -1L == seekTime ? duration : seekTime;
        int uiPos = (int) (seekbar.getMax() * seekPos / duration);
        seekbar.seekTo(uiPos, true);
        if (0 == (displayViews & 4)) {
            // The idle timer restarts only when the panel is newly shown here.
            noOperationTimerForControlPannel = 0;
            displayViews |= 4;
            seekbar.display();
            title.display();
        }
    }

    public AirControlPlayState ctrlGetPlayState() {
        Logger.i("MplayerVODView", "jpz====>>ctrlGetPlayState()");
        if (null == pParams) {
            Logger.i("MplayerVODView", "ctrlGetPlayState pParams is null");
            return AirControlPlayState.NULL;
        }
        // Before any play and after a stop, the controller gets NULL instead of a state.
        if ("not_play" == airPlayState) {
            return AirControlPlayState.NULL;
        }
        AirControlPlayState state = new AirControlPlayState();
        state.getState().setValue(airPlayState);
        // Positions and length are reported in whole seconds.
        state.getNow_pos().setValue(String.valueOf(currentPlayPos / 1000));
        state.getType().setValue("vod");
        state.getVideo_index().setValue(String.valueOf(pParams.nns_index));
        state.getVideo_index_name().setValue(pParams.subfix_title);
        state.getTime_len().setValue(String.valueOf(duration / 1000));
        state.getVideo_id().setValue(pParams.nns_videoInfo.videoId);
        state.getVideo_type().setValue(String.valueOf(pParams.nns_videoInfo.videoType));
        state.getVideo_name().setValue(pParams.nns_videoInfo.name);
        Logger.i("MplayerVODView", "ctrlGetPlayState getNow_pos:" + state.getNow_pos().getValue());
        return state;
    }

    public PlayerStateInfo ctrlGetPlayStateForFJYD() {
        if (null == pParams) {
            return null;
        }
        int playBackState = isPlayerSucceed ? 1 : 0;
        int playerInstance = 0;
        long playPosition = currentPlayPos / 1000;
        long duration = this.duration / 1000;
        int fastSpeed = 0;
        String mediaType = "";
        String mediaCode = "";
        String chanKey = "";
        int trickPlayMode;
        // Mapping: playing (1) gives 0, paused (2) gives 1, and anything else, including 0 before
        // the first start, gives 2.
        if (1 == playStatusFlag) {
            trickPlayMode = 0;
        } else if (2 == playStatusFlag) {
            trickPlayMode = 1;
        } else {
            trickPlayMode = 2;
        }
        VideoInfo videoInfo = pParams.nns_videoInfo;
        // mediaCode and chanKey both carry the video id. They stay empty when videoInfo is null.
        if (null != videoInfo) {
            mediaCode = videoInfo.videoId;
            chanKey = mediaCode;
        }
        // Modes 1, 5 and 6 share type "1". Unlisted modes leave mediaType empty.
        switch (pParams.mode) {
            case 1:
            case 5:
            case 6:
                mediaType = "1";
                break;
            case 2:
                mediaType = "2";
                break;
            case 3:
                mediaType = "3";
                break;
            default:
                break;
        }
        return new PlayerStateInfo(playBackState, playerInstance, trickPlayMode, fastSpeed, playPosition, mediaCode,
                chanKey, duration, mediaType);
    }

    /**
     * 根据视频ID鉴权，广告或视频ID为空时直接播放
     */
    private void doAuthenticationByVideoId(final String videoId) {
        Logger.i("MplayerVODView", "doAuthenticationByVideoId()");
        // Ads skip authentication and go straight to the play request.
        if (pParams.isAd) {
            Logger.i("MplayerVODView", "this is video Ad, start to play directly");
            addPlayRequestTask();
            return;
        }
        // Buffering checks stop and loading is hidden while authentication is pending.
        isStartToCheckBuffering = false;
        if (0 < (displayViews & 2)) {
            displayLoadingInfo(View.INVISIBLE);
            displayViews &= ~2;
        }
        // An empty video id skips authentication, as for ads.
        if (TextUtils.isEmpty(videoId)) {
            Logger.d("MplayerVODView", "videoId is empty, cancel this authentication task");
            addPlayRequestTask();
        } else if (!AppFuncCfg.enableNewVideoAuth()) {
            ServerApiManager.i().APIGetUserAuth(GlobalLogic.getInstance().getUserId(), videoId, "0",
                    new SccmsApiGetUserAuthTask.ISccmsApiGetUserAuthTaskListener() {
                        @Override
                        public void onSuccess(ServerApiTaskInfo taskInfo, UserAuth result) {
                            doUserLoginLogic(videoId, result);
                        }

                        @Override
                        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                            Logger.i("MplayerVODView", "authentication onError()");
                            // A request error is handled as an authentication failure with code
                            // "1002005".
                            doAuthFailedLogic("1002005");
                        }
                    });
        } else {
            ServerApiManager.i().APIGetUserAuthV2(new GetUserAuthV2Params(videoId, "0"),
                    new SccmsApiGetUserAuthV2TaskListener());
        }
    }

    public void showTokenDialog(int authCode) {
        TokenDialog dialog = new TokenDialog(context, authCode);
        dialog.show();
    }

    private void processTokenStatus(int result, String status) {
        // Nothing is shown for an empty status or a logged-out user. "kicked" always shows 20001,
        // and "expired" shows 20000 only when result is non-zero.
        if (TextUtils.isEmpty(status) || !GlobalLogic.getInstance().isUserLogined()) {
            return;
        }
        if ("kicked".equals(status)) {
            showTokenDialog(20001);
        } else if ("expired".equals(status) && 0 != result) {
            showTokenDialog(20000);
        }
    }
}
