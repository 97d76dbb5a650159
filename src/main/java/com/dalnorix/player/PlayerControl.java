/*
 * Runs the on-screen control layer for one video player that the host attaches through
 * setVideoView. A play request goes through addPlayTask, which stops the old session, resets
 * state, clones the request, decides a play mode in initParams, and then either offers to resume
 * or calls playTask. playTask asks GlobalApiTask for an address, and the reply comes back to
 * mHandler as message 3. playTaskDoReturn resolves that address and sets it on the player, whose
 * prepared, info, error, completion and seek-complete listeners then start playback, watch
 * buffering and retry. A background thread posts fast and slow timer messages to mHandler, so key
 * seeking, stall detection, progress display, auto-hide and idle checks all run on the handler's
 * thread and share the fields below. Reporting hooks (onEvent*) fill a VideoReportHandle and save
 * play records when a session stops.
 */
package com.dalnorix.player;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.dalnorix.GetStreamInfoResult;
import com.dalnorix.OTTTV;
import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.define.MediaDefine;
import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.domain.KeyForMultValue;
import com.dalnorix.core.domain.MediaInfo;
import com.dalnorix.core.domain.PlayInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.UserAuth;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.AddCollectParams;
import com.dalnorix.core.epgapi.params.GetPlayInfoParams;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.report.controller.handle.VideoReportHandle;
import com.dalnorix.core.report.enums.BufferEnum;
import com.dalnorix.core.report.enums.ReportEnum;
import com.dalnorix.core.service.BitmapService;
import com.dalnorix.core.utils.AppKiller;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.core.utils.PinYinUtil;
import com.dalnorix.core.utils.TCLUtils;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.Mplayer;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.aoshi.AoShiKeyCode;
import com.dalnorix.hunan.ch.CHTools;
import com.dalnorix.hunan.service.SystemTimeManager;
import com.dalnorix.hunan.tcl.TCLSender;
import com.dalnorix.hunan.uilogic.CommonSender;
import com.dalnorix.hunan.widget.BuyVipDialog;
import com.dalnorix.hunan.widget.CommDialog;
import com.dalnorix.hunan.widget.InstantTextTip;
import com.dalnorix.hunan.widget.LoadingTip;
import com.dalnorix.hunan.widget.MediaDetailedView;
import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.system.provider.FJYDTokenErrorBroadcastTools;
import com.dalnorix.ui.UITools;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * A View subclass, so its fields and child widgets must be touched only on the UI thread, like any
 * Android view.
 *
 * 播放器的各类事件回调，进度条显示消失处理，各种播放模式逻辑处理
 *
 * Player control view. Holds the playback state and the listeners for keys,
 * clicks, the seek bar and the media player events (prepared, info, error,
 * completion and seek completion).
 *
 * An overlay over the video that hosts one control widget at a time. Widgets are chosen by
 * videoType and targetMode, and mShowingPlayerWidget tracks the active one.
 *
 * 播放过程用户交互层
 *
 * BasePlayer自定义控制UI
 */
public class PlayerControl extends RelativeLayout {

	/**
	 * Index of the stream returned in msg.arg1 by GeneralUtils.getLocationUrl. A value above 0
	 * means a stream is open, so checkDoStopPlayer, playTask and unInit release it through
	 * GeneralUtils.stopStream and set it back to 0. processGetStreamInfo uses it to drop speed
	 * replies that belong to any other stream.
	 */
	private int ottStreamIndex;
    /**
     * Set true by processGetStreamInfo once flow_r_kbps is above 0. It is cleared when a new
     * address arrives, when playTask releases the stream, and when doLeaveRewOrFfwd commits a key
     * seek in modes 2 and 3.
     */
    private boolean ottStreamHasSpeed = false;//播放ott流时，是否有了网速，有了网速是第一次启动播放，现在认为是iptv流了，可以弹出超时对话框了
	private static final String TAG = "SPlayer.Control";

	/**
	 * These match the three bufferMode states: 0 stopped, 1 watching the position, 2 buffering.
	 * bufferMode itself is compared against the literal numbers.
	 */
	private static final int BM_NULL = 0;
	private static final int BM_CHECK = 1;
	private static final int BM_BUFFERING = 2;

	/**
	 * mHandler's case for what 6 treats obj as a PlayerIntentParams and passes it to addPlayTask
	 * on the handler's thread. SHOW_EPG_CONTENT_ERROR_MESSAGE has the same value, so a message
	 * sent with it lands in that same case.
	 */
	public static final int MSG_ADD_PLAY_TASK = 6;
	/**
	 * 2 and 3 are the values that showInfoDialog stores in currentBuyVipState. With 2 the VIP tip
	 * is added to the title and OK runs the stored runnable; with 3 the tip is removed and the
	 * runnable is dropped.
	 */
	public static final int SHOW_BUY_VIP_TIP = 2;
	public static final int HIDE_BUY_VIP_TIP = 3;
	/**
	 * 4 and 5 match the showInfoDialog modes that start and stop the loading spinner.
	 */
	public static final int SHOW_LOADING_PROGRESS = 4;
	public static final int HIDE_LOADING_PROGRESS = 5;
	public static final int SHOW_EPG_CONTENT_ERROR_MESSAGE = 6;

    /**
     * Public, static and not final, so any code can reassign it, and the new text applies to every
     * instance at once.
     *
     * This text is appended to the title as the VIP tip and later located with indexOf to strip it
     * again, so the same string must be in place for both steps.
     *
     * Appended to the title and found again by indexOf. Changing this value while a tip is showing
     * leaves the old text in the title for good.
     *
     * Marker suffix appended to the title for the VIP state (type 2) and searched for to remove it
     * (type 3). Keep the same text in both places, or the suffix is appended twice or never
     * stripped.
     */
    public static String vipTipExtText = " VIP频道，如需观看请按\"OK\"键购买。";

	// 最后记录的播放进度变更时间
	private long lastPlayerPosChangeTime;

	// 缓冲开始时的播放位置
	private int lastBufferPlayerPos;

    // 当前播放的视频地址
    private String playUrl;//当前播放地址
	/**
	 * Episode-list widget. initDetailedView creates it once and refreshes it with new params on
	 * each later call. processKeyDownUp also refreshes it with the current nns_index before
	 * opening it.
	 */
	private BasePlayerWidget playerDetailedView;
	/**
	 * Report handle for one session. onEventInitPlayer creates it and the onEvent* hooks write
	 * start, pause, buffer and range points into it. onEventStopPlayer queues it on
	 * App.getReportTask() and sets this field to null, so hooks that fire between sessions skip
	 * reporting.
	 */
	private VideoReportHandle videoReport;
	/**
	 * Same value as the showInfoDialog mode that opens the buy-VIP dialog.
	 */
	public static final int INFO_DIALOG_BUY_VIP = 1;

    // playBill 节目群
    // 当前显示的播放相关的widget
    private BasePlayerWidget mShowingPlayerWidget = null;// 正在播放的控制UI框

    /**
     * Looked up lazily by getLoadingTip from R.id.loading_tip in the host. mContext is cast to
     * Activity for that lookup, so this view must live in an Activity whose layout has that id.
     */
    private LoadingTip loadingTip = null;// 加载UI反馈的自定义视图

    /**
     * Last videoId announced through TCLSender.sendVideoPlayInitBroadcast. addPlayTask compares it
     * case-insensitively, so the init broadcast goes out once per new video rather than once per
     * episode or retry.
     */
    private String videoId = "";//当前影片的编号

	// 是否从首页海报进入
	private boolean isFromMainPoster;
	/**
	 * Set through setExitApp. When true, finishPlayerAndQuit kills the whole app through AppKiller
	 * after a 1 s delay instead of finishing the Activity.
	 */
	private boolean isExitApp;

    /**
     * 提示用户信息
     */
    private InstantTextTip instantTip = null;// 快退快进跳秒反馈的自定义视图
	/**
	 * Latest PlayInfo from playTaskDoReturn. checkStart3DMode reads its dimensions to decide
	 * whether to switch 3D on.
	 */
	private PlayInfo filePlayInfo;

    // ===== 播放器数据-播放器
    // 播放完毕
    private boolean isPlayerComplete = false;// 视频是否已经播放完成

    //播放超时
    // 是否已经抛出错误显示指示
    boolean hasTimeOutDialog = false;// 是否已经有弹出过超时自定义对话框,弹出后不能再弹 TODO:是否应该在错误重播成功后取消置位

	/**
	 * what codes posted by the startPlayerTimer thread. The fast code drives one key-seek step per
	 * tick; the slow code, sent every fifth tick, runs playerTimerSlowTask.
	 */
	private static final int PLAYER_FAST_TIMER = 1280;
	private static final int PLAYER_SLOW_TIMER = 1281;
	/**
	 * Reply code for OTTTV.getStreamInfo, which PlayerTimerBuffer requests while a stall lasts.
	 * The 200 code carries the authorization reply that doBuyVip requests; mHandler matches it as
	 * the literal 200.
	 */
	private static final int MSG_OTTTV_GET_STREAM_INFO = 100;
	private static final int MSG_OTTTV_CHECK_AUTH_INFO = 200;
	/**
	 * When set, finishPlayerAndQuit skips the return to the timeshift preview and really stops and
	 * leaves.
	 */
	private boolean isExitTclApp;

	/**
	 * Time-shift values are in milliseconds and are filled while the mode is guessed.
	 */
	// 回看内容的起始时间，以及回看内容的时长
	private long tstvBeginTime;
	/**
	 * Programme length in ms, from nns_timeLen seconds × 1000. In mode 4 the seek bar spans 0 to
	 * this length, and a seek is held at least 30 s behind server time.
	 */
	private long tstvTimeLen;
    /**
     * Equals (real_max_back_time_len − real_min_back_time_len) × 1000. In modes 5 and 6,
     * tstvChangeTime runs from 0 to this value, and the content being played is at wall time
     * tstvBeginTime − tstvRealMaxOffset + tstvChangeTime, plus the player position. Example: max
     * 7200 s and min 60 s give 7 140 000 ms.
     */
    private long tstvRealMaxOffset;// 进度条最大

    // 记录切换的位置
    // 从起始点到实际的播放位置之间的时间
    private long tstvChangeTime = 0;// 频道切换速度缓存

    // 播放器拖动缓冲加载标记 (主动传入值)
    // 是否正在拖动seekbar状态
    // 是否正在手指拖拽
    // 拖动状态，为了配合SeekStepTime变量
    private boolean isInDragging = false; // 进度条拖动中

    /**
     * 标记控制区域的显示状态
     */
    // 控制条是否显示
    private boolean isControlUIVisable = true;// 播放UI框是否可见

    /**
     * 播放模式，6 为时移
     */
    // 播放模式的定义与区分
    // 记录当前的播放模式 (为减少动画等相关操作)
    // mode -> PlayerIntentParams.MODE_XXX
    private int currentMode = 2;// 当前模式

    // 目标播放模式
    private int targetMode = currentMode;// 目标模式

    // 记录播放时间 (seek 用)
    // 当前播放位置
    private long playerLastPlayPos = 0;// 上次播放的进度

    // 当前影片的总长度
    // 内容的全部时间
    private long playerDuration = 0;// 视频时长

    /**
     * Per-instance finals, not static constants. Each takes its value from its initializer.
     */
    // 定义Seek的行为
    // 无行为
    private final int SEEK_MODE_NULL = 0;// 时移播放位置操作模式：无从调整

    // 向前seek 优化行为
    private final int SEEK_MODE_FARWORD = 1;// 时移播放位置操作模式：时间往前跳

    // 向后seek 优化行为
    private final int SEEK_MODE_REWIND = 2;// 时移播放位置操作模式：时间往回跳

    // UI拖虫(拖动seekbar) seek 优化行为
    private final int SEEK_MODE_UI_SEEK = 3;// 时移播放位置操作模式：主动拖动

    // 记录当前的seek行为
    int seekMode = SEEK_MODE_NULL;// 时移播放位置操作模式缓存变量
	/**
	 * Target in ms for modes 2 and 3, held in an int. A value at or below 0 becomes 900.
	 * doLeaveRewOrFfwd caps it 10 s before the end when the video is longer than 10 s.
	 */
	int seekTargetTime; // 拖动的目标位置

    // seek操作的起止时间
    private long seekOpBeginTime = 0;// 时移拖动的位置
    /**
     * Used only in log lines, together with seekOpBeginTime, to report how long a seek gesture
     * lasted. seekOpBeginTime also sets the press length in guessSeekStepTime.
     */
    private long seekOpEndTime = 0;// 时移拖动的结束园丁
    private long lastSeekTaskOpTime = 0;// 上次时移播放位置操作的时间

    // seek完成后是否需要调用start
    // 确认拖到指定位置返回后播放。
    private boolean callStartAfterSeekComplete = false;// seek到指定位置后是否继续播放

    /**
     * Wall-clock start of a pause in modes 5 and 6, set by doPauseVideo. doStartVideo takes the
     * pause length, moves tstvBeginTime forward by it and tstvChangeTime back by it, so playback
     * resumes at the content point where it paused.
     */
    private long pauseOpBeginTime = 0;// 针对PAUSE的BUFFER
    /**
     * Filled by doStartVideo when it is still 0 at resume. When both pause stamps are 0, no pause
     * is counted.
     */
    private long pauseOpEndTime = 0;

	/**
	 * Recomputed on each slow tick as (playerDuration − playerLastPlayPos) / 1000 <= 10. Hiding
	 * the controls with BACK inside that window sets userDissmissUIControlAtLast10Sec, which keeps
	 * the next-episode tip from coming back until the window is left.
	 */
	private boolean atLast10Sec;
	private boolean userDissmissUIControlAtLast10Sec;
	/**
	 * Set only by unInit. The timer thread tests it before each tick and keeps posting until then.
	 */
	private boolean threadExitFlag = false;
	/**
	 * 10 s head and tail margins. The prepared listener and addPlayTask test against the literal
	 * 10 for the same limits.
	 */
	private final static int CONTINUE_PLAY_LIMIT_HEAD = 10;
	private final static int CONTINUE_PLAY_LIMIT_TAIL = 10;
	/**
	 * playTask passes the literal 3 as the reply code, and mHandler's case 3 matches it.
	 */
	private final static int MSG_APPLY_PLAY_VIDEO_OK = 3;

	/**
	 * 85 is the platform value of KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, which processHuaWeiKeyEvent
	 * tests by its name.
	 */
	private static final int HUAWEI_PLAY_PAUSE = 85;//暂停键

	/**
	 * Reply code that onEventStopPlayer gives to N3AA5_AddPlayList. mHandler has no case for 9, so
	 * the reply goes to default and is ignored.
	 */
	protected static final int MSG_ADD_PLAY_RECORD = 9;

    /**
     * The default seek step is 6000 ms. SeekStepTime starts from it.
     *
     * Default seek step is 6000 ms (6 s).
     *
     * Default seek step in milliseconds (6 s per step).
     */
    private final long SEEK_STEP_DEFAULT_TIME = 6000;
    /**
     * guessSeekStepTime overwrites it on every fast-timer step. resetParamsBeforeNewPlay and
     * initParams set it back to 6000.
     */
    private long SeekStepTime = SEEK_STEP_DEFAULT_TIME; // 拖动播放时间 （毫秒为单位）

    /**
     * 播放任务ID，用于丢弃过期的播放任务回调
     */
    int taskId_MSG_APPLY_PLAY_VIDEO_OK = 0; //当前有效的媒资请求任务编号

    /**
     * 30000 ms, i.e. 30 s.
     *
     * 30 000 ms after playback starts on an OTT live stream.
     */
    private final long LIVE_PROTECTED_TIME = 1000 * 30;//启播后OTT直播流的保护时间，防止直播卡死。

    /**
     * Sleep in ms between timer ticks, read again on each loop. On HMD, holding DPAD_LEFT or
     * DPAD_RIGHT lowers it to 15 for finer steps, and the key-up sets it back to 99. At 99 the
     * slow message (every fifth tick) arrives about every half second.
     */
    private int taskInterval = 99;//最小的执行间隔，单位ms

    // ===== 播放器数据-base
    // 无任务
    private final int LOADING_MODE_NULL = 0;// 加载UI模式：正常播放模式

    // Play 导致的加载等待
    private final int LOADING_MODE_PLAY_SATRT = 1;// 加载UI模式：只有第一次刚刚进入视频时的播放加载效果哦

    // 记录当前的加载模式
    private int loadingMode = LOADING_MODE_NULL;// 加载UI模式缓存变量

    /**
     * 控制UI自动隐藏的超时时间
     */
    // 菜单自动消失时间
    private final int CONTROL_UI_AUTO_TIME_OUT = 5000;// 播放UI框自动消失的时间

    /**
     * player error retry counter
     *
     * Counts consecutive playback errors. A non-zero value on prepare triggers a seek back to
     * playerLastPlayPos. onPrepared resets it only outside mode 6; a failed fifth VOD retry also
     * resets it.
     */
    private int autoRetryCounter = 0; // 自动重连计数器

    /**
     * -1 means no purchase flow is running. doBuyVip moves it through 0 (login page open), 1 (buy
     * page open), 2 (checking authorization after login), 3 (checking after buying, or authorized)
     * and 4 (authorization failed after buying). Any value other than -1 also makes a dialogMode 3
     * result with event -1 in onCommDialogEvent quit the player.
     */
    int buyVipStep = -1;
	/**
	 * Info line under the title. setTvInfomationAutoClear stamps tvInfomationShowTime, and the
	 * slow timer clears the text 5 s later while the controls are visible.
	 */
	private TextView tvInfomation;

    // 标记时间轴上的文字是否自动清除
    boolean isTvInfomationShowAutoClear = false;// 电视频道信息自动消失

    // 清除时间轴上文字的时间点
    long tvInfomationShowTime = 0;// 频道信息弹出的时间

	/**
	 * Inflated R.layout.media_control that holds the seek bar, buttons and time labels. It is
	 * shown and hidden together with titleLayout.
	 */
	private View bottomControl;

    /**
     * initCustomizeUI chooses its bitmap for each mode and device through
     * setImgInfomationTipsBitmap.
     */
    private ImageView imgInfomationTips;                        // 全局提示图片
	/**
	 * Forward and rewind buttons start unfocusable and disabled in initViews. mKeyListener is
	 * still attached to them for OK-key seeking.
	 */
	private Button btForward;// 快进
	private Button btRewind;// 快退
	/**
	 * Left label: the current position in modes 2 and 3, or the wall time of the content now
	 * playing in modes 4 to 6. It is blank whenever isProgressSeekable() is false.
	 */
	private TextView tvTimeLeft;
	/**
	 * Right label: the duration in modes 2 and 3, the programme end time in mode 4, or the current
	 * server time in modes 5 and 6.
	 */
	private TextView tvTimeRight;
	private TextView tvSpan;

    /**
     * 视频的标题
     */
    // ===================控制UI区域===================
    private TextView titleTv;//标题

    /**
     * 标题旁的频道附加信息
     */
    private TextView titleTvExtInfo;//标题附加信息（上一/下一频道）
	/**
	 * setProgress, setTstvProgress and setRealProgress write progress in thousandths (0 to 1000),
	 * while the touch code and doLeaveUISeek scale by getMax(). The two scales agree when the
	 * layout sets the maximum to 1000.
	 */
	private SeekBar seekBar;

	/**
	 * 播放按钮
	 */
	//播放按键
	private Button btPlay;// 播放按钮

	/**
	 * Top bar. initViews sizes it to height 110 on HMD and 80 elsewhere. On HMD, addPlayTask sets
	 * it again to 110 in mode 6 and 80 in other modes.
	 */
	private FrameLayout titleLayout;
	/**
	 * Centre spinner added by initViews. startLoading runs rotateAnimation on it and stopLoading
	 * clears and hides it.
	 */
	private ImageView loadingImg;
	private RotateAnimation rotateAnimation;
	/**
	 * Speed text placed BELOW R.id.loading. processGetStreamInfo and setSpeed write it;
	 * startLoading and initUIPlayInfo clear it.
	 */
	private TextView downloadSpeed;

	/**
	 * Shared buffer for timeToHHMMSSShow. Each call empties it with setLength(0) before
	 * formatting, so one buffer is reused rather than grown.
	 */
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;

	/**
	 * Seek-bar marker at the preview limit. showPreviewSign places it by the previewDuration
	 * percentage.
	 */
	private ImageView previewSign;

    /**
     * brief 定制的播放器界面 预留给直播功能使用
     */
    // 时移界面
    private BasePlayerWidget timeshiftView;//时移节目单
	/**
	 * Channel-list widget for videoType 1 in mode 5, created once by initChannelView.
	 */
	private BasePlayerWidget channelView;
	/**
	 * Programme-guide widget for videoType 1 in mode 3, created once by initPlayBillView.
	 */
	private BasePlayerWidget playBillView;
    /**
     * Action stored by showInfoDialog mode 2. dispatchKeyEvent runs it on OK/ENTER while
     * currentBuyVipState is 2.
     */
    private Runnable currentBuyVipRunnable = null;

    private int currentBuyVipState = 0; // 2 显示购买提示, 3 取消购买提示, 0 默认
    /**
     * After setVideoView, IVideoView and controll hold the same SurfaceMediaPlayer: IVideoView is
     * used for layout and the URI, controll for playback calls. Both stay null until setVideoView,
     * and playTask calls controll.stop() without a null check, so the player must be attached
     * before any play request.
     */
    private SurfaceMediaPlayer IVideoView;//视频区域对象
    private SurfaceMediaPlayer controll;//播放器对象

