package com.dalnorix.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalnorix.GetStreamInfoResult;
import com.dalnorix.OTTTV;
import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.report.enums.BufferEnum;
import com.dalnorix.core.service.BitmapService;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.widget.InstantTextTip;
import com.dalnorix.hunan.widget.LoadingTip;
import java.util.Formatter;
import java.util.Locale;

public class PlayerControl extends RelativeLayout {

    private Context mContext;
    private boolean threadExitFlag = false;

    private int currentMode;
    private int targetMode;
    private int ottStreamIndex;

    private SurfaceMediaPlayer controll;
    private BasePlayerWidget timeshiftView;
    private Handler mHandler;
    private View.OnKeyListener mKeyListener;
    private View.OnClickListener mClickListener;
    private View.OnFocusChangeListener mFocusChangeListener;

    private boolean isInPrepare;
    private boolean isPlayerSuccesd;

    private long playTime;   //开始播放时间
    private long pauseTime;  //累计暂停时间
    private long bufferTime;   //累计缓冲时间
    private long lastPauseTime; //上次暂停时间
    private long lastBufferTime;//上次缓冲时间

    private String playUrl;

    int seekMode;
    //缓冲检测状态
    //0 停止检测
    //1 检测中
    //2 缓冲中
    int bufferMode;
    BufferEnum bufferType;
    private int lastBufferPlayerPos;
    private long lastPlayerPosChangeTime;

    //播放超时
    boolean hasTimeOutDialog;


    private LoadingTip loadingTip;
    /**
     * mContext must be an Activity or the cast throws. If the layout has no such view, this
     * returns null and looks it up again on the next call.
     */
    private LoadingTip getLoadingTip() {
        if (loadingTip == null) {
            loadingTip = (LoadingTip) ((Activity)mContext).findViewById(R.id.loading_tip);
        }
        return loadingTip;
    }

    private InstantTextTip instantTip;
    private InstantTextTip getInstantTip() {
        if (instantTip == null) {
            instantTip = (InstantTextTip) ((Activity)mContext).findViewById(R.id.instant_tip);
        }
        return instantTip;
    }

    private boolean ottStreamHasSpeed;
    private ImageView loadingImg;
    private TextView downloadSpeed;
    private View bottomControl;

    private SeekBar seekBar;
    private ImageView previewSign;
    private Button btPlay, btForward, btRewind;
    private ImageView imgInfomationTips;
    private TextView tvInfomation, tvTimeLeft, tvTimeRight, tvSpan;
    private TextView titleTv, titleTvExtInfo;
    private TranslateAnimation animTitleIn, animTitleOut;
    private TranslateAnimation animBottomIn, animBottomOut;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    private FrameLayout titleLayout;
    private Button btFuncIndexorPlayBill;

    private RotateAnimation rotateAnimation;

    private boolean isAutoContiunePlay;
    public boolean isAutoContiunePlay(){
        return isAutoContiunePlay;
    }

