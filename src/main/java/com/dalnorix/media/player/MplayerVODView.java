package com.dalnorix.media.player;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.PlayInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.epgapi.params.GetUserAuthV2Params;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.MplayerV2;
import com.dalnorix.hunan.uilogic.ActivityAdapter;
import com.dalnorix.hunan.widget.AdvertisementView;
import com.dalnorix.hunan.widget.CommDialog;
import com.dalnorix.hunan.widget.gridview.NewCustomGridView;
import com.dalnorix.player.MediaPlayerAdapter;
import com.dalnorix.server.api.manage.ServerApiManager;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

public class MplayerVODView extends RelativeLayout {
	private static final String TAG = "MplayerVODView";
	private ApiTaskControl apiTaskControl;
	private MplayerDataCollector mdc;
	private AdvertisementView advertise;

	private Context context;
	private NewCustomGridView gvEpisode;
	private MplayerNoticeView notice;
	private MplayerQuitView quitView;
	private MplayerRecommendView recommendView;
	private MplayerTitleView title;
	private MplayerMenuView menuView;
	private MplayerSeekBar seekbar;
	private MediaPlayerCore mpCore = null;
	private Dialog webDialog;

	private Formatter mFormatter;
	private StringBuilder mFormatBuilder;
	private int menuItemFlag = 0;

	List timeNodeData;
	List timeNodeDiscrib;

	private static final int BUFFERING_LASTTIME_BELOW_WATERLINE = 3;
	private static final int BUFFERING_LASTTIME_UPON_WATERLINE = 120;

	private static final int DEFAULT_EPISODE_VIEW_HEIGHT = App.OperationHeight(73);
	private static final int DEFAULT_EPISODE_VIEW_WIDTH = App
			.OperationWidth(252);
	private static final int DEFAULT_VARIETY_VIEW_WIDTH = App
			.OperationWidth(368);
	private static final int DEFAULT_EPISODE_VIEW_WIDTH_V2 = App
			.OperationWidth(400);
	private static final int DEFAULT_EPISODE_VIEW_HEIGHT_V2 = App
			.OperationHeight(66);
	private static int NO_OPERATION_WATERLINE_QUITVIEW = 6;
	private static int NO_OPERATION_WATERLINE = 12;
	private static final int MAX_TEXT_LENGTH = 18;

	private int episodeViewHeight = App.Operation(73.0F);
	private int episodeViewWidth = App.OperationWidth(252);
	private int posterWidth = 0;
	private int posterHeight = 0;

	private static int NOTICE_TIME_LEN_OPGUID = 12;
	private static int NOTICE_TIME_LEN_CONTINUOSPLAY = 12;
	private static final int SERIES_PLAY_NOTICE_TIME_LEN = 9;// 剧集片尾提示显示的时长为9秒
	private static final int NOTICE_TIME_LEN_NETWORK = 6;
	private static final int CONTINUE_PLAY_LIMIT_HEAD = 10;// 为了避免点播的片子，最后一次看到的结尾几秒出现继续播放提示，将播放时长区间缩小设定
	private static final int CONTINUE_PLAY_LIMIT_TAIL = 10;

	private static final int LOG_PRINT_INTERVAL = 10;
	private static final int RESERVATION_CHECK_INTERVAL = 20;
	private static final int RETRY_TIMES_ON_ERROR = 3;

	// 按设备类型调整无操作及提示时长
	static {
		// FJYD is checked first and keeps 12. Only JianPuZhai and HLZH_SC devices get 10, and
		// every other device gets 12.
		if (DeviceInfo.isFJYD()) {
			NO_OPERATION_WATERLINE = 12;
			NOTICE_TIME_LEN_OPGUID = 12;
			NOTICE_TIME_LEN_CONTINUOSPLAY = 12;
		} else if (!DeviceInfo.isJianPuZhai() && !DeviceInfo.isHLZH_SC()) {
			NO_OPERATION_WATERLINE = 12;
			NOTICE_TIME_LEN_OPGUID = 12;
			NOTICE_TIME_LEN_CONTINUOSPLAY = 12;
		} else {
			NO_OPERATION_WATERLINE = 10;
			NOTICE_TIME_LEN_OPGUID = 10;
			NOTICE_TIME_LEN_CONTINUOSPLAY = 10;
		}
	}

