package com.dalnorix.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.report.enums.BufferEnum;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.Mplayer;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.widget.InstantTextTip;
import com.dalnorix.hunan.widget.LoadingTip;

/**
 * 播放器的各类事件回调，进度条显示消失处理，各种播放模式逻辑处理
 */
public class PlayerControl extends RelativeLayout {

    /**
     * This text is appended to the title as the VIP tip and later located with indexOf to strip it
     * again, so the same string must be in place for both steps.
     */
    public static String vipTipExtText = " VIP频道，如需观看请按\"OK\"键购买。";

    /**
     * The default seek step is 6000 ms. SeekStepTime starts from it.
     */
    private final long SEEK_STEP_DEFAULT_TIME = 6000;
    private long SeekStepTime = SEEK_STEP_DEFAULT_TIME;

    private Context mContext;
    private int taskInterval = 99;
    private final long LIVE_PROTECTED_TIME = 30 * 1000;

    boolean isTvInfomationShowAutoClear = false;
    long tvInfomationShowTime = 0;

    private BasePlayerWidget mShowingPlayerWidget = null;

    private final int LOADING_MODE_NULL = 0;
    private final int LOADING_MODE_PLAY_SATRT = 1;
    private int loadingMode = 0;
    private LoadingTip loadingTip = null;

    private String videoId = "";
    private InstantTextTip instantTip = null;
    private boolean isPlayerComplete = false;
    boolean hasTimeOutDialog = false;
    private boolean ottStreamHasSpeed = false;
    private boolean isInDragging = false; // 进度条拖动中

    private int currentMode = 2;
    private int targetMode = currentMode;
    private long playerLastPlayPos = 0;
    private long playerDuration = 0;
    private long tstvChangeTime = 0;

    private final int SEEK_MODE_NULL = 0;
    private final int SEEK_MODE_FARWORD = 1;
    private final int SEEK_MODE_REWIND = 2;
    private final int SEEK_MODE_UI_SEEK = 3;
    int seekMode = 0;

    private long seekOpBeginTime = 0;
    private long seekOpEndTime = 0;
    private long lastSeekTaskOpTime = 0;

    private boolean callStartAfterSeekComplete = false;
    private long pauseOpBeginTime = 0;
    private long pauseOpEndTime = 0;

    private final int CONTROL_UI_AUTO_TIME_OUT = 5000;

    boolean canHandleEvent = true;
    private boolean isInPrepare = false;
    private boolean isPlayerSuccesd = false;
    private boolean isEventInitPlayer = false;
    private boolean isEventStopPlayer = false;
    private boolean isEventOnlyFirstCreatePlayer = false;
    private boolean isTimeshiftPreviewing = true;

    int bufferMode = 0;
    BufferEnum bufferType = BufferEnum.BUFFER_COMMON;

    private long lastPlayerPosChangeTime;
    private int lastBufferPlayerPos;
    private long lastShowContrlUITime;
    private long lastPauseTime = 0, lastBufferTime = 0;

    private String previewVideoId = "";
    private int previewVideoIdx = -1;
    private float previewDuration = 0;
    private String previewTermURL = "";
    private boolean previewPending = false;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view, so
     * every case below runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1280: {
                    playerTimerTask(msg);
                    break;
                }
                case 1281: {
                    playerTimerSlowTask(msg);
                    break;
                }
                case 3: {
                    //做任务ID判定，满足立即做，否则砍掉
                    if (msg.arg2 == taskId_MSG_APPLY_PLAY_VIDEO_OK) {
                        playTaskDoReturn(msg);
                    } else {
                        Logger.e("SPlayer.Control", "drop useless ApplyPlayVideo");
                    }
                    break;
                }
                case 6: {
                    // A message without obj is ignored. Any other obj must be a
                    // PlayerIntentParams, or the cast throws.
                    if (msg.obj != null) {
                        Logger.i("SPlayer.Control", "Hander.MSG_DO_PLAY_TASK start ");
                        PlayerIntentParams pInfo = (PlayerIntentParams) msg.obj;
                        Logger.i("SPlayer.Control", "Hander.MSG_DO_PLAY_TASK start 验证PlayerIntentParams ="+pInfo.toString());
                        addPlayTask(pInfo);
                    }
                    break;
                }
                case 100: {
                    processGetStreamInfo(msg);
                    break;
                }
                case 200: {
                    processByVipCheckAuthInfo(msg);
                    break;
                }