    // ===================基础变量和常量区===================
    private Context mContext;// 上下文引用

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view, so
     * every case below runs on that thread.
     *
     * 客户端响应命令或操作的handler
     *
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs this view. Every case below, including both timers, runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAYER_FAST_TIMER: {
                    playerTimerTask(msg);
                    break;
                }
                case PLAYER_SLOW_TIMER: {
                    playerTimerSlowTask(msg);
                    break;
                }
                // Case 3 is the address reply that playTask requested.
                // taskId_MSG_APPLY_PLAY_VIDEO_OK holds the id of the newest request, and stop() in
                // mPlayTaskListener sets it to 0, so a reply whose arg2 differs, for example one
                // from an older request, is not played.
                case 3: {
                    //做任务ID判定，满足立即做，否则砍掉
                    if (msg.arg2 == taskId_MSG_APPLY_PLAY_VIDEO_OK) {
                        playTaskDoReturn(msg);
                    } else {
                        Logger.e("SPlayer.Control", "drop useless ApplyPlayVideo");
                    }
                    break;
                }
                // Play requests posted from outside reach addPlayTask here on the handler's
                // thread. A null obj is ignored.
                case MSG_ADD_PLAY_TASK: {
                    if (msg.obj != null) {
                        Logger.i("SPlayer.Control", "Hander.MSG_DO_PLAY_TASK start ");
                        PlayerIntentParams pInfo = (PlayerIntentParams) msg.obj;
                        Logger.i("SPlayer.Control", "Hander.MSG_DO_PLAY_TASK start 验证PlayerIntentParams ="+pInfo.toString());
                        addPlayTask(pInfo);
                    }
                    break;
                }
                // Stream-speed reply requested by PlayerTimerBuffer while the player is stalled.
                case MSG_OTTTV_GET_STREAM_INFO: {
                    processGetStreamInfo(msg);
                    break;
                }
                // Authorization reply requested by doBuyVip with the literal code 200.
                case 200: {
                    processByVipCheckAuthInfo(msg);
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * 快退、快进按钮的确定键处理
     *
     * Rewind and forward act on ACTION_DOWN of ENTER or DPAD_CENTER. A held key repeats
     * ACTION_DOWN, so each repeat steps again. Returning false leaves the event unconsumed for the
     * default handling.
     */
    // ==================客户端响应==============
    private View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // The stored down and up times feed checkSeekEnd, which works out from their gap when
            // the key seek is over and commits it.
            switch (v.getId()) {
                case R.id.mc_bt_rew:
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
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
            return false;
        }
    };

	// 快进快退按键按下与弹起的时间点
	long eventKeyDownTime;
	/**
	 * Starts at 0. checkSeekEnd only ends a seek when the last up time is later than the last down
	 * time, that is, after the key has been released.
	 */
	long eventKeyUpTime;
	/**
	 * Code of the last ACTION_DOWN seen by onHandingInputEvent. A BACK key-up quits only when the
	 * matching down was also BACK, so a stray BACK up from an earlier screen does nothing. It is
	 * set to 0 when BACK only closes the menus.
	 */
	private int lastKeyDownCode;

	// 最后一次显示控制区域的时间点
	private long lastShowContrlUITime;

    /**
     * [功能索引][返回][收视单]按钮控件
     *
     * brief 上一集，下一集，选集按钮
     */
    private Button btFuncIndexorPlayBill;//时移节目单转换按键

	/**
	 * 上次用户输入时间
	 */
	// 上次用户操作的时间
	private long lastUserInputTime;
	/**
	 * The title slides 80 scaled units down in 300 ms and back up in 150 ms. The bottom bar slides
	 * 74 units with the same timings.
	 */
	private TranslateAnimation animTitleIn;
	private TranslateAnimation animTitleOut;

    // preview
    private String previewVideoId = ""; // 试看内容的videoId
    /**
     * Episode index of the preview content, recorded by addPreviewPlayTask.
     */
    private int previewVideoIdx = -1;

    // 时移预览 影片时长
    private float previewDuration = 0; // 试看时间（百分比）
    /**
     * URL passed to webUrlBuilder.getBuyUrl. processByVipCheckAuthInfo replaces it with the order
     * URL from a failed authorization reply.
     */
    private String previewTermURL = "";

    // 时移预览播放任务等待执行的标记
    private boolean previewPending = false; // 试看结束后等待处理

    // 时移预览的标记
    // 是否正在试看回看
    private boolean isTimeshiftPreviewing = true;//正在时移预览模式中

    /**
     * Each size change re-centres and rescales the video through updateVideoScaler, when auto size
     * is enabled.
     */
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
            // Cleared first, so the buffer timeout in PlayerTimerBuffer no longer counts this
            // prepare as busy time.
            isInPrepare = false;

            // Without params there is nothing to start or report. A prepare that arrives after
            // checkDoStopPlayer (isEventStopPlayer set) must not start the stopped session.
            if (playerInfo == null || playerInfo.nns_videoInfo == null) {
                Logger.e("SPlayer.Control", "MediaPlayerAdapter.OnPreparedListener playerIntentParams空指针！");
                return;
            }
            if (isEventStopPlayer) {
                Logger.e("SPlayer.Control", "MediaPlayerAdapter.OnPreparedListener 播放器已经停止！");
                return;
            }
            // A negative duration is clamped to 0, so the last-10-second and preview checks always
            // work on a non-negative length.
            playerDuration = controll.getDuration();
            if (playerDuration < 0) {
                playerDuration = 0;
            }

            // Only targetMode changes here; currentMode keeps the mode from initParams. The two
            // can therefore differ after prepare, for example 3 becomes 4 when the stream reports
            // no duration.
            targetMode = guessPlayerModeAfterPrepared();

            Logger.i("SPlayer.Control", "Prepared 准备完成 ！ targetMode: " + targetMode + "  currentMode:" + currentMode);

            // The empty branch means that on isBDYB the spinner stays until after the
            // start-or-seek decision below, where a second isBDYB check stops it only when no seek
            // is pending.
            if (DeviceInfo.isBDYB()) {

            } else if (bufferMode != 2) {//如果是缓冲状态不隐藏UI
                Logger.i("SPlayer.Control", "重新计算UI bufferMode" + bufferMode);
                stopLoading();
            }
            RefreshUIByPlayMode();
            if (currentMode != 6 && autoRetryCounter != 0) {
                // 出错重试后回到之前的播放位置
                autoRetryCounter = 0;
                controll.seekTo((int) playerLastPlayPos, true);
                callStartAfterSeekComplete = true;
                Logger.i("SPlayer.Control", "AutoRetry Seek pos:" + playerInfo.played_time);
            }

            // Resumes from played_time (in seconds) only when at least 10 s in and more than 10 s
            // before the end. Example: played_time 300 on a 3600 s video seeks to 300000 ms and
            // starts in onSeekComplete. With 3595, 3595 + 10 is not below 3600, so playback starts
            // from the beginning.
            if (playerInfo.played_time >= 10 && (playerInfo.played_time + 10 < controll.getDuration() / 1000)) {
                controll.seekTo(0, false);
                controll.seekTo((int) playerInfo.played_time * 1000, true);
                callStartAfterSeekComplete = true;
                playerLastPlayPos = playerInfo.played_time * 1000L;
                Logger.i("SPlayer.Control", "AutoSeek pos:" + playerInfo.played_time);
            } else {
                // With no resume seek the player starts now and 3D is checked here. With a seek,
                // both happen in mSeekCompleteListener.
                controll.start();
                checkStart3DMode();
            }
            if (DeviceInfo.isBDYB() && !callStartAfterSeekComplete && bufferMode != 2) {//如果是缓冲状态不隐藏UI
                Logger.i("SPlayer.Control", "重新计算UI bufferMode" + bufferMode);
                stopLoading();
            }
            // In mode 6 focus goes to the channel list if it is showing, otherwise to the play
            // button if the controls are up, otherwise it is cleared. During the timeshift preview
            // focus is left with the preview view.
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

            // Mode 6 starts with the controls hidden. Other modes show them, which also restarts
            // the 5 s auto-hide window.
            if (targetMode != 6) {
                showControlUI();
            }
            // Samples the position at once, so reports and retries start from a current
            // playerLastPlayPos.
            playerTimerBaseData();

            Logger.i("SPlayer.Control", "onPrepared playerLastPlayPos:" + playerLastPlayPos);

            // Restarts the watched-time clocks and fills the report for the decided targetMode. It
            // runs on every prepare, retries included.
            onEventFirstStartPlayer();

