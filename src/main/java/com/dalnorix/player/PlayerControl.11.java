package com.dalnorix.player;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.report.enums.BufferEnum;
import com.dalnorix.core.service.BitmapService;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.core.utils.TCLUtils;
import com.dalnorix.hunan.R;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;

/**
 * 播放过程用户交互层
 */
public class PlayerControl extends RelativeLayout {
    boolean canHandleEvent = false;
    private boolean isControlUIVisable = false;
    private SurfaceMediaPlayer controll;
    private ImageView loadingImg;
    private TextView tvInfomation;
    private TextView downloadSpeed;
    private FrameLayout titleLayout;
    private View bottomControl;
    private RotateAnimation rotateAnimation;
    private Button btPlay;
    private Button btFuncIndexorPlayBill;
    private TextView tvTimeLeft;
    private TextView tvTimeRight;
    private SeekBar seekBar;
    private Formatter mFormatter;
    private StringBuilder mFormatBuilder;
    private TranslateAnimation animTitleIn;
    private TranslateAnimation animTitleOut;
    private TranslateAnimation animBottomIn;
    private TranslateAnimation animBottomOut;

    private PlayerIntentParams playerInfo;
    private SurfaceMediaPlayer IVideoView;
    private BasePlayerWidget timeshiftView;
    private BasePlayerWidget mShowingPlayerWidget;
    private Context mContext;
    private long lastUserInputTime;
    private long lastShowContrlUITime;
    private boolean isPlayerSuccesd;
    private int loadingMode;
    private int currentMode;
    private int targetMode;
    private long playerLastPlayPos;
    private long playerDuration;
    private boolean isTimeshiftPreviewing;

    boolean hasTimeOutDialog;
    private boolean isInDragging;
    int seekMode;
    private long tstvBeginTime;
    private long tstvTimeLen;
    private long tstvChangeTime;
    private long pauseOpBeginTime;
    private long pauseOpEndTime;
    private MediaPlayerAdapter.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private MediaPlayerAdapter.OnPreparedListener mPreparedListener;
    private MediaPlayerAdapter.OnInfoListener mInfoListener;
    private MediaPlayerAdapter.OnErrorListener mErrorListener;
    private MediaPlayerAdapter.OnCompletionListener mCompletionListener;
    private MediaPlayerAdapter.OnSeekCompleteListener mSeekCompleteListener;

    private void RefreshUIByPlayMode() {
        switch (targetMode) {
            case 2:
            case 3:
                Logger.i("SPlayer.Control", "RefreshUIByPlayMode 刷新UI（mode = vod ）");
                // The resume notice appears only for a saved position of 10 s or more. played_time
                // is in seconds here and is multiplied by 1000 for the formatter.
                if (playerInfo.played_time >= 10L) {
                    setTvInfomationAutoClear("视频将从" + timeToHHMMSSShow((int) playerInfo.played_time * 1000) + "秒开始续播，请等待...");
                }
                break;
            case 5:
            case 6:
                Logger.i("SPlayer.Control", "RefreshUIByPlayMode 刷新UI（mode = MODE_TSTV_REAL）");
                if (isDisenableTimeShift()) {
                    Logger.i("SPlayer.Control", "禁用时移模式的观看提示！");
                    break;
                }
                if (tvInfomation != null && isProgressSeekable()) {
                    // Integer division to whole hours. For example, 7200 shows 2 and 5399 shows 1.
                    tvInfomation.setText("您可以时移观看" + playerInfo.real_max_back_time_len / 60L / 60L + "小时内节目");
                }
                break;
        }
    }

