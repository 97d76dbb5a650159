/*
 * Runs on-demand playback on top of MediaPlayerCore. bindMediaPlayerCore registers the player
 * callbacks and the seek-bar listener, bindPlayInfo stores the PlayerIntentParams and fills the
 * episode grid, and startToPlay starts the request chain. The chain runs authentication
 * (doAuthenticationByVideoId and the buy or login dialogs it may open), then addPlayRequestTask,
 * then a play-info request whose answer checkPlayInfoData validates. GeneralUtils.getLocationUrl
 * resolves the address and LocationObserver hands it to the core, after which onPrepared either
 * resumes from the saved position or starts from the head. playerTimerSlowTask, called from
 * outside, is the single tick behind stall detection, notices, the recommend slide-in, auto-hiding
 * and the tail jump, so every timer field counts its calls. dispatchKeyEvent and the ctrl* methods
 * change the same displayViews mask and play flags, and onEventStopPlayer turns the last position
 * into a play record whenever playback stops or switches.
 */
package com.dalnorix.media.player;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import com.dalnorix.GetStreamInfoResult;
import com.dalnorix.OTTTV;
import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.AirControlPlayState;
import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.InjectingID;
import com.dalnorix.core.domain.MediaInfo;
import com.dalnorix.core.domain.MediaTimeNode;
import com.dalnorix.core.domain.PlayAuthorization;
import com.dalnorix.core.domain.PlayInfo;
import com.dalnorix.core.domain.PlayInfoV2;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.TransformID;
import com.dalnorix.core.domain.UserAuth;
import com.dalnorix.core.domain.UserAuthV2;
import com.dalnorix.core.domain.UserKey;
import com.dalnorix.core.domain.VideoIndex;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.epgapi.params.AddCollectParams;
import com.dalnorix.core.epgapi.params.GetUserAuthV2Params;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.report.enums.BufferEnum;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.huawei.api.HWApiPlayAuthorizationTask;
import com.dalnorix.huawei.api.HWApiTransformIDTask;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.MplayerV2;
import com.dalnorix.hunan.NewDetailedPageActivity;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.hwairsharing.data.PlayerStateInfo;
import com.dalnorix.hunan.service.ReservationService;
import com.dalnorix.hunan.service.SystemTimeManager;
import com.dalnorix.hunan.uilogic.ActivityAdapter;
import com.dalnorix.hunan.uilogic.CommonUiTools;
import com.dalnorix.hunan.uilogic.FilmItemPicProcessor;
import com.dalnorix.hunan.widget.AdvertisementView;
import com.dalnorix.hunan.widget.CommDialog;
import com.dalnorix.hunan.widget.FilmListView;
import com.dalnorix.hunan.widget.TokenDialog;
import com.dalnorix.hunan.widget.WebDialogBase;
import com.dalnorix.hunan.widget.gridview.ContentProperties;
import com.dalnorix.hunan.widget.gridview.NewCustomGridView;
import com.dalnorix.hunan.widget.gridview.Properties;
import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.player.MediaPlayerAdapter;
import com.dalnorix.sccms.api.SccmsApiAddPlayRecordTask;
import com.dalnorix.sccms.api.SccmsApiConvertIDTask;
import com.dalnorix.sccms.api.SccmsApiGetRelevantFilmsTask;
import com.dalnorix.sccms.api.SccmsApiGetUserAuthTask;
import com.dalnorix.sccms.api.SccmsApiGetUserAuthV2Task;
import com.dalnorix.sccms.api.SccmsApiRequestVideoPlayTask;
import com.dalnorix.sccms.api.SccmsApiRequestVideoPlayV2Task;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.system.provider.FJYDTokenErrorBroadcastTools;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * Player overlay for on-demand video. It holds the episode list, recommendations, menu, notice and
 * seek bar, and drives them through MediaPlayerCore. Call bindPlayInfo before startToPlay, because
 * startToPlay reads pParams.
 *
 * Key handling for the on-demand player overlay. Which overlay gets a remote-control key is
 * decided by the bits in displayViews, tested in a fixed if/else order inside each key branch.
 * Only shown overlays receive a key, and the key-down and key-up orders differ.
 *
 * VOD playback overlay. displayViews is a bit mask of what is on screen: bit 2 is the loading
 * indicator, 4 is the seek bar and title panel, and 0x80 is the recommend view. Methods test a bit
 * before changing a view, so repeated calls do nothing.
 *
 * VOD playback view: wires the player core to the seek bar, menus, episode grid and recommend
 * list, and keeps play position and buffering state.
 */
public class MplayerVODView extends RelativeLayout {
	private static final String TAG = "MplayerVODView";
	/**
	 * Labels the newest video-play request so its listeners can drop answers that belong to older
	 * requests. Only the listener constructor creates it, and cancelTasks checks it for null
	 * before clearing it.
	 */
	private ApiTaskControl apiTaskControl;
    /**
     * Receives the player lifecycle events from all over the class: create, first start, pause,
     * seek, buffer begin and end, stop, and error codes such as "1003007". Only the listener
     * constructor creates it.
     */
    private MplayerDataCollector mdc;   // 数据采集器。
	/**
	 * 内置广告LOGO
	 */
	private AdvertisementView advertise;// 广告图片

	/**
	 * 上下文信息
	 */
	private Context context;
    /**
     * Each grid item carries its VideoIndex as the item object, and grid positions match positions
     * in pParams.nns_mediaIndexList, so a selected position can index that list directly.
     */
    private NewCustomGridView gvEpisode;//剧集导航的Grid看集
	/**
	 * One notice view is shared by the network, resume, operation-guide and next-episode notices.
	 * checkDisplayNotice decides which text it holds on each tick, and the
	 * DISPLAY_VIEW_TOAST_NOTICE bit records that it is on screen.
	 */
	private MplayerNoticeView notice;
	//more view
	private MplayerQuitView quitView;
	/**
	 * loadRecommendData fills this list from recommendFilms, and checkDisplayRecommendView slides
	 * it up from the bottom near the end of a video that has no next episode.
	 */
	private MplayerRecommendView recommendView;
	private MplayerTitleView title;
	/**
	 * Menu items are identified by bit values that match menuItemFlag: 1 skip head and tail, 2
	 * screen ratio, 8 quality, 16 audio track, 32 sound track and 64 subtitle.
	 */
	private MplayerMenuView menuView;
	/**
	 * 进度条、剧集列表和菜单项视图
	 */
	private MplayerSeekBar seekbar;
	/**
	 * 媒体播放器核心实例
	 */
	private MediaPlayerCore mpCore = null;
	/**
	 * Holds the dialog returned by MplayerV2.showWebDialog for the buy or login page; destroy
	 * dismisses it.
	 */
	private Dialog webDialog;

	/**
	 * Formats into mFormatBuilder. timeToHHMMSSShow empties the builder before each use, so every
	 * returned string holds only the latest time.
	 */
	private Formatter mFormatter;
	private StringBuilder mFormatBuilder;
	/**
	 * Bit set passed to menuView.setItemFlag in initViews; checkMediaQuality adds item 8 later
	 * through addItemFlag when an HD source exists.
	 */
	private int menuItemFlag = 0;

    /**
     * 下面两个列表是通过时间点来标记位置可直接给seekbar
     */
    List<Long> timeNodeData;
    /**
     * Runs in parallel with timeNodeData, so an entry at the same index describes the same time
     * node. A node whose type is neither 1 nor 2 is stored here as 0 with time 0. Both lists are
     * created on first use by setTimeNodeList.
     */
    List<Integer> timeNodeDiscrib; // 1 正片开始时间 2 正片结束时间

	/**
	 * Stall limits in ticks. checkInBufferState uses the same values as the literals 3 and 120:
	 * loading shows from the third unchanged sample and playback is abandoned after the 120th.
	 */
	private static final int BUFFERING_LASTTIME_BELOW_WATERLINE = 3;
	private static final int BUFFERING_LASTTIME_UPON_WATERLINE = 120;

	/**
	 * Base sizes that App scales to the screen. The V2 pair is used on JianPuZhai and HLZH_SC
	 * devices, where the episode list is a full-height column on the right instead of a centered
	 * box.
	 */
	private static final int DEFAULT_EPISODE_VIEW_HEIGHT = App.OperationHeight(73);
	private static final int DEFAULT_EPISODE_VIEW_WIDTH = App
			.OperationWidth(252);
	private static final int DEFAULT_VARIETY_VIEW_WIDTH = App
			.OperationWidth(368);
	private static final int DEFAULT_EPISODE_VIEW_WIDTH_V2 = App
			.OperationWidth(400);
	private static final int DEFAULT_EPISODE_VIEW_HEIGHT_V2 = App
			.OperationHeight(66);
	/**
	 * The quit prompt hides itself after this many ticks unless BACK is pressed again, because a
	 * BACK key-down resets noOperationTimerForQuitView.
	 */
	private static int NO_OPERATION_WATERLINE_QUITVIEW = 6; //退出界面显示等待时间
	/**
	 * The static block below sets this to 12 or 10; menu, episode grid and control panel auto-hide
	 * after this many idle ticks.
	 */
	private static int NO_OPERATION_WATERLINE = 12; //描述界面，剧集选择界面显示等待时间
	/**
	 * checkTitleLength cuts titles longer than this and appends "...".
	 */
	private static final int MAX_TEXT_LENGTH = 18;

	/**
	 * Replaced in loadEpisodeData by a height derived from the episode count, or by MATCH_PARENT
	 * on JianPuZhai and HLZH_SC devices.
	 */
	private int episodeViewHeight = App.Operation(73.0F);
	private int episodeViewWidth = App.OperationWidth(252);
	/**
	 * Set in initViews to the scaled 145 by 200 poster size; loadRecommendData asks for compressed
	 * images of this size, or of half the height for some styles.
	 */
	private int posterWidth = 0;
	private int posterHeight = 0;

	/**
	 * Tick counts for how long the operation guide and the resume notice stay up; the static block
	 * can lower both to 10.
	 */
	private static int NOTICE_TIME_LEN_OPGUID = 12; //操作方式的提示时间
	private static int NOTICE_TIME_LEN_CONTINUOSPLAY = 12; //连续播放的提示时间
	/**
	 * Converted to milliseconds before use: a 2,700,000 ms video starts its next-episode notice at
	 * 2,700,000 − 9,000 = 2,691,000 ms.
	 */
	private static final int SERIES_PLAY_NOTICE_TIME_LEN = 9;// 剧集片尾提示显示的时长为9秒
	/**
	 * checkDisplayNotice uses the literal 6 for the same network-notice length.
	 */
	private static final int NOTICE_TIME_LEN_NETWORK = 6;
	/**
	 * Both limits are in seconds and are compared with played_time. With a 3,600,000 ms video,
	 * played_time 3595 gives 3595 + 10 = 3605, which is not below 3600, so playback starts from
	 * the head without the resume notice; played_time 8 is below the head limit, with the same
	 * result.
	 */
	private static final int CONTINUE_PLAY_LIMIT_HEAD = 10;// 为了避免点播的片子，最后一次看到的结尾几秒出现继续播放提示，将播放时长区间缩小设定
	private static final int CONTINUE_PLAY_LIMIT_TAIL = 10;

	/**
	 * The code uses the literals 10, 20 and 3 for these: timerCount % 10 throttles the buffering
	 * log, timerCount % 20 paces reservation checks, and retryTimes < 3 limits error retries.
	 */
	private static final int LOG_PRINT_INTERVAL = 10;
	private static final int RESERVATION_CHECK_INTERVAL = 20;
	private static final int RETRY_TIMES_ON_ERROR = 3;

