package com.dalnorix.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.GetPlayInfoParams;
import com.dalnorix.core.utils.AppKiller;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.tcl.TCLSender;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayerControl extends RelativeLayout{

	private SurfaceMediaPlayer controll;

	private ImageView previewSign;

	int taskId_MSG_APPLY_PLAY_VIDEO_OK;
	private PlayerIntentParams playerInfo;
	private PlayerIntentParams orgPlayerInfo;
	private SpecialContinuousPlayingLogic specialLogic;


	/**
	 * Time-shift values are in milliseconds and are filled while the mode is guessed.
	 */
	private long tstvBeginTime;
	private long tstvRealMaxOffset;
	private long tstvTimeLen;
	private long tstvChangeTime;
	private String videoId;

	private Handler mHandler;
	private Context mContext;

	boolean isTvInfomationShowAutoClear;
	long tvInfomationShowTime;

	private boolean isEventInitPlayer;
	private boolean isEventStopPlayer;
	private boolean isEventOnlyFirstCreatePlayer;

	private boolean isPlayerSuccesd;
	private boolean isExitApp;
	private boolean isExitTclApp;
	private boolean normalFinish;


	public boolean isNormalFinish()
	{
		return normalFinish;
	}

	private TextView tvInfomation;

	private FrameLayout titleLayout;

	private SeekBar seekBar;

	private BasePlayerWidget mShowingPlayerWidget;


	private boolean isTimeshiftPreviewing;
	private int loadingMode;
	private boolean isAutoContiunePlay;
	private int currentMode;
	private int targetMode;

	private float previewDuration;
	private String previewTermURL;
	private String previewVideoId;
	private int previewVideoIdx;

	/**
	 * 0 means no OTT stream is open.
	 */
	private int ottStreamIndex;
	private boolean ottStreamHasSpeed;

	private void showPreviewSign() {
		ViewGroup.MarginLayoutParams layoutParams_previewSign = (ViewGroup.MarginLayoutParams) previewSign.getLayoutParams();
		int seekBarWidth = seekBar.getWidth();
		// previewDuration is a percentage of the bar's usable width. The two scaled constants are
		// the start inset and the unusable width. With a 1000-pixel bar, insets scaled to 12 and
		// 43, and previewDuration 25, the margin is 12 + 957 * 25 / 100 = 251.
		int previewSignL = (int) (App.Operation(12.0F) + (seekBarWidth - App.Operation(43.0F)) * previewDuration / 100.0F);
		layoutParams_previewSign.leftMargin = previewSignL;
		previewSign.setVisibility(View.VISIBLE);
	}

	private void hidePreviewSign() {
		previewSign.setVisibility(View.INVISIBLE);
	}

	public void addPreviewPlayTask(PlayerIntentParams playerInfo, float duration, String termUrl)
    {
        previewDuration = duration;
        previewTermURL = termUrl;
        previewVideoId = playerInfo.nns_videoInfo.videoId;
        previewVideoIdx = playerInfo.nns_index;
        // Zeroing played_time keeps it under 10, so a preview never offers the resume dialog. This
        // also changes the caller's object.
        playerInfo.played_time = 0;

        Logger.i("SPlayer.Control", "addPreviewPlayTask video:" + previewVideoId + " duration:" + duration + " url:" + termUrl);
        cleanTvInformation();
        addPlayTask(playerInfo);
    }

    public void addSpecialPlayTask(PlayerIntentParams playerInfo, SpecialContinuousPlayingLogic logic)
    {
        specialLogic = logic;
        Logger.i("SPlayer.Control", "addSpecialPlayTask special:" + logic);
        // The current widget is removed before the special episode is queued.
        if (mShowingPlayerWidget != null) {
            removeView(mShowingPlayerWidget);
        }
        addPlayTask(playerInfo);
    }

    public void addPlayTask(PlayerIntentParams _playerInfo)
    {
        Logger.i("SPlayer.Control","addPlayTask start ");
        // Runs before the null check below and rewrites the caller's object, not the clone.
        if(AppFuncCfg.isMgVersion2 && 5 == _playerInfo.mode){
            _playerInfo.mode = 6;
        }

        // The same object is only logged. It is still stopped, cloned and replayed.
        if(this.playerInfo == _playerInfo){
            Logger.e("SPlayer.Control","addPlayTask same obj");
        }
        if(_playerInfo == null || _playerInfo.nns_videoInfo == null)
        {
            Logger.e("SPlayer.Control","addPlayTask 播放原始数据异常: 播放对象为null or 播放对象的videoInfo为null");
        }
        else
        {
            Logger.i("SPlayer.Control","addPlayTask input playerInfo:" + _playerInfo.toString());
            checkDoStopPlayer();

            clearUIBeforeNewPlay();
            resetParamsBeforeNewPlay();

			// Only the first task fills orgPlayerInfo. Later tasks, including next or previous
			// episodes, keep the first one.
			if (orgPlayerInfo == null) {
				orgPlayerInfo = (PlayerIntentParams)_playerInfo.clone();
			}
            // Works on a copy, so later changes to the caller's object do not reach the current
            // play.
            this.playerInfo = (PlayerIntentParams)_playerInfo.clone();
            if (!initParams())
            {
                Logger.e("SPlayer.Control", "initParams");
            }
            else
			{
				// On TCL boxes the init broadcast is sent only when the video id changes. Mode 2
				// reports the episode index, and other modes report a channel index if one exists.
				if (DeviceInfo.isTclBox() && !videoId.equalsIgnoreCase(_playerInfo.nns_videoInfo.videoId)) {
					videoId = _playerInfo.nns_videoInfo.videoId;
					if (currentMode == 2) {
						TCLSender.sendVideoPlayInitBroadcast(App.getInstance().getApplicationContext(), _playerInfo.nns_videoInfo.name,
								_playerInfo.nns_videoInfo.videoId, "",String.valueOf(_playerInfo.nns_index), _playerInfo.nns_videoInfo.imgSmallUrl);
					}else if (_playerInfo.channel_index != null && !TextUtils.isEmpty(_playerInfo.channel_index)) {
						TCLSender.sendVideoPlayInitBroadcast(App.getInstance().getApplicationContext(), _playerInfo.nns_videoInfo.name,
								_playerInfo.nns_videoInfo.videoId, _playerInfo.channel_index, "","");
					}
				}
                initUIPlayInfo();
                RefreshUIByPlayMode();
                initCustomizeUI(_playerInfo);
				isEventInitPlayer = true;
				isEventStopPlayer = false;
				isEventOnlyFirstCreatePlayer = false;
				onEventInitPlayer();
				// played_time is in seconds, and the dialog takes milliseconds. The dialog returns
				// at once, so control UI and loading still start below while playTask waits for
				// the user or the 5000 ms timeout.
				if (playerInfo.played_time >= 10 && !isAutoContiunePlay)
				{
					showContinuePlayDialog(playerInfo.played_time * 1000, 5000);
				}
				else
				{
					// Time-shift with no video id stops here. Control UI, title height and loading
					// are not set up.
					if (_playerInfo.mode == 6 && _playerInfo.nns_videoInfo.videoId == null) {
						Logger.i("SPlayer.Control", "playTask init timeshift mode");
						return;
					}
					playTask(_playerInfo);
				}

				Logger.i("SPlayer.Control","playTask end ");
				if(targetMode != 6)
				{
					showControlUI();
				}
				if(DeviceInfo.isHMD()){
					if(targetMode == 6)
						titleLayout.getLayoutParams().height = App.OperationHeight(110);
					else
						titleLayout.getLayoutParams().height = App.OperationHeight(80);
				}

				startLoading();
				Logger.i("SPlayer.Control","addPlayTask startLoading UI");
			}
        }
    }

	private void showContinuePlayDialog(long playedTime,long timeOut)
	{
		PlayerContinueChoiceDialog playerContinueChoiceDialog = new PlayerContinueChoiceDialog(mContext);
		playerContinueChoiceDialog.setTimeOut(timeOut);
		playerContinueChoiceDialog.setMessage(playedTime);
		playerContinueChoiceDialog.setOnEventDialogListener(new PlayerContinueChoiceDialog.DialogEventListener() {

			@Override
			public void timeOutEvent(Dialog dialog) {
				playTask(playerInfo);
				dialog.dismiss();
			}

			@Override
			public void keyEventByBack(Dialog dialog) {
				// Back discards the resume point and starts from zero. Every other choice resumes
				// at played_time.
				playerInfo.played_time = 0;
				setTvInfomationAutoClear("");
				playTask(playerInfo);
				dialog.dismiss();
			}

			@Override
			public void clickOk(Dialog dialog) {
				playTask(playerInfo);
				dialog.dismiss();
			}

			@Override
			public void clickCancle(Dialog dialog) {
				playTask(playerInfo);
				dialog.dismiss();
			}
		});
		playerContinueChoiceDialog.show();

	}

	private void setTvInfomationAutoClear(String str) {
		// Null is ignored. An empty string still clears the text and arms auto-clear.
		if (str != null){
			Logger.i("SPlayer.Control", "setTvInfomationAutoClear text:" + str);
			tvInfomation.setText(str);
			isTvInfomationShowAutoClear = true;
			tvInfomationShowTime = System.currentTimeMillis();
		}
	}

    private void cleanTvInformation() {
        if (isTvInfomationShowAutoClear) {
            if (isCurrentPreviewing()) {
                int previewTime = controll.getDuration()/1000;
                Logger.i("SPlayer.Control", "show preview tip text : " + previewTime);
                // The free-preview length is previewDuration percent of the whole video in
                // seconds. For example, a 3,600,000 ms video at 5 gives 180 s, which is 120 or
                // more, so it shows 3 minutes. Integer division truncates, so 150 s shows 2
                // minutes.
                previewTime = (int) (previewDuration * previewTime / 100);
                // Under one second the generic tip is shown and the method returns early. The
                // auto-clear flag stays set and its timestamp is refreshed, so the tip keeps being
                // re-evaluated.
                if (previewTime < 1) {
                    tvInfomation.setText("您正在免费试看，购买服务后可完整观看。");
                    tvInfomationShowTime = System.currentTimeMillis();
                    return;
                }
                else if (previewTime < 120) {
                    tvInfomation.setText("您可以免费观看前" + previewTime + "秒，购买服务后可完整观看。");
                }
                else {
                    previewTime = previewTime / 60;
                    tvInfomation.setText("您可以免费观看前" + previewTime + "分钟，购买服务后可完整观看。");
                }
            }
            else {
                tvInfomation.setText("");
            }
            isTvInfomationShowAutoClear = false;
        }
    }


	private void playTask(PlayerIntentParams pInfo) {
		Logger.i("SPlayer.Control", "playTask start ");

		isAutoContiunePlay = false;
		controll.stop();

		// A positive index marks an open OTT stream. It is closed and reset before the new request
		// so two streams are never held.
		if (ottStreamIndex > 0) {
			Logger.i("SPlayer.Control", "Mplayer.onDestroy stopStream index:" + ottStreamIndex);
			GeneralUtils.stopStream(ottStreamIndex);
			ottStreamIndex = 0;
			ottStreamHasSpeed = false;
		}

		isPlayerSuccesd = false;

		GetPlayInfoParams params;
		if (targetMode == 5 || targetMode == 6) {
			// Live time-shift start is beginTime minus tstvRealMaxOffset plus tstvChangeTime, all
			// in milliseconds. It is formatted in the device's default time zone.
			Date changed_date = new Date(tstvBeginTime - tstvRealMaxOffset + tstvChangeTime);
			String begin_day = new SimpleDateFormat("yyyyMMdd").format(changed_date);
			String begin_time = new SimpleDateFormat("HHmmss").format(changed_date);
			Logger.i("SPlayer.Control", "playTask MODE_TSTV_REAL begin_day:" + begin_day + "/begin_time:" + begin_time + "pInfo.nns_videoInfo.videoType=" + pInfo.nns_videoInfo.videoType);
			if (AppFuncCfg.FUNCTION_HUAWEI_REPLAY) {
				params =
						new GetPlayInfoParams(pInfo.nns_videoInfo.videoId, pInfo.nns_videoInfo.videoType, "", pInfo.mediaQuality, begin_day, begin_time, null, pInfo.nns_videoInfo.huawei_cid);
			} else {
				params =
						new GetPlayInfoParams(pInfo.nns_videoInfo.videoId, pInfo.nns_videoInfo.videoType, "", pInfo.mediaQuality, begin_day, begin_time, null, null);
			}
		} else if (targetMode == 4) {
			// Playback seeking starts at beginTime plus tstvChangeTime.
			Date changed_date = new Date(tstvBeginTime + tstvChangeTime);
			String begin_day = new SimpleDateFormat("yyyyMMdd").format(changed_date);
			String begin_time = new SimpleDateFormat("HHmmss").format(changed_date);
			if (AppFuncCfg.FUNCTION_HUAWEI_REPLAY) {
				params = new GetPlayInfoParams(pInfo.nns_videoInfo.videoId, pInfo.nns_videoInfo.videoType, "", pInfo.mediaQuality, begin_day, begin_time, null, pInfo.nns_videoInfo.huawei_cid);
			} else {
				params = new GetPlayInfoParams(pInfo.nns_videoInfo.videoId, pInfo.nns_videoInfo.videoType, "", pInfo.mediaQuality, begin_day, begin_time, null, null);
			}

			Logger.i("SPlayer.Control", "playTask MODE_TSTV_REAL begin_day:" + begin_day + "/begin_time:" + begin_time + "pInfo.nns_videoInfo.videoType=" + pInfo.nns_videoInfo.videoType);
		} else {

			if (AppFuncCfg.FUNCTION_HUAWEI_REPLAY) {
				params = new GetPlayInfoParams(pInfo.nns_videoInfo.videoId, pInfo.nns_videoInfo.videoType, "", pInfo.mediaQuality, pInfo.nns_day, pInfo.nns_beginTime, pInfo.nns_timeLen, pInfo.nns_videoInfo.huawei_cid);
			} else {
				params = new GetPlayInfoParams(pInfo.nns_videoInfo.videoId, pInfo.nns_videoInfo.videoType, "", pInfo.mediaQuality, pInfo.nns_day, pInfo.nns_beginTime, pInfo.nns_timeLen, null);
				Logger.i("SPlayer.Control", "pInfo.nns_videoInfo.huawei_cid=" + pInfo.nns_videoInfo.huawei_cid);
			}
		}
		params.getVideo_index().setValue(pInfo.nns_index);
		params.getPackage_id().setValue(pInfo.nns_videoInfo.packageId);
		params.getCategory_id().setValue(pInfo.nns_videoInfo.categoryId);
		// Only the id of the latest request is kept, replacing any earlier one.
		taskId_MSG_APPLY_PLAY_VIDEO_OK = GlobalApiTask.getInstance().N3AA4_ApplyPlayVideo(mHandler, 3, params);
		Logger.i("SPlayer.Control", "playTask N3AA4请求添加到服务   url：" + params.toString());
	}

	/**
	 * Picks the mode before playback from the request fields alone. Time-shift mode 6 always wins,
	 * and a missing video or type 0 gives 2. A missing day, begin time or length gives 1.
	 */
	private int guessPlayerModeIninit() {
		int result = 2;
		if(currentMode == 6 || targetMode == 6){
			result = 6;
		}else if (playerInfo == null || playerInfo.nns_videoInfo == null) {
			result = 2;
		} else if (playerInfo.nns_videoInfo.videoType == 0) {
			result = 2;
		} else if (TextUtils.isEmpty(playerInfo.nns_day) || TextUtils.isEmpty(playerInfo.nns_beginTime)) {
			result = 1;
		} else if (TextUtils.isEmpty(playerInfo.nns_timeLen)) {
			result = 1;
		} else {
			try {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
				// Side effect: this fills tstvBeginTime and tstvTimeLen, which later seek
				// arithmetic relies on. nns_timeLen is in seconds, so "3600" becomes 3,600,000 ms.
				tstvBeginTime = formatter.parse(playerInfo.nns_day + playerInfo.nns_beginTime).getTime();
				tstvTimeLen = Integer.valueOf(playerInfo.nns_timeLen) * 1000;
				Logger.i("SPlayer.Control", "guessPlayerModeIninit PlayerIntentParams， beginTime : " + tstvBeginTime + " timeLen : " + tstvTimeLen);
				long standardTime = getServerTime();
				// a programme that has already ended is played back, a running one is played time-shifted
				if(tstvBeginTime + tstvTimeLen <= standardTime){
					result = 3;
				}else{
					result = 5;
				}

			} catch (ParseException e) {
				e.printStackTrace();
				result = 3;
			}
		}
		return result;
	}

	/**
	 * Re-derives the mode once a duration is known. A positive duration keeps 2 or becomes 3. With
	 * no duration, 3 becomes 4, 4 and 5 become 5, and anything else becomes 1.
	 */
	private int guessPlayerModeAfterPrepared() {
		int result = 2;
		if (currentMode == 6 || targetMode == 6) {
			result = 6;
		} else if (playerInfo == null || playerInfo.nns_videoInfo == null) {
			result = 2;
		} else if (controll.getDuration() > 0) {
			if (currentMode == 2) {
				result = 2;
			} else {
				result = 3;
			}

		} else {
			if (currentMode == 3) {
				result = 4;
			}else if(currentMode == 5 || currentMode == 4){
				result = 5;
			} else {
				result = 1;
			}
		}

		return result;
	}

	public boolean playNextIndex(boolean isAutoPlay)
    {
        boolean bRet = false;
        int index;
        int i;

        if (playerInfo == null || playerInfo.nns_videoInfo == null) {
            Logger.e("SPlayer.Control", "playNextLevel arg error");
            return bRet;
        }

        PlayerIntentParams pParams = null;
        if (playerInfo.nns_mediaIndexList != null)
        {
            index = playerInfo.nns_mediaIndexList.size();
            for (i = 0; i < playerInfo.nns_mediaIndexList.size(); ++i) {
                if (playerInfo.nns_mediaIndexList.get(i).index == playerInfo.nns_index) {
                    index = i;
                    break;
                }
            }

            // If the current index is absent, index starts at size and the increment pushes it
            // past the end. That case, like being on the last entry, falls through to
            // specialLogic.
            if (++index >= 0 && index < playerInfo.nns_mediaIndexList.size()) {
                pParams = (PlayerIntentParams) playerInfo.clone();
                pParams.played_time = 0;
                pParams.nns_index = playerInfo.nns_mediaIndexList.get(index).index;
                pParams.subfix_title = playerInfo.nns_mediaIndexList.get(index).name;
            }
        }

        if (pParams != null) {
            pParams.isCalledFromAuto = isAutoPlay;
            Logger.i("SPlayer.Control", "playNextLevel index:" + pParams.nns_index + ", subfix_title:" + pParams.subfix_title);
            addPlayTask(pParams);
            bRet = true;
        }
        else {
            Logger.i("SPlayer.Control", "playNextLevel no next sub video index!!");
            if (specialLogic != null) {
                PlayerIntentParams newVideo = specialLogic.getNextPlayParams();
                if (newVideo != null) {
					Logger.i("SPlayer.Control", "special play newVideo videoName:" + newVideo.nns_videoInfo.name);
                    newVideo.isCalledFromAuto = isAutoPlay;
                    addSpecialPlayTask(newVideo, specialLogic);
                    bRet = true;
                }
                else {
                    Logger.i("SPlayer.Control", "special playNextLevel specialLogic.getNextPlayParams()==null");
                }
            }
            else {
                Logger.i("SPlayer.Control", "special playNextLevel specialLogic==null");
            }
        }
        return bRet;
    }

	private void finishPlayerAndQuit() {
		Logger.i("SPlayer.Control","finishPlayerAndQuit");
		// In time-shift mode, unless already previewing, the no-preview option is on or the TCL
		// exit flag is set, leaving returns to the preview view instead of closing. Video restarts
		// only if it had played and no stop event came.
		if (currentMode == 6 && !isTimeshiftPreviewing && !AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_NO_PREVIEW_MODE) {
			Logger.i("SPlayer.Control", "finishPlayerAndQuit switch back to timeshift previewing mode isExitTclApp=" + isExitTclApp);
			if (!isExitTclApp) {
				initTimeshiftView();
				if (isPlayerSuccesd  && !isEventStopPlayer)
				{
					doStartVideo();
				}
				if (loadingMode != 0) {
					getLoadingTip().show();
				}
				return;
			}
		}
		checkDoStopPlayer();
		if (mContext != null) {
			Logger.i("SPlayer.Control", "finishPlayerAndQuit isExitApp:" + isExitApp);
			if(isExitApp){
				// The app is killed after a 1000 ms delay rather than finishing the activity.
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						AppKiller.getInstance().killApp();
					}
				},1000);
			}else{
				// Set before finish so isNormalFinish reads true during teardown. mContext must be
				// an Activity here.
				normalFinish = true;
				((Activity)mContext).finish();
			}
		} else {
			Logger.i("SPlayer.Control","finishPlayerAndQuit Context is null");

		}
	}
	/**
	 * Returns false when the list is missing or the current index is absent. Playback always
	 * restarts from zero.
	 */
	public boolean playIndex(int whichIndex, boolean isAutoPlay)
	{
		boolean bRet = false;
		int index;
		int i;

		if (playerInfo == null || playerInfo.nns_mediaIndexList == null) {
			Logger.e("SPlayer.Control", "playIndex arg error");
			return bRet;
		}


		PlayerIntentParams pParams = null;
		index = playerInfo.nns_mediaIndexList.size();
		for (i = 0; i < playerInfo.nns_mediaIndexList.size(); ++i) {
			if (playerInfo.nns_mediaIndexList.get(i).index == playerInfo.nns_index) {
				index = i;
				break;
			}
		}

		if (index >= 0 && index < playerInfo.nns_mediaIndexList.size()) {
			pParams = (PlayerIntentParams) playerInfo.clone();
			pParams.nns_index = playerInfo.nns_mediaIndexList.get(index).index;
			pParams.subfix_title = playerInfo.nns_mediaIndexList.get(index).name;
		}else{
			Logger.e("SPlayer.Control", "playNextLevel not find next index:" + index);
			return bRet;
		}
		Logger.i("SPlayer.Control", "playNextLevel index:" + pParams.nns_index + ", subfix_title:" + pParams.subfix_title);
		pParams.played_time = 0;
		pParams.isCalledFromAuto = isAutoPlay;
		addPlayTask(pParams);
		bRet = true;

		return bRet;
	}

	public boolean playPrevIndex(boolean isAutoPlay) {

		boolean bRet = false;
		int i;
		int index;

		if (playerInfo == null || playerInfo.nns_mediaIndexList == null) {
			Logger.e("SPlayer.Control", "playNextLevel arg error");
			return bRet;
		}


		PlayerIntentParams pParams = null;
		index = playerInfo.nns_mediaIndexList.size();
		for (i = 0; i < playerInfo.nns_mediaIndexList.size(); ++i) {
			if (playerInfo.nns_mediaIndexList.get(i).index == playerInfo.nns_index) {
				index = i;
				break;
			}
		}



		// If the current index is absent, index starts at size and the decrement lands on the last
		// entry. On the first entry it drops to -1 and the call returns false.
		if (--index >= 0 && index < playerInfo.nns_mediaIndexList.size()) {
			pParams = (PlayerIntentParams) playerInfo.clone();
			pParams.played_time = 0;
			pParams.isCalledFromAuto = isAutoPlay;
			pParams.nns_index = playerInfo.nns_mediaIndexList.get(index).index;
			pParams.subfix_title = playerInfo.nns_mediaIndexList.get(index).name;
		}else{
			Logger.e("SPlayer.Control", "playNextLevel not find next index:" + index);
			return bRet;
		}

		Logger.i("SPlayer.Control", "playNextLevel index:" + pParams.nns_index + ", subfix_title:" + pParams.subfix_title);
		addPlayTask(pParams);
		bRet = true;

		return bRet;
	}

}