            // With the mask feature on, checkDoStopPlayer paints the video view black on stop.
            // Here it becomes transparent again, 200 ms later when DeviceInfo.isYSJ().
            if (AppFuncCfg.FUNCTION_OPEN_MEDIA_PLAY_MASK) {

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
                // 701 is treated as buffering start and 702 as buffering end, the same values the
                // platform MediaPlayer uses for those info codes.
                case 701:
                    // 开始缓冲
                    Logger.i("SPlayer.Control", "MediaPlayerAdapter.OnInfoListener 发生一次卡顿");

                    // Only HMD, isFJYD and isJLLT act on these events, and only in modes 4, 5 and
                    // 6; elsewhere PlayerTimerBuffer spots stalls from a position that stops
                    // moving. HMD marks the buffer without a spinner, while isFJYD and isJLLT also
                    // show it.
                    if (DeviceInfo.isHMD()) {
                        if (currentMode == 5 || currentMode == 4 || currentMode == 6) {
                            Logger.i("SPlayer.Control", "PlayerTimerBuffer Buffering...");
                            lastPlayerPosChangeTime = System.currentTimeMillis();
                            lastBufferPlayerPos = getPlayPos();
                            onEventBufferBeginPlayer(lastBufferPlayerPos);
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
                    // The end of a buffer marks the play as started and sets bufferMode back to 1,
                    // so PlayerTimerBuffer keeps watching the position.
                    if (DeviceInfo.isHMD()) {
                        if (currentMode == 5 || currentMode == 4 || currentMode == 6) {
                            isPlayerSuccesd = true;
                            Logger.i("SPlayer.Control", "PlayerTimerBuffer Buffer Done");
                            stopLoading();

                            lastBufferPlayerPos = getPlayPos();
                            onEventBufferEndPlayer();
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

    private MediaPlayerAdapter.OnErrorListener mErrorListener = new MediaPlayerAdapter.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayerAdapter mp, int what, int extra) {
            Logger.i("SPlayer.Control", "MediaPlayerAdapter.OnErrorListener what:" + what + " ,extra:" + extra);

            // Errors that arrive after the session has stopped are swallowed.
            if (isEventStopPlayer) {
                Logger.e("SPlayer.Control", "MediaPlayerAdapter.OnErrorListener 播放器已经停止！");
                return true;
            }

            // The same exception object serves for reporting in every branch below; setShowDialog
            // decides whether the user sees it.
            ApplicationException applicationException = new ApplicationException(mContext, "1003009");

            applicationException.setErrorExMessage("MediaPlayerAdapter.OnErrorListener what:" + what + ",extra:" + extra + ",地址:" + playUrl);
            applicationException.setDialogType(9);

            // Mode 6 never gives up. Each error increases the counter, reports silently and asks
            // for the stream again at the displayed point through doSeekCurrentPosition.
            if (currentMode == 6) {
                if (autoRetryCounter >= -1) {
                }
                autoRetryCounter++;
                Logger.w("SPlayer.Control", "player error(timeshift)!! retrying..." + autoRetryCounter);
                doSeekCurrentPosition();
                applicationException.setShowDialog(false);
                applicationException.start();
            } else {
                // Other modes retry by calling playTask with the same params. The counter only
                // resets on a successful prepare, so five errors in a row give five retries; the
                // sixth resets the counter, stops the player, shows the error dialog, sets
                // hasTimeOutDialog to keep the idle and next-episode checks quiet, and sends a
                // second silent report.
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
            // Mode 6 is not expected to end. An end is reported silently and the stream is
            // requested again at the displayed point.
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
                // Other modes mark the play complete, which makes onEventStopPlayer save a resume
                // point of 0. They then stop and report, and try the next episode or the next item
                // of the special list. If there is none and the context is an Mplayer, the player
                // closes.
                isPlayerComplete = true;
                if (playerInfo == null || playerInfo.nns_videoInfo == null) {
                    if (mContext instanceof Mplayer) {
                        Logger.i("SPlayer.Control", "MediaPlayerAdapter.OnCompletionListener");
                        finishPlayerAndQuit();
                    }

                } else {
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
            // Only seeks that asked for a start (resume, retry or key seek) start playback here.
            // The flag is cleared first so a second completion does not start again, and
            // lastPlayerPosChangeTime is reset so the stall clock counts from now rather than from
            // before the seek.
            if (callStartAfterSeekComplete) {
                Logger.i("SPlayer.Control", "OnSeekCompleteListener call start");
                callStartAfterSeekComplete = false;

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

    /**
     * 决定当前是否开启3D播放功能的标记
     */
    // 3D
    // 3D模式
    private boolean is3DOpen = false; // 是否3D模式

    // 播放数据信息
    private PlayerIntentParams playerInfo;//当前播放参数

	/**
	 * Clone of the first request this view ever received. addPlayTask sets it only while it is
	 * null, and nothing here replaces it.
	 */
	private PlayerIntentParams orgPlayerInfo;

	// 时移浮层标题
	private String titleNameCn;
	/**
	 * Names passed to MediaTimeshiftView.setTitleName when it is created, or at once if it already
	 * exists. setTimeShiftViewTitleName ignores empty names, so an earlier name stays.
	 */
	private String titleNameEn;// 英文版片名
	private TranslateAnimation animBottomIn;
	private TranslateAnimation animBottomOut;
    /**
     * Set by hideControlUIAuto when less than 10 s remain. In modes 2 and 3 that blocks auto-hide,
     * so the next-episode tip stays on screen.
     */
    private boolean atFilmLast = false;
    /**
     * Last hover point. onHoverEvent swallows moves shorter than 4 pixels from it.
     */
    float lastX = 0, lastY = 0;
    /**
     * Last matched check point, in seconds. It keeps playerTimerCheckPlayPoint from broadcasting
     * the same point twice during its 2 s match window; -1 means no point has matched yet.
     */
    int lastPlayPointCheckPoint = -1;
    /**
     * Monotonic ms from timestamp(). Check-point matching runs at most once every 1.5 s.
     */
    long lastPlayPointCheckTime = 0;
    /**
     * 0 is full screen (1280×720 design units) and 1 is a centred 960×720 window. The MENU
     * handlers switch between them with modulo 2.
     */
    int screenMode = 0;

    //缓冲检测状态
    //0 停止检测
    //1 检测中
    //2 缓冲中
    int bufferMode = 0;

    // 最近一次Buffer的类型
    BufferEnum bufferType = BufferEnum.BUFFER_COMMON;

    /**
     * All these times start at 0 until assigned, so a difference taken before the first assignment
     * measures from 0.
     */
    //开始播放时间
    private long playTime = 0;//可播放状态有效时间
    //累计暂停时间
    private long pauseTime = 0;//暂停有效时间
    //累计缓冲时间
    private long bufferTime = 0;//缓冲钟有效时间
    //上次暂停时间
    private long lastPauseTime = 0;//最后一次暂停时间
    //上次缓冲时间
    private long lastBufferTime = 0;//最后一次有效的bufer时间

    // 是否已经成功启动了播放器
    // 本次播放是否已成功开始，每次播放前复位为false
    private boolean isPlayerSuccesd = false;// 视频是否已经进入正常播放阶段（非空闲阶段）

    /**
     * 标记是否可以进行任何的事件处理
     */
    boolean canHandleEvent = true;// 能够处理用户操作的事件

    /**
     * isInDragging pauses the progress writers and auto-hide while the thumb is held. The end of a
     * drag counts as user input and shows the controls.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        int seekProgress = 0;

        public void onStopTrackingTouch(SeekBar bar) {
            isInDragging = false;
            lastUserInputTime = System.currentTimeMillis();
            showControlUI();
        }

        public void onStartTrackingTouch(SeekBar bar) {
            isInDragging = true;
        }

        public void onProgressChanged(SeekBar bar, int progress,
                                      boolean fromuser) {
            if (fromuser) {
                seekProgress = progress;
            }
        }
    };

    /**
     * Swaps the index/playbill button background between the selected and normal images as focus
     * moves.
     */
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
            // Any click counts as user input for the auto-hide and idle checks.
            lastUserInputTime = System.currentTimeMillis();
            switch (v.getId()) {
                case R.id.mc_bt_play:
                    // canHandleEvent turns false when the hide animation ends and true when the
                    // show animation ends, so a click on the hidden bar does not toggle play.
                    if (canHandleEvent) {
                        togglePlayPause();
                    }
                    break;
                // Toggles the widget chosen by the last init*View call. While it is open the
                // button shows its clicked background.
                case R.id.mc_index_bt:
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

    private BasePlayerWidget.PlayTaskListener mPlayTaskListener = new BasePlayerWidget.PlayTaskListener() {
        // Mode values: 6 shows a timeout-type error and blocks further dialogs; 1 opens the buy
        // dialog with the given action; 4 and 5 start and stop the spinner; 2 and 3 add and remove
        // vipTipExtText on the title.
        @Override
        public void showInfoDialog(int mode, Runnable playNextRunnable) {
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
                // indexOf prevents a second copy of the tip on repeated mode-2 calls.
                if (curTitle.indexOf(vipTipExtText) < 0) {
                    titleTv.setText(curTitle + vipTipExtText);
                    showControlUI();
                }
                currentBuyVipRunnable = playNextRunnable;
            } else if (3 == mode) {
                currentBuyVipState = mode;

                String curTitle = (String) titleTv.getText();
                int pos = curTitle.indexOf(vipTipExtText);
                // pos > 0 removes the tip only when some title text comes before it; a title that
                // consists of the tip alone is kept.
                if (pos > 0) {
                    curTitle = curTitle.substring(0, pos);
                    titleTv.setText(curTitle);
                }
                currentBuyVipRunnable = null;
            }
        }

        @Override
        public void stop() {
            // Any widget action counts as user input, so the controls do not hide in the middle of
            // it.
            lastShowContrlUITime = lastUserInputTime = System.currentTimeMillis();
            // 停止播放最大申请ID只能归零
            taskId_MSG_APPLY_PLAY_VIDEO_OK = 0;
            // Only mode 6 really stops the player here. Other modes just invalidate the pending
            // address reply.
            if (currentMode == 6) {
                checkDoStopPlayer();
                stopLoading();

            }
        }

        @Override
        public void playFullscreen() {
            lastShowContrlUITime = lastUserInputTime = System.currentTimeMillis();


            // Leaving the timeshift preview for full screen: the channel number is flashed if
            // enabled, the list is rebuilt in list-only form, and both the controls and the list
            // are hidden.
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

        // Pads to three digits: 5 becomes "005", 42 becomes "042", and 123 stays as it is. Numbers
        // of 1000 and above show unchanged, and numbers at or below 0 show nothing.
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
            // A pick from a widget is a manual choice, so the auto-continue flag is cleared and
            // the resume dialog can appear again.
            isAutoContiunePlay = false;

            // Outside mode 6 the picking widget closes. In mode 6 the timeshift view stays, src is
            // read as a MediaTimeshiftView, and the new channel number is flashed.
            if (currentMode != 6) {
                src.setVisibility(View.GONE);
            }

            if (currentMode == 6) {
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
                // Shown only outside the timeshift preview and only when no picker widget is open.
                if ((currentMode != 6 || !isTimeshiftPreviewing) && (mShowingPlayerWidget ==null || mShowingPlayerWidget.getVisibility() != View.VISIBLE)) {
                    showControlUI();
                    btPlay.requestFocus();
                }
            }

        }

        // In mode 6 the title becomes the current channel name and its number is flashed. On HMD
        // the second title line names the previous and next channels, and is blank when neither is
        // given.
        @Override
        public void setChannelInfo(String currentChannel, String firstChannel, String lastChannel) {
            if (currentMode == 6) {
                MediaTimeshiftView timeView = (MediaTimeshiftView) timeshiftView;
                final int channelNO = timeView.getCurrentChannelNo();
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
                if (!TextUtils.isEmpty(currentChannel)) {
                    titleTv.setText("正在播放：" + currentChannel + "  ");
                }

            }

            if (DeviceInfo.isHMD()) {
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

        // A manual channel switch in full-screen timeshift closes the channel list.
        @Override
        public void notifyManualSwitchChannel() {
            if (currentMode == 6 && !isTimeshiftPreviewing) {
                timeshiftView.setVisibility(View.GONE);
                timeshiftView.clearFocus();
            }
        }
    };

    /**
     * addPlayTask sets isEventInitPlayer for each new session; checkDoStopPlayer sets
     * isEventStopPlayer. Together they make the stop report and player stop happen once per
     * session, and isEventStopPlayer also makes late prepare and error callbacks return early.
     */
    private boolean isEventInitPlayer = false; //上报用的
    private boolean isEventStopPlayer = false;
    private boolean isEventOnlyFirstCreatePlayer = false; // 是否已触发首次创建播放器事件
	/**
	 * When true, addPlayTask skips the continue-play dialog and resumes at once. playTask and
	 * widget picks clear it.
	 */
	private boolean isAutoContiunePlay;

	private MediaDetailedView.OnPayListener mBossListener;
    private boolean isNotifyedAutoNext = false; // 是否已通知自动下一集，播出时会先复位

    /**
     * 播放器正在准备 停止标记
     */
    // mediaplayer正在装载内容时候为true，装载完成后，就为false
    private boolean isInPrepare = false;//正在准备阶段 用来防止播放器prepare超时，而被判断为启播异常，而准备地址。

	private SpecialContinuousPlayingLogic specialLogic; // 专门处理连续点播

    /**
     * Set just before finishPlayerAndQuit finishes the Activity; the kill-app path leaves it
     * false. Read through isNormalFinish.
     */
    private boolean normalFinish = false;


    /**
     * Every constructor builds the child views, starts the idle clock and starts the timer thread.
     * The player itself arrives later through setVideoView.
     */
    public PlayerControl(Context context) {
        super(context);
        mContext = context;
        initViews();

        lastUserInputTime = System.currentTimeMillis();
        startPlayerTimer();
        Logger.i("SPlayer.Control", "MplayerControl Timer启动ok");
    }


    public PlayerControl(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 保存Mplayer对象
        mContext =  context;
        initViews();

        lastUserInputTime = System.currentTimeMillis();

        // 启动timer
        startPlayerTimer();
        Logger.i("SPlayer.Control", "MplayerControl Timer启动ok");
    }



    public PlayerControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
        lastUserInputTime = System.currentTimeMillis();
        startPlayerTimer();
        Logger.i("SPlayer.Control", "MplayerControl Timer启动ok");
    }

    /**
     * mContext must be an Activity. The view is looked up once and then kept.
     */
    private LoadingTip getLoadingTip() {
        if (loadingTip == null) {
            loadingTip = (LoadingTip) ((Activity)mContext).findViewById(R.id.loading_tip);
        }
        return loadingTip;
    }

    /**
     * Same lazy lookup for R.id.instant_tip; the tip is used for channel numbers and digit input
     * in mode 6.
     */
    private InstantTextTip getInstantTip() {
        if (instantTip == null) {
            instantTip = (InstantTextTip) ((Activity)mContext).findViewById(R.id.instant_tip);
        }
        return instantTip;
    }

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
     * Estimates watched time from monotonic clocks rather than from the player: time since
     * playTime, minus accumulated pause and buffer time, minus any pause or buffer still running.
     * Example: started 100 s ago with 10 s paused and a 5 s buffer running gives 85000 ms. Returns
     * 0 when not started, not playing, or when pauses and buffers add up to the elapsed time or
     * more.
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
            if (lastPauseTime != 0)
            {
                nTimeCount += (curTime - lastPauseTime);
            }
            if (lastBufferTime != 0)
            {
                nTimeCount += (curTime - lastBufferTime);
            }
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
     * True in modes 6 and 3 when the timeshift M3U8 switch is on, and in mode 2 when the VOD
     * switch is on. changeUrlOfTStoM3U8 also requires currentMode != 2.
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



    /**
     * Raw player position in ms. In modes 5 and 6 it counts from the start of the requested
     * stream, so callers add tstvBeginTime − tstvRealMaxOffset + tstvChangeTime to get a wall
     * time.
     */
    private int getPlayPos()
    {
        return controll.getCurrentPosition();
    }


    /**
     * Accepts only an HTTP 200 reply with ret 0, for the stream currently open, and not a proxy
     * tunnel. flow_r_kbps is divided by 8 to show KB/S; for example 4000 shows "500KB/S". On
     * isFactoryCH, once speed has been seen, a rate of 8 or less is raised to 8, so the label
     * shows at least 1KB/S.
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
                    if (DeviceInfo.isFactoryCH()) {
                        if (ottStreamHasSpeed && getStreamInfoResult.stream.flow_r_kbps <= 8) {
                            getStreamInfoResult.stream.flow_r_kbps = 8;
                        }
                    }
                    Logger.i("SPlayer.Control", "processGetStreamInfo speed:" + getStreamInfoResult.stream.flow_r_kbps / 8 + "KB/S");
                    String speed = getStreamInfoResult.stream.flow_r_kbps / 8 + "KB/S";
                    downloadSpeed.setText(speed);
                    getLoadingTip().setTipText(speed);
                }
            }
        }
    }


    /**
     * Enters state 1 (watching) from the current position and time, so the first stall is timed
     * from now rather than from an older position.
     */
    private void startBufferCheck(BufferEnum bufferType) {
        Logger.i("SPlayer.Control", "startBufferCheck:" + bufferType);
        lastBufferPlayerPos = getPlayPos();
        lastPlayerPosChangeTime = System.currentTimeMillis();
        this.bufferType = bufferType;
        bufferMode = 1;
    }


    /**
     * State 0 makes PlayerTimerBuffer return at once. doPauseVideo uses it so a paused position is
     * not taken for a stall.
     */
    private void stopBufferCheck() {
        Logger.i("SPlayer.Control", "stopBufferCheck");
        bufferMode = 0;
        stopLoading();
    }


	/**
	 * Maps the mode to the reported play state: 2 → 1, 3 or 4 → 2, 5 or 6 → 3, 1 → 4; any other
	 * mode leaves the previous value. onEventStopPlayer sets it to 0 when the session ends.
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
     * Runs on every slow tick and compares the player position with the last one seen. Movement
     * restarts the stall clock and ends a running buffer. No movement for more than 1.5 s while
     * playing enters buffering (state 2). A buffer still unresolved after 60 s stops the player
     * and shows a timeout error.
     */
    private void PlayerTimerBuffer()
    {
        if (bufferMode == 0)
        {
            return;
        }
        int pos = getPlayPos();
        long curTime = System.currentTimeMillis();
        // During a key or touch seek the position moves on purpose, so only the reference point is
        // updated and the buffer state is left alone.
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
                // The first movement seen proves that playback has started.
                isPlayerSuccesd = true;
                if (bufferMode == 2)//处于缓冲状态
                {
                    long bufLen = curTime - lastPlayerPosChangeTime;
                    Logger.i("SPlayer.Control", "PlayerTimerBuffer OutBuffer, cacheLen:" + bufLen);
                    stopLoading();
                    onEventBufferEndPlayer();
                    bufferMode = 1;
                    bufferType = BufferEnum.BUFFER_COMMON;
                }
                lastPlayerPosChangeTime = curTime;
                lastBufferPlayerPos = pos;
            }
            else	//位置不变
            {
                // Covers a wall clock moving backward, which would otherwise give a negative stall
                // length.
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
                    // While stalled, ask for the stream speed so the spinner can show it.
                    if (ottStreamIndex > 0) {
                        OTTTV.getStreamInfo(mHandler, MSG_OTTTV_GET_STREAM_INFO, ottStreamIndex);
                    }
                    // On HMD a running buffer is never timed out here; its end comes from the 702
                    // event or from the position moving again.
                    if (DeviceInfo.isHMD()) {
                        return;
                    }
                    // Keeps the controls from auto-hiding while playback is stalled.
                    keepControlUIIfVisable();
                    long maxAllowBufferTimeOut = 60000;
                    if (DeviceInfo.isFactoryCH()) {
                        maxAllowBufferTimeOut = 60000;
                    }
                    // Fires only on a tick within 60 to 62 s after the last movement, and only if
                    // the player still reports playing or preparing. A tick that comes later than
                    // that, for example after the app was in the background, does not fire.
                    // bufferMode goes to 0 and hasTimeOutDialog is set.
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
                    // Position-based stall detection applies everywhere except on isJLLT and
                    // isFJYD devices in modes 4 to 6, or on the listed factory id; there the
                    // 701/702 events mark buffering instead.
                    Logger.i("SPlayer.Control", "PlayerTimerBuffer InBuffer");
                    onEventBufferBeginPlayer(lastBufferPlayerPos);

                    // HMD marks the buffer without showing a spinner.
                    if (!DeviceInfo.isHMD()) {
                        startLoading();
                    }
                    bufferMode = 2;
                }
            }

        }
    }


    /**
     * Forces the buffering state at once after an action that is known to stall (address fetch,
     * drag) and records the reason for the report. A buffer that is already running is left as it
     * is, with its earlier reason and start time.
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


    /**
     * Builds the children in order: spinner and speed text in the centre, the slide animations,
     * the title bar at the top, then the inflated bottom bar. The speed label uses BELOW
     * R.id.loading, so the spinner's id is set before that rule. Always returns true.
     */
    private boolean initViews() {
        Logger.i("SPlayer.Control", "initViews");

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        //加载缓冲view的初始化
        {
            // One full turn per second, repeated without end while loading.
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
            // getLayoutParams is not null here because addView has just given each view default
            // layout params.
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
        // This listener takes over the seek bar's own touch handling because it always returns
        // true. ACTION_DOWN starts a UI seek, ACTION_MOVE makes the thumb follow the finger, and
        // ACTION_UP commits through doLeaveUISeek. x maps linearly to progress: x 300 on a
        // 600-pixel bar with max 1000 gives 500, clamped to 0 and max.
        seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When seeking is not allowed the events are still consumed, so the bar does not
                // move.
                if (isProgressSeekable()) {
                    //拖动圆点的事件监听
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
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
        // Starts with the pause image; updatePlayButton later sets it from the player's real
        // state.
        btPlay.setBackgroundResource(R.drawable.select_video_bt_pause);
        btPlay.setOnClickListener(mClickListener);

        btForward = (Button) bottomControl.findViewById(R.id.mc_bt_ffwd);
        btForward.getLayoutParams().width = App.OperationHeight(35);
        btForward.getLayoutParams().height = App.OperationHeight(31);
        btForward.setOnKeyListener(mKeyListener);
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
        // currentMode is 2 at construction, so this is true and the left label starts at 00:00:00.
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
        // With isMgVersion2 the button is hidden here, and the init*View methods do not reveal it.
        if (AppFuncCfg.isMgVersion2) {
            btFuncIndexorPlayBill.setVisibility(View.GONE);
        }

        addView(bottomControl, bottomParams);
        Logger.i("SPlayer.Control", "initViews 构建UI完成");
        return true;
    }


    /**
     * Writes the value as given, with a kb/s suffix, to both the spinner label and the loading
     * tip.
     */
    private void setSpeed(int kb) {
        String speed = kb + "kb/s";
        downloadSpeed.setText(speed);
        getLoadingTip().setTipText(speed);
    }


    /**
     * Lets the timer thread end after its current sleep, stops the player and stream, and detaches
     * and destroys the timeshift view. The timer is not restarted afterwards, so the view's
     * periodic checks end here.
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
        if (timeshiftView != null) {
            timeshiftView.setOnPlayTaskListener(null);
            ((MediaTimeshiftView) timeshiftView).destroy();
        }
    }


    /**
     * Stops a session once: the report and player stop run only when a session was started and not
     * yet stopped. Releasing the stream and clearing bufferMode happen on every call. HMD resets
     * the player instead of stopping it.
     */
    private void checkDoStopPlayer() {

        Logger.i("SPlayer.Control", "checkDoStopPlayer");
        stopTCL3DMenu();
        if (isEventInitPlayer && !isEventStopPlayer) {
            isEventStopPlayer = true;
            onEventStopPlayer();

            if (DeviceInfo.isHMD()) {
                controll.reset();
                Logger.i("SPlayer.Control", "checkDoStopPlayer() call surfaceMP.reset()");
            } else {
                controll.stop();
                Logger.i("SPlayer.Control", "checkDoStopPlayer() call surfaceMP.stop()");
            }
            // 播放遮罩开启时将画面置黑
            if (AppFuncCfg.FUNCTION_OPEN_MEDIA_PLAY_MASK) {
                IVideoView.setBackgroundColor(0xff000000);
            }
        }
        if (ottStreamIndex > 0) {
            Logger.i("SPlayer.Control", "Mplayer.onDestroy stopStream index:" + ottStreamIndex);
            GeneralUtils.stopStream(ottStreamIndex);
            ottStreamIndex = 0;
        }
        bufferMode = 0;
    }


    /**
     * addPlayTask calls this after checkDoStopPlayer has queued and cleared the previous handle,
     * so each session gets a fresh report.
     */
    public void onEventInitPlayer() {
        Logger.i("SPlayer.Control", "onEventInitPlayer");
        videoReport = new VideoReportHandle(mContext.getApplicationContext());
        if (videoReport != null) {
            videoReport.setPlayStartTime();
        }
    }


    /**
     * Called from playTaskDoReturn on the first address of a session to stamp the start time again
     * just before the player is fed. Later retries in the same session skip it.
     */
    public void onEventOnlyFirstCreatePlayer() {
        Logger.i("SPlayer.Control", "onEventOnlyFirstCreatePlayer");
        if (videoReport != null) {
            videoReport.setPlayStartTime();
        }
    }


    /**
     * Monotonic ms from System.nanoTime, not affected by wall-clock changes; only differences
     * between two values mean anything.
     */
    private static long timestamp() {
        return System.nanoTime() / 1000000;
    }


    /**
     * Fills the report by mode, restarts the watched-time clocks, and updates the preview marker
     * and device broadcasts. In modes 3 and 4 the report times are in seconds (tstv values /
     * 1000). The channel id is the first letters of film_name from PinYinUtil, or, if that is
     * empty, the URL's last path part before its first dot.
     */
    public void onEventFirstStartPlayer() {
        Logger.i("SPlayer.Control", "onEventFirstStartPlayer");

        if (videoReport != null) {
            videoReport.setPlayUrl(playUrl);

            PlayerTimerReportPlayState();

            if (targetMode == 2) {
                videoReport.setReportEnum(ReportEnum.REPORT_VOD_VIDEO);
                videoReport.setPlayRangeStartPoint(0);
            } else if (targetMode == 3 || targetMode == 4) {
                videoReport.setReportEnum(ReportEnum.REPORT_PLAY_BACK_TV_VIDEO);
                videoReport.setStartTime(tstvBeginTime / 1000);
                videoReport.setOffsetTime(tstvTimeLen / 1000);
                videoReport.setPlayRangeStartPoint(0);
                String channelId = PinYinUtil.getFirstSpell(playerInfo.nns_videoInfo.film_name);
                if (TextUtils.isEmpty(channelId)) {
                    channelId = getChannelIdFromUrl(playUrl);
                }
                videoReport.setChannelId(channelId.toUpperCase());
            } else if (targetMode == 5 || targetMode == 6) {
                videoReport.setReportEnum(ReportEnum.REPORT_TIMESHIFTED);
                // In modes 5 and 6 playerLastPlayPos is a wall time in ms, so dividing by 1000
                // gives epoch seconds.
                videoReport.setStartTime(playerLastPlayPos / 1000);
                videoReport.setOffsetTime(0);
                videoReport.setPlayRangeStartPoint(playerLastPlayPos / 1000);
                String channelId = PinYinUtil.getFirstSpell(playerInfo.nns_videoInfo.film_name);
                if (TextUtils.isEmpty(channelId)) {
                    channelId = getChannelIdFromUrl(playUrl);
                }
                videoReport.setChannelId(channelId.toUpperCase());
                Logger.i("SPlayer.Control", "onEventFirstStartPlayer startTime:" + playerLastPlayPos / 1000);
            } else if (targetMode == 1) {
                videoReport.setReportEnum(ReportEnum.REPORT_TIMESHIFTED);
                videoReport.setStartTime(playerLastPlayPos / 1000);
                videoReport.setOffsetTime(0);
                videoReport.setPlayRangeStartPoint(playerLastPlayPos / 1000);
                Logger.i("SPlayer.Control", "onEventFirstStartPlayer startTime:" + playerLastPlayPos / 1000);
            }
        }
        // Reset on every prepare, so watched time counts only from the latest start.
        playTime = timestamp();
        bufferTime = 0;
        pauseTime = 0;
        lastPauseTime = 0;
        lastBufferTime = 0;

        // A preview shows the marker and arms the info text, so cleanTvInformation writes the
        // preview-length notice at once.
        if (isCurrentPreviewing()) {
            showPreviewSign();
            if (!isTvInfomationShowAutoClear) {
                isTvInfomationShowAutoClear = true;
                cleanTvInformation();
            }
        } else {
            hidePreviewSign();
        }
        // Mode 2 broadcasts the episode index and image; other modes broadcast the channel index,
        // and only when it is present.
        if (DeviceInfo.isTclBox()) {
            Logger.i("SPlayer.Control", "playerInfo=" + playerInfo.toString() + "  " + "playerInfo.nns_videoInfo." + playerInfo);
            if (targetMode == 2) {
                TCLSender.sendPlayVideoReportBroadcast(App.getInstance().getApplicationContext(), playerInfo.nns_videoInfo.name, playerInfo.nns_videoInfo.videoId, "", String.valueOf(playerInfo.nns_index), playerInfo.nns_videoInfo.imgSmallUrl);
            }
            else if (playerInfo.channel_index != null && !TextUtils.isEmpty(playerInfo.channel_index)) {
                TCLSender.sendPlayVideoReportBroadcast(App.getInstance().getApplicationContext(), playerInfo.nns_videoInfo.name, playerInfo.nns_videoInfo.videoId, playerInfo.channel_index, "", "");
            }
        }
        if (DeviceInfo.isTclMango()) {
            if (targetMode == 2) {
                CommonSender.sendPlayVideoReportBroadcast(App.getInstance().getApplicationContext(), playerInfo.nns_videoInfo.name, playerInfo.nns_videoInfo.videoId, "", String.valueOf(playerInfo.nns_index),
                        String.valueOf(playerInfo.nns_videoInfo.videoType));
            }
            else if(targetMode == 3){
                if (playerInfo.channel_index != null && !TextUtils.isEmpty(playerInfo.channel_index)) {
                    CommonSender.sendPlayVideoReportBroadcast(App.getInstance().getApplicationContext(), playerInfo.nns_videoInfo.name, playerInfo.nns_videoInfo.videoId, playerInfo.channel_index, "",
                            "2");
                }
            }
            else{
                if (playerInfo.channel_index != null && !TextUtils.isEmpty(playerInfo.channel_index)) {
                    CommonSender.sendPlayVideoReportBroadcast(App.getInstance().getApplicationContext(), playerInfo.nns_videoInfo.name, playerInfo.nns_videoInfo.videoId, playerInfo.channel_index, "",
                            "1");
                }
            }
        }

    }


    /**
     * Closes the current pause: its length is added to pauseTime, so internalPlayPosition and the
     * stop report leave it out. A start with no recorded pause is only logged.
     */
    public void onEventStartPlayer() {
        Logger.i("SPlayer.Control", "onEventStartPlayer");
        if (videoReport != null) {
            videoReport.setPauseEndTime();
            videoReport.setPlayRangeStartPoint(playerLastPlayPos / 1000);
            Logger.i("SPlayer.Control", "onEventStartPlayer startPoint:" + playerLastPlayPos / 1000);
        }
        if (lastPauseTime != 0) {
            pauseTime += timestamp() - lastPauseTime;
        } else {
            Logger.e("SPlayer.Control", "invalid lastPauseTime!!!!");
        }
        lastPauseTime = 0;
    }


    /**
     * Ends the current play range at the position from before the seek.
     */
    public void onEventSeekBeginPlayer() {
        Logger.i("SPlayer.Control", "onEventSeekBeginPlayer");
        if (videoReport != null) {
            videoReport.setPlayRangeEndPoint(playerLastPlayPos / 1000);
        }
    }


    public void onEventSeekEndPlayer() {
        Logger.i("SPlayer.Control", "onEventSeekEndPlayer");
        lastSeekTaskOpTime = 0;
    }


    /**
     * Ends the play range, opens a buffer entry of bufferType at the last sampled position, and
     * stamps the buffer start on the monotonic clock for bufferTime.
     */
    public void onEventBufferBeginPlayer(int pos) {
        Logger.i("SPlayer.Control", "onEventBufferBeginPlayer");
        //开始缓冲，先记录缓冲开始时间；
        if (videoReport != null) {
            videoReport.setPlayRangeEndPoint(playerLastPlayPos / 1000);
            videoReport.setPlayBufferStartTime(bufferType, playerLastPlayPos / 1000);
        }
        lastBufferTime = timestamp();
    }


    /**
     * Adds the finished buffer's length to bufferTime and opens a new play range. An end with no
     * recorded start is only logged.
     */
    public void onEventBufferEndPlayer() {
        Logger.i("SPlayer.Control", "onEventBufferEndPlayer");
        if (videoReport != null) {
            videoReport.updateCurrentPlayBuffer(bufferType, playerLastPlayPos / 1000);
            videoReport.setPlayBufferEndTime();
            videoReport.setPlayRangeStartPoint(playerLastPlayPos / 1000);
        }
        if (lastBufferTime != 0) {
            bufferTime += timestamp() - lastBufferTime;
        } else {
            Logger.e("SPlayer.Control", "invalid lastBufferTime !!!");
        }

        lastBufferTime = 0;
    }


    /**
     * Stamps the pause start for both the report and the pauseTime total.
     */
    public void onEventPausePlayer() {
        Logger.i("SPlayer.Control", "onEventPausePlayer");
        if (videoReport != null) {
            videoReport.setPauseStartTime(playerLastPlayPos / 1000);
            videoReport.setPlayRangeEndPoint(playerLastPlayPos / 1000);
        }
        lastPauseTime = timestamp();
    }


    /**
     * Switches 3D on at most once per session when the PlayInfo dimensions say 3D. The flag is set
     * on every device except isFJYD and isJLLT, but only isFactoryCH switches the display.
     */
    private void checkStart3DMode() {
        if (!is3DOpen && filePlayInfo != null) {
            if (DeviceInfo.isFJYD() || DeviceInfo.isJLLT()) {
                // 这些设备不开启3D模式
            } else if (MediaDefine.isDemension3D(filePlayInfo.dimensions)) {
                Logger.i("SPlayer.Control", "checkStart3DMode dimensions:" + filePlayInfo.dimensions);
                is3DOpen = true;
                if (DeviceInfo.isFactoryCH()) {
                    CHTools.open3DMode(filePlayInfo.dimensions);
                }
            }
        }
    }


    /**
     * Undoes checkStart3DMode; onEventStopPlayer calls it.
     */
    private void checkStop3DMode() {
        if (is3DOpen) {
            Logger.i("SPlayer.Control", "checkStop3DMode ");
            if (DeviceInfo.isFactoryCH()) {
                CHTools.close3DMode();
            }
            is3DOpen = false;
        }
    }


    /**
     * Closes the session. Watched time is elapsed time minus pauses and buffers; in mode 6 it is
     * added in seconds to the timeshift record. The report is finished and queued. A play record
     * is then saved locally, and sent, for VOD (videoType 0) or mode 3, with the resume point
     * cleared when the play completed or stopped within 10 s of the end.
     */
    public void onEventStopPlayer() {
        Logger.i("SPlayer.Control", "onEventStopPlayer pos:" + playerLastPlayPos / 1000);
        // Example: started 600 s ago with 60 s paused and 20 s buffering gives 600000 − 80000 =
        // 520000 ms watched.
        playTime = timestamp() - playTime;
        Logger.i("SPlayer.Control", "play time Play:" + playTime + " Pause:" + pauseTime + " Buffering:" + bufferTime);

        playTime -= pauseTime + bufferTime;

        // 时移轮播要把时长记录一下
        if (isPlayerSuccesd && currentMode == 6 && timeshiftView != null && timeshiftView instanceof MediaTimeshiftView) {
            String categoryId = ((MediaTimeshiftView) timeshiftView).getCurrentCategoryId();
            if (categoryId != null && playerInfo.nns_videoInfo.videoId != null && playTime > 0) {
                Logger.i("SPlayer.Control", "addTimeshiftPlayRecord categoryId:" + playerInfo.nns_videoInfo.categoryId + ",videoId: " + playerInfo.nns_videoInfo.videoId + " name: " + playerInfo.nns_videoInfo.name);
                UserCPLLogic.getInstance().addTimeshiftPlayRecord(categoryId, playerInfo.nns_videoInfo.videoId, playTime / 1000);
            }
        }

        playTime = 0;
        tvInfomation.setText("");
        checkStop3DMode();

        if (videoReport != null) {
            if (bufferMode == 2) {
                videoReport.setPlayBufferEndTime();
            } else {
                videoReport.setPlayRangeEndPoint(playerLastPlayPos / 1000);
            }
            videoReport.setPlayEndTime();
            App.getReportTask().setReportHandle(videoReport);
            App.getReportTask().startReport();
            videoReport = null;
            //播放关闭
            GlobalEnv.setReportPlayState(0);

        } else {
            Logger.i("SPlayer.Control", "videoReport is null");
        }
        CollectListItem collect = new CollectListItem();
        collect.video_id = playerInfo.nns_videoInfo.videoId;
        collect.video_type = playerInfo.nns_videoInfo.videoType;
        collect.video_name = playerInfo.nns_videoInfo.name;
        collect.video_index = playerInfo.nns_index;
        collect.videoIndexName = playerInfo.subfix_title;

        collect.played_time = (int) (playerLastPlayPos / 1000);
        collect.duration = (int) (playerDuration / 1000);

        // After completion, or within the last 10 s, the record resumes from 0 next time; for
        // example, stopping at 3595 s of 3600 s.
        if (isPlayerComplete || playerLastPlayPos + 10000 > controll.getDuration() && controll.getDuration() > 0) {
            collect.played_time = 0;
        }

        if (isPlayerSuccesd) {
            if (playerInfo.nns_videoInfo.videoType == 0 || targetMode == 3) {
                UserCPLLogic.getInstance().addPlayRecordLocal(collect);
            }
            if (playerInfo.nns_videoInfo.videoType == 0 || targetMode == 3) {
                // isJLLT and isFJYD keep the local record for mode 3 but do not send it.
                if ((DeviceInfo.isJLLT() || DeviceInfo.isFJYD()) && targetMode == 3) {
                    Logger.i("SPlayer.Control", "福建移动不提交回看的播放记录");
                } else {
                    Logger.i("SPlayer.Control", "播放记录name=" + playerInfo.nns_videoInfo.name + playerInfo.toString());
                    UserCPLLogic.getInstance().addPlayRecord(collect, playerInfo.nns_videoInfo, true, playerInfo.mediaQuality);
                    AddCollectParams api = new AddCollectParams(2, playerInfo.nns_videoInfo.videoId, playerInfo.nns_videoInfo.name, playerInfo.nns_videoInfo.videoType, playerInfo.nns_index, 0, playerInfo.nns_day, playerInfo
                            .nns_beginTime, playerInfo.nns_timeLen, null, null);
                    api.getPackage_id().setValue(playerInfo.nns_videoInfo.packageId);
                    api.getCategory_id().setValue(playerInfo.nns_videoInfo.categoryId);
                    api.getVideo_name().setValue(playerInfo.nns_videoInfo.name);
                    api.played_time.setValue(collect.played_time);
                    if (isPlayerComplete) {
                        api.played_time.setValue(0);
                    }
                    UserCPLLogic.getInstance().dirtyPlayRecordList();
                    GlobalApiTask.getInstance().N3AA5_AddPlayList(mHandler, MSG_ADD_PLAY_RECORD, api);
                }
            } else {
                Logger.i("SPlayer.Control", "不是点播或回看不提交播放记录");
            }
        }
    }


    /**
     * Starts a touch seek. seekMode 3 stops the timer from redrawing progress and from judging
     * stalls; onEventSeekBeginPlayer runs once per gesture. In modes 2 and 3 the player is sent to
     * its current position, or to 900 ms when that is 0 or less.
     */
    public void doEnterUISeek() {
        if (isProgressSeekable() && targetMode != 1) {
            if (seekMode != 3) {
                Logger.i("SPlayer.Control", "doEnterSeekDrag");
                seekMode = 3;
                seekOpBeginTime = System.currentTimeMillis();
                onEventSeekBeginPlayer();
            }
            if (targetMode == 2 || targetMode == 3) {
                seekTargetTime = getPlayPos();
                if (seekTargetTime <= 0) {
                    seekTargetTime = 900;
                }
                controll.seekTo(seekTargetTime, false);
            }
        }
    }


    /**
     * Trackball, hover and touch movement all count as user input and bring up the controls and
     * the timeshift list.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        Logger.i("SPlayer.Control", "onTrackballEvent");
        lastUserInputTime = System.currentTimeMillis();
        showControlUI();
        showTimeshiftList();
        return super.onTrackballEvent(event);
    }


    @Override
    @SuppressLint("Override")
    public boolean onHoverEvent(MotionEvent event) {
        boolean ret;
        float currentX = event.getX();
        float currentY = event.getY();
        float distance = (float) Math.sqrt(Math.pow(lastX - currentX, 2) + Math.pow(lastY - currentY, 2));
        Logger.i("SPlayer.Control", "onHoverEvent " + event.getAction() + " distance " + distance);
        lastX = currentX;
        lastY = currentY;

        // Hover jitter under 4 pixels is swallowed, so a pointer that is not moving does not keep
        // the controls up.
        if (distance < 4) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
            lastUserInputTime = System.currentTimeMillis();
            showControlUI();
            showTimeshiftList();
        }
        ret = super.onHoverEvent(event);
        return ret;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret;
        Logger.i("SPlayer.Control", "onTouchEvent " + event.getAction());
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            lastUserInputTime = System.currentTimeMillis();
            showControlUI();
            showTimeshiftList();
        }
        ret = super.onTouchEvent(event);
        return ret;
    }


    /**
     * Starts a key rewind; the fast timer then steps back on each tick until the key-up or
     * checkSeekEnd commits it. It is unavailable in mode 1 and in the timeshift preview. Repeated
     * key-downs keep the first start time, so the step keeps growing.
     */
    public void doEnterRewind() {
        if (isProgressSeekable()
            && targetMode != 1) {
            if (targetMode == 6
                && isTimeshiftPreviewing) {
                return;
            }
            if (seekMode != 2) {
                Logger.i("SPlayer.Control", "doEnterRewind");
                seekMode = 2;
                seekOpBeginTime = System.currentTimeMillis();
                onEventSeekBeginPlayer();
            }
        }
    }


    /**
     * Forward counterpart of doEnterRewind; repeated key-downs do not reset seekOpBeginTime
     * either.
     */
    public void doEnterForward() {
        if (isProgressSeekable()
            && targetMode != 1) {
            if (targetMode == 6
                && isTimeshiftPreviewing) {
                return;
            }

            if (seekMode != 1) {
                Logger.i("SPlayer.Control", "doEnterForward");
                seekMode = 1;
                seekOpBeginTime = System.currentTimeMillis();
                onEventSeekBeginPlayer();
            }
        }
    }


    /**
     * startPlay, pausePlay and resumePlay call the player directly, without the bookkeeping of
     * doStartVideo and doPauseVideo.
     */
    public void startPlay() {
        if (controll != null) {
            controll.start();
        }
    }


    public void pausePlay() {
        if (controll != null) {
            controll.pause();
        }
    }


    public void resumePlay() {
        if (controll != null) {
            controll.resume();
        }
    }


    /**
     * Commits the seek bar's current progress as if a touch seek had ended. The error and
     * completion handlers use it to request the timeshift stream again at the displayed point.
     */
    private void doSeekCurrentPosition() {
        seekMode = 3;
        doLeaveUISeek();
    }


    /**
     * Turns the bar position into a target by mode. Modes 2/3: ms = progress × duration / max.
     * Mode 4: offset = progress × tstvTimeLen / max, held 30 s behind server time, and the stream
     * is requested again. Modes 5/6: offset = progress × tstvRealMaxOffset / max, and the stream
     * is requested from the new point.
     */
    private void doLeaveUISeek() {
        if (3 == seekMode) {
            seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_default));
            seekMode = 0;
            seekOpEndTime = System.currentTimeMillis();
            Logger.i("SPlayer.Control", "doLeaveUISeek seekOpTime:" + (seekOpEndTime - seekOpBeginTime));

            if (targetMode == 2 || targetMode == 3) {
                long duration = controll.getDuration();
                if (0 == duration) {
                    Logger.e("SPlayer.Control", "doLeaveUISeek duration is 0");
                } else {
                    // The product is computed in long before dividing, so long videos do not
                    // overflow. Example: progress 250 of 1000 on 3600000 ms gives 900000.
                    seekTargetTime = (int) (seekBar.getProgress() * duration / seekBar.getMax());
                    playerLastPlayPos = seekTargetTime;
                    controll.seekTo(seekTargetTime, true);
                    Logger.i("SPlayer.Control", "doLeaveUISeek seekTargetTime:" + seekTargetTime);

                    if (!controll.isPlaying()) {
                        doStartVideo();
                    }
                    onEventSeekEndPlayer();
                    doStartBuffer(BufferEnum.BUFFER_DRAG);
                }
            } else if (targetMode == 4) {
                tstvChangeTime = seekBar.getProgress() * tstvTimeLen / seekBar.getMax();
                // A programme that is still running cannot be sought closer than 30 s to now.
                if (tstvBeginTime + tstvChangeTime > getServerTime() - 30000) {
                    tstvChangeTime = getServerTime() - 30000 - tstvBeginTime;
                }
                // A programme that has not started gives a negative offset; it is clamped to 0 and
                // nothing is requested.
                if (tstvChangeTime < 0) {
                    Logger.e("SPlayer.Control", "doLeaveUISeek tstvChangeTime < 0");
                    tstvChangeTime = 0;
                } else {
                    playTask(playerInfo);
                    playerLastPlayPos = tstvBeginTime + tstvChangeTime;
                    if (!controll.isPlaying()) {
                        doStartVideo();
                    }
                    onEventSeekEndPlayer();
                    doStartBuffer(BufferEnum.BUFFER_DRAG);
                }
            } else if (targetMode == 5
                || targetMode == 6) {
                // tstvBeginTime is re-anchored to now, so the window follows real time. Example:
                // min 60 s, max 7200 s, progress 500 of 1000 gives an offset of 3570000 ms, and
                // playback starts 60 + 7140 − 3570 = 3630 s before now.
                tstvBeginTime = getServerTime() - playerInfo.real_min_back_time_len * 1000L;
                tstvChangeTime = seekBar.getProgress() * tstvRealMaxOffset / seekBar.getMax();
                playTask(playerInfo);
                playerLastPlayPos = tstvBeginTime - tstvRealMaxOffset + tstvChangeTime;

                if (!controll.isPlaying()) {
                    doStartVideo();
                }
                onEventSeekEndPlayer();
                doStartBuffer(BufferEnum.BUFFER_DRAG);
            }
        }
    }


  /**
   * Commits a key seek after release. Modes 2/3 seek the player to seekTargetTime, refused when
   * past the preview range; modes 4 to 6 request the stream again at the new offset and redraw
   * progress. Outside seekMode 1 or 2 it returns at once, so a second call after the commit does
   * nothing.
   */
  private void doLeaveRewOrFfwd() {
    if (!(seekMode == 1 || seekMode == 2)) {
      return;
    }
    seekOpEndTime = System.currentTimeMillis();
    Logger.i("SPlayer.Control", "leaveRewOrFfwd seekOpTime:" + (seekOpEndTime - seekOpBeginTime));
    seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_default));
    if (targetMode == 2 || targetMode == 3) {
      // Example: on a 3600000 ms video any target at or past 3590000 becomes 3590000.
      if (seekTargetTime >= controll.getDuration() - 10 * 1000 && controll.getDuration() > 10 * 1000) {
        seekTargetTime = controll.getDuration() - 10 * 1000;
      }
      // checkPreviewStatus(true) also tests seekTargetTime against the preview limit and, when it
      // is past it, pauses and opens the buy prompt.
      if (!checkPreviewStatus(true)) {
        //试看结束了
        seekMode = 0;
        return;
      }

      ottStreamHasSpeed = false;

      controll.seekTo(seekTargetTime, true);
      Logger.i("SPlayer.Control", "leaveRewOrFfwd seekTargetTime:" + seekTargetTime);
      playerLastPlayPos = seekTargetTime;
      seekMode = 0;

      // The start happens in mSeekCompleteListener once the seek is done.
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


  /**
   * Wall time from SystemTimeManager; every timeshift anchor and limit here uses it rather than
   * the device clock.
   */
  private long getServerTime() {
    return SystemTimeManager.getCurrentServerTime();
  }


  /**
   * In mode 2 with at least two episodes, shows the controls once per session when playback is
   * inside the last 10 s and a later episode exists. It does nothing during a seek, while loading,
   * or after a blocking dialog.
   */
  private void playerTimeCheckNotifyNextIndex() {
    if (isNotifyedAutoNext || targetMode != 2 || seekMode != 0 || loadingMode == 1) {
      return;
    }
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
    // Finds the current episode by its index. If it is missing, i ends at the list size and no
    // later episode is assumed.
    int i = 0;
    for (; i < playerInfo.nns_mediaIndexList.size(); i++) {
      if (playerInfo.nns_mediaIndexList.get(i).index == playerInfo.nns_index) {
        break;
      }
    }
    if (i + 1 < playerInfo.nns_mediaIndexList.size()) {
      isNotifyedAutoNext = true;

      Logger.i("SPlayer.Control", "playerTimeCheckNotifyNextIndex show");
      showControlUI();
    }
  }


  /**
   * Copies the position into playerLastPlayPos while playing and not seeking. Modes 1, 5 and 6
   * store a wall time (anchor + offset + player position); other modes store the player position
   * in ms. Reports, play records and preview checks all read this value.
   */
  private void playerTimerBaseData() {
    if (seekMode == 0 && controll != null && controll.isPlaying()) {
      if (targetMode == 5 || targetMode == 1 || targetMode == 6) {
        playerLastPlayPos = tstvBeginTime - tstvRealMaxOffset + getPlayPos() + tstvChangeTime;
      } else {
        playerLastPlayPos = getPlayPos();
      }
    }
  }


  /**
   * At most every 1.5 s, matches the current second against the check points listed in nns_timeMap
   * for this video and episode. A point matches for 2 s after it is passed, and each point sends
   * one broadcast. Example: with points "120" and "300", 121 s matches 120 once.
   */
  private void playerTimerCheckPlayPoint() {
    if (isPlayerSuccesd && (controll == null || controll.isPlaying())) {
      long curTime = timestamp();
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
          int checkPoint = Integer.parseInt(timePoint);
          if (curPlayPos >= checkPoint && (curPlayPos - checkPoint < 2)) {
            if (lastPlayPointCheckPoint == checkPoint) {
              // ignore
            } else {
              lastPlayPointCheckPoint = checkPoint;
              Logger.i("SPlayer.Control", "check point matched! " + timePoint + "/" + curPlayPos);
              if (targetMode == 2) {
                TCLSender.sendIntelligencePlayerBroadcast(App.getInstance().getApplicationContext(), playerInfo.nns_videoInfo.name, timeInt2String(checkPoint), "", "1");
              } else {
                TCLSender.sendIntelligencePlayerBroadcast(App.getInstance().getApplicationContext(), playerInfo.nns_videoInfo.name, timeInt2String(checkPoint), playerInfo.channel_index, "1");
              }
              return;
            }
          }
        }
      }
    }
  }


  /**
   * Seconds to zero-padded HH:MM:SS: 3725 gives "01:02:05". Hours above 99 are printed with more
   * digits.
   */
  public static String timeInt2String(int time) {
    int sec = time % 60;
    int min = time / 60 % 60;
    int hour = time / 60 / 60;
    return createDigitsString(hour, 2) + ":" + createDigitsString(min, 2) + ":" + createDigitsString(sec, 2);
  }


  /**
   * Left-pads with zeros, one per recursion, up to num characters: "7" with 2 gives "07". Longer
   * strings come back unchanged.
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


  /**
   * Each slow tick runs the buffer watch, the next-episode and idle checks, position sampling,
   * check-point broadcasts and the report state. It then redraws progress, unless a seek owns the
   * bar or the controls are hidden.
   */
  private void playerTimerSlowTask(Message msg) {
    // 低速的定时器
    PlayerTimerBuffer();
    playerTimeCheckNotifyNextIndex();
    playerTimeCheckUserNotOpTimeOut(msg);
    playerTimerBaseData();
    playerTimerCheckPlayPoint();
    PlayerTimerReportPlayState();
    if (seekMode == 0 && isControlUIVisable()) {
      setIProgress();
    }
  }


  /**
   * During a key seek each fast tick first checks whether the key was released, which may commit
   * the seek and clear seekMode, and then takes one more step in the current direction.
   */
  private void playerTimerTask(Message msg) {
    if (seekMode == 1 || seekMode == 2) {
      checkSeekEnd();
    }
    if (seekMode == 1) {
      playerTimerDoFarword(msg);
    } else if (seekMode == 2) {
      playerTimerDoRewind(msg);
    }
  }


  /**
   * Decides from the key down/up times whether a key seek is over; every rule needs an up later
   * than the last down. In order: released over 1 s ago; a press under 250 ms released over 300 ms
   * ago; a short press released more than max(2 × press, 250) ms ago; a press over 600 ms released
   * over 100 ms ago; any press released more than max(2 × press, 250) ms ago. Example: a 200 ms
   * tap ends 300 ms after release.
   */
  private void checkSeekEnd() {
    Logger.i("SPlayer.Control", "checkSeekEnd  ");
    // The highlighted thumb shows while a key seek runs; committing sets the default thumb back.
    seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_select));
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


  /**
   * One forward step per fast tick. Modes 2/3 seek the player from its current position, capped at
   * the duration or, in a preview, at previewDuration percent of it (10 on 3600000 ms allows
   * 360000). Mode 4 moves the offset, no closer than 30 s to now. Modes 5/6 move the offset up to
   * tstvRealMaxOffset. In modes 4 to 6 the stream is requested only on commit.
   */
  private void playerTimerDoFarword(Message msg) {
    SeekStepTime = guessSeekStepTime();
    Logger.i("SPlayer.Control", "playerTimerDoFarword SeekStepTime:" + SeekStepTime);
    if (targetMode == 2 || targetMode == 3) {
      seekTargetTime = getPlayPos();
      seekTargetTime += SeekStepTime;
      // 试看时只能前进到试看范围内
      int seekableDuration = controll.getDuration();
      if (isCurrentPreviewing()) {
        seekableDuration = (int) (seekableDuration * previewDuration / 100.0);
      }

      if (seekTargetTime >= seekableDuration) {
        seekTargetTime = seekableDuration;
      }
      controll.seekTo(seekTargetTime, false);
      setIProgress();
    } else if (targetMode == 4) {
      tstvChangeTime += SeekStepTime;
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


  /**
   * Rewind counterpart of the forward step: modes 2/3 seek back but never below 900 ms; modes 4 to
   * 6 lower the offset to no less than 0.
   */
  private void playerTimerDoRewind(Message msg) {
    SeekStepTime = guessSeekStepTime();
    Logger.i("SPlayer.Control", "playerTimerDoRewind SeekStepTime:" + SeekStepTime);
    if (targetMode == 2 || targetMode == 3) {
      seekTargetTime = getPlayPos();
      seekTargetTime -= SeekStepTime;
      if (seekTargetTime <= 0) {
        seekTargetTime = 900;
      }
      controll.seekTo(seekTargetTime, false);
      setIProgress();
    } else if (targetMode == 4) {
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


  /**
   * The step grows the longer the key is held. The base is 1/2000 of the duration (of
   * real_max_back_time_len in modes 5 and 6), at least 500 ms, multiplied by 1, 4, 7, 10, 13, 15,
   * 18, 23 or 28 for each half second held, 34 from 4.5 s to 8 s, and 40 after that. Example: a
   * 7200000 ms video has a base of 3600 ms, so after 1.2 s held each tick moves 25.2 s. Mode 1
   * gives 0; HMD always gets 15 s.
   */
  private long guessSeekStepTime() {
    if (DeviceInfo.isHMD()) {
      return guessSeekStepTimeForHMDWeiXin();
    }

    long oneStepLen;
    if (targetMode == 5 || targetMode == 6) {
      oneStepLen = playerInfo.real_max_back_time_len * 1000L / 2000L;
    } else {
      oneStepLen = controll.getDuration() / 2000;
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
        stepTimeLength = 1 * oneStepLen;
      }
    }
    return stepTimeLength;
  }


  /**
   * Linear variant: the base is 1/3000 of the duration (at least 200 ms), times 2 plus one per 100
   * ms held. Example: 5400000 ms held for 1 s gives 1800 × 12 = 21600 ms.
   */
  private long guessSeekStepTimeForHMD() {
    long oneStepLen;
    if (targetMode == 5 || targetMode == 6) {
      oneStepLen = playerInfo.real_max_back_time_len * 1000L / 3000;
    } else {
      oneStepLen = controll.getDuration() / 3000;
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
      stepTimeLength = oneStepLen * (2 + pressTimeSpan / 100);
    }
    return stepTimeLength;
  }


  /**
   * Fixed 15 s per tick; guessSeekStepTime returns it on every HMD device.
   */
  private long guessSeekStepTimeForHMDWeiXin() {
    return 15000;
  }


  // auto hide ui timeout
  private void playerTimeCheckUserNotOpTimeOut(Message msg) {

    // Whole seconds left, so 10.9 s still counts as 10. Where playerLastPlayPos holds a wall time
    // the result is negative and counts as inside, but only modes 2 and 3 act on it.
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
        // Same lookup as playNextIndex. While a next episode exists and the viewer has not
        // dismissed the controls in this window, the next-episode tip is set and the controls are
        // shown.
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
    // Auto-hide is checked on every slow tick, whether or not the next-episode tip is showing.
    hideControlUIAuto(); // 检查UI自动隐藏

    // The idle check runs only while any preview is inside its range; when it is not,
    // checkPreviewStatus has already paused and prompted.
    if (checkPreviewStatus()) {
      if (currentMode == 6 && isTimeshiftPreviewing) {
        // 时移预览，短时间不处理!
        return;
      }
      // The idle timeout applies except on the listed device types, and on isBDYB, isBSL and isYFK
      // only in mode 6. The limit is 2 h, or 3 h on HMD, on the listed factory id, and on isBDYB,
      // isBSL and isYFK; HMD and that factory skip the check in modes 2 and 3.
      if (!DeviceInfo.isFJYD() && !DeviceInfo.isJLLT() && !DeviceInfo.isSC_C1() && !DeviceInfo.isSC() && (!DeviceInfo.isBDYB() && !DeviceInfo.isBSL() && !DeviceInfo.isYFK() || currentMode == 6)) {
        int notOpTime = 60 * 60 * 2; // 正式时是两小时最长时间无操作时间，超过就给个对话框提示超时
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

        // Info text older than 5 s is cleared while the controls are up.
        if (isTvInfomationShowAutoClear && isControlUIVisable()
            && System.currentTimeMillis() > tvInfomationShowTime + 5 * 1000) {
          cleanTvInformation();
        }
        // Fires only during the 30 s after the limit, so a tick missed for longer skips the
        // prompt. hasTimeOutDialog prevents a repeat. The video is paused before the dialog opens.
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


  /**
   * Sends PLAYER_FAST_TIMER on every tick and PLAYER_SLOW_TIMER on every fifth, so with
   * taskInterval 200 ms, PLAYER_SLOW_TIMER arrives about once per second. The loop stops only
   * when threadExitFlag is set; an interrupt is logged and the loop goes on.
   */
  private void startPlayerTimer() {
    // At the initial taskInterval of 99 ms the slow message follows about every half second; on
    // HMD, while an arrow key is held, the interval is 15 ms. The thread only posts messages, so
    // all the work runs on mHandler's thread.
    new Thread() {
      @Override
      public void run() {
        long fastCount = 0;
        while (!threadExitFlag) {
          fastCount++;
          try {
            mHandler.sendEmptyMessage(PLAYER_FAST_TIMER);
            if (fastCount % 5 == 0) {
              mHandler.sendEmptyMessage(PLAYER_SLOW_TIMER);
            }
            // taskInterval is read on every loop, so a change takes effect at the next sleep.
            Thread.sleep(taskInterval);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        Logger.i("SPlayer.Control", "player time finished!");
      }
    }.start();
  }


	/**
	 * Handles the address reply: msg.arg1 is the HTTP status and obj the PlayInfo. A non-200 or
	 * null reply, and states 2, 3, 5 or unknown, show an error dialog and set hasTimeOutDialog.
	 * State 1 starts the purchase flow. States 0 and 6 with a URL start buffering, resolve the URL
	 * through GeneralUtils.getLocationUrl, and set the result on the video view.
	 */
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

			// Kept even for failed states, so the 3D check sees the latest reply.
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
				// An expired programme in mode 6 also restarts the current channel.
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
						// Runs once per session, on the first address.
						if (!isEventOnlyFirstCreatePlayer){
							isEventOnlyFirstCreatePlayer = true;
							onEventOnlyFirstCreatePlayer();
						}
						// Buffering starts as an auth buffer now, and isInPrepare lets the buffer
						// timeout treat the time until prepare as busy.
						doStartBuffer(BufferEnum.BUFFER_AUTH);
						isInPrepare = true;

						String cdn = "";
						// The cdn hint is set only when IsOtherCdn is 0 and the content is VOD
						// (videoType 0); otherwise it stays empty.
						if (pInfo.IsOtherCdn == 0 && playerInfo.nns_videoInfo.videoType == 0) {
							cdn = "mgtv";
						}
						GeneralUtils.getLocationUrl(mContext, url, cdn, new GeneralUtils.LocationObserve() {
							@Override
							public void getResult(Message msg) {
								if (IVideoView == null){
									return;
								}
								if (msg.what == HttpURLConnection.HTTP_OK && msg.obj != null) {
									String newUrl = (String) msg.obj;
									// arg1 of a successful result is the stream index that is
									// released later.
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

						// Runs whether or not a video view exists.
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


    /**
     * Outside mode 2, when M3U8 is enabled for the mode, every ".ts" in the URL becomes ".m3u8",
     * including one in the host or query. Example: …/ch1.ts?x=1 becomes …/ch1.m3u8?x=1.
     */
    private String changeUrlOfTStoM3U8(String url){
		if (currentMode != 2 && isEnableM3U8()){
			return url.replace(".ts",".m3u8");
		}
		return url;
	}


	/**
	 * On HMD in modes other than 2 and 3, adds hmd_video_duration=-1 to the query and re-encodes
	 * the other parameters as UTF-8. If parsing fails, the URL comes back unchanged.
	 */
	private String tryPrepareHMDUrl(String url) {
		if (!DeviceInfo.isHMD()) {
			return url;
		}

		if (currentMode == 3 ||
				currentMode == 2) {
			Logger.i("SPlayer.Control", "tryPrepareHMDUrl not live stream!!!");
			return url;
		}

		try {
			URI uri = URI.create(url);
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


	/**
	 * Resets the labels, the bar and the play icon for the next item, and closes the picker widget
	 * except in mode 6. Focus is then placed the same way the prepared listener places it.
	 */
	public void clearUIBeforeNewPlay() {
		tvInfomation.setText(""); // 清空这个文字内容
		seekBar.setSecondaryProgress(0);
		seekBar.setProgress(0);
		if (isProgressSeekable()) {
			tvTimeLeft.setText("00:00:00");
		} else {
			tvTimeLeft.setText("");
		}
		tvTimeRight.setText("00:00:00");

		if (mShowingPlayerWidget != null
				&& mShowingPlayerWidget.getVisibility() == View.VISIBLE
				&& targetMode != 6) {
			mShowingPlayerWidget.setVisibility(View.GONE);
		}
		btPlay.setBackgroundResource(R.drawable.select_video_bt_pause);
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


	/**
	 * Seeking is always allowed outside mode 6; in mode 6 only when the timeshift seek switch is
	 * on.
	 */
	private boolean isProgressSeekable() {
		return AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_FFWORD_AND_REWIND
				|| currentMode != 6;
	}


	/**
	 * True when timeshift is disabled by config and the mode is 6. doPauseVideo then does nothing,
	 * and the timeshift tip text is skipped.
	 */
	private boolean isDisenableTimeShift() {
		return AppFuncCfg.FUCNTION_DISENABLE_TIMESHIFT_FUNCTION
				&& currentMode == 6;
	}


	/**
	 * Sets both modes to 0 until initParams decides the new one. The preview id, previewDuration
	 * and buyVipStep are kept across items.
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

		// Modes 5 and 6 prefer film_name. The title gets a prefix from mediaQuality (HD, STD, LOW,
		// or a generic one), then the episode suffix; HD also shows a bandwidth hint.
		String videoName = playerInfo.nns_videoInfo.name;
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
			// The auto-continue notice is shown once per params object; the flag is cleared when
			// it is used.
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

		// Mode 0 asks guessPlayerModeIninit; any other mode in the params is used as given.
		if (playerInfo.mode == 0) {
			Logger.i("SPlayer.Control", "initParams MODE_NULL 调用模式猜测");
			currentMode = guessPlayerModeIninit();
		} else {
			currentMode = playerInfo.mode;
		}

		// Modes 3 and 4 parse the programme start from nns_day + nns_beginTime as yyyyMMddHHmmss
		// in the device time zone, and its length from nns_timeLen seconds. A begin time of 200000
		// with length 3600 ends one hour later. A parse failure shows error 1003010 and returns
		// false.
		if (currentMode == 4
				|| currentMode == 3) {
			try {
				tstvBeginTime = new SimpleDateFormat("yyyyMMddHHmmss")
						.parse(playerInfo.nns_day + playerInfo.nns_beginTime)
						.getTime(); // 开始时间
				tstvTimeLen = Integer
						.valueOf(playerInfo.nns_timeLen).intValue() * 1000; // 持续时间长度（毫秒）
				Logger.i("SPlayer.Control",
						"initParams PlayerIntentParams.MODE_TSTV_LIVE， beginTime : "
								+ tstvBeginTime + " timeLen : " + tstvTimeLen);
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
				// Window for modes 5 and 6, built from the params' min and max back times and
				// default position, all in seconds. A default below min, or a min above max, is
				// replaced by min.
				tstvRealMaxOffset = (playerInfo.real_max_back_time_len - playerInfo.real_min_back_time_len) * 1000L;

				if(playerInfo.real_default_back_pos < playerInfo.real_min_back_time_len
						|| playerInfo.real_min_back_time_len > playerInfo.real_max_back_time_len) {
					playerInfo.real_default_back_pos = playerInfo.real_min_back_time_len;
					Logger.e("SPlayer.Control", "initParams Fix real_default_back_pos");
				}
				tstvBeginTime = getServerTime() - playerInfo.real_min_back_time_len * 1000L;
				// Offset that starts playback the default number of seconds behind now. Example:
				// min 60, max 7200, default 600 give tstvRealMaxOffset 7140000 and tstvChangeTime
				// 7140000 − 540000 = 6600000, so the start is now − 60 s − 7140 s + 6600 s = now −
				// 600 s.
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

		// targetMode now equals currentMode; the prepared listener may change it again.
		targetMode = currentMode;
		Logger.i("SPlayer.Control",
				"initParams After guess targetMode: " + targetMode
						+ " ,currentMode:" + currentMode);
		// VOD with no resume point looks one up in the saved play records by video id and episode.
		// Types other than 0 and 1 always start at 0.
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


	/**
	 * Returns false when preview content has played past its free percentage, when a seek target
	 * is past it, or when the limit was already hit (previewPending). On the first failure it
	 * pauses and opens the buy flow directly on isDXJD, or the preview-end dialog elsewhere; later
	 * failures only pause. Example: 3600000 ms at 10 percent allows 360000. While preparing, or
	 * with no duration, the check passes.
	 */
	private boolean checkPreviewStatus(boolean isSeek) {
		boolean check = true;
		if (playerInfo != null && playerInfo.nns_videoInfo != null && playerInfo.nns_videoInfo.videoId != null
				&& playerInfo.nns_videoInfo.videoId.equals(previewVideoId)) {
			if(!isInPrepare && playerDuration>0){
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
			if(controll.isPlaying()){
				doPauseVideo();
				updatePlayButton();
			}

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
	 * True while the current videoId equals the id registered by addPreviewPlayTask. doBuyVip
	 * clears that id after a purchase.
	 */
	private boolean isCurrentPreviewing() {
		return playerInfo != null && playerInfo.nns_videoInfo != null && playerInfo.nns_videoInfo.videoId != null
				&& playerInfo.nns_videoInfo.videoId.equals(previewVideoId);
	}



	public boolean isNormalFinish()
	{
		return normalFinish;
	}


	/**
	 * Places the marker at 12 units plus previewDuration percent of (bar width − 43 units).
	 * seekBar.getWidth() is 0 before layout, which puts the marker at the left edge.
	 */
	private void showPreviewSign() {
		ViewGroup.MarginLayoutParams layoutParams_previewSign = (ViewGroup.MarginLayoutParams) previewSign.getLayoutParams();
		int seekBarWidth = seekBar.getWidth();
		int previewSignL = (int) (App.Operation(12.0F) + (seekBarWidth - App.Operation(43.0F)) * previewDuration / 100.0F);
		layoutParams_previewSign.leftMargin = previewSignL;
		previewSign.setVisibility(View.VISIBLE);
	}


	private void hidePreviewSign() {
		previewSign.setVisibility(View.INVISIBLE);
	}


	/**
	 * Registers a preview; duration is a percentage of the video. The preview always starts from
	 * 0.
	 */
	public void addPreviewPlayTask(PlayerIntentParams playerInfo, float duration, String termUrl)
    {
        previewDuration = duration;
        previewTermURL = termUrl;
        previewVideoId = playerInfo.nns_videoInfo.videoId;
        previewVideoIdx = playerInfo.nns_index;
        playerInfo.played_time = 0;

        Logger.i("SPlayer.Control", "addPreviewPlayTask video:" + previewVideoId + " duration:" + duration + " url:" + termUrl);
        cleanTvInformation();
        addPlayTask(playerInfo);
    }


    /**
     * Removes the current picker widget from the layout, then plays an item from the special
     * continuous list. playNextIndex turns to specialLogic when the episode list has no next item.
     */
    public void addSpecialPlayTask(PlayerIntentParams playerInfo, SpecialContinuousPlayingLogic logic)
    {
        specialLogic = logic;
        Logger.i("SPlayer.Control", "addSpecialPlayTask special:" + logic);
        if (mShowingPlayerWidget != null) {
            removeView(mShowingPlayerWidget);
        }
        addPlayTask(playerInfo);
    }


    /**
     * Main entry for a new item: stop the old session, reset the UI and state, clone the params
     * (orgPlayerInfo keeps the very first), decide the mode, build the title and widgets, and open
     * a report session. Then either offer to resume (played_time of 10 s or more and not
     * auto-continue) or request the address. A null request or missing videoInfo is only logged.
     */
    public void addPlayTask(PlayerIntentParams _playerInfo)
    {
        Logger.i("SPlayer.Control","addPlayTask start ");
        // With isMgVersion2, a mode 5 request is played as mode 6. This changes the caller's
        // object before the clone.
        if(AppFuncCfg.isMgVersion2 && 5 == _playerInfo.mode){
            _playerInfo.mode = 6;
        }

        // Passing the current object is allowed and only logged; the clone below keeps later edits
        // apart from it.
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

			if (orgPlayerInfo == null) {
				orgPlayerInfo = (PlayerIntentParams)_playerInfo.clone();
			}
            this.playerInfo = (PlayerIntentParams)_playerInfo.clone();
            // On a bad time format initParams has already shown an error, so nothing is played.
            if (!initParams())
            {
                Logger.e("SPlayer.Control", "initParams");
            }
            else
			{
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
				// Resume dialog with a 5 s timeout. Each choice then calls playTask; only BACK
				// restarts from 0.
				if (playerInfo.played_time >= 10 && !isAutoContiunePlay)
				{
					showContinuePlayDialog(playerInfo.played_time * 1000, 5000);
				}
				else
				{
					// A mode 6 request with no videoId only opens the timeshift view and waits for
					// a channel pick, so the controls and spinner steps below are skipped.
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

				// The spinner stays until the prepared listener or a buffer end stops it.
				startLoading();
				Logger.i("SPlayer.Control","addPlayTask startLoading UI");
			}
        }
    }


	/**
	 * playedTime is in ms. Timeout, OK and cancel all resume from played_time; only BACK sets it
	 * to 0 to start from the beginning and blanks the info line.
	 */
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


	/**
	 * null leaves the text as it is. An empty string clears it but still arms the timed clear.
	 */
	private void setTvInfomationAutoClear(String str) {
		if (str != null){
			Logger.i("SPlayer.Control", "setTvInfomationAutoClear text:" + str);
			tvInfomation.setText(str);
			isTvInfomationShowAutoClear = true;
			tvInfomationShowTime = System.currentTimeMillis();
		}
	}


    /**
     * When the armed text expires it is blanked, except during a preview, where it becomes the
     * free-length notice: under 1 s a generic line that stays armed, under 120 s a count in
     * seconds, otherwise whole minutes. Example: 3600 s at 5 percent gives 180 s, shown as 3
     * minutes.
     */
    private void cleanTvInformation() {
        if (isTvInfomationShowAutoClear) {
            if (isCurrentPreviewing()) {
                int previewTime = controll.getDuration()/1000;
                Logger.i("SPlayer.Control", "show preview tip text : " + previewTime);
                previewTime = (int) (previewDuration * previewTime / 100);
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



	/**
	 * Stops the player and any open stream, then requests a play address. Modes 5/6 ask for the
	 * stream starting at anchor − max offset + offset, and mode 4 at programme start + offset,
	 * each formatted as yyyyMMdd and HHmmss in the device time zone. Other modes pass the day,
	 * begin and length from the params. The returned id becomes the only reply mHandler accepts.
	 */
	private void playTask(PlayerIntentParams pInfo) {
		Logger.i("SPlayer.Control", "playTask start ");

		isAutoContiunePlay = false;
		controll.stop();

		if (ottStreamIndex > 0) {
			Logger.i("SPlayer.Control", "Mplayer.onDestroy stopStream index:" + ottStreamIndex);
			GeneralUtils.stopStream(ottStreamIndex);
			ottStreamIndex = 0;
			ottStreamHasSpeed = false;
		}

		// A new request means playback is not counted as started until movement or a buffer end is
		// seen again.
		isPlayerSuccesd = false;

		GetPlayInfoParams params;
		if (targetMode == 5 || targetMode == 6) {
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
		// A preview request is flagged as try-look.
		if (isCurrentPreviewing()) {
			params.getIs_trylook().setValue(1);
		}
		taskId_MSG_APPLY_PLAY_VIDEO_OK = GlobalApiTask.getInstance().N3AA4_ApplyPlayVideo(mHandler, 3, params);
		Logger.i("SPlayer.Control", "playTask N3AA4请求添加到服务   url：" + params.toString());
	}


	/**
	 * Used when the params carry mode 0. VOD (videoType 0) gives 2; no day, begin or length gives
	 * 1; an ended programme gives 3; a running one gives 5; a date or length that does not parse
	 * gives 3. It also fills tstvBeginTime and tstvTimeLen as a side effect.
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
			} catch (NumberFormatException e) {
				e.printStackTrace();
				result = 3;
			}
		}
		return result;
	}


	/**
	 * Rule after prepare: mode 6 stays 6. With a positive duration, 2 stays 2 and anything else
	 * becomes 3. With none, 3 becomes 4, 4 and 5 become 5, and anything else becomes 1. It reads
	 * currentMode, so repeated prepares give the same answer.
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


	/**
	 * Plays the episode after the current one in nns_mediaIndexList, from 0. If the current one is
	 * not found or is the last, it asks specialLogic for the next item. Returns whether anything
	 * was started.
	 */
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


	/**
	 * In full-screen timeshift, with preview mode allowed and no exit requested, this only goes
	 * back to the preview and resumes playback. Otherwise it stops the session and either kills
	 * the app after 1 s or finishes the Activity.
	 */
	private void finishPlayerAndQuit() {
		Logger.i("SPlayer.Control","finishPlayerAndQuit");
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
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						AppKiller.getInstance().killApp();
					}
				},1000);
			}else{
				normalFinish = true;
				((Activity)mContext).finish();
			}
		} else {
			Logger.i("SPlayer.Control","finishPlayerAndQuit Context is null");

		}
	}

	/**
	 * Plays episode number whichIndex (第whichIndex集, whose index is whichIndex - 1) from zero.
	 * Returns false when the list is missing or has no such episode.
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
			if (playerInfo.nns_mediaIndexList.get(i).index == whichIndex - 1) {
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


	/**
	 * Plays the episode before the current one, from 0, and fails on the first episode or an empty
	 * list. If the current one is not in the list, the count starts from the end, so the last
	 * episode is chosen. There is no special-list fallback.
	 */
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

    /**
     * 节目单视图初始化
     */
    private void initPlayBillView(){
        // Created once and reused; each call makes it the active widget. It receives a clone of
        // the params only when it is first created.
        if (playBillView == null) {
            if (!AppFuncCfg.isMgVersion2)
                btFuncIndexorPlayBill.setVisibility(View.VISIBLE);
            if (AppFuncCfg.FUNCTION_ENABLE_NEW_REPLAY) {
                playBillView = new NewMediaGuideView(mContext);
            } else {
                playBillView = new MediaGuideView(mContext);
            }
            playBillView.setOnPlayTaskListener(mPlayTaskListener);
            playBillView.setPlayIntentParams((PlayerIntentParams)playerInfo.clone());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, App.OperationHeight(480));
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = App.OperationHeight(90);
            addView(playBillView, lp);
            playBillView.setVisibility(GONE);
            Logger.i("SPlayer.Control", "initDetailedView BasePlayerWidget Init Ok ");
        }
        mShowingPlayerWidget = playBillView;
        Logger.i("SPlayer.Control", "initDetailedView BasePlayerWidget设置数据ok ");
    }


    /**
     * 频道视图初始化
     */
    private void initChannelView(){
        // Same create-once pattern; the channel list sits at the bottom left, 300×547 units.
        if(channelView == null){
            if (!AppFuncCfg.isMgVersion2)
                btFuncIndexorPlayBill.setVisibility(View.VISIBLE);
            channelView = new MediaplayChannelView(mContext);
            channelView.setOnPlayTaskListener(mPlayTaskListener);
            channelView.setPlayIntentParams((PlayerIntentParams)playerInfo.clone());
            LayoutParams lp = new LayoutParams(App.OperationHeight(300), App.OperationHeight(547));
            lp.addRule(ALIGN_PARENT_LEFT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = App.OperationHeight(95);
            addView(channelView, lp);
            channelView.setVisibility(GONE);
        }
        mShowingPlayerWidget = channelView;
    }


    /**
     * 分集列表视图初始化
     */
    private void initDetailedView(){
        // Unlike the other widgets, this one gets fresh params and the current episode on every
        // later call.
        if(playerDetailedView == null){
            Logger.i("SPlayer.Control", "initDetailedView");
            if (!AppFuncCfg.isMgVersion2)
                btFuncIndexorPlayBill.setVisibility(View.VISIBLE);
            playerDetailedView = new PlayerDetailedView(mContext);
            playerDetailedView.setPlayIntentParams((PlayerIntentParams)playerInfo.clone());
            playerDetailedView.setOnPlayTaskListener(mPlayTaskListener);
            LayoutParams lp = new LayoutParams(App.OperationHeight(240), App.OperationHeight(386));
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = App.OperationHeight(100);
            lp.rightMargin = App.OperationHeight(20);
            addView(playerDetailedView, lp);
            playerDetailedView.setVisibility(GONE);
            Logger.i("SPlayer.Control", "initDetailedView end");
        } else {
            Logger.i("SPlayer.Control", "initDetailedView 刷新UI");
            if (playerDetailedView instanceof PlayerDetailedView) {
                playerDetailedView.setPlayIntentParams((PlayerIntentParams) playerInfo.clone());
                ((PlayerDetailedView) playerDetailedView).updateUI(playerInfo.nns_index);
            }
        }
        mShowingPlayerWidget = playerDetailedView;
        Logger.i("SPlayer.Control", "initDetailedView PlayerDetailedView设置数据ok ");
    }


    /**
     * 直播时移视图初始化
     */
    private void initTimeshiftView() {
        // Puts mode 6 in the preview layout when not already previewing: the video in an 870×513
        // window at (390,100), the tips moved next to it, the timeshift view shown with focus, the
        // controls hidden, and no active widget. A videoId from a main-poster entry becomes the
        // default channel.
        Logger.i("SPlayer.Control", "initTimeShiftView");
        initTimeshiftViewCommon();
        if (playerInfo.nns_videoInfo.videoId != null && isFromMainPoster == true) {
            ((MediaTimeshiftView) timeshiftView).setDefaultChannel(playerInfo.nns_videoInfo.videoId);
            // Cleared after use, so the poster's channel is applied only once.
            playerInfo.nns_videoInfo.videoId = null;
        }
        timeshiftView.setPlayIntentParams((PlayerIntentParams)playerInfo.clone());
        if (!isTimeshiftPreviewing) {
            // 把播放器放到预览区域
            ((MediaTimeshiftView) timeshiftView).showFullScreen();
            LayoutParams layoutParams = (LayoutParams) IVideoView.getLayoutParams();
            layoutParams.leftMargin = App.Operation(390.0F);
            layoutParams.topMargin = App.Operation(100.0F);
            layoutParams.width = App.Operation(870.0F);
            layoutParams.height = App.Operation(513.0F);
            LayoutParams loadTipLayoutParams = (LayoutParams) getLoadingTip().getLayoutParams();
            loadTipLayoutParams.leftMargin = App.Operation(775.0F);
            loadTipLayoutParams.topMargin = App.Operation(290.0F);
            layoutParams = (LayoutParams) getInstantTip().getLayoutParams();
            layoutParams.leftMargin = App.Operation(1095.0F);
            layoutParams.topMargin = App.Operation(120.0F);
            getInstantTip().requestLayout();
            IVideoView.requestLayout();
            IVideoView.bringToFront();
            getLoadingTip().bringToFront();
            getInstantTip().bringToFront();
            timeshiftView.setVisibility(VISIBLE);
            // 隐藏界面
            hideControlUI();
            isTimeshiftPreviewing = true;
            timeshiftView.requestFocus();
            mShowingPlayerWidget = null;
            Logger.i("SPlayer.Control", "initTimeShiftView request focus");
        }
    }


    public void setTimeShiftViewTitleName(String nameCn, String nameEn) {
        if (!TextUtils.isEmpty(nameCn)) {
            titleNameCn = nameCn;
        }
        if (!TextUtils.isEmpty(nameEn)) {
            titleNameEn = nameEn;
        }
        // 已经初始化时进行刷新
        if (timeshiftView != null && timeshiftView instanceof MediaTimeshiftView) {
            ((MediaTimeshiftView) timeshiftView).setTitleName(titleNameCn, titleNameEn);
        }
    }


    /**
     * 初始化全屏截面/局部截面公用代码
     */
    private void initTimeshiftViewCommon() {
        // 时移初始化
        if (timeshiftView == null) {
            // Created once. It starts with isTimeshiftPreviewing false, hides both tips, and lets
            // typed digits from the instant tip switch channels; an unknown number turns the tip
            // red and shows a toast.
            timeshiftView = new MediaTimeshiftView(mContext);
            timeshiftView.setOnPlayTaskListener(mPlayTaskListener);
            ((MediaTimeshiftView) timeshiftView).setTitleName(titleNameCn, titleNameEn);
            addView(timeshiftView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            isTimeshiftPreviewing = false;
            // 不需要缓冲样式
            getLoadingTip().hide();
            getInstantTip().hide();
            getInstantTip().setKeyStrListener(new InstantTextTip.KeyStrListener() {
                @Override
                public void onKeyStrEvent(String keyStr) {
                    int cid = Integer.parseInt(keyStr);
                    Logger.i("SPlayer.Control", "instant switch channel - " + cid);
                    if (!((MediaTimeshiftView) timeshiftView).switchChannel(cid)) {
                        getInstantTip().setTextColor(Color.RED);
                        getInstantTip().delayHide(2 * 1000);
                        UITools.ShowCustomToast(mContext, "不存在当前频道");
                    }
                }
            });
        }
    }


    /**
     * 直播时移视图初始化，只有列表
     */
    private void initTimeshiftViewFullscreen(){
        // Full-screen mode 6: the timeshift view shows the list only, the video goes back to the
        // full-screen layout, and this view becomes the widget that the key and auto-hide logic
        // show and hide.
        Logger.i("SPlayer.Control", "initTimeshiftViewFullscreen");
        initTimeshiftViewCommon();
        timeshiftView.setPlayIntentParams((PlayerIntentParams)playerInfo.clone());
        ((MediaTimeshiftView) timeshiftView).showListOnly();
        resetToFullscreenUILayout();
        mShowingPlayerWidget = timeshiftView;
        isTimeshiftPreviewing = false;
        if (controll.isPlaying())
            updateVideoScaler();
    }


    /**
     * 按屏幕模式更新播放器布局
     */
    private void updateVideoLayout(){
        // Rectangles on the 1280×720 design canvas: screenMode 1 is 960×720 centred with a left
        // margin of 160, otherwise the whole canvas.
        LayoutParams layoutParams = (LayoutParams) IVideoView.getLayoutParams();
        if(screenMode == 1){
            layoutParams.leftMargin = App.Operation(160.0F);
            layoutParams.topMargin = App.Operation(0.0F);
            layoutParams.width = App.Operation(960.0F);
            layoutParams.height = App.Operation(720.0F);
        }else {
            layoutParams.leftMargin = App.Operation(0.0F);
            layoutParams.topMargin = App.Operation(0.0F);
            layoutParams.width = App.Operation(1280.0F);
            layoutParams.height = App.Operation(720.0F);
        }
        IVideoView.requestLayout();
        Logger.i("SPlayer.Control", "updateVideoLayout " + screenMode);
    }


    /**
     * 按视频宽高动态更新视频大小
     */
    private void updateVideoScaler() {
        // Fits the video into 1280×720 keeping its aspect ratio, and centres it. Example: 1920×800
        // is relatively wider (1.5 against 1.11), so the scaler is 1280/1920 ≈ 0.667, giving
        // 1280×533 with a top margin of about 93. Skipped during the timeshift preview, where the
        // window layout applies.
        if (AppFuncCfg.FUNCTION_ENABLE_VIDEO_AUTO_SIZE) {
            int width = controll.getVideoWidth();
            int heigh = controll.getVideoHeight();
            if (currentMode == 6 && isTimeshiftPreviewing)
                return;
            if (width > 0 && heigh > 0) {
                float scaler;
                if ((width / 1280f) > (heigh / 720f)) {
                    //以宽为准
                    scaler = 1280f / width;
                } else {
                    //以高为准
                    scaler = 720f / heigh;
                }
                Logger.i("SPlayer.Control", "updateVideoScaler " + scaler + " width:" + (width * scaler) + "/" + width + " heigh:" + (heigh * scaler) + "/" + heigh);
                LayoutParams layoutParams = (LayoutParams) IVideoView.getLayoutParams();
                layoutParams.leftMargin = App.Operation((1280f - width * scaler) / 2);
                layoutParams.topMargin = App.Operation((720f - heigh * scaler) / 2);
                layoutParams.width = App.Operation(width * scaler);
                layoutParams.height = App.Operation(heigh * scaler);
                IVideoView.requestLayout();
            } else {
                Logger.i("SPlayer.Control", "updateVideoScaler failed!! width:" + width + " heigh:" + heigh);
            }
        }
    }


    /**
     * 把播放器界面恢复到全屏播放的状态
     */
    private void resetToFullscreenUILayout() {
        // Undoes the preview layout: the video goes back by screenMode, the instant tip to the top
        // right, the loading tip is hidden, and the z-order is restored so this overlay sits above
        // the video.
        updateVideoLayout();
        LayoutParams layoutParams = (LayoutParams) getInstantTip().getLayoutParams();
        layoutParams.leftMargin = App.Operation(1140.0F);
        layoutParams.topMargin = App.Operation(0.0F);
        // 不需要缓冲样式
        getLoadingTip().hide();
        getInstantTip().requestLayout();
        IVideoView.bringToFront();
        bringToFront();
        getInstantTip().bringToFront();
    }


    /**
     * Sizes the view to the bitmap's size scaled by App.Operation, and stretches the image to fit.
     */
    private void setImgInfomationTipsBitmap(Bitmap bitmap) {
        int width = App.Operation(bitmap.getWidth());
        int height = App.Operation(bitmap.getHeight());

        ViewGroup.LayoutParams camLayout =  imgInfomationTips.getLayoutParams();
        if (camLayout == null) {
            camLayout = new LinearLayout.LayoutParams(width, height);
        } else {
            camLayout.width = width;
            camLayout.height = height;
        }
        imgInfomationTips.setScaleType(ImageView.ScaleType.FIT_XY);
        imgInfomationTips.setImageBitmap(bitmap);
    }


    /**
     * Chooses the picker widget, button label and help image for the content. VOD gets the episode
     * list when there are several episodes, or one episode with both HD and STD. Live (videoType
     * 1) gets the programme guide in mode 3, the channel list in mode 5, and the timeshift view in
     * mode 6.
     */
    public void initCustomizeUI(PlayerIntentParams info) {
        Logger.i("SPlayer.Control", "initCustomizeUI start ");
        // 点播详细信息初始化
        if (info.nns_videoInfo.videoType == 0) {  // 点播类
            Logger.i("SPlayer.Control", "initCustomizeUI  点播类view，videoType = 0");
            boolean isNeedIndexBtn = false;
            Logger.i("SPlayer.Control", "initCustomizeUI  nns_videoInfo.indexCount:" + info.nns_videoInfo.indexCount);

            // A timeshift view left from earlier playback is hidden, and the full-screen layout is
            // restored.
            if (timeshiftView != null) {
                // 电影播放之前是时移状态则先回收
                resetToFullscreenUILayout();
                currentMode = targetMode;
                timeshiftView.setVisibility(View.GONE);
                timeshiftView.clearFocus();
            }
            if (info.nns_videoInfo.indexCount > 1)
                isNeedIndexBtn = true;
            if(!isNeedIndexBtn && info.nns_videoInfo.indexCount == 1 && info.nns_videoInfo.indexList != null
                    && info.nns_videoInfo.indexList.size() > 0 && info.nns_videoInfo.indexList.get(0) != null &&
                    info.nns_videoInfo.indexList.get(0).mediaInfo != null){
                Logger.i("SPlayer.Control", "initCustomizeUI  check");
                boolean hasHD = false, hasSTD = false;
                ArrayList<MediaInfo> mediaInfo = info.nns_videoInfo.indexList.get(0).mediaInfo;
                for(MediaInfo item : mediaInfo){
                    if("HD".equalsIgnoreCase(item.type)){
                        hasHD = true;
                    }else if("STD".equalsIgnoreCase(item.type)){
                        hasSTD = true;
                    }else if("LOW".equalsIgnoreCase(item.type)){
                    }
                }
                Logger.i("SPlayer.Control", "initCustomizeUI hasHD:" + hasHD + ", hasSTD:" + hasSTD);
                if(hasHD && hasSTD)
                    isNeedIndexBtn = true;
            }
            if (isNeedIndexBtn) {
                Logger.i("SPlayer.Control", "initCustomizeUI  刷新到分集列表view");
                initDetailedView();
                btFuncIndexorPlayBill.setText("选集");
            }
            if (DeviceInfo.isFactoryTCL() || DeviceInfo.isTclMango()) {
                if (!isSupport3D()) {
                    setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_detailed_tcl-no.png"));
                } else {
                    setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_detailed_tcl.png"));
                }
            } else if (DeviceInfo.isHMD()) {
                setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_detailed_haimeidi.png"));
            } else {
                setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_detailed.png"));
            }
        } else if (info.nns_videoInfo.videoType == 1) { // 直播类
            Logger.i("SPlayer.Control", "playerInintCustomizeUI  直播类view，videoType = 1");
            if (targetMode == 3) {
                Logger.i("SPlayer.Control", "playerInintCustomizeUI  刷新到节目单view");
                if (timeshiftView != null) {
                    // 直播播放之前是时移状态则先回收
                    resetToFullscreenUILayout();
                    currentMode = targetMode;
                    timeshiftView.setVisibility(View.GONE);
                    timeshiftView.clearFocus();
                }
                initPlayBillView();
                btFuncIndexorPlayBill.setText("节目单");
                if (DeviceInfo.isFactoryTCL() || DeviceInfo.isTclMango()) {
                    if (!isSupport3D()) {
                        setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_playbill_tcl-no.png"));
                    } else {
                        setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_playbill_tcl.png"));
                    }
                } else if (DeviceInfo.isHMD()) {
                    setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_playbill_haimeidi.png"));
                } else {
                    setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_playbill.png"));
                }
            } else if (targetMode == 5) {
                Logger.i("SPlayer.Control", "playerInintCustomizeUI  刷新到频道列表view");
                if (timeshiftView != null) {
                    // 直播播放之前是时移状态则先回收
                    resetToFullscreenUILayout();
                    currentMode = targetMode;
                    timeshiftView.setVisibility(View.GONE);
                    timeshiftView.clearFocus();
                }
                initChannelView();
                btFuncIndexorPlayBill.setText("换频道");
                if (DeviceInfo.isFactoryTCL() || DeviceInfo.isTclMango()) {
                    if (!isSupport3D()) {
                        setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_channel_tcl-no.png"));
                    } else {
                        setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_channel_tcl.png"));
                    }
                } else {
                    setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_channel.png"));
                }
            } else if (targetMode == 6) {
                Logger.i("SPlayer.Control", "playerInintCustomizeUI  刷新时移列表view");
                btFuncIndexorPlayBill.setText("换频道");
                btFuncIndexorPlayBill.setVisibility(View.GONE);
                if (isDisenableTimeShift()) {
                    setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_channel_none_pauseable.png"));
                } else {
                    if (!isProgressSeekable()) {
                        setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_channel_none_seekable.png"));
                    } else {
                        if (DeviceInfo.isFactoryTCL() || DeviceInfo.isTclMango()) {
                            if (!isSupport3D()) {
                                setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_channel_tcl-no.png"));
                            } else {
                                setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_channel_tcl.png"));
                            }
                        } else if (DeviceInfo.isHMD()) {
                            setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_channel_haimeidi.png"));
                        } else {
                            setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_channel2.png"));
                        }
                    }
                }
                // Preview choice in mode 6: a new timeshift view previews when there is no channel
                // id or the entry came from the main poster, unless no-preview mode is on.
                // Inverting the current flag makes the branch below run the initializer on first
                // entry; after that only new params are passed on.
                boolean _isTimeshiftPreviewing = isTimeshiftPreviewing;
                if (timeshiftView == null) {
                    if (playerInfo.nns_videoInfo == null || TextUtils.isEmpty(playerInfo.nns_videoInfo.videoId) || isFromMainPoster) {
                        _isTimeshiftPreviewing = true;
                    } else {
                        _isTimeshiftPreviewing = false;
                    }
                    // 无预览模式下不显示时移预览界面
                    if (AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_NO_PREVIEW_MODE)
                        _isTimeshiftPreviewing = false;
                    isTimeshiftPreviewing = !_isTimeshiftPreviewing;
                }
                if (_isTimeshiftPreviewing != isTimeshiftPreviewing) {
                    if (_isTimeshiftPreviewing) {
                        initTimeshiftView();
                    } else {
                        // Full screen with the list hidden. In no-preview mode the spinner stops
                        // unless the player is still preparing.
                        initTimeshiftViewFullscreen();
                        timeshiftView.requestFocus();
                        timeshiftView.setVisibility(View.GONE);
                        // 不在准备阶段时停止加载
                        if (AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_NO_PREVIEW_MODE) {
                            if (!isInPrepare) {
                                stopLoading();
                            }
                        }
                    }
                } else {
                    timeshiftView.setPlayIntentParams((PlayerIntentParams)playerInfo.clone());
                }
            }
        }
        else {
            // 默认状态
            Logger.e("SPlayer.Control", "playerInintCustomizeUI 显示默认状态,videoType未知 ");
            if (DeviceInfo.isFactoryTCL() || DeviceInfo.isTclMango()) {
                if (!isSupport3D()) {
                    setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_detailed_tcl-no.png"));
                } else {
                    setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_detailed_tcl.png"));
                }
            } else {
                setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_detailed.png"));
            }
            Logger.i("SPlayer.Control", "playerInintCustomizeUI end ");
        }
    }


    /**
     * Sets the info line by mode: a resume notice in modes 2 and 3 when played_time is 10 s or
     * more, and an hours-of-timeshift notice in modes 5 and 6 unless disabled or not seekable.
     * Example: real_max_back_time_len 7200 gives 2; whole hours only, so 5400 gives 1.
     */
    private void RefreshUIByPlayMode() {
        switch (targetMode) {
            case 2:
            case 3:
                Logger.i("SPlayer.Control", "RefreshUIByPlayMode 刷新UI（mode = vod ）");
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
                    tvInfomation.setText("您可以时移观看" + playerInfo.real_max_back_time_len / 60L / 60L + "小时内节目");
                }
                break;
        }
    }


    /**
     * Pauses while keeping wall-time bookkeeping right. If getPlayPos() reads 0 after the pause,
     * the old position is added to the offset (mode 4) or the anchor (modes 5/6), so the shown
     * time does not jump. Modes 5/6 stamp the pause start for doStartVideo. Buffer watching stops,
     * so the pause is not taken for a stall.
     */
    private void doPauseVideo() {
        if (isDisenableTimeShift()) {
            return;
        }
        int position = getPlayPos();
        controll.pause();
        switch (targetMode) {
            case 4:
                Logger.i("SPlayer.Control", "doPauseVideo oldPosition:" + position + "  nowPosition:" + getPlayPos() + "/ 暂停changeTime:" + tstvChangeTime);
                if (getPlayPos() == 0) {
                    // 暂停后播放位置归零，把暂停前的位置计入偏移
                    tstvChangeTime += position;
                }
                break;
            case 5:
            case 6:
                if (getPlayPos() == 0) {
                    tstvBeginTime += position;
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


    /**
     * Resumes unless the preview is used up. In modes 5/6 a pause of P ms moves the anchor forward
     * and the offset back by P, keeping the same content point while now moves on. An anchor past
     * server time is reset to now − min. If the offset drops below 0 the content has left the
     * window: for example, offset 300000 after a 400 s pause becomes −100000 and an expiry error
     * shows instead.
     */
    private void doStartVideo() {
        if (!checkPreviewStatus()) {
            return;
        }
        if (targetMode == 5 || targetMode == 6) {
            if (controll.isPlaying()) {
                pauseOpEndTime = 0L;
                pauseOpBeginTime = 0L;
            } else {
                if (pauseOpEndTime == 0L && pauseOpBeginTime != 0L) {
                    pauseOpEndTime = System.currentTimeMillis();
                }
                // 暂停时长异常（时间倒退或超过7天）时不计入
                if (pauseOpEndTime < pauseOpBeginTime || pauseOpEndTime - pauseOpBeginTime > 604800000L) {
                    pauseOpEndTime = 0L;
                    pauseOpBeginTime = 0L;
                }
            }
            tstvChangeTime -= pauseOpEndTime - pauseOpBeginTime;
            tstvBeginTime += pauseOpEndTime - pauseOpBeginTime;
            if (tstvBeginTime > getServerTime()) {
                Logger.e("SPlayer.Control", "doStartVideo 越界 beginTime > 服务器时间, pauseTimeLen:" + (pauseOpEndTime - pauseOpBeginTime) + ", 误差:" + (tstvBeginTime - getServerTime()));
                tstvBeginTime = getServerTime() - playerInfo.real_min_back_time_len * 1000L;
            }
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
            if (tstvChangeTime > tstvRealMaxOffset) {
                tstvChangeTime = tstvRealMaxOffset;
                Logger.e("SPlayer.Control", "doStartVideo 越界 changeTime > maxOffset");
            }
            Logger.i("SPlayer.Control", "doStartVideo 模式REAL  pause_end: " + pauseOpEndTime + "  changeTime:" + tstvChangeTime + "  beginTime:" + tstvBeginTime);
        }
        controll.start();
        Logger.i("SPlayer.Control", "doStartVideo afterPause isPlaying:" + controll.isPlaying());
        pauseOpEndTime = 0L;
        pauseOpBeginTime = 0L;
        startBufferCheck(BufferEnum.BUFFER_COMMON);
        onEventStartPlayer();
        updatePlayButton();
    }


    /**
     * The icon follows the player's real state, so it is called after every start, pause and seek
     * start.
     */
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
     * Must be called before any play request. It stores the player for both roles and registers
     * every listener, so all player callbacks reach this control.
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


    /**
     * The timeshift preview counts as visible, so idle and key logic treat it like shown controls.
     */
    public boolean isControlUIVisable() {
        if (currentMode == 6 && isTimeshiftPreviewing) {
            return true;
        }
        return isControlUIVisable;
    }


    /**
     * Extends the auto-hide window only when something is already showing, without revealing
     * anything.
     */
    public void keepControlUIIfVisable() {
        if (isControlUIVisable || isTimeshiftListVisible()) {
            lastShowContrlUITime = System.currentTimeMillis();
        }
    }


    /**
     * Always restarts the 5 s window. If hidden, it redraws progress, slides both bars in and,
     * unless a widget is open, focuses play; canHandleEvent turns true only when the slide-in
     * ends. Nothing is shown during the timeshift preview.
     */
    public void showControlUI() {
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
            // The animation object is shared, so setting the listener again on each show keeps
            // only the latest one.
            animBottomIn.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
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


    /**
     * Hides the bars only when all of these hold: not in the last 10 s of modes 2/3, no input and
     * no show in the last 5 s, no drag or seek, no open widget outside mode 6, playback started,
     * and playing (mode 6 counts as playing except on HMD). The flags change when the slide-out
     * ends.
     */
    public void hideControlUIAuto() {
        atFilmLast = (playerDuration - playerLastPlayPos) < 10000;// 小于10sec

        if (atFilmLast && (currentMode == 3 || currentMode == 2)) {
            // 影片最后10秒内，不进行自动隐藏操作
            return;
        }
        // If the clock has moved back before the stamp, these checks fail and the stamp counts as
        // long ago.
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
        boolean isPlaying = (DeviceInfo.isHMD()) ? controll.isPlaying() : controll.isPlaying() || currentMode == 6;

        if (!isPlaying) {
            // 只针对播放状态下的隐藏
            return;
        }
        if (currentMode == 6 && mShowingPlayerWidget != null) {
            mShowingPlayerWidget.setVisibility(View.GONE);
            mShowingPlayerWidget.clearFocus();
        }
        if (isControlUIVisable) {
            cleanTvInformation();
            bottomControl.startAnimation(animBottomOut);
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


    /**
     * Hides at once with no animation; canHandleEvent is left as it is.
     */
    public void hideControlUI() {
        titleLayout.setVisibility(View.GONE);
        bottomControl.setVisibility(View.GONE);
        isControlUIVisable = false;
    }


    public boolean isShowing() {
        return isControlUIVisable;
    }


    /**
     * Frame animation of Loading1 to Loading12 at 80 ms each, about one second per loop.
     */
    public AnimationDrawable getAnimationDrawable() {
        AnimationDrawable frameAnimation = new AnimationDrawable();
        for (int i = 1; i <= 12; i++) {
            Drawable bitAnimation = new BitmapDrawable(getResources(), BitmapService.getInstance(mContext).getBitmap("Loading" + i + ".png"));
            frameAnimation.addFrame(bitAnimation, 80);
        }
        return frameAnimation;
    }


    /**
     * loadingMode 1 makes repeated calls do nothing until stopLoading. The large loading tip shows
     * only in the timeshift preview; elsewhere only the small spinner is used.
     */
    private void startLoading() {
        Logger.i("SPlayer.Control", "UI startLoading");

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


    /**
     * Spinner only, without the loadingMode bookkeeping.
     */
    public void startLoadAnimation() {
        loadingImg.startAnimation(rotateAnimation);
        loadingImg.setVisibility(View.VISIBLE);
    }


    /**
     * Always clears loadingMode and the tip; the spinner is hidden only if it is showing. Focus
     * returns to an open widget.
     */
    public void stopLoading() {
        Logger.i("SPlayer.Control", "UI stopLoading");
        loadingMode = 0;
        getLoadingTip().hide();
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
        if (mShowingPlayerWidget != null && mShowingPlayerWidget.getVisibility() == View.VISIBLE) {
            mShowingPlayerWidget.requestFocus();
        }
    }


    /**
     * ms to HH:MM:SS, with "00" hours when under an hour. Example: 3725000 gives "01:02:05".
     */
    public String timeToHHMMSSShow(int itime) {
        itime = itime / 1000;
        int s = itime % 60;
        int m = (itime / 60) % 60;
        int h = (itime / 60 / 60);
        mFormatBuilder.setLength(0);
        return (h > 0) ? mFormatter.format("%02d:%02d:%02d", h, m, s).toString() : mFormatter.format("00:%02d:%02d", m, s).toString();
    }


    /**
     * Picks the progress writer by mode; modes 0 and 1 draw nothing. Always returns 0.
     */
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


    /**
     * Bar = offset / max offset in thousandths, or full when not seekable. The left label is the
     * wall time now playing and the right label is server time. Example: offset 3570000 of 7140000
     * gives 500.
     */
    private void setRealProgress() {
        if (isInDragging) {
            return;
        }
        int present = getPlayPos();
        if (seekBar != null && tstvRealMaxOffset > 0) {
            if (isProgressSeekable()) {
                long pos = 1000L * tstvChangeTime / tstvRealMaxOffset;
                seekBar.setProgress((int) pos);
            } else {
                seekBar.setProgress(1000);// 不可拖拽，直接填满
            }
        }
        if (tvTimeLeft != null) {
            long finishTime = tstvBeginTime - tstvRealMaxOffset + present + tstvChangeTime;

            if (isProgressSeekable()) {
                tvTimeLeft.setText(formateTime(finishTime));
            } else {
                tvTimeLeft.setText("");
            }
            tvTimeRight.setText(formateTime(getServerTime()));// 现在的时间
        }
    }


    /**
     * Bar = (position + offset) / programme length in thousandths, and the labels show the played
     * and end wall times. Example: offset 600000 plus position 300000 over 3600000 gives 250.
     */
    private void setTstvProgress() {
        if (controll == null || isInDragging) {
            return;
        }

        int present = getPlayPos();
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


    /**
     * Wall time as HH:mm:ss in the device time zone, with a new formatter on each call.
     */
    private String formateTime(long timeInMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(new Date(timeInMillis));
    }


    /**
     * Bar in thousandths of the duration; the secondary bar is the buffer percentage × 10.
     * Example: 900000 of 3600000 gives 250. Returns the position, or 0 during a drag or with no
     * player.
     */
    private int setProgress() {
        int position;
        if (controll == null || isInDragging) {
            position = 0;
        } else {
            position = getPlayPos();
            int duration = controll.getDuration();
            if (seekBar != null && duration > 0) {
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


    /**
     * On isFactoryTCL and isTclMango devices, broadcasts a video-exit intent that also reaches
     * stopped packages; a send failure is only logged.
     */
    private void stopTCL3DMenu() {
        if (DeviceInfo.isFactoryTCL() || DeviceInfo.isTclMango()) {
            Logger.i("SPlayer.Control", "stopTCL3DMenu");
            Intent i = new Intent("com.android.tcl.videoexit");
            i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            try {
                mContext.sendBroadcast(i);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("SPlayer.Control", "stopTCL3DMenu");
            }
        }
    }


    /**
     * Opens the device's 3D menu activity in a new task when 3D is supported.
     */
    private void startTCL3DMenu() {
        if ((DeviceInfo.isFactoryTCL() || DeviceInfo.isTclMango()) && isSupport3D()) {
            Logger.i("SPlayer.Control", "startTCL3DMenu");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.tcl.show3dmenu");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("SPlayer.Control", "startTCL3DMenu");
            }
        }
    }


    /**
     * Defaults to true. Only the two listed pairs of factory ids ask the device, and they give
     * false when it reports no 3D.
     */
    private boolean isSupport3D() {
        boolean isSupport = true;
        if (DeviceInfo.getFactory() == 900010001 || DeviceInfo.getFactory() == 900010401) {
            int proId = TCLUtils.getProjectID();
            int reuslt = TCLUtils.get3DStatus(proId);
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


    /**
     * On key-up of any of the listed codes, opens the 3D menu.
     */
    private void checkShowTCL3DMenu(KeyEvent event) {
        if ((DeviceInfo.isFactoryTCL() || DeviceInfo.isTclMango())) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_PROG_GREEN || event.getKeyCode() == 803 || event.getKeyCode() == 356 || event.getKeyCode() == 2012 || event.getKeyCode() == 410 || event.getKeyCode() == KeyEvent.KEYCODE_3D_MODE || event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                    startTCL3DMenu();
                }
            }
        }
    }


    /**
     * Every touch, before any child sees it, counts as input and shows the controls.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastUserInputTime = System.currentTimeMillis();
        showControlUI();
        return super.dispatchTouchEvent(ev);
    }


    /**
     * TCL专用按键处理
     */
    public boolean processTcl701KeyEvent(KeyEvent event) {
        // On isTclBox in mode 6, channel down and up step the timeshift list on key-down. Returns
        // true only for those two keys.
        boolean handle = false;
        if (!DeviceInfo.isTclBox()) {
            return false;
        }
        if (currentMode != 6) {
            return false;
        }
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




    /**
     * Matches either the mapped key code or the raw scan code, so both forms of the programme keys
     * step the timeshift list in mode 6.
     */
    public boolean processAoShiMS801KeyEvent(KeyEvent ev) {
        if (DeviceInfo.isAoShi() && currentMode == 6) {
            if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                int code = ev.getKeyCode();
                if (DeviceInfo.isAoShi() && code == AoShiKeyCode.PREV_PROGRAM) {
                    ((MediaTimeshiftView) timeshiftView).selectPrevItem(true);
                    return true;
                } else if (DeviceInfo.isAoShi() && code == AoShiKeyCode.NEXT_PROGRAM) {
                    ((MediaTimeshiftView) timeshiftView).selectNextItem(true);
                    return true;
                }
                code = ev.getScanCode();
                if (DeviceInfo.isAoShi() && code == AoShiKeyCode.PREV_PROGRAM_SCANCODE) {
                    ((MediaTimeshiftView) timeshiftView).selectPrevItem(true);
                    return true;
                } else if (DeviceInfo.isAoShi() && code == AoShiKeyCode.NEXT_PROGRAM_SCANCODE) {
                    ((MediaTimeshiftView) timeshiftView).selectNextItem(true);
                    return true;
                }
            }
        }

        return false;
    }



    /**
     * ***********************************HMD播放器处理播放，暂停 ****************************
     */

    /**
     * @param ev KeyEvent
     */
    public void processHMDPlayAndPauseEvent(KeyEvent ev) {
        // The play/pause key toggles playback only after playback has started, then shows the
        // controls.
        if (isPlayerSuccesd) {
            if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == ev.getKeyCode()) {
                    if (controll.isPlaying()) {
                        doPauseVideo();
                    } else {
                        doStartVideo();
                    }
                    showControlUI();
                }
            }
        }
    }



    /**
     * MENU switches between window and full screen. Always returns false, so the key continues
     * through onHandingInputEvent.
     */
    public boolean processHMDKeyEvent(KeyEvent ev) {
        if (DeviceInfo.isHMD()) {
            processHMDPlayAndPauseEvent(ev);
            if (currentMode == 6 && isTimeshiftPreviewing) {
            } else if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                int code = ev.getKeyCode();
                switch (code) {
                    case KeyEvent.KEYCODE_MENU:
                        // 控制播放器的窗口显示与全屏显示模式
                        screenMode++;
                        screenMode = screenMode % 2;
                        updateVideoLayout();
                        break;
                }
            }
        }
        return false;
    }



    /**
     * Same MENU window switch for isBDYB; also returns false.
     */
    public boolean processBDYBKeyEvent(KeyEvent ev) {
        if (DeviceInfo.isBDYB()) {
            if (currentMode == 6 && isTimeshiftPreviewing) {
            } else if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                int code = ev.getKeyCode();
                switch (code) {
                    case KeyEvent.KEYCODE_MENU:
                        // 控制播放器的窗口显示与全屏显示模式
                        screenMode++;
                        screenMode = screenMode % 2;
                        updateVideoLayout();
                        break;
                }
            }
        }
        return false;
    }



    /**
     * Same MENU window switch for isBSL.
     */
    public boolean processBSLKeyEvent(KeyEvent ev) {
        if (DeviceInfo.isBSL()) {
            if (currentMode == 6 && isTimeshiftPreviewing) {
            } else if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                int code = ev.getKeyCode();
                switch (code) {
                    case KeyEvent.KEYCODE_MENU:
                        // 控制播放器的窗口显示与全屏显示模式
                        screenMode++;
                        screenMode = screenMode % 2;
                        updateVideoLayout();
                        break;
                }
            }
        }
        return false;
    }



    /**
     * Same MENU window switch for isSWT.
     */
    public boolean processSWTKeyEvent(KeyEvent ev) {
        if (DeviceInfo.isSWT()) {
            if (currentMode == 6 && isTimeshiftPreviewing) {
            } else if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                int code = ev.getKeyCode();
                switch (code) {
                    case KeyEvent.KEYCODE_MENU:
                        // 控制播放器的窗口显示与全屏显示模式
                        screenMode++;
                        screenMode = screenMode % 2;
                        updateVideoLayout();
                        break;
                }
            }
        }
        return false;
    }



    /**
     * Play/pause toggle for isJiuShi once playback has started; returns false, so handling
     * continues.
     */
    public boolean processTPSTPlayAndPauseEvent(KeyEvent event) {
        if (DeviceInfo.isJiuShi() && isPlayerSuccesd) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == event.getKeyCode()) {
                    if (controll.isPlaying()) {
                        doPauseVideo();
                    } else {
                        doStartVideo();
                    }
                    showControlUI();
                }
            }
        }
        return false;
    }


    /**
     * No device check is made, so on every device media previous/next change episode, and
     * rewind/fast-forward start key seeks with the same down/up timing as the arrows. Their key-up
     * only records the time, and checkSeekEnd then commits.
     */
    public boolean processJiuShiMS801KeyEvent(KeyEvent ev) {
        if (ev.getAction() == KeyEvent.ACTION_DOWN) {
            switch (ev.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                    playPrevIndex(false);
                    return true;
                }

                case KeyEvent.KEYCODE_MEDIA_NEXT: {
                    playNextIndex(false);
                    return true;
                }

                case KeyEvent.KEYCODE_MEDIA_REWIND: { // 快退键
                    Logger.i("SPlayer.Control", "PlayerControl.keyDown REWIND");
                    eventKeyDownTime = System.currentTimeMillis();
                    doEnterRewind();
                    return true;
                }

                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                    Logger.i("SPlayer.Control", "PlayerControl.keyDown FORWARD");
                    eventKeyDownTime = System.currentTimeMillis();
                    doEnterForward();
                    return true;
                }
            }
        } else if (ev.getAction() == KeyEvent.ACTION_UP) {
            switch (ev.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_REWIND: {
                    Logger.i("SPlayer.Control", "PlayerControl.keyUp REWIND");
                    eventKeyUpTime = System.currentTimeMillis();
                    break;
                }

                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                    Logger.i("SPlayer.Control", "PlayerControl.keyUp FORWARD");
                    eventKeyUpTime = System.currentTimeMillis();
                    break;
                }

                default: {
                    Logger.i("SPlayer.Control", "PlayerControl.keyUp 事件未被处理");
                    return false;
                }
            }
            Logger.i("SPlayer.Control", "PlayerControl.keyUp 事件被处理");
            return true;
        }

        return false;
    }


    /**
     * In mode 6 the instant tip gets the key first for digit entry. Otherwise OK/ENTER runs the
     * stored buy action while the VIP tip is shown. Everything else takes the normal view route.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        this.lastUserInputTime = System.currentTimeMillis();
        if(currentMode != 6 ||  !getInstantTip().processKeyPress(event)){
            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    (event.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
                            event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
                if (currentBuyVipState == 2 &&  currentBuyVipRunnable != null) {
                    Logger.i("SPlayer.Control", "show buy vip info: currentBuyVipState == SHOW_BUY_VIP_TIP && currentBuyVipRunnable != null");
                    currentBuyVipRunnable.run();
                    return true;
                }

            }
        } else {
            getInstantTip().setAutoCompleteDelay(3000);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * 通过反射读取 KEYCODE_TCL_MORE，读取失败时使用 4083
     *
     * @return
     */
    private int getTCLForceMGOKeycode() {
        // Looked up by name through reflection, so this builds against a KeyEvent that lacks the
        // field; on any failure the fixed fallback is returned.
        try {
            Class<?> clz = Class.forName("android.view.KeyEvent");
            Field f_KEYCODE_FORCE_MGO = clz.getField("KEYCODE_TCL_MORE");
            f_KEYCODE_FORCE_MGO.setAccessible(true);
            int code = (Integer) f_KEYCODE_FORCE_MGO.get(null);
            Logger.d("SPlayer.Control", "found KEYCODE_TCL_FORCE_MGO=" + code);
            return code;
        } catch (Exception e) {
            int kcode = 4083;
            Logger.d("SPlayer.Control",
                    "not found KEYCODE_TCL_FORCE_MGO, default=4064, Exception=" + e.getMessage());
            return kcode;
        }
    }


    /**
     * Main key router, in order: vendor MENU broadcast, instant-tip digits in mode 6, BACK closing
     * menus (isMgVersion2), mode 6 arrow and OK handling, revealing the controls on a first key,
     * the device handlers, then the generic down/up switch. lastKeyDownCode is recorded first.
     */
    public boolean onHandingInputEvent(KeyEvent event) {
        boolean isControlVisableWhenCall;
        if(DeviceInfo.isTclMango()){
          if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() ==  getTCLForceMGOKeycode() && currentMode == 6){
              Logger.d("SPlayer.Control","on MENU key down in timeshift");
              getContext().sendBroadcast(new Intent("android.intent.action.MENU_UP"));
          }
        }

        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            lastKeyDownCode = event.getKeyCode();
        }
        this.lastUserInputTime = System.currentTimeMillis();

        if (currentMode == 6 && getInstantTip().processKeyPress(event)) {
                getInstantTip().setAutoCompleteDelay(3000);
                return true;
        }

        // Captured before anything is shown, so a key that only reveals the controls is judged by
        // the state before it.
        isControlVisableWhenCall = isControlUIVisable();
        Logger.i("SPlayer.Control", "PlayerControl.onHandingInputEvnet code:" + event.getKeyCode());

        checkShowTCL3DMenu(event);

        // With isMgVersion2, BACK while a menu is up only closes the open widget or hides the
        // bars, and hiding inside the last 10 s also stops the next-episode prompt.
        // lastKeyDownCode is cleared, so the matching BACK up does not quit.
        if ((isControlVisableWhenCall || isTimeshiftListVisible())
                && !(currentMode == 6 && (
                // 时移预览 拦截
                isTimeshiftPreviewing)
        )
                && AppFuncCfg.isMgVersion2 && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//为了让返回只操作播放器中的菜单
            lastKeyDownCode = 0;
            if (mShowingPlayerWidget != null && mShowingPlayerWidget.getVisibility() == View.VISIBLE) {
                mShowingPlayerWidget.setVisibility(View.GONE);
                return true;
            } else {
                if(atLast10Sec){
                    userDissmissUIControlAtLast10Sec = true;
                }
                hideControlUI();
                if (DeviceInfo.isBDYB()) {
                    finishPlayerAndQuit();
                }
                return true;
            }
        }

        // Mode 6 arrows: left and right are swallowed while the list or a stopped session is
        // showing, and the first press only reveals the controls.
        if (currentMode == 6) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        if(isTimeshiftListVisible()){
                            return true;
                        }
                        if(isEventStopPlayer){
                            return true;
                        }
                        if (!isControlUIVisable()) {
                            showControlUI();
                            return true;
                        }
                    }
                    break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // OK opens the channel list when both list options are on. Otherwise it
                        // toggles play and reveals the controls.
                        if (AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST
                                &&
                                AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_OK_DISPLAY_CHANNEL_LIST) {
                            if (!isTimeshiftListVisible()) {
                                showTimeshiftList();
                                return true;
                            }
                        } else {
                            togglePlayPause();
                            if (!isControlUIVisable()) {//直播的控制界面
                                showControlUI();
                                return true;
                            }
                        }
                        break;
                }
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Up and down in full screen with no list: open the list if configured, otherwise
                // step the channel.
                if (!isTimeshiftListVisible() && !isTimeshiftPreviewing) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (AppFuncCfg.FUNCTION_DPAD_KEY_SHOW_TIME_SHIFT_LIST
                                    && !isTimeshiftListVisible()) {
                                showTimeshiftList();
                            } else {
                                ((MediaTimeshiftView) timeshiftView).selectPrevItem(true);
                                showControlUI();
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            if (AppFuncCfg.FUNCTION_DPAD_KEY_SHOW_TIME_SHIFT_LIST
                                    && !isTimeshiftListVisible()) {
                                showTimeshiftList();
                            } else {
                                ((MediaTimeshiftView) timeshiftView).selectNextItem(true);
                                showControlUI();
                            }
                            return true;
                    }
                }
            }
        } else if (mShowingPlayerWidget != null
                && mShowingPlayerWidget.getVisibility() == View.VISIBLE
                && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            // Outside mode 6 an open widget owns the keys; only the controls' timer is refreshed.
            Logger.i("SPlayer.Control", "PlayerControl.onHandingInputEvnet 扩展UI显示中，不处理 按键!");
            showControlUI();
            return false;
        }

        if (!isControlUIVisable() &&!(event.getKeyCode() == KeyEvent.KEYCODE_BACK && AppFuncCfg.isMgVersion2) &&
                !((currentMode == 6 && !isTimeshiftPreviewing))) {
            // A key pressed while the controls are hidden reveals them, except BACK with
            // isMgVersion2 and full-screen mode 6. isFactoryTCL and isTclMango reveal them only on
            // arrows and OK. isBSL, isSWT and isBDYB do not reveal on MENU, and isBSL does not on
            // volume keys.
            if ((DeviceInfo.isFactoryTCL() || DeviceInfo.isTclMango())
                    && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ||
                    event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ||
                    event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER ||
                    event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                    ) {
                //暂停/播放和左右D-PAD键显示控制界面
                showControlUI();
            } else if (
                    (!(DeviceInfo.isBSL() || DeviceInfo.isSWT() || DeviceInfo.isBDYB()) || event.getKeyCode() != KeyEvent.KEYCODE_MENU)//处理只属于一些盒子的界面显示事件
                    && (!DeviceInfo.isBSL() || (event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN && event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_UP))
                    ) {
                showControlUI();
            }
        }

        if (currentMode == 6 && getInstantTip().processKeyPress(event)) {
                getInstantTip().setAutoCompleteDelay(3000);
                return true;
        }
        // Device handlers run in a fixed order; the first to return true ends handling.
        if (processAoShiMS801KeyEvent(event)) {
            return true;
        }

        if (processJiuShiMS801KeyEvent(event)) {
            return true;
        }

        if (processBDYBKeyEvent(event)) {
            return true;
        }

        if (processBSLKeyEvent(event)) {
            return true;
        }


        if (processSWTKeyEvent(event)) {
            return true;
        }

        if (processHMDKeyEvent(event)) {
            return true;
        }

        if (processHuaWeiKeyEvent(event)) {
            return true;
        }
        if (processTPSTPlayAndPauseEvent(event)) {
            return true;
        }


        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Logger.i("SPlayer.Control", "onHandingInputEvent.keyDown code:" + event.getKeyCode());

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK: {
                    return processKeyDownBack(isControlVisableWhenCall);
                }

                case KeyEvent.KEYCODE_DPAD_UP: {
                    return processKeyDownUp(isControlVisableWhenCall);
                }

                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    return processKeyDownDown(isControlVisableWhenCall);
                }

                // Left and right start a key seek, and HMD shortens the tick to 15 ms while held.
                // The steps and the commit happen in the timer and on key-up.
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    Logger.i("SPlayer.Control", "PlayerControl.keyDown KEY_LEFT");
                    eventKeyDownTime = System.currentTimeMillis();
                    if (DeviceInfo.isHMD()) {
                        taskInterval = 15;
                    }
                    doEnterRewind();
                    break;
                }

                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    Logger.i("SPlayer.Control", "PlayerControl.keyDown KEY_RIGHT");
                    eventKeyDownTime = System.currentTimeMillis();
                    if (DeviceInfo.isHMD()) {
                        taskInterval = 15;
                    }
                    doEnterForward();
                    break;
                }

                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER: {
                    return processKeyDownEnter(isControlVisableWhenCall);
                }

                default: {
                    Logger.i("SPlayer.Control", "PlayerControl.keyDown 事件未被处理");
                    return false;
                }
            }
            Logger.i("SPlayer.Control", "PlayerControl.keyDown 事件被处理");
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            Logger.i("SPlayer.Control", "onHandingInputEvent.keyUp code:" + event.getKeyCode());
            switch (event.getKeyCode()) {
                // BACK up quits only when the down was also BACK. On most devices that is only in
                // mode 6, because other modes open the quit dialog on key-down. On HMD and isBDYB
                // it quits when nothing is showing or during the timeshift preview.
                case KeyEvent.KEYCODE_BACK:
                    if (!DeviceInfo.isHMD() && !DeviceInfo.isBDYB()) {
                        if (currentMode == 6) {
                            if (lastKeyDownCode == KeyEvent.KEYCODE_BACK) {
                                finishPlayerAndQuit();
                                return true;
                            }
                        } else {
                            Logger.i("SPlayer.Control", "PlayerControl.keyUp 事件未被处理");
                            return false;
                        }
                        break;
                    }

                    if (((currentMode == 6 && isTimeshiftPreviewing)
                            || (!isControlUIVisable() && !isTimeshiftListVisible() && (mShowingPlayerWidget == null || mShowingPlayerWidget.getVisibility() != View.VISIBLE)))
                            && lastKeyDownCode == KeyEvent.KEYCODE_BACK) {
                        finishPlayerAndQuit();
                        return true;
                    }
                    break;

                // Left and right up record the release. isFactorySJ leaves the commit to
                // checkSeekEnd; HMD takes one last step; the rest commit at once.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    Logger.i("SPlayer.Control", "PlayerControl.keyUp KEY_LEFT");
                    eventKeyUpTime = System.currentTimeMillis();
                    if (DeviceInfo.isHMD()) {
                        taskInterval = 99;
                    }
                    if (DeviceInfo.isFactorySJ()) {
                        break;
                    }
                    if (DeviceInfo.isHMD()) {
                        playerTimerDoRewind(null);
                    }
                    doLeaveRewOrFfwd();
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    Logger.i("SPlayer.Control", "PlayerControl.keyUp KEY_RIGHT");
                    eventKeyUpTime = System.currentTimeMillis();
                    if (DeviceInfo.isHMD()) {
                        taskInterval = 99;
                    }
                    if (DeviceInfo.isFactorySJ()) {
                        break;
                    }
                    if (DeviceInfo.isHMD()) {
                        playerTimerDoFarword(null);
                    }
                    doLeaveRewOrFfwd();
                    break;
                default:
                    Logger.i("SPlayer.Control", "PlayerControl.keyUp 事件未被处理");
                    return false;
            }
            Logger.i("SPlayer.Control", "PlayerControl.keyUp 事件被处理");
            return true;
        } else {
            Logger.i("SPlayer.Control", "PlayerControl.onHandingInputEvnet 未捕获的事件类型!");
        }


        // 没有事件处理
        return false;
    }



    /**
     * Toggles play on the play/pause key without showing the controls, and returns false so the
     * key still reaches the generic switch.
     */
    private boolean processHuaWeiKeyEvent(KeyEvent event) {
        if (DeviceInfo.isHuaWei() &&
                event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            if (controll.isPlaying()) {
                doPauseVideo();
            } else {
                doStartVideo();
            }
        }
        return false;
    }



    /**
     * Opens the list only in full-screen mode 6 with the list option on, and gives it focus.
     */
    private void showTimeshiftList() {
        if (currentMode == 6
                && !isTimeshiftPreviewing
                && !isTimeshiftListVisible()
                && AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST) {
            timeshiftView.setVisibility(View.VISIBLE);

            timeshiftView.requestFocus();
        }
    }



    /**
     * True only in full-screen mode 6 with the timeshift view visible.
     */
    private boolean isTimeshiftListVisible() {
        return (currentMode == 6 && !isTimeshiftPreviewing && timeshiftView.getVisibility() == View.VISIBLE);
    }


    /**
     * One-button confirmation: OK quits, BACK only dismisses.
     */
    private void showQuitDialog() {
        Dialog dialog = new Dialog(mContext, R.style.dialogNoTitle);
        dialog.setContentView(R.layout.comm_dialog);
        WindowManager.LayoutParams parames = dialog.getWindow().getAttributes();
        parames.width = App.OperationHeight(467);
        parames.height = App.OperationHeight(320);
        dialog.getWindow().setAttributes(parames);
        View descView = dialog.findViewById(R.id.dialog_desc);
        descView.setPadding(App.OperationHeight(50), App.OperationHeight(25),
                App.OperationHeight(50), App.OperationHeight(25));
        TextView messageText = (TextView) dialog.findViewById(R.id.txt_message);
        messageText.setText("  确定退出播放？");
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(22.0F));
        TextView dialogTitle = ((TextView) dialog.findViewById(R.id.dialog_title));
        TextView dialogTitleDesc = ((TextView) dialog.findViewById(R.id.dialog_title_dsc));

        dialogTitle.getLayoutParams().height = App.Operation(53.0F);
        dialogTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(24.0F));
        dialogTitle.setPadding(App.Operation(30.0F), 0, App.Operation(8.0F), 0);
        dialogTitle.setText("提示");
        dialogTitleDesc.setText("按\"返回\"键取消");
        ImageButton btnOk = (ImageButton) dialog.findViewById(R.id.ib_ok);
        ((ImageButton) dialog.findViewById(R.id.ib_cancel)).setVisibility(View.GONE);
        btnOk.setImageDrawable(getResources().getDrawable(R.drawable.dialog_btn_ok_selector));
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finishPlayerAndQuit();
            }
        });
        btnOk.getLayoutParams().width = App.Operation(115.0F);
        btnOk.getLayoutParams().height = App.Operation(57.0F);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        dialog.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        dialog.show();
    }


