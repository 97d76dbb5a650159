package com.dalnorix.player;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.PlayInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.report.enums.BufferEnum;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.R;
import java.net.HttpURLConnection;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class PlayerControl extends RelativeLayout {
	private SurfaceMediaPlayer IVideoView;
	private SurfaceMediaPlayer controll;
	private String playUrl;
	private Button btPlay;
	private TextView tvInfomation;
	private TextView tvTimeLeft, tvTimeRight;
	private TextView titleTv;
	private SeekBar seekBar;
	private TextView downloadSpeed;

	private Context mContext;

	private long playerLastPlayPos; // 当前播放位置
	private long playerDuration; // 内容的全部时间
	private long tstvBeginTime, tstvTimeLen; // 回看内容的起始时间，以及回看内容的时长
	private long tstvChangeTime; // 从起始点到实际的播放位置之间的时间
	private long tstvRealMaxOffset;

	private PlayInfo filePlayInfo;
	private PlayerIntentParams playerInfo;
	private long pauseOpBeginTime;
	private long pauseOpEndTime;

	private boolean isControlUIVisable; // 控制条是否显示
	private SpecialContinuousPlayingLogic specialLogic; // 专门处理连续点播

	private int targetMode, currentMode; // mode -> PlayerIntentParams.MODE_XXX
	private boolean isInPrepare; // mediaplayer正在装载内容时候为true，装载完成后，就为false
	private boolean isPlayerComplete; // 播放完毕
	private boolean isPlayerSuccesd; // 本次播放是否已成功开始，每次播放前复位为false
	private boolean isEventOnlyFirstCreatePlayer; // 是否已触发首次创建播放器事件
	boolean hasTimeOutDialog; // 是否已经抛出错误显示指示
	private long SeekStepTime;// 拖动播放时间 （毫秒为单位）
	int seekTargetTime; // 拖动的目标位置

	private BasePlayerWidget mShowingPlayerWidget; // 当前显示的播放相关的widget
	private BasePlayerWidget timeshiftView;

	private String videoId;
	private boolean isNotifyedAutoNext; // 是否已通知自动下一集，播出时会先复位

	private boolean callStartAfterSeekComplete; // 确认拖到指定位置返回后播放。
	private boolean isInDragging; // 拖动状态，为了配合SeekStepTime变量

	private float previewDuration; // 试看时间（百分比）
	private boolean previewPending; // 试看结束后等待处理
	private boolean isTimeshiftPreviewing; // 是否正在试看回看
	private String previewVideoId; // 试看内容的videoId

	private long playTime, pauseTime, bufferTime;
	private long lastPauseTime, lastBufferTime;
	int bufferMode;

	private int currentBuyVipState;
	private Runnable currentBuyVipRunnable;

	private int autoRetryCounter; // 自动重连计数器

	private void playTaskDoReturn(Message msg) {
		Logger.i("SPlayer.Control", "playTaskDoReturn AA4从服务器获得地址成功！ ");

		// 1:没有授权 2:数据异常 3:未到播放时间 5:已过期 0、6:可播放
		if (msg.arg1 != HttpURLConnection.HTTP_OK) { // 非200状态码
			Logger.e("SPlayer.Control", "playTaskDoReturn /状态码 = " + msg.arg1);
			ApplicationException exc = new ApplicationException(mContext,
					"1002005");
			exc.setShowDialog(true);
			exc.setDialogType(9);
			exc.start();
			hasTimeOutDialog = true;
			return;
		}

		if (msg.obj == null) {
			// 提示，对象为null
			ApplicationException exc1 = new ApplicationException(mContext,
					"1003001");
			exc1.setShowDialog(true);
			exc1.setDialogType(9);
			exc1.start();
			hasTimeOutDialog = true;
			Logger.e("SPlayer.Control",
					"player: ---> ** 生成播放对象失败 ** ");
		} else {
			PlayInfo pInfo = (PlayInfo) msg.obj;

			filePlayInfo = pInfo;
			Logger.i("SPlayer.Control", "playTaskDoReturn / pInfo = "
					+ pInfo.toString());
			String url = pInfo.playUrl;

			if (pInfo.state == 1) {
				// 显示购买按钮
				Logger.e("SPlayer.Control",
						"playTaskDoReturn 没有授权");

				stopLoading();

				doBuyVip();
			} else if (pInfo.state == 2) {
				Logger.e("SPlayer.Control",
						"playTaskDoReturn 数据异常   ");
				// 上报出错对象
				ApplicationException exc1 = new ApplicationException(mContext,
						"1003002");
				if (playerInfo.nns_videoInfo != null) {
					exc1.setErrorExMessage("videoId:"
							+ playerInfo.nns_videoInfo.videoId);
				}
				exc1.setShowDialog(true);
				exc1.setDialogType(9);
				exc1.start();
				hasTimeOutDialog = true;
			} else if (pInfo.state == 3) {
				Logger.e("SPlayer.Control",
						"playTaskDoReturn 内容未到播放时间  ");
				// 一个视频，尚未到达播出时间，
				ApplicationException exc1 = new ApplicationException(mContext,
						"1003300");
				exc1.setDialogType(9);
				exc1.setShowDialog(true);
				exc1.setReport(false);
				exc1.start();
				hasTimeOutDialog = true;
			} else if (pInfo.state == 5) {
				Logger.e("SPlayer.Control",
						"playTaskDoReturn 内容已过期   ");
				// 视频已过期
				ApplicationException exc1 = new ApplicationException(mContext,
						"1003301");
				exc1.setDialogType(9);
				exc1.setShowDialog(true);
				exc1.setReport(false);
				// In mode 6, expired content restarts the current channel. timeshiftView must be a
				// MediaTimeshiftView here.
				if (currentMode == 6) {
					exc1.setCustomErrorMessage("当前节目已过期，欢迎收看最新节目");
					((MediaTimeshiftView) timeshiftView)
							.restartCurrentChannel();
				}
				exc1.start();
				hasTimeOutDialog = true;
			} else if (pInfo.state == 0
					|| pInfo.state == 6) {
				if (TextUtils.isEmpty(url)) {
					Logger.e("SPlayer.Control",
							"MplayerControlplayTaskDoReturn 播放地址空   ");

					ApplicationException exc1 = new ApplicationException(
							mContext, "1003005");
					exc1.setShowDialog(true);
					exc1.setDialogType(9);
					exc1.start();
					hasTimeOutDialog = true;
				} else {
					// 记录最后播放的mgtv片源fileid
					UserCPLLogic.getInstance()
							.setLastPlayMgtvFileId(pInfo.fileId);

					playUrl = pInfo.playUrl;
					Logger.i("SPlayer.Control",
							"playTaskDoReturn 转换前播放地址url：" + pInfo.playUrl);

					if (IVideoView != null) {
						// This fires at most once for the life of this control, because
						// resetParamsBeforeNewPlay does not clear the flag.
						if (!isEventOnlyFirstCreatePlayer){
							isEventOnlyFirstCreatePlayer = true;
							onEventOnlyFirstCreatePlayer();
						}
						doStartBuffer(BufferEnum.BUFFER_AUTH);
						isInPrepare = true;

						String cdn = "";
						// The "mgtv" cdn is passed only when IsOtherCdn is 0 and videoType is 0;
						// every other case passes an empty string.
						if (pInfo.IsOtherCdn == 0 && playerInfo.nns_videoInfo.videoType == 0) {
							cdn = "mgtv";
						}
						GeneralUtils.getLocationUrl(mContext, url, cdn, new GeneralUtils.LocationObserve() {
							@Override
							public void getResult(Message msg) {
								// The lookup answers asynchronously and the player may already be
								// gone by then. In that case the result is dropped.
								if (IVideoView == null){
									return;
								}
								// On any lookup failure the original url from the play info is
								// used instead.
								if (msg.what == HttpURLConnection.HTTP_OK && msg.obj != null) {
									String newUrl = (String) msg.obj;
									// The stream index comes from arg1, and the speed flag starts
									// over for each new stream.
									ottStreamIndex = msg.arg1;
									ottStreamHasSpeed = false;

									Logger.i("SPlayer.Control",
											"playTaskDoReturn 播放地址 转换成功 / 新地址  = " + newUrl);
									Uri videoUri = Uri.parse(tryPrepareHMDUrl(newUrl));
									videoUri = Uri.parse(changeUrlOfTStoM3U8(newUrl));
									IVideoView.setVideoURI(videoUri);
								} else {
									Logger.e("SPlayer.Control",
											"playTaskDoReturn  播放地址 转换失败 !/ 继续使用原有播放url ： "
													+ url);
									Uri videoUri = Uri.parse(tryPrepareHMDUrl(url));
									videoUri = Uri.parse(changeUrlOfTStoM3U8(url));
									IVideoView.setVideoURI(videoUri);
								}
							}
						});
					}

						keepControlUIIfVisable();

						if (specialLogic != null) {
							specialLogic.notifyStartPlay(playerInfo.nns_videoInfo.videoId);
						} else {
							Logger.i("SPlayer.Control",
									"playTaskDoReturn specialLogic==null");
						}

					Logger.i("SPlayer.Control",
							"Hander.MSG_GET_FILM_URL_OK end ");
				}
			} else {
				// 其他错误.
				Logger.e("SPlayer.Control",
						"playTaskDoReturn 其他错误  ");
				// 上报出错对象
				ApplicationException exc1 = new ApplicationException(mContext,
						"1003011");
				exc1.setShowDialog(true);
				exc1.setDialogType(9);
				exc1.start();
				hasTimeOutDialog = true;
			}
		}
	}

    private boolean ottStreamHasSpeed;
    private int ottStreamIndex;

    private String changeUrlOfTStoM3U8(String url){
		// Every ".ts" occurrence in the string is replaced, not only a suffix. Mode 2 urls are
		// never changed.
		if (currentMode != 2 && isEnableM3U8()){
			return url.replace(".ts",".m3u8");
		}
		return url;
	}

	private String tryPrepareHMDUrl(String url) {
		if (!DeviceInfo.isHMD()) {
			return url;
		}

		// On HMD devices, modes 3 and 2 keep their url unchanged.
		if (currentMode == 3 ||
				currentMode == 2) {
			Logger.i("SPlayer.Control", "tryPrepareHMDUrl not live stream!!!");
			return url;
		}

		try {
			URI uri = URI.create(url);
			// Existing query pairs keep their order, and hmd_video_duration=-1 is appended last.
			// The query is re-encoded as UTF-8.
			List<NameValuePair> params = URLEncodedUtils.parse(uri, "utf-8");
			List<NameValuePair> newParams = new ArrayList<NameValuePair>();
			newParams.addAll(params);
			newParams.add(new BasicNameValuePair("hmd_video_duration", "-1"));
			URI newUri = new URI(uri.getScheme(), uri.getUserInfo(),
					uri.getHost(), uri.getPort(), uri.getPath(),
					URLEncodedUtils.format(newParams, "utf-8"),
					uri.getFragment());
			url = newUri.toString();
			Logger.i("SPlayer.Control", "build HMD url:" + url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return url;
	}

	public void clearUIBeforeNewPlay() {
		tvInfomation.setText(""); // 清空这个文字内容
		seekBar.setSecondaryProgress(0);
		seekBar.setProgress(0);
		// The left time stays blank when mode 6 disallows fast forward and rewind.
		if (isProgressSeekable()) {
			tvTimeLeft.setText("00:00:00");
		} else {
			tvTimeLeft.setText("");
		}
		tvTimeRight.setText("00:00:00");

		// In target mode 6 the showing widget stays visible.
		if (mShowingPlayerWidget != null
				&& mShowingPlayerWidget.getVisibility() == View.VISIBLE
				&& targetMode != 6) {
			mShowingPlayerWidget.setVisibility(View.GONE);
		}
		btPlay.setBackgroundResource(R.drawable.select_video_bt_pause);
		// In mode 6 focus goes to the timeshift list if it is visible, then to the play button if
		// the control bar is visible. Otherwise focus is cleared, and nothing changes while
		// previewing timeshift content.
		if (currentMode == 6) {
			if(!isTimeshiftPreviewing){
				if(mShowingPlayerWidget != null && isTimeshiftListVisible()){
					mShowingPlayerWidget.requestFocus();
				}else if(isControlUIVisable){
					btPlay.requestFocus();
				}else{
					if (mShowingPlayerWidget != null) {
						mShowingPlayerWidget.clearFocus();
					}
					btPlay.clearFocus();
				}
			}

		}else {
			btPlay.requestFocus();
		}
		Logger.i("SPlayer.Control", "clearUIBeforeNewPlay btplay.requestfocus");
	}

	private boolean isProgressSeekable() {
		return AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_FFWORD_AND_REWIND
				|| currentMode != 6;
	}

	private boolean isDisenableTimeShift() {
		return AppFuncCfg.FUCNTION_DISENABLE_TIMESHIFT_FUNCTION
				&& currentMode == 6;
	}

	/**
	 * Resets per-play state. hasTimeOutDialog, previewVideoId and the first-create flag keep their
	 * values across plays.
	 */
	public void resetParamsBeforeNewPlay() {
		isNotifyedAutoNext = false;
		isInDragging = false; // 拖动状态，为了配合SeekStepTime变量
		SeekStepTime = 6000L; // 拖动播放时间
								// （毫秒为单位）

		playerLastPlayPos = 0;
		playUrl = null;

		targetMode = 0;
		currentMode = 0;
		tstvChangeTime = 0;
		tstvBeginTime = 0;
		tstvTimeLen = 0;
		pauseOpEndTime = 0;
		pauseOpBeginTime = 0;
		playerDuration = 0;
		isInPrepare = false;
		isPlayerComplete = false; // 播放完毕

		playTime = 0;
		bufferTime = 0;
		pauseTime = 0;
		lastPauseTime = 0;
		lastBufferTime = 0;
		bufferMode = 0;

		currentBuyVipState = 0;
		currentBuyVipRunnable = null;

		autoRetryCounter = 0;
		previewPending = false;
	}

	/**
	 * 初始化界面上的播放信息（标题、清晰度及续播提示）
	 */
	public void initUIPlayInfo() {

		String videoName = playerInfo.nns_videoInfo.name;
		// Modes 5 and 6 prefer film_name when it is not empty.
		if (targetMode == 5
				|| targetMode == 6) {
			if (!TextUtils.isEmpty(playerInfo.nns_videoInfo.film_name)) {
				videoName = playerInfo.nns_videoInfo.film_name;
			}
		}

		if (TextUtils.isEmpty(videoName)) {
			Logger.i("SPlayer.Control", "initUIPlayInfo, name is empty!");
			titleTv.setText("");
		} else {
			if ("HD".equals(playerInfo.mediaQuality)) {
				titleTv.setText("高清：" + videoName + "  " + playerInfo.subfix_title);
				setTvInfomationAutoClear("您观看的是高清内容，为保观看流畅，请使用4M或以上的网络宽带");
			} else if ("STD".equals(playerInfo.mediaQuality)) {
				titleTv.setText("标清：" + videoName + "  " + playerInfo.subfix_title);
			} else if ("LOW".equals(playerInfo.mediaQuality)) {
				titleTv.setText("流畅：" + videoName + "  " + playerInfo.subfix_title);
			} else {
				titleTv.setText("正在播放：" + videoName + "  " + playerInfo.subfix_title);
			}

			downloadSpeed.setText("");
			getLoadingTip().setTipText("");
			// The auto-continue notice is shown once per call, because the flag is cleared here.
			if (playerInfo.isCalledFromAuto) {
				playerInfo.isCalledFromAuto = false;
				setTvInfomationAutoClear("自动为您续播 ： " + playerInfo.nns_videoInfo.name + "  "
						+ playerInfo.subfix_title);
			}
		}

	}

	/**
	 * 初始化播放模式、时移时间和续播位置等内部参数
	 *
	 * @return 参数是否初始化成功
	 */
	private boolean initParams() {
		Logger.i("SPlayer.Control", "initParams 初始值 targetMode: " + targetMode
				+ "  currentMode:" + currentMode);
		SeekStepTime = 6000L; // 拖动播放时间（毫秒为单位）
		callStartAfterSeekComplete = false; // 确认拖到指定位置返回后播放。
		isPlayerSuccesd = false; // 此值将在播放成功并且start时候设置为true，此标记会在每次播放前首先被复位为false

		// Mode 0 means no mode was given, so one is guessed.
		if (playerInfo.mode == 0) {
			Logger.i("SPlayer.Control", "initParams MODE_NULL 调用模式猜测");
			currentMode = guessPlayerModeIninit();
		} else {
			currentMode = playerInfo.mode;
		}

		if (currentMode == 4
				|| currentMode == 3) {
			try {
				// nns_day must supply yyyyMMdd and nns_beginTime must supply HHmmss, parsed in the
				// device time zone. A bad date or a non-numeric nns_timeLen ends in the catch,
				// which reports 1003010 and returns false.
				tstvBeginTime = new SimpleDateFormat("yyyyMMddHHmmss")
						.parse(playerInfo.nns_day + playerInfo.nns_beginTime)
						.getTime(); // 开始时间
				tstvTimeLen = Integer
						.valueOf(playerInfo.nns_timeLen).intValue() * 1000; // 持续时间长度（毫秒）
				Logger.i("SPlayer.Control",
						"initParams PlayerIntentParams.MODE_TSTV_LIVE， beginTime : "
								+ tstvBeginTime + " timeLen : " + tstvTimeLen);
				// If the window ends at or before server time the content is complete (mode 3);
				// otherwise it is still being recorded (mode 4).
				if (tstvBeginTime + tstvTimeLen <= getServerTime()) {
					targetMode = 3;
					tstvChangeTime = 0;

					Logger.i("SPlayer.Control",
							"initParams 模式纠正,右端时间小于等于系统时间  currentMode:"
									+ currentMode);
				} else {
					targetMode = 4;
					tstvChangeTime = 0;
					Logger.i("SPlayer.Control",
							"initParams 模式纠正,右端时间大于系统时间  currentMode:"
									+ currentMode);
				}
				Logger.i("SPlayer.Control",
						"initParams 切换播放时移初始化参数 changeTime:" + tstvChangeTime
								+ "/ nns_day : " + playerInfo.nns_day
								+ " / nns_begin_time : "
								+ playerInfo.nns_beginTime);
			} catch (Exception e) {
				Logger.e("SPlayer.Control",
						"initParams 传入时间格式错误");
				// 上报出错对象
				ApplicationException exc1 = new ApplicationException(mContext,
						"1003010");
				exc1.setShowDialog(true);
				exc1.setDialogType(9);
				exc1.start();
				hasTimeOutDialog = true;
				return false;
			}
		}
		if (currentMode == 5
				|| currentMode == 6) {
			/**
			 * 为实况切换标识，将实况时间转换为定长时间
			 */
			Logger.i("SPlayer.Control",
					"initParams PlayerIntentParams.MODE_TSTV_REAL, min:" + playerInfo.real_min_back_time_len
							+ ", max:" + playerInfo.real_max_back_time_len + ", default:" + playerInfo.real_default_back_pos);

			try {
				// The back-time lengths are in seconds and the offset is in milliseconds. The
				// 1000L factor keeps the multiply in long arithmetic.
				tstvRealMaxOffset = (playerInfo.real_max_back_time_len - playerInfo.real_min_back_time_len) * 1000L;

				// A default back position below the minimum, or a minimum above the maximum,
				// resets the default to the minimum. The offsets below then start from the
				// minimum.
				if(playerInfo.real_default_back_pos < playerInfo.real_min_back_time_len
						|| playerInfo.real_min_back_time_len > playerInfo.real_max_back_time_len) {
					playerInfo.real_default_back_pos = playerInfo.real_min_back_time_len;
					Logger.e("SPlayer.Control", "initParams Fix real_default_back_pos");
				}
				// Worked example in seconds: min 0, max 3600, default 600 gives tstvRealMaxOffset
				// 3,600,000 ms, tstvBeginTime equal to server time, and tstvChangeTime 3,600,000 -
				// 600,000 = 3,000,000 ms. playerLastPlayPos is then server time minus 600,000 ms,
				// which is 600 s behind live.
				tstvBeginTime = getServerTime() - playerInfo.real_min_back_time_len * 1000L;
				tstvChangeTime = tstvRealMaxOffset - (playerInfo.real_default_back_pos - playerInfo.real_min_back_time_len) * 1000L;
				playerLastPlayPos = tstvBeginTime - tstvRealMaxOffset + tstvChangeTime;
				Logger.i("SPlayer.Control",
						"initParams MODE_TSTV_REAL beginTime:" + tstvBeginTime + " / changeTime:" + tstvChangeTime);
			} catch (Exception e) {
				Logger.e("SPlayer.Control", "initParams 时间格式错误");
				// 上报出错对象
				ApplicationException exc1 = new ApplicationException(mContext,
						"1003010");
				exc1.setShowDialog(true);
				exc1.setDialogType(9);
				exc1.start();
				hasTimeOutDialog = true;
				return false;
			}

		}

		// From here targetMode always equals currentMode.
		targetMode = currentMode;
		Logger.i("SPlayer.Control",
				"initParams After guess targetMode: " + targetMode
						+ " ,currentMode:" + currentMode);
		// A stored resume position is looked up only for videoType 0 when the caller passed 0. Any
		// videoType other than 0 or 1 always starts from 0.
		if (playerInfo.nns_videoInfo.videoType == 0
				&& playerInfo.played_time == 0) {
			playerInfo.played_time = UserCPLLogic
					.getInstance()
					.getPlayedTimeInPlayRecordListIncludeLocal(
							playerInfo.nns_videoInfo.videoId,
							playerInfo.nns_index);
			Logger.i("SPlayer.Control",
					"initParams auto playedTime:" + playerInfo.played_time);
		} else {
			if (playerInfo.nns_videoInfo.videoType != 0
					&& playerInfo.nns_videoInfo.videoType != 1) {
				playerInfo.played_time = 0;
			}
			Logger.i("SPlayer.Control",
					"initParams man playedTime:" + playerInfo.played_time);
		}

		pauseOpEndTime = 0;
		pauseOpBeginTime = 0;
		return true;
	}

	private boolean checkPreviewStatus() {
		return checkPreviewStatus(false);
	}

	private boolean checkPreviewStatus(boolean isSeek) {
		boolean check = true;
		if (playerInfo != null && playerInfo.nns_videoInfo != null && playerInfo.nns_videoInfo.videoId != null
				&& playerInfo.nns_videoInfo.videoId.equals(previewVideoId)) {
			if(!isInPrepare && playerDuration>0){
				// The preview limit is a percentage of the duration. For example, 2,700,000 ms at
				// 10 gives 270,000 ms. It is checked only after loading finishes and the duration
				// is known.
				int vaildPlayDuration = (int)(playerDuration * previewDuration / 100.0);

				if(playerLastPlayPos > vaildPlayDuration) {
					Logger.i("SPlayer.Control", "checkPreviewStatus playing out of range!!! playerLastPlayPos:" + playerLastPlayPos + " previewableDuration:" + vaildPlayDuration);
					check = false;
				} else if (isSeek && seekTargetTime > vaildPlayDuration) {
					Logger.i("SPlayer.Control", "checkPreviewStatus seek out of range!!! playerLastPlayPos:" + seekTargetTime + " previewableDuration:" + vaildPlayDuration);
					check = false;
				} else if(previewPending) {
					Logger.i("SPlayer.Control", "checkPreviewStatus preview is pending!");
					check = false;
				}
			}
		}
		if (!check) {
			// A pause is issued only when the player is actually playing, so repeated checks don't
			// toggle it.
			if(controll.isPlaying()){
				doPauseVideo();
				updatePlayButton();
			}

			// The buy flow or finish dialog appears only on the first failed check. Later checks
			// only pause, until resetParamsBeforeNewPlay clears previewPending.
			if (!previewPending) {
				if(DeviceInfo.isDXJD()){
					doBuyVip();
				}else{
					showPreviewFinishDialog();
				}
			}
			previewPending = true;
		}
		return check;
	}

	/**
	 * Same videoId match as checkPreviewStatus, without the range checks.
	 */
	private boolean isCurrentPreviewing() {
		return playerInfo != null && playerInfo.nns_videoInfo != null && playerInfo.nns_videoInfo.videoId != null
				&& playerInfo.nns_videoInfo.videoId.equals(previewVideoId);
	}
}
