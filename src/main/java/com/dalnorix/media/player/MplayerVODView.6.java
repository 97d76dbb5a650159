package com.dalnorix.media.player;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalnorix.GetStreamInfoResult;
import com.dalnorix.OTTTV;
import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.epgapi.params.GetUserAuthV2Params;
import com.dalnorix.core.report.enums.BufferEnum;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.MplayerV2;
import com.dalnorix.hunan.service.ReservationService;
import com.dalnorix.hunan.service.SystemTimeManager;
import com.dalnorix.hunan.uilogic.ActivityAdapter;
import com.dalnorix.hunan.widget.CommDialog;
import com.dalnorix.hunan.widget.gridview.NewCustomGridView;
import com.dalnorix.server.api.manage.ServerApiManager;

public class MplayerVODView extends RelativeLayout {
    private static int NOTICE_TIME_LEN_OPGUID;//操作方式的提示时间
    private static int NOTICE_TIME_LEN_CONTINUOSPLAY;//连续播放的提示时间
    private static int NO_OPERATION_WATERLINE_QUITVIEW;//退出界面显示等待时间
    private static int NO_OPERATION_WATERLINE;//描述界面，剧集选择界面显示等待时间

    private MplayerDataCollector mdc;
    private MediaPlayerCore mpCore = null;
    private PlayerIntentParams pParams = null;
    private int displayViews = 0;
    private boolean ottStreamHasSpeed = false;
    private int timerCount = 0;
    private int nextEpisodeIndex = 0;//index of next episode to play
    private int posNoMovingTimes = 0;
    private int playStatusFlag = 0;//2 while paused

    //used for notice information，提示信息
    private boolean isNeedToNotifyOpGuid = false;
    private int notifyOpGuidTimer = 0;
    private boolean isNeedToNotifyNetwork = false;
    private int notifyNetworkTimer = 0;
    private boolean isNeedToNotifyContinuosPlay = false;//提示连续播放信息
    private boolean isContinuosPlayNotifyDisplay = false;//连续播放提示是否已经展现
    private boolean isSkipContinuosPlayNotify = false;//跳过展现连续播放提示
    private int notifyContinuosPlayTimer = 0;
    private boolean isNeedToNotifySeriesPlay = false;//连续剧多集时，播放下一集时的提示
    private boolean isSeriesPlayNotifyDisplay = false;//连续剧多集时，播放下一集时已经展现
    private int beginToNotifySeriesPlayPos = 0;//开始提示下一集播放的时间点
    private int endToNotifySeriesPlayPos = 0;//结束下一集播放提示的时间点

    private boolean isNeedToShowRecommendFilms = false;//推荐影片
    private boolean isUserCanceledRecommendFilms = false;//是否已经取消影片的推荐展现

    //used for no operation waiting time，无操作计时
    private int noOperationTimer = 0;
    private int noOperationTimerForQuitView = 0;
    private int noOperationTimerForControlPannel = 0;//进度条部分显示时间

    //used for media info status
    private int duration = 0;
    private int lastPlayPos = 0;
    private int currentPlayPos = 0;
    private boolean isPlayerComplete = false;
    private boolean isPlayerSucceed = false;
    private boolean isEventStopPlayer = false;//先于isPlayerComplete 是否已点击停止播放
    private boolean isStartToCheckBuffering = false;
    private int videoContentTail = -1;//片尾开始位置
    private boolean isPlayOnVideoTail = false;//是否当前正在播放片尾
    private boolean isEnterJumpTail = false;//是否已经进入片尾跳转
    private boolean isBuffering = false;

    private boolean isEnableJumpHeadAndTail = false;//是否启用跳过片头片尾

