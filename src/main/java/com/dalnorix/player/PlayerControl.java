package com.dalnorix.player;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.dalnorix.core.domain.PlayInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.report.controller.handle.VideoReportHandle;
import com.dalnorix.core.report.enums.BufferEnum;
import com.dalnorix.hunan.widget.InstantTextTip;
import com.dalnorix.hunan.widget.LoadingTip;
import com.dalnorix.hunan.widget.MediaDetailedView;
import java.util.Formatter;

/**
 * A View subclass, so its fields and child widgets must be touched only on the UI thread, like any
 * Android view.
 */
public class PlayerControl extends RelativeLayout {
	private int ottStreamIndex;
	private boolean ottStreamHasSpeed;
	private static final String TAG = "SPlayer.Control";
	/**
	 * BM_NULL is 0, the same value an int field holds before its first assignment.
	 */
	private static final int BM_NULL = 0;
	private static final int BM_CHECK = 1;
	private static final int BM_BUFFERING = 2;
	/**
	 * These public codes share values with other codes here: 6 with
	 * SHOW_EPG_CONTENT_ERROR_MESSAGE, 3 with MSG_APPLY_PLAY_VIDEO_OK. So a code means something
	 * only together with the handler that receives it.
	 */
	public static final int MSG_ADD_PLAY_TASK = 6;
	public static final int SHOW_BUY_VIP_TIP = 2;
	public static final int HIDE_BUY_VIP_TIP = 3;
	public static final int SHOW_LOADING_PROGRESS = 4;
	public static final int HIDE_LOADING_PROGRESS = 5;
	public static final int SHOW_EPG_CONTENT_ERROR_MESSAGE = 6;
	/**
	 * Public, static and not final, so any code can reassign it, and the new text applies to every
	 * instance at once.
	 */
	public static String vipTipExtText=" VIP频道，如需观看请按\"OK\"键购买。";
	private long lastPlayerPosChangeTime;
	private int lastBufferPlayerPos;
	private String playUrl;
	private BasePlayerWidget playerDetailedView;
	private VideoReportHandle videoReport;
	public static final int INFO_DIALOG_BUY_VIP = 1;

	private BasePlayerWidget mShowingPlayerWidget;
	private LoadingTip loadingTip;

	private String videoId;
	private boolean isFromMainPoster;
	private boolean isExitApp;
	private InstantTextTip instantTip;
	private PlayInfo filePlayInfo;

	private boolean isPlayerComplete;

	boolean hasTimeOutDialog;


	/**
	 * These timer codes are kept well apart from the small message codes below, so they cannot
	 * share a value with any of them.
	 */
	private static final int PLAYER_FAST_TIMER = 1280;
	private static final int PLAYER_SLOW_TIMER = 1281;
	private static final int MSG_OTTTV_GET_STREAM_INFO = 100;
	private static final int MSG_OTTTV_CHECK_AUTH_INFO = 200;
	private boolean isExitTclApp;
	private long tstvBeginTime;
	private long tstvTimeLen;
	private long tstvRealMaxOffset;
	private long tstvChangeTime;
	private boolean isInDragging;// 是否正在拖动seekbar状态
	private boolean isControlUIVisable;
	private int currentMode;
	private int targetMode;
	private long playerLastPlayPos;
	private long playerDuration;
	/**
	 * Blank finals: every constructor must assign each of these exactly once, or the class does
	 * not compile. They are per instance, not static constants.
	 */
	private final int SEEK_MODE_NULL;
	private final int SEEK_MODE_FARWORD;
	private final int SEEK_MODE_REWIND;
	private final int SEEK_MODE_UI_SEEK;
	int seekMode;
	int seekTargetTime;
	private long seekOpBeginTime;
	private long seekOpEndTime;
	private long lastSeekTaskOpTime;
	private boolean callStartAfterSeekComplete;
	private long pauseOpBeginTime, pauseOpEndTime;
	private boolean atLast10Sec;
	private boolean userDissmissUIControlAtLast10Sec;
	private boolean threadExitFlag = false;
	private final static int CONTINUE_PLAY_LIMIT_HEAD = 10;
	private final static int CONTINUE_PLAY_LIMIT_TAIL = 10;
	private final static int MSG_APPLY_PLAY_VIDEO_OK = 3;
	