	// 按设备类型调整无操作及提示时长
	static {
		// Runs once when the class loads, so DeviceInfo must already answer correctly then. FJYD
		// devices and every device outside the JianPuZhai and HLZH_SC groups get 12 ticks; those
		// two groups get 10.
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

	/**
	 * 视频播放数据源参数
	 */
	// 续播集信息
	private PlayerIntentParams pParams = null;
	/**
	 * 视频播放所需要的信息
	 */
	private PlayInfo pInfo = null;

	// 显示视图标记
	private static final int DISPLAY_VIEW_VIDEO = 0x01;
	/**
	 * Many methods test these flags through raw literals instead of the names: 8 is the episode
	 * grid, 0x10 the error notice, 0x20 the reservation dialog, 0x40 the menu, 0x100 the quit
	 * view, 0x200 the order notice, 0x400 the web dialog and 0x800 the toast notice. Search for
	 * both forms before changing a flag.
	 */
	private static final int DISPLAY_VIEW_LOADING = 0x02;
	private static final int DISPLAY_VIEW_CONTROLL_PANEL = 0x04; /* 播放器控制 */
	private static final int DISPLAY_VIEW_EPISODE = 0x08; /* 分集选集界面 */
	private static final int DISPLAY_VIEW_ERROR_NOTICE = 0x10; /* 错误提醒界面 */
	/* 预约Dialog */
	private static final int DISPLAY_VIEW_RESERVATION_DIALOG = 0x20; // 预约需要用户确认时，暂停播放，显示等待对话框
	private static final int DISPLAY_VIEW_MENU = 0x40; /* 快捷菜单 */
	private static final int DISPLAY_VIEW_RECOMMEND = 0x80; /* 推荐片单页 */
	private static final int DISPLAY_VIEW_QUIT = 0x100; /* 退出界面 */
	/**
	 * Only hideAllViews clears this bit, and checkErrorNoticeViewCanDisplay counts it among the
	 * views that block a new error notice.
	 */
	private static final int DISPLAY_VIEW_ORDER_NOTICE = 0x200; // 订购提示
	private static final int DISPLAY_VIEW_WEB = 0x400;
	/**
	 * Set whenever the shared notice view is made visible by checkDisplayNotice and cleared when
	 * that notice ends or showQuitDialog hides it.
	 */
	private static final int DISPLAY_VIEW_TOAST_NOTICE = 0x800; /* toast通知 */
    /**
     * A bitmask of the DISPLAY_VIEW_* flags. Each flag is a distinct bit, set with |= and tested
     * with &.
     *
     * 视图控制标记位记录
     *
     * Several bits can be set at once, for example the control panel together with the menu. Each
     * branch acts only on the first set bit that its if/else order reaches.
     */
    // 当前显示的界面标志位
    // 记录当前视频显示的是哪些View（按位标记）
    // 用于记录各个面板的状态。
    private int displayViews = 0; /* 需要显示的界面标志 */

	// OTT视频流获取服务器信息
	private static final int MSG_OTTTV_GET_STREAM_INFO = 100;
	// 添加点播日志记录服务
	private static final int MSG_ADD_PLAY_RECORD = 0x09;

	/**
	 * Stream handle delivered by LocationObserver in msg.arg1. A value above 0 means there is a
	 * stream that stopToPlay must stop and that checkInBufferState can query for speed; stopToPlay
	 * sets it back to 0.
	 */
	private int ottStreamIndex;
	/**
	 * Becomes true when a stream report carries a non-zero rate and is cleared after each
	 * displayed reading, on a new address and on every user seek.
	 */
	private boolean ottStreamHasSpeed = false;

	/**
	 * Counts ticks of playerTimerSlowTask since the view was built; only modulo tests read it.
	 */
	private int timerCount = 0;
    /**
     * 下一集剧集索引
     */
    private int nextEpisodeIndex = 0;//index of next episode to play
	/**
	 * Counts consecutive ticks with an unchanged position while not paused. A pause or any
	 * movement resets it to 0.
	 */
	private int posNoMovingTimes = 0;


    /**
     * 播放状态标记位
     */
    // 播放控制信息
    // 播放器状态
    // 1:play,2:pause
    private int playStatusFlag = 0;//2 while paused
	//used for notice information，提示信息
	private boolean isNeedToNotifyOpGuid = false;
	/**
	 * Ticks the operation guide has been counted; only initViews resets it, so the guide runs once
	 * per view.
	 */
	private int notifyOpGuidTimer = 0;
	/**
	 * 是否需要发起看视频要消耗流量的提醒
	 */
	private boolean isNeedToNotifyNetwork = false;
	/**
	 * 看视频要消耗流量的提醒计时器
	 */
	private int notifyNetworkTimer = 0;
    /**
     * 是否需要发起自动播放下一集视频提醒
     */
    //提示连续播放信息
    private boolean isNeedToNotifyContinuosPlay = false;     //是否需要提示续播
    /**
     * 是否允许播放器正在播放提醒
     */
    private boolean isContinuosPlayNotifyDisplay = false;//连续播放提示是否已经展现
	//跳过展现连续播放提示
	private boolean isSkipContinuosPlayNotify = false;  //跳过续播提示
	/**
	 * 自动播放下一集剧集的提醒计时器
	 */
	private int notifyContinuosPlayTimer = 0;
    /**
     * 是否需要发起连播提示
     */
    private boolean isNeedToNotifySeriesPlay = false;//连续剧多集时，播放下一集时的提示
    /**
     * 是否允许播放器正在连播提醒
     */
    private boolean isSeriesPlayNotifyDisplay = false;//连续剧多集时，播放下一集时已经展现
    /**
     * Millisecond position where the next-episode notice or the recommend check starts. onPrepared
     * sets duration − 9000, or videoContentTail − 9000 when skipping is on and the tail lies
     * inside the video; for example a tail at 2,580,000 gives 2,571,000.
     */
    private int beginToNotifySeriesPlayPos = 0;//开始提示下一集播放的时间点
    /**
     * Millisecond position the countdown counts down to: the start point plus 9000 ms in the first
     * window, or the duration itself in the last 9 seconds.
     */
    private int endToNotifySeriesPlayPos = 0;//结束下一集播放提示的时间点

    /**
     * calculateEndNotify sets this near the end of a video with no next episode, and
     * checkDisplayRecommendView shows or hides the list from it.
     */
    private boolean isNeedToShowRecommendFilms = false;//推荐影片
    /**
     * Set by BACK on the recommend list. Nothing in this class sets it back to false, so after one
     * cancel the list is not offered again for the life of this view.
     */
    private boolean isUserCanceledRecommendFilms = false;//是否已经取消影片的推荐展现
	/**
	 * All three counters are reset to 0 by key presses. The panel and general counters are reset
	 * on every key down, the quit-view counter only on BACK down.
	 */
	//used for no operation waiting time，无操作计时
	private int noOperationTimer = 0;
	/**
	 * Counts ticks while the quit view is up; only a BACK key-down resets it.
	 */
	private int noOperationTimerForQuitView = 0;
    // 当没有操作时，计算时间
    private int noOperationTimerForControlPannel = 0;//进度条部分显示时间
	/**
	 * Milliseconds per seek-bar step, derived in onPrepared as duration / seekbar.getMax(). With a
	 * max of 1000 and a 3,600,000 ms video each step is 3600 ms; integer division drops any
	 * remainder, so max steps can fall slightly short of the duration.
	 */
	private int minStepLen = 0;
	/**
	 * 播放地址
	 */
	// 实际播放的播放地址
	private String playUrl = "";
    //used for media info status
    // 当前播放影片的长度
    private int duration = 0;// 记录当前影片的时长
    /**
     * 上次播放时间位置
     */
    // 上次记录的播放位置
    private int lastPlayPos = 0;// 保存上一个视频播放的位置，用于退出时记录
    /**
     * 当前播放时间位置
     */
    // 当前播放的位置
    private int currentPlayPos = 0;// 保存当前视频播放的位置
    /**
     * 视频是否播放完成
     */
    private boolean isPlayerComplete = false;// 记录视频是否已经播放完成过
    /**
     * Set the first time checkInBufferState sees the position move. It gates the menu key and the
     * saving of play records, and nothing in this class clears it again.
     */
    private boolean isPlayerSucceed = false;// 表示这条视频播放成功过
    /**
     * 播放器是否被主动停止的
     */
    private boolean isEventStopPlayer = false;//先于isPlayerComplete 是否已点击停止播放
    /**
     * 是否开启缓冲检测
     */
    // 是否开始检测播放是否卡顿
    private boolean isStartToCheckBuffering = false; // 是否开始进入检测

	/**
	 * Counts player errors retried by mErrorListener. Nothing in this class resets it, so the
	 * three retries are shared by every episode and quality change in this view.
	 */
	private int retryTimes = 0;
    /**
     * One of "not_play", "in_play" or "in_pause"; ctrlGetPlayState reports it to the remote
     * controller, and onEventStopPlayer sets it back to "not_play".
     */
    private String airPlayState = "not_play";// 表示播放状态的遥控器返回值
	// 推荐影片信息
	//推荐
	private ArrayList<FilmListItem> recommendFilms = null;

	/**
	 * 视频正片开始时间
	 */
	// 片头片尾跳播
	private int videoContentHead = -1;
    /**
     * 视频正片结束时间
     *
     * Stays -1 until a tail is known; only a positive value moves the series-notify point.
     */
    private int videoContentTail = -1;//片尾开始位置
    /**
     * Set by calculateEndNotify while the position is within 2000 ms after videoContentTail;
     * checkJumpTail acts on it.
     */
    private boolean isPlayOnVideoTail = false;//是否当前正在播放片尾
    /**
     * Ensures one tail jump per entry into the tail window; calculateEndNotify clears it when the
     * position leaves the window.
     */
    private boolean isEnterJumpTail = false;//是否已经进入片尾跳转
	/**
	 * 是否是缓冲中
	 */
	private boolean isBuffering = false;
    /**
     * Mirrors the "enable" setting read in onPrepared and the menu toggle; it decides whether the
     * head is skipped at start and whether the tail jump runs.
     */
    private boolean isEnableJumpHeadAndTail = false;//是否启用跳过片头片尾
	/**
	 * A key-up is acted on only if the matching key-down passed through this view; an unmatched
	 * key-up is swallowed by returning true.
	 */
	private boolean iskeydown = false;

	private boolean isShowDialog = false;
	/**
	 * The buy prompt built in doUserLoginLogic. While it is showing,
	 * checkErrorNoticeViewCanDisplay refuses every new error notice.
	 */
	private CommDialog mDialog;
	// 中心接口，执行状态监听器，监听某些事件
	private MplayerV2.IMplayerV2Listener lsnr = null;

	/**
	 * Handler bound to the looper of the thread that builds the view; it receives
	 * OTTTV.getStreamInfo answers posted with what 100.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Stream speed answers are shown only while the loading view is up;
			// processGetStreamInfo checks that first.
			case MSG_OTTTV_GET_STREAM_INFO:
				processGetStreamInfo(msg);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * 正在切换清晰度
	 */
	private boolean changeQualityAction = false;
	/**
	 * Lets the operation guide become visible only once per view; on later ticks it only updates
	 * the notice text.
	 */
	private boolean operationTipHasShown = false;

	/**
	 * Layout-inflation path: lsnr, apiTaskControl and mdc are not set here, so this instance
	 * depends on them being usable before playback starts.
	 */
	public MplayerVODView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * Main path: the task control and data collector are created before initViews, because the
	 * views and callbacks built there use them.
	 */
	public MplayerVODView(Context context, MplayerV2.IMplayerV2Listener lsnr) {
		super(context);
		this.context = context;
		this.lsnr = lsnr;

		this.apiTaskControl = new ApiTaskControl();
		this.mdc = MplayerDataCollector.create();

		initViews();
	}

	/**
	 * Sentinel meaning no slide-up target has been set; animateTopMargin replaces it with the real
	 * target.
	 */
	static final int invalidTargetTopMargin = 100000;
	int targetTopMargin = invalidTargetTopMargin;

	/**
	 * Remembers the play status from before the first network-loss notice. setLastPlayStustimes
	 * keeps later disconnect calls from overwriting it with the paused state that ctrlPausePlay
	 * produces.
	 */
	private int lastPlayStatus = 1;
	private int setLastPlayStustimes = 0;
	/**
	 * Runs once the core has prepared a new address: it applies the screen ratio, reads the
	 * duration and picks between resuming with a notice and starting from the head.
	 */
	private MediaPlayerAdapter.OnPreparedListener mPreparedListener = new MediaPlayerAdapter.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayerAdapter mp) {
			Logger.i(TAG, " onPrepared");
			airPlayState = "in_play";
			// On JianPuZhai devices the extra menu items are rebuilt for each prepared stream: 16
			// audio track, 32 sound track and 64 subtitle.
			if (DeviceInfo.isJianPuZhai()) {
				String audioTrackData[] = mpCore.getAudioTrackData();
				Logger.i(TAG, " audioTrackData = " + audioTrackData);
				// The audio-track item stays only when the core reports at least one track;
				// otherwise its flag is removed so the menu skips it.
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
				
				// The stored sound track must be a numeric string because Integer.valueOf parses
				// it; the parsed number becomes the selected state of item 32.
				int aSoundTrack = Integer.valueOf(GlobalLogic.getInstance().getCurrentSoundTrack());
				Logger.i(TAG, "currentSoundTrack = " + aSoundTrack);
				menuView.setItemState(32, aSoundTrack);
				// Hides the menu (and the advertisement with it) after its items were rebuilt.
				setMenuViewVisibility(View.INVISIBLE);
			}
			// Any saved ratio other than "16v9" gives the 4:3 layout.
			if ("16v9".equals(GlobalLogic.getInstance().getVideoLayoutRatio())) {
				mpCore.changeVideoLayoutTo16v9();
			}
			else {
				mpCore.changeVideoLayoutTo4v3();
			}

			duration = mpCore.getDuration();
			Logger.i(TAG, "onPrepared() duration:" + duration);
			// A zero duration would make minStepLen 0 and the notice point negative, so both are
			// computed only for a positive duration.
			if (duration > 0) {
				minStepLen = duration / seekbar.getMax();
				seekbar.setRightSideTime(timeToHHMMSSShow(duration));
				beginToNotifySeriesPlayPos = duration - SERIES_PLAY_NOTICE_TIME_LEN * 1000;
			}
			// The tail moves the notice point only when it is known and lies before the end; for
			// example duration 2,700,000 and tail 2,580,000 give 2,571,000.
			if ("enable".equals(GlobalLogic.getInstance().getJumpVideoContentHeadAndTail())) {
				isEnableJumpHeadAndTail = true;
				if (videoContentTail > 0 && videoContentTail < duration) {
					beginToNotifySeriesPlayPos = videoContentTail - SERIES_PLAY_NOTICE_TIME_LEN * 1000;
				}
			}
			// 已播放时间不在片头片尾限制内时才显示续播提示
				if (pParams.played_time >= CONTINUE_PLAY_LIMIT_HEAD && pParams.played_time + CONTINUE_PLAY_LIMIT_TAIL < duration / 1000) {
					// Resume path: nothing is started here. checkDisplayNotice counts the notice
					// for NOTICE_TIME_LEN_CONTINUOSPLAY ticks and then calls
					// playVideoStartFromRecord, while BACK during that time calls
					// playVideoStartFromHead instead.
					isNeedToNotifyContinuosPlay = true;
					isSkipContinuosPlayNotify = false;
					notifyContinuosPlayTimer = 0;
				}
				else {
					// Skip path: with no resume notice, the next checkDisplayNotice turns this
					// flag into the operation guide.
					isSkipContinuosPlayNotify = true;
					Logger.i(TAG, " onPrepared() videoContentTail:" + videoContentTail + ", videoContentHead:" + videoContentHead);
					Logger.i(TAG, " onPrepared() isEnableJumpHeadAndTail:" + 
					isEnableJumpHeadAndTail + ", beginToNotifySeriesPlayPos:" + beginToNotifySeriesPlayPos);
					playVideoStartFromHead(); // 仅在未续播的情况下实行
					// Stall detection is switched on here for the head start; on the resume path
					// playVideoStartFromRecord switches it on.
					if(!isStartToCheckBuffering)
						isStartToCheckBuffering = true;
				}
		}
	};

	/**
	 * Returns false for every info event, so none of them is consumed here.
	 */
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
			// After a deliberate stop, late errors are only logged, so a closing player cannot
			// trigger a retry.
			if (isEventStopPlayer) {
				Logger.e(TAG, "MediaPlayerAdapter.OnErrorListener 播放器已经停止！");
			} else {
				// Stall counting stops during a retry so that the frozen position is not reported
				// as buffering while the new request runs.
				isStartToCheckBuffering = false;
				displayLoadingInfo(View.VISIBLE);
				// The first three errors each run a fresh request through addPlayRequestTask,
				// which stops the core and fetches a new address; the error is reported with its
				// dialog disabled so playback is not interrupted.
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
					appExcpt.setShowDialog(false);
					appExcpt.start();
					
					mdc.onError("1003009");
				} else {
					// On a later error playback stops for good: the stopped flag is set before
					// onEventStopPlayer so the record is saved once, and the error notice appears
					// only when no other blocking view is up.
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

			// Every branch reports the error as handled by returning true.
			return true;
		}
	};

	private MediaPlayerAdapter.OnCompletionListener mCompletionListener = new MediaPlayerAdapter.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayerAdapter mp) {
			Logger.i(TAG, "OnCompletionListener.onCompletion()");
			// Both flags are set before onEventStopPlayer, so the finished episode is saved with
			// played_time 0 and the next watch starts from the head.
			isEventStopPlayer = true;
			isPlayerComplete = true;
			onEventStopPlayer();
			// The next episode exists only when getNextEpisodeIndex produced a positive list
			// position during the last successful request.
			if (hasNextEpisodeIndexToPlay()) {// 是否播放下一集
				isEnterJumpTail = false;
				isPlayOnVideoTail = false;
				displayLoadingInfo(View.VISIBLE);
				seekbar.reset();
				// Resetting to 0 lets initPlayParams look up a stored position for the new
				// episode, because it only reads the play record when played_time is 0.
				pParams.played_time = 0;
				// nextEpisodeIndex is a position in nns_mediaIndexList; the server index stored in
				// nns_index comes from that entry.
				pParams.nns_index = pParams.nns_mediaIndexList
						.get(nextEpisodeIndex).index;
				pParams.subfix_title = pParams.nns_mediaIndexList
						.get(nextEpisodeIndex).name;
				if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {
					pParams.subfix_title = String.format(
							ActivityAdapter.STR_NEWDETAILED_SUBINDEX_FORMAT,
							pParams.nns_index + 1 + "");
				}
				pParams.isCalledFromAuto = true;

				Logger.i(TAG, "jpz===>>OnCompletionListener.onCompletion() new pParams.nns_index:" + pParams.nns_index + ", new subfix_title:" + pParams.subfix_title);

				// Moves the grid highlight one row down, which matches the new episode only while
				// the selected row is the one that was playing.
				gvEpisode.setSelectedItem(gvEpisode.getSelectedItemPosition() + 1);
				// With the new authentication mode the next episode is authorized again; its
				// listener then calls addPlayRequestTask.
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
				// Without a recommend list the player stops and the activity finishes; with the
				// list on screen the video pauses so the user can pick a title from it.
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
			// While the recommend list is up, a finished seek neither restarts playback nor
			// updates the positions.
			if ((displayViews & DISPLAY_VIEW_RECOMMEND) <= 0) {
				// A seek does not undo a user pause: status 2 keeps the core paused.
				if (playStatusFlag != 2) {
					mpCore.start();
					playStatusFlag = 1;
					seekbar.updatePlayStatus(playStatusFlag);
				}
				// Syncing lastPlayPos to the landed position makes the next tick measure movement
				// from there instead of from the seek target.
				currentPlayPos = mpCore.getCurrentPosition();
				lastPlayPos = currentPlayPos;
				Logger.i(TAG, "OnSeekCompleteListener.onSeekComplete() currentPlayPos:" + currentPlayPos);
			}
			
		}
	};

    /**
     * Handles the related-films request sent by bindPlayInfo; only a successful answer changes the
     * list.
     */
    private class SccmsApiGetRelevantFilms implements SccmsApiGetRelevantFilmsTask.ISccmsApiGetRelevantFilmsTaskListener{
        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, FilmItem result) {
            Logger.i("MplayerVODView", "SccmsApiGetRelevantFilms  onSuccess result:" + result);
            // This replaces any earlier list and rebuilds the recommend view from it.
            // On error below, only a log is written and recommendFilms keeps its previous value.
            recommendFilms = result.filmList;
            loadRecommendData();

        }

        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Logger.i("MplayerVODView", "SccmsApiGetRelevantFilms  onError error:" + error);

        }
    }

	/**
	 * Returns -1 for null and 0 otherwise. The params must be bound before startToPlay and before
	 * loadEpisodeData fills the grid from them.
	 */
	public int bindPlayInfo(PlayerIntentParams pParams) {
		if (pParams == null) {
			return -1;
		}
		Logger.i("MplayerVODView", "bindPlayInfo() pParams:" + pParams.toString());
		Logger.i("MplayerVODView", "bindPlayInfo :VideoInfo:" + pParams.nns_videoInfo.is_charge + ","
				+ pParams.nns_videoInfo.is_recommend + "," + pParams.nns_videoInfo.is_trylook);
		this.pParams = pParams;
		loadEpisodeData();

		// Ads and FJYD devices get no related films, so recommendFilms stays null and
		// checkDisplayRecommendView returns early on every tick.
		if (!pParams.isAd && !DeviceInfo.isFJYD()) {
			ServerApiManager.i().APIGetRelevantFilms(pParams.nns_videoInfo.videoId, pParams.nns_videoInfo.videoType,
					pParams.nns_videoInfo.packageId, pParams.nns_videoInfo.categoryId, 0, 6,
					new SccmsApiGetRelevantFilms());
		}
		return 0;
	}

	/**
	 * Adds the quality item (8) only when the first index lists a source whose type is "HD",
	 * compared without case; it runs on every play request from addPlayRequestTask.
	 */
	private void checkMediaQuality() {
		Logger.i("MplayerVODView", "checkMediaQuality()");
		if (DeviceInfo.isFJYD()) {
			return;
		}
		if (pParams.nns_videoInfo.indexList != null && pParams.nns_videoInfo.indexList.size() > 0
				&& pParams.nns_videoInfo.indexList.get(0) != null
				&& pParams.nns_videoInfo.indexList.get(0).mediaInfo != null) {
			ArrayList<MediaInfo> media = pParams.nns_videoInfo.indexList.get(0).mediaInfo;
			boolean isHasHD = false;
			for (int i = 0; i < media.size(); i++) {
				if ("HD".equalsIgnoreCase(media.get(i).type)) {
					isHasHD = true;
					break;
				}
			}

			// 8 为清晰度菜单项
			if (isHasHD) {
				menuView.addItemFlag(8);
				menuView.setItemName(8, ActivityAdapter.STR_MPLAYER_QUALITY);
				menuView.setItemValue(8, ActivityAdapter.STR_MPLAYER_QUALITY_HD,
						ActivityAdapter.STR_MPLAYER_QUALITY_SD);
			}
			// With no menu items at all, the hint that tells the user to press the menu key is
			// blanked.
			if (menuView.getItemFlag() == 0) {
				title.initMenuNoticeText("", "", "");
			}
		}
	}

	/**
	 * Builds the episode grid once per bound params, selects the current episode and sizes the
	 * grid from the number of entries.
	 */
	private void loadEpisodeData() {
		if (pParams == null || pParams.nns_mediaIndexList == null) {
			Logger.i("MplayerVODView", "loadEpisodeData() pParams or nns_mediaIndexList is null");
			return;
		}
		Logger.i("MplayerVODView", "loadEpisodeData() nns_mediaIndexList:" + pParams.nns_mediaIndexList.toString());
		// A single episode gets no grid; the UP key-up handler checks the same size > 1 rule
		// before showing it.
		if (pParams.nns_mediaIndexList.size() <= 1) {
			return;
		}
		// Stays -1 when no entry's index equals nns_index, and the grid is then given -1 as its
		// selection.
		int currentIndex = -1;
		Logger.i(
				"MplayerVODView",
				"wwwww=====>>" + "pParams.nns_videoInfo.uiStyle=" + pParams.nns_videoInfo.uiStyle
						+ "pParams.nns_videoInfo.index_ui_type=" + pParams.nns_videoInfo.index_ui_type);
		int size = pParams.nns_mediaIndexList.size();
		// Styles "m1" and "m2" show the description text (FJYD devices prefix the name) in the
		// wider, left-aligned variety layout; every other style shows names centered.
		if ("m1".equals(pParams.nns_videoInfo.index_ui_type) || "m2".equals(pParams.nns_videoInfo.index_ui_type)) {
			for (int i = 0; i < pParams.nns_mediaIndexList.size(); i++) {
				String itemName = "";
				if (DeviceInfo.isFJYD()) {
					itemName = pParams.nns_mediaIndexList.get(i).name + " " + pParams.nns_mediaIndexList.get(i).desc;
				} else {
					itemName = pParams.nns_mediaIndexList.get(i).desc;
				}
				Logger.i("MplayerVODView", "wwwww=====>>" + "pParams.nns_mediaIndexList.get(i).name="
						+ pParams.nns_mediaIndexList.get(i).name + "pParams.nns_videoInfo.index_ui_type="
						+ pParams.nns_videoInfo.index_ui_type);
				gvEpisode.addItem(itemName, pParams.nns_mediaIndexList.get(i));
				// Matching uses the server index stored in each entry, not the list position, so a
				// list starting at index 5 still finds the right row.
				if (pParams.nns_mediaIndexList.get(i).index == pParams.nns_index) {
					currentIndex = i;
				}
			}
			changeEpisodeView2Variety();
		} else {
			for (int i = 0; i < pParams.nns_mediaIndexList.size(); i++) {
				Logger.i("MplayerVODView", "wwwww=====>>" + "pParams.nns_mediaIndexList.get(i).name="
						+ pParams.nns_mediaIndexList.get(i).name + "pParams.nns_videoInfo.index_ui_type="
						+ pParams.nns_videoInfo.index_ui_type);
				if (!DeviceInfo.isFJYD()) {
					String itemName = pParams.nns_mediaIndexList.get(i).name;
					if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {// 用序号格式作为分集标题
						itemName = String.format(ActivityAdapter.STR_NEWDETAILED_SUBINDEX_FORMAT,
								String.valueOf(pParams.nns_mediaIndexList.get(i).index + 1));
					}
					gvEpisode.addItem(itemName, pParams.nns_mediaIndexList.get(i));
				} else {
					gvEpisode.addItem(pParams.nns_mediaIndexList.get(i).name, pParams.nns_mediaIndexList.get(i));
				}
				if (pParams.nns_mediaIndexList.get(i).index == pParams.nns_index) {
					currentIndex = i;
				}
			}
			changeEpisodeView2Normal();
		}
		LayoutParams lp = (LayoutParams) gvEpisode.getLayoutParams();
		if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {// 分集列表铺满
			episodeViewHeight = LayoutParams.MATCH_PARENT;
			gvEpisode.setBackgroundResource(R.color.menu_item_background_normal);

			ContentProperties contentProperties = gvEpisode.getContentProperties();
			if (advertise != null) {
				// The top margin is a raw 182 here, while initViews scales the same offset with
				// App.Operation.
				lp.topMargin = 182;
				contentProperties.setItemHeight(App.Operation(72.0F));
			} else {
				lp.topMargin = 0;
				contentProperties.setItemHeight(App.Operation(88.0F));
			}

		} else {
			// Each row is 73 units plus 2 for borders. Five episodes give App.Operation(5 × 73 + 2
			// = 367); from eight rows on the height is fixed at 513, which equals 7 × 73 + 2, so
			// seven rows show and the grid scrolls.
			if (size < 8) {
				episodeViewHeight = App.Operation(size * 73 + 2);
			} else {
				episodeViewHeight = App.OperationHeight(513);
			}
		}
		lp.height = episodeViewHeight;

		gvEpisode.setLayoutParams(lp);
		gvEpisode.setSelectedItem(currentIndex);
		// Scrolls so the current episode is visible within the seven-row window that the fixed
		// height allows.
		gvEpisode.makeItemRowVisible(currentIndex, 7);
		gvEpisode.invalidate();

	}

	/**
	 * Rebuilds the recommend list from recommendFilms each time a related-films answer arrives.
	 */
	private void loadRecommendData() {
		Logger.i("MplayerVODView", "loadRecommendData()");
		if (recommendView == null) {
			Logger.i("MplayerVODView", "loadRecommendData() recommendView is null");
			return;
		}
		// Clears earlier items so a second answer does not append duplicates.
		recommendView.removeAllItems();
		for (int i = 0; i < recommendFilms.size(); i++) {
			FilmListItem film = recommendFilms.get(i);
			int itemHeight = posterHeight;
			// Styles 3, 5 and 6 request half-height images: with a posterHeight of 200, their
			// image URL asks for 100.
			switch (film.uiStyle) {
			case 3:
			case 5:
			case 6:
				itemHeight = posterHeight / 2;
				break;
			default:
				itemHeight = posterHeight;
				break;
			}

			String imgUrl = CommonUiTools.processCompressImageUrl(film.small_img_url, posterWidth, itemHeight);
			int index = recommendView.addItem(film.film_name, imgUrl, film);
			// The config picks between a corner bitmap chosen locally from the film and a corner
			// image URL sent with the film; both sit at the same scaled offset of −4, −2.
			if (!AppFuncCfg.enableNewCorner()) {
				Bitmap cornerBitmap = CommonUiTools.getFlagBimtap(context, film);
				if (cornerBitmap != null) {
					recommendView.setItemCover(index, cornerBitmap, App.Operation(-4.0F), App.Operation(-2.0F));
				}
			} else {
				if (!TextUtils.isEmpty(film.corner_mark_img_url)) {
					String corner_mark_img_url = film.corner_mark_img_url;
					recommendView.setItemCoverUrl(index, corner_mark_img_url, App.Operation(-4.0F), App.Operation(-2.0F));
				}
			}
		}
	}

	/**
	 * Must run before startToPlay, because stopToPlay, onPrepared and the callbacks all use
	 * mpCore. Returns -1 for null and 0 otherwise.
	 */
	public int bindMediaPlayerCore(MediaPlayerCore mpCore) {
		if (mpCore == null) {
			Logger.i("MplayerVODView", "bindMediaPlayerCore() mpCore is null");
			return -1;
		}
		this.mpCore = mpCore;
		this.mpCore.setOnPreparedListener(mPreparedListener);
		this.mpCore.setOnInfoListener(mInfoListener);
		this.mpCore.setOnErrorListener(mErrorListener);
		this.mpCore.setOnCompletionListener(mCompletionListener);
		this.mpCore.setOnSeekCompleteListener(mSeekCompleteListener);
		// The seek bar gets its listener here, so the progress conversions in
		// MplayerSeekBarListener depend on duration and minStepLen from onPrepared.
		seekbar.init(new MplayerSeekBarListener(), 100, 15, 500);
		return 0;
	}

	/**
	 * Widens the grid for variety shows; the divider bitmap is rebuilt because it was drawn at the
	 * old width.
	 */
	private void changeEpisodeView2Variety() {
		Logger.i("MplayerVODView", "wwwww=====>>" + "changeEpisodeView2Variety()"
				+ " pParams.nns_videoInfo.uiStyle=" + pParams.nns_videoInfo.uiStyle);
		LayoutParams lp = (LayoutParams) gvEpisode.getLayoutParams();
		if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {
			lp.width = DEFAULT_EPISODE_VIEW_WIDTH_V2;
			episodeViewWidth = DEFAULT_EPISODE_VIEW_WIDTH_V2;
		} else {
			lp.width = DEFAULT_VARIETY_VIEW_WIDTH;
			episodeViewWidth = DEFAULT_VARIETY_VIEW_WIDTH;
		}
		gvEpisode.setLayoutParams(lp);
		ContentProperties contentProperties = gvEpisode.getContentProperties();
		// 绘制弹窗的分隔线
		ColorDrawable dividerD = new ColorDrawable(0x2dffffff);
		contentProperties.setHorizontalDivider(drawable2Bitmap(dividerD, episodeViewWidth, App.OperationHeight(1)));
		contentProperties.setItemWidth(episodeViewWidth);
		contentProperties.setTextAlign(Paint.Align.LEFT);
	}

	/**
	 * Same as the variety layout but with the narrower width and centered text.
	 */
	private void changeEpisodeView2Normal() {
		Logger.i("MplayerVODView", "wwwww=====>>" + "changeEpisodeView2Normal"
				+ " pParams.nns_videoInfo.uiStyle=" + pParams.nns_videoInfo.uiStyle);
		LayoutParams lp = (LayoutParams) gvEpisode.getLayoutParams();
		if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {
			lp.width = DEFAULT_EPISODE_VIEW_WIDTH_V2;
			episodeViewWidth = DEFAULT_EPISODE_VIEW_WIDTH_V2;
		} else {
			lp.width = DEFAULT_EPISODE_VIEW_WIDTH;
			episodeViewWidth = DEFAULT_EPISODE_VIEW_WIDTH;
		}
		gvEpisode.setLayoutParams(lp);
		ContentProperties contentProperties = gvEpisode.getContentProperties();
		// 绘制弹窗的分隔线
		ColorDrawable dividerD = new ColorDrawable(0x2dffffff);
		contentProperties.setHorizontalDivider(drawable2Bitmap(dividerD, episodeViewWidth, App.OperationHeight(1)));
		contentProperties.setItemWidth(episodeViewWidth);
		contentProperties.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Requires bindPlayInfo and bindMediaPlayerCore first. It refreshes the subtitle from the
	 * entry matching nns_index, shows loading, resets the seek bar and starts authentication; it
	 * returns 0 in every case.
	 */
	public int startToPlay() {
		Logger.i("MplayerVODView", "startToPlay()");
		if (pParams.nns_mediaIndexList != null) {
			int size = pParams.nns_mediaIndexList.size();
			Logger.i("MplayerVODView",
					"jpz====>>" + "startToPlay() pParams.nns_mediaIndexList.size()=" + pParams.nns_mediaIndexList.size());
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					VideoIndex tempVideoIndex = pParams.nns_mediaIndexList.get(i);
					// Only an entry with a non-empty name replaces subfix_title; otherwise the
					// title supplied with the params is kept.
					if (tempVideoIndex.index == pParams.nns_index && !TextUtils.isEmpty(tempVideoIndex.name)) {
						pParams.subfix_title = tempVideoIndex.name;
						if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {// 用序号格式作为播放器标题
							pParams.subfix_title = String.format(ActivityAdapter.STR_NEWDETAILED_SUBINDEX_FORMAT,
									String.valueOf(pParams.nns_index + 1));
						}
						Logger.i("MplayerVODView", "jpz====>>startToPlay() pParams.subfix_title=" + pParams.subfix_title);
					}
				}
			}
		}
		displayLoadingInfo(View.VISIBLE);
		seekbar.reset();
		doAuthenticationByVideoId(pParams.nns_videoInfo.videoId);
		return 0;
	}

	/**
	 * Hides every overlay whose bit is set and clears that bit. The control-panel, reservation,
	 * quit and toast bits are not touched, while the notice view itself is hidden in every case.
	 */
	public void hideAllViews() {
		if ((displayViews & 0x10) > 0) {
			lsnr.onErrorNoticeViewDisplay(View.INVISIBLE, "", "", false);
			displayViews &= ~0x10;
		}
		if ((displayViews & 0x200) > 0) {
			lsnr.onOrderNoticeViewDisplay(View.INVISIBLE, false);
			displayViews &= ~0x200;
		}
		if ((displayViews & 0x02) > 0) {
			lsnr.onLoadingViewDisplay(View.INVISIBLE);
			lsnr.onSpeedTextDisplay(View.INVISIBLE, "");
			displayViews &= ~0x02;
		}
		if ((displayViews & 0x40) > 0) {
			setMenuViewVisibility(View.INVISIBLE);
			displayViews &= ~0x40;
		}
		if ((displayViews & 0x08) > 0) {
			setEpisodeVisibility(View.INVISIBLE);
			displayViews &= ~0x08;
		}
		if ((displayViews & 0x80) > 0) {
			recommendView.setVisibility(View.INVISIBLE);
			displayViews &= ~0x80;
		}
		if ((displayViews & 0x400) > 0) {
			lsnr.onWebDialogDisplay(View.INVISIBLE, null);
			displayViews &= ~0x400;
		}
		notice.setVisibility(View.INVISIBLE);
	}

	/**
	 * 删除播放窗口
	 */
	public int destroy() {
		// Hides overlays and releases the seek bar first, then marks the stop and saves the play
		// record, and only then stops the core and cancels requests; the record reads lastPlayPos
		// before the player is stopped.
		Logger.i("MplayerVODView", "destroy()");
		hideAllViews();
		seekbar.unInit();

		isEventStopPlayer = true;
		onEventStopPlayer();
		stopToPlay();
		if (recommendView != null) {
			recommendView.destroy();
		}
		if (webDialog != null) {
			webDialog.dismiss();
		}
		if (mDialog != null) {
			mDialog.dismiss();
		}
		return 0;
	}


	/**
	 * Focus changes on the recommend list need no handling.
	 */
	private final class OnRecommendItemFocusChangeLsnr implements OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		}
	}

	/**
	 * Selecting a grid row switches playback to that episode at once.
	 */
	private final class OnEpisodeItemSelLsnr implements NewCustomGridView.OnItemSelectedListener {
        @Override
        public void onItemSelected(int position) {
            Logger.i("MplayerVODView", "OnEpisodeItemSelLsnr.onItemSelected() position:" + position);
            gvEpisode.setSelectedItem(position);
			changeEpisodeToPlay(position);
        }

        @Override
        public void onPageSelected(int position) {

        }
	}

	/**
	 * Inflates the layout and builds every overlay. Menu, quit and recommend views are created
	 * here and added in order, so later views draw above earlier ones.
	 */
	private void initViews() {
		LayoutInflater inflate = LayoutInflater.from(context);
		inflate.inflate(R.layout.media_player_vod_view, this);

		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

		// 用于显示各种通知信息，比如快退快进
		notice = (MplayerNoticeView) findViewById(R.id.mplayer_noitceview);
		// Notice sits 200 units above the bottom, the same height as the quit view, and the two
		// are never meant to be visible together.
		notice.initSize(App.OperationHeight(15), App.OperationHeight(15),
				App.OperationHeight(50), App.OperationHeight(50));
		RelativeLayout.LayoutParams notice_lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		notice_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		notice_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		notice_lp.bottomMargin = App.OperationHeight(200);
		notice.setLayoutParams(notice_lp);
		notice.setVisibility(INVISIBLE);

		// 用于显示标题
		title = (MplayerTitleView) findViewById(R.id.mplayer_titleview);
		title.initMenuNoticeText(
				ActivityAdapter.STR_MPLAYER_PRESS,
				ActivityAdapter.STR_MPLAYER_SHOW_MENU,
				ActivityAdapter.STR_MPLAYER_KEY_MENU);
		int focusMode = 1;
		int marginLeft = App.OperationHeight(5);
		int width = App.OperationHeight(1280);
		int height = App.OperationHeight(306);

		// JianPuZhai and HLZH_SC devices use focus mode 4 for the title; other devices use 1.
		if (DeviceInfo.isHLZH_SC()
				|| DeviceInfo.isJianPuZhai()
				)
		{
			focusMode = 4;
			marginLeft = App.OperationHeight(5);
		}
		title.initUIPara(focusMode,
				marginLeft, App.OperationHeight(5),
				width, height);

		RelativeLayout.LayoutParams title_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		title_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		title_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		title.setLayoutParams(title_lp);

		// 用于显示播放进度
		seekbar = (MplayerSeekBar) findViewById(R.id.mplayer_seekbar);
		focusMode = 1;
		marginLeft = App.OperationHeight(25);
		width = App.OperationHeight(1280);
		height = App.OperationHeight(306);

		
		if (DeviceInfo.isJianPuZhai()
				|| DeviceInfo.isHLZH_SC()
				)
		{
			focusMode = 4;
			marginLeft = App.OperationHeight(34);
			height = App.OperationHeight(100);
		}
		seekbar.initUIPara(focusMode,
				marginLeft, App.OperationHeight(25),
				width, height);

		RelativeLayout.LayoutParams seekbar_lp = new RelativeLayout.LayoutParams(width, height);
		seekbar_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seekbar_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		seekbar.setLayoutParams(seekbar_lp);
		// The advertisement exists only when both the device group and
		// AdvertisementView.checkAdvertise allow it; the grid and menu layouts below depend on
		// whether it was created.
		if((DeviceInfo.isHLZH_SC()||DeviceInfo.isJianPuZhai()) && AdvertisementView.checkAdvertise()){
			advertise = new AdvertisementView(context);
			RelativeLayout.LayoutParams adlp = new RelativeLayout.LayoutParams(App.OperationHeight(400), App.OperationHeight(182));
			adlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			adlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			advertise.setLayoutParams(adlp);
			advertise.setOnAdvertisementClickListener(new AdvertisementView.OnAdvertisementClickListener() {
				@Override
				public void onAdvertisementClick() {
				}
			});
			addView(advertise);
		}
		// 用于选集播放
		gvEpisode = (NewCustomGridView) findViewById(R.id.vod_episode_view);
		if (advertise != null) {
			gvEpisode.setAdvertisement(advertise);
		}
		ContentProperties cp = new ContentProperties();
		// On JianPuZhai and HLZH_SC devices the grid is a right-hand column from below the
		// advertisement (182) to 102 above the bottom; elsewhere it is a centered box.
		if (DeviceInfo.isJianPuZhai()
				|| DeviceInfo.isHLZH_SC()
				) {
			RelativeLayout.LayoutParams gvEpisode_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			gvEpisode_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			gvEpisode_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			if (advertise != null) {
				gvEpisode_lp.topMargin = App.Operation(182);
			} else {
				gvEpisode_lp.topMargin = App.Operation(0);
			}
			gvEpisode_lp.bottomMargin = App.Operation(102);

			gvEpisode.setLayoutParams(gvEpisode_lp);
			cp.setItemWidth(DEFAULT_EPISODE_VIEW_WIDTH_V2);
			cp.setItemHeight(DEFAULT_EPISODE_VIEW_HEIGHT_V2);
			episodeViewWidth = DEFAULT_EPISODE_VIEW_WIDTH_V2;
		} else {
			RelativeLayout.LayoutParams grid_lp = new RelativeLayout.LayoutParams(episodeViewWidth, episodeViewHeight);
			grid_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			gvEpisode.setLayoutParams(grid_lp);
			cp.setItemWidth(DEFAULT_EPISODE_VIEW_WIDTH);
			cp.setItemHeight(DEFAULT_EPISODE_VIEW_HEIGHT);
		}
		// 各状态背景
		cp.setItemNormalBackground(BitmapFactory.decodeResource(getResources(), R.drawable.esipode_in_player_normal_movie));
		cp.setItemFocusedBackground(BitmapFactory.decodeResource(getResources(), R.drawable.esipode_in_player_focus_movie));
		cp.setItemSelectedBackground(BitmapFactory.decodeResource(getResources(), R.drawable.esipode_in_player_selected_movie));

		// text size and color
		cp.setItemTextSize(App.Operation(26));
		// Colors are ARGB: normal text at 0xb2 alpha, focused and selected text fully opaque.
		cp.setItemNormalTextColor(0xb2ffffff);
		cp.setItemFocusedTextColor(0xffffffff);
		cp.setItemSelectedTextColor(0xffffffff);
		cp.setTextAlign(Paint.Align.CENTER);
		// scroll bar
		NinePatchDrawable ninePatchDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.episode_scroll_bar);
		cp.setVerticalScrollBarImage(ninePatchDrawable);
		cp.setVerticalScrollBarEnabled(true);
		// divider
		ColorDrawable colorDrawable = new ColorDrawable(0x1effffff);
		// The divider is drawn at the current episodeViewWidth (the scaled 252 or 400); the
		// changeEpisodeView2 methods redraw it when the width changes.
		cp.setHorizontalDivider(drawable2Bitmap(colorDrawable, episodeViewWidth, App.OperationHeight(1)));

		// Called for each row as it is drawn; it swaps backgrounds and text styling based on where
		// the row sits in the visible window.
		cp.setItemDrawingListener(new Properties.OnItemDrawingListener() {
			@Override
			public void onItemDraw(Rect rcItem, Rect rcPic, Rect rcTitle, Rect rcDetail,
								   Rect rcBackground, Paint.Align picAlign, int txtSize, int color, int detailTxtSize,
								   int detailTxtColor, Properties.BitmapHolder background, Bitmap itemPic,
								   SpannableStringBuilder title, SpannableStringBuilder detail,
								   int position, Properties.BooleanHolder forceHidePicture, Properties.BooleanHolder forceForwardFocus, Object itemObj) {

				if (!DeviceInfo.isJianPuZhai()
						&& !DeviceInfo.isHLZH_SC()
						)
				{
					// The first visible row gets a top-cap background, and the row six below it
					// (the seventh and last of the window) or the last item gets a bottom cap,
					// each in focused, selected or normal form.
					if (position == gvEpisode.getFirstVisibleItem()) {
						if (position == gvEpisode.getFocusedItemPosition()) {
							background.setValue(GeneralUtils.drawable2Bitmap(getResources().getDrawable(R.drawable.esipode_in_player_focus_moview_top), episodeViewWidth, DEFAULT_EPISODE_VIEW_HEIGHT));
						} else if (position == gvEpisode.getSelectedItemPosition()) {
							background.setValue(GeneralUtils.drawable2Bitmap(getResources().getDrawable(R.drawable.esipode_in_player_selected_moview_top), episodeViewWidth, DEFAULT_EPISODE_VIEW_HEIGHT));
						} else {
							background.setValue(GeneralUtils.drawable2Bitmap(getResources().getDrawable(R.drawable.esipode_in_player_normal_moview_top), episodeViewWidth, DEFAULT_EPISODE_VIEW_HEIGHT));
						}
					} else if (position == gvEpisode.getFirstVisibleItem() + 6 || position == gvEpisode.getItemCount() - 1) {
						if (position == gvEpisode.getFocusedItemPosition()) {
							background.setValue(GeneralUtils.drawable2Bitmap(getResources().getDrawable(R.drawable.esipode_in_player_focus_movie_bottom), episodeViewWidth, DEFAULT_EPISODE_VIEW_HEIGHT));
						} else if (position == gvEpisode.getSelectedItemPosition()) {
							background.setValue(GeneralUtils.drawable2Bitmap(getResources().getDrawable(R.drawable.esipode_in_player_selected_moview_bottom), episodeViewWidth, DEFAULT_EPISODE_VIEW_HEIGHT));
						} else {
							background.setValue(GeneralUtils.drawable2Bitmap(getResources().getDrawable(R.drawable.esipode_in_player_normal_movie_bottom), episodeViewWidth, DEFAULT_EPISODE_VIEW_HEIGHT));
						}
					}

					// Episodes that already have a play record, remote or local, are drawn in
					// blue, unless they are the selected row.
					VideoIndex video = (VideoIndex) itemObj;
					if (position != gvEpisode.getSelectedItemPosition()
							&& isPlayBack(pParams.nns_videoInfo.videoId, video.index))//播放历史过的集数字体蓝色
					{
						CharacterStyle cs1 = new ForegroundColorSpan(0xFF0078FF);
						title.setSpan(cs1, 0, title.length(), 0);
					}
					// uiStyle 3 narrows the text area by 20 on the left and 30 on the right.
					if (pParams.nns_videoInfo.uiStyle == 3){
						rcItem.right -= App.Operation(30);
						rcItem.left += App.Operation(20);
					}
				} else {
					// The full-height column widens the background rectangle and draws no
					// background for rows that are neither focused nor selected.
					rcBackground.right += App.Operation(252);
					rcBackground.left -= App.Operation(148);
					if (position != gvEpisode.getFocusedItemPosition() 
							&& position != gvEpisode.getSelectedItemPosition()) {  //restore normal state and do not draw background
						background.setValue(null);
					} 
				}
			}
		});

		gvEpisode.setOnItemSelectedItemListener(new OnEpisodeItemSelLsnr());
		gvEpisode.setContentProperties(cp);
		setEpisodeVisibility(View.INVISIBLE);

		// 推出播放时显示
		quitView = new MplayerQuitView(context, ActivityAdapter.STR_MPLAYER_PRESS_AGAIN_TO_EXIT);
		MplayerQuitViewListener quitViewLsnr = new MplayerQuitViewListener();
		quitView.initSize(App.OperationHeight(5), App.OperationHeight(5),
				App.OperationHeight(300), App.OperationHeight(50));
		quitView.init(quitViewLsnr);
		RelativeLayout.LayoutParams quitView_lp = new RelativeLayout.LayoutParams(App.OperationHeight(300), App.OperationHeight(50));
		quitView_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		quitView_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		quitView_lp.bottomMargin = App.OperationHeight(200);
		quitView.setLayoutParams(quitView_lp);
		this.addView(quitView, quitView_lp);
		quitView.setVisibility(View.INVISIBLE);

        // view setting model on video
		menuView = new MplayerMenuView(context);
		MplayerMenuViewListener menuViewLsnr = new MplayerMenuViewListener();
		menuView.init(menuViewLsnr);
		if (advertise != null) {
			menuView.setAdvertisement(advertise);
		}

		// Item 1 (skip head and tail) is on by default, and 2 is added when the ratio switch is
		// allowed. JianPuZhai drops item 1 and can add 0x10, 0x20 and 0x40, so with all options on
		// the flag becomes 0x02 | 0x10 | 0x20 | 0x40 = 0x72.
		menuItemFlag = 1;
		if (AppFuncCfg.FUNCTION_CHANGE_SCREEN_RATIO) {
			menuItemFlag |= 2;
		}
		if(DeviceInfo.isJianPuZhai()){
			menuItemFlag &= ~1;
			if (AppFuncCfg.FUNCTION_ENABLE_AUDIO_TRACK_MENU) {
				menuItemFlag |= 0x10;
			}

			if (AppFuncCfg.FUNCTION_ENABLE_SOUND_TRACK_MENU) {
				menuItemFlag |= 0x20;
			}

			if (AppFuncCfg.FUNCTION_ENABLE_SUBTITLE_MENU) {
				menuItemFlag |= 0x40;
			}
		}

		menuView.setItemFlag(menuItemFlag);
		menuView.setItemName(2, ActivityAdapter.STR_MPLAYER_SURFACEVIEW_SCALE);
		menuView.setItemValue(2,
				ActivityAdapter.STR_MPLAYER_SURFACEVIEW_SCALE_16X9,
				ActivityAdapter.STR_MPLAYER_SURFACEVIEW_SCALE_4X3);
		menuView.setItemName(1,
				ActivityAdapter.STR_MPLAYER_SKIP_HEADER_AND_TAIL);
		menuView.setItemValue(1,
				ActivityAdapter.STR_MPLAYER_SKIP_HEADER_AND_TAIL_ON,
				ActivityAdapter.STR_MPLAYER_SKIP_HEADER_AND_TAIL_OFF);

		// Item state 0 means on and 1 means off, matching the order of the values set just above.
		if ("enable".equals(GlobalLogic.getInstance().getJumpVideoContentHeadAndTail())) {
			menuView.setItemState(1, 0);
		} else {
			menuView.setItemState(1, 1);
		}

		if ("16v9".equals(GlobalLogic.getInstance().getVideoLayoutRatio())) {
			menuView.setItemState(2, 0);
		} else {
			menuView.setItemState(2, 1);
		}

		RelativeLayout.LayoutParams menuView_lp;
		if (!DeviceInfo.isJianPuZhai()
				&& !DeviceInfo.isHLZH_SC()
				) {
			menuView_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			menuView_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		} else {
			menuView_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			menuView_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			menuView_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			if (advertise != null) {
				menuView_lp.topMargin = App.Operation(182);
			} else {
				menuView_lp.topMargin = App.Operation(0);
			}
			menuView_lp.bottomMargin = App.Operation(102);
			
			menuView.setBackgroundResource(R.color.menu_item_background_normal);
				
		}

		menuView.setLayoutParams(menuView_lp);
		this.addView(menuView, menuView_lp);
		setMenuViewVisibility(View.INVISIBLE);

		// 用于显示推荐的内容
		if (recommendView == null) {
			recommendView = new MplayerRecommendView(context);

			recommendView.setViewGrid(6, 1);
			recommendView.setDrawPlaceHolder(true);
			float scale = 1.0f;
			// Posters are 145 by 200 scaled units inside 183 by 295 cells; loadRecommendData
			// requests images of this size.
			posterWidth = App.Operation(145 * scale);
			posterHeight = App.Operation(200 * scale);
			recommendView.setItemGrid(App.Operation(183 * scale), App.Operation(295 * scale), App.Operation(8 * scale), posterWidth, posterHeight);
			recommendView.setItemPadding(App.Operation(19 * scale), App.Operation(38 * scale), App.Operation(19 * scale), App.Operation(8 * scale));
			recommendView.setId(R.id.film_list_view);
			recommendView.setTextSize(App.Operation(21 * scale));

			recommendView.setFocusable(true);
			recommendView.setCursorAlwaysVisible(true);
			recommendView.setItemPicProcessor(new FilmItemPicProcessor());

			// Left and right focus both point back to the list, so the D-pad cannot move focus out
			// of it.
			recommendView.setNextFocusLeftId(recommendView.getId());
			recommendView.setNextFocusRightId(recommendView.getId());

			recommendView.setOnFocusChangeListener(new OnRecommendItemFocusChangeLsnr());
			recommendView.setOnItemClickListener(new OnRecommendItemClickLsnr());
		}

		RelativeLayout.LayoutParams recommendView_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		recommendView_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		recommendView_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		recommendView_lp.width = App.Operation(1098);
		addView(recommendView, recommendView_lp);
		recommendView.setVisibility(View.INVISIBLE);
		// Marks the video and control-panel bits (0x01 | 0x04). Because bit 4 is already set, the
		// first addPlayRequestTask skips its seekbar.display and title.display calls.
		displayViews = 5;

		// The operation guide starts pending only outside the three device groups named here;
		// checkDisplayNotice shows it only inside those groups, after a resume notice ends or is
		// skipped.
		if (DeviceInfo.isFJYD()
				|| DeviceInfo.isJianPuZhai()
				|| DeviceInfo.isHLZH_SC()
				) {
			isNeedToNotifyOpGuid = false;
		} else {
			isNeedToNotifyOpGuid = true;
		}
		notifyOpGuidTimer = 0;
	}

	/**
	 * Checks remote records and those kept on the device, so an episode watched offline is still
	 * marked.
	 */
	private boolean isPlayBack(String videoId, int index) {
		return UserCPLLogic.getInstance().isPlayRecordExistsIncludeLocal(videoId, index);
	}

	/**
	 * Uses ARGB_8888 unless the drawable reports itself opaque, in which case RGB_565 is enough;
	 * the drawable is stretched to the given size.
	 */
	public Bitmap drawable2Bitmap(Drawable drawable, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(
				width,
				height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * The quit view's cancel callback ends playback and closes the activity.
	 */
	class MplayerQuitViewListener implements MplayerQuitView.IMplayerQuitViewListener {
		@Override
		public void onCancel() {
			Logger.i("MplayerVODView", "MplayerQuitViewListener.onCancel()");
			// Clears only bit 0x100 of displayViews, leaving the other bits, before doQuitPlay
			// runs.
			// Each overlay owns one bit of displayViews: 0x100 quit view, 0x10 dialog, 0x80
			// recommend list. Clear the bit before quitting so the flag does not outlive the view.
			displayViews &= ~0x100;
			doQuitPlay();
		}
	}

    private void addPlayRequestTask() {
        Logger.i("MplayerVODView", "addPlayRequestTask()");
        // 重置参数
        stopToPlay();
        initPlayParams();
        checkMediaQuality();
        setTitleText();
        // 隐藏连播提醒的时间点
        seekbar.setTimeNodeData(null, null);
        // 显示进度条和标题
        if ((displayViews & 0x00000004) == 0) {
            displayViews |= 0x00000004;
            seekbar.display();
            title.display();
        }

        mdc.startCollector();
        // The episode number is reported one-based, as nns_index + 1.
        mdc.onAddVideotaskToPrePare(getContext(), pParams.nns_videoInfo.videoId,
                pParams.nns_videoInfo.name, pParams.nns_index + 1 + "", null, 2);

        // Marked as buffering so that the first movement seen by checkInBufferState closes the
        // buffering record.
        isBuffering = true;

        // With the guard function on, the address comes from the addHuaWeiPlayTask chain instead
        // of the play-info request below.
        if (AppFuncCfg.FUNCTION_ENABLE_FJYD_GUARD) {
            addHuaWeiPlayTask();
        } else {
            int apiTaskId;
            if (!AppFuncCfg.enableNewVideoAuth()) {
                apiTaskId = ServerApiManager.i().ApiRequestVideoPlay(pParams.nns_videoInfo.videoId, pParams.nns_videoInfo.videoType,
                        pParams.nns_videoInfo.packageId, pParams.nns_videoInfo.categoryId,
                        pParams.nns_index, "", pParams.mediaQuality,
                        pParams.nns_day, pParams.nns_beginTime, pParams.nns_timeLen,
                        "", new SccmsApiRequestVideoPlayTaskListener());
            } else {
                apiTaskId = ServerApiManager.i().ApiRequestVideoPlayV2(pParams.nns_videoInfo.videoId, pParams.nns_videoInfo.videoType,
                        pParams.nns_videoInfo.packageId, pParams.nns_videoInfo.categoryId,
                        pParams.nns_index, "", pParams.mediaQuality,
                        pParams.nns_day, pParams.nns_beginTime, pParams.nns_timeLen,
                        "", new SccmsApiRequestVideoPlayV2TaskListener());
            }
            // Only the newest request keeps a label, so checkTaskValid in its listener accepts it
            // and rejects all older ones.
            apiTaskControl.clear();
            apiTaskControl.addTaskLabel(apiTaskId, "ApiRequestVideoPlay", pParams.nns_videoInfo.videoId);
        }
    }

    /**
     * Resets the per-request flags and counters before each new address request, and decides where
     * playback will start.
     */
    private void initPlayParams() {
        Logger.i("MplayerVODView", "initPlayParams()");
        isEventStopPlayer = false;
        isPlayerComplete = false;
        isStartToCheckBuffering = true;

        isNeedToNotifySeriesPlay = false;
        playStatusFlag = 1;
        lastPlayPos = 0;
        currentPlayPos = 0;
        notifyNetworkTimer = 0;
        notifyContinuosPlayTimer = 0;
        isSeriesPlayNotifyDisplay = false;
        isContinuosPlayNotifyDisplay = false;

        // The lists exist only after setTimeNodeList has run at least once.
        if (timeNodeData != null) {
            timeNodeData.clear();
            timeNodeDiscrib.clear();
        }
        notice.setVisibility(INVISIBLE);
        notice.setPlayNotice("");

        // −1 means head or tail unknown until the next PlayInfo supplies time nodes.
        videoContentHead = -1;
        videoContentTail = -1;
        // Only videoType 0 reads a stored position, and only when none was given. Types 0 and 1
        // keep a given played_time, while any other type always starts at 0; for example type 2
        // with played_time 300 becomes 0.
        if (pParams.nns_videoInfo.videoType == 0 && pParams.played_time == 0) {
            pParams.played_time = UserCPLLogic.getInstance().getPlayedTimeInPlayRecordListIncludeLocal(pParams.nns_videoInfo.videoId, pParams.nns_index);
            Logger.i("MplayerVODView", "initParams auto playedTime:" + pParams.played_time);
        } else {
            if (pParams.nns_videoInfo.videoType != 0 && pParams.nns_videoInfo.videoType != 1) {
                pParams.played_time = 0;
            }
            Logger.i("MplayerVODView", "initParams man playedTime:" + pParams.played_time);
        }
    }

    /**
     * Copies head and tail points from pInfo into fields and into the lists the seek bar marks.
     * Returns early when pInfo has no node list, leaving head and tail at −1.
     */
    private void setTimeNodeList() {
        if (pInfo.mediaTimeNodeList == null) {
            Logger.i("MplayerVODView", "setTimeNodeList() pInfo.mediaTimeNodeList is null");
            return;
        }
        if (timeNodeData == null) {
            timeNodeData = new ArrayList<Long>();
            timeNodeDiscrib = new ArrayList<Integer>();
        } else {
            timeNodeData.clear();
            timeNodeDiscrib.clear();
        }
        for (int i = 0; i < pInfo.mediaTimeNodeList.size(); i++) {
            long temp = 0;
            int action = 0;
            MediaTimeNode node = pInfo.mediaTimeNodeList.get(i);
            // Node times arrive in seconds: a type-1 node ending at 90 gives a head of 90,000 ms,
            // and a type-2 node starting at 2580 gives a tail of 2,580,000 ms. When several nodes
            // share a type, the last one sets the field.
            if (1 == node.type) {
                videoContentHead = node.end * 1000;
                temp = videoContentHead;
                action = 1;
            } else if (2 == node.type) {
                videoContentTail = node.begin * 1000;
                temp = videoContentTail;
                action = 2;
            }
            timeNodeData.add(temp);
            timeNodeDiscrib.add(action);
        }
        Logger.i("MplayerVODView", "setTimeNodeList() videoContentHead:" + videoContentHead + ", videoContentTail:" + videoContentTail);

        seekbar.setTimeNodeData(timeNodeData, timeNodeDiscrib);
    }

    /**
     * Returns the end of the first type-1 node in milliseconds, or −1 when there is none.
     */
    private int getVideoContentHead() {
        int head = -1;
        if (pInfo.mediaTimeNodeList == null) {
            Logger.i("MplayerVODView", "setTimeNodeList() pInfo.mediaTimeNodeList is null");
            return head;
        }
        for (int i = 0; i < pInfo.mediaTimeNodeList.size(); i++) {
            MediaTimeNode node = pInfo.mediaTimeNodeList.get(i);
            if (1 == node.type) {
                head = node.end * 1000;
                break;
            }
        }
        return head;
    }

    /**
     * Returns the start of the first type-2 node in milliseconds, or −1 when there is none.
     */
    private int getVideoContentTail() {
        int tail = -1;
        if (pInfo.mediaTimeNodeList == null) {
            Logger.i("MplayerVODView", "getVideoContentTail() pInfo.mediaTimeNodeList is null");
            return tail;
        }
        for (int i = 0; i < pInfo.mediaTimeNodeList.size(); i++) {
            MediaTimeNode node = pInfo.mediaTimeNodeList.get(i);
            if (2 == node.type) {
                tail = node.begin * 1000;
                break;
            }
        }
        return tail;
    }

    /**
     * Only data that passes checkPlayInfoData goes on. The next episode and time nodes are
     * computed per request, the old stream is stopped, and the address is sent through location
     * resolution, whose answer reaches LocationObserver.
     */
    private void OnRequestVideoPlaySuccess(PlayInfo result) {
        pInfo = result;
        if (checkPlayInfoData()) {
            nextEpisodeIndex = getNextEpisodeIndex();
            setTimeNodeList();
            mpCore.stop();

            UserCPLLogic.getInstance().setLastPlayMgtvFileId(pInfo.fileId);
            playUrl = pInfo.playUrl;

            mdc.onPlayerCreate(playUrl);
            mdc.onPlayerBufferBegin(BufferEnum.BUFFER_AUTH, currentPlayPos);

            String cdn = "";
            // A fixed CDN tag is passed only for the default CDN (IsOtherCdn 0) and videoType 0;
            // otherwise the tag is empty.
            if (pInfo.IsOtherCdn == 0 && pParams.nns_videoInfo.videoType == 0) {
                cdn = "mgtv";
            }
            GeneralUtils.getLocationUrl(context, formatUrl(pInfo.playUrl), cdn, new LocationObserver());
        }
    }

    /**
     * Records 1003001 with the collector and shows notice code 1002005, but only when no other
     * blocking view or dialog is up.
     */
    private void OnRequestVideoPlayError(ServerApiCommonError error) {
        mdc.onError("1003001");

        if (checkErrorNoticeViewCanDisplay()) {
            hideCenterViews();
            String errExMsg = "MplayerVODView.SccmsApiRequestVideoPlayTaskListener.onError error:" + error.toString();
            lsnr.onErrorNoticeViewDisplay(0, "1002005", errExMsg, true);
            displayViews |= 0x00000010;
        }

        Logger.i("MplayerVODView", "SccmsApiRequestVideoPlayTaskListener.onError()");
    }

    /**
     * Returns true only for state 0 or 6 with a usable address. States 1, 2, 3 and 5 and unknown
     * states report their own error code and show a notice when allowed, an empty or "null"
     * address gives 1003005, and state 9 only sends the token-refresh broadcast when that function
     * is enabled, with no notice.
     */
    private boolean checkPlayInfoData() {
        boolean ret = false;
        if (pInfo.state == 1) {
            Logger.e("MplayerVODView", "SccmsApiRequestVideoPlayTaskListener.onSuccess() 没有授权");
            mdc.onError("1003004");
            if (checkErrorNoticeViewCanDisplay()) {
                String errExMsg = "MplayerTimeshiftView.checkPlayInfoData() url:" + pInfo.playUrl + ", pinfo.state:" + pInfo.state;
                hideCenterViews();
                lsnr.onErrorNoticeViewDisplay(0, "1003004", errExMsg, true);
                displayViews |= 0x00000010;
            }
        } else if (pInfo.state == 2) {
            Logger.e("MplayerVODView", "SccmsApiRequestVideoPlayTaskListener.onSuccess() 数据异常");
            mdc.onError("1003002");
            if (checkErrorNoticeViewCanDisplay()) {
                String errExMsg = "MplayerTimeshiftView.checkPlayInfoData() url:" + pInfo.playUrl + ", pinfo.state:" + pInfo.state;
                hideCenterViews();
                lsnr.onErrorNoticeViewDisplay(0, "1003002", errExMsg, true);
                displayViews |= 0x00000010;
            }
        } else if (pInfo.state == 3) {
            Logger.e("MplayerVODView", "SccmsApiRequestVideoPlayTaskListener.onSuccess() 内容未到播放时间");
            mdc.onError("1003300");
            if (checkErrorNoticeViewCanDisplay()) {
                String errExMsg = "MplayerTimeshiftView.checkPlayInfoData() url:" + pInfo.playUrl + ", pinfo.state:" + pInfo.state;
                hideCenterViews();
                lsnr.onErrorNoticeViewDisplay(0, "1003300", errExMsg, true);
                displayViews |= 0x00000010;
            }
        } else if (pInfo.state == 5) {
            Logger.e("MplayerVODView", "SccmsApiRequestVideoPlayTaskListener.onSuccess() 内容已过期");
            mdc.onError("1003301");
            if (checkErrorNoticeViewCanDisplay()) {
                String errExMsg = "MplayerTimeshiftView.checkPlayInfoData() url:" + pInfo.playUrl + ", pinfo.state:" + pInfo.state;
                hideCenterViews();
                lsnr.onErrorNoticeViewDisplay(0, "1003301", errExMsg, true);
                displayViews |= 0x00000010;
            }
        } else if (pInfo.state == 9) {
            Logger.e("MplayerVODView", "SccmsApiRequestVideoPlayTaskListener.onSuccess() Token失效");
            if (AppFuncCfg.FUNCTION_ENABLE_FJYD_AUTHERTICATION) {
                FJYDTokenErrorBroadcastTools.sendRefreshTokenBroadcastToTMApk();
            }
        } else if (pInfo.state == 0 || pInfo.state == 6) {
            if (TextUtils.isEmpty(pInfo.playUrl) || "null".equalsIgnoreCase(pInfo.playUrl)) {
                Logger.e("MplayerVODView", "SccmsApiRequestVideoPlayTaskListener.onSuccess() 播放地址空");
                mdc.onError("1003005");
                if (checkErrorNoticeViewCanDisplay()) {
                    String errExMsg = "MplayerTimeshiftView.checkPlayInfoData() url:" + pInfo.playUrl + ", pinfo.state:" + pInfo.state;
                    hideCenterViews();
                    lsnr.onErrorNoticeViewDisplay(0, "1003005", errExMsg, true);
                    displayViews |= 0x00000010;
                }
            } else {
                ret = true;
            }
        } else {
            Logger.e("MplayerVODView", "SccmsApiRequestVideoPlayTaskListener.onSuccess() 其他错误");
            mdc.onError("1003001");
            if (checkErrorNoticeViewCanDisplay()) {
                String errExMsg = "MplayerTimeshiftView.checkPlayInfoData() url:" + pInfo.playUrl + ", pinfo.state:" + pInfo.state;
                hideCenterViews();
                lsnr.onErrorNoticeViewDisplay(0, "1003001", errExMsg, true);
                displayViews |= 0x00000010;
            }
        }
        return ret;
    }

    /**
     * list_index is a grid position. The old episode's record is saved by onEventStopPlayer before
     * pParams is switched, so it is stored under the old index.
     */
    private void changeEpisodeToPlay(int list_index) {
        Logger.i("MplayerVODView", "changeEpisodeToPlay() episodeIndex:" + list_index + ", pParams.nns_index:" + pParams.nns_index);
        displayViews &= ~0x00000008;
        setEpisodeVisibility(View.INVISIBLE);
        // Clearing the pending resume notice and calling checkDisplayNotice at once hides a resume
        // notice that was already on screen.
        if (isNeedToNotifyContinuosPlay) {
            isNeedToNotifyContinuosPlay = false;
            checkDisplayNotice();
        }
        displayLoadingInfo(View.VISIBLE);
        onEventStopPlayer();
        seekbar.reset();

        pParams.played_time = 0;
        pParams.nns_index = pParams.nns_mediaIndexList.get(list_index).index;
        pParams.subfix_title = pParams.nns_mediaIndexList.get(list_index).name;

        if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {
            pParams.subfix_title = String.format(ActivityAdapter.STR_NEWDETAILED_SUBINDEX_FORMAT, String.valueOf(pParams.nns_index + 1));
        }

        Logger.i("MplayerVODView", "jpz====>>changeEpisodeToPlay() episodeIndex:" + list_index + ", pParams.nns_index:" + pParams.nns_index
                + " pParams.subfix_title=" + pParams.subfix_title);

        if (AppFuncCfg.enableNewVideoAuth()) {
            ServerApiManager.i().APIGetUserAuthV2(new GetUserAuthV2Params(pParams.nns_videoInfo.videoId, "0"), new SccmsApiGetUserAuthV2TaskListener());
        } else {
            addPlayRequestTask();
        }
    }

    /**
     * Sets played_time to 0, so initPlayParams reloads the stored position that onEventStopPlayer
     * may have just saved for videoType 0. If onPrepared then offers a resume, changeQualityAction
     * makes checkDisplayNotice skip the countdown and seek there on the next tick.
     */
    private void changeMediaQuality(String quality) {
        changeQualityAction = true;
        displayViews &= ~0x00000040;
        setMenuViewVisibility(View.INVISIBLE);
        displayLoadingInfo(View.VISIBLE);
        onEventStopPlayer();
        seekbar.reset();

        pParams.mediaQuality = quality;
        pParams.played_time = 0;

        if (AppFuncCfg.enableNewVideoAuth()) {
            ServerApiManager.i().APIGetUserAuthV2(new GetUserAuthV2Params(pParams.nns_videoInfo.videoId, "0"), new SccmsApiGetUserAuthV2TaskListener());
        } else {
            addPlayRequestTask();
        }
    }

    /* 菜单视图显示控制 */
    private void setMenuViewVisibility(int v) {
        // The advertisement is shown and hidden together with the menu.
        if (menuView != null)
            menuView.setVisibility(v);
        if (advertise != null)
            advertise.setVisibility(v);
    }

    /* 剧集列表控制 */
    private void setEpisodeVisibility(int v) {
        // The advertisement is shown and hidden together with the episode grid.
        if (gvEpisode != null)
            gvEpisode.setVisibility(v);
        if (advertise != null)
            advertise.setVisibility(v);
    }

    /* 获取下一集媒体列表下标 */
    private int getNextEpisodeIndex() {
        // Returns the list position after the current episode, or −1. With server indexes [0, 1,
        // 2] and nns_index 1 the result is 2, and with nns_index 2 it is 3, which is out of range,
        // so −1. When no entry matches, the loop ends at size and the result is also −1.
        if (pParams.nns_mediaIndexList == null) {
            return -1;
        }
        int index = 0;
        for (; index < pParams.nns_mediaIndexList.size(); index++) {
            if (pParams.nns_mediaIndexList.get(index).index == pParams.nns_index) {
                break;
            }
        }
        index++;
        if (index <= 0 || index >= pParams.nns_mediaIndexList.size()) {
            Logger.i("MplayerVODView", "playNextIndex() index is invalid! " + index);
            index = -1;
        }
        return index;
    }

    /* 是否有下一集可播放 */
    public boolean hasNextEpisodeIndexToPlay() {
        // True only when the params are complete and nextEpisodeIndex is positive.
        boolean ret = false;
        if (pParams == null) {
            Logger.e("MplayerVODView", "playNextIndex() pParams is null");
        } else if (pParams.nns_videoInfo == null) {
            Logger.e("MplayerVODView", "playNextIndex() pParams.nns_videoInfo is null");
        } else if (pParams.nns_mediaIndexList == null) {
            Logger.e("MplayerVODView", "playNextIndex() pParams.nns_mediaIndexList is null");
        } else if (nextEpisodeIndex <= 0) {
            Logger.i("MplayerVODView", "playNextIndex() nextEpisodeIndex is invalid! " + nextEpisodeIndex);
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * The main title is the fixed prefix plus the video name, the second line is subfix_title, and
     * the quality label depends on mediaQuality.
     */
    private void setTitleText() {
        Logger.i("MplayerVODView", "jpz====>>setTitleText() pParams:" + pParams.toString());
        String viceTitle = "";
        String mainTitle = ActivityAdapter.STR_MPLAYER_CURRENT_PROGRAM + pParams.nns_videoInfo.name;

        viceTitle = pParams.subfix_title;
        Logger.i("MplayerVODView", "jpz====>>setTitleText() viceTitle:" + viceTitle);
        String definition = "";
        // FJYD devices show no quality label and never get the network notice; only "HD" turns
        // that notice on, and HD or STD sets the state of menu item 8.
        if (DeviceInfo.isFJYD()) {
            definition = "";
            isNeedToNotifyNetwork = false;
        } else if ("HD".equals(pParams.mediaQuality)) {
            definition = ActivityAdapter.STR_MPLAYER_QUALITY_HD;
            isNeedToNotifyNetwork = true;
            menuView.setItemState(8, 0);
        } else if ("STD".equals(pParams.mediaQuality)) {
            definition = ActivityAdapter.STR_MPLAYER_QUALITY_SD;
            isNeedToNotifyNetwork = false;
            menuView.setItemState(8, 1);
        } else if ("LOW".equals(pParams.mediaQuality)) {
            definition = "";
            isNeedToNotifyNetwork = false;
        } else {
            definition = "";
            isNeedToNotifyNetwork = false;
        }

        // JianPuZhai and HLZH_SC devices carry the titles on the seek bar; other devices use the
        // title view.
        if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {
            seekbar.setVideoDiscribForVod(mainTitle, viceTitle, definition);
        } else {
            title.setVideoDiscribForVod(mainTitle, viceTitle, definition);
        }
    }

    /**
     * Key-downs mostly open or feed the control panel, while key-ups drive menus, lists and
     * quitting. A key-down returns true when one of the listed keys was handled, and false for
     * BACK and any other key.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;

        // Every key-down restarts the general and control-panel idle counters; the quit-view
        // counter restarts only on BACK.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            this.iskeydown = true;
            /* 操作归零重新计时 */
            noOperationTimer = 0;
            noOperationTimerForControlPannel = 0;
            Logger.i("MplayerVODView", "onInputEvent() keyDown code:" + event.getKeyCode());
            switch (event.getKeyCode()) {
                // BACK key-down is not consumed here; the BACK key-up decides which layer closes.
                case KeyEvent.KEYCODE_BACK:
                    Logger.i("MplayerVODView", "onInputEvent() keyDown KEYCODE_BACK");
                    noOperationTimerForQuitView = 0;
                    return ret;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // While the quit view, menu, episode grid, error notice or reservation dialog
                    // is up, LEFT key-down is swallowed with only a log line. With recommend up it
                    // moves the list, otherwise it goes to the seek bar and title, unless a resume
                    // notice is pending or the video has finished.
                    if ((displayViews & DISPLAY_VIEW_QUIT) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_LEFT  DISPLAY_VIEW_QUIT");

                    } else if ((displayViews & DISPLAY_VIEW_MENU) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_LEFT  DISPLAY_VIEW_MENU");

                    } else if ((displayViews & DISPLAY_VIEW_EPISODE) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_LEFT  DISPLAY_VIEW_EPISODE");

                    } else if ((displayViews & DISPLAY_VIEW_ERROR_NOTICE) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_LEFT  DISPLAY_VIEW_ERROR_NOTICE");

                    } else if ((displayViews & DISPLAY_VIEW_RESERVATION_DIALOG) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_LEFT  DISPLAY_VIEW_RESERVATION_DIALOG");
                    } else if ((displayViews & DISPLAY_VIEW_RECOMMEND) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_LEFT  DISPLAY_VIEW_RECOMMEND");
                        recommendView.dispatchKeyEvent(event);
                    } else {
                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_LEFT  other");
                        if (!isNeedToNotifyContinuosPlay && !isPlayerComplete) {
                            displayViews |= DISPLAY_VIEW_CONTROLL_PANEL;
                            seekbar.onInputEvent(event);
                            title.onInputEvent(event);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if ((displayViews & DISPLAY_VIEW_QUIT) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_RIGHT  DISPLAY_VIEW_QUIT");

                    } else if ((displayViews & DISPLAY_VIEW_MENU) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_RIGHT  DISPLAY_VIEW_MENU");

                    } else if ((displayViews & DISPLAY_VIEW_EPISODE) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_RIGHT  DISPLAY_VIEW_EPISODE");

                    } else if ((displayViews & DISPLAY_VIEW_ERROR_NOTICE) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_RIGHT  DISPLAY_VIEW_ERROR_NOTICE");

                    } else if ((displayViews & DISPLAY_VIEW_RESERVATION_DIALOG) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_RIGHT  DISPLAY_VIEW_RESERVATION_DIALOG");
                    } else if ((displayViews & DISPLAY_VIEW_RECOMMEND) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_RIGHT  DISPLAY_VIEW_RECOMMEND");
                        recommendView.dispatchKeyEvent(event);
                    } else {
                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_RIGHT  other");
                        if (!isNeedToNotifyContinuosPlay && !isPlayerComplete) {
                            displayViews |= DISPLAY_VIEW_CONTROLL_PANEL;
                            seekbar.onInputEvent(event);
                            title.onInputEvent(event);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // DOWN key-down is swallowed while recommend is up. On JianPuZhai it first
                    // brings up the control panel, and it moves the episode grid when that is
                    // open.
                    if ((displayViews & DISPLAY_VIEW_RECOMMEND) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_DOWN  DISPLAY_VIEW_RECOMMEND");
                    } else {
                        // 显示进度条
                        if ((displayViews & DISPLAY_VIEW_CONTROLL_PANEL) == 0
                                && DeviceInfo.isJianPuZhai()) {
                            displayViews |= DISPLAY_VIEW_CONTROLL_PANEL;
                            seekbar.display();
                            title.display();
                        }

                        if ((displayViews & DISPLAY_VIEW_EPISODE) > 0) {
                            Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_DOWN  DISPLAY_VIEW_EPISODE");
                            gvEpisode.dispatchKeyEvent(event);
                        } else {

                            Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_DOWN other");
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if ((displayViews & DISPLAY_VIEW_RECOMMEND) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_UP  DISPLAY_VIEW_RECOMMEND");
                    } else {

                        // 显示进度条
                        if ((displayViews & DISPLAY_VIEW_CONTROLL_PANEL) == 0
                                && DeviceInfo.isJianPuZhai()) {
                            displayViews |= DISPLAY_VIEW_CONTROLL_PANEL;
                            seekbar.display();
                            title.display();
                        }

                        if ((displayViews & DISPLAY_VIEW_EPISODE) > 0) {
                            Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_UP  DISPLAY_VIEW_EPISODE");
                            gvEpisode.dispatchKeyEvent(event);
                        } else {

                            Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_UP other");
                        }
                    }
                    break;
                // Play/pause key-down reaches the seek bar, which calls back onUserPauseOrStart,
                // except while a resume notice is pending or after the video finished.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    Logger.i("MplayerVODView", "onInputEvent() keyDown KEYCODE_ENTER  other");
                    if (!isNeedToNotifyContinuosPlay && !isPlayerComplete) {
                        displayViews |= DISPLAY_VIEW_CONTROLL_PANEL;
                        seekbar.onInputEvent(event);
                        title.onInputEvent(event);
                    }
                    break;
                // Precedence for ENTER key-down: error notice, reservation dialog, quit view,
                // episode grid, recommend, and only then the seek bar.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if ((displayViews & DISPLAY_VIEW_ERROR_NOTICE) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEYCODE_ENTER  DISPLAY_VIEW_ERROR_NOTICE");

                    } else if ((displayViews & DISPLAY_VIEW_RESERVATION_DIALOG) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEYCODE_ENTER  DISPLAY_VIEW_RESERVATION_DIALOG");
                    } else if ((displayViews & DISPLAY_VIEW_QUIT) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEYCODE_ENTER  DISPLAY_VIEW_QUIT");

                    } else if ((displayViews & DISPLAY_VIEW_EPISODE) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEYCODE_ENTER  DISPLAY_VIEW_EPISODE");
                        gvEpisode.dispatchKeyEvent(event);

                    } else if ((displayViews & DISPLAY_VIEW_RECOMMEND) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEYCODE_ENTER  DISPLAY_VIEW_RECOMMEND");
                        recommendView.dispatchKeyEvent(event);
                    } else {
                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEYCODE_ENTER  other");
                        if (!isNeedToNotifyContinuosPlay && !isPlayerComplete) {
                            displayViews |= DISPLAY_VIEW_CONTROLL_PANEL;
                            seekbar.onInputEvent(event);
                            title.onInputEvent(event);
                        }

                    }
                    break;
                // Unlisted keys return false on key-down so the activity can handle them.
                default:
                    Logger.i("MplayerVODView", "onInputEvent() keyDown 事件未被处理");

                    return ret;
            }
            Logger.i("MplayerVODView", "onInputEvent() keyDown 事件被处理");
            ret = true;
        } else if(event.getAction() == KeyEvent.ACTION_UP) {
            Logger.i("MplayerVODView", "onInputEvent() keyUp code:" + event.getKeyCode());

            // A key-up with no key-down seen by this view, such as one left over from a closed
            // dialog, is swallowed.
            if(!this.iskeydown)  return true;
            this.iskeydown = false;

            switch(event.getKeyCode()) {
                // On JianPuZhai and HLZH_SC devices the 0 key does nothing; elsewhere it falls
                // through and acts as the menu key.
                case KeyEvent.KEYCODE_0:
                    if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {
                        break;
                    }
                    // 其他设备上按菜单键处理
                case KeyEvent.KEYCODE_MENU:
                    // With no menu items, MENU does nothing. With the new menu action on, MENU
                    // closes an open menu and replaces the quit view or the episode grid with the
                    // menu once playback has succeeded.
                    if (menuView != null && menuView.getItemFlag() != 0) {
                        if ((this.displayViews&DISPLAY_VIEW_MENU) > 0) {
                            Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_MENU DISPLAY_VIEW_MENU");
                            if (AppFuncCfg.FUNCTION_ENABLE_NEW_MENU_ACTION) {
                                setMenuViewVisibility(View.INVISIBLE);
                                this.displayViews &= ~DISPLAY_VIEW_MENU;
                            }
                        }
                        else if((this.displayViews&DISPLAY_VIEW_QUIT) > 0) {
                            Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_MENU DISPLAY_VIEW_QUIT");
                            if (AppFuncCfg.FUNCTION_ENABLE_NEW_MENU_ACTION
                                    && isPlayerSucceed) {
                                quitView.setVisibility(View.INVISIBLE);
                                this.displayViews &= ~DISPLAY_VIEW_QUIT;
                                setMenuViewVisibility(View.VISIBLE);
                                this.displayViews |= DISPLAY_VIEW_MENU;
                            }
                        }
                        else if ((this.displayViews&DISPLAY_VIEW_ERROR_NOTICE) > 0) {
                            Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_MENU DISPLAY_VIEW_ERROR_NOTICE");

                        }
                        else if((this.displayViews&DISPLAY_VIEW_RESERVATION_DIALOG) > 0) {
                            Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_MENU DISPLAY_VIEW_RESERVATION_DIALOG");
                        }
                        else if ((this.displayViews&DISPLAY_VIEW_EPISODE) > 0) {
                            Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_MENU DISPLAY_VIEW_EPISODE");
                            if (AppFuncCfg.FUNCTION_ENABLE_NEW_MENU_ACTION
                                    && isPlayerSucceed) {
                                setEpisodeVisibility(View.INVISIBLE);
                                this.displayViews &= ~DISPLAY_VIEW_EPISODE;
                                setMenuViewVisibility(View.VISIBLE);
                                this.displayViews |= DISPLAY_VIEW_MENU;
                            }
                        }
                        else if (((this.displayViews&DISPLAY_VIEW_RECOMMEND) > 0)) {
                            Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_MENU DISPLAY_VIEW_RECOMMEND");
                        }
                        else {
                            // Without any overlay, the menu opens only after playback has
                            // succeeded at least once.
                            if (isPlayerSucceed) {
                                setMenuViewVisibility(View.VISIBLE);
                                this.displayViews |= DISPLAY_VIEW_MENU;
                            }
                        }
                    }
                    break;
                // Each BACK key-up closes one layer in this order: quit view (it handles the key),
                // error notice (quits), reservation (ignored), episode grid, menu, recommend,
                // pending resume notice, control panel. With nothing open the quit prompt appears,
                // so leaving takes two presses.
                case KeyEvent.KEYCODE_BACK:
                    if ((this.displayViews&DISPLAY_VIEW_QUIT) > 0) {
                        quitView.onInputEvent(event);
                    }
                    else if ((this.displayViews&DISPLAY_VIEW_ERROR_NOTICE)>0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_BACK  DISPLAY_VIEW_ERROR_NOTICE");
                        this.displayViews &= ~DISPLAY_VIEW_ERROR_NOTICE;
                        doQuitPlay();
                        lsnr.onErrorNoticeViewDisplay(4,"", "", true);
                    }
                    else if ((this.displayViews&DISPLAY_VIEW_RESERVATION_DIALOG)>0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_BACK  DISPLAY_VIEW_RESERVATION_DIALOG");
                    } else if ((this.displayViews & DISPLAY_VIEW_EPISODE) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_BACK  DISPLAY_VIEW_EPISODE");
                        setEpisodeVisibility(View.INVISIBLE);
                        this.displayViews &= ~DISPLAY_VIEW_EPISODE;
                    } else if ((this.displayViews & DISPLAY_VIEW_MENU) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_BACK  DISPLAY_VIEW_CONTROLL_PANEL");
                        setMenuViewVisibility(View.INVISIBLE);
                        this.displayViews &= ~DISPLAY_VIEW_MENU;

                    } else if ((this.displayViews & DISPLAY_VIEW_RECOMMEND) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEYCODE_BACK  DISPLAY_VIEW_RECOMMEND");
                        isUserCanceledRecommendFilms = true;
                        isNeedToShowRecommendFilms = false;
                        if (recommendView != null) {
                            recommendView.destroy();
                        }
                        if(isPlayerComplete) {
                            finishPlayerAndQuit();
                        }else {
                            recommendView.setVisibility(View.INVISIBLE);
                            this.displayViews &= ~DISPLAY_VIEW_RECOMMEND;
                        }
                    } else if ((this.displayViews & DISPLAY_VIEW_TOAST_NOTICE) > 0 && isNeedToNotifyContinuosPlay) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_BACK  DISPLAY_VIEW_TOAST_NOTICE");

                        playVideoStartFromHead();


                        isNeedToNotifyContinuosPlay = false;
                    } else if ((this.displayViews & DISPLAY_VIEW_CONTROLL_PANEL) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_BACK  DISPLAY_VIEW_CONTROLL_PANEL");
                        seekbar.onInputEvent(event);
                        title.onInputEvent(event);
                        this.displayViews &= ~DISPLAY_VIEW_CONTROLL_PANEL;
                    } else {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_BACK  other");
                        showQuitDialog();

                        this.displayViews |= DISPLAY_VIEW_QUIT;
                    }
                    break;
                // UP key-up moves the menu or grid when one is open. With nothing open it opens
                // the episode grid, but only when there is more than one episode.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if ((this.displayViews & DISPLAY_VIEW_MENU) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_UP  DISPLAY_VIEW_MENU");
                        menuView.onInputEvent(event);
                    } else if ((this.displayViews & DISPLAY_VIEW_EPISODE) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_UP  DISPLAY_VIEW_EPISODE");
                        gvEpisode.dispatchKeyEvent(event);
                    } else if ((this.displayViews & DISPLAY_VIEW_QUIT) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_UP  DISPLAY_VIEW_QUIT");
                    } else if ((this.displayViews & DISPLAY_VIEW_ERROR_NOTICE) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_UP  DISPLAY_VIEW_ERROR_NOTICE");
                    } else if ((this.displayViews & DISPLAY_VIEW_RESERVATION_DIALOG) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_UP  DISPLAY_VIEW_RESERVATION_DIALOG");
                    } else if ((this.displayViews & DISPLAY_VIEW_RECOMMEND) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_UP  DISPLAY_VIEW_RECOMMEND");
                    } else {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_UP  other");
                        // 多于一集时显示选集界面
                        if (pParams.nns_mediaIndexList != null && pParams.nns_mediaIndexList.size() > 1) {
                            setEpisodeVisibility(View.VISIBLE);
                            this.displayViews |= DISPLAY_VIEW_EPISODE;
                        }
                    }
                    break;
                // DOWN key-up only moves an open menu or grid; in every other state it just logs.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if ((this.displayViews & DISPLAY_VIEW_MENU) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_DOWN  DISPLAY_VIEW_MENU");
                        menuView.onInputEvent(event);
                    } else if ((this.displayViews & DISPLAY_VIEW_EPISODE) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_DOWN  DISPLAY_VIEW_EPISODE");
                        gvEpisode.dispatchKeyEvent(event);
                    } else if ((this.displayViews & DISPLAY_VIEW_QUIT) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_UP  DISPLAY_VIEW_QUIT");
                    } else if ((this.displayViews & DISPLAY_VIEW_ERROR_NOTICE) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_DOWN  DISPLAY_VIEW_ERROR_NOTICE");
                    } else if ((this.displayViews & DISPLAY_VIEW_RESERVATION_DIALOG) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_DOWN  DISPLAY_VIEW_RESERVATION_DIALOG");
                    } else if ((this.displayViews & DISPLAY_VIEW_RECOMMEND) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_DOWN  DISPLAY_VIEW_RECOMMEND");
                    } else {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_DOWN  other");
                    }
                    break;
                // Precedence for ENTER key-up: menu, quit view, error notice (closes it and
                // quits), reservation, episode grid, recommend, and only then the seek bar.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if ((this.displayViews & DISPLAY_VIEW_MENU) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_ENTER  DISPLAY_VIEW_MENU");
                        menuView.onInputEvent(event);
                    } else if ((this.displayViews & DISPLAY_VIEW_QUIT) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_ENTER  DISPLAY_VIEW_QUIT");
                        quitView.onInputEvent(event);
                    } else if ((this.displayViews & DISPLAY_VIEW_ERROR_NOTICE) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_ENTER  DISPLAY_VIEW_ERROR_NOTICE");
                        lsnr.onErrorNoticeViewDisplay(4,"", "", true);
                        this.displayViews &= ~DISPLAY_VIEW_ERROR_NOTICE;
                        doQuitPlay();
                    } else if ((this.displayViews & DISPLAY_VIEW_RESERVATION_DIALOG)>0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_ENTER  DISPLAY_VIEW_RESERVATION_DIALOG");
                    } else if ((this.displayViews & DISPLAY_VIEW_EPISODE) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_ENTER  DISPLAY_VIEW_EPISODE");
                        gvEpisode.dispatchKeyEvent(event);
                    } else if ((this.displayViews & DISPLAY_VIEW_RECOMMEND) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_ENTER  DISPLAY_VIEW_RECOMMEND");
                        recommendView.dispatchKeyEvent(event);
                    } else {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_ENTER  other");
                        if (!isNeedToNotifyContinuosPlay && !isPlayerComplete) {
                            seekbar.onInputEvent(event);
                            title.onInputEvent(event);
                        }

                    }
                    break;
                // This branch tests only the episode, quit, error and reservation bits; in every
                // other state LEFT key-up reaches the seek bar and title, under the same resume
                // and completion guard as the key-down.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if ((this.displayViews & DISPLAY_VIEW_EPISODE) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_LEFT  DISPLAY_VIEW_EPISODE");

                    } else if ((this.displayViews & DISPLAY_VIEW_QUIT) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_LEFT  DISPLAY_VIEW_QUIT");
                    } else if ((this.displayViews & DISPLAY_VIEW_ERROR_NOTICE) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_LEFT  DISPLAY_VIEW_ERROR_NOTICE");
                    } else if ((this.displayViews & DISPLAY_VIEW_RESERVATION_DIALOG)>0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_LEFT  DISPLAY_VIEW_RESERVATION_DIALOG");
                    } else {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_LEFT  other");
                        if (!isNeedToNotifyContinuosPlay && !isPlayerComplete) {
                            seekbar.onInputEvent(event);
                            title.onInputEvent(event);
                        }
                    }
                    break;
                // Same tests as LEFT: key-up goes to the seek bar and title unless the episode
                // grid, quit view, error notice or reservation dialog is up.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if ((this.displayViews & DISPLAY_VIEW_EPISODE) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_RIGHT  DISPLAY_VIEW_EPISODE");

                    } else if ((this.displayViews & DISPLAY_VIEW_QUIT) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_RIGHT  DISPLAY_VIEW_QUIT");
                    } else if ((this.displayViews & DISPLAY_VIEW_ERROR_NOTICE) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_RIGHT  DISPLAY_VIEW_ERROR_NOTICE");
                    } else if ((this.displayViews & DISPLAY_VIEW_RESERVATION_DIALOG)>0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_RIGHT  DISPLAY_VIEW_RESERVATION_DIALOG");
                    } else {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_RIGHT  other");
                        if (!isNeedToNotifyContinuosPlay && !isPlayerComplete) {
                            seekbar.onInputEvent(event);
                            title.onInputEvent(event);
                        }
                    }
                    break;
                // Key-up counterpart of play/pause, under the same guard.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_ENTER  other");
                    if(!isNeedToNotifyContinuosPlay && !isPlayerComplete) {
                        seekbar.onInputEvent(event);
                        title.onInputEvent(event);
                    }
                    break;
                // Unlisted keys return false on key-up as well.
                default:
                    Logger.i("MplayerVODView", "onInputEvent() keyUp 事件未被处理");
                    return ret;
            }

            Logger.i("MplayerVODView", "onInputEvent() keyUp 事件被处理");
            ret = true;
        }
        return ret;
    }

    //显示退出界面，并隐藏正在展现的提示
    private void showQuitDialog() {
        // A visible toast notice is hidden and its display flags cleared before the quit view
        // appears; the caller sets the quit bit, which keeps checkDisplayNotice from making the
        // notice visible again.
        Logger.i("MplayerVODView", "showQuitDialog()");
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

    /**
     * Shows the download speed from a stream report while loading is visible. Reports with a
     * failed HTTP or result code, no stream, another stream index or a proxy tunnel are ignored.
     */
    private void processGetStreamInfo(Message msg) {
        if ((displayViews & 2) == 0) {
            return;
        }

        Logger.i("MplayerVODView", "OTTclient: processGetStreamInfo() msg:" + msg);
        GetStreamInfoResult result = (GetStreamInfoResult) msg.obj;
        if (result == null || result.httpcode != 200 || result.result.ret != 0
            || result.stream == null || result.stream.index != ottStreamIndex || result.stream.is_proxy_tunnel != 0) {
            Logger.i("MplayerVODView", "processGetStreamInfo() para is invalid");
            return;
        }

        Logger.i("MplayerVODView", "OTTclient: processGetStreamInfo() result:" + result.toString());
        if (result.stream.flow_r_kbps > 0) {
            ottStreamHasSpeed = true;
        }
        // Factory CH devices show at least 8 kbps once a rate has been seen, so the display reads
        // 1KB/S instead of 0KB/S.
        if (DeviceInfo.isFactoryCH() && ottStreamHasSpeed && result.stream.flow_r_kbps <= 8) {
            result.stream.flow_r_kbps = 8;
        }
        Logger.i("MplayerVODView", "getStreamInfo speed:" + result.stream.flow_r_kbps / 8 + "KB/S,ottStreamHasSpeed=" + ottStreamHasSpeed);
        // kbps divided by 8 with integer division: 1600 kbps shows 200KB/S, and 7 kbps shows
        // 0KB/S.
        String key = result.stream.flow_r_kbps / 8 + "KB/S";
        lsnr.onSpeedTextDisplay(View.VISIBLE, key);
        ottStreamHasSpeed = false;
    }

    //定时器
    public void playerTimerSlowTask(Message msg) {
        // Each call is one tick for every tick-based counter in this class. Nothing runs without a
        // core or after completion, so notices, auto-hide and stall checks stay frozen until the
        // next request clears isPlayerComplete.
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

        // Order matters: calculateEndNotify sets the notice and tail flags that
        // checkDisplayNotice, checkDisplayRecommendView and checkJumpTail then read on the same
        // tick.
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
        // A start point of zero or less means onPrepared has not seen a positive duration, so no
        // end handling runs.
        if (beginToNotifySeriesPlayPos <= 0) {
            return;
        }

        // Without a next episode, a 2000 ms window after the start point asks for the recommend
        // list, unless the user already cancelled it.
        if (nextEpisodeIndex <= 0) {
            if (currentPlayPos >= beginToNotifySeriesPlayPos && currentPlayPos < beginToNotifySeriesPlayPos + 2000) {
                if (!isUserCanceledRecommendFilms) {
                    isNeedToShowRecommendFilms = true;
                }
            }
        } else {
            // With a next episode, the notice runs for 9000 ms after the start point: a start at
            // 2,691,000 sets the countdown end to 2,700,000.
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
                // Outside both windows a pending next-episode notice is withdrawn, for example
                // after seeking back.
                if (isNeedToNotifySeriesPlay) {
                    isNeedToNotifySeriesPlay = false;
                    endToNotifySeriesPlayPos = 0;
                }
            }
        }

        // The tail window is 2000 ms long; leaving it clears both tail flags so a later return to
        // the tail can jump again.
        if (videoContentTail > 0) {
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

    /**
     * Every 20 ticks, asks ReservationService whether reservations are due at the server time and
     * shows the reservation dialog once, setting bit 0x20 so it is not shown twice.
     */
    private void checkReservationNotice() {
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
        // Jumps only when skipping is on and the player was not stopped on purpose, once per entry
        // into the tail window.
        if (!isEnableJumpHeadAndTail || isEventStopPlayer) {
            return;
        }
        if (isPlayOnVideoTail && !isEnterJumpTail) {
            isEnterJumpTail = true;
            onPlayToVideoTail();
        }
    }

    /**
     * Runs on every device from playerTimerSlowTask. The general counter grows while the menu,
     * grid or panel is up, and at NO_OPERATION_WATERLINE (12 or 10 ticks) the menu and grid close.
     * The quit view closes after 6 ticks of its own counter.
     */
    private void checkNoOperationForFJYD() {
        //无操作处理
        if ((displayViews & 0x40) > 0
            || (displayViews & 8) > 0
            || (displayViews & 4) > 0) {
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
                // The panel is kept while loading is shown or the video is paused; its counter
                // restarts from 0, so it hides a full idle period after playback resumes.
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

    /**
     * Applies the quit-view and control-panel idle rules on devices outside the three named
     * groups, and hands the three groups to checkNoOperationForFJYD.
     */
    private void checkNoOperation() {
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

    /**
     * Stops stall counting first, then stops the core, releases any open stream and drops pending
     * request labels.
     */
    private void stopToPlay() {
        Logger.i("MplayerVODView", "stopToPlay()");
        isStartToCheckBuffering = false;
        mpCore.stop();
        if (ottStreamIndex > 0) {
            Logger.i("MplayerVODView", "stopToPlay ottStreamIndex:" + ottStreamIndex);
            GeneralUtils.stopStream(ottStreamIndex);
            ottStreamIndex = 0;
            ottStreamHasSpeed = false;
        }
        cancelTasks();
    }

    /**
     * Runs when skipping is on and the tail is reached. With a next episode it repeats the
     * completion path: the finished episode is saved from the head and the next one is authorized
     * or requested. Without one, playback pauses at the tail.
     */
    private void onPlayToVideoTail() {
        Logger.i("MplayerVODView", "onPlayToVideoTail()");
        if (hasNextEpisodeIndexToPlay()) {
            isEventStopPlayer = true;
            isPlayerComplete = true;
            isEnterJumpTail = false;//还原开关
            isPlayOnVideoTail = false;//还原开关
            onEventStopPlayer();
            displayLoadingInfo(View.VISIBLE);
            seekbar.reset();
            pParams.played_time = 0;//从片头开始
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
            playStatusFlag = 2;
            seekbar.updatePlayStatus(playStatusFlag);
            mdc.onPlayerPause(currentPlayPos);
        }
    }

    private void refreshCurrentTime() {
        // Refreshes the clock in the title view once per tick.
        title.setCurrentTime();
    }

    private boolean checkErrorNoticeViewCanDisplay() {
        // 0x230 is the order notice (0x200), reservation dialog (0x20) and error notice (0x10).
        // With any of them up, or the buy dialog showing, a new error notice is refused, so the
        // first error on screen stays.
        int checkViews = 0x230;
        return !(((mDialog != null && mDialog.isShowing()) || (displayViews & checkViews) > 0));
    }

    /**
     * Closes the menu, quit view, episode grid, loading view and web dialog before an error
     * notice; recommend and the control panel are left as they are.
     */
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

    /**
     * Compares the sampled position with the previous sample. Ticks 1 and 2 of a stall do nothing,
     * ticks 3 to 120 show loading and query the stream speed, and tick 121 stops playback with
     * error 1003007. A paused video never counts as stalled.
     */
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
            if (posNoMovingTimes >= 3 && posNoMovingTimes <= 120) {
                // The buffering record opens only once per stall, while loading is re-requested on
                // every stalled tick.
                if (!isBuffering) {
                    isBuffering = true;
                    mdc.onPlayerBufferBegin(BufferEnum.BUFFER_COMMON, lastPlayPos);
                }
                displayLoadingInfo(View.VISIBLE);
                Logger.i("MplayerVODView", "OTTclient: ottStreamIndex:" + ottStreamIndex);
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
                    displayViews |= 0x10;
                }
            }
        } else {
            // Any movement closes the buffering record, hides loading, marks playback as succeeded
            // and moves the seek bar.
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

    /**
     * Shows at most one notice per tick, in priority order: network, resume countdown, operation
     * guide, next-episode countdown. Returns before anything else for ads.
     */
    private void checkDisplayNotice() {
        String playNotice;

        if (pParams.isAd) {
            return;
        }

        // The network notice applies only to HD on factory CH devices; for 6 ticks it returns
        // early, so the notices below wait until it has ended.
        if (isNeedToNotifyNetwork && DeviceInfo.isFactoryCH()) {
            playNotice = "您观看的是高清内容，为确保观看流畅，请使用4M或以上的网络宽带";
            // A counter at 0 means the notice is new, so any countdown left from an earlier notice
            // is cleared first.
            if (notifyNetworkTimer == 0) {
                notice.setAlarmTime(0, false);//remove passed alarm
            }
            notifyNetworkTimer++;
            Logger.i("MplayerVODView", "checkDisplayNotice() notifyNetworkTimer:" + notifyNetworkTimer);
            if (notifyNetworkTimer <= 6) {
                notice.setPlayNotice(playNotice);
                // While the quit view is up the text is updated but the notice is not made
                // visible.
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
            // After a quality change the counter jumps past the limit, so this tick ends the
            // notice at once and seeks to the stored position.
            if (changeQualityAction) {
                notifyContinuosPlayTimer = NOTICE_TIME_LEN_CONTINUOSPLAY + 1;
            }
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
            // The resume notice ended some other way (BACK, an episode change), so its text is
            // cleared and the operation guide becomes pending.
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

            // The guide is shown only on FJYD, JianPuZhai and HLZH_SC devices, and only once per
            // view; it keeps the next-episode notice waiting for its NOTICE_TIME_LEN_OPGUID ticks.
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

            // After completion no countdown is shown, since the next episode is already loading.
            if (isNeedToNotifySeriesPlay) {
                if (!isPlayerComplete) {//播放器未结束时（不应该结束），才需要判断
                    // Whole seconds left, clamped to at least 1: a countdown end of 2,700,000 with
                    // the position at 2,693,500 gives 6500 / 1000 = 6.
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
                        // The notice is made visible once, unless the quit view is up; later ticks
                        // only update the countdown.
                        if ((displayViews & 0x100) == 0) {
                            hideQuitView();
                            notice.setVisibility(View.VISIBLE);//注意：通知必须展现
                            displayViews |= 0x800;
                            isSeriesPlayNotifyDisplay = true;
                        }
                    }
                }
            } else {
                // A withdrawn countdown removes its text and alarm and clears the visible flag.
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

    /**
     * Play-record submission results are only logged.
     */
    class SccmsApiAddPlayRecordTaskListener implements SccmsApiAddPlayRecordTask.ISccmsApiAddPlayRecordTaskListener {

        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Logger.i("MplayerVODView", "SccmsApiAddPlayRecordTaskListener.onError() error:" + error.toString());
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, String result) {
            Logger.i("MplayerVODView", "SccmsApiAddPlayRecordTaskListener.onSuccess() result:" + result);
        }
    }

    /**
     * 隐藏退出提示界面
     */
    private void hideQuitView() {
        // Hides the quit view while leaving bit 0x100 set; the idle counter or the next BACK
        // key-up still handles that bit.
        if (null != quitView && quitView.isShown()) {
            quitView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 根据条件判断是否需要推荐界面
     */
    private void checkDisplayRecommendView() {
        // Without recommendations nothing happens. Otherwise the list is shown and focused once
        // when requested, and hidden once when the request is withdrawn.
        if (null == recommendFilms || recommendFilms.size() <= 0) {
            Logger.i("MplayerVODView", "null == recommendFilms || recommendFilms.size() <= 0");
            return;
        }

        if (isNeedToShowRecommendFilms) {
            if (0 == (displayViews & 0x80)) {
                Logger.i("MplayerVODView", "checkDisplayRecommendView() isNeedToShowRecommendFilms:" + isNeedToShowRecommendFilms);
                recommendView.setVisibility(View.VISIBLE);
                recommendView.requestFocus();
                // The list starts at 720 and slides up to 425 scaled units from the top.
                animateTopMargin(App.Operation(425.0F));
                displayViews |= 0x80;
            }
        } else {
            if (0 < (displayViews & 0x80)) {
                recommendView.setVisibility(View.INVISIBLE);
                displayViews &= ~0x80;
            }
        }
    }

    /**
     * State 0 (VISIBLE) shows loading unless an error, quit or reservation view is up or the video
     * is paused, in which case loading is hidden. Unlike the general version, an open menu or
     * episode grid does not suppress loading here. Any other state hides it.
     */
    private void displayLoadingInfoForJPZ(int state) {
        if (0 == state) {
            if (0 < (displayViews & 0x10)
                    || 0 < (displayViews & 0x100)
                    || 0 < (displayViews & 0x20) || playStatusFlag == 2) {
                if (0 < (displayViews & 2)) {
                    lsnr.onLoadingViewDisplay(View.INVISIBLE);
                    lsnr.onSpeedTextDisplay(View.INVISIBLE, "");
                    displayViews &= ~2;
                }
            } else {
                if (0 == (displayViews & 2)) {
                    lsnr.onLoadingViewDisplay(View.VISIBLE);
                    lsnr.onSpeedTextDisplay(View.VISIBLE, "");
                    displayViews |= 2;
                }
            }
        } else {
            if (0 < (displayViews & 2)) {
                lsnr.onLoadingViewDisplay(View.INVISIBLE);
                lsnr.onSpeedTextDisplay(View.INVISIBLE, "");
                displayViews &= ~2;
            }
        }
    }

    /**
     * 根据当前显示的View和播放状态显示或隐藏loading
     *
     * @param state
     */
    private void displayLoadingInfo(int state) {
        // A request to show loading is turned into hiding when an error, episode grid, menu, quit
        // view or reservation dialog is up, or the video is paused; the bit keeps the listener
        // from being called twice.
        if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {
            displayLoadingInfoForJPZ(state);
            return;
        }

        if (0 == state) {
            if (0 < (displayViews & 0x10)
                    || 0 < (displayViews & 8)
                    || 0 < (displayViews & 0x40)
                    || 0 < (displayViews & 0x100)
                    || 0 < (displayViews & 0x20) || playStatusFlag == 2)
            {
                if (0 < (displayViews & 2)) {
                    lsnr.onLoadingViewDisplay(View.INVISIBLE);
                    lsnr.onSpeedTextDisplay(View.INVISIBLE, "");
                    displayViews &= ~2;
                }
            } else {
                if (0 == (displayViews & 2)) {
                    lsnr.onLoadingViewDisplay(View.VISIBLE);
                    lsnr.onSpeedTextDisplay(View.VISIBLE, "");
                    displayViews |= 2;
                }
            }
        } else {
            if (0 < (displayViews & 2)) {
                lsnr.onLoadingViewDisplay(View.INVISIBLE);
                lsnr.onSpeedTextDisplay(View.INVISIBLE, "");
                displayViews &= ~2;
            }
        }
    }

    private void doPauseOrStartVideo() {
        // Toggles on the core's own playing state instead of playStatusFlag.
        if (mpCore.isPlaying()) {
            doPauseVideo();
        } else {
            doStartVideo();
        }
    }

    /**
     * Takes milliseconds: 3,725,000 gives 3725 s, shown as 01:02:05, and 125,000 gives 00:02:05.
     * The hours field always appears, and a value of 100 hours or more prints three digits.
     */
    public String timeToHHMMSSShow(int s) {
        int totalSeconds = s / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%02d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes),
                    Integer.valueOf(seconds)).toString();
        }
        return mFormatter.format("00:%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds)).toString();
    }

    /**
     * 停止播放时保存并提交播放记录
     */
    public void onEventStopPlayer() {
        // Builds a record from lastPlayPos and saves it locally and remotely when allowed. It is
        // called on every stop or switch, sometimes twice for the same stop.
        Logger.i("MplayerVODView", "onEventStopPlayer()");
        airPlayState = "not_play";
        Logger.i("MplayerVODView", "debugpos onEventStopPlayer() lastPlayPos:" + lastPlayPos);
        CollectListItem collect = new CollectListItem();
        collect.video_id = pParams.nns_videoInfo.videoId;
        collect.video_type = pParams.nns_videoInfo.videoType;
        collect.video_name = pParams.nns_videoInfo.name;
        collect.video_index = pParams.nns_index;
        collect.videoIndexName = pParams.subfix_title;
        // Positions are stored in seconds.
        collect.played_time = lastPlayPos / 1000;
        collect.duration = duration / 1000;
        // 已播完或离结尾不足10秒时从头记录
        if (isPlayerComplete || (lastPlayPos + 10000 > duration && duration > 0)) {
            collect.played_time = 0;
        }
        // Nothing is saved before playback has succeeded, at position 0 or for ads.
        if (!isPlayerSucceed || lastPlayPos <= 0 || pParams.isAd) {
            return;
        }
        if (0 == pParams.nns_videoInfo.videoType) {
            UserCPLLogic.getInstance().addPlayRecordLocal(collect);
        }
        // Only types 0 and 1 are submitted, and type 1 is skipped on JLLT and FJYD devices.
        if (0 != pParams.nns_videoInfo.videoType && 1 != pParams.nns_videoInfo.videoType) {
            Logger.i("MplayerVODView",
                    "\u4e0d\u662f\u70b9\u64ad\u6216\u56de\u770b\u4e0d\u63d0\u4ea4\u64ad\u653e\u8bb0\u5f55");
        } else if ((DeviceInfo.isJLLT() || DeviceInfo.isFJYD()) && 1 == pParams.nns_videoInfo.videoType) {
            Logger.i("MplayerVODView",
                    "\u798f\u5efa\u79fb\u52a8\u4e0d\u63d0\u4ea4\u56de\u770b\u7684\u64ad\u653e\u8bb0\u5f55");
        } else {
            Logger.i("MplayerVODView",
                    "\u64ad\u653e\u8bb0\u5f55name=" + pParams.nns_videoInfo.name + pParams.toString());
            UserCPLLogic.getInstance().addPlayRecord(collect, pParams.nns_videoInfo, true, pParams.mediaQuality);
            UserCPLLogic.getInstance().dirtyPlayRecordList();
            AddCollectParams api = new AddCollectParams(2, pParams.nns_videoInfo.videoId,
                    pParams.nns_videoInfo.name, pParams.nns_videoInfo.videoType, pParams.nns_index, 0,
                    pParams.nns_day, pParams.nns_beginTime, pParams.nns_timeLen);
            api.getPackage_id().setValue(pParams.nns_videoInfo.packageId);
            api.getCategory_id().setValue(pParams.nns_videoInfo.categoryId);
            api.getVideo_name().setValue(pParams.nns_videoInfo.name);
            api.played_time.setValue(collect.played_time);
            ServerApiManager.i().APIAddPlayRecord(api, new SccmsApiAddPlayRecordTaskListener());
            mdc.onPlayerStop(lastPlayPos);
            // Resetting lastPlayPos makes a second call for the same stop return at the position
            // check, so destroy after doQuitPlay does not submit the record again.
            lastPlayPos = 0;
        }
    }

    /**
     * Hides overlays and finishes the hosting activity; the context must be that activity.
     */
    private void finishPlayerAndQuit() {
        if (null == context) {
            Logger.i("MplayerVODView", "finishPlayerAndQuit() Context is null");
            return;
        }
        hideAllViews();
        ((Activity) context).finish();
    }

    /**
     * 从播放记录的位置开始播放
     */
    private void playVideoStartFromRecord() {
        // The cast applies to played_time before the multiplication, so 754 seconds becomes
        // 754,000 ms. Playback itself restarts in onSeekComplete, since playStatusFlag is 1 at
        // this point.
        int continueTime = (int) pParams.played_time * 1000;
        mdc.onPlayerFirstStart(playUrl, 2, continueTime, 0L, 0L, null, mpCore, pParams.nns_videoInfo.packageId,
                pParams.nns_videoInfo.film_name, duration, pParams);
        mpCore.seekTo(continueTime);
        currentPlayPos = continueTime;
        lastPlayPos = continueTime;
        if (!isStartToCheckBuffering) {
            isStartToCheckBuffering = true;
        }
        Logger.i("MplayerVODView", "playVideoStartFromRecord() AutoSeek pos:" + continueTime);
    }

    /**
     * 从头开始播放，开启跳过片头时跳到片头结束位置
     */
    private void playVideoStartFromHead() {
        Logger.i("MplayerVODView", "playVideoStartFromHead()isEnableJumpHeadAndTail:" + isEnableJumpHeadAndTail);
        // With skipping on and a known head, playback seeks past it; with an unknown head (−1
        // becomes 0) playback starts at 0. With skipping off the video starts where the core is,
        // reporting currentPlayPos as the start.
        if (isEnableJumpHeadAndTail) {
            if (videoContentHead < 0) {
                videoContentHead = 0;
            }
            mdc.onPlayerFirstStart(playUrl, 2, videoContentHead, 0L, 0L, null, mpCore, pParams.nns_videoInfo.packageId,
                    pParams.nns_videoInfo.film_name, duration, pParams);
            if (videoContentHead > 0) {
                mpCore.seekTo(videoContentHead);
                currentPlayPos = videoContentHead;
                lastPlayPos = videoContentHead;
            } else {
                mpCore.start();
            }
            Logger.i("MplayerVODView", "playVideoStartFromHead() Jump over head pos:" + videoContentHead);
        } else {
            mdc.onPlayerFirstStart(playUrl, 2, currentPlayPos, 0L, 0L, null, mpCore, pParams.nns_videoInfo.packageId,
                    pParams.nns_videoInfo.film_name, duration, pParams);
            mpCore.start();
        }
    }

    /**
     * Starts the recommend list below the screen at 720 and moves it toward the target.
     */
    private void animateTopMargin(int targetTopMargin) {
        this.targetTopMargin = targetTopMargin;
        ((RelativeLayout.LayoutParams) recommendView.getLayoutParams()).topMargin = App.OperationHeight(720);
        Logger.i("MplayerVODView", "animateTopMargin() targetTopMargin:" + targetTopMargin);
        doAnimateTopMargin();
    }

    /**
     * 每10毫秒将推荐界面上移4像素，直到到达目标位置
     */
    private void doAnimateTopMargin() {
        // Moves 4 pixels per 10 ms step and clamps at the target. From 720 to 425 (295 pixels,
        // unscaled) that takes 74 steps, about 740 ms.
        int curTopMargin = ((RelativeLayout.LayoutParams) recommendView.getLayoutParams()).topMargin - 4;
        Logger.i("MplayerVODView",
                "doAnimateTopMargin() curTopMargin1:" + curTopMargin + ", targetTopMargin:" + targetTopMargin);
        if (curTopMargin < targetTopMargin) {
            curTopMargin = targetTopMargin;
        }
        ((RelativeLayout.LayoutParams) recommendView.getLayoutParams()).topMargin = curTopMargin;
        Logger.i("MplayerVODView", "doAnimateTopMargin() curTopMargin2:" + curTopMargin);
        requestLayout();
        if (curTopMargin != targetTopMargin) {
            // Each step posts on a new Handler for the calling thread's looper and stops once the
            // target is reached.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doAnimateTopMargin();
                }
            }, 10L);
        }
    }

    private boolean isEnableM3U8() {
        return AppFuncCfg.FUNCTION_VOD_ENABLE_M3U8;
    }

    /**
     * String.replace changes every ".ts" in the URL, not only an ending suffix.
     */
    private String formatUrl(String url) {
        if (isEnableM3U8()) {
            return url.replace(".ts", ".m3u8");
        }
        return url;
    }

    /**
     * Drops the request labels, so answers to earlier play requests fail checkTaskValid and are
     * ignored.
     */
    private void cancelTasks() {
        Logger.i("MplayerVODView", "cancelTasks");
        if (null != apiTaskControl) {
            apiTaskControl.clear();
        }
    }

    private String getVideoNameForDataCollect() {
        // Falls back to film_name when the name is empty.
        String name = pParams.nns_videoInfo.name;
        if (TextUtils.isEmpty(name)) {
            name = pParams.nns_videoInfo.film_name;
        }
        return name;
    }

    private void doPauseVideo() {
        // Stops stall counting so a paused position is not taken for buffering, and hides loading.
        Logger.i("MplayerVODView", "doPauseVideo()");
        isStartToCheckBuffering = false;
        displayLoadingInfo(View.INVISIBLE);
        mpCore.pause();
        playStatusFlag = 2;
        mdc.onPlayerPause(currentPlayPos);
        seekbar.updatePlayStatus(playStatusFlag);
        airPlayState = "in_pause";
    }

    private void doStartVideo() {
        // Turns stall counting back on and reports the start at the current position before
        // restarting the core.
        Logger.i("MplayerVODView", "++######doStartVideo() currentPlayPos=" + currentPlayPos);
        isStartToCheckBuffering = true;
        mdc.onPlayerStart(currentPlayPos);
        mpCore.start();
        playStatusFlag = 1;
        seekbar.updatePlayStatus(playStatusFlag);
        airPlayState = "in_play";
    }

    private void doQuitPlay() {
        // Order: mark the stop, save the record, stop the stream, close the activity.
        Logger.i("MplayerVODView", "doQuitPlay()");
        isEventStopPlayer = true;
        onEventStopPlayer();
        stopToPlay();
        finishPlayerAndQuit();
    }

    public void ctrlPausePlay() {
        // Remote pause: acts only while the core is playing and brings up the control panel so the
        // paused state is visible.
        Logger.i("MplayerVODView", "ctrlPausePlay()");
        if (mpCore.isPlaying()) {
            doPauseVideo();
            if (0 == (displayViews & 4)) {
                displayViews |= 4;
                seekbar.display();
                title.display();
            }
        }
    }

    public void ctrlStartPlay() {
        // Remote start: acts only while the core is not playing and brings up the control panel.
        Logger.i("MplayerVODView", "ctrlStartPlay()");
        if (!mpCore.isPlaying()) {
            doStartVideo();
            if (0 == (displayViews & 4)) {
                displayViews |= 4;
                seekbar.display();
                title.display();
            }
        }
    }

    public void ctrlStopPlay() {
        Logger.i("MplayerVODView", "ctrlStopPlay()");
        doQuitPlay();
    }

    /**
     * 遥控器seek，seekTime为-1时跳到结尾
     */
    public void ctrlSeekTo(long seekTime) {
        // Converts the millisecond target into seek-bar units: with a max of 1000 and duration
        // 3,600,000, a target of 900,000 gives 250; the math is done in long before the cast.
        Logger.i("MplayerVODView", "ctrlSeekTo() seekTime:" + seekTime);
        if (null == seekbar) {
            return;
        }
        // No duration means no scale for the conversion, so the seek is ignored.
        if (duration <= 0) {
            return;
        }
        long seekPos = -1L == seekTime ? duration : seekTime;
        int uiPos = (int) (seekbar.getMax() * seekPos / duration);
        seekbar.seekTo(uiPos, true);
        if (0 == (displayViews & 4)) {
            noOperationTimerForControlPannel = 0;
            displayViews |= 4;
            seekbar.display();
            title.display();
        }
    }

    public AirControlPlayState ctrlGetPlayState() {
        // Reports position and length in seconds. Before any params are bound, or while nothing is
        // playing, it returns AirControlPlayState.NULL.
        Logger.i("MplayerVODView", "jpz====>>ctrlGetPlayState()");
        if (null == pParams) {
            Logger.i("MplayerVODView", "ctrlGetPlayState pParams is null");
            return AirControlPlayState.NULL;
        }
        if ("not_play" == airPlayState) {
            return AirControlPlayState.NULL;
        }
        AirControlPlayState state = new AirControlPlayState();
        state.getState().setValue(airPlayState);
        state.getNow_pos().setValue(String.valueOf(currentPlayPos / 1000));
        state.getType().setValue("vod");
        state.getVideo_index().setValue(String.valueOf(pParams.nns_index));
        state.getVideo_index_name().setValue(pParams.subfix_title);
        state.getTime_len().setValue(String.valueOf(duration / 1000));
        state.getVideo_id().setValue(pParams.nns_videoInfo.videoId);
        state.getVideo_type().setValue(String.valueOf(pParams.nns_videoInfo.videoType));
        state.getVideo_name().setValue(pParams.nns_videoInfo.name);
        Logger.i("MplayerVODView", "ctrlGetPlayState getNow_pos:" + state.getNow_pos().getValue());
        return state;
    }

    public PlayerStateInfo ctrlGetPlayStateForFJYD() {
        // playStatusFlag 1 maps to trick mode 0, 2 to 1 and anything else to 2; params.mode 1, 5
        // and 6 report media type "1", modes 2 and 3 report "2" and "3", and other modes report an
        // empty type. The local duration is in seconds and shadows the field.
        if (null == pParams) {
            return null;
        }
        int playBackState = isPlayerSucceed ? 1 : 0;
        int playerInstance = 0;
        long playPosition = currentPlayPos / 1000;
        long duration = this.duration / 1000;
        int fastSpeed = 0;
        String mediaType = "";
        String mediaCode = "";
        String chanKey = "";
        int trickPlayMode;
        if (1 == playStatusFlag) {
            trickPlayMode = 0;
        } else if (2 == playStatusFlag) {
            trickPlayMode = 1;
        } else {
            trickPlayMode = 2;
        }
        VideoInfo videoInfo = pParams.nns_videoInfo;
        if (null != videoInfo) {
            mediaCode = videoInfo.videoId;
            chanKey = mediaCode;
        }
        switch (pParams.mode) {
            case 1:
            case 5:
            case 6:
                mediaType = "1";
                break;
            case 2:
                mediaType = "2";
                break;
            case 3:
                mediaType = "3";
                break;
            default:
                break;
        }
        return new PlayerStateInfo(playBackState, playerInstance, trickPlayMode, fastSpeed, playPosition, mediaCode,
                chanKey, duration, mediaType);
    }

    /**
     * 根据视频ID鉴权，广告或视频ID为空时直接播放
     */
    private void doAuthenticationByVideoId(final String videoId) {
        // Ads skip authentication. Otherwise stall counting stops and loading is hidden while the
        // check and any dialog run; an empty video id goes straight to the play request.
        Logger.i("MplayerVODView", "doAuthenticationByVideoId()");
        if (pParams.isAd) {
            Logger.i("MplayerVODView", "this is video Ad, start to play directly");
            addPlayRequestTask();
            return;
        }
        isStartToCheckBuffering = false;
        if (0 < (displayViews & 2)) {
            displayLoadingInfo(View.INVISIBLE);
            displayViews &= ~2;
        }
        if (TextUtils.isEmpty(videoId)) {
            Logger.d("MplayerVODView", "videoId is empty, cancel this authentication task");
            addPlayRequestTask();
        } else if (!AppFuncCfg.enableNewVideoAuth()) {
            // The old mode uses APIGetUserAuth with the user id and goes on to doUserLoginLogic;
            // the new mode uses SccmsApiGetUserAuthV2TaskListener.
            ServerApiManager.i().APIGetUserAuth(GlobalLogic.getInstance().getUserId(), videoId, "0",
                    new SccmsApiGetUserAuthTask.ISccmsApiGetUserAuthTaskListener() {
                        @Override
                        public void onSuccess(ServerApiTaskInfo taskInfo, UserAuth result) {
                            doUserLoginLogic(videoId, result);
                        }

                        @Override
                        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                            Logger.i("MplayerVODView", "authentication onError()");
                            doAuthFailedLogic("1002005");
                        }
                    });
        } else {
            ServerApiManager.i().APIGetUserAuthV2(new GetUserAuthV2Params(videoId, "0"),
                    new SccmsApiGetUserAuthV2TaskListener());
        }
    }

    /**
     * Shows the token dialog; 20001 is used when the session was kicked and 20000 when it expired.
     */
    public void showTokenDialog(int authCode) {
        TokenDialog dialog = new TokenDialog(context, authCode);
        dialog.show();
    }

    private void processTokenStatus(int result, String status) {
        // Acts only for a logged-in user with a non-empty status: "kicked" always shows the
        // dialog, and "expired" only when the auth state is non-zero.
        if (TextUtils.isEmpty(status) || !GlobalLogic.getInstance().isUserLogined()) {
            return;
        }
        if ("kicked".equals(status)) {
            showTokenDialog(20001);
        } else if ("expired".equals(status) && 0 != result) {
            showTokenDialog(20000);
        }
    }
    /**
     * The new-mode answer decides whether a token dialog appears and then requests playback.
     */
    private class SccmsApiGetUserAuthV2TaskListener implements SccmsApiGetUserAuthV2Task.ISccmsApiGetUserAuthV2TaskListener {
        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, UserAuthV2 result) {
            //检测token状态
            if (result == null || result.state == null) {
                addPlayRequestTask();
            } else {
                // While an error notice, reservation or order notice or the buy dialog is up,
                // nothing happens here and no playback is requested.
                if (checkErrorNoticeViewCanDisplay()) {
                    String token_status = "normal";
                    if (result.list != null) {
                        for (UserKey key : result.list) {
                            if (key != null) {
                                // The last "token_status" key in the list wins; without one the
                                // status stays "normal".
                                if (key.key.equals("token_status"))
                                    token_status = key.value;
                            }
                        }
                    }

                    processTokenStatus(result.state.state, token_status);
                    addPlayRequestTask();
                }
            }
        }

        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Logger.i("MplayerVODView", "authentication onError()");
            doAuthFailedLogic("1002005");
        }
    }

    /**
     * State 1 means the video needs a purchase, while any other state plays at once. The buy page
     * opens in a web dialog; on leaving it authorization is checked again, and cancelling the
     * dialog closes the player.
     */
    private void doBuyVipLogic(final String videoId, UserAuth result) {
        Logger.i("MplayerVODView", "doBuyVipLogic()");
        if (result == null) {
            addPlayRequestTask();
        } else {
            if (1 != result.getState()) {
                Logger.i("MplayerVODView", "this  video is free!!!");
                addPlayRequestTask();
            } else {
                webDialog = ((MplayerV2) getContext()).showWebDialog(webUrlBuilder.getBuyUrl(result.getOrder_url()), new WebDialogBase.onQuitWebListener() {
                    @Override
                    public void QuitWeb() {
                        ServerApiManager.i().APIGetUserAuth(GlobalLogic.getInstance().getUserId(), videoId, "0", new SccmsApiGetUserAuthTask.ISccmsApiGetUserAuthTaskListener() {
                            @Override
                            public void onSuccess(ServerApiTaskInfo taskInfo, UserAuth result) {
                                if (result == null) {
                                    addPlayRequestTask();
                                } else {
                                    if (1 != result.getState()) {
                                        addPlayRequestTask();
                                    } else {
                                        // Still unpaid after the buy page: JianPuZhai and HLZH_SC
                                        // devices close the player, others show error 1003004.
                                        if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {
                                            //健朴仔用户已经退出现在的登陆操作
                                            Logger.e("MplayerVODView", "isJianPuZhai user has quit this opreation !");
                                            finishPlayerAndQuit();
                                        } else {
                                            Logger.e("MplayerVODView", "buy vip error");
                                            doAuthFailedLogic("1003004");
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                                Logger.i("MplayerVODView", "authentication onError()");
                                doAuthFailedLogic("1002005");
                            }
                        });
                    }
                });
                if (webDialog != null) {
                    webDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            String logStr = "user has quit this opreation !";
                            Logger.e("MplayerVODView", logStr);
                            finishPlayerAndQuit();
                        }
                    });
                }
            }
        }
    }

    /**
     * For state 1 a confirm dialog is shown. Its button opens the login page first when the user
     * is not logged in, and after login the authorization is checked again and handed to
     * doBuyVipLogic; a logged-in user goes there directly.
     */
    private void doUserLoginLogic(final String videoId, final UserAuth result) {
        Logger.i("MplayerVODView", "doUserLoginLogic()");
        if (result == null) {
            addPlayRequestTask();
        } else {
            if (1 == result.getState()) {
                if (checkErrorNoticeViewCanDisplay()) {
                    mDialog = new CommDialog(getContext(), R.style.dialogNoTitle);
                    mDialog.setMessage(ActivityAdapter.STR_MPLAYER_BUY_VOD_TIPS);
                    mDialog.setType(1);
                    mDialog.setTitle(ActivityAdapter.STR_UPGRADE_TITLE_NOTICE + "  " + ActivityAdapter.STR_MPLAYER_EXIT_NOTICE);
                    mDialog.setNegativeButton(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            webDialog = null;
                            if (!GlobalLogic.getInstance().isUserLogined()) {
                                webDialog = ((MplayerV2)getContext()).showWebDialog(webUrlBuilder.getLoginUrl(), new WebDialogBase.onQuitWebListener() {
                                    @Override
                                    public void QuitWeb() {
                                        ServerApiManager.i().APIGetUserAuth(GlobalLogic.getInstance().getUserId(), videoId, "0", new SccmsApiGetUserAuthTask.ISccmsApiGetUserAuthTaskListener() {
                                            @Override
                                            public void onSuccess(ServerApiTaskInfo taskInfo, UserAuth result) {
                                                doBuyVipLogic(videoId, result);
                                            }

                                            @Override
                                            public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                                                Logger.i("MplayerVODView", "authentication onError()");
                                                doAuthFailedLogic("1002005");
                                            }
                                        });
                                    }
                                });
                                if (webDialog != null) {
                                    webDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            String logStr = "user has quit this opreation !";
                                            Logger.e("MplayerVODView", logStr);
                                            finishPlayerAndQuit();
                                        }
                                    });
                                }
                            } else {
                                doBuyVipLogic(videoId, result);
                            }
                        }
                    });
                    mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
                            boolean isConsumed = false;
                            // BACK key-down on the dialog closes the player and consumes the key.
                            if ((KeyEvent.KEYCODE_BACK == event.getKeyCode()) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                                String logStr = "user has quit this opreation !";
                                Logger.e("MplayerVODView", logStr);
                                finishPlayerAndQuit();
                                isConsumed = true;
                            }
                            return isConsumed;
                        }
                    });
                    mDialog.show();
                }
            } else {
                Logger.i("MplayerVODView", "this  video is free!!!");
                addPlayRequestTask();
            }
        }
    }

    /**
     * Shows the given error code as a notice when no other blocking view or dialog is up.
     */
    private void doAuthFailedLogic(String code) {
        Logger.i("MplayerVODView", "doAuthFailedLogic()");
        if (checkErrorNoticeViewCanDisplay()) {
            hideCenterViews();
            String errExMsg = "MplayerVODView.doAuthFailedLogic.onError error:";
            lsnr.onErrorNoticeViewDisplay(0, code, errExMsg, true);
            displayViews |= 0x10;
        }
    }

    /**
     * Chained requests that produce a play address. Two ID conversions start together: the episode
     * one feeds the content-ID transform (step 3) and the film one feeds the super-ID transform
     * (step 4). When both are done, play authorization runs (step 5), and its URL becomes the
     * PlayInfo. run is called directly, so the first requests start on the calling thread.
     */
    private void addHuaWeiPlayTask() {
        Runnable huaWeiApiTask = new Runnable() {
            boolean isCidSuccess = false;
            boolean isSuperIdSuccess = false;
            boolean running = true;
            public String importId;
            public String contentID;
            // Step 4 reports success even when it fails, so superID stays "" and authorization
            // still runs.
            public String superID = "";//这个ID获取失败，不影响播放
            public String filmImportId;
            PlayAuthorization authRet;

            @Override
            public void run() {
                indexInjectionID();
                mainInjectionID();
            }

            void indexInjectionID() {
                // Converts the video id and episode index into the episode's import id; success
                // moves to step 1 of handleSuccess.
                ServerApiManager.i().APIConvertID(pParams.nns_videoInfo.videoId, pParams.nns_index + "", 1, 1, 0, new SccmsApiConvertIDTask.ISccmsApiConvertIDTaskListener() {

                    @Override
                    public void onSuccess(ServerApiTaskInfo taskInfo, InjectingID result) {
                        if (result != null && result.items != null && result.items.size() >= 1 && result.items.get(0) != null) {
                            importId = result.items.get(0).importId;
                            handleSuccess(1);
                        } else {
                            handleError(1, "将VideoId转换成注入Id结果数据异常", false);
                        }
                    }

                    @Override
                    public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                        Logger.d("MplayerVODView", "将VideoId转换成注入Id失败");
                        handleError(1, error.toString(), false);
                    }
                });
            }

            private void mainInjectionID() {
                // Converts the video id with an empty index into the film's import id; success
                // moves to step 2.
                ServerApiManager.i().APIConvertID(pParams.nns_videoInfo.videoId, "", 1, 0, 0, new SccmsApiConvertIDTask.ISccmsApiConvertIDTaskListener() {

                    @Override
                    public void onSuccess(ServerApiTaskInfo taskInfo, InjectingID result) {
                        if (result != null && result.items != null && result.items.size() >= 1 && result.items.get(0) != null) {
                            filmImportId = result.items.get(0).importId;
                            handleSuccess(2);
                        } else {
                            handleError(2, "将VideoId转换成主媒资注入Id结果数据异常", false);
                        }
                    }

                    @Override
                    public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                        Logger.d("MplayerVODView", "将VideoId转换成主媒资注入Id失败");
                        handleError(2, error.toString(), false);
                    }
                });
            }

            private void importId2HuaweiCid() {
                ServerApiManager.i().APITransformID(importId, 0, new HWApiTransformIDTask.HWApiTransformIDTaskListener() {

                    @Override
                    public void onSuccess(ServerApiTaskInfo taskInfo, TransformID result) {
                        // The transform counts as done only with return code "0"; any other answer
                        // stops the chain.
                        if (result != null && result.ResultList != null && result.ResultList.size() >= 1 && result.ResultList.get(0) != null && "0".equals(result.ResultList.get(0).ReturnCode)) {
                            contentID = result.ResultList.get(0).ContentID;
                        } else {
                            handleError(3, "将注入ID转换成华为的Cid结果数据异常", false);
                            return;
                        }
                        handleSuccess(3);
                    }

                    @Override
                    public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                        // A 4xx HTTP answer is treated as an auth failure, which refreshes the
                        // token and closes the player.
                        boolean isAuthFailed = error.getHttpCode() >= 400 && error.getHttpCode() < 500;
                        handleError(3, error.toString(), isAuthFailed);
                    }
                });
            }

            private void importId2HuaweiSuperId() {
                ServerApiManager.i().APITransformID(filmImportId, 0, new HWApiTransformIDTask.HWApiTransformIDTaskListener() {

                    @Override
                    public void onSuccess(ServerApiTaskInfo taskInfo, TransformID result) {
                        if (result != null && result.ResultList != null && result.ResultList.size() >= 1) {
                            if (result.ResultList.get(0) != null) {
                                if ("0".equals(result.ResultList.get(0).ReturnCode)) {
                                    superID = result.ResultList.get(0).ContentID;
                                } else {
                                    String errorMsg = "华为的superID结果成功，数据失败";
                                    Logger.i("MplayerVODView", errorMsg);
                                }
                            }
                        } else {
                            String errorMsg = "将注入ID转换成华为的superID结果数据异常";
                            Logger.i("MplayerVODView", errorMsg);
                        }
                        handleSuccess(4);
                    }

                    @Override
                    public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                        String errorMsg = "华为的superID结果数据异常";
                        Logger.i("MplayerVODView", errorMsg);
                        // do not return.
                        handleSuccess(4);
                    }
                });
            }

            // The tid is looked up from the package id and sent with the content and super IDs.
            private void authPlayFromHuawei() {
                String tid = GlobalEnv.getInstance().findHuaWeiTid(pParams.nns_videoInfo.packageId);
                ServerApiManager.i().APIPlayAuthorization(contentID, tid, superID, 0, new HWApiPlayAuthorizationTask.HWApiPlayAuthorizationTaskListener() {

                    @Override
                    public void onSuccess(ServerApiTaskInfo taskInfo, PlayAuthorization result) {
                        // At least one URL is required; only the first one is used.
                        if (result != null && result.urls != null && result.urls.size() >= 1) {
                            authRet = result;
                        } else {
                            handleError(5, "请求播放时返回的数据结果异常", false);
                            return;
                        }
                        handleSuccess(5);
                    }

                    @Override
                    public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                        boolean isAuthFailed = error.getHttpCode() >= 400 && error.getHttpCode() < 500;
                        handleError(5, error.toString(), isAuthFailed);
                    }
                });
            }

            // Fills only playUrl from the first URL; if reading it throws, the error is logged and
            // the PlayInfo is returned without an address.
            public PlayInfo transformHuaweiAuthtoPlayInfo(PlayAuthorization result) {
                PlayInfo pInfo = new PlayInfo();
                try {
                    pInfo.playUrl = result.urls.get(0).playurl;
                } catch (Exception e) {
                    Logger.e("MplayerVODView", "load indexVideo's playUrl Failed !");
                }
                return pInfo;

            }

            // Only the first error stops the chain; later errors and successes are logged and
            // ignored because running is false.
            synchronized void handleError(int api, String info, boolean isAuthFailed) {
                Logger.e("MplayerVODView", "API:" + api + " auth failed:" + isAuthFailed + "  - " + info);
                if (running) {
                    running = false;
                    onError(isAuthFailed);
                }
            }

            // Synchronized with handleError, so both transforms finishing close together still
            // trigger authorization once: only the second of steps 3 and 4 sees both flags set.
            synchronized void handleSuccess(int api) {
                if (!running) {
                    Logger.e("MplayerVODView", "is not running - " + api);
                } else {
                    switch (api) {
                    case 1:
                        importId2HuaweiCid();
                        break;
                    case 2:
                        importId2HuaweiSuperId();
                        break;
                    case 3:
                        isCidSuccess = true;
                        break;
                    case 4:
                        isSuperIdSuccess = true;
                        break;
                    case 5:
                        running = false;
                        onSuccess();
                        break;
                    }
                    if (isCidSuccess && isSuperIdSuccess && running) {
                        authPlayFromHuawei();
                    }
                }
            }

            // Only an auth failure acts, by refreshing the token and closing the player; other
            // failures end the chain with only the log entry.
            void onError(boolean isAuthFailed) {
                if (isAuthFailed) {
                    Logger.i("MplayerVODView", "Token 失效");
                    FJYDTokenErrorBroadcastTools.sendRefreshTokenBroadcastToTMApk();
                    finishPlayerAndQuit();
                }
            }

            // Mirrors OnRequestVideoPlaySuccess, but checks only the address: an empty or "null"
            // URL gives error 1003005, and a usable one goes to location resolution.
            void onSuccess() {
                pInfo = transformHuaweiAuthtoPlayInfo(authRet);
                nextEpisodeIndex = getNextEpisodeIndex();
                setTimeNodeList();
                mpCore.stop();
                UserCPLLogic.getInstance().setLastPlayMgtvFileId(pInfo.fileId);
                playUrl = pInfo.playUrl;
                mdc.onPlayerCreate(playUrl);    // 采集 Player 创建事件
                mdc.onPlayerBufferBegin(BufferEnum.BUFFER_AUTH, currentPlayPos);
                String cdn = "";
                if (pInfo.IsOtherCdn == 0) {
                    if (pParams.nns_videoInfo.videoType == 0) {
                        cdn = "mgtv";
                    }
                }
                if (TextUtils.isEmpty(playUrl) || "null".equalsIgnoreCase(playUrl)) {
                    String errmsg = "SccmsApiRequestVideoPlayTaskListener.onSuccess() 播放地址空";
                    Logger.e("MplayerVODView", errmsg);
                    mdc.onError("1003005");
                    if (checkErrorNoticeViewCanDisplay()) {
                        String errExMsg = "url:" + pInfo.playUrl + ", pinfo.state:" + pInfo.state;
                        lsnr.onErrorNoticeViewDisplay(0, "1003005", errExMsg, true);
                        hideCenterViews();
                        displayViews |= 0x10;
                    }
                } else {
                    GeneralUtils.getLocationUrl(context, formatUrl(pInfo.playUrl), cdn, new LocationObserver());
                }
            }
        };
        huaWeiApiTask.run();

    }
    /******************************************************************************************/
    public void showNetDisconnectedDialog() {
        // Ignored while recommend is up. Otherwise all overlays close, notice 1001002 appears and
        // the video pauses; only the first call of a run of disconnects remembers the prior play
        // status, so later calls do not store the paused state.
        if ((displayViews & 0x80) > 0) {
            return;
        }
        hideAllViews();
        lsnr.onErrorNoticeViewDisplay(0, "1001002", "", true);
        displayViews = displayViews | 0x10;

        if (setLastPlayStustimes == 0) {
            lastPlayStatus = playStatusFlag;
        }
        setLastPlayStustimes++;
        ctrlPausePlay();
    }
    /**
     * Also ignored while recommend is up. hideAllViews clears the error bit set on disconnect, and
     * playback restarts only if it was not paused before the first disconnect; the saved status
     * and counter are then reset.
     */
    public void dismissNetDisconnectedDialog() {
        if ((displayViews & 0x80) > 0) {
            return;
        }

        hideAllViews();

        if (lastPlayStatus != 2) {
            ctrlStartPlay();
        }
        lastPlayStatus = 1;
        setLastPlayStustimes = 0;
    }

    private String checkTitleLength(String title) {
        // A 20-character title becomes its first 18 characters plus "..."; null, empty and shorter
        // titles are returned unchanged.
        if (!TextUtils.isEmpty(title) && title.length() > MAX_TEXT_LENGTH) {
            String temp = title.subSequence(0, MAX_TEXT_LENGTH).toString();
            temp += "...";
            return temp;
        }
        return title;
    }

	/**
	 * Receives the resolved address and sets it on the core; the registered OnPreparedListener
	 * continues once the core reports it prepared.
	 */
	class LocationObserver extends GeneralUtils.LocationObserve {

		@Override
		public void getResult(Message msg) {
			if (mpCore != null) {
				// Only what 200 with an address counts as success, and it also supplies the stream
				// index; otherwise the original address is kept and no stream index is stored.
				if (msg.what == 200 && msg.obj != null) {
					String newUrl = (String) msg.obj;
					ottStreamIndex = msg.arg1;
					ottStreamHasSpeed = false;
					Logger.i("MplayerVODView",
							"playTaskDoReturn 播放地址 转换成功 / ottStreamIndex:"
									+ ottStreamIndex + ", 新地址  = " + newUrl);
					pInfo.playUrl = newUrl;
				} else {
					Logger.e("MplayerVODView",
							"playTaskDoReturn  播放地址 转换失败 !/ 继续使用原有播放pInfo.playUrl： "
									+ pInfo.playUrl);
				}

				if (DeviceInfo.isJPZGD_PND()) {
					MplayerV2.setMediaPlayerProp(0);
				}

				Uri uri = Uri.parse(pInfo.playUrl);
				mpCore.setVideoURI(uri);
			}
		}
	}

	class MplayerMenuViewListener implements
			MplayerMenuView.IMplayerMenuViewListener {

		@Override
		public void onSelectAudioTrack(int trackIndex) {
			if (mpCore != null) {
				mpCore.setAudioTrack(trackIndex);
			}
		}

		@Override
		public void onSelectChangeScreenRatio(int index) {
			Logger.i("MplayerVODView", "onSelectChangeScreenRatio() ratio:" + index);
			// Index 0 is 16:9 and 1 is 4:3; the choice is stored globally, so onPrepared applies
			// it to later videos too.
			if (index == 0) {
				mpCore.changeVideoLayoutTo16v9();
				GlobalLogic.getInstance().setVideoLayoutRatio("16v9");
			} else if (1 == index) {
				mpCore.changeVideoLayoutTo4v3();
				GlobalLogic.getInstance().setVideoLayoutRatio("4v3");
			}
		}

		@Override
		public void onSelectChangeVideoDefinition(int index) {
			Logger.i("MplayerVODView", "onSelectChangeVideoDefinition() definition:" + index);
			// Index 1 switches to STD and stores "std", index 0 to HD and stores "high"; both
			// restart the request through changeMediaQuality.
			if (1 == index) {
				changeMediaQuality("STD");
				GlobalLogic.getInstance().setQuality("std");

			} else if (index == 0) {
				changeMediaQuality("HD");
				GlobalLogic.getInstance().setQuality("high");
			}
		}

		@Override
		public void onSelectOpenComment(boolean open) {
			Logger.i("MplayerVODView", "onSelectOpenComment() open:" + open);
		}

		/**
		 * Turning skipping on moves the notice point to 9000 ms before a known tail, and keeps the
		 * old point when no tail is known; turning it off always moves it to 9000 ms before the
		 * end.
		 */
		@Override
		public void onSelectJumpHeadOrTail(boolean open) {
			Logger.i("MplayerVODView", "onSelectJumpHeadOrTail() open:" + open);
			if (open) {
				if (duration > 0 && videoContentTail > 0) {
					beginToNotifySeriesPlayPos = videoContentTail - 9000;
				}
				GlobalLogic.getInstance().setJumpVideoContentHeadAndTail(
						"enable");
			} else {
				if (duration > 0) {
					beginToNotifySeriesPlayPos = duration - 9000;
				}
				GlobalLogic.getInstance().setJumpVideoContentHeadAndTail(
						"disable");
			}
			isEnableJumpHeadAndTail = open;
		}

		@Override
		public void onSelectSubtitle(boolean open) {
		}

		@Override
		public void onSelectSoundTrack(int trackIndex) {
			if (mpCore != null) {
				mpCore.setSoundTrack(trackIndex);
			}
			GlobalLogic.getInstance().setCurrentSoundTrack(""+trackIndex);
		}
	}

	/**
	 * Both buttons of this dialog clear the error bit and end playback.
	 */
	class MplayerDialogViewListener implements
			MplayerDialogView.IMplayerDialogViewListener {
		@Override
		public void onConfirm() {
			Logger.i("MplayerVODView", "MplayerDialogViewListener.onConfirm()");
			displayViews &= ~0x10;
			doQuitPlay();
		}

		@Override
		public void onCancel() {
			Logger.i("MplayerVODView", "MplayerDialogViewListener.onCancel()");
			displayViews &= ~0x10;
			doQuitPlay();
		}
	}

	/**
	 * Bridges the seek bar to the core and converts between milliseconds and seek-bar units.
	 */
	class MplayerSeekBarListener implements
			MplayerSeekBar.IMplayerSeekBarListener {
		@Override
		public void onUserPauseOrStart() {
			doPauseOrStartVideo();
		}

		@Override
		public void onUserSeekStart() {
			mdc.onPlayerSeekBegin(currentPlayPos);
		}

		@Override
		public void onUserSeekEnd(long seekPos) {
			Logger.i("MplayerVODView", "onUserSeekEnd() seekPos:" + seekPos);
			// Seeks are kept inside the video: 0 or less becomes 900 ms, and anything within 10 s
			// of the end becomes duration − 10000, so with 2,700,000 a target of 2,695,000 becomes
			// 2,690,000.
			if (seekPos <= 0) {
				seekPos = 900;
			} else if (seekPos >= duration - 10000) {
				seekPos = duration - 10000;
			}
			ottStreamHasSpeed = false;
			mpCore.seekTo((int) seekPos);

			// Setting status 1 makes onSeekComplete start the core even if the video was paused
			// before the seek, and buffering is opened so the first movement closes it.
			playStatusFlag = 1;
			isStartToCheckBuffering = true;
			isBuffering = true;

			currentPlayPos = (int) seekPos;
			lastPlayPos = (int) seekPos;

			mdc.onPlayerSeekEnd(seekPos);
			mdc.onPlayerBufferBegin(BufferEnum.BUFFER_DRAG, seekPos);

		}

		@Override
		public long uiProgress2PlayProgress(int uiProgress) {
			// Multiplies seek-bar units by minStepLen: 250 units at 3600 ms each give 900,000 ms.
			long playProgress = minStepLen * uiProgress;
			return playProgress;
		}

		@Override
		public int playProgress2uiProgress(long playProgress) {
			// A zero duration maps every position to 0 instead of dividing by zero.
			if (duration == 0) {
				return 0;
			}
			return (int) (seekbar.getMax() * playProgress / duration);
		}

		@Override
		public String getPosDiscribByPlayPos(long pos) {
			return timeToHHMMSSShow((int) pos);
		}
	}

	/**
	 * Ends the current playback, saving its record, then opens the detail page of the chosen film,
	 * marked not to exit the app and kept out of recent tasks.
	 */
	private final class OnRecommendItemClickLsnr implements
			FilmListView.OnClickListener {
		@Override
		public void onClick(int clickedItem, Object itemData) {
			Logger.i("MplayerVODView", "OnRecommendItemClickLsnr.onClick()");
			isNeedToShowRecommendFilms = false;
			recommendView.setVisibility(View.INVISIBLE);
			displayViews &= ~0x80;
			doQuitPlay();

			FilmListItem item = (FilmListItem) itemData;
			Intent sh = new Intent();
			sh.setClass(context, NewDetailedPageActivity.class);
			sh.putExtra(ActivityAdapter.getInstance()
					.MPlayer_INTENT_EXIT_APP, false);
			sh.putExtra("videoId", item.video_id);
			sh.putExtra("videoType",
					item.video_type);
			sh.putExtra("uiStyle", item.uiStyle);
			sh.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			context.startActivity(sh);
		}
	}

	class SccmsApiRequestVideoPlayTaskListener implements
			SccmsApiRequestVideoPlayTask.ISccmsApiRequestVideoPlayTaskListener {

		@Override
		public void onError(ServerApiTaskInfo taskInfo,
				ServerApiCommonError error) {
			// Answers for a request that is no longer the labelled one, or for another video, are
			// dropped.
			if (!apiTaskControl.checkTaskValid(taskInfo.getTaskId(),
					pParams.nns_videoInfo.videoId)) {
				Logger.i("MplayerVODView",
						"SccmsApiRequestVideoPlayTaskListener.onError()"
								+ " invalid task");
				return;
			}

			OnRequestVideoPlayError(error);
		}

		@Override
		public void onSuccess(ServerApiTaskInfo taskInfo,
				final PlayInfo result) {
			Logger.i("MplayerVODView", "SccmsApiRequestVideoPlayTaskListener.onSuccess() "
					+ "PlayInfo:" + result.toString());
			if (!apiTaskControl.checkTaskValid(taskInfo.getTaskId(),
					pParams.nns_videoInfo.videoId)) {
				Logger.i("MplayerVODView",
						"SccmsApiRequestVideoPlayTaskListener.onSuccess()"
								+ " invalid task");
				return;
			}

			OnRequestVideoPlaySuccess(result);
		}
	}

	/**
	 * Accepts the V2 answer under the same stale-request check and copies it into a PlayInfo so
	 * both modes share OnRequestVideoPlaySuccess.
	 */
	class SccmsApiRequestVideoPlayV2TaskListener implements
			SccmsApiRequestVideoPlayV2Task.ISccmsApiRequestVideoPlayV2TaskListener {

		@Override
		public void onError(ServerApiTaskInfo taskInfo,
				ServerApiCommonError error) {
			if (!apiTaskControl.checkTaskValid(taskInfo.getTaskId(),
					pParams.nns_videoInfo.videoId)) {
				Logger.i("MplayerVODView",
						"SccmsApiRequestVideoPlayV2TaskListener.onError()"
								+ " invalid task");
				return;
			}

			OnRequestVideoPlayError(error);
		}

		@Override
		public void onSuccess(ServerApiTaskInfo taskInfo,
				PlayInfoV2 tempResult) {
			Logger.i("MplayerVODView", "SccmsApiRequestVideoPlayV2TaskListener.onSuccess() "
					+ "PlayInfo:" + tempResult.toString());

			if (!apiTaskControl.checkTaskValid(taskInfo.getTaskId(),
					pParams.nns_videoInfo.videoId)) {
				Logger.i("MplayerVODView",
						"SccmsApiRequestVideoPlayV2TaskListener.onSuccess()"
								+ " invalid task");
				return;
			}

			// 将V2接口返回的播放信息转换为PlayInfo
			PlayInfo result = new PlayInfo();
			result.fileId = tempResult.fileId;
			result.playUrl = tempResult.playUrl;
			// IsOtherCdn is forced to 0, so videoType 0 always gets the fixed CDN tag during
			// location resolution.
			result.IsOtherCdn = 0;
			result.state = tempResult.state.state;
			result.begin_time = tempResult.begin_time;
			result.fileType = tempResult.fileType;
			result.dimensions = tempResult.dimensions;
			result.mediaTimeNodeList = tempResult.mediaTimeNodeList;
			result.reason = tempResult.state.reason;
			result.time_len = tempResult.time_len;

			// The V2 quality value is stored in the type field.
			result.type = tempResult.quality;

			OnRequestVideoPlaySuccess(result);
		}

	}
}