    /**
     * In full-screen mode 6 with no list, selects the previous channel. Otherwise it opens the
     * hidden picker widget when the bar is ready (canHandleEvent), refreshing the episode list
     * first. Returns false when neither applies.
     */
    private boolean processKeyDownUp(boolean isControlVisableWhenCall) {
        Logger.i("SPlayer.Control", "PlayerControl.keyDown KEY_UP");
        if (currentMode == 6 && !isTimeshiftListVisible() && !isTimeshiftPreviewing) {
            Logger.i("SPlayer.Control", "PlayerControl.keyDown KEY_UP");
            ((MediaTimeshiftView) timeshiftView).selectPrevItem(true);
        } else if (mShowingPlayerWidget != null && mShowingPlayerWidget.getVisibility() != View.VISIBLE && canHandleEvent) {
            Logger.i("SPlayer.Control", "PlayerControl.keyDown KEY_UP 显示定制界面");
            Logger.i("SPlayer.Control", "initDetailedView 刷新UI");
            if (playerDetailedView instanceof BasePlayerWidget) {
                ((PlayerDetailedView) playerDetailedView).updateUI(playerInfo.nns_index);
            }

            mShowingPlayerWidget.setVisibility(View.VISIBLE);
            mShowingPlayerWidget.requestFocus();
            btFuncIndexorPlayBill.setBackgroundResource(R.drawable.media_control_bt_click);
        } else {
            return false;
        }
        return true;
    }