	// 续播集信息
	private PlayerIntentParams pParams = null;
	private PlayInfo pInfo = null;

	// 显示视图标记
	private static final int DISPLAY_VIEW_VIDEO = 0x01;
	private static final int DISPLAY_VIEW_LOADING = 0x02;
	private static final int DISPLAY_VIEW_CONTROLL_PANEL = 0x04;
	private static final int DISPLAY_VIEW_EPISODE = 0x08;
	private static final int DISPLAY_VIEW_ERROR_NOTICE = 0x10;
	private static final int DISPLAY_VIEW_RESERVATION_DIALOG = 0x20; // 预约需要用户确认时，暂停播放，显示等待对话框
	private static final int DISPLAY_VIEW_MENU = 0x40;
	private static final int DISPLAY_VIEW_RECOMMEND = 0x80;
	private static final int DISPLAY_VIEW_QUIT = 0x100;
	private static final int DISPLAY_VIEW_ORDER_NOTICE = 0x200; // 订购提示
	private static final int DISPLAY_VIEW_WEB = 0x400;
	private static final int DISPLAY_VIEW_TOAST_NOTICE = 0x800;
	/**
	 * A bitmask of the DISPLAY_VIEW_* flags. Each flag is a distinct bit, set with |= and tested
	 * with &.
	 */
	private int	displayViews = 0;

	// OTT视频流获取服务器信息
	private static final int MSG_OTTTV_GET_STREAM_INFO = 100;
	// 添加点播日志记录服务
	private static final int MSG_ADD_PLAY_RECORD = 0x09;

	private int ottStreamIndex;
	private boolean ottStreamHasSpeed = false;

	private int timerCount = 0;
	private int nextEpisodeIndex = 0;
	private int posNoMovingTimes = 0;


	// 播放控制信息
	private int playStatusFlag = 0;
	private boolean isNeedToNotifyOpGuid = false;
	private int notifyOpGuidTimer = 0;
	private boolean isNeedToNotifyNetwork = false;
	private int notifyNetworkTimer = 0;
	private boolean isNeedToNotifyContinuosPlay = false;
	private boolean isContinuosPlayNotifyDisplay = false;
	private boolean isSkipContinuosPlayNotify = false;  //跳过续播提示
	private int notifyContinuosPlayTimer = 0;
	private boolean isNeedToNotifySeriesPlay = false;
	private boolean isSeriesPlayNotifyDisplay = false;
	private int beginToNotifySeriesPlayPos = 0;
	private int endToNotifySeriesPlayPos = 0;

	private boolean isNeedToShowRecommendFilms = false;
	private boolean isUserCanceledRecommendFilms = false;
	private int noOperationTimer = 0;
	private int noOperationTimerForQuitView = 0;
	private int noOperationTimerForControlPannel = 0;
	private int minStepLen = 0;
	private String playUrl = "";
	private int duration = 0;
	private int lastPlayPos = 0 ;
	private int currentPlayPos = 0;
	private boolean isPlayerComplete = false;
	private boolean isPlayerSucceed = false;
	private boolean isEventStopPlayer = false;
	private boolean isStartToCheckBuffering = false;

	private int retryTimes = 0;
	private String airPlayState = "not_play";
	// 推荐影片信息
	private ArrayList<FilmListItem> recommendFilms = null;

	// 片头片尾跳播
	private int videoContentHead = -1;
	private int videoContentTail = -1;
	private boolean isPlayOnVideoTail = false;
	private boolean isEnterJumpTail = false;
	private boolean isBuffering = false;
	private boolean isEnableJumpHeadAndTail = false;
	private boolean iskeydown = false;

	private boolean isShowDialog = false;
	private CommDialog mDialog;
	private MplayerV2.IMplayerV2Listener lsnr = null;