    public void setAutoContiunePlay(boolean isAutoContiunePlay){
        this.isAutoContiunePlay = isAutoContiunePlay;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    /**
     * Returns an estimated position, not the player's own: time since playTime minus all paused
     * and buffered time, including any pause or buffer still running. It is 0 until playback has
     * succeeded, while not playing, or before playTime is set.
     */
    private long internalPlayPosition()
    {
        long playPos;
        // player position is invalid
        if(!isPlayerSuccesd) {
            Logger.i("SPlayer.Control", "internalPlayPosition video not started");
            playPos = 0;
        }
        else if(!controll.isPlaying()) {
            Logger.i("SPlayer.Control", "internalPlayPosition video is not playing");
            playPos = 0;
        }
        else if(playTime == 0) {
            playPos = 0;
        }
        else {
            long curTime = timestamp();
            playPos = curTime - playTime;
            long nTimeCount = bufferTime + pauseTime;
            // A nonzero lastPauseTime means a pause is still running, so the time from it to now
            // is excluded too.
            if (lastPauseTime != 0)
            {
                nTimeCount += (curTime - lastPauseTime);
            }
            if (lastBufferTime != 0)
            {
                nTimeCount += (curTime - lastBufferTime);
            }
            // Clamped at 0. For example, playTime 1000, now 11000, stored buffer and pause 2000,
            // and a pause running since 10000 give 10000 - 3000 = 7000.
            if (playPos > nTimeCount)
            {
                playPos = playPos - nTimeCount;
            }
            else
            {
                playPos = 0;
            }
            Logger.i("SPlayer.Control", "internalPlayPosition : " + playPos);
        }
        return playPos;
    }

    /**
     * Modes 6 and 3 follow the timeshift M3U8 flag and mode 2 the VOD flag. Any other mode gives
     * false.
     */
    private boolean isEnableM3U8()
    {
        return
                (currentMode == 6
                        && AppFuncCfg.FUNCTION_TIMESHIFT_ENABLE_M3U8)
                        || (currentMode == 3
                        && AppFuncCfg.FUNCTION_TIMESHIFT_ENABLE_M3U8)
                        || (currentMode == 2
                        && AppFuncCfg.FUNCTION_VOD_ENABLE_M3U8)
                ;
    }


    private int getPlayPos()
    {
        int playPos = controll.getCurrentPosition();
        return playPos;
    }

    /**
     * The speed is only shown for a successful result (HTTP 200, ret 0) about the current stream
     * index that is not a proxy tunnel. Anything else is ignored.
     */
    private void processGetStreamInfo(Message msg) {
        GetStreamInfoResult getStreamInfoResult = (GetStreamInfoResult) msg.obj;
        if (getStreamInfoResult != null) {
            if (getStreamInfoResult.httpcode == 200
                    && getStreamInfoResult.result.ret == 0
                    && getStreamInfoResult.stream != null) {
                if (getStreamInfoResult.stream.index == ottStreamIndex
                        && getStreamInfoResult.stream.is_proxy_tunnel == 0) {
                    if (getStreamInfoResult.stream.flow_r_kbps > 0) {
                        ottStreamHasSpeed = true;
                    }
                    // The flag can come from an earlier result, so on CH factory devices a later
                    // rate of 0 to 8 kbps is raised to 8 and shown as 1KB/S.
                    if (DeviceInfo.isFactoryCH()) {
                        if (ottStreamHasSpeed && getStreamInfoResult.stream.flow_r_kbps <= 8) {
                            getStreamInfoResult.stream.flow_r_kbps = 8;
                        }
                    }
                    Logger.i("SPlayer.Control", "processGetStreamInfo speed:" + getStreamInfoResult.stream.flow_r_kbps / 8 + "KB/S");
                    // Integer division turns kbps into KB/s, e.g. 800 gives "100KB/S". Below 8 it
                    // shows 0.
                    String speed = getStreamInfoResult.stream.flow_r_kbps / 8 + "KB/S";
                    downloadSpeed.setText(speed);
                    getLoadingTip().setTipText(speed);
                }
            }
        }
    }

    /**
     * Takes the current position and time as the baseline that the 1500 ms still-time counts from.
     */
    private void startBufferCheck(BufferEnum bufferType) {
        Logger.i("SPlayer.Control", "startBufferCheck:" + bufferType);
        lastBufferPlayerPos = getPlayPos();
        lastPlayerPosChangeTime = System.currentTimeMillis();
        this.bufferType = bufferType;
        bufferMode = 1;
    }

    /**
     * Turns the check off and hides the loading UI, whatever state it was in.
     */
    private void stopBufferCheck() {
        Logger.i("SPlayer.Control", "stopBufferCheck");
        bufferMode = 0;
        stopLoading();
    }

	/**
	 * Modes not listed leave the reported play state unchanged.
	 */
	private void PlayerTimerReportPlayState()
	{
		if(targetMode == 2){
			GlobalEnv.setReportPlayState(1);
		}
		else if(targetMode == 3 || targetMode == 4){
			GlobalEnv.setReportPlayState(2);
		}
		else if(targetMode == 5 || targetMode == 6){
			GlobalEnv.setReportPlayState(3);
		}
		else if(targetMode == 1){
			GlobalEnv.setReportPlayState(4);
		}
	}

    /**
     * Each call moves the buffer check between its states. In state 1 the position is moving.
     * State 2 starts after the position stays still for more than 1500 ms and ends once it moves
     * again. State 0 makes the call do nothing.
     */
    private void PlayerTimerBuffer()
    {
        if (bufferMode == 0)
        {
            return;
        }
        int pos = getPlayPos();
        long curTime = System.currentTimeMillis();
        // While seeking, position changes only restart the still-time clock. No buffering is
        // entered or left here.
        if (seekMode != 0)
        {
            if (pos != lastBufferPlayerPos)
            {
                //拖动中位置有变化，重新开始计时
                lastPlayerPosChangeTime = curTime;
                lastBufferPlayerPos = pos;
            }
        }
        else
        {
            if (pos != lastBufferPlayerPos)
            {
                // The first observed position change marks playback as started, which
                // internalPlayPosition depends on.
                isPlayerSuccesd = true;
                if (bufferMode == 2)//处于缓冲状态
                {
                    long bufLen = curTime - lastPlayerPosChangeTime;
                    Logger.i("SPlayer.Control", "PlayerTimerBuffer OutBuffer, cacheLen:" + bufLen);
                    stopLoading();
                    onEventBufferEndPlayer();
                    bufferMode = 1;
                    // Any buffer after the first is reported as common, whatever type the check
                    // was started with.
                    bufferType = BufferEnum.BUFFER_COMMON;
                }
                lastPlayerPosChangeTime = curTime;
                lastBufferPlayerPos = pos;
            }
            else	//位置不变
            {
                // If the clock goes backwards, the still-time would be negative. This tick
                // restarts timing instead.
                if (curTime < lastPlayerPosChangeTime)
                {
                    //系统时间回退时重置计时起点
                    lastPlayerPosChangeTime = curTime;
                    return;
                }
                if (bufferMode == 2)
                {
                    long bufferTimeOut = curTime - lastPlayerPosChangeTime;
                    Logger.e("SPlayer.Control", "PlayerTimerBuffer buffer time:" + bufferTimeOut + ", streamIndex:" + ottStreamIndex);
                    // The stream info result is handled by processGetStreamInfo and updates the
                    // speed text.
                    if (ottStreamIndex > 0) {
                        OTTTV.getStreamInfo(mHandler, 100, ottStreamIndex);
                    }
                    // On HMD devices the timeout below is never checked and the control UI is not
                    // kept.
                    if (DeviceInfo.isHMD()) {
                        return;
                    }
                    keepControlUIIfVisable();
                    // Both branches use 60000 ms.
                    long maxAllowBufferTimeOut = 60000;
                    if (DeviceInfo.isFactoryCH()) {
                        maxAllowBufferTimeOut = 60000;
                    }
                    // The timeout fires only if a tick lands in the 2000 ms window after 60000 ms
                    // of no movement. A later tick skips it. Setting bufferMode to 0 first stops
                    // the check, so the dialog is raised once.
                    if (curTime > lastPlayerPosChangeTime + maxAllowBufferTimeOut && curTime < lastPlayerPosChangeTime + maxAllowBufferTimeOut + 2000 && (controll.isPlaying() || isInPrepare)) {
                        Logger.e("SPlayer.Control", "PlayerTimerBuffer 缓冲超时  ");
                        bufferMode = 0;
                        checkDoStopPlayer();
                        ApplicationException applicationException = new ApplicationException(mContext, "1003007");
                        applicationException.setErrorExMessage("缓冲超时 " + " 地址:" + playUrl);
                        applicationException.setShowDialog(true);
                        applicationException.setDialogType(9);
                        applicationException.start();

                        hasTimeOutDialog = true;
                        return;
                    }
                }

                //位置超过1.5秒未变化时进入缓冲状态，部分设备在特定模式下不进入
                if ((!DeviceInfo.isJLLT() && !DeviceInfo.isFJYD()
                        || currentMode != 5 && currentMode != 4 && currentMode != 6 && DeviceInfo.getFactory() != 900405001)
                        && (curTime > lastPlayerPosChangeTime + 1500) && bufferMode != 2 && controll.isPlaying()) {
                    Logger.i("SPlayer.Control", "PlayerTimerBuffer InBuffer");
                    onEventBufferBeginPlayer(lastBufferPlayerPos);

                    // HMD devices still report the buffer begin but show no spinner.
                    if (!DeviceInfo.isHMD()) {
                        startLoading();
                    }
                    bufferMode = 2;
                }
            }

        }
    }

    /**
     * Does nothing when already buffering, so the start time and position of the current buffer
     * are kept.
     */
    private void doStartBuffer(BufferEnum bufferType) {
        Logger.i("SPlayer.Control", "doStartBuffer");
        if (bufferMode != 2) {
            this.bufferType = bufferType;
            lastPlayerPosChangeTime = System.currentTimeMillis();
            lastBufferPlayerPos = getPlayPos();
            startLoading();
            bufferMode = 2;
            onEventBufferBeginPlayer(lastBufferPlayerPos);
        }
    }

    private boolean initViews() {
        Logger.i("SPlayer.Control", "initViews");

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        //加载缓冲view的初始化
        {
            rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            loadingImg = new ImageView(mContext);
            loadingImg.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapService.getInstance(mContext).getBitmap("Loading_new.png")));
            LayoutParams lImgParam = new LayoutParams(App.OperationHeight(100), App.OperationHeight(100));
            lImgParam.addRule(CENTER_IN_PARENT);
            loadingImg.setId(R.id.loading);
            addView(loadingImg, lImgParam);
            loadingImg.setFocusable(false);

            downloadSpeed = new TextView(mContext);
            downloadSpeed.setGravity(Gravity.CENTER_HORIZONTAL);
            downloadSpeed.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(24.0f));
            LayoutParams speedTxtParam = new LayoutParams(App.OperationHeight(100), App.OperationHeight(100));
            speedTxtParam.addRule(CENTER_IN_PARENT);
            // Placing the text below the spinner relies on the spinner's id set above.
            speedTxtParam.addRule(BELOW, R.id.loading);
            speedTxtParam.width = App.Operation(150.0f);
            speedTxtParam.height = LayoutParams.WRAP_CONTENT;
            speedTxtParam.topMargin = App.Operation(-10.0f);
            downloadSpeed.setLayoutParams(speedTxtParam);
            addView(downloadSpeed, speedTxtParam);
            Logger.i("SPlayer.Control", "initViews 添加缓冲UI完成");
        }

        //进场和出场动画的初始化
        animTitleIn = new TranslateAnimation(0, 0, -App.OperationHeight(80), 0);
        animTitleIn.setInterpolator(new AccelerateInterpolator());
        animTitleIn.setDuration(300);
        animTitleOut = new TranslateAnimation(0, 0, 0, -App.OperationHeight(80));
        animTitleOut.setInterpolator(new AccelerateInterpolator());
        animTitleOut.setDuration(150);
        animBottomIn = new TranslateAnimation(0, 0, App.OperationHeight(74), 0);
        animBottomIn.setInterpolator(new AccelerateInterpolator());
        animBottomIn.setDuration(300);
        animBottomOut = new TranslateAnimation(0, 0, 0, App.OperationHeight(74));
        animBottomOut.setInterpolator(new AccelerateInterpolator());
        animBottomOut.setDuration(150);
        Logger.i("SPlayer.Control", "initViews 进场动画 - 出场动画构建OK");

        //Title部分的UI
        {
            titleLayout = new FrameLayout(mContext);
            titleLayout.setBackgroundResource(R.drawable.mplayer_top_bg);
            titleLayout.setPadding(App.OperationHeight(40), 0, 0, 0);
            LayoutParams titleParam;

            if (DeviceInfo.isHMD()) {
                titleParam = new LayoutParams(LayoutParams.MATCH_PARENT, App.OperationHeight(110));
            } else {
                titleParam = new LayoutParams(LayoutParams.MATCH_PARENT, App.OperationHeight(80));
            }
            titleParam.addRule(ALIGN_PARENT_TOP);
            titleTv = new TextView(mContext);
            titleTvExtInfo = new TextView(mContext);
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(32));
            titleTv.setTextColor(Color.WHITE);
            titleTv.setPadding(0, App.OperationHeight(20), 0, 0);
            titleTvExtInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(26));
            titleTvExtInfo.setTextColor(Color.WHITE);
            titleTvExtInfo.setPadding(0, App.OperationHeight(10), 0, 0);
            LinearLayout topLinearLayout = new LinearLayout(mContext);
            topLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            topLinearLayout.addView(titleTv);
            linearLayout.addView(topLinearLayout);
            linearLayout.addView(titleTvExtInfo);
            // getLayoutParams is only filled after addView, so sizes are set after adding.
            titleTv.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            titleTv.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            titleTvExtInfo.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            titleTvExtInfo.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

            titleLayout.addView(linearLayout);

            ViewGroup.LayoutParams param = linearLayout.getLayoutParams();
            param.width = LayoutParams.WRAP_CONTENT;
            param.height = LayoutParams.WRAP_CONTENT;
            ViewGroup.LayoutParams topparam = topLinearLayout.getLayoutParams();
            topparam.width = LayoutParams.WRAP_CONTENT;
            topparam.height = LayoutParams.WRAP_CONTENT;
            addView(titleLayout, titleParam);
            Logger.i("SPlayer.Control", "initViews 添加Title部分完成");
        }

        //Bottom部分
        bottomControl = LayoutInflater.from(mContext).inflate(R.layout.media_control, null);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(ALIGN_PARENT_BOTTOM);
        seekBar = (SeekBar) bottomControl.findViewById(R.id.mc_seekbar);
        seekBar.getLayoutParams().height = App.OperationHeight(25);
        seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isProgressSeekable()) {
                    //拖动圆点的事件监听
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Maps the touch x to a progress value and clamps it to 0..max. For
                        // example, x 250 on a 1000-wide bar with max 3600 gives 900. On down the
                        // value is only logged; progress moves on move and up.
                        int process = (int) ((event.getX() / seekBar.getWidth()) * seekBar.getMax());
                        if (process < 0) {
                            process = 0;
                        }
                        if (process > seekBar.getMax()) {
                            process = seekBar.getMax();
                        }
                        Log.i("SPlayer.Control", "onTouch ACTION_DOWN x:" + event.getX() + "process:" + process);
                        doEnterUISeek();
                    }

                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        int process = (int) ((event.getX() / seekBar.getWidth()) * seekBar.getMax());
                        if (process < 0) {
                            process = 0;
                        }
                        if (process > seekBar.getMax()) {
                            process = seekBar.getMax();
                        }
                        Log.i("SPlayer.Control", "onTouch ACTION_MOVE x:" + event.getX() + "process:" + process);
                        seekBar.setProgress(process);
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        int process = (int) ((event.getX() / seekBar.getWidth()) * seekBar.getMax());
                        if (process < 0) {
                            process = 0;
                        }
                        if (process > seekBar.getMax()) {
                            process = seekBar.getMax();
                        }
                        Log.i("SPlayer.Control", "onTouch ACTION_UP x:" + event.getX() + "process:" + process);
                        seekBar.setProgress(process);
                        doLeaveUISeek();
                    }
                }
                // Every touch is consumed, even when not seekable, so the SeekBar's own dragging
                // never runs.
                return true;
            }
        });
        previewSign = (ImageView) bottomControl.findViewById(R.id.previewSign);
        ViewGroup.MarginLayoutParams previewSignLayoutParams = (ViewGroup.MarginLayoutParams) previewSign.getLayoutParams();
        previewSignLayoutParams.height = App.Operation(10.0f);
        previewSignLayoutParams.width = App.Operation(17.0f);
        previewSignLayoutParams.topMargin = App.Operation(13.0f);
        previewSignLayoutParams.leftMargin = App.Operation(12.0f);

        btPlay = (Button) bottomControl.findViewById(R.id.mc_bt_play);
        btPlay.getLayoutParams().width = App.OperationHeight(42);
        btPlay.getLayoutParams().height = App.OperationHeight(37);
        btPlay.setBackgroundResource(R.drawable.select_video_bt_pause);
        // The listener fields are read here, so they must be assigned before initViews.
        // Reassigning them later does not reach these buttons.
        btPlay.setOnClickListener(mClickListener);

        btForward = (Button) bottomControl.findViewById(R.id.mc_bt_ffwd);
        btForward.getLayoutParams().width = App.OperationHeight(35);
        btForward.getLayoutParams().height = App.OperationHeight(31);
        btForward.setOnKeyListener(mKeyListener);
        // Forward and rewind start disabled and unfocusable.
        btForward.setFocusable(false);
        btForward.setEnabled(false);

        btRewind = (Button) bottomControl.findViewById(R.id.mc_bt_rew);
        btRewind.getLayoutParams().width = App.OperationHeight(35);
        btRewind.getLayoutParams().height = App.OperationHeight(31);
        btRewind.setOnKeyListener(mKeyListener);
        btRewind.setFocusable(false);
        btRewind.setEnabled(false);

        tvInfomation = (TextView) bottomControl.findViewById(R.id.mc_tv_infomation);
        tvInfomation.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(22));

        imgInfomationTips = (ImageView) bottomControl.findViewById(R.id.mc_img_infomation);

        tvTimeLeft = (TextView) bottomControl.findViewById(R.id.mc_tv_timeleft);
        tvTimeLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(18));
        // The left time is blank when progress can't be seeked.
        if (isProgressSeekable()) {
            tvTimeLeft.setText("00:00:00");
        } else {
            tvTimeLeft.setText("");
        }

        tvSpan = (TextView) bottomControl.findViewById(R.id.mc_tv_span);
        tvSpan.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(18));
        tvSpan.setVisibility(View.GONE);
        tvSpan.setText("/");

        tvTimeRight = (TextView) bottomControl.findViewById(R.id.mc_tv_timeright);
        tvTimeRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(18));
        tvTimeRight.setText("00:00:00");

        btFuncIndexorPlayBill = (Button) bottomControl.findViewById(R.id.mc_index_bt);

        btFuncIndexorPlayBill.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(20));
        btFuncIndexorPlayBill.setGravity(Gravity.CENTER);
        btFuncIndexorPlayBill.setOnFocusChangeListener(mFocusChangeListener);
        btFuncIndexorPlayBill.setOnClickListener(mClickListener);
        if (AppFuncCfg.isMgVersion2) {
            btFuncIndexorPlayBill.setVisibility(View.GONE);
        }

        addView(bottomControl, bottomParams);
        Logger.i("SPlayer.Control", "initViews 构建UI完成");
        return true;
    }

    private void setSpeed(int kb) {
        String speed = kb + "kb/s";
        downloadSpeed.setText(speed);
        getLoadingTip().setTipText(speed);
    }

    /**
     * Stops the player before the stream. ottStreamIndex is zeroed so a second call won't stop the
     * stream again.
     */
    public void unInit() {
        Logger.i("SPlayer.Control", "unInit ");
        threadExitFlag = true;
        checkDoStopPlayer();
        if (ottStreamIndex > 0) {
            Logger.i("SPlayer.Control", "Mplayer.onDestroy stopStream index:" + ottStreamIndex);
            GeneralUtils.stopStream(ottStreamIndex);
            ottStreamIndex = 0;
        }
        // The listener is cleared before destroy. The cast requires timeshiftView to be a
        // MediaTimeshiftView.
        if (timeshiftView != null) {
            timeshiftView.setOnPlayTaskListener(null);
            ((MediaTimeshiftView) timeshiftView).destroy();
        }
    }
}