    private MplayerV2.IMplayerV2Listener lsnr = null;
    private int ottStreamIndex;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    processGetStreamInfo(msg);
                    break;
                default:
                    break;
            }
        }
    };

    private CommDialog mDialog;
    //more view
    private MplayerQuitView quitView;
    private MplayerNoticeView notice;
    private MplayerTitleView title;
    private MplayerSeekBar seekbar;

    private NewCustomGridView gvEpisode;//剧集导航的Grid看集
    private boolean changeQualityAction = false;
    private boolean operationTipHasShown = false;

    //显示退出界面，并隐藏正在展现的提示
    private void showQuitDialog() {
        Logger.i("MplayerVODView", "showQuitDialog()");
        // A notice hidden here has its display flags cleared. checkDisplayNotice then re-shows the
        // series notice on a later tick if that notice is still pending.
        if ((displayViews & 0x800) > 0) {
            displayViews &= ~0x800;
            notice.setVisibility(View.INVISIBLE);
            if (isContinuosPlayNotifyDisplay) {
                isContinuosPlayNotifyDisplay = false;
            }
            if (isSeriesPlayNotifyDisplay) {
                isSeriesPlayNotifyDisplay = false;
            }
        }
        quitView.setVisibility(View.VISIBLE);
        quitView.invalidate();
    }

    private void processGetStreamInfo(Message msg) {
        // Results are dropped unless the bit cleared together with the loading info is set, so
        // speed text only updates while that view is up.
        if ((displayViews & 2) == 0) {
            return;
        }

        Logger.i("MplayerVODView", "OTTclient: processGetStreamInfo() msg:" + msg);
        GetStreamInfoResult result = (GetStreamInfoResult) msg.obj;
        // A result counts only if it is for the current ottStreamIndex. stopToPlay sets that index
        // to 0, so replies arriving after a stop fail this check and are discarded.
        if (result == null || result.httpcode != 200 || result.result.ret != 0
            || result.stream == null || result.stream.index != ottStreamIndex || result.stream.is_proxy_tunnel != 0) {
            Logger.i("MplayerVODView", "processGetStreamInfo() para is invalid");
            return;
        }

        Logger.i("MplayerVODView", "OTTclient: processGetStreamInfo() result:" + result.toString());
        if (result.stream.flow_r_kbps > 0) {
            ottStreamHasSpeed = true;
        }
        if (DeviceInfo.isFactoryCH() && ottStreamHasSpeed && result.stream.flow_r_kbps <= 8) {
            result.stream.flow_r_kbps = 8;
        }
        // Speed is shown in KB/s by integer division, so 4000 kbps shows "500KB/S" and anything
        // under 8 kbps would show "0KB/S". This is why factory CH builds raise a reported nonzero
        // rate to at least 8, which shows "1KB/S".
        Logger.i("MplayerVODView", "getStreamInfo speed:" + result.stream.flow_r_kbps / 8 + "KB/S,ottStreamHasSpeed=" + ottStreamHasSpeed);
        String key = result.stream.flow_r_kbps / 8 + "KB/S";
        lsnr.onSpeedTextDisplay(View.VISIBLE, key);
        // The flag is cleared after every display, so each result must carry its own nonzero rate
        // before the factory CH floor applies.
        ottStreamHasSpeed = false;
    }

    //定时器
    public void playerTimerSlowTask(Message msg) {
        if (mpCore == null) {
            Logger.i("MplayerVODView", "playerTimerSlowTask() mpCore is null");
            return;
        }
        if (isPlayerComplete) {
            Logger.i("MplayerVODView", "playerTimerSlowTask() isPlayerComplete is true");
            return;
        }
        timerCount++;
        currentPlayPos = mpCore.getCurrentPosition();

        // The order matters. calculateEndNotify sets the flags that checkDisplayNotice and
        // checkJumpTail read later in the same tick, and all three use currentPlayPos as read just
        // above.
        calculateEndNotify();
        checkInBufferState();
        checkDisplayNotice();
        checkDisplayRecommendView();
        checkNoOperationForFJYD();
        checkJumpTail();//片尾单集
        refreshCurrentTime();//更新时间
    }

    //单集相关的结束判断
    private void calculateEndNotify() {
        // Positions are in milliseconds (remainTime divides by 1000). When
        // beginToNotifySeriesPlayPos is 0 or less, no end-of-episode notice is ever started.
        if (beginToNotifySeriesPlayPos <= 0) {
            return;
        }

        if (nextEpisodeIndex <= 0) {
            // With no next episode, recommended films are requested only in the 2000 ms after
            // begin, and never after the user has cancelled them.
            if (currentPlayPos >= beginToNotifySeriesPlayPos && currentPlayPos < beginToNotifySeriesPlayPos + 2000) {
                if (!isUserCanceledRecommendFilms) {
                    isNeedToShowRecommendFilms = true;
                }
            }
        } else {
            // Example: with begin at 1,200,000 the notice window is [1,200,000, 1,209,000). A
            // second window covers the last 9000 ms before duration. Outside both windows the
            // notice flag is cleared, so seeking away cancels it.
            if (currentPlayPos >= beginToNotifySeriesPlayPos && currentPlayPos < beginToNotifySeriesPlayPos + 9000) {
                if (!isNeedToNotifySeriesPlay) {
                    isNeedToNotifySeriesPlay = true;
                    endToNotifySeriesPlayPos = beginToNotifySeriesPlayPos + 9000;
                }
            } else if (currentPlayPos >= duration - 9000 && currentPlayPos < duration) {
                if (!isNeedToNotifySeriesPlay) {
                    isNeedToNotifySeriesPlay = true;
                    endToNotifySeriesPlayPos = duration;
                }
            } else {
                if (isNeedToNotifySeriesPlay) {
                    isNeedToNotifySeriesPlay = false;
                    endToNotifySeriesPlayPos = 0;
                }
            }
        }

        if (videoContentTail > 0) {
            // The tail counts as reached only within the 2000 ms after videoContentTail. Leaving
            // that window also clears isEnterJumpTail, so seeking back to the tail triggers the
            // jump again.
            if (currentPlayPos >= (videoContentTail) && currentPlayPos < (videoContentTail) + 2000) {
                if (!isPlayOnVideoTail) {
                    isPlayOnVideoTail = true;
                }
            } else {
                if (isPlayOnVideoTail) {
                    isPlayOnVideoTail = false;
                }
                if (isEnterJumpTail) {
                    isEnterJumpTail = false;
                }
            }
        }
    }

    private void checkReservationNotice() {
        // Runs every 20th slow tick. The reservation dialog is requested only while bit 0x20 is
        // clear, and setting it prevents repeats.
        if (timerCount % 20 == 0) {
            long curTime = SystemTimeManager.getCurrentServerTime();
            if (ReservationService.getinstance().checkReservationCount(curTime) > 0) {
                if ((displayViews & 0x20) <= 0) {
                    displayViews |= 0x20;
                    lsnr.onReservationDialogDisplay(View.VISIBLE, curTime);
                }
            }
        }
    }

    //片尾跳转和播放
    private void checkJumpTail() {
        if (!isEnableJumpHeadAndTail || isEventStopPlayer) {
            return;
        }
        if (isPlayOnVideoTail && !isEnterJumpTail) {
            isEnterJumpTail = true;
            onPlayToVideoTail();
        }
    }

    private void checkNoOperationForFJYD() {
        //无操作处理
        if ((displayViews & 0x40) > 0
            || (displayViews & 8) > 0
            || (displayViews & 4) > 0) {
            // One shared timer runs while the menu, the episode grid or the control panel is
            // visible. It is not reset in this method.
            noOperationTimer++;
        }

        if ((displayViews & 0x100) > 0) {
            noOperationTimerForQuitView++;
            if (noOperationTimerForQuitView >= NO_OPERATION_WATERLINE_QUITVIEW) {
                quitView.setVisibility(View.INVISIBLE);
                displayViews &= ~0x100;
            }
        }

        if ((displayViews & 4) > 0) {
            noOperationTimerForControlPannel++;
        }
        if (noOperationTimer >= NO_OPERATION_WATERLINE) {
            if ((displayViews & 0x40) > 0) {
                setMenuViewVisibility(View.INVISIBLE);
                displayViews &= ~0x40;
            }
            if ((displayViews & 8) > 0) {
                setEpisodeVisibility(View.INVISIBLE);
                displayViews &= ~8;
            }
        }
        if (noOperationTimerForControlPannel >= NO_OPERATION_WATERLINE) {
            if ((displayViews & 4) > 0) {
                // The control panel is never hidden while loading info is shown or playback is
                // paused. Instead its timer restarts and the check repeats after another full
                // NO_OPERATION_WATERLINE ticks.
                if ((displayViews & 2) > 0 || 2 == playStatusFlag) {
                    noOperationTimerForControlPannel = 0;
                } else {
                    seekbar.hide();
                    title.hide();
                    displayViews &= ~4;
                }
            }
        }
    }

    private void checkNoOperation() {
        // FJYD, JianPuZhai and HLZH_SC devices also auto-hide the menu and episode grid. Other
        // devices only auto-hide the quit view and the control panel.
        if (!DeviceInfo.isFJYD() && !DeviceInfo.isJianPuZhai() && !DeviceInfo.isHLZH_SC()) {
            //无操作处理
            if ((displayViews & 0x100) > 0) {
                noOperationTimerForQuitView++;
                if (noOperationTimerForQuitView >= NO_OPERATION_WATERLINE_QUITVIEW) {
                    quitView.setVisibility(View.INVISIBLE);
                    displayViews &= ~0x100;
                }
            }

            if ((displayViews & 4) > 0) {
                noOperationTimerForControlPannel++;
            }

            if (noOperationTimerForControlPannel >= NO_OPERATION_WATERLINE) {
                if ((displayViews & 4) > 0) {
                    if ((displayViews & 2) > 0 || 2 == playStatusFlag) {
                        noOperationTimerForControlPannel = 0;
                    } else {
                        seekbar.hide();
                        title.hide();
                        displayViews &= ~4;
                    }
                }
            }
        } else {
            checkNoOperationForFJYD();
        }
    }

    private void stopToPlay() {
        Logger.i("MplayerVODView", "stopToPlay()");
        isStartToCheckBuffering = false;
        mpCore.stop();
        if (ottStreamIndex > 0) {
            Logger.i("MplayerVODView", "stopToPlay ottStreamIndex:" + ottStreamIndex);
            GeneralUtils.stopStream(ottStreamIndex);
            // Zeroing the index stops checkInBufferState from polling this stream and makes
            // processGetStreamInfo ignore its late results.
            ottStreamIndex = 0;
            ottStreamHasSpeed = false;
        }
        cancelTasks();
    }

    private void onPlayToVideoTail() {
        Logger.i("MplayerVODView", "onPlayToVideoTail()");
        if (hasNextEpisodeIndexToPlay()) {
            // Both flags are set before stopping, so later slow ticks return at once and
            // checkJumpTail cannot fire a second time while the next episode loads.
            isEventStopPlayer = true;
            isPlayerComplete = true;
            isEnterJumpTail = false;//还原开关
            isPlayOnVideoTail = false;//还原开关
            onEventStopPlayer();
            displayLoadingInfo(View.VISIBLE);
            seekbar.reset();
            // played_time is reset before the new request, so the next episode starts from the
            // beginning.
            pParams.played_time = 0;//从片头开始
            // Precondition: nextEpisodeIndex must be a valid index into nns_mediaIndexList here.
            pParams.nns_index = pParams.nns_mediaIndexList.get(nextEpisodeIndex).index;
            pParams.subfix_title = pParams.nns_mediaIndexList.get(nextEpisodeIndex).name;
            pParams.isCalledFromAuto = true;
            Logger.i("MplayerVODView", "jpz====>>自动连播onPlayToVideoTail() new pParams.nns_index:" + pParams.nns_index + ", new subfix_title:" + pParams.subfix_title);
            //选播下一集
            gvEpisode.setSelectedItem(gvEpisode.getSelectedItemPosition() + 1);
            if(AppFuncCfg.enableNewVideoAuth()){
                ServerApiManager.i().APIGetUserAuthV2(new GetUserAuthV2Params(pParams.nns_videoInfo.videoId, "0"), new SccmsApiGetUserAuthV2TaskListener());
            }else{
                addPlayRequestTask();
            }
        } else {
            //停留在片尾，即暂停状态
            mpCore.pause();
            // With no next episode, playback stays paused at the tail. Setting playStatusFlag to 2
            // also keeps the control panel from auto-hiding.
            playStatusFlag = 2;
            seekbar.updatePlayStatus(playStatusFlag);
            mdc.onPlayerPause(currentPlayPos);
        }
    }

    private void refreshCurrentTime() {
        title.setCurrentTime();
    }

    private boolean checkErrorNoticeViewCanDisplay() {
        // 0x230 is 0x200 | 0x20 | 0x10, where 0x20 is the reservation dialog bit and 0x10 the
        // error notice bit. If any of these is set, or mDialog is showing, no error notice is
        // shown.
        int checkViews = 0x230;
        return !(((mDialog != null && mDialog.isShowing()) || (displayViews & checkViews) > 0));
    }

    private void hideCenterViews() {
        if ((displayViews & 0x40) > 0) {
            setMenuViewVisibility(View.INVISIBLE);
            displayViews &= ~0x40;
        }
        if ((displayViews & 0x100) > 0) {
            displayViews &= ~0x100;
            quitView.setVisibility(View.GONE);
        }
        if ((displayViews & 8) > 0) {
            setEpisodeVisibility(View.INVISIBLE);
            displayViews &= ~8;
        }
        if ((displayViews & 2) > 0) {
            displayLoadingInfo(View.INVISIBLE);
            displayViews &= ~2;
        }
        if ((displayViews & 0x400) > 0) {
            lsnr.onWebDialogDisplay(View.INVISIBLE, null);
            displayViews &= ~0x400;
        }
    }

    private void checkInBufferState() {
        if (!isStartToCheckBuffering) {
            return;
        }

        if (currentPlayPos == lastPlayPos) {
            if (2 != playStatusFlag) {
                posNoMovingTimes++;
            } else {
                posNoMovingTimes = 0;
            }
            // Ticks with an unchanged position are counted. Ticks 1-2 are tolerated, ticks 3-120
            // count as buffering, and from tick 121 playback stops with error 1003007. A pause
            // zeroes the count, so a paused video never turns into buffering.
            if (posNoMovingTimes >= 3 && posNoMovingTimes <= 120) {
                if (!isBuffering) {
                    isBuffering = true;
                    mdc.onPlayerBufferBegin(BufferEnum.BUFFER_COMMON, lastPlayPos);
                }
                displayLoadingInfo(View.VISIBLE);
                Logger.i("MplayerVODView", "OTTclient: ottStreamIndex:" + ottStreamIndex);
                // Stream info is polled on every buffering tick. The reply comes back through
                // mHandler as message 100.
                if (ottStreamIndex > 0) {
                    OTTTV.getStreamInfo(mHandler, 100, ottStreamIndex);
                }
                if (timerCount % 10 == 0) {
                    Logger.i("MplayerVODView", "playerTimerSlowTask() video play is buffering");
                }
            } else if (posNoMovingTimes > 120) {
                //缓冲时间过长停止
                isStartToCheckBuffering = false;
                mdc.onError("1003007");
                isBuffering = false;
                mdc.onPlayerBufferEnd(lastPlayPos);
                onEventStopPlayer();
                mpCore.stop();
                displayLoadingInfo(View.INVISIBLE);
                if (checkErrorNoticeViewCanDisplay()) {
                    hideCenterViews();
                    lsnr.onErrorNoticeViewDisplay(View.VISIBLE, "1003007", "", true);
                    // 0x10 is set only when the error notice was actually shown, so
                    // checkErrorNoticeViewCanDisplay then blocks any second error notice.
                    displayViews |= 0x10;
                }
            }
        } else {
            if (isBuffering) {
                isBuffering = false;
                mdc.onPlayerBufferEnd(lastPlayPos);
            }
            displayLoadingInfo(View.INVISIBLE);
            isPlayerSucceed = true;
            lastPlayPos = currentPlayPos;
            posNoMovingTimes = 0;
            seekbar.refreshProgressByPlay(currentPlayPos);
        }
    }

    private void checkDisplayNotice() {
        String playNotice;

        if (pParams.isAd) {
            return;
        }

        if (isNeedToNotifyNetwork && DeviceInfo.isFactoryCH()) {
            playNotice = "您观看的是高清内容，为确保观看流畅，请使用4M或以上的网络宽带";
            if (notifyNetworkTimer == 0) {
                notice.setAlarmTime(0, false);//remove passed alarm
            }
            notifyNetworkTimer++;
            Logger.i("MplayerVODView", "checkDisplayNotice() notifyNetworkTimer:" + notifyNetworkTimer);
            // The network notice has the highest priority. For its first 6 ticks this method
            // returns early, which holds back every other notice.
            if (notifyNetworkTimer <= 6) {
                notice.setPlayNotice(playNotice);
                // While the quit view bit 0x100 is set, the notice text is updated but the notice
                // is not made visible and 0x800 stays clear.
                if ((displayViews & 0x100) == 0) {
                    hideQuitView();
                    notice.setVisibility(View.VISIBLE);//注意：通知必须展现
                    displayViews |= 0x800;
                }
                return;
            } else {
                displayViews &= ~0x800;
                notice.setVisibility(View.INVISIBLE);//显示后，通过更新文本消失
                notice.setPlayNotice("");
                isNeedToNotifyNetwork = false;
            }
        }

        if (isNeedToNotifyContinuosPlay) {
            playNotice = ActivityAdapter.STR_MPLAYER_AUTO_CONTINUOS_PLAY + pParams.nns_videoInfo.name + "  " + pParams.subfix_title + ActivityAdapter.STR_MPLAYER_PLAY_FROM_HEAD;
            if (DeviceInfo.isJianPuZhai()) {
                String name = checkTitleLength(pParams.nns_videoInfo.name + "  " + pParams.subfix_title);
                playNotice = ActivityAdapter.STR_MPLAYER_AUTO_CONTINUOS_PLAY + name + ActivityAdapter.STR_MPLAYER_PLAY_FROM_HEAD;
            }
            if (changeQualityAction) {
                // A quality change pushes the timer past the limit. The ++ below then gives
                // NOTICE_TIME_LEN_CONTINUOSPLAY + 2, so the notice ends on this same tick and
                // playVideoStartFromRecord runs at once.
                notifyContinuosPlayTimer = NOTICE_TIME_LEN_CONTINUOSPLAY + 1;
            }
            // A timer of 0 marks the first tick of this notice, so any countdown left by an
            // earlier notice is cleared before the new text is shown.
            if (notifyContinuosPlayTimer == 0) {
                notice.setAlarmTime(0, false);//remove passed alarm
            }
            notifyContinuosPlayTimer++;
            Logger.i("MplayerVODView", "jpz===>>checkDisplayNotice() notifyContinuosPlayTimer:" + notifyContinuosPlayTimer);
            if (notifyContinuosPlayTimer <= NOTICE_TIME_LEN_CONTINUOSPLAY) {
                notice.setPlayNotice(playNotice);
                if ((displayViews & 0x100) == 0) {
                    hideQuitView();
                    notice.setVisibility(View.VISIBLE);//注意：通知必须展现
                    displayViews |= 0x800;
                    isContinuosPlayNotifyDisplay = true;
                }
            } else {
                displayViews &= ~0x800;
                notice.setVisibility(View.INVISIBLE);//显示后，通过更新文本消失
                notice.setPlayNotice("");
                isNeedToNotifyContinuosPlay = false;
                changeQualityAction = false;
                isNeedToNotifyOpGuid = true;
                //自动连播时从记录开始播
                playVideoStartFromRecord();
            }
        } else {
            if (isContinuosPlayNotifyDisplay) {
                isContinuosPlayNotifyDisplay = false;
                displayViews &= ~0x800;
                notice.setVisibility(View.INVISIBLE);//显示后，通过更新文本消失
                notice.setPlayNotice("");
                isNeedToNotifyOpGuid = true;
            }
            if (isSkipContinuosPlayNotify) {
                isSkipContinuosPlayNotify = false;
                isNeedToNotifyOpGuid = true;
            }

            if (isNeedToNotifyOpGuid) {
                if (DeviceInfo.isFJYD() || DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {
                    playNotice = ActivityAdapter.STR_MPLAYER_PLAY_VOD_OPERATION_TIP;
                    if (notifyOpGuidTimer == 0) {
                        notice.setAlarmTime(0, false);
                    }
                    notifyOpGuidTimer++;
                    Logger.i("MplayerVODView", "jpz====>>checkDisplayNotice() notifyOpGuidTimer:" + notifyOpGuidTimer);
                    if (notifyOpGuidTimer <= NOTICE_TIME_LEN_OPGUID) {
                        notice.setPlayNotice(playNotice);
                        if ((displayViews & 0x100) == 0) {
                            hideQuitView();
                            // The operation tip becomes visible at most once per view. Even so,
                            // for NOTICE_TIME_LEN_OPGUID ticks its text is set and the method
                            // returns, which holds back the series notice.
                            if (false == operationTipHasShown) {
                                operationTipHasShown = true;
                                notice.setVisibility(View.VISIBLE);//注意：通知必须展现
                                displayViews |= 0x800;
                            }
                        }
                        return;
                    } else {
                        displayViews &= ~0x800;
                        notice.setVisibility(View.INVISIBLE);//显示后，通过更新文本消失
                        notice.setPlayNotice("");
                        isNeedToNotifyOpGuid = false;
                    }
                }
            }

            if (isNeedToNotifySeriesPlay) {
                if (!isPlayerComplete) {//播放器未结束时（不应该结束），才需要判断
                    // Example: end 1,209,000 with current 1,203,500 gives 5 seconds. Values below
                    // 1, including a current position past the end, are shown as 1. Both windows
                    // are 9000 ms wide, so the countdown never exceeds 9.
                    int remainTime = (endToNotifySeriesPlayPos - currentPlayPos) / 1000;
                    Logger.i("MplayerVODView", "checkDisplayNotice() remainTime:" + remainTime);
                    if (remainTime < 1) {
                        remainTime = 1;
                    }
                    if (remainTime <= 9) {
                        playNotice = ActivityAdapter.STR_MPLAYER_PLAY_NEXT_EPI;
                        notice.setAlarmTime(remainTime, true);
                        notice.setPlayNotice(playNotice);
                        Logger.i("MplayerVODView", "checkDisplayNotice()  playNotice=" + playNotice + "isNeedToNotifySeriesPlay=" + isNeedToNotifySeriesPlay);
                    }

                    if (!isSeriesPlayNotifyDisplay) {
                        Logger.i("MplayerVODView", "checkDisplayNotice() set visible isSeriesPlayNotifyDisplay:" + isSeriesPlayNotifyDisplay);
                        if ((displayViews & 0x100) == 0) {
                            hideQuitView();
                            notice.setVisibility(View.VISIBLE);//注意：通知必须展现
                            displayViews |= 0x800;
                            isSeriesPlayNotifyDisplay = true;
                        }
                    }
                }
            } else {
                if (isSeriesPlayNotifyDisplay) {
                    Logger.i("MplayerVODView", "checkDisplayNotice() set invisible isSeriesPlayNotifyDisplay:" + isSeriesPlayNotifyDisplay);
                    displayViews &= ~0x800;
                    notice.setVisibility(View.INVISIBLE);
                    notice.setAlarmTime(0, false);
                    notice.setPlayNotice("");
                    isSeriesPlayNotifyDisplay = false;
                }
            }
        }
    }
}