	public void switchPlayAndPause() {
		togglePlayPause();
	}


	/**
	 * Down in full-screen mode 6 with no list selects the next channel; otherwise it is not
	 * handled.
	 */
	private boolean processKeyDownDown(boolean isControlVisableWhenCall) {
		boolean result = false;
		Logger.i("SPlayer.Control", "PlayerControl.keyDown KEY_DOWN");

		if (currentMode == 6 && !isTimeshiftListVisible() && !isTimeshiftPreviewing) {
			((MediaTimeshiftView) timeshiftView).selectNextItem(true);
			result = true;
		}

		return result;
	}


	/**
	 * Mode 6: swallowed until the channel list is ready, then it leaves the preview for full
	 * screen, or toggles play. Other modes toggle only when no widget and no controls are showing,
	 * so OK on a visible bar reaches the focused button instead.
	 */
	private boolean processKeyDownEnter(boolean isControlVisableWhenCall) {
		Logger.i("SPlayer.Control", "processKeyDownEnter");
		boolean result = false;
		if (currentMode == 6) {
			if (!((MediaTimeshiftView) timeshiftView).isChannelListReady()) {
				result = true;
			} else if (isTimeshiftPreviewing) {
				initTimeshiftViewFullscreen();

				hideControlUI();
				timeshiftView.setVisibility(View.GONE);
				result = true;
			} else {
				result = togglePlayPause();
			}
		} else if (mShowingPlayerWidget != null && mShowingPlayerWidget.getVisibility() == View.VISIBLE) {
			Logger.i("SPlayer.Control", "processKeyDownEnter PlayerWidget in Show, not handle key");
		} else if (isControlVisableWhenCall) {
			// controller in show, not handle key
			Logger.i("SPlayer.Control", "processKeyDownEnter Control in Show, not handle key");
		} else {
			// playbill invisible, current controller invisible, switch play and pause
			result = togglePlayPause();
		}

		return result;
	}


