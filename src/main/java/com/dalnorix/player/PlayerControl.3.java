package com.dalnorix.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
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

public class PlayerControl extends RelativeLayout {

    /**
     * Appended to the title and found again by indexOf. Changing this value while a tip is showing
     * leaves the old text in the title for good.
     */
    public static String vipTipExtText = " VIP频道，如需观看请按\"OK\"键购买。";
    /**
     * 提示用户信息
     */
    private InstantTextTip instantTip = null;

    private boolean isTimeshiftPreviewing = true;

    public PlayerControl(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Handler() binds to the looper of the thread running the constructor, so all these cases
        // run on that thread. Unknown message codes are ignored.
        mHandler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 6:
                                // A play-task message without params is ignored.
                                if (msg.obj != null) {
                                    Logger.i("SPlayer.Control", "Hander.MSG_DO_PLAY_TASK start ");
                                    PlayerIntentParams pInfo = (PlayerIntentParams) msg.obj;
                                    Logger.i("SPlayer.Control", "Hander.MSG_DO_PLAY_TASK start 验证PlayerIntentParams =" + pInfo.toString());
                                    addPlayTask(pInfo);
                                }
                                break;

                            case 1280:
                                playerTimerTask(msg);
                                break;

                            case 1281:
                                playerTimerSlowTask(msg);
                                break;

                            case 3:
                                // Only the reply tagged with the current play task id is handled.
                                // stop() sets the id to 0, so a reply that arrives after stop, or
                                // one from an older task, is logged and dropped.
                                if (msg.arg2 == taskId_MSG_APPLY_PLAY_VIDEO_OK) {
                                    playTaskDoReturn(msg);
                                }else{
                                    Logger.e("SPlayer.Control", "drop useless ApplyPlayVideo");
                                }

                                break;
                            case 100:
                                processGetStreamInfo(msg);
                                break;
                            case 200:
                                processByVipCheckAuthInfo(msg);
                            break;

                    }
                }
            };

        // 保存Mplayer对象
        mContext =  context;
        initViews();

        // Idle timeouts count from construction until the first input.
        lastUserInputTime = System.currentTimeMillis();

        // 启动timer
        startPlayerTimer();
        Logger.i("SPlayer.Control", "MplayerControl Timer启动ok");
    }

    // ===================基础变量和常量区===================
    private Context mContext;
    private long lastUserInputTime;

    /**
     * 决定当前是否开启3D播放功能的标记
     */
    private boolean is3DOpen = false;

    /**
     * 客户端响应命令或操作的handler
     */
    private Handler mHandler;

    // ===================控制UI区域===================

    /**
     * 视频的标题
     */
    private TextView titleTv;
    /**
     * 标题旁的频道附加信息
     */
    private TextView titleTvExtInfo;
    /**
     * 播放按钮
     */
    private Button btPlay;

    /**
     * [功能索引][返回][收视单]按钮控件
     */
    private Button btFuncIndexorPlayBill;

    // 时移界面
    private BasePlayerWidget timeshiftView;

    // 快进快退按键按下与弹起的时间点
    long eventKeyDownTime;
    long eventKeyUpTime;

    private boolean isAutoContiunePlay;

    // 最后记录的播放进度变更时间
    private long lastPlayerPosChangeTime;

    // 最后一次显示控制区域的时间点
    private long lastShowContrlUITime;

    private SurfaceMediaPlayer IVideoView;

    // 当前播放的视频地址
    private String playUrl;
    private String videoId = "";

    /**
     * Default seek step is 6000 ms (6 s).
     */
    private final long SEEK_STEP_DEFAULT_TIME = 6 * 1000;
    private long SeekStepTime = SEEK_STEP_DEFAULT_TIME;
    private int taskInterval = 99;

    /**
     * 30000 ms, i.e. 30 s.
     */
    private final long LIVE_PROTECTED_TIME = 30000;

    // 标记时间轴上的文字是否自动清除
    boolean isTvInfomationShowAutoClear = false;
    // 清除时间轴上文字的时间点
    long tvInfomationShowTime = 0;

    // playBill 节目群
    private BasePlayerWidget mShowingPlayerWidget = null;

    // ===== 播放器数据-base
    // 无任务
    private final int LOADING_MODE_NULL = 0;
    // Play 导致的加载等待
    private final int LOADING_MODE_PLAY_SATRT = 1;
    // 记录当前的加载模式
    private int loadingMode = LOADING_MODE_NULL;
    private LoadingTip loadingTip = null;

    private PlayerIntentParams playerInfo;

    // ===== 播放器数据-播放器

    private boolean isPlayerComplete = false;

    boolean hasTimeOutDialog = false;

    private boolean ottStreamHasSpeed = false;

    // 播放器拖动缓冲加载标记 (主动传入值)
    private boolean isInDragging = false;

    // 播放模式的定义与区分
    // 记录当前的播放模式 (为减少动画等相关操作)
    private int currentMode = 2;
    // 目标播放模式
    private int targetMode = currentMode;
    // 记录播放时间 (seek 用)
    private long playerLastPlayPos = 0;
    // 当前影片的总长度
    private long playerDuration = 0;
    // 记录切换的位置
    private long tstvChangeTime = 0;

    // 定义Seek的行为
    // 无行为
    private final int SEEK_MODE_NULL = 0;
    // 向前seek 优化行为
    private final int SEEK_MODE_FARWORD = 1;
    // 向后seek 优化行为
    private final int SEEK_MODE_REWIND = 2;
    // UI拖虫(拖动seekbar) seek 优化行为
    private final int SEEK_MODE_UI_SEEK = 3;
    
    // 记录当前的seek行为
    int seekMode = SEEK_MODE_NULL;
    // seek操作的起止时间
    private long seekOpBeginTime = 0;
    private long seekOpEndTime = 0;

    private long lastSeekTaskOpTime = 0;

    // seek完成后是否需要调用start
    private boolean callStartAfterSeekComplete = false;

    private long pauseOpBeginTime = 0;
    private long pauseOpEndTime = 0;

    private SurfaceMediaPlayer controll;

    /**
     * 控制UI自动隐藏的超时时间
     */
    private final int CONTROL_UI_AUTO_TIME_OUT = 5 * 1000;

    /**
     * 标记控制区域的显示状态
     */
    private boolean isControlUIVisable = true;

    /**
     * 标记是否可以进行任何的事件处理
     */
    boolean canHandleEvent = true;

    /**
     * 播放器正在准备 停止标记
     */
    private boolean isInPrepare = false;

    // 是否已经成功启动了播放器
    private boolean isPlayerSuccesd = false;

    private boolean isEventInitPlayer = false;
    private boolean isEventStopPlayer = false;
    private boolean isEventOnlyFirstCreatePlayer = false;

    int taskId_MSG_APPLY_PLAY_VIDEO_OK;

    int bufferMode = 0;

    // 最近一次Buffer的类型
    BufferEnum bufferType = BufferEnum.BUFFER_COMMON;

    private boolean isNotifyedAutoNext = false;

    private long playTime = 0;
    private long pauseTime = 0;
    private long bufferTime = 0;
    private long lastPauseTime = 0;
    private long lastBufferTime = 0;

    private String previewVideoId = "";
    private int previewVideoIdx = -1;
    // 时移预览 影片时长
    private float previewDuration = 0;
    private String previewTermURL = "";

    // 时移预览播放任务等待执行的标记
    private boolean previewPending = false;

    // ==================客户端响应==============
    /**
     * 快退、快进按钮的确定键处理
     */
    private View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (v.getId()) {
                case R.id.mc_bt_rew:
                    // Only ENTER and DPAD_CENTER act. Key down starts the rewind and key up only
                    // records the time, so the press length can be measured.
                    if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
                        break;
                    }
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        eventKeyDownTime = System.currentTimeMillis();
                        doEnterRewind();
                    }
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        eventKeyUpTime = System.currentTimeMillis();
                    }
                    break;
                case R.id.mc_bt_ffwd:
                    if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
                        break;
                    }
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        Logger.i("SPlayer.Control", "键盘按下 -- 快进");
                        eventKeyDownTime = System.currentTimeMillis();
                        doEnterForward();
                    }
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        Logger.i("SPlayer.Control", "键盘弹起 -- 快进");
                        eventKeyUpTime = System.currentTimeMillis();
                    }
                    break;
                default:
                    break;
            }
            // Always returns false so the key event is never consumed here.
            return false;
        }
    };

    float lastX = 0, lastY = 0;

    int lastPlayPointCheckPoint = -1;
    long lastPlayPointCheckTime = 0;

    private boolean normalFinish = false;

    private int currentBuyVipState = 0; // 2 显示购买提示, 3 取消购买提示, 0 默认
    private Runnable currentBuyVipRunnable = null;

    /**
     * Every action here except showInfoDialog and setChannelInfo resets the user input and control
     * UI times, so the controls do not auto-hide straight after an action.
     */
    private BasePlayerWidget.PlayTaskListener mPlayTaskListener = new BasePlayerWidget.PlayTaskListener() {
            @Override
            public void showInfoDialog(int type, Runnable runnable) {
                // Types handled: 6 shows the timeout error dialog, 1 the buy-VIP dialog, 4 and 5
                // start and stop loading, 2 and 3 add and remove the VIP tip on the title. Other
                // types are ignored.
                if (6 == type) {
                    ApplicationException e =  new ApplicationException(mContext, "1002007");
                    e.setDialogType(1);
                    e.setReport(true);
                    e.setShowDialog(true);
                    e.start();
                    // Records that a blocking timeout dialog is already up.
                    hasTimeOutDialog = true;
                } else if (1 == type) {
                    showBuyVipDialog(runnable);
                } else if (4 == type) {
                        startLoading();
                } else if (5 == type) {
                    stopLoading();
                } else if (2 == type) {
                    currentBuyVipState = type;
                    String curTitle = (String) titleTv.getText();
                    // Appends the VIP tip only once, so repeated type-2 calls do not stack it.
                    if (curTitle.indexOf(vipTipExtText) < 0) {
                        titleTv.setText(curTitle + vipTipExtText);
                        showControlUI();
                    }
                    currentBuyVipRunnable = runnable;
                 } else if (3 == type) {
                     currentBuyVipState = type;
                    String curTitle = (String) titleTv.getText();
                    int pos = curTitle.indexOf(vipTipExtText);
                    // Cuts the title at the tip. This happens only when the tip starts after at
                    // least one character.
                    if (pos > 0) {
                        curTitle = curTitle.substring(0, pos);
                        titleTv.setText(curTitle);
                    }
                    currentBuyVipRunnable = null;
                 }
            }

            @Override
            public void stop() {
                // Only in timeshift mode does stop also stop the player and hide the loading tip.
                lastShowContrlUITime = lastUserInputTime = System.currentTimeMillis();
                // Clearing the task id makes any outstanding apply-play reply stale, so the
                // handler's case 3 drops it.
                taskId_MSG_APPLY_PLAY_VIDEO_OK = 0;
                if (currentMode == 6) {
                    checkDoStopPlayer();
                    stopLoading();
                }
            }
            @Override
            public void playFullscreen() {
            	lastShowContrlUITime = lastUserInputTime = System.currentTimeMillis();
                // Fullscreen only applies while timeshift preview is active. It hides both the
                // controls and the timeshift view.
                if (currentMode == 6
                        && isTimeshiftPreviewing) {
                    if (AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_FULLSCRENN_CHANNEL_NUMBER) {
                        showChannelNo(((MediaTimeshiftView) timeshiftView)
                                .getCurrentChannelNo());
                    }

                    initTimeshiftViewFullscreen();

                    hideControlUI();
                    timeshiftView.setVisibility(View.GONE);
                    timeshiftView.clearFocus();
                }
            }

            // Pads the channel number to three digits, e.g. 7 becomes "007" and 42 becomes "042",
            // while 123 stays as is. Zero or negative numbers show nothing. The tip hides after
            // 2000 ms.
            private void showChannelNo(int channelNo){
                if(channelNo>0){
                    String nu = String.valueOf(channelNo);
                    if (nu.length() == 1) {
                        nu = "00" + nu;
                    } else if (nu.length() == 2) {
                        nu = "0" + nu;
                    }
                    getInstantTip().showText(nu);
                    getInstantTip().delayHide(2000);
                }
            }

            @Override
            public void playTask(View playbillView, PlayerIntentParams params) {
                lastShowContrlUITime = lastUserInputTime = System.currentTimeMillis();
                Logger.i("SPlayer.Control", "PlayerControl.PlayTaskListener 切换内容回调 params：" + params.toString());
                // A manual choice cancels automatic continue-play.
                isAutoContiunePlay = false;
                // 隐藏节目单界面
                if (currentMode != 6) {
                    playbillView.setVisibility(View.GONE);
                }
                if (currentMode == 6) {
                    int channelNo = ((MediaTimeshiftView) playbillView).getCurrentChannelNo();
                    if(channelNo>0){
                        String nu = String.valueOf(channelNo);
                        if (nu.length() == 1) {
                            nu = "00" + nu;
                        } else if (nu.length() == 2) {
                            nu = "0" + nu;
                        }
                        getInstantTip().showText(nu);
                        getInstantTip().delayHide(2000);
                    }

                }

                addPlayTask(params);

                // In MG version 2 the controls come up with focus on the play button after a
                // switch, except during timeshift preview or while a player widget is visible.
                if (AppFuncCfg.isMgVersion2
                        && ((currentMode != 6)
                                || (!isTimeshiftPreviewing))) {
                    if (mShowingPlayerWidget == null || mShowingPlayerWidget.getVisibility() != View.VISIBLE) {
                        showControlUI();
                        btPlay.requestFocus();
                    }
                }
            }

            @Override
            public void setChannelInfo(String current, String prev, String next) {
                if (currentMode == 6) {
                    int channelNo = ((MediaTimeshiftView) timeshiftView).getCurrentChannelNo();
                    if(channelNo>0){
                        String nu = String.valueOf(channelNo);
                        if (nu.length() == 1) {
                            nu = "00" + nu;
                        } else if (nu.length() == 2) {
                            nu = "0" + nu;
                        }
                        getInstantTip().showText(nu);
                        getInstantTip().delayHide(2000);
                    }

                    // An empty current name keeps the previous title.
                    if (!TextUtils.isEmpty(current)) {
                        titleTv.setText("正在播放：" + current + "  ");
                    }
                }

                if (DeviceInfo.isHMD()) {
                    String extInfoStr = "";
                    // Both neighbours are shown when known, otherwise whichever one exists. With
                    // neither, the extra info is cleared.
                    if (!TextUtils.isEmpty(prev) && !TextUtils.isEmpty(next)) {
                        extInfoStr = "上一频道：" + prev + "  下一频道：" + next;
                    } else if (!TextUtils.isEmpty(prev)) {
                        extInfoStr = "上一频道：" + prev;
                    } else if (!TextUtils.isEmpty(next)) {
                        extInfoStr = "下一频道：" + next;
                    }
                    titleTvExtInfo.setText(extInfoStr);
                }
            }

            @Override
            public void notifyManualSwitchChannel() {
                // A manual channel switch outside preview closes the timeshift view.
                if (currentMode == 6 && !isTimeshiftPreviewing) {
                    timeshiftView.setVisibility(View.GONE);
                    timeshiftView.clearFocus();
                }
            }
        };

    int screenMode = 0;

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        int seekProgress = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The end of a drag counts as user input and brings the controls back with a fresh
            // timeout.
            isInDragging = false;
            lastUserInputTime = System.currentTimeMillis();
            showControlUI();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isInDragging = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user-made progress changes are recorded, not ones the code sets.
            if (fromUser) {
                seekProgress = progress;
            }
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.i("SPlayer.Control", "onClick id:" + v.getId());
            lastUserInputTime = System.currentTimeMillis();
            switch (v.getId()) {
                case R.id.mc_bt_play:
                    // Play/pause ignores clicks while event handling is disabled, though the input
                    // time is still refreshed.
                    if (canHandleEvent) {
                        togglePlayPause();
                    }
                    break;
                case R.id.mc_index_bt:
                    // The index button toggles the widget, and the button background tracks
                    // whether the widget is open.
                    if (mShowingPlayerWidget.getVisibility() != View.VISIBLE) {
                        mShowingPlayerWidget.setVisibility(View.VISIBLE);
                        mShowingPlayerWidget.requestFocus();
                        btFuncIndexorPlayBill.setBackgroundResource(R.drawable.media_control_bt_click);
                        break;
                    }
                    mShowingPlayerWidget.setVisibility(View.GONE);
                    btFuncIndexorPlayBill.setBackgroundResource(R.drawable.media_control_bt_select);
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.mc_index_bt:
                    if (hasFocus) {
                        btFuncIndexorPlayBill.setBackgroundResource(R.drawable.media_control_bt_select);
                        break;
                    }
                    btFuncIndexorPlayBill.setBackgroundResource(R.drawable.media_control_bt_bg);
                    break;
                default:
                    break;
            }
        }
    };

    private boolean atFilmLast = false;

    // 缓冲开始时的播放位置
    private int lastBufferPlayerPos;

    private MediaPlayerAdapter.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayerAdapter.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(MediaPlayerAdapter mediaPlayer,int w,int h) {
            updateVideoScaler();
        }
    };

    private MediaPlayerAdapter.OnPreparedListener mPreparedListener = new MediaPlayerAdapter.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayerAdapter mp) {
            Logger.i("SPlayer.Control", "onPrepared");

            isInPrepare = false;
            if (null != playerInfo && null != playerInfo.nns_videoInfo) {
                // A prepare that completes after the player was stopped only clears isInPrepare.
                // Nothing is started.
                if (isEventStopPlayer) {
                    Logger.e("SPlayer.Control",
                            "MediaPlayerAdapter.OnPreparedListener 播放器已经停止！");
                } else {
                    playerDuration = controll.getDuration();
                    // A negative duration from the player is clamped to 0.
                    if (playerDuration < 0) {
                        playerDuration = 0;
                    }
                    targetMode = guessPlayerModeAfterPrepared();
                    Logger.i("SPlayer.Control", "Prepared 准备完成 ！ targetMode: " + targetMode
                            + "  currentMode:" + currentMode);

                    // 重新计算加载与暂停处理
                    if (!DeviceInfo.isBDYB() && (bufferMode != 2)) {
                        Logger.i("SPlayer.Control", "重新计算UI bufferMode" + bufferMode);
                        stopLoading();
                    }

                    // 刷新UI模式
                    RefreshUIByPlayMode();

                    // This runs only after an error retry, when the counter is non-zero outside
                    // timeshift. Recovery resets the counter and returns to the last known
                    // position (ms), with start deferred until the seek completes.
                    if (currentMode != 6 && autoRetryCounter != 0) {
                        // 重试后恢复成功, 清除次数, 进行Seek
                        autoRetryCounter = 0;
                        // playerLastPlayPos is in milliseconds and is narrowed to int for seekTo.
                        controll.seekTo((int) playerLastPlayPos, true);
                        callStartAfterSeekComplete = true;
                        Logger.i("SPlayer.Control", "AutoRetry Seek pos:" + playerInfo.played_time);
                    }

                    // seek
                    if ((playerInfo.played_time >= 10)
                            && (playerInfo.played_time + 10 < controll
                                .getDuration() / 1000)) {
                        // 快进到指定位置

                        controll.seekTo(0, false);
                        controll.seekTo((int) playerInfo.played_time * 1000, true);
                        // Playback is not started here. onSeekComplete calls start() once the seek
                        // lands and then clears this flag.
                        callStartAfterSeekComplete = true;
                        // Keeps the resume position in milliseconds to match getPlayPos.
                        playerLastPlayPos = playerInfo.played_time * 1000;
                        Logger.i("SPlayer.Control", "AutoSeek pos:" + playerInfo.played_time);
                    } else {
                        controll.start();
                        //start 3D or start 2D
                        checkStart3DMode();
                    }

                    // 针对bdyb平台的重新计算
                    if (DeviceInfo.isBDYB() && (callStartAfterSeekComplete == false)
                            && (bufferMode != 2)) {
                        Logger.i("SPlayer.Control", "重新计算UI bufferMode" + bufferMode);
                        stopLoading();
                    }

                    // 获取焦点
                    if (targetMode == 6) {
                        if (!isTimeshiftPreviewing) {
                            if (mShowingPlayerWidget != null && isTimeshiftListVisible()) {
                                mShowingPlayerWidget.requestFocus();
                            } else {
                                if (isControlUIVisable) {
                                    btPlay.requestFocus();
                                } else {
                                    mShowingPlayerWidget.clearFocus();
                                    btPlay.clearFocus();
                                }
                            }
                        }
                    } else {
                        btPlay.requestFocus();
                    }

                    // 更新按钮
                    updatePlayButton();
                    // The control UI is shown after prepare except in timeshift mode.
                    if (targetMode != 6) {
                        showControlUI();
                    }
                    playerTimerBaseData();
                    Logger.i("SPlayer.Control", "onPrepared playerLastPlayPos:" + playerLastPlayPos);
                    onEventFirstStartPlayer();
                    if (AppFuncCfg.FUNCTION_OPEN_MEDIA_PLAY_MASK) {
                        if (DeviceInfo.isYSJ()) {
                            // 延迟200毫秒再将背景设置为透明
                            new Handler().postDelayed(new Runnable(){
                                @Override
                                public void run() {
                                    Logger.i("SPlayer.Control", "OnPreparedListener 设置背景为透明，清除掉黑屏状态");
                                    IVideoView.setBackgroundColor(Color.TRANSPARENT);
                                }
                            }, 200);
                        } else {
                            IVideoView.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                }
            } else {
                Logger.e("SPlayer.Control",
                        "MediaPlayerAdapter.OnPreparedListener playerIntentParams空指针！");
            }
        }
    };

    private MediaPlayerAdapter.OnInfoListener mInfoListener = new MediaPlayerAdapter.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayerAdapter mp, int what, int extra) {
            Logger.i("SPlayer.Control", "MediaPlayerAdapter.OnInfoListener what:" + what + " ,extra:"
                    + extra);
            // 701 is handled as the start of a stall and 702 as its end. Only HMD, FJYD and JLLT
            // devices react, and only in modes 4, 5 and 6. HMD tracks the stall without showing
            // the loading tip, while FJYD and JLLT also show it.
            if (what == 701) {
                Logger.i("SPlayer.Control", "MediaPlayerAdapter.OnInfoListener 发生一次卡顿");
                if (DeviceInfo.isHMD()) {
                    if ((currentMode == 5
                                || currentMode == 4
                                || currentMode == 6)) {
                        Logger.i("SPlayer.Control", "PlayerTimerBuffer Buffering...");
                        lastPlayerPosChangeTime = System.currentTimeMillis();
                        // The position at stall start is kept for buffer reporting.
                        lastBufferPlayerPos = getPlayPos();
                        onEventBufferBeginPlayer(lastBufferPlayerPos);
                        // bufferMode 2 marks a stall in progress, and onPrepared checks it before
                        // hiding the loading tip.
                        bufferMode = 2;
                    }
                } else if (DeviceInfo.isFJYD() || DeviceInfo.isJLLT()) {
                    if ((currentMode == 5
                                || currentMode == 4
                                || currentMode == 6)) {
                        Logger.i("SPlayer.Control", "PlayerTimerBuffer InBuffer");
                        lastPlayerPosChangeTime = System.currentTimeMillis();
                        lastBufferPlayerPos = getPlayPos();
                        onEventBufferBeginPlayer(lastBufferPlayerPos);
                        startLoading();
                        bufferMode = 2;
                    }
                }
            } else if (what == 702) {
                Logger.i("SPlayer.Control", "MediaPlayerAdapter.OnInfoListener 卡顿恢复");
                if (DeviceInfo.isHMD()) {
                    if ((currentMode == 5
                                || currentMode == 4
                                || currentMode == 6)) {
                        // A stall that ends counts as proof the player started successfully.
                        // bufferMode then becomes 1 and the buffer type returns to common.
                        isPlayerSuccesd = true;
                        Logger.i("SPlayer.Control", "PlayerTimerBuffer Buffer Done");
                        stopLoading();
                        lastBufferPlayerPos = getPlayPos();
                        onEventBufferEndPlayer();
                        bufferMode = 1;
                        bufferType = BufferEnum.BUFFER_COMMON;
                    }
                } else if (DeviceInfo.isFJYD() || DeviceInfo.isJLLT()) {

                    if ((currentMode == 5
                            || currentMode == 4
                            || currentMode == 6)) {
                        isPlayerSuccesd = true;
                        stopLoading();
                        lastBufferPlayerPos = getPlayPos();
                        onEventBufferEndPlayer();
                        bufferMode = 1;
                        bufferType = BufferEnum.BUFFER_COMMON;
                    }
                }
            }
            // Returns false, so the info event is never marked as consumed here.
            return false;
        }
    };

    private int autoRetryCounter = 0;

    private MediaPlayerAdapter.OnErrorListener mErrorListener = new MediaPlayerAdapter.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayerAdapter mp, int what, int extra) {
            Logger.i("SPlayer.Control", "MediaPlayerAdapter.OnErrorListener what:" + what + " ,extra:"
                    + extra);
            // Errors that arrive after the player was stopped are only logged. No report, retry or
            // dialog follows.
            if (isEventStopPlayer) {
                Logger.e("SPlayer.Control",
                        "MediaPlayerAdapter.OnErrorListener 播放器已经停止！");
            } else {
                ApplicationException applicationException = new ApplicationException(mContext,
                        "1003009");
                applicationException.setErrorExMessage("MediaPlayerAdapter.OnErrorListener what:"
                        + what + ",extra:" + extra + ",地址:" + playUrl);
                applicationException.setDialogType(9);

                // In timeshift mode there is no retry limit. Every error seeks back to the current
                // position and reports without a dialog, and the counter only grows.
                if (currentMode == 6) {

                    if (autoRetryCounter >= -1) {
                    }
                    autoRetryCounter++;
                    Logger.w("SPlayer.Control", "player error(timeshift)!! retrying..."
                                            + autoRetryCounter);
                    doSeekCurrentPosition();
                    applicationException.setShowDialog(false);
                    applicationException.start();

                } else {

                    // VOD error policy. Errors one to five each bump the counter and re-request
                    // the stream. On the sixth consecutive error the counter is 5: the dialog is
                    // shown, the player stops and a second report is sent silently. onPrepared
                    // resets the counter after a successful retry.
                    if (autoRetryCounter >= 5) {
                        // 重置计数器
                        autoRetryCounter = 0;
                        applicationException.setShowDialog(true);
                        applicationException.start();

                        // 停止播放器
                        checkDoStopPlayer();

                        hasTimeOutDialog = true;

                        ApplicationException exception = new ApplicationException(mContext, "1003012");
                        exception.setErrorExMessage("MediaPlayerAdapter.OnErrorListener what:"
                                + what + ",extra:" + extra + ",地址:" + playUrl);
                        exception.setShowDialog(false);
                        exception.start();
                        Logger.i("SPlayer.Control", "连续重试失败的上报完成!");
                    } else {
                        // 标记尝试次数
                        autoRetryCounter++;
                        Logger.w("SPlayer.Control", "player error(vod)!! retrying..."
                                                + autoRetryCounter);

                        applicationException.setShowDialog(false);
                        applicationException.start();

                        // 重新获取取流地址
                        playTask(playerInfo);
                    }
                }
            }
            // Always returns true, marking every error as handled here.
            return true;
        }
    };

    private MediaPlayerAdapter.OnCompletionListener mCompletionListener = new MediaPlayerAdapter.OnCompletionListener() {

        /*
	   * 视频播放结束
	   */
        public void onCompletion(MediaPlayerAdapter mp) {
            // In timeshift mode the stream should never end. A completion is treated like an
            // error: seek back to the current position and report without a dialog.
            if (currentMode == 6) {
                Logger.e("SPlayer.Control", "时移模式视频不应该结束！！！");
                ApplicationException applicationException = new ApplicationException(mContext,
                        "1003008");
                applicationException.setErrorExMessage("时移模式视频不应该结束！！！,地址:" + playUrl);
                applicationException.setDialogType(9);

                Logger.w("SPlayer.Control", "live video terminated!! retrying...");
                doSeekCurrentPosition();
                applicationException.setShowDialog(false);
                applicationException.start();

            } else {
                // 普通视频模式
                isPlayerComplete = true;
                if (null != playerInfo && playerInfo.nns_videoInfo != null) {
                    checkDoStopPlayer();
                    // For VOD the player is stopped first, and then the next index is tried. The
                    // screen quits only when there is no next item and the context is an Mplayer.
                    if (!playNextIndex(true)
                     && mContext instanceof Mplayer) { 
                        Logger.i("SPlayer.Control", "MediaPlayerAdapter.OnCompletionListener error playNextIndex");
                        finishPlayerAndQuit();
                    }
                } else if (mContext instanceof Mplayer) {
                    Logger.i("SPlayer.Control", "MediaPlayerAdapter.OnCompletionListener");
                    finishPlayerAndQuit();
                }
            }
        }
    };

    private MediaPlayerAdapter.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayerAdapter.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayerAdapter mp) {
            // The flag is cleared before start(), so later seeks by the user do not restart
            // playback on their own.
            if (callStartAfterSeekComplete) {
                Logger.i("SPlayer.Control", "OnSeekCompleteListener call start");
                callStartAfterSeekComplete = false;
                lastPlayerPosChangeTime = System.currentTimeMillis();
                controll.start();
                //start 3D or start 2D
                checkStart3DMode();
                // 获取焦点
                if (currentMode == 6) {
                    if (!isTimeshiftPreviewing) {
                        if (mShowingPlayerWidget != null && isTimeshiftListVisible()) {
                            mShowingPlayerWidget.requestFocus();
                        } else {
                            if (isControlUIVisable) {
                                btPlay.requestFocus();
                            } else {
                                mShowingPlayerWidget.clearFocus();
                                btPlay.clearFocus();
                            }
                        }
                    }
                } else {
                    btPlay.requestFocus();
                }

                // 更新按钮
                updatePlayButton();


            }
        }
    };

    int buyVipStep = -1;
}