                default:
                    break;
            }
        }
    };

    // 3D模式
    private boolean is3DOpen = false;

    private boolean isAutoContiunePlay;

    private View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (v.getId()) {
                case R.id.mc_bt_rew:
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        // A held key sends repeated ACTION_DOWN events, so doEnterRewind runs once
                        // per repeat and eventKeyDownTime moves each time.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            eventKeyDownTime = System.currentTimeMillis();
                            doEnterRewind();
                        }
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            eventKeyUpTime = System.currentTimeMillis();
                        }
                    }
                    break;
                case R.id.mc_bt_ffwd:
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            Logger.i("SPlayer.Control", "键盘按下 -- 快进");
                            eventKeyDownTime = System.currentTimeMillis();
                            doEnterForward();
                        }
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            Logger.i("SPlayer.Control", "键盘弹起 -- 快进");
                            eventKeyUpTime = System.currentTimeMillis();
                        }
                    }
                    break;
            }
            // Returning false lets the button keep its normal key handling after the times are
            // recorded.
            return false;
        }
    };

    private Button btFuncIndexorPlayBill;

    private Button btPlay;

    long eventKeyDownTime;
    long eventKeyUpTime;
    private boolean isControlUIVisable = true;
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.mc_index_bt:
                    if (hasFocus) {
                        btFuncIndexorPlayBill.setBackgroundResource(R.drawable.media_control_bt_select);
                    } else {
                        btFuncIndexorPlayBill.setBackgroundResource(R.drawable.media_control_bt_bg);
                    }
                    break;
            }
        }

    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.i("SPlayer.Control", "onClick id:" + v.getId());
            // Every click counts as user input before the button's own action runs.
            lastUserInputTime = System.currentTimeMillis();
            switch (v.getId()) {
                case R.id.mc_bt_play:
                    if (canHandleEvent) {
                        togglePlayPause();
                    }
                    break;
                case R.id.mc_index_bt:
                    // This assumes mShowingPlayerWidget is already set. The same button opens the
                    // list when it is hidden and closes it when it is shown.
                    if (mShowingPlayerWidget.getVisibility() != View.VISIBLE) {
                        //播放选集按钮被点击 开启选集UI
                        mShowingPlayerWidget.setVisibility(View.VISIBLE);
                        mShowingPlayerWidget.requestFocus();
                        btFuncIndexorPlayBill.setBackgroundResource(R.drawable.media_control_bt_click);
                    } else {
                        //播放选集按钮被点击 关闭选集UI
                        mShowingPlayerWidget.setVisibility(View.GONE);
                        btFuncIndexorPlayBill.setBackgroundResource(R.drawable.media_control_bt_select);
                    }
                    break;
            }
        }
    };

    /*
     * 播放任务ID，用于丢弃过期的播放任务回调
     */
    int taskId_MSG_APPLY_PLAY_VIDEO_OK = 0;

    public PlayerControl(Context context) {
        super(context);
        mContext = context;
        // Views are created before the timer starts, so the first timer message finds them in
        // place.
        initViews();

        lastUserInputTime = System.currentTimeMillis();
        startPlayerTimer();
        Logger.i("SPlayer.Control", "MplayerControl Timer启动ok");
    }

    float lastX = 0, lastY = 0;
    int lastPlayPointCheckPoint = -1;
    long lastPlayPointCheckTime = 0;

    private boolean normalFinish = false;

    private int currentBuyVipState = 0;
    private Runnable currentBuyVipRunnable = null;

    private BasePlayerWidget.PlayTaskListener mPlayTaskListener = new BasePlayerWidget.PlayTaskListener() {
        @Override
        public void showInfoDialog(int mode, Runnable playNextRunnable) {
            // Mode 6 reports error 1002007 with a dialog and marks hasTimeOutDialog. Modes 4 and 5
            // only start and stop the loading tip.
            if (6 == mode) {
                ApplicationException applicationException = new ApplicationException(mContext, "1002007");
                applicationException.setDialogType(1);
                applicationException.setReport(true);
                applicationException.setShowDialog(true);
                applicationException.start();
                hasTimeOutDialog = true;

            } else if (1 == mode) {
                showBuyVipDialog(playNextRunnable);
            } else if (4 == mode) {
                startLoading();
            } else if (5 == mode) {
                stopLoading();
            } else if (2 == mode) {
                currentBuyVipState = mode;
                String curTitle = (String) titleTv.getText();
                // The indexOf guard keeps repeated mode-2 calls from appending the VIP tip twice.
                if (curTitle.indexOf(vipTipExtText) < 0) {
                    titleTv.setText(curTitle + vipTipExtText);
                    showControlUI();
                }
                // The runnable is kept so a later purchase can continue playback. Mode 3 clears
                // it.
                currentBuyVipRunnable = playNextRunnable;
            } else if (3 == mode) {
                currentBuyVipState = mode;

                String curTitle = (String) titleTv.getText();
                int pos = curTitle.indexOf(vipTipExtText);
                // The tip is cut only when some title text comes before it (pos > 0). Everything
                // from the tip onward is removed.
                if (pos > 0) {
                    curTitle = curTitle.substring(0, pos);
                    titleTv.setText(curTitle);
                }
                currentBuyVipRunnable = null;
            }
        }

        @Override
        public void stop() {
            // The chained assignment gives both timestamps the same value.
            lastShowContrlUITime = lastUserInputTime = System.currentTimeMillis();
            // 停止播放最大申请ID只能归零
            taskId_MSG_APPLY_PLAY_VIDEO_OK = 0;
            if (currentMode == 6) {
                checkDoStopPlayer();
                stopLoading();

            }
        }

        @Override
        public void playFullscreen() {
            lastShowContrlUITime = lastUserInputTime = System.currentTimeMillis();


            // This acts only in mode 6 while the timeshift view is previewing. In every other
            // state the call has no effect.
            if (currentMode == 6 && isTimeshiftPreviewing) {
                if (AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_FULLSCRENN_CHANNEL_NUMBER) {
                    MediaTimeshiftView timeView = (MediaTimeshiftView) timeshiftView;
                    showChannelNo(timeView.getCurrentChannelNo());
                }

                initTimeshiftViewFullscreen();

                hideControlUI();
                timeshiftView.setVisibility(View.GONE);
                timeshiftView.clearFocus();

            }
        }

        // Positive numbers are zero-padded to three digits (7 -> "007", 42 -> "042"). Longer
        // numbers are shown unchanged (1234). Zero or negative shows nothing. The tip hides after
        // 2000 ms.
        private void showChannelNo(int channelNO) {
            if (channelNO > 0) {
                String showText = String.valueOf(channelNO);
                if (showText.length() == 1) {
                    showText = "00" + showText;
                } else if (showText.length() == 2) {
                    showText = "0" + showText;
                }
                getInstantTip().showText(showText);
                getInstantTip().delayHide(2000);
            }
        }

        @Override
        public void playTask(View src, PlayerIntentParams playerIntentParams) {
            lastShowContrlUITime = lastUserInputTime = System.currentTimeMillis();

            Logger.i("SPlayer.Control", "PlayerControl.PlayTaskListener 切换内容回调 params：" + playerIntentParams.toString());
            // A content switch from a widget ends automatic continuation.
            isAutoContiunePlay = false;

            // In mode 6 the source widget stays visible. In other modes the picker is hidden
            // before the new task starts.
            if (currentMode != 6) {
                src.setVisibility(View.GONE);
            }

            if (currentMode == 6) {
                // In mode 6 the source must be a MediaTimeshiftView, or the cast throws. The
                // padding matches showChannelNo.
                MediaTimeshiftView timeView = (MediaTimeshiftView) src;
                int channelNO = timeView.getCurrentChannelNo();
                if (channelNO > 0) {
                    String showText = String.valueOf(channelNO);
                    if (showText.length() == 1) {
                        showText = "00" + showText;
                    } else if (showText.length() == 2) {
                        showText = "0" + showText;
                    }
                    getInstantTip().showText(showText);
                    getInstantTip().delayHide(2000);
                }

            }

            addPlayTask(playerIntentParams);

            // 在未显示播放列表时展示控制栏
            if (AppFuncCfg.isMgVersion2) {
                // The control bar appears only outside timeshift preview and only while no list
                // widget is visible.
                if ((currentMode != 6 || !isTimeshiftPreviewing) && (mShowingPlayerWidget ==null || mShowingPlayerWidget.getVisibility() != View.VISIBLE)) {
                    showControlUI();
                    btPlay.requestFocus();
                }
            }

        }

        @Override
        public void setChannelInfo(String currentChannel, String firstChannel, String lastChannel) {
            if (currentMode == 6) {
                MediaTimeshiftView timeView = (MediaTimeshiftView) timeshiftView;
                final int channelNO = timeView.getCurrentChannelNo();
                if (channelNO > 0) {
                    // Same three-digit padding as showChannelNo.
                    String showText = String.valueOf(channelNO);
                    if (showText.length() == 1) {
                        showText = "00" + showText;
                    } else if (showText.length() == 2) {
                        showText = "0" + showText;
                    }
                    getInstantTip().showText(showText);
                    getInstantTip().delayHide(2000);
                }
                if (!TextUtils.isEmpty(currentChannel)) {
                    titleTv.setText("正在播放：" + currentChannel + "  ");
                }

            }

            if (DeviceInfo.isHMD()) {
                // Both neighbours, one of them, or an empty string. The empty string clears text
                // left from the previous channel.
                String extInfoStr = "";
                if (!TextUtils.isEmpty(firstChannel) && !TextUtils.isEmpty(lastChannel)) {
                    extInfoStr = "上一频道：" + firstChannel + "  下一频道：" + lastChannel;
                } else if (!TextUtils.isEmpty(firstChannel)) {
                    extInfoStr = "上一频道：" + firstChannel;
                } else if (!TextUtils.isEmpty(lastChannel)) {
                    extInfoStr = "下一频道：" + lastChannel;
                }
                titleTvExtInfo.setText(extInfoStr);
            }
        }

        @Override
        public void notifyManualSwitchChannel() {
            if (currentMode == 6 && !isTimeshiftPreviewing) {
                timeshiftView.setVisibility(View.GONE);
                timeshiftView.clearFocus();
            }
        }
    };

    int screenMode = 0;

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        int seekProgress = 0;

        public void onStopTrackingTouch(SeekBar bar) {
            isInDragging = false;
            lastUserInputTime = System.currentTimeMillis();
            showControlUI();
        }

        public void onStartTrackingTouch(SeekBar bar) {
            // isInDragging stays true from the start of a drag until onStopTrackingTouch.
            isInDragging = true;
        }

        public void onProgressChanged(SeekBar bar, int progress,
                                      boolean fromuser) {
            // Only user-made changes are recorded. Programmatic progress updates leave
            // seekProgress alone.
            if (fromuser) {
                seekProgress = progress;
            }
        }
    };

    private boolean atFilmLast = false;

    private MediaPlayerAdapter.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayerAdapter.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(
                MediaPlayerAdapter mediaPlayer, int w, int h) {
            updateVideoScaler();
        }
    };

    // 播放器准备完成时的回调
    private MediaPlayerAdapter.OnPreparedListener mPreparedListener = new MediaPlayerAdapter.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayerAdapter mp) {
            Logger.i("SPlayer.Control", "onPrepared");
            // The prepare flag is cleared before the early returns, so it is reset even when this
            // callback does nothing else.
            isInPrepare = false;

            if (playerInfo == null || playerInfo.nns_videoInfo == null) {
                Logger.e("SPlayer.Control", "MediaPlayerAdapter.OnPreparedListener playerIntentParams空指针！");
                return;
            }
            if (isEventStopPlayer) {
                Logger.e("SPlayer.Control", "MediaPlayerAdapter.OnPreparedListener 播放器已经停止！");
                return;
            }
            playerDuration = controll.getDuration();
            // A negative duration is stored as 0.
            if (playerDuration < 0) {
                playerDuration = 0;
            }

            targetMode = guessPlayerModeAfterPrepared();

            Logger.i("SPlayer.Control", "Prepared 准备完成 ！ targetMode: " + targetMode + "  currentMode:" + currentMode);

            // On BDYB the loading tip is kept until the seek decision below. If a resume seek is
            // pending, it stays until playback starts.
            if (DeviceInfo.isBDYB()) {

            } else if (bufferMode != 2) {//如果是缓冲状态不隐藏UI
                Logger.i("SPlayer.Control", "重新计算UI bufferMode" + bufferMode);
                stopLoading();
            }
            RefreshUIByPlayMode();
            // A nonzero counter means this prepare follows an error retry. The counter is reset,
            // and playback resumes at playerLastPlayPos once the seek completes.
            if (currentMode != 6 && autoRetryCounter != 0) {
                // 出错重试后回到之前的播放位置
                autoRetryCounter = 0;
                controll.seekTo((int) playerLastPlayPos, true);
                callStartAfterSeekComplete = true;
                Logger.i("SPlayer.Control", "AutoRetry Seek pos:" + playerInfo.played_time);
            }

            // played_time is in seconds and the duration in ms. Playback resumes only when it is
            // at least 10 s in and more than 10 s before the end. For a 3600000 ms duration, 120
            // seeks to 120000 ms, while 3595 (3595 + 10 >= 3600) starts from the beginning. If the
            // retry seek above also ran, this later seek is issued last and overwrites
            // playerLastPlayPos.
            if (playerInfo.played_time >= 10 && (playerInfo.played_time + 10 < controll.getDuration() / 1000)) {
                controll.seekTo(0, false);
                controll.seekTo((int) playerInfo.played_time * 1000, true);
                // start is deferred to onSeekComplete. Starting here would play from the old
                // position before the seek lands.
                callStartAfterSeekComplete = true;
                playerLastPlayPos = playerInfo.played_time * 1000L;
                Logger.i("SPlayer.Control", "AutoSeek pos:" + playerInfo.played_time);
            } else {
                controll.start();
                checkStart3DMode();
            }
            if (DeviceInfo.isBDYB() && !callStartAfterSeekComplete && bufferMode != 2) {//如果是缓冲状态不隐藏UI
                Logger.i("SPlayer.Control", "重新计算UI bufferMode" + bufferMode);
                stopLoading();
            }
            // In mode 6 focus is changed only when not previewing. Otherwise the play button takes
            // it.
            if (targetMode == 6) {
                if (!isTimeshiftPreviewing) {
                    if (mShowingPlayerWidget != null && isTimeshiftListVisible()) {
                        mShowingPlayerWidget.requestFocus();
                    } else if (isControlUIVisable) {
                        btPlay.requestFocus();
                    } else {
                        mShowingPlayerWidget.clearFocus();
                        btPlay.clearFocus();
                    }
                }
            } else {
                btPlay.requestFocus();
            }
            updatePlayButton();

            // In mode 6 the control bar is not shown automatically after prepare.
            if (targetMode != 6) {
                showControlUI();
            }
            playerTimerBaseData();

            Logger.i("SPlayer.Control", "onPrepared playerLastPlayPos:" + playerLastPlayPos);

            onEventFirstStartPlayer();

            if (AppFuncCfg.FUNCTION_OPEN_MEDIA_PLAY_MASK) {

                // On YSJ the background is cleared 200 ms later. Other devices clear it at once.
                if (DeviceInfo.isYSJ()) {
                    new Handler().postDelayed(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      Logger.i("SPlayer.Control", "OnPreparedListener 设置背景为透明，清除掉黑屏状态");
                                                      IVideoView.setBackgroundColor(Color.TRANSPARENT);
                                                  }
                                              }
                            , 200);
                } else {
                    IVideoView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    };

    private MediaPlayerAdapter.OnInfoListener mInfoListener = new MediaPlayerAdapter.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayerAdapter mp, int what, int extra) {
            Logger.i("SPlayer.Control", "MediaPlayerAdapter.OnInfoListener what:" + what + " ,extra:" + extra);

            switch (what) {
                case 701:
                    // 开始缓冲
                    Logger.i("SPlayer.Control", "MediaPlayerAdapter.OnInfoListener 发生一次卡顿");

                    // Only HMD, FJYD and JLLT devices, and only in modes 4, 5 and 6, track stalls.
                    // On other devices these events are just logged.
                    if (DeviceInfo.isHMD()) {
                        if (currentMode == 5 || currentMode == 4 || currentMode == 6) {
                            Logger.i("SPlayer.Control", "PlayerTimerBuffer Buffering...");
                            lastPlayerPosChangeTime = System.currentTimeMillis();
                            lastBufferPlayerPos = getPlayPos();
                            onEventBufferBeginPlayer(lastBufferPlayerPos);
                            // bufferMode 2 marks an active stall. onPrepared checks it so the
                            // loading tip is not hidden mid-stall.
                            bufferMode = 2;
                        }
                    } else if (DeviceInfo.isFJYD() || DeviceInfo.isJLLT()) {
                        if (currentMode == 5 || currentMode == 4 || currentMode == 6) {
                            Logger.i("SPlayer.Control", "PlayerTimerBuffer InBuffer");
                            lastPlayerPosChangeTime = System.currentTimeMillis();
                            lastBufferPlayerPos = getPlayPos();
                            onEventBufferBeginPlayer(lastBufferPlayerPos);

                            // 缓冲中显示加载提示
                            startLoading();
                            bufferMode = 2;
                        }
                    }
                    break;

                case 702:
                    // 缓冲结束
                    Logger.i("SPlayer.Control", "MediaPlayerAdapter.OnInfoListener 卡顿恢复");
                    if (DeviceInfo.isHMD()) {
                        if (currentMode == 5 || currentMode == 4 || currentMode == 6) {
                            // Recovering from a stall is taken as proof that playback works.
                            isPlayerSuccesd = true;
                            Logger.i("SPlayer.Control", "PlayerTimerBuffer Buffer Done");
                            stopLoading();

                            lastBufferPlayerPos = getPlayPos();
                            onEventBufferEndPlayer();
                            // After any stall ends, bufferMode is 1 and the buffer type returns to
                            // common.
                            bufferMode = 1;
                            bufferType = BufferEnum.BUFFER_COMMON;
                        }
                    } else if (DeviceInfo.isFJYD() || DeviceInfo.isJLLT()) {
                        if (currentMode == 5 || currentMode == 4 || currentMode == 6) {
                            isPlayerSuccesd = true;
                            stopLoading();

                            lastBufferPlayerPos = getPlayPos();
                            onEventBufferEndPlayer();
                            bufferMode = 1;
                            bufferType = BufferEnum.BUFFER_COMMON;
                        }
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * player error retry counter
     */
    private int autoRetryCounter = 0;
    private MediaPlayerAdapter.OnErrorListener mErrorListener = new MediaPlayerAdapter.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayerAdapter mp, int what, int extra) {
            Logger.i("SPlayer.Control", "MediaPlayerAdapter.OnErrorListener what:" + what + " ,extra:" + extra);

            // Errors after the player is stopped are swallowed without a report. Every branch
            // returns true.
            if (isEventStopPlayer) {
                Logger.e("SPlayer.Control", "MediaPlayerAdapter.OnErrorListener 播放器已经停止！");
                return true;
            }

            ApplicationException applicationException = new ApplicationException(mContext, "1003009");

            applicationException.setErrorExMessage("MediaPlayerAdapter.OnErrorListener what:" + what + ",extra:" + extra + ",地址:" + playUrl);
            applicationException.setDialogType(9);

            // In mode 6, which the logs call timeshift, every error re-seeks the current position
            // and reports without a dialog. The counter keeps growing there and has no upper
            // limit.
            if (currentMode == 6) {
                if (autoRetryCounter >= -1) {
                }
                autoRetryCounter++;
                Logger.w("SPlayer.Control", "player error(timeshift)!! retrying..." + autoRetryCounter);
                doSeekCurrentPosition();
                applicationException.setShowDialog(false);
                applicationException.start();
            } else {
                // Other modes retry up to 5 times. The 6th consecutive error, seen with the
                // counter at 5, resets the counter, shows error 1003009, stops the player, and
                // sends a second report, 1003012, without a dialog.
                if (autoRetryCounter >= 5) {
                    // 不再重试，弹框提示用户
                    autoRetryCounter = 0;
                    applicationException.setShowDialog(true);
                    applicationException.start();
                    checkDoStopPlayer();

                    hasTimeOutDialog = true;

                    applicationException = new ApplicationException(mContext, "1003012");

                    applicationException.setErrorExMessage("MediaPlayerAdapter.OnErrorListener what:" + what + ",extra:" + extra + ",地址:" + playUrl);
                    applicationException.setShowDialog(false);
                    applicationException.start();
                    Logger.i("SPlayer.Control", "连续重试失败的上报完成!");
                } else {
                    autoRetryCounter++;
                    Logger.w("SPlayer.Control", "player error(vod)!! retrying..." + autoRetryCounter);

                    applicationException.setShowDialog(false);
                    applicationException.start();

                    //出错的地方重新播放
                    playTask(playerInfo);
                }
            }

            return true;
        }
    };


    private MediaPlayerAdapter.OnCompletionListener mCompletionListener = new MediaPlayerAdapter.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayerAdapter mp) {
            // In mode 6 completion is reported as error 1003008 without a dialog, and playback
            // restarts from the current position.
            if (currentMode == 6) {
                Logger.e("SPlayer.Control", "时移模式视频不应该结束！！！");

                //抛出错误
                ApplicationException applicationException = new ApplicationException(mContext, "1003008");
                applicationException.setErrorExMessage("时移模式视频不应该结束！！！,地址:" + playUrl);
                applicationException.setDialogType(9);
                applicationException.setShowDialog(false);

                Logger.w("SPlayer.Control", "live video terminated!! retrying...");
                doSeekCurrentPosition();

                applicationException.start();

            } else {
                isPlayerComplete = true;
                // Without video info, nothing can be chained. The player quits, but only when
                // hosted by Mplayer.
                if (playerInfo == null || playerInfo.nns_videoInfo == null) {
                    if (mContext instanceof Mplayer) {
                        Logger.i("SPlayer.Control", "MediaPlayerAdapter.OnCompletionListener");
                        finishPlayerAndQuit();
                    }

                } else {
                    // The current player is stopped before the next index is tried. When there is
                    // no next index, an Mplayer host quits.
                    checkDoStopPlayer();
                    if (!playNextIndex(true)) {
                        if (mContext instanceof Mplayer) {
                            Logger.i("SPlayer.Control", "MediaPlayerAdapter.OnCompletionListener error playNextIndex");
                            finishPlayerAndQuit();
                        }
                    }


                }
            }
        }
    };

    private MediaPlayerAdapter.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayerAdapter.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayerAdapter mp) {
            // The flag is consumed once, so only seeks issued with a pending start resume
            // playback. Seeks from other paths leave the play state alone.
            if (callStartAfterSeekComplete) {
                Logger.i("SPlayer.Control", "OnSeekCompleteListener call start");
                callStartAfterSeekComplete = false;

                // The position-change clock restarts at the moment playback resumes.
                lastPlayerPosChangeTime = System.currentTimeMillis();

                controll.start();
                checkStart3DMode();

                if (currentMode == 6) {
                    if (!isTimeshiftPreviewing) {
                        if (mShowingPlayerWidget != null && isTimeshiftListVisible()) {
                            mShowingPlayerWidget.requestFocus();
                        } else if (isControlUIVisable) {
                            btPlay.requestFocus();
                        } else {
                            mShowingPlayerWidget.clearFocus();
                            btPlay.clearFocus();
                        }
                    }
                } else {
                    btPlay.requestFocus();
                }
                updatePlayButton();
            }
        }
    };

    private String playUrl;

    private long playTime, pauseTime, bufferTime = 0;

    private boolean isNotifyedAutoNext = false;

    int buyVipStep = -1;

    private SurfaceMediaPlayer IVideoView;
    private SurfaceMediaPlayer controll;
    private PlayerIntentParams playerInfo;
    private BasePlayerWidget timeshiftView;
    private TextView titleTv;
    private TextView titleTvExtInfo;
    private long lastUserInputTime;
}