	/**
	 * On isBSL or HMD in mode 6 with the list option, this opens the channel list instead of
	 * pausing. isFactoryTCL and isTclMango refuse to pause during a buffer. Always returns true.
	 */
	private boolean togglePlayPause() {
		if ((DeviceInfo.isBSL() || DeviceInfo.isHMD()) && targetMode == 6
			&& AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST) {
			if (!isTimeshiftListVisible()) {
				showTimeshiftList();
			}
			return true;
		}
		if (DeviceInfo.isFactoryTCL() || DeviceInfo.isTclMango()) {
			if (bufferMode == 2) {
				Logger.e("SPlayer.Control", "can't pause when block...");
				return true;
			}
		}
		if (controll.isPlaying()) {
			doPauseVideo();
		} else {
			doStartVideo();
		}
		updatePlayButton();
		return true;
	}


	/**
	 * Swallowed during the preview. Outside mode 6 an open widget closes and focus returns to
	 * play; with no widget open, the quit dialog opens except on HMD and isBDYB. In mode 6 the
	 * quit is left to the key-up.
	 */
	private boolean processKeyDownBack(boolean isControlVisableWhenCall) {
		Logger.i("SPlayer.Control", "PlayerControl.keyDown KEYCODE_BACK");
		if (currentMode == 6 && isTimeshiftPreviewing) {
			return true;
		}
		if (mShowingPlayerWidget != null && mShowingPlayerWidget.getVisibility() == View.VISIBLE && currentMode != 6) {
			Logger.i("SPlayer.Control", "PlayerControl.keyDown KEY_UP 隐藏定制界面");
			mShowingPlayerWidget.setVisibility(View.GONE);
			btFuncIndexorPlayBill.setBackgroundResource(R.drawable.media_control_bt_bg);
			btPlay.requestFocus();
		} else {
			if (currentMode != 6) {
				// if not timeshift mode
				if (!DeviceInfo.isHMD() && !DeviceInfo.isBDYB()) {
					showQuitDialog();
				}
			}
		}

		return true;
	}