    private void doPauseVideo() {
        if (isDisenableTimeShift()) {
            return;
        }
        // Read the position before pausing. Code below checks whether the position reads 0 after
        // pause, and only then folds this saved value into the offsets.
        int position = getPlayPos();
        // Pause always happens here. The mode branches below only adjust offsets.
        controll.pause();
        switch (targetMode) {
            case 4:
                Logger.i("SPlayer.Control", "doPauseVideo oldPosition:" + position + "  nowPosition:" + getPlayPos() + "/ 暂停changeTime:" + tstvChangeTime);
                if (getPlayPos() == 0) {
                    // 暂停后播放位置归零，把暂停前的位置计入偏移
                    tstvChangeTime += (long) position;
                }
                break;
            case 5:
            case 6:
                if (getPlayPos() == 0) {
                    tstvBeginTime += (long) position;
                }
                pauseOpBeginTime = System.currentTimeMillis();
                pauseOpEndTime = 0L;
                Logger.i("SPlayer.Control", "doPauseVideo 模式REAL  pause_begin: " + pauseOpBeginTime + "  changeTime:" + tstvChangeTime);
                break;
        }
        Logger.i("SPlayer.Control", "doPauseVideo afterPause isPlaying:" + controll.isPlaying());
        stopBufferCheck();
        onEventPausePlayer();
        updatePlayButton();
    }

    private void doStartVideo() {
        // Starting is refused when the preview check fails.
        if (!checkPreviewStatus()) {
            return;
        }
        if (targetMode == 5 || targetMode == 6) {
            if (controll.isPlaying()) {
                pauseOpEndTime = 0L;
                pauseOpBeginTime = 0L;
            } else {
                // Only stamp the end time once per pause. A repeated start without a new pause
                // keeps the first end stamp instead of stretching the pause.
                if (pauseOpEndTime == 0L && pauseOpBeginTime != 0L) {
                    pauseOpEndTime = System.currentTimeMillis();
                }
                // 暂停时长异常（时间倒退或超过7天）时不计入
                if (pauseOpEndTime < pauseOpBeginTime || pauseOpEndTime - pauseOpBeginTime > 604800000L) {
                    pauseOpEndTime = 0L;
                    pauseOpBeginTime = 0L;
                }
            }
            // Fold the pause length into both offsets: a 30000 ms pause moves the window start
            // 30000 ms later and the offset 30000 ms back, so playback resumes at the same content
            // moment.
            tstvChangeTime -= pauseOpEndTime - pauseOpBeginTime;
            tstvBeginTime += pauseOpEndTime - pauseOpBeginTime;
            if (tstvBeginTime > getServerTime()) {
                Logger.e("SPlayer.Control", "doStartVideo 越界 beginTime > 服务器时间, pauseTimeLen:" + (pauseOpEndTime - pauseOpBeginTime) + ", 误差:" + (tstvBeginTime - getServerTime()));
                tstvBeginTime = getServerTime() - playerInfo.real_min_back_time_len;
            }
            // A negative offset means the pause outlasted the available back window. The method
            // shows an expiry dialog, sets hasTimeOutDialog and returns without calling
            // controll.start().
            if (tstvChangeTime < 0L) {
                Logger.e("SPlayer.Control", "doStartVideo 越界 changeTime < 0：停留时间过长，导致超出指定的播放时间范围");
                tstvChangeTime = 0L;
                Logger.e("SPlayer.Control", "doStartVideo 内容已过期   ");
                ApplicationException exception = new ApplicationException(mContext, "1003301");
                exception.setDialogType(9);
                exception.setShowDialog(true);
                exception.setReport(false);
                if (currentMode == 6) {
                    exception.setCustomErrorMessage("当前节目已过期，欢迎收看最新节目");
                    ((MediaTimeshiftView) timeshiftView).restartCurrentChannel();
                }
                exception.start();
                hasTimeOutDialog = true;
                return;
            }
            // Cap the offset at the seek bar's maximum. This keeps the later 1000 * change / max
            // ratio at or below 1000.
            if (tstvChangeTime > tstvRealMaxOffset) {
                tstvChangeTime = tstvRealMaxOffset;
                Logger.e("SPlayer.Control", "doStartVideo 越界 changeTime > maxOffset");
            }
            Logger.i("SPlayer.Control", "doStartVideo 模式REAL  pause_end: " + pauseOpEndTime + "  changeTime:" + tstvChangeTime + "  beginTime:" + tstvBeginTime);
        }
        controll.start();
        Logger.i("SPlayer.Control", "doStartVideo afterPause isPlaying:" + controll.isPlaying());
        // Pause stamps are cleared after every start so the next pause is measured from zero.
        pauseOpEndTime = 0L;
        pauseOpBeginTime = 0L;
        startBufferCheck(BufferEnum.BUFFER_COMMON);
        onEventStartPlayer();
        updatePlayButton();
    }