	/**
	 * Runs on the looper of the thread that creates the view. Only the stream-info message is
	 * handled and all others are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_OTTTV_GET_STREAM_INFO:
				processGetStreamInfo(msg);
				break;

			default:
				break;
			}
		}
	};
	private boolean changeQualityAction = false;
	private boolean operationTipHasShown = false;

	/**
	 * This constructor leaves lsnr, apiTaskControl and mdc null. The player listeners call mdc and
	 * lsnr, so they need the other constructor.
	 */
	public MplayerVODView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public MplayerVODView(Context context, MplayerV2.IMplayerV2Listener lsnr) {
		super(context);
		this.context = context;
		this.lsnr = lsnr;

		this.apiTaskControl = new ApiTaskControl();
		this.mdc = MplayerDataCollector.create();

		initViews();
	}

	static final int invalidTargetTopMargin = 100000;
	/**
	 * 100000 acts as a marker meaning no target top margin has been set.
	 */
	int targetTopMargin = invalidTargetTopMargin;

	private int lastPlayStatus = 1;
	private int setLastPlayStustimes = 0;
	private MediaPlayerAdapter.OnPreparedListener mPreparedListener = new MediaPlayerAdapter.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayerAdapter mp) {
			Logger.i(TAG, " onPrepared");
			airPlayState = "in_play";
			if (DeviceInfo.isJianPuZhai()) {
				String audioTrackData[] = mpCore.getAudioTrackData();
				Logger.i(TAG, " audioTrackData = " + audioTrackData);
				// The audio track item stays in the menu only when the player reports at least one
				// track.
				if (audioTrackData != null && audioTrackData.length > 0) {
					menuView.setItemName(16,
							ActivityAdapter.STR_MPLAYER_MENU_AUDIO_TRACK);
					menuView.setItemState(16, 0);
					menuView.setItemValue(16,
							audioTrackData);
				}
				else {
					menuView.removeItemFlag(16);
				}
				
				menuView.setItemName(32, ActivityAdapter.STR_MPLAYER_MENU_SOUND_TRACK);
				menuView.setItemValue(32, ActivityAdapter.STR_MPLAYER_MENU_VALUE_STEREO,
						ActivityAdapter.STR_MPLAYER_MENU_VALUE_LMONO, ActivityAdapter.STR_MPLAYER_MENU_VALUE_RMONO, ActivityAdapter.STR_MPLAYER_MENU_VALUE_LRMIX);
				
				menuView.setItemName(64, ActivityAdapter.STR_MPLAYER_MENU_SUBTITLE);
				menuView.setItemValue(64, 
						ActivityAdapter.STR_MPLAYER_SKIP_HEADER_AND_TAIL_ON, ActivityAdapter.STR_MPLAYER_SKIP_HEADER_AND_TAIL_OFF);
				
				// The stored sound track must be a decimal integer string, or Integer.valueOf
				// throws NumberFormatException out of onPrepared.
				int aSoundTrack = Integer.valueOf(GlobalLogic.getInstance().getCurrentSoundTrack());
				Logger.i(TAG, "currentSoundTrack = " + aSoundTrack);
				menuView.setItemState(32, aSoundTrack);
				// The menu is filled in here but stays hidden until it is opened.
				setMenuViewVisibility(View.INVISIBLE);
			}
			// Any value other than exactly "16v9", including null, falls back to 4:3.
			if ("16v9".equals(GlobalLogic.getInstance().getVideoLayoutRatio())) {
				mpCore.changeVideoLayoutTo16v9();
			}
			else {
				mpCore.changeVideoLayoutTo4v3();
			}

			duration = mpCore.getDuration();
			Logger.i(TAG, "onPrepared() duration:" + duration);
			if (duration > 0) {
				// Integer division gives the milliseconds one seekbar step covers; for example, a
				// 3,600,000 ms film on a seekbar with a maximum of 1000 gives 3600 ms per step. It
				// stays at its old value when the duration is not positive.
				minStepLen = duration / seekbar.getMax();
				seekbar.setRightSideTime(timeToHHMMSSShow(duration));
				// The series-play notice starts 9 seconds before the end; for example, a duration
				// of 2,700,000 ms gives 2,691,000.
				beginToNotifySeriesPlayPos = duration - SERIES_PLAY_NOTICE_TIME_LEN * 1000;
			}
			if ("enable".equals(GlobalLogic.getInstance().getJumpVideoContentHeadAndTail())) {
				isEnableJumpHeadAndTail = true;
				if (videoContentTail > 0 && videoContentTail < duration) {
					// The tail is used only when it lies strictly inside the film, and then the
					// notice starts 9 seconds before the tail instead of before the end.
					beginToNotifySeriesPlayPos = videoContentTail - SERIES_PLAY_NOTICE_TIME_LEN * 1000;
				}
			}
			// 已播放时间不在片头片尾限制内时才显示续播提示
				if (pParams.played_time >= CONTINUE_PLAY_LIMIT_HEAD && pParams.played_time + CONTINUE_PLAY_LIMIT_TAIL < duration / 1000) {
					// played_time is in seconds, while duration is in milliseconds. For a
					// 1,800,000 ms film, the resume notice appears only for 10 <= played_time <
					// 1790.
					isNeedToNotifyContinuosPlay = true;
					isSkipContinuosPlayNotify = false;
					notifyContinuosPlayTimer = 0;
				}
				else {
					isSkipContinuosPlayNotify = true;
					Logger.i(TAG, " onPrepared() videoContentTail:" + videoContentTail + ", videoContentHead:" + videoContentHead);
					Logger.i(TAG, " onPrepared() isEnableJumpHeadAndTail:" + 
					isEnableJumpHeadAndTail + ", beginToNotifySeriesPlayPos:" + beginToNotifySeriesPlayPos);
					// When there is no resume, play from the head, and only this path turns on
					// buffering checks.
					playVideoStartFromHead(); // 仅在未续播的情况下实行
					if(!isStartToCheckBuffering)
						isStartToCheckBuffering = true;
				}
		}
	};

	private MediaPlayerAdapter.OnInfoListener mInfoListener = new MediaPlayerAdapter.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayerAdapter mp, int what, int extra) {
			return false;
		}
	};

	private MediaPlayerAdapter.OnErrorListener mErrorListener = new MediaPlayerAdapter.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayerAdapter mp, int what, int extra) {
			Logger.i(TAG, "OnErrorListener.onError() what:" + what
					+ ", extra:" + extra);
			mdc.onPlayerError(what);
			// After the player has stopped, errors are only logged and no retry is made.
			if (isEventStopPlayer) {
				Logger.e(TAG, "MediaPlayerAdapter.OnErrorListener 播放器已经停止！");
			} else {
				isStartToCheckBuffering = false;
				displayLoadingInfo(View.VISIBLE);
				// The first three errors each request playback again. From the fourth error on,
				// the player is stopped and the error notice is shown.
				if (retryTimes < 3) {
					/**
					 * 出错，3次重新尝试播放
					 */
					++retryTimes;
					Logger.i(TAG, "OnErrorListener.onError() retryTimes:"
							+ retryTimes);
					addPlayRequestTask();

					ApplicationException appExcpt = new ApplicationException(
							context, "1003009");
					String errExMsg = "MediaPlayerAdapter.OnErrorListener what:"
							+ what
							+ ",extra:"
							+ extra
							+ ",地址:" + playUrl;
					appExcpt.setErrorExMessage(errExMsg);
					appExcpt
							.setDialogType(9);
					// The error is reported without a dialog because a retry is already under way.
					appExcpt.setShowDialog(false);
					appExcpt.start();
					
					mdc.onError("1003009");
				} else {
					// Set before onEventStopPlayer, so errors arriving afterwards are only logged.
					isEventStopPlayer = true;
					onEventStopPlayer();
					if (checkErrorNoticeViewCanDisplay()) {
						hideCenterViews();
						String errExMsg = "OnErrorListener.onError() what:"
								+ what
								+ ", extra:"
								+ extra
								+ ", 地址:" + playUrl;
						
						lsnr.onErrorNoticeViewDisplay(View.VISIBLE,
								"1003009", errExMsg, true);
						displayViews |= DISPLAY_VIEW_ERROR_NOTICE;
					}
				}
			}

			return true;
		}
	};

	private MediaPlayerAdapter.OnCompletionListener mCompletionListener = new MediaPlayerAdapter.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayerAdapter mp) {
			Logger.i(TAG, "OnCompletionListener.onCompletion()");
			isEventStopPlayer = true;
			isPlayerComplete = true;
			onEventStopPlayer();
			if (hasNextEpisodeIndexToPlay()) {// 是否播放下一集
				isEnterJumpTail = false;
				isPlayOnVideoTail = false;
				displayLoadingInfo(View.VISIBLE);
				seekbar.reset();
				// Resetting to 0 makes the next episode start from its beginning, below the 10
				// second resume limit, so no resume notice appears.
				pParams.played_time = 0;
				// nextEpisodeIndex must be a valid index into nns_mediaIndexList whenever
				// hasNextEpisodeIndexToPlay returns true, or get throws.
				pParams.nns_index = pParams.nns_mediaIndexList
						.get(nextEpisodeIndex).index;
				pParams.subfix_title = pParams.nns_mediaIndexList
						.get(nextEpisodeIndex).name;
				if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {
					// The numeric addition happens before string concatenation, so index 4 shows
					// as episode "5".
					pParams.subfix_title = String.format(
							ActivityAdapter.STR_NEWDETAILED_SUBINDEX_FORMAT,
							pParams.nns_index + 1 + "");
				}
				pParams.isCalledFromAuto = true;

				Logger.i(TAG, "jpz===>>OnCompletionListener.onCompletion() new pParams.nns_index:" + pParams.nns_index + ", new subfix_title:" + pParams.subfix_title);

				// Move the episode grid selection forward by one to match the episode now
				// starting.
				gvEpisode.setSelectedItem(gvEpisode.getSelectedItemPosition() + 1);
				if (AppFuncCfg.enableNewVideoAuth()){
					/* 连播时重新调用获取鉴权的api */
					ServerApiManager.i().APIGetUserAuthV2(
							new GetUserAuthV2Params(pParams.nns_videoInfo.videoId, "0"),
							new SccmsApiGetUserAuthV2TaskListener());
				}else {
					addPlayRequestTask();
				}
			} else {

				displayLoadingInfo(View.INVISIBLE);
				// Without the recommend view, playback ends and the player quits. With it, the
				// player only pauses, so the recommendations stay over a still frame.
				if ((displayViews & DISPLAY_VIEW_RECOMMEND) == 0) {
					Logger.i(TAG,
							"OnCompletionListener.onCompletion() to stop displayViews:"
									+ displayViews);
					mpCore.stop();
					finishPlayerAndQuit();
				} else {
					Logger.i(TAG,
							"OnCompletionListener.onCompletion() to pause displayViews:"
									+ displayViews);
					mpCore.pause();
					// 2 marks paused and 1 marks playing, the same values the seek handler checks.
					playStatusFlag = 2;
					seekbar.updatePlayStatus(playStatusFlag);
					mdc.onPlayerPause(currentPlayPos);
				}
			}
		}
	};
	
	private MediaPlayerAdapter.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayerAdapter.OnSeekCompleteListener() {
		
		@Override
		public void onSeekComplete(MediaPlayerAdapter mp) {
			Logger.i(TAG, "OnSeekCompleteListener.onSeekComplete()");
			// The masked value is either 0 or 0x80, so this is true only while the recommend view
			// is not shown. While that view is shown, a seek does not resume playback.
			if ((displayViews & DISPLAY_VIEW_RECOMMEND) <= 0) {
				// A seek made while paused leaves the player paused.
				if (playStatusFlag != 2) {
					mpCore.start();
					playStatusFlag = 1;
					seekbar.updatePlayStatus(playStatusFlag);
				}
				currentPlayPos = mpCore.getCurrentPosition();
				// Both positions match after a seek.
				lastPlayPos = currentPlayPos;
				Logger.i(TAG, "OnSeekCompleteListener.onSeekComplete() currentPlayPos:" + currentPlayPos);
			}
			
		}
	};
}
