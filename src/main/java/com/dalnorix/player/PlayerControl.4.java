package com.dalnorix.player;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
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

/**
 * Player control view. Holds the playback state and the listeners for keys,
 * clicks, the seek bar and the media player events (prepared, info, error,
 * completion and seek completion).
 */
public class PlayerControl extends RelativeLayout{

    /**
     * Marker suffix appended to the title for the VIP state (type 2) and searched for to remove it
     * (type 3). Keep the same text in both places, or the suffix is appended twice or never
     * stripped.
     */
    public static String vipTipExtText = " VIP频道，如需观看请按\"OK\"键购买。";


    /**
     * Default seek step in milliseconds (6 s per step).
     */
    private final long SEEK_STEP_DEFAULT_TIME = 6000;
    private long SeekStepTime = SEEK_STEP_DEFAULT_TIME;
    /**
     * Timer period in milliseconds.
     */
    private int taskInterval = 99;//最小的执行间隔，单位ms
    /**
     * 30 000 ms after playback starts on an OTT live stream.
     */
    private final long LIVE_PROTECTED_TIME = 1000 * 30;//启播后OTT直播流的保护时间，防止直播卡死。


    public PlayerControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
        // Set before the timer starts, so the first auto-hide check measures from construction
        // rather than from 0.
        lastUserInputTime = System.currentTimeMillis();
        startPlayerTimer();
        Logger.i("SPlayer.Control", "MplayerControl Timer启动ok");
    }


    private Context mContext;// 上下文引用
    private SurfaceMediaPlayer controll;//播放器对象
    private SurfaceMediaPlayer IVideoView;//视频区域对象
    private Button btPlay;//播放按键
    private BasePlayerWidget timeshiftView;//时移节目单
    private Button btFuncIndexorPlayBill;//时移节目单转换按键
    private TextView titleTv;//标题
    private TextView titleTvExtInfo;//标题附加信息（上一/下一频道）
    private String playUrl;//当前播放地址
    private PlayerIntentParams playerInfo;//当前播放参数
    int taskId_MSG_APPLY_PLAY_VIDEO_OK;//当前有效的媒资请求任务编号
    long eventKeyDownTime;
    long eventKeyUpTime;
    private boolean isAutoContiunePlay;
    private int lastBufferPlayerPos;
    private long lastPlayerPosChangeTime;
    private long lastShowContrlUITime;
    private long lastUserInputTime;
    boolean isTvInfomationShowAutoClear = false;// 电视频道信息自动消失
    long tvInfomationShowTime = 0;// 频道信息弹出的时间
    private BasePlayerWidget mShowingPlayerWidget = null;// 正在播放的控制UI框
    private final int LOADING_MODE_NULL = 0;// 加载UI模式：正常播放模式
    private final int LOADING_MODE_PLAY_SATRT = 1;// 加载UI模式：只有第一次刚刚进入视频时的播放加载效果哦
    private int loadingMode = LOADING_MODE_NULL;// 加载UI模式缓存变量
    private LoadingTip loadingTip = null;// 加载UI反馈的自定义视图
    private String videoId = "";//当前影片的编号
    private InstantTextTip instantTip = null;// 快退快进跳秒反馈的自定义视图
    private boolean isPlayerComplete = false;// 视频是否已经播放完成
    boolean hasTimeOutDialog = false;// 是否已经有弹出过超时自定义对话框,弹出后不能再弹 TODO:是否应该在错误重播成功后取消置位
    private boolean ottStreamHasSpeed = false;//播放ott流时，是否有了网速，有了网速是第一次启动播放，现在认为是iptv流了，可以弹出超时对话框了
    private boolean isInDragging;// 是否正在手指拖拽
    private int currentMode = 2;// 当前模式
    private int targetMode = currentMode;// 目标模式
    private long playerLastPlayPos = 0;// 上次播放的进度
    private long playerDuration = 0;// 视频时长
    private long tstvChangeTime = 0;// 频道切换速度缓存
    private final int SEEK_MODE_NULL = 0;// 时移播放位置操作模式：无从调整
    private final int SEEK_MODE_FARWORD = 1;// 时移播放位置操作模式：时间往前跳
    private final int SEEK_MODE_REWIND = 2;// 时移播放位置操作模式：时间往回跳
    private final int SEEK_MODE_UI_SEEK = 3;// 时移播放位置操作模式：主动拖动
    int seekMode = SEEK_MODE_NULL;// 时移播放位置操作模式缓存变量
    private long seekOpBeginTime = 0;// 时移拖动的位置
    private long seekOpEndTime = 0;// 时移拖动的结束园丁
    private long lastSeekTaskOpTime = 0;// 上次时移播放位置操作的时间
    private boolean callStartAfterSeekComplete = false;// seek到指定位置后是否继续播放
    private long pauseOpBeginTime = 0;// 针对PAUSE的BUFFER
    private long pauseOpEndTime = 0;
    private final int CONTROL_UI_AUTO_TIME_OUT = 5000;// 播放UI框自动消失的时间
    private boolean isControlUIVisable = true;// 播放UI框是否可见
    boolean canHandleEvent = true;// 能够处理用户操作的事件
    private boolean isInPrepare = false;//正在准备阶段 用来防止播放器prepare超时，而被判断为启播异常，而准备地址。
    private boolean isPlayerSuccesd = false;// 视频是否已经进入正常播放阶段（非空闲阶段）
    private boolean isEventInitPlayer = false; //上报用的
    private boolean isEventStopPlayer = false;
    private boolean isEventOnlyFirstCreatePlayer = false;

    private boolean isTimeshiftPreviewing = true;//正在时移预览模式中
    int bufferMode = 0;
    BufferEnum bufferType = BufferEnum.BUFFER_COMMON;

    private boolean isNotifyedAutoNext = false;

    private long playTime = 0;//可播放状态有效时间
    private long pauseTime = 0;//暂停有效时间
    private long bufferTime = 0;//缓冲钟有效时间

    private long lastPauseTime = 0;//最后一次暂停时间
    private long lastBufferTime = 0;//最后一次有效的bufer时间

    private String previewVideoId = "";
    private int previewVideoIdx = -1;
    private float previewDuration = 0;
    private String previewTermURL = "";
    private boolean previewPending = false;


    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs this view. Every case below, including both timers, runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:
                    // Only a non-null PlayerIntentParams payload starts a play task; an empty
                    // message is ignored.
                    if (msg.obj != null) {
                        Logger.i("SPlayer.Control", "Hander.MSG_DO_PLAY_TASK start ");
                        PlayerIntentParams pInfo=(PlayerIntentParams) msg.obj;
                        Logger.i("SPlayer.Control", "Hander.MSG_DO_PLAY_TASK start 验证PlayerIntentParams ="+pInfo.toString());
                        addPlayTask(pInfo);
                    }
                    break;
                case 3:// 媒资数据请求完成
                    // Only the newest request's result is used. stop() sets the id to 0, so any
                    // pending result carrying a non-zero id is dropped.
                    if (msg.arg2 == taskId_MSG_APPLY_PLAY_VIDEO_OK) {
                        playTaskDoReturn(msg);
                    } else {
                        Logger.e("SPlayer.Control", "drop useless ApplyPlayVideo");
                    }
                    break;
                case 100:// 获取播放地址
                    processGetStreamInfo(msg);
                    break;
                case 200:// 鉴权工作完成
                    processByVipCheckAuthInfo(msg);
                    break;
                case 1280:// 播放器的事件定时器
                    playerTimerTask(msg);
                    break;
                case 1281:// “慢速”的次级事件定时器
                    playerTimerSlowTask(msg);
                    break;
            }
        }
    };

    private boolean is3DOpen = false;

    /**
     * Rewind and forward act on ACTION_DOWN of ENTER or DPAD_CENTER. A held key repeats
     * ACTION_DOWN, so each repeat steps again. Returning false leaves the event unconsumed for the
     * default handling.
     */
    private View.OnKeyListener mKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (v.getId()) {
                case R.id.mc_bt_rew:
                    if (keyCode == KeyEvent.KEYCODE_ENTER
                            || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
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
                    if (keyCode == KeyEvent.KEYCODE_ENTER
                            || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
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

            return false;
        }
    };

    float lastX = 0;
    float lastY = 0;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.i("SPlayer.Control", "onClick id:" + v.getId());
            // Every click counts as user input for the control UI auto-hide, even one that is then
            // ignored.
            lastUserInputTime = System.currentTimeMillis();
            switch (v.getId()) {
                case R.id.mc_bt_play:
                    // Toggling is blocked while canHandleEvent is false; other clicks still run.
                    if (canHandleEvent) {
                        togglePlayPause();
                    }
                    break;
                case R.id.mc_index_bt:
                    if (mShowingPlayerWidget.getVisibility() != View.VISIBLE) {
                        mShowingPlayerWidget.setVisibility(View.VISIBLE);
                        mShowingPlayerWidget.requestFocus();
                        btFuncIndexorPlayBill.setBackgroundResource(R.drawable.media_control_bt_click);
                    } else {
                        mShowingPlayerWidget.setVisibility(View.GONE);
                        btFuncIndexorPlayBill.setBackgroundResource(R.drawable.media_control_bt_select);
                    }
                    break;
            }
        }
    };

    int lastPlayPointCheckPoint = -1;
    long lastPlayPointCheckTime = 0;

    private boolean normalFinish = false;

    /**
     * Last VIP state from showInfoDialog (2 or 3); currentBuyVipRunnable is the runnable kept with
     * state 2.
     */
    private int currentBuyVipState = 0;
    private Runnable currentBuyVipRunnable = null;

    private BasePlayerWidget.PlayTaskListener mPlayTaskListener = new BasePlayerWidget.PlayTaskListener() {
        @Override
        public void showInfoDialog(int type, Runnable runnable) {
            // Type codes: 6 timeout dialog, 1 buy dialog, 4/5 show/hide loading, 2/3 add/remove
            // the VIP title suffix. Any other type does nothing.
            if (6 == type) {
                ApplicationException exception = new ApplicationException(mContext, "1002007");
                exception.setDialogType(1);
                exception.setReport(true);
                exception.setShowDialog(true);
                exception.start();
                // Set after showing the timeout dialog so it is not shown again.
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
                // The indexOf check keeps the suffix from being appended again when type 2
                // repeats.
                if (curTitle.indexOf(vipTipExtText) < 0) {
                    titleTv.setText(curTitle + vipTipExtText);
                    showControlUI();
                }
                currentBuyVipRunnable = runnable;
            } else if (3 == type) {
                currentBuyVipState = type;
                String curTitle = (String) titleTv.getText();
                int pos = curTitle.indexOf(vipTipExtText);
                // The suffix is removed only when title text precedes it (index above 0).
                if (pos > 0) {
                    curTitle = curTitle.substring(0, pos);
                    titleTv.setText(curTitle);
                }
                currentBuyVipRunnable = null;
            }

        }

        @Override
        public void stop() {
            // Resetting both times restarts the control UI auto-hide countdown.
            lastShowContrlUITime = lastUserInputTime = System.currentTimeMillis();
            // Invalidates any pending request result (see case 3 in mHandler).
            taskId_MSG_APPLY_PLAY_VIDEO_OK = 0;
            if (currentMode == 6) {
                checkDoStopPlayer();
                stopLoading();
            }
        }

        @Override
        public void playFullscreen() {
            lastShowContrlUITime = lastUserInputTime = System.currentTimeMillis();
            if (currentMode == 6) {
                // Only a timeshift preview switches to fullscreen; otherwise this call does
                // nothing.
                if (isTimeshiftPreviewing) {

                    if (AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_FULLSCRENN_CHANNEL_NUMBER) {
                        showChannelNo(((MediaTimeshiftView) timeshiftView).getCurrentChannelNo());
                    }

                    initTimeshiftViewFullscreen();
                    hideControlUI();
                    timeshiftView.setVisibility(View.GONE);
                    timeshiftView.clearFocus();

                }
            }
        }

        // Pads to three digits: 7 shows "007", 42 "042"; 123 and 1234 show as is. Zero or negative
        // numbers show nothing. The tip hides after 2000 ms.
        private void showChannelNo(int number) {
            if (number > 0) {
                String showText = String.valueOf(number);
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
        public void playTask(View v, PlayerIntentParams params) {
            lastShowContrlUITime = lastUserInputTime = System.currentTimeMillis();

            Logger.i("SPlayer.Control", "PlayerControl.PlayTaskListener 切换内容回调 params：" + params.toString());

            // The user picked this content, so it is not treated as an automatic continuation.
            isAutoContiunePlay = false;
            // In mode 6 the timeshift list stays visible; other widgets are hidden once a choice
            // is made.
            if (currentMode != 6) {
                v.setVisibility(View.GONE);
            }

            if (currentMode == 6) {
                int nu = ((MediaTimeshiftView) v).getCurrentChannelNo();
                if (nu > 0) {
                    String showText = String.valueOf(nu);
                    if (showText.length() == 1) {
                        showText = "00" + showText;
                    } else if (showText.length() == 2) {
                        showText = "0" + showText;
                    }

                    getInstantTip().showText(showText);
                    getInstantTip().delayHide(2000);

                }
            }
            addPlayTask(params);

            // Shows the controls after the switch unless a timeshift preview is running or a
            // player widget is already visible.
            if (AppFuncCfg.isMgVersion2 && (currentMode != 6 || !isTimeshiftPreviewing)
                    && (mShowingPlayerWidget == null || mShowingPlayerWidget.getVisibility() != VISIBLE)) {
                showControlUI();
                btPlay.requestFocus();
            }

        }

        @Override
        public void setChannelInfo(String currentChannel, String prevChannel, String nextChannel) {
            if (currentMode == 6) {
                int nu = ((MediaTimeshiftView) timeshiftView).getCurrentChannelNo();

                if (nu > 0) {
                    String showText = String.valueOf(nu);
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
                // With both names empty the extra line is cleared to "".
                String extInfoStr = "";
                if (!TextUtils.isEmpty(prevChannel) && !TextUtils.isEmpty(nextChannel)) {
                    extInfoStr = "上一频道：" + prevChannel + "  下一频道：" + nextChannel;
                } else if (!TextUtils.isEmpty(prevChannel)) {
                    extInfoStr = "上一频道：" + prevChannel;
                } else if (!TextUtils.isEmpty(nextChannel)) {
                    extInfoStr = "下一频道：" + nextChannel;
                }
                titleTvExtInfo.setText(extInfoStr);
            }
        }

        @Override
        public void notifyManualSwitchChannel() {
            // During a preview the list stays open; it is hidden only in fullscreen timeshift.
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
            // Only user drags are recorded; programmatic progress updates leave seekProgress
            // unchanged.
            if (fromUser) {
                seekProgress = progress;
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
                    } else {
                        btFuncIndexorPlayBill.setBackgroundResource(R.drawable.media_control_bt_bg);
                    }
                    break;

            }

        }
    };

    private boolean atFilmLast = false;

    private MediaPlayerAdapter.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayerAdapter.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayerAdapter mediaPlayer, int w, int h) {
            // Width and height are ignored; the scaler is recomputed from the player.
            updateVideoScaler();
        }
    };

    private MediaPlayerAdapter.OnPreparedListener mPreparedListener = new MediaPlayerAdapter.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayerAdapter mp) {
            Logger.i("SPlayer.Control", "onPrepared");
            // Cleared before the early returns, so an ignored prepare still leaves the prepare
            // phase.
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
            // A negative duration (unknown length) is stored as 0.
            if (playerDuration < 0) {
                playerDuration = 0;
            }

            /**重新设计计算准备完成后开始播放的状态机初始化**/
            targetMode = guessPlayerModeAfterPrepared();
            Logger.i("SPlayer.Control", "Prepared 准备完成 ！ targetMode: " + targetMode + "  currentMode:" + currentMode);

            // On BDYB devices the loading tip is handled after the seek decision below. Elsewhere
            // it is hidden now unless the player is buffering (bufferMode 2).
            if(!DeviceInfo.isBDYB()){
                if (bufferMode != 2) {
                    Logger.i("SPlayer.Control", "重新计算UI bufferMode" + bufferMode);
                    stopLoading();
                }
            }
            RefreshUIByPlayMode();

            if(currentMode != 6){
                // 首次启播成功 重置 重播次数计数
                if(autoRetryCounter != 0){
                    autoRetryCounter = 0;

                    controll.seekTo((int) playerLastPlayPos, true);
                    callStartAfterSeekComplete = true;
                    Logger.i("SPlayer.Control", "AutoRetry Seek pos:" + playerInfo.played_time);
                }
            }

            // 断点续播
            if (playerInfo.played_time >= 10 && (playerInfo.played_time + 10) < (controll.getDuration() / 1000)) {
                controll.seekTo(0, false);
                controll.seekTo((int) playerInfo.played_time * 1000, true);
                // start() is called in onSeekComplete once the seek finishes, not here.
                callStartAfterSeekComplete = true;
                playerLastPlayPos = (playerInfo.played_time * 1000);
                Logger.i("SPlayer.Control", "AutoSeek pos:" + playerInfo.played_time);
            } else {
                controll.start();
                checkStart3DMode();
            }

            if(DeviceInfo.isBDYB()){

                //启播后bufferMode为0，为等待启播状态，此时需要update ui隐藏loading。
                if (!callStartAfterSeekComplete && bufferMode != 2) {
                    Logger.i("SPlayer.Control", "重新计算UI bufferMode" + bufferMode);
                    stopLoading();
                }
            }

            // 6 为时移模式
            if(targetMode == 6){
            	// In mode 6 focus goes to the visible list, else to the play button if the
            	// controls show, else nowhere. A preview leaves focus as it is.
            	if(!isTimeshiftPreviewing){
            		if(mShowingPlayerWidget != null && isTimeshiftListVisible()){
            			mShowingPlayerWidget.requestFocus();
            		}else{
            			if(isControlUIVisable){
                    		btPlay.requestFocus();
                    	}else{
                    		mShowingPlayerWidget.clearFocus();
                    		btPlay.clearFocus();
                    	}
                    }
            	}
            }else{
            	btPlay.requestFocus();
            }
            /**
             * 更新播放UI
             * **/
            updatePlayButton();
            // Timeshift prepares do not pop up the control UI.
            if (targetMode != 6) {
                showControlUI();
            }

            playerTimerBaseData();
            Logger.i("SPlayer.Control", "onPrepared playerLastPlayPos:" + playerLastPlayPos);

            onEventFirstStartPlayer();//上报 -- 启播成功

            //播放掩码，避免播放错杂帧。
            if(AppFuncCfg.FUNCTION_OPEN_MEDIA_PLAY_MASK){
                if(DeviceInfo.isYSJ()){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.i("SPlayer.Control", "OnPreparedListener 设置背景为透明，清除掉黑屏状态");
                            IVideoView.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }, 200);
                }else{
                    IVideoView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    };

    private MediaPlayerAdapter.OnInfoListener mInfoListener = new MediaPlayerAdapter.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayerAdapter mp, int what, int extra) {
            Logger.i("SPlayer.Control", "MediaPlayerAdapter.OnInfoListener what:" + what + " ,extra:" + extra);
            // Buffering events are handled only on HMD, FJYD and JLLT devices, and only in modes
            // 4, 5 and 6. bufferMode becomes 2 while buffering and 1 once it ends.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                Logger.i("SPlayer.Control", "MediaPlayerAdapter.OnInfoListener 发生一次卡顿");
                // HMD shows no loading tip when buffering starts, but still hides it when
                // buffering ends.
                if (DeviceInfo.isHMD()) {
                    if (currentMode == 5
                            || currentMode == 4
                            || currentMode == 6) {
                        Logger.i("SPlayer.Control", "PlayerTimerBuffer Buffering...");
                        lastPlayerPosChangeTime = System.currentTimeMillis();
                        lastBufferPlayerPos = getPlayPos();
                        onEventBufferBeginPlayer(lastBufferPlayerPos);

                        bufferMode = 2;
                    }
                } else if(DeviceInfo.isFJYD() || DeviceInfo.isJLLT()){
                    if (currentMode == 5
                            || currentMode == 4
                            || currentMode == 6) {
                        Logger.i("SPlayer.Control", "PlayerTimerBuffer InBuffer");
                        lastPlayerPosChangeTime = System.currentTimeMillis();
                        lastBufferPlayerPos = getPlayPos();
                        onEventBufferBeginPlayer(lastBufferPlayerPos);

                        // 开始缓冲时显示缓冲UI
                        startLoading();
                        bufferMode = 2;
                    }
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                Logger.i("SPlayer.Control", "MediaPlayerAdapter.OnInfoListener 卡顿恢复");
                if (DeviceInfo.isHMD()) {
                    if (currentMode == 5
                            || currentMode == 4
                            || currentMode == 6) {
                        isPlayerSuccesd = true;
                        Logger.i("SPlayer.Control", "PlayerTimerBuffer Buffer Done");
                        stopLoading();
                        lastBufferPlayerPos = getPlayPos();
                        onEventBufferEndPlayer();
                        bufferMode = 1;
                        bufferType = BufferEnum.BUFFER_COMMON;
                    }
                } else if (DeviceInfo.isFJYD() || DeviceInfo.isJLLT()) {
                    if (currentMode == 5
                            || currentMode == 4
                            || currentMode == 6) {
                        isPlayerSuccesd = true;
                        stopLoading();
                        lastBufferPlayerPos = getPlayPos();
                        onEventBufferEndPlayer();
                        bufferMode = 1;
                        bufferType = BufferEnum.BUFFER_COMMON;
                    }
                }
            }
            // Returns false, so the event is not marked as handled.
            return false;
        }
    };

    /**
     * Counts consecutive playback errors. A non-zero value on prepare triggers a seek back to
     * playerLastPlayPos. onPrepared resets it only outside mode 6; a failed fifth VOD retry also
     * resets it.
     */
    private int autoRetryCounter = 0;


    private MediaPlayerAdapter.OnErrorListener mErrorListener = new MediaPlayerAdapter.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayerAdapter mp, int what, int extra) {

            //播放错误
            Logger.i("SPlayer.Control", "MediaPlayerAdapter.OnErrorListener what:" + what + " ,extra:" + extra);
            //播放器已经执行完停止逻辑时不再处理
            if (isEventStopPlayer) {
                Logger.e("SPlayer.Control", "MediaPlayerAdapter.OnErrorListener 播放器已经停止！");
                return true;
            }

            ApplicationException applicationException = new ApplicationException(mContext,
                    "1003009");
            applicationException.setErrorExMessage("MediaPlayerAdapter.OnErrorListener what:" + what + ",extra:" + extra + ",地址:" + playUrl);
            applicationException.setDialogType(9);

            //直播流和点播流区分对待，直播流不停地重试
            if (currentMode == 6) {
                if (autoRetryCounter >= -1) {

                }
                autoRetryCounter++;

                Logger.w("SPlayer.Control", "player error(timeshift)!! retrying..." + autoRetryCounter);
                doSeekCurrentPosition();

                //时移点播错误不报错
                applicationException.setShowDialog(false);
                applicationException.start();

            } else {
                // VOD retries up to five times by replaying playerInfo. On the sixth consecutive
                // error it shows the error dialog, stops the player, blocks further timeout
                // dialogs and sends a second silent report.
                if (autoRetryCounter >= 5) {
                    autoRetryCounter = 0;
                    applicationException.setShowDialog(true);
                    applicationException.start();

                    checkDoStopPlayer();
                    hasTimeOutDialog = true;

                    ApplicationException exception = new ApplicationException(mContext,
                            "1003012");
                    exception.setErrorExMessage("MediaPlayerAdapter.OnErrorListener what:"
                                                        + what + ",extra:" + extra + ",地址:" + playUrl);
                    exception.setShowDialog(false);
                    exception.start();

                    Logger.i("SPlayer.Control", "连续重试失败的上报完成!");
                } else {
                    autoRetryCounter++;
                    Logger.w("SPlayer.Control", "player error(vod)!! retrying..." + autoRetryCounter);

                    //点播错误重试时不弹框
                    applicationException.setShowDialog(false);
                    applicationException.start();

                    playTask(playerInfo);
                }
            }
            return true;
        }
    };

    private MediaPlayerAdapter.OnCompletionListener mCompletionListener = new MediaPlayerAdapter.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayerAdapter mp) {
            //时移模式视频不应播完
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
                isPlayerComplete = true;
                if (playerInfo == null || playerInfo.nns_videoInfo == null) {
                    // 没有播放数据时直接结束播放
                    if (mContext instanceof Mplayer) {
                        Logger.i("SPlayer.Control", "MediaPlayerAdapter.OnCompletionListener");
                        finishPlayerAndQuit();
                    }
                    return;
                }

                // The player is stopped before the next index is tried. If there is none, a
                // Mplayer host is closed.
                checkDoStopPlayer();
                if (!playNextIndex(true)) {
                    if (mContext instanceof Mplayer) {
                        Logger.i("SPlayer.Control", "MediaPlayerAdapter.OnCompletionListener error playNextIndex");
                        finishPlayerAndQuit();
                    }
                }
            }
        }
    };


    private MediaPlayerAdapter.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayerAdapter.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayerAdapter mp) {
            // Acts only for seeks that asked to start afterwards; seeks made without the flag
            // finish without further action.
            if (callStartAfterSeekComplete) {
                Logger.i("SPlayer.Control", "OnSeekCompleteListener call start");
                // Cleared before start(), so a later unrelated seek does not restart playback.
                callStartAfterSeekComplete = false;

                // The position-change time is measured from the restart, not from before the seek.
                lastPlayerPosChangeTime = System.currentTimeMillis();
                controll.start();
                checkStart3DMode();
                if (currentMode == 6) {
                	
                	// The same focus rules as after prepare in mode 6.
                	if(!isTimeshiftPreviewing){
                		if(mShowingPlayerWidget != null && isTimeshiftListVisible()){
                			mShowingPlayerWidget.requestFocus();
                		}else{
                			if(isControlUIVisable){
                        		btPlay.requestFocus();
                        	}else{
                        		mShowingPlayerWidget.clearFocus();
                        		btPlay.clearFocus();
                        	}
                        }
                	}
                   
                } else {
                    btPlay.requestFocus();
                }

                //跳转位置后播放状态也要相应的更新
                updatePlayButton();
            }
        }
    };

    int buyVipStep = -1;

}