    private void updatePlayButton() {
        if (DeviceInfo.isHMD()) {
            // HMD设备的按钮图标与其他设备相反
            if (controll.isPlaying()) {
                btPlay.setBackgroundResource(R.drawable.select_video_bt_play);
            } else {
                btPlay.setBackgroundResource(R.drawable.select_video_bt_pause);
            }
        } else if (controll.isPlaying()) {
            btPlay.setBackgroundResource(R.drawable.select_video_bt_pause);
        } else {
            btPlay.setBackgroundResource(R.drawable.select_video_bt_play);
        }
    }

    /**
     * Listener fields are passed as they are at this call. Assigning them later does not reach the
     * player unless this is called again.
     */
    public void setVideoView(SurfaceMediaPlayer m) {
        IVideoView = m;
        controll = IVideoView;
        IVideoView.setOnPreparedListener(mPreparedListener);
        IVideoView.setOnInfoListener(mInfoListener);
        IVideoView.setOnErrorListener(mErrorListener);
        IVideoView.setOnCompletionListener(mCompletionListener);
        IVideoView.setOnSeekCompleteListener(mSeekCompleteListener);
        IVideoView.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
    }

    public boolean isControlUIVisable() {
        // During mode 6 preview the controls report visible whatever the flag says.
        if (currentMode == 6 && isTimeshiftPreviewing) {
            return true;
        }
        return isControlUIVisable;
    }

    public void keepControlUIIfVisable() {
        // Only extends an already visible bar or list. It never makes a hidden bar count as just
        // shown.
        if (isControlUIVisable || isTimeshiftListVisible()) {
            lastShowContrlUITime = System.currentTimeMillis();
        }
    }