	/**
	 * Reacts to dialog results from the host. event −1 with dialogMode 3 quits when a purchase
	 * flow was started. dialogMode 5 is left to the host. In mode 6 the dialog either quits
	 * (isTclBox or no-preview mode) or, for dialogMode 9 errors, lifts the dialog block and
	 * returns to the preview.
	 */
	public boolean onCommDialogEvent(Dialog dlg, int event, int dialogMode) {
		if (event == -1) {
			if (dialogMode == 5 && DeviceInfo.isBDYB()) {
				finishPlayerAndQuit();
			}
			if (dialogMode == 3) {
				if (buyVipStep != -1) {
					finishPlayerAndQuit();
				}
				return true;
			}
		}
		if (dialogMode == 5) {
			return false;
		}
		if (currentMode == 6) {
			if (currentMode == 6 && DeviceInfo.isTclBox()) {
				finishPlayerAndQuit();
				return true;
			} else if (AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_NO_PREVIEW_MODE) {
				finishPlayerAndQuit();
				return true;
			} else if (dialogMode == 9) {
				hasTimeOutDialog = false;
				((MediaTimeshiftView) timeshiftView).clearPlayStatus();
				if (isTimeshiftPreviewing) {
					stopLoading();
				} else {
					stopLoading();
					initTimeshiftView();
				}
				return true;
			}
		}

		return false;
	}