	/**
	 * 85 equals KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, a single play/pause toggle key.
	 */
	private static final int HUAWEI_PLAY_PAUSE = 85;//暂停键
	
	protected static final int MSG_ADD_PLAY_RECORD = 9;
	private final long SEEK_STEP_DEFAULT_TIME;
	private long SeekStepTime;
	int taskId_MSG_APPLY_PLAY_VIDEO_OK;
	private final long LIVE_PROTECTED_TIME;
	private int taskInterval;
	private final int LOADING_MODE_NULL;
	private final int LOADING_MODE_PLAY_SATRT;
	private int loadingMode;
	private final int CONTROL_UI_AUTO_TIME_OUT;// 菜单自动消失时间
	private int autoRetryCounter;
	int buyVipStep;
	private TextView tvInfomation;
	boolean isTvInfomationShowAutoClear;
	long tvInfomationShowTime;

	private View bottomControl;

	private ImageView imgInfomationTips;
	private Button btForward;// 快进
	private Button btRewind;// 快退
	private TextView tvTimeLeft;
	private TextView tvTimeRight;
	private TextView tvSpan;
	private TextView titleTv;
	private TextView titleTvExtInfo;
	private SeekBar seekBar;
	private Button btPlay;// 播放按钮
	private FrameLayout titleLayout;
	private ImageView loadingImg;
	private RotateAnimation rotateAnimation;
	private TextView downloadSpeed;
	/**
	 * java.util.Formatter is not thread-safe, so this builder and formatter pair is only for use
	 * on one thread.
	 */
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;

	private ImageView previewSign;
	private BasePlayerWidget timeshiftView;
	private BasePlayerWidget channelView;
	private BasePlayerWidget playBillView;
	private Runnable currentBuyVipRunnable;
	private int currentBuyVipState;
	private SurfaceMediaPlayer IVideoView;
	private SurfaceMediaPlayer controll;
	private Context mContext;
	private Handler mHandler;
	private View.OnKeyListener mKeyListener;
	long eventKeyDownTime;
	long eventKeyUpTime;
	private int lastKeyDownCode;
	private long lastShowContrlUITime;
	private Button btFuncIndexorPlayBill;
	private long lastUserInputTime;
	private TranslateAnimation animTitleIn;
	private TranslateAnimation animTitleOut;
	// preview
	private String previewVideoId;
	private int previewVideoIdx;
	private float previewDuration;
	private String previewTermURL;
	private boolean previewPending;
	private boolean isTimeshiftPreviewing;
	
	private MediaPlayerAdapter.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	private MediaPlayerAdapter.OnPreparedListener mPreparedListener;

	private MediaPlayerAdapter.OnInfoListener mInfoListener;
	private MediaPlayerAdapter.OnErrorListener mErrorListener;
	private MediaPlayerAdapter.OnCompletionListener mCompletionListener;
	private MediaPlayerAdapter.OnSeekCompleteListener mSeekCompleteListener;

	// 3D
	private boolean is3DOpen;// 是否3D模式

	private PlayerIntentParams playerInfo;
	private PlayerIntentParams orgPlayerInfo;

	private String titleNameCn;
	private String titleNameEn;// 英文版片名
	private TranslateAnimation animBottomIn;
	private TranslateAnimation animBottomOut;
	private boolean atFilmLast;
	float lastX;
	float lastY;
	int lastPlayPointCheckPoint;
	long lastPlayPointCheckTime;
	int screenMode;
	int bufferMode;
	BufferEnum bufferType;
	/**
	 * All these times start at 0 until assigned, so a difference taken before the first assignment
	 * measures from 0.
	 */
	private long playTime, pauseTime, bufferTime, lastPauseTime, lastBufferTime;
	private boolean isPlayerSuccesd;
	boolean canHandleEvent;
	
	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener;
	private View.OnFocusChangeListener mFocusChangeListener;
	private View.OnClickListener mClickListener;
	private BasePlayerWidget.PlayTaskListener mPlayTaskListener;

	private boolean isEventInitPlayer;
	private boolean isEventStopPlayer;
	private boolean isEventOnlyFirstCreatePlayer;
	private boolean isAutoContiunePlay;

	private MediaDetailedView.OnPayListener mBossListener;
	private boolean isNotifyedAutoNext;

	private boolean isInPrepare;

	private SpecialContinuousPlayingLogic specialLogic;

	private boolean normalFinish;

}