    public void showControlUI() {
        // The timestamp is refreshed even in mode 6 preview, where nothing is drawn. This delays
        // auto-hide the same way.
        lastShowContrlUITime = System.currentTimeMillis();
        if (currentMode == 6 && isTimeshiftPreviewing) {
            return;
        }
        if (!isControlUIVisable) {
            setIProgress();// 更新进度显示

            titleLayout.setVisibility(View.VISIBLE);
            titleLayout.startAnimation(animTitleIn);
            bottomControl.setVisibility(View.VISIBLE);
            bottomControl.startAnimation(animBottomIn);
            animBottomIn.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // Controls accept events only after the slide-in finishes. They stop accepting
                    // when the slide-out finishes.
                    canHandleEvent = true;
                    Logger.i("SPlayer.Control", "MplayerControl.show 动画完成   lastShowingTime：" + lastShowContrlUITime);
                }
            });
            if (mShowingPlayerWidget == null || mShowingPlayerWidget.getVisibility() != View.VISIBLE) {
                btPlay.requestFocus();
            }
        }
        isControlUIVisable = true;
        Logger.i("SPlayer.Control", "show");
    }

    private boolean atFilmLast = false;

    public void hideControlUIAuto() {
        // Both values are in milliseconds, so this means less than 10 s remain. In modes 2 and 3
        // the bar then stays up.
        atFilmLast = (playerDuration - playerLastPlayPos) < 10000;// 小于10sec

        if (atFilmLast && (currentMode == 3 || currentMode == 2)) {
            // 影片最后10秒内，不进行自动隐藏操作
            return;
        }
        // The window is [t, t+5000). If the clock reads earlier than the stored time, this check
        // does not block hiding.
        if (System.currentTimeMillis() >= lastUserInputTime && System.currentTimeMillis() < lastUserInputTime + 5000) {
            // 5秒内有操作
            return;
        }
        if (System.currentTimeMillis() >= lastShowContrlUITime && System.currentTimeMillis() < lastShowContrlUITime + 5000) {
            // 5秒内刚刚显示边栏
            return;
        }
        if (isInDragging) {
            return;
        }
        if (seekMode != 0) {
            return;
        }
        if (currentMode != 6 && mShowingPlayerWidget != null && mShowingPlayerWidget.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!isPlayerSuccesd) {
            return;
        }
        // On devices other than isHMD(), mode 6 counts as playing even when the player is paused.
        // Its controls can therefore auto-hide.
        boolean isPlaying = (DeviceInfo.isHMD()) ? controll.isPlaying() : controll.isPlaying() || currentMode == 6;

        if (!isPlaying) {
            // 只针对播放状态下的隐藏
            return;
        }
        if (currentMode == 6 && mShowingPlayerWidget != null) {
            mShowingPlayerWidget.setVisibility(View.GONE);
            mShowingPlayerWidget.clearFocus();
        }
        // The visibility flag is cleared right away. The views and canHandleEvent only change when
        // the hide animation ends.
        if (isControlUIVisable) {
            cleanTvInformation();
            bottomControl.startAnimation(animBottomOut);
            // The listener is attached after startAnimation. This still works because the listener
            // is looked up when the animation ends.
            animBottomOut.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    titleLayout.setVisibility(View.GONE);
                    bottomControl.setVisibility(View.GONE);
                    btFuncIndexorPlayBill.setBackgroundResource(R.drawable.media_control_bt_bg);
                    canHandleEvent = false;
                    if (mShowingPlayerWidget != null && mShowingPlayerWidget.getVisibility() == View.VISIBLE && currentMode != 6) {
                        mShowingPlayerWidget.setVisibility(View.GONE);
                    }
                    Logger.i("SPlayer.Control", "hide 完成动画");
                }
            });
            titleLayout.startAnimation(animTitleOut);
            isControlUIVisable = false;
            Logger.i("SPlayer.Control", "hide");
        }
    }

    public void hideControlUI() {
        titleLayout.setVisibility(View.GONE);
        bottomControl.setVisibility(View.GONE);
        isControlUIVisable = false;
    }

    public boolean isShowing() {
        return isControlUIVisable;
    }

    public AnimationDrawable getAnimationDrawable() {
        // 12 frames of 80 ms each make one 960 ms cycle.
        AnimationDrawable frameAnimation = new AnimationDrawable();
        for (int i = 1; i <= 12; i++) {
            Drawable bitAnimation = new BitmapDrawable(getResources(), BitmapService.getInstance(mContext).getBitmap("Loading" + i + ".png"));
            frameAnimation.addFrame(bitAnimation, 80);
        }
        return frameAnimation;
    }

    private void startLoading() {
        Logger.i("SPlayer.Control", "UI startLoading");

        // Repeated calls are no-ops until stopLoading resets loadingMode to 0. This stops the
        // rotation from being restarted.
        if (loadingMode == 1) {
            return;
        }
        loadingMode = 1;
        loadingImg.startAnimation(rotateAnimation);
        loadingImg.setVisibility(View.VISIBLE);
        downloadSpeed.setVisibility(View.VISIBLE);
        downloadSpeed.setText("");
        if (currentMode == 6 && isTimeshiftPreviewing) {
            getLoadingTip().setTipText("");
            getLoadingTip().show();
        } else {
            getLoadingTip().hide();
        }
    }

    public void startLoadAnimation() {
        loadingImg.startAnimation(rotateAnimation);
        loadingImg.setVisibility(View.VISIBLE);
    }

    public void stopLoading() {
        Logger.i("SPlayer.Control", "UI stopLoading");
        loadingMode = 0;
        getLoadingTip().hide();
        // Teardown runs only while the spinner is shown. loadingMode and the tip are reset in
        // every case.
        if (loadingImg.getVisibility() == View.VISIBLE) {
            loadingImg.clearAnimation();
            loadingImg.setVisibility(View.INVISIBLE);
            loadingImg.setVisibility(View.GONE);
            loadingImg.invalidate();
            loadingImg.postInvalidate();
            downloadSpeed.setVisibility(View.GONE);
            downloadSpeed.postInvalidate();
            Logger.i("SPlayer.Control", "setVideoview background=transparent");
            IVideoView.invalidate();
        }
        // Gives focus back to an open widget once loading ends.
        if (mShowingPlayerWidget != null && mShowingPlayerWidget.getVisibility() == View.VISIBLE) {
            mShowingPlayerWidget.requestFocus();
        }
    }

    /**
     * Takes milliseconds. For example, 3723000 gives 01:02:03 and 125000 gives 00:02:05. Hours are
     * not capped at 24.
     */
    public String timeToHHMMSSShow(int itime) {
        itime = itime / 1000;
        int s = itime % 60;
        int m = (itime / 60) % 60;
        int h = (itime / 60 / 60);
        // The Formatter writes into mFormatBuilder. Without clearing it, each result would carry
        // the previous strings in front of it.
        mFormatBuilder.setLength(0);
        return (h > 0) ? mFormatter.format("%02d:%02d:%02d", h, m, s).toString() : mFormatter.format("00:%02d:%02d", m, s).toString();
    }

    private int setIProgress() {
        switch (targetMode) {
            case 2:
            case 3:// 点播和回看模式
                setProgress();
                break;
            case 4:
                setTstvProgress();
                break;
            case 5:
            case 6:
                setRealProgress();
                break;
        }
        return 0;
    }

    private long tstvRealMaxOffset;// 进度条最大

    private void setRealProgress() {
        if (isInDragging) {
            return;
        }
        int present = getPlayPos();
        if (seekBar != null && tstvRealMaxOffset > 0) {
            if (isProgressSeekable()) {
                // The seek bar runs from 0 to 1000. For example, an offset of 1800000 with a
                // maximum of 7200000 gives 250.
                long pos = 1000L * tstvChangeTime / tstvRealMaxOffset;
                seekBar.setProgress((int) pos);
            } else {
                // When seeking is off, the bar is shown full and the left time is left blank.
                seekBar.setProgress(1000);// 不可拖拽，直接填满
            }
        }
        if (tvTimeLeft != null) {
            // Wall-clock moment being shown: the window start minus the full back range, plus the
            // player position and the offset.
            long finishTime = tstvBeginTime - tstvRealMaxOffset + present + tstvChangeTime;

            if (isProgressSeekable()) {
                tvTimeLeft.setText(formateTime(finishTime));
            } else {
                tvTimeLeft.setText("");
            }
            tvTimeRight.setText(formateTime(getServerTime()));// 现在的时间
        }
    }

    private void setTstvProgress() {
        if (controll == null || isInDragging) {
            return;
        }

        int present = getPlayPos();
        // Absolute time of the current frame. The seek bar below uses the same position plus
        // offset, as a share of tstvTimeLen on the 0..1000 scale.
        long finishTime = tstvBeginTime + present + tstvChangeTime;// 已播放的时刻
        long endTime = tstvBeginTime + tstvTimeLen;// 结束的时间

        if (seekBar != null && tstvTimeLen > 0) {
            long pos = 1000L * (present + tstvChangeTime) / tstvTimeLen;

            seekBar.setProgress((int) pos);
        }
        if (tvTimeRight != null) {
            tvTimeRight.setText(formateTime(endTime));
        }
        if (tvTimeLeft != null) {
            if (isProgressSeekable()) {
                tvTimeLeft.setText(formateTime(finishTime));
            } else {
                tvTimeLeft.setText("");
            }
        }
    }

    private String formateTime(long timeInMillis) {
        // A new formatter on every call, using the default time zone. Values wrap every 24 hours.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(new Date(timeInMillis));
    }

    private int setProgress() {
        int position;
        if (controll == null || isInDragging) {
            position = 0;
        } else {
            position = getPlayPos();
            int duration = controll.getDuration();
            if (seekBar != null && duration > 0) {
                // For example, 500000 ms played of 2000000 ms gives 250. The buffer percentage
                // (0..100) is multiplied by 10 to fit the same scale.
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
                int percent = controll.getBufferPercentage();
                seekBar.setSecondaryProgress(percent * 10);
            }
            if (isProgressSeekable()) {
                tvTimeLeft.setText(timeToHHMMSSShow(position));
            } else {
                tvTimeLeft.setText("");
            }
            tvTimeRight.setText(timeToHHMMSSShow(duration));
        }
        return position;
    }

    private void stopTCL3DMenu() {
        if (DeviceInfo.isFactoryTCL() || DeviceInfo.isTclMango()) {
            Logger.i("SPlayer.Control", "stopTCL3DMenu");
            Intent i = new Intent("com.android.tcl.videoexit");
            // Lets receivers in stopped packages get the broadcast. Send failures are logged and
            // ignored.
            i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            try {
                mContext.sendBroadcast(i);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("SPlayer.Control", "stopTCL3DMenu");
            }
        }
    }

    private void startTCL3DMenu() {
        if ((DeviceInfo.isFactoryTCL() || DeviceInfo.isTclMango()) && isSupport3D()) {
            Logger.i("SPlayer.Control", "startTCL3DMenu");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.tcl.show3dmenu");
            // Required when starting an activity from a context that may not be an Activity.
            // Failures are logged and ignored.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("SPlayer.Control", "startTCL3DMenu");
            }
        }
    }

    private boolean isSupport3D() {
        // Factories not listed here are treated as supporting 3D.
        boolean isSupport = true;
        if (DeviceInfo.getFactory() == 900010001 || DeviceInfo.getFactory() == 900010401) {
            int proId = TCLUtils.getProjectID();
            int reuslt = TCLUtils.get3DStatus(proId);
            // The two device families report support differently. This one treats any nonzero
            // status as supported, the next one only 1.
            if (reuslt != 0) {
                Logger.i("SPlayer.Control", "RT2995支持3D功能!!!");
            } else {
                Logger.i("SPlayer.Control", "RT2995不支持3D功能!!!");
                isSupport = false;
            }
        } else if (DeviceInfo.getFactory() == 900010201 || DeviceInfo.getFactory() == 900010200) {
            int reuslt = TCLUtils.get3DSupport();
            if (reuslt == 1) {
                Logger.i("SPlayer.Control", "MTK55支持3D功能!!!");
            } else {
                Logger.i("SPlayer.Control", "MTK55不支持3D功能!!!");
                isSupport = false;
            }
        }
        return isSupport;
    }

    private void checkShowTCL3DMenu(KeyEvent event) {
        if ((DeviceInfo.isFactoryTCL() || DeviceInfo.isTclMango())) {
            // Acts on key release only, so one press opens the menu once.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_PROG_GREEN || event.getKeyCode() == 803 || event.getKeyCode() == 356 || event.getKeyCode() == 2012 || event.getKeyCode() == 410 || event.getKeyCode() == KeyEvent.KEYCODE_3D_MODE || event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                    startTCL3DMenu();
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch counts as user input and shows the controls before normal dispatch.
        lastUserInputTime = System.currentTimeMillis();
        showControlUI();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * TCL专用按键处理
     */
    public boolean processTcl701KeyEvent(KeyEvent event) {
        boolean handle = false;
        if (!DeviceInfo.isTclBox()) {
            return false;
        }
        if (currentMode != 6) {
            return false;
        }
        // Only key-down in mode 6 is consumed. Returning false lets the caller handle the key.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        int keyCode = event.getKeyCode();
        Logger.i("SPlayer.Control", "processTcl701KeyEvent keyCode=" + event.getKeyCode());
        if (keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN) {
            ((MediaTimeshiftView) timeshiftView).selectPrevItem(true);
            handle = true;
        } else if (keyCode == KeyEvent.KEYCODE_CHANNEL_UP) {
            ((MediaTimeshiftView) timeshiftView).selectNextItem(true);
            handle = true;
        }
        return handle;
    }
}