	public void setFromMainPoster(boolean isFromMainPoster) {
		this.isFromMainPoster = isFromMainPoster;
	}


	public void setOnPassListener(MediaDetailedView.OnPayListener bossListener) {
		this.mBossListener = bossListener;

	}


	/**
	 * Preview content restarts the purchase flow. Otherwise the first existing widget (channel,
	 * guide, then timeshift) refreshes. Any exception is printed and ignored.
	 */
	public void refersh() {
		try {
			if (isCurrentPreviewing()) {
				doBuyVip();
			} else if (channelView != null) {
				((MediaplayChannelView) channelView).refresh();
			} else if (playBillView != null) {
				((MediaGuideView) playBillView).refresh();
			} else if (timeshiftView != null) {
				((MediaTimeshiftView) timeshiftView).refresh();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * hasTimeOutDialog keeps this to one blocking dialog at a time. The button resumes playback
	 * and restarts the idle clock; BACK quits.
	 */
	private void showPlayerTimeoutDialog(int timeout) {
		if (hasTimeOutDialog) {
			return;
		} else {
			Logger.i("SPlayer.Control", "showPlayerTimeoutDialog");
			hasTimeOutDialog = true;
			CommDialog dialogTimeout = new CommDialog(mContext, R.style.dialogNoTitle);
			// timeout is given in hours
			dialogTimeout.setMessage("您已" + timeout + "小时没有任何操作,是否继续播放？");
			dialogTimeout.setType(CommDialog.TYPE_BUTTON_OK);
			dialogTimeout.setTitle("提示  按\"返回\"键退出播放");
			dialogTimeout.setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					lastUserInputTime = System.currentTimeMillis();
					hasTimeOutDialog = false;
					dialog.dismiss();
					doStartVideo();
				}
			});
			dialogTimeout.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean handled = false;
					lastUserInputTime = System.currentTimeMillis();
					if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
						hasTimeOutDialog = false;
						dialog.dismiss();
						finishPlayerAndQuit();
						handled = true;
					}
					return handled;
				}
			});
			dialogTimeout.show();
		}
	}


	public boolean isExitApp() {
		return isExitApp;
	}


	public void setExitApp(boolean isExitApp) {
		this.isExitApp = isExitApp;
	}


	public void setExitTclApp(boolean isExitTclApp) {
		this.isExitTclApp = isExitTclApp;
	}


	public boolean isExitTclApp() {
		return isExitTclApp;
	}


	/**
	 * Moves buyVipStep on by one step per call, and processByVipCheckAuthInfo calls it again after
	 * each authorization reply. Step 3 ends the preview: the id is cleared so isCurrentPreviewing
	 * turns false, and playback resumes.
	 */
	void doBuyVip() {
		if (buyVipStep == -1) {
			if (GlobalLogic.getInstance().isUserLogined()) {
				buyVipStep = 1;
				Logger.i("SPlayer.Control", "doBuyVip buy directly");
				((Mplayer)mContext).showWebDialog(webUrlBuilder.getBuyUrl(previewTermURL), null);
			} else {
				buyVipStep = 0;
				Logger.i("SPlayer.Control", "doBuyVip user not logged in.");
				((Mplayer)mContext).showWebDialog(webUrlBuilder.getLoginUrl(), null);
			}
		} else if (buyVipStep == 0) {
			if (GlobalLogic.getInstance().isUserLogined()) {
				buyVipStep = 2;
				Logger.i("SPlayer.Control", "doBuyVip user logged in, check auth");
				GlobalApiTask.getInstance().N200A2_GeAuthorizeByVideoId(mHandler,
					200,
					playerInfo.nns_videoInfo.videoId,
					playerInfo.nns_videoInfo.videoType);
			} else {
				Logger.i("SPlayer.Control", "doBuyVip user login failed, check auth");
				finishPlayerAndQuit();
			}
		} else if (buyVipStep == 1) {
			buyVipStep = 3;
			Logger.i("SPlayer.Control", "doBuyVip purchased! check auth");
			GlobalApiTask.getInstance().N200A2_GeAuthorizeByVideoId(mHandler,
				200,
				playerInfo.nns_videoInfo.videoId,
				playerInfo.nns_videoInfo.videoType);
		} else if (buyVipStep == 2) {
			buyVipStep = 1;
			Logger.i("SPlayer.Control", "doBuyVip user logged in, check auth failed");
			((Mplayer)mContext).showWebDialog(webUrlBuilder.getBuyUrl(previewTermURL), null);
		} else if (buyVipStep == 3) {
			Logger.i("SPlayer.Control", "doBuyVip purchased success!! continue play....");
			previewVideoId = "";
			previewPending = false;
			previewSign.setVisibility(View.GONE);
			tvInfomation.setText("");
			doStartVideo();
		} else {
			Logger.i("SPlayer.Control", "doBuyVip purchased error....");
			finishPlayerAndQuit();
		}
	}


	/**
	 * obj is a UserAuth. On isFJYD, state 3 asks for a token refresh, shows an error and stops
	 * here. A null reply or state 1 means not authorized: step 3 becomes 4, and the order URL is
	 * kept for the next buy page. Any other state means authorized: step becomes 3 and the success
	 * is broadcast locally.
	 */
	void processByVipCheckAuthInfo(Message msg) {

		UserAuth userAuth = (UserAuth) msg.obj;
		if (DeviceInfo.isFJYD() && userAuth != null && userAuth.getState() == 3) {
			// ask the TM apk to refresh its token
			FJYDTokenErrorBroadcastTools.sendRefreshTokenBroadcastToTMApk();

			showErrorDialog("1002014");

			return;
		}
		UserAuth auth = (UserAuth) msg.obj;
		if (auth == null || auth.getState() == 1) {
			if (buyVipStep == 3) {
				buyVipStep = 4;
			}
			if (auth != null) {
				previewTermURL = auth.getOrder_url();
			}
		} else {
			buyVipStep = 3;
			final Intent intent = new Intent();
			intent.setAction("com.dalnorix.hunan.logic_event.user_cpl");
			intent.putExtra("Cmd", "com.dalnorix.hunan.cmd.user_auth_success");
			intent.putExtra("VideoId", playerInfo.nns_videoInfo.videoId);
			LocalBroadcastManager.getInstance(App.getInstance().getApplicationContext()).sendBroadcast(intent);
		}

		doBuyVip();
	}


	/**
	 * The button continues into doBuyVip; BACK quits.
	 */
	private void showPreviewFinishDialog() {
		if (hasTimeOutDialog) {
			return;
		} else {
			Logger.i("SPlayer.Control", "showPreviewFinishDialog");
			hasTimeOutDialog = true;
			BuyVipDialog dialog = new BuyVipDialog(mContext, R.style.dialogNoTitle);
			dialog.setMessage("您的试看已结束，想继续观看该影片请购买服务");
			dialog.setType(1);
			dialog.setTitle("购买  按\"返回\"键退出播放");
			dialog.setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					hasTimeOutDialog = false;
					dialog.dismiss();
					doBuyVip();
				}
			});
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean handled = false;
					lastUserInputTime = System.currentTimeMillis();
					if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
						hasTimeOutDialog = false;
						dialog.dismiss();
						finishPlayerAndQuit();
						handled = true;
					}
					return handled;
				}
			});
			dialog.show();
		}
	}


	/**
	 * The button runs the widget's callback; BACK only dismisses and leaves playback as it is.
	 */
	private void showBuyVipDialog(final Runnable callback) {
		if (hasTimeOutDialog) {
			return;
		} else {
			Logger.i("SPlayer.Control", "showPreviewFinishDialog");
			hasTimeOutDialog = true;
			BuyVipDialog dialog = new BuyVipDialog(mContext, R.style.dialogNoTitle);
			dialog.setMessage("该频道为VIP频道，如需观看请您购买服务");
			dialog.setType(1);
			dialog.setTitle("购买  按\"返回\"键退出播放");
			dialog.setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					hasTimeOutDialog = false;
					dialog.dismiss();
					callback.run();
				}
			});
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean handled = false;
					lastUserInputTime = System.currentTimeMillis();
					if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
						hasTimeOutDialog = false;
						dialog.dismiss();
						handled = true;
					}
					return handled;
				}
			});
			dialog.show();
		}
	}


	/**
	 * Returns the last path part up to its first dot: …/ch01.m3u8?k=v gives "ch01". Returns "" on
	 * isFJYD or isJLLT, or for an empty URL.
	 */
	private String getChannelIdFromUrl(String playUrl) {
		String channelId = "";
		if (playUrl != null && !TextUtils.isEmpty(playUrl) && !DeviceInfo.isFJYD() && !DeviceInfo.isJLLT()) {
			Logger.i("SPlayer.Control", "getChannelIdFromUrl:" + playUrl);
			String[] strs = playUrl.split("/");
			if (strs != null && strs.length > 0) {
				//取出播放地址的最后一部分，如：RETVkg.m3u8
				String str = strs[strs.length - 1];
				String[] subs = str.split("\\.");
				if (subs != null && subs.length > 0) {

					channelId = subs[0];
				}
			}
		}
		return channelId;
	}


	/**
	 * Shows a type-1 dialog for the given error code.
	 */
	private void showErrorDialog(String errcode) {
		ApplicationException app = new ApplicationException(getContext(), errcode);
		app.setShowDialog(true);
		app.setDialogType(1);
		app.start();
	}


	public interface OnpassListener {
		void showDialog(String str1, String str2, String str3);
	}
}
