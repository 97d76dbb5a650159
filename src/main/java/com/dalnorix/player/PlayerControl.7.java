package com.dalnorix.player;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.KeyForMultValue;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.report.enums.BufferEnum;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.service.SystemTimeManager;
import com.dalnorix.hunan.tcl.TCLSender;
import java.util.List;

public class PlayerControl extends RelativeLayout {

  private SurfaceMediaPlayer controll;
  private PlayerIntentParams playerInfo;

  private SeekBar seekBar;

  private int currentMode;
  private int targetMode;

  private boolean ottStreamHasSpeed;

  int seekMode;
  int seekTargetTime;
  private long tstvRealMaxOffset;
  private long tstvBeginTime;
  private long tstvChangeTime;
  private long playerLastPlayPos;
  private long playerDuration;

  long eventKeyDownTime;
  long eventKeyUpTime;

  private long seekOpBeginTime;
  private long seekOpEndTime;
  private boolean callStartAfterSeekComplete;
  private boolean isControlUIVisable;
  private boolean userDissmissUIControlAtLast10Sec;
  private boolean atLast10Sec;
  private boolean isNotifyedAutoNext;
  private boolean isPlayerSuccesd;
  private Handler mHandler;
  private long lastUserInputTime;

  private void doLeaveRewOrFfwd() {
    if (!(seekMode == 1 || seekMode == 2)) {
      return;
    }
    seekOpEndTime = System.currentTimeMillis();
    Logger.i("SPlayer.Control", "leaveRewOrFfwd seekOpTime:" + (seekOpEndTime - seekOpBeginTime));
    seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_default));
    if (targetMode == 2 || targetMode == 3) {
      // Keeps the seek target out of the last 10 s, which the auto-next checks watch, but only for
      // media longer than 10 s. With a duration of 600000, a target of 595000 becomes 590000.
      if (seekTargetTime >= controll.getDuration() - 10 * 1000 && controll.getDuration() > 10 * 1000) {
        seekTargetTime = controll.getDuration() - 10 * 1000;
      }
      // When the preview has ended, only the seek mode is cleared and no seek is issued.
      if (!checkPreviewStatus(true)) {
        //试看结束了
        seekMode = 0;
        return;
      }

      ottStreamHasSpeed = false;

      controll.seekTo(seekTargetTime, true);
      Logger.i("SPlayer.Control", "leaveRewOrFfwd seekTargetTime:" + seekTargetTime);
      playerLastPlayPos = seekTargetTime;
      // The seek mode goes back to 0 before buffering starts, so the timer stops stepping and
      // playerTimerBaseData can resume updating the position.
      seekMode = 0;

      callStartAfterSeekComplete = true;

      doStartBuffer(BufferEnum.BUFFER_DRAG);
      onEventSeekEndPlayer();

    } else if (targetMode == 4) {

      playTask(playerInfo);
      playerLastPlayPos = tstvBeginTime + tstvChangeTime;
      seekMode = 0;
      if (!controll.isPlaying()) {
        doStartVideo();
      }

      doStartBuffer(BufferEnum.BUFFER_DRAG);
      onEventSeekEndPlayer();

      setIProgress();

    } else if (targetMode == 5 || targetMode == 6) {

      // In modes 5 and 6 the position is tstvBeginTime - tstvRealMaxOffset + tstvChangeTime, with
      // tstvChangeTime kept within 0..tstvRealMaxOffset. At the maximum offset the position equals
      // tstvBeginTime.
      tstvBeginTime = getServerTime() - playerInfo.real_min_back_time_len * 1000L;
      playTask(playerInfo);

      playerLastPlayPos = tstvBeginTime - tstvRealMaxOffset + tstvChangeTime;
      seekMode = 0;
      if (!controll.isPlaying()) {
        doStartVideo();
      }

      doStartBuffer(BufferEnum.BUFFER_DRAG);
      onEventSeekEndPlayer();

      setIProgress();
    }
  }

  boolean isTvInfomationShowAutoClear;
  long tvInfomationShowTime;

  private long getServerTime() {
    return SystemTimeManager.getCurrentServerTime();
  }

  boolean hasTimeOutDialog;
  long lastPlayPointCheckTime;
  int lastPlayPointCheckPoint;

  private void playerTimeCheckNotifyNextIndex() {
    if (isNotifyedAutoNext || targetMode != 2 || seekMode != 0 || loadingMode == 1) {
      return;
    }
    // Auto-next needs at least two episodes in the list.
    if (playerInfo == null || playerInfo.nns_videoInfo == null || playerInfo.nns_mediaIndexList == null || playerInfo.nns_mediaIndexList.size() < 2) {
      return;
    }
    if (isPlayerSuccesd && controll.isPlaying() && getPlayPos() + 10 * 1000 >= controll.getDuration()
        && getPlayPos() < controll.getDuration()) {
      // 即将结束10秒内
    } else {
      return;
    }
    if (hasTimeOutDialog) {
      return;
    }
    int i = 0;
    for (; i < playerInfo.nns_mediaIndexList.size(); i++) {
      if (playerInfo.nns_mediaIndexList.get(i).index == playerInfo.nns_index) {
        break;
      }
    }
    if (i + 1 < playerInfo.nns_mediaIndexList.size()) {
      // Set before showing, so the UI is not shown again while the flag stays true.
      isNotifyedAutoNext = true;

      Logger.i("SPlayer.Control", "playerTimeCheckNotifyNextIndex show");
      showControlUI();
    }
  }

  private void playerTimerBaseData() {
    if (seekMode == 0 && controll != null && controll.isPlaying()) {
      if (targetMode == 5 || targetMode == 1 || targetMode == 6) {
        // Uses the same offset formula as the seek end, plus the player position, for modes 1, 5
        // and 6.
        playerLastPlayPos = tstvBeginTime - tstvRealMaxOffset + getPlayPos() + tstvChangeTime;
      } else {
        playerLastPlayPos = getPlayPos();
      }
    }
  }

  private void playerTimerCheckPlayPoint() {
    if (isPlayerSuccesd && (controll == null || controll.isPlaying())) {
      long curTime = timestamp();
      // The play-point check runs at most every 1500 ms. The absolute value also lets it run after
      // the clock moves back.
      if (Math.abs(curTime - lastPlayPointCheckTime) >= 1500) {
        lastPlayPointCheckTime = curTime;
      } else {
        return;
      }
    } else {
      return;
    }
    if (playerInfo != null && playerInfo.nns_timeMap != null && playerInfo.nns_videoInfo != null && playerInfo.nns_timeMap.containsKey(playerInfo.nns_videoInfo.videoId)) {
      KeyForMultValue<String, String> indexPlayPoints = playerInfo.nns_timeMap.get(playerInfo.nns_videoInfo.videoId);
      List<String> timePoints = indexPlayPoints.get(String.valueOf(playerInfo.nns_index));
      if (timePoints == null) {
      } else {
        int curPlayPos = getPlayPos() / 1000;
        for (String timePoint : timePoints) {
          // Entries must be decimal integer seconds; parseInt throws otherwise.
          int checkPoint = Integer.parseInt(timePoint);
          // A point matches during the two seconds from checkPoint to checkPoint + 1. The last
          // match is remembered so the same point is not broadcast twice in a row.
          if (curPlayPos >= checkPoint && (curPlayPos - checkPoint < 2)) {
            if (lastPlayPointCheckPoint == checkPoint) {
              // ignore
            } else {
              lastPlayPointCheckPoint = checkPoint;
              Logger.i("SPlayer.Control", "check point matched! " + timePoint + "/" + curPlayPos);
              // Mode 2 sends an empty channel argument; other modes pass channel_index.
              if (targetMode == 2) {
                TCLSender.sendIntelligencePlayerBroadcast(App.getInstance().getApplicationContext(), playerInfo.nns_videoInfo.name, timeInt2String(checkPoint), "", "1");
              } else {
                TCLSender.sendIntelligencePlayerBroadcast(App.getInstance().getApplicationContext(), playerInfo.nns_videoInfo.name, timeInt2String(checkPoint), playerInfo.channel_index, "1");
              }
              // Only one point is broadcast per check.
              return;
            }
          }
        }
      }
    }
  }

  /**
   * 3725 seconds gives "01:02:05". Hours above 99 keep all their digits.
   */
  public static String timeInt2String(int time) {
    int sec = time % 60;
    int min = time / 60 % 60;
    int hour = time / 60 / 60;
    return createDigitsString(hour, 2) + ":" + createDigitsString(min, 2) + ":" + createDigitsString(sec, 2);
  }

  /**
   * Left-pads with zeros one character per call. Input already at least num long is returned
   * unchanged.
   */
  public static String createDigitsString(String digit, int num) {
    StringBuilder sBuilder = new StringBuilder(digit);
    if (digit.length() < num) {
      return createDigitsString(sBuilder.insert(0, '0').toString(), num);
    }
    return sBuilder.toString();
  }

  public static String createDigitsString(int digit, int num) {
    return createDigitsString(String.valueOf(digit), num);
  }

  private void playerTimerSlowTask(Message msg) {
    // 低速的定时器
    PlayerTimerBuffer();
    playerTimeCheckNotifyNextIndex();
    playerTimeCheckUserNotOpTimeOut(msg);
    // The position is refreshed before the play-point check and the state report that follow.
    playerTimerBaseData();
    playerTimerCheckPlayPoint();
    PlayerTimerReportPlayState();
    // The progress bar is refreshed here only when no seek is in progress; seek steps update it
    // themselves.
    if (seekMode == 0 && isControlUIVisable()) {
      setIProgress();
    }
  }

  private void playerTimerTask(Message msg) {
    if (seekMode == 1 || seekMode == 2) {
      // The seek-end check runs before stepping, so a tick that ends the seek does no further
      // step.
      checkSeekEnd();
    }
    if (seekMode == 1) {
      playerTimerDoFarword(msg);
    } else if (seekMode == 2) {
      playerTimerDoRewind(msg);
    }
  }

  private void checkSeekEnd() {
    Logger.i("SPlayer.Control", "checkSeekEnd  ");
    seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_select));
    // Each branch needs the key released (up time after down time); they differ only by press
    // length and time since release. A 100 ms tap ends the seek max(200, 250) = 250 ms after
    // release, a 700 ms hold after 100 ms, and a 400 ms hold after max(800, 250) = 800 ms. The
    // first branch ends any seek 1 s after release.
    if (System.currentTimeMillis() - eventKeyUpTime > 1000 && eventKeyUpTime != 0 && eventKeyUpTime > eventKeyDownTime) {
      // 保险代码,松开超过1秒仍未结束则处理一次
      Logger.i("SPlayer.Control", "checkSeekEnd 超时1秒！  keyDis:" + (eventKeyUpTime - eventKeyDownTime));
      doLeaveRewOrFfwd();
    } else if (System.currentTimeMillis() - eventKeyUpTime > 300 && eventKeyUpTime - eventKeyDownTime < 250 && eventKeyUpTime > eventKeyDownTime) {
      // 快速单击处理1
      Logger.i("SPlayer.Control", "checkSeekEnd 快速点击1！ keyDis:" + (eventKeyUpTime - eventKeyDownTime));
      doLeaveRewOrFfwd();
    } else if (System.currentTimeMillis() - eventKeyUpTime > Math.max((eventKeyUpTime - eventKeyDownTime) * 2, 250) && eventKeyUpTime - eventKeyDownTime < 250 && eventKeyUpTime > eventKeyDownTime) {
      // 快速单击处理2
      Logger.i("SPlayer.Control", "checkSeekEnd 快速点击2！ keyDis:" + (eventKeyUpTime - eventKeyDownTime));
      doLeaveRewOrFfwd();
    } else if (System.currentTimeMillis() - eventKeyUpTime > 100 && eventKeyUpTime - eventKeyDownTime > 600 && eventKeyUpTime > eventKeyDownTime) {
      // 长按松开处理
      Logger.i("SPlayer.Control", "checkSeekEnd 长按松开处理！  keyDis:" + (eventKeyUpTime - eventKeyDownTime));
      doLeaveRewOrFfwd();
    } else if (System.currentTimeMillis() - eventKeyUpTime > Math.max((eventKeyUpTime - eventKeyDownTime) * 2, 250) && eventKeyUpTime > eventKeyDownTime) {
      // 长按一直快进的处理,松开后2倍按压长度内没有事件则执行
      Logger.i("SPlayer.Control", "checkSeekEnd 长按松开处理,一直有事件！  keyDis:" + (eventKeyUpTime - eventKeyDownTime));
      doLeaveRewOrFfwd();
    }
  }

  private void playerTimerDoFarword(Message msg) {
    SeekStepTime = guessSeekStepTime();
    Logger.i("SPlayer.Control", "playerTimerDoFarword SeekStepTime:" + SeekStepTime);
    if (targetMode == 2 || targetMode == 3) {
      seekTargetTime = getPlayPos();
      seekTargetTime += SeekStepTime;
      // 试看时只能前进到试看范围内
      int seekableDuration = controll.getDuration();
      if (isCurrentPreviewing()) {
        // During a preview, forward seeks stop at previewDuration percent of the duration. For
        // example, 10 on 3600000 gives 360000.
        seekableDuration = (int) (seekableDuration * previewDuration / 100.0);
      }

      if (seekTargetTime >= seekableDuration) {
        seekTargetTime = seekableDuration;
      }
      controll.seekTo(seekTargetTime, false);
      setIProgress();
    } else if (targetMode == 4) {
      tstvChangeTime += SeekStepTime;
      // Time-shift forward seeking stays at least 30 s behind server time.
      if (tstvBeginTime + tstvChangeTime > getServerTime() - 30 * 1000) {
        tstvChangeTime = getServerTime() - 30 * 1000 - tstvBeginTime;
      }
      setIProgress();
    } else if (targetMode == 5 || targetMode == 6) {
      if (tstvChangeTime < tstvRealMaxOffset) {
        tstvChangeTime += SeekStepTime;
        if (tstvChangeTime > tstvRealMaxOffset) {
          tstvChangeTime = tstvRealMaxOffset;
        }
        setIProgress();
      }
    }
  }

  private long SeekStepTime;

  private void playerTimerDoRewind(Message msg) {
    SeekStepTime = guessSeekStepTime();
    Logger.i("SPlayer.Control", "playerTimerDoRewind SeekStepTime:" + SeekStepTime);
    if (targetMode == 2 || targetMode == 3) {
      seekTargetTime = getPlayPos();
      seekTargetTime -= SeekStepTime;
      // A rewind past the start lands at 900 ms rather than 0.
      if (seekTargetTime <= 0) {
        seekTargetTime = 900;
      }
      controll.seekTo(seekTargetTime, false);
      setIProgress();
    } else if (targetMode == 4) {
      // The time-shift offset never goes below 0.
      if (tstvChangeTime > SeekStepTime) {
        tstvChangeTime -= SeekStepTime;
      } else {
        tstvChangeTime = 0;
      }
      setIProgress();
    } else if (targetMode == 5 || targetMode == 6) {
      if (tstvChangeTime > 0) {
        tstvChangeTime -= SeekStepTime;
        if (tstvChangeTime < 0) {
          tstvChangeTime = 0;
        }
        setIProgress();
      }
    }
  }

  private int taskInterval;

  private long guessSeekStepTime() {
    // These devices always step a fixed 15000 ms, whatever the press length.
    if (DeviceInfo.isHMD()) {
      return guessSeekStepTimeForHMDWeiXin();
    }

    long oneStepLen;
    if (targetMode == 5 || targetMode == 6) {
      // The base step is 1/2000 of the seekable length, at least 500 ms. A one-hour video gives
      // 1800 ms, so after a 1.2 s hold each tick moves 7 × 1800 = 12600 ms. Modes not listed below
      // get 0.
      oneStepLen = playerInfo.real_max_back_time_len * 1000L / 2000L;
    } else {
      oneStepLen = (int) (controll.getDuration() / 2000);
    }

    if (oneStepLen <= 500) {
      //默认500ms
      oneStepLen = 500;
    }

    long stepTimeLength = 0;

    if (targetMode == 2 || targetMode == 4 || targetMode == 3 || targetMode == 5 || targetMode == 6) {
      long curTime = System.currentTimeMillis();
      long pressTimeSpan = 0;
      if (curTime > seekOpBeginTime) {
        pressTimeSpan = curTime - seekOpBeginTime;
      }

      // 按住越久,步长越大
      if (pressTimeSpan > 0 && pressTimeSpan <= 500) {
        stepTimeLength = 1 * oneStepLen;
      } else if (pressTimeSpan > 500 && pressTimeSpan <= 1000) {
        stepTimeLength = 4 * oneStepLen;
      } else if (pressTimeSpan > 1000 && pressTimeSpan <= 1500) {
        stepTimeLength = 7 * oneStepLen;
      } else if (pressTimeSpan > 1500 && pressTimeSpan <= 2000) {
        stepTimeLength = 10 * oneStepLen;
      } else if (pressTimeSpan > 2000 && pressTimeSpan <= 2500) {
        stepTimeLength = 13 * oneStepLen;
      } else if (pressTimeSpan > 2500 && pressTimeSpan <= 3000) {
        stepTimeLength = 15 * oneStepLen;
      } else if (pressTimeSpan > 3000 && pressTimeSpan <= 3500) {
        stepTimeLength = 18 * oneStepLen;
      } else if (pressTimeSpan > 3500 && pressTimeSpan <= 4000) {
        stepTimeLength = 23 * oneStepLen;
      } else if (pressTimeSpan > 4000 && pressTimeSpan <= 4500) {
        stepTimeLength = 28 * oneStepLen;
      } else if (pressTimeSpan > 4500 && pressTimeSpan <= 5000) {
        stepTimeLength = 34 * oneStepLen;
      } else if (pressTimeSpan > 5000 && pressTimeSpan <= 5500) {
        stepTimeLength = 34 * oneStepLen;
      } else if (pressTimeSpan > 5500 && pressTimeSpan <= 6000) {
        stepTimeLength = 34 * oneStepLen;
      } else if (pressTimeSpan > 6000 && pressTimeSpan <= 6500) {
        stepTimeLength = 34 * oneStepLen;
      } else if (pressTimeSpan > 6500 && pressTimeSpan <= 7000) {
        stepTimeLength = 34 * oneStepLen;
      } else if (pressTimeSpan > 7000 && pressTimeSpan <= 7500) {
        stepTimeLength = 34 * oneStepLen;
      } else if (pressTimeSpan > 7500 && pressTimeSpan <= 8000) {
        stepTimeLength = 34 * oneStepLen;
      } else if (pressTimeSpan > 8000) {
        stepTimeLength = 40 * oneStepLen;
      } else {
        // Reached when the clock is not past seekOpBeginTime (pressTimeSpan 0); it uses a single
        // step.
        stepTimeLength = 1 * oneStepLen;
      }
    }
    return stepTimeLength;
  }

  private long guessSeekStepTimeForHMD() {
    long oneStepLen;
    if (targetMode == 5 || targetMode == 6) {
      oneStepLen = playerInfo.real_max_back_time_len * 1000L / 3000;
    } else {
      oneStepLen = (int) (controll.getDuration() / 3000);
    }

    if (oneStepLen <= 200) {
      oneStepLen = 200;
    }

    long stepTimeLength = 0;

    if (targetMode == 2 || targetMode == 4 || targetMode == 3 || targetMode == 5 || targetMode == 6) {
      long curTime = System.currentTimeMillis();
      long pressTimeSpan = 0;
      if (curTime > seekOpBeginTime) {
        pressTimeSpan = curTime - seekOpBeginTime;
      }
      stepTimeLength = (long) (oneStepLen * (2 + pressTimeSpan / 100));
    }
    return stepTimeLength;
  }

  private long guessSeekStepTimeForHMDWeiXin() {
    return 15000;
  }

  // auto hide ui timeout
  private void playerTimeCheckUserNotOpTimeOut(Message msg) {

    // Uses integer seconds, so up to 10999 ms remaining counts as the last 10 s. Leaving that
    // window re-arms the auto-show.
    atLast10Sec = ((playerDuration - playerLastPlayPos) / 1000 <= 10);
    if (!atLast10Sec) {
      userDissmissUIControlAtLast10Sec = false;
    } else {
      // 下一集的情况
      if (currentMode != 3 && currentMode != 2) {
        // 其他模式不做自动下一集
      } else if (this.playerInfo == null || this.playerInfo.nns_mediaIndexList == null) {
        // 没有剧集信息
      } else if (this.playerDuration <= 0) {

      } else {
        // If the current index is not in the list, i ends at size and no next episode is assumed.
        int i = 0;
        for (; i < playerInfo.nns_mediaIndexList.size(); i++) {
          if (playerInfo.nns_mediaIndexList.get(i).index == playerInfo.nns_index) {
            break;
          }
        }

        if (i + 1 < playerInfo.nns_mediaIndexList.size()) {
          // 还有下一集,把菜单显示出来

          if (userDissmissUIControlAtLast10Sec) {
            // 用户不再接收自动下一集
          } else {

            Logger.i("SPlayer.Control", "at last 10 second , auto show UI control ! ");
            setTvInfomationAutoClear("即将自动为您播放：" + playerInfo.nns_videoInfo.name + " 下一集");
            showControlUI();
          }
        }
      }
    }
    hideControlUIAuto(); // 检查UI自动隐藏

    if (checkPreviewStatus()) {
      // During a mode-6 time-shift preview the whole timeout check is skipped.
      if (currentMode == 6 && isTimeshiftPreviewing) {
        // 时移预览，短时间不处理!
        return;
      }
      // The timeout check runs only outside these devices, and on the second group only in mode 6.
      if (!DeviceInfo.isFJYD() && !DeviceInfo.isJLLT() && !DeviceInfo.isSC_C1() && !DeviceInfo.isSC() && (!DeviceInfo.isBDYB() && !DeviceInfo.isBSL() && !DeviceInfo.isYFK() || currentMode == 6)) {
        int notOpTime = 60 * 60 * 2; // 正式时是两小时最长时间无操作时间，超过就给个对话框提示超时
        // These devices skip the timeout in targetMode 2 and 3, and allow 3 h elsewhere.
        if (DeviceInfo.getFactory() == 900017001 || DeviceInfo.isHMD()) {
          if (targetMode == 2 || targetMode == 3) {
            return;
          }
          // 最长时间为3小时
          notOpTime = 60 * 60 * 3;
        }
        if (DeviceInfo.isBDYB() || DeviceInfo.isYFK() || DeviceInfo.isBSL()) {
          notOpTime = 60 * 60 * 3;
        }

        // Auto-clearing information text is removed 5 s after it was shown while the UI is
        // visible.
        if (isTvInfomationShowAutoClear && isControlUIVisable()
            && System.currentTimeMillis() > tvInfomationShowTime + 5 * 1000) {
          cleanTvInformation();
        }
        // Fires only within 30 s after the limit. Zero lastUserInputTime means no input was
        // recorded, so there is no timeout. hasTimeOutDialog stops repeats.
        if (lastUserInputTime > 0 && System.currentTimeMillis() - lastUserInputTime > notOpTime * 1000
            && System.currentTimeMillis() - lastUserInputTime < (notOpTime + 30) * 1000) {
          if (hasTimeOutDialog) {
            return;
          }
          int hours = (notOpTime / 3600);
          Logger.e("SPlayer.Control", "playerTimeOut 界面无操作" + hours + "小时！");

          doPauseVideo();

          updatePlayButton();
          showPlayerTimeoutDialog(hours);
        }
      }
    }

  }

  private boolean isTimeshiftPreviewing;

  private float previewDuration;
  private int loadingMode;
  private boolean threadExitFlag = false;

  /**
   * Sends 1280 on every tick and 1281 on every fifth, so with taskInterval 200 ms, 1281 arrives
   * about once per second. The loop stops only when threadExitFlag is set; an interrupt is logged
   * and the loop goes on.
   */
  private void startPlayerTimer() {
    new Thread() {
      @Override
      public void run() {
        long fastCount = 0;
        while (!threadExitFlag) {
          fastCount++;
          try {
            mHandler.sendEmptyMessage(1280);
            if (fastCount % 5 == 0) {
              mHandler.sendEmptyMessage(1281);
            }
            Thread.sleep(taskInterval);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        Logger.i("SPlayer.Control", "player time finished!");
      }
    }.start();
  }
}
