/*
 * Hosts full-screen video playback: it connects a SurfaceMediaPlayer and a PlayerControl, reads
 * the PlayerIntentParams extra from the intent, and hands them to the control as a normal, preview
 * or special play task. When the intent carries cmd_is_from_out, playback waits until the app
 * service and API data are ready; it then either resolves a voice-control channel request to a
 * video or authorizes the given video. An authorization state of 1 leads to a VIP prompt and then
 * to buy or login web pages, and any other state leads to startPlay. Local "ctrl_code" broadcasts
 * drive play, pause and episode changes, and screen-off finishes the activity. Teardown runs once
 * in cleanBeforeDestroy, from onStop or onDestroy, and finish may open the detail page first.
 */
package com.dalnorix.hunan;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.FilmListPageInfo;
import com.dalnorix.core.domain.MediaInfo;
import com.dalnorix.core.domain.MetadataGoup;
import com.dalnorix.core.domain.MetadataGroupPageIndex;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.UserAuth;
import com.dalnorix.core.domain.VideoIndex;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.interfaces.CallBackable;
import com.dalnorix.hunan.interfaces.ErrorCallBack;
import com.dalnorix.hunan.interfaces.SuccessCallBack;
import com.dalnorix.hunan.service.DetailedsLogic;
import com.dalnorix.hunan.service.PlayBillService;
import com.dalnorix.hunan.tcl.TCLSender;
import com.dalnorix.hunan.uilogic.InitApiData;
import com.dalnorix.hunan.widget.BuyVipDialog;
import com.dalnorix.hunan.widget.MediaDetailedView;
import com.dalnorix.hunan.widget.WebDialog;
import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.player.PlayerControl;
import com.dalnorix.player.SpecialContinuousPlayingLogic;
import com.dalnorix.player.SpecialPlayerParamsService;
import com.dalnorix.player.SurfaceMediaPlayer;
import com.dalnorix.sccms.api.SccmsApiGetVideoInfoV2Task;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放类
 * */
public class Mplayer extends DialogActivity {
	public static final String TAG = "SPlayer.Mplayer";
	/**
	 * Key of the Serializable PlayerIntentParams extra that processIntent reads into playerInfo.
	 */
	public static final String INTENT_FLAG = "PINTENT";
    /**
     * Boolean extra read in startPlay and passed to PlayerControl.setAutoContiunePlay on the plain
     * play path.
     */
    public static final String INTENT_NEED_CONTINUE = "isContinue";
    public static final String INTENT_VIDEOID = "videoid";
    /**
     * The boolean extras under INTENT_EXIT_APP and INTENT_EXITAPP_FLAG are copied into isExitApp
     * and exitAppFlag and then forwarded to PlayerControl.
     */
    public static final String INTENT_EXIT_APP = "exit_app";
    public static final String INTENT_EXITAPP_FLAG = "exit_tcl_app";

    public static final int PREVIEW_END_AND_PURCHASE = 0x1000001;
	public static final int PREVIEW_PURCHASED_REFRESH_STATE = 0x1000002;
    public static final String ACTION_PURCHASED = "com.dalnorix.hunan.Action.PURCHASED";
    /**
     * Current playback parameters. processIntent replaces this object on every intent, and the
     * channel, video-info and index-list callbacks change its fields before startPlay queues it.
     */
    private PlayerIntentParams playerInfo;
	private SurfaceMediaPlayer surfaceMediaPlayer;
	private PlayerControl playerControl;
    private DetailedsLogic detailed;
    private PlayBillService mPlayBillService;
    /**
     * Value of the cmd_is_from_out extra. Any non-null value sends processIntent through
     * checkAppInterfaceReady instead of straight to startPlay, and it also enables the detail-page
     * launch in finish.
     */
    private String isFromOut;
    private boolean toMainActivity;
	
    /**
     * Local receiver for playback commands. It is registered in onCreate, and cleanBeforeDestroy
     * unregisters it and sets it to null before playerControl is cleared.
     */
    private PageRecevicer sdr = null;

    /**
     * Guards cleanBeforeDestroy, which both onStop and onDestroy call, so that the teardown runs
     * only once.
     */
    private boolean IsCleanCalled = false;
    private boolean isExitApp = false;
    private boolean exitAppFlag = false;
    private boolean isFromHuanApp;
    /**
     * Last authorization state from processGetUserAuthMsg. It is set back to -1 after the
     * web-dialog branch has been taken.
     */
    private int authority = -1;
	private String oderUrl = "";
    /**
     * Lets the buy-page quit listener re-run authorization one time only; a later quit shows the
     * "1003009" error instead.
     */
    private boolean isActive=true;
    /**
     * Set after the first VIP tip dialog, so that a later state-1 answer skips the tip and goes
     * straight to a web page.
     */
    private boolean hasTiped=false;

    /**
     * Finishes the player when the screen turns off. It is registered in onCreate and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver  intentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get the acton
            String action = intent.getAction();
            Logger.i(TAG, "OnIntentRecived " + action);
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {

                Mplayer.this.finish();

            }
        }
    };

    /**
     * Handles the channel list for a voice-control channel request. The entry whose channel_index
     * equals playerInfo.channel_index supplies the video fields, and that video is then
     * authorized.
     */
    private CallBackable<List<FilmListItem>> channelsCallBack = new CallBackable<List<FilmListItem>>() {
        @Override
        public void getDataSuccess(List<FilmListItem> result) {
            Logger.i(TAG, "Mplayer channelsCallBack getDataSuccess result:" + result.size());
            // An empty list only reaches the size log, so nothing plays and nothing finishes.
            if (result.size() > 0) {
                Logger.i(TAG, "Mplayer channelsCallBack getDataSuccess playerInfo.channel_index=" + Integer.valueOf(playerInfo.channel_index));
                // No break follows a match, so each entry that matches the index fills playerInfo
                // and starts its own authorizeVideo request.
                for (int i = 0; i < result.size(); i++) {
                    if (result.get(i).channel_index == Integer.valueOf(playerInfo.channel_index)) {
                        Logger.i(TAG, "Mplayer channelsCallBack getDataSuccess channel_index:" + result.get(i).channel_index);
                        if (playerInfo.nns_videoInfo == null) {
                            playerInfo.nns_videoInfo = new VideoInfo();
                        }
                        // played_time is reset to 0 so the channel starts from its beginning
                        // instead of any position carried over from the intent. mode is set to 6,
                        // the same value that finish checks through getCurrentMode.
                        playerInfo.played_time = 0;
                        playerInfo.nns_videoInfo.videoId = result.get(i).video_id;
                        playerInfo.nns_videoInfo.categoryId = result.get(i).category_id;
                        playerInfo.nns_videoInfo.packageId = result.get(i).package_id;
                        playerInfo.nns_videoInfo.name = result.get(i).film_name;
                        playerInfo.nns_videoInfo.film_name = result.get(i).film_name;
                        playerInfo.nns_videoInfo.videoType = result.get(i).video_type;
                        playerInfo.mode = 6;
                        Logger.i(TAG, "Mplayer channelsCallBack getDataSuccess playerInfo:" + playerInfo.toString());

                        authorizeVideo(result.get(i).video_id, result.get(i).video_type);
                    }
                }

            }
        }

        @Override
        public void getDataFailed(String des, int code) {
            Logger.i(TAG, "Mplayer channelsCallBack getDataFailed[" + code + "]  des:" + des);
        }
    };

    private boolean isHomePressed = false;

    /**
     * Attached to the buy and login web dialogs, so that cancelling either one closes the player.
     */
    private DialogInterface.OnCancelListener dialoglistener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            Mplayer.this.finish();
        }
    };

    /**
     * processIntent reads getIntent() and not its parameter, so setIntent has to run first or the
     * old extras would be used again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        processIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, " onCreate");
        Logger.i("Application", "SPlayer.Mplayer onCreate");
        setContentView(R.layout.activity_player);

		//获取相关引用
		playerControl = (PlayerControl) findViewById(R.id.svideo_control);

        // An optional MetadataInfo extra gives the time-shift title: its name, plus packet_id
        // passed through GeneralUtils.conversionFirstLetter.
        MetadataInfo info = (MetadataInfo) getIntent().getSerializableExtra("MetaDataInfo");
        if (info != null) {
            String nameCn = info.name;
            String nameEn = GeneralUtils.conversionFirstLetter(info.packet_id);
            playerControl.setTimeShiftViewTitleName(nameCn, nameEn);
        }


        Logger.i(TAG, "onCreate PlayerControl View Create OK");
        surfaceMediaPlayer = (SurfaceMediaPlayer) findViewById(R.id.mvideo_view);
        Logger.i(TAG, "onCreate SurfaceMediaPlayer View Create OK");
        if (AppFuncCfg.FUNCTION_OPEN_MEDIA_PLAY_MASK)
            surfaceMediaPlayer.setBackgroundColor(Color.BLACK);
        // The player and the control hold references to each other. The loading animation starts
        // here and stays until playback or authorizeVideo's stopLoading ends it.
        surfaceMediaPlayer.setMediaControl(playerControl);
        playerControl.setVideoView(surfaceMediaPlayer);
        playerControl.startLoadAnimation();
        Logger.i(TAG, "onCreate SurfaceMediaPlayer PlayerControl Interface Set OK");

        // Pay requests from the control store the URL through setUrl and open dialog id 3 with it.
        // The isFinishing check keeps a dialog from being shown on an activity that is closing.
        playerControl.setOnPassListener(new MediaDetailedView.OnPayListener() {
            @Override
            public void showDialog(String url,String packageName,String ActivityName,View as,View.OnClickListener ls) {
                Logger.i(TAG, "弹出web页面="+url);
                Bundle bundle = new Bundle();
                bundle.putString("URL",url);
                Mplayer.this.setUrl(url);
                if(!Mplayer.this.isFinishing()) {
                    Mplayer.this.showDialog(3, bundle);
                }


            }
          });


        
        //注册锁屏监听
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(intentReceiver, filter);

		sdr = new PageRecevicer();
		IntentFilter cmdfilter = new IntentFilter();
		cmdfilter.addAction("com.dalnorix.hunan.logic_event.ctrl_in_current");
		LocalBroadcastManager.getInstance(this).registerReceiver(sdr, cmdfilter);
		Logger.i(TAG, " onCreate LocalBroadcastManager registerReceiver OK");
        processIntent(getIntent());
    }

    /**
     * Copies the launch flags into fields, rebuilds playerInfo from the current intent and chooses
     * between the direct path and the wait-for-API path.
     */
    private void processIntent(Intent intent) {
        isFromOut = getIntent().getStringExtra("cmd_is_from_out");
        isExitApp = getIntent().getBooleanExtra(INTENT_EXIT_APP, false);
        exitAppFlag = getIntent().getBooleanExtra(INTENT_EXITAPP_FLAG, false);
        isFromHuanApp = getIntent().getBooleanExtra("huanApp",false);
        // getExtras() is called without a null check here and again below, so an intent with no
        // extras throws.
        Logger.d("lx", "extras = " + getIntent().getExtras().toString());
        // A voice-control request with a channelId gets the same params object, but its mode is
        // forced to 5; the channel itself is resolved later in OnServiceOK or OnApiOk.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("channelId")) && "voicecontrol".equals(getIntent().getStringExtra("cmdstring"))) {
            playerInfo = (PlayerIntentParams) getIntent().getExtras().get(INTENT_FLAG);
            playerInfo.mode = 5;
            //在tcl上播放频道时，需要单独处理
        } else {
            playerInfo = (PlayerIntentParams) getIntent().getExtras().get(INTENT_FLAG);
        }

        if (playerControl != null) {
            playerControl.setExitApp(isExitApp);
            playerControl.setExitTclApp(exitAppFlag);
            // The control is marked as started from the main poster only when there is a video id
            // and the launch is not from outside.
            playerControl.setFromMainPoster(playerInfo != null && playerInfo.nns_videoInfo != null && playerInfo.nns_videoInfo.videoId != null && isFromOut == null);
        }
        Logger.i(TAG, "processIntent isFromOut:" + isFromOut + "  isExitApp=" + isExitApp + "   exitAppFlag" + exitAppFlag);
        // Launches from inside the app play at once. Launches from outside hide the controls and
        // wait for the service listener, because the API data may not be loaded yet.
        if (isFromOut == null) {
            startPlay();
        } else {
            Logger.i(TAG, "processIntent isFromOut: initApi");
            playerControl.hideControlUI();
            checkAppInterfaceReady();
        }
        Logger.i(TAG, " processIntent addPlayTask OK");
    }

    @Override
    public void finish() {
        hidTipToast();
        if (playerControl != null && playerControl.getCurrentMode() == 6 && !isHomePressed)
            gotoMainActivityIfFromOut(false);

        // Under the new launcher rules, leaving a VOD item (videoType 0) that was opened from
        // outside, on devices other than TCL Mango and BDYB, opens NewDetailedPageActivity for the
        // same video, excluded from recents.
        if (AppFuncCfg.FUNCTION_ENABLE_NEW_LAUNCHER_INTERACTION_RULES) {
            if (playerControl != null && isFromOut != null && !DeviceInfo.isTclMango() && !DeviceInfo.isBDYB() && playerInfo.nns_videoInfo.videoType == 0) {
                Intent intent = new Intent();
                intent.setClass(context,NewDetailedPageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("videoId", playerInfo.nns_videoInfo.videoId);
                intent.putExtra("videoType", playerInfo.nns_videoInfo.videoType);
                intent.putExtra("uiStyle", playerInfo.nns_videoInfo.uiStyle);
                intent.putExtra("cmd_is_from_out", "cmd_is_from_out");
                startActivity(intent);
            }
        } else {
            // Otherwise, on HMD or TCL box devices, after a normal finish the detail page opens
            // only when toMainActivity is set and the item is VOD. HMDFinish makes sure this is
            // attempted once even when finish is called more than once.
            if (playerControl != null && (DeviceInfo.isHMD() || DeviceInfo.isTclBox()) && !HMDFinish && playerControl.isNormalFinish()) {
                HMDFinish = true;
                Logger.i(TAG, "finish DeviceInfo.isHMD() toMainActivity:" + toMainActivity + ",isExitApp:" + isExitApp + ",isFinsih:" + isFinishing());
                if (toMainActivity && playerInfo.nns_videoInfo.videoType == 0) {
                    Intent intent = new Intent();
                    intent.setClass(context, NewDetailedPageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    intent.putExtra("videoId", playerInfo.nns_videoInfo.videoId);
                    intent.putExtra("videoType", playerInfo.nns_videoInfo.videoType);
                    intent.putExtra("uiStyle", playerInfo.nns_videoInfo.uiStyle);
                    intent.putExtra("toMainActivity", true);
                    startActivity(intent);
                }
            }
        }
        // super.finish comes last so the follow-up activity is started before this one is torn
        // down.
        super.finish();
        Logger.i(TAG, "Mplayer finish");
    }

    /**
     * The listener is registered on the App instance. cleanBeforeDestroy clears it with null so
     * that a late callback cannot reach a finished activity.
     */
    private void checkAppInterfaceReady() {
        App.getInstance().setOnserviceOKListener(new OnServiceOK());
    }

    private class OnServiceOK implements App.OnServiceOKListener {

        @Override
        public void onServiceOK() {
            // When the API is ready, voice-control requests load every channel and match the index
            // in channelsCallBack, and other requests go straight to authorization. When it is not
            // ready, InitApiData is started and OnApiOk continues the same way.
            if (GlobalLogic.getInstance().isAppInterfaceReady()) {
                if (!TextUtils.isEmpty(getIntent().getStringExtra("channelId")) && "voicecontrol".equals(getIntent().getStringExtra("cmdstring"))) {
                    Logger.w(TAG, "GlobalLogic.getInstance().isAppInterfaceReady for tcl");
                    mPlayBillService = new PlayBillService(Mplayer.this, "channel");
                    mPlayBillService.getAllChannels(channelsCallBack);
                } else {
                    Logger.w(TAG, "GlobalLogic.getInstance().isAppInterfaceReady for other");
                    if (playerInfo == null) {
                        Logger.e(TAG, "PlayerIntentParams is null");
                        Mplayer.this.finish();
                    } else {
                        authorizeVideo(playerInfo.nns_videoInfo.videoId, playerInfo.nns_videoInfo.videoType);
                    }
                }
            } else {
                InitApiData init = new InitApiData(Mplayer.this);
                init.setOnApiOkListener(new OnApiOk());
            }
        }


    }

    /**
     * Shows the application error dialog for code "1002005" with dialog type 10. The init error
     * and the video-info errors all end here.
     */
    private void showApiErrorDialog() {
        ApplicationException applicationException = new ApplicationException(Mplayer.this, "1002005");
        applicationException.setShowDialog(true);
        applicationException.setDialogType(10);
        applicationException.start();
    }

    private class OnApiOk implements InitApiData.onApiOKListener {

        @Override
        public void onNeedFinishActivity() {
            Mplayer.this.finish();
        }

        @Override
        public void onApiOk(int result) {
            // An API answer that arrives after finish has begun is dropped, so a closing activity
            // starts no playback.
            if (isFinishing()) {
                Logger.w(TAG, "MplayerActivity is finishing,playercontrol=" + playerControl);
            } else {
                // Only result 1 continues; any other result leaves the player waiting. A videoType
                // extra of 0 is only logged and does not stop the flow.
                if (result == 1) {
                    Logger.i(TAG, "api is ok");
                    int videoType = getIntent().getIntExtra("videoType", 1);
                    if (videoType == 0) {
                        Logger.i(TAG, "点播功能，暂不支持");
                    }
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("channelId")) && "voicecontrol".equals(getIntent().getStringExtra("cmdstring"))) {
                        Logger.i(TAG, "onApiOk for tcl");
                        mPlayBillService = new PlayBillService(Mplayer.this, "channel");
                        mPlayBillService.getAllChannels(channelsCallBack);
                    } else {
                        Logger.i(TAG, "onApiOk for other");
                        if (playerInfo == null) {
                            Logger.e(TAG, "PlayerIntentParams is null");
                            Mplayer.this.finish();
                        } else {
                            authorizeVideo(playerInfo.nns_videoInfo.videoId, playerInfo.nns_videoInfo.videoType);
                        }
                    }
                }
            }
        }

        @Override
        public void onGetApiDataError() {
            showApiErrorDialog();

        }

    }

    /**
     * Runs in two passes for outside launches. The first pass fetches the video info for VOD (0)
     * or time-shift (1) items; when that fetch succeeds it sets isGetVideoInfoSucceed and calls
     * startPlay again, and that second call falls through to queuing the play task.
     */
    private void startPlay() {
        if (playerInfo == null) {
            Logger.e(TAG, "PlayerIntentParams is null");
            finish();
        } else if (isFromOut != null && !isGetVideoInfoSucceed && !TextUtils.isEmpty(playerInfo.nns_videoInfo.videoId) && (playerInfo.nns_videoInfo.videoType == 0 || playerInfo.nns_videoInfo.videoType == 1)) {
            ServerApiManager.i().APIGetVideoInfoV2(playerInfo.nns_videoInfo.videoId, playerInfo.nns_videoInfo.videoType, new SccmsApiGetVideoInfoV2Task.ISccmsApiGetVideoInfoV2TaskListener() {
                @Override
                public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                    showApiErrorDialog();
                }

                @Override
                public void onSuccess(ServerApiTaskInfo taskInfo, VideoInfo result) {
                    if (playerInfo == null) {
                        Logger.e(TAG, "PlayerIntentParams is null");
                        showApiErrorDialog();
                    } else {
                        if (playerInfo.nns_videoInfo.videoType == 0) {
                            // For VOD the fetched VideoInfo replaces the one from the intent. The
                            // episode whose index equals nns_index gives subfix_title.
                            playerInfo.nns_videoInfo = result;
                            playerInfo.nns_mediaIndexList = result.indexList;
                            try {
                                for (VideoIndex info : result.indexList) {
                                    if (info.index == playerInfo.nns_index) {
                                        playerInfo.subfix_title = info.name;
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Only the first index's media list is checked for an "hd" entry. For
                            // example, with an empty mediaQuality, a global quality of "high" and
                            // an HD entry, the quality becomes "HD"; when the global quality is
                            // anything else it is "STD" either way.
                            String defaultQuality = "STD";
                            try {
                                for (MediaInfo info : result.indexList.get(0).mediaInfo) {
                                    if (info.type.equalsIgnoreCase("hd")) {
                                        defaultQuality = "HD";
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (TextUtils.isEmpty(playerInfo.mediaQuality)) {
                                if ("high".equals(GlobalLogic.getInstance().getQuality())) {
                                    playerInfo.mediaQuality = defaultQuality;
                                } else {
                                    playerInfo.mediaQuality = "STD";
                                }
                            }
                        }
                        // For time-shift items the server values replace the default back position
                        // and the back-time limits carried in the intent.
                        if (playerInfo.nns_videoInfo.videoType == 1 && result != null) {
                            playerInfo.real_default_back_pos = result.tsDefaultPos;
                            playerInfo.real_max_back_time_len = result.tsLimitMax;
                            playerInfo.real_min_back_time_len = result.tsLimitMin;
                            Logger.i(TAG, "补充时移播放的播放参数：default_back:" + result.tsDefaultPos
                                    + ",tsLimitMax:" + result.tsLimitMax + ",tsLimitMin:" + result.tsLimitMin);
                        }
                        // This flag must be set before startPlay is called again, or startPlay
                        // would take the fetch branch a second time.
                        isGetVideoInfoSucceed = true;

                        // The returned index list can be partial. For example, with index_num 40
                        // and 20 entries, the full list is loaded through DetailedsLogic,
                        // subfix_title is resolved again, and only then does playback start.
                        if (result.indexList != null && result.index_num > result.indexList.size()) {
                            Logger.d(TAG, "get full indexList!!!");
                            ErrorCallBack mErrorCallBack = new ErrorCallBack() {

                                @Override
                                public void getDataError(String des, int httpStateCode) {
                                    showApiErrorDialog();
                                    // Clearing detailed on both error and success drops the
                                    // reference to the finished request.
                                    detailed = null;
                                }
                            };
                            detailed = new DetailedsLogic(mErrorCallBack);
                            detailed.getVideoIndexList(playerInfo.nns_videoInfo.videoId, playerInfo.nns_videoInfo.videoType, new SuccessCallBack<FilmListPageInfo>() {

                                @Override
                                public void getDataSuccess(FilmListPageInfo filmListPageInfo) {
                                    playerInfo.nns_mediaIndexList = filmListPageInfo.getFilmInfo();
                                    try {
                                        for (int k = 0; k < playerInfo.nns_mediaIndexList.size(); k++) {
                                            if (playerInfo.nns_mediaIndexList.get(k).index == playerInfo.nns_index) {
                                                playerInfo.subfix_title = playerInfo.nns_mediaIndexList.get(k).name;
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    startPlay();
                                    detailed = null;
                                }

                            });
                        } else {
                            startPlay();
                        }
                    }
                }
            });
        } else {
            // When the video has neither a package nor a category, the N3A2 metadata groups fill
            // them in from items whose action_type is "player". The loop does not break, so the
            // last such item wins.
            if (playerInfo.nns_videoInfo != null)
                if (TextUtils.isEmpty(playerInfo.nns_videoInfo.packageId) && TextUtils.isEmpty(playerInfo.nns_videoInfo.categoryId)) {
                    ArrayList<MetadataGoup> meta_index_list = GlobalLogic.getInstance().getN3A2MetaGroups();
                    for (MetadataGoup group : meta_index_list) {
                        for (MetadataGroupPageIndex groupPage : group.meta_index_list) {
                            for (MetadataInfo info : groupPage.meta_item_list) {
                                Logger.i(TAG, "onApiOk   info:" + info.toString());
                                if ("player".equals(info.action_type)) {
                                    Logger.d(TAG, "startCategoryActivity 进入回看页面");
                                    playerInfo.nns_videoInfo.categoryId = info.category_id;
                                    playerInfo.nns_videoInfo.packageId = info.packet_id;
                                }
                            }
                        }
                    }
                }
			Logger.i(TAG, "onCreate PlayerIntentParams:" + playerInfo.toString());
			Intent intent = getIntent();
			String specialKey = intent.getStringExtra("SpecialKey");
			// The play task can only be queued while the control exists; after cleanBeforeDestroy
			// it is null and this pass stops.
			if (playerControl == null) {
				Logger.w(TAG, "startPlay playerControl is null");
				return;
			}
			// A SpecialKey extra selects a continuous-playing logic from
			// SpecialPlayerParamsService, and the continue and preview extras are then ignored.
			if (!TextUtils.isEmpty(specialKey)) {
                SpecialContinuousPlayingLogic specialLogic = SpecialPlayerParamsService.getInstance().getSpecialContinuousPlayingLogic(specialKey);
				playerControl.addSpecialPlayTask(playerInfo, specialLogic);
			} else {
                Logger.i(TAG, "specialKey is null");
				boolean contiunePlay = intent.getBooleanExtra(INTENT_NEED_CONTINUE, false);
				playerControl.setAutoContiunePlay(contiunePlay);
				// freePlayTime may be absent or not a number, and either case leaves the duration
				// at 0. For example, "30" gives 30.0, which queues a preview task with the buyUrl
				// extra; 0 or less queues a normal task.
				float previewDuration = 0;
				try{
					previewDuration = Float.parseFloat(intent.getExtras().get("freePlayTime").toString());
				} catch (Exception e) {

				}
				if(previewDuration > 0){
					String previewTermUrl = intent.getStringExtra("buyUrl");
					playerControl.addPreviewPlayTask(playerInfo, previewDuration, previewTermUrl);
				} else {
					playerControl.addPlayTask(playerInfo);
				}
			}
        }
    }
	
	@Override
	public void onReservationClick(PlayerIntentParams info) {
		playerControl.addPlayTask(info);
	}
	
	@Override
	protected void onResume() {
		Logger.i(TAG, "onResume");
        super.onResume();
	}
	
	@Override
	protected void onPause() {
		Logger.i(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onStart() {
		Logger.i(TAG, "onStart");
		// On TCL factory devices the TCL sender is told each time the player page is entered, and
		// onStop and cleanBeforeDestroy report the exit.
		super.onStart();
        if(DeviceInfo.isFactoryTCL()){
            TCLSender.sendEnterPlayPageBroadcast(getApplicationContext());
        }
	}
    @Override
    protected void onRestart() {
        Logger.i(TAG, "onRestart");
        super.onRestart();

        if(DeviceInfo.isFactoryTCL()){
            TCLSender.sendEnterPlayPageBroadcast(getApplicationContext());
        }
    }

    @Override
	protected void onStop()
	{
		Logger.i(TAG, "onStop");
        super.onStop();
        if(DeviceInfo.isFactoryTCL()){
            TCLSender.sendExitPlayPageBroadcast(getApplicationContext());
        }
		// On every device except BDYB, leaving the foreground tears down the player and closes the
		// activity, so there is never a background resume; BDYB keeps it until onDestroy.
		if(!DeviceInfo.isBDYB()) {
			cleanBeforeDestroy();
			finish();
		}
	}

    /**
     * Unregisters the command receiver, resets the reported play state to 0, uninitializes the
     * control, drops the service listener and nulls the views. After this, the key handlers fall
     * back to the default behaviour.
     */
    private void cleanBeforeDestroy() {
        if(!IsCleanCalled)
        {
            IsCleanCalled = true;
            Logger.i(TAG, "cleanBeforeDestroy unregisterReceiver");
            //注销广播
            if(sdr != null)
            {
                // The command receiver is removed before playerControl is set to null, because its
                // handlers call playerControl without a null check.
                LocalBroadcastManager.getInstance(this).unregisterReceiver(sdr);
                sdr = null;
            }

            GlobalEnv.setReportPlayState(0);
            Logger.i(TAG, "cleanBeforeDestroy unInit");
            //清理相关引用
            playerControl.unInit();
            if(DeviceInfo.isFactoryTCL()){
                TCLSender.sendExitPlayPageBroadcast(getApplicationContext());
            }
            App.getInstance().setOnserviceOKListener(null);
            playerControl = null;
            surfaceMediaPlayer = null;
        }
    }
	
	@Override
    protected void onDestroy() {
        // Unregister the intent receiver
        unregisterReceiver(intentReceiver);
        // A TCL Mango launch that came from the Huan app sends exit_mangguo_player once; the flag
        // is then cleared.
        if(DeviceInfo.isTclMango() && isFromHuanApp){
            Logger.d(TAG, "send exit_mangguo_player");
            sendBroadcast(new Intent("exit_mangguo_player"));
            isFromHuanApp = false;
        }
		Logger.i(TAG, "onDestroy");
        Logger.i("Application", "SPlayer.Mplayer onDestroy");
        cleanBeforeDestroy();
		Logger.i(TAG, "onDestroy Complete");
        super.onDestroy();
    }
    
    /**
     * Keys go to the control first, and the default handling runs only when the control does not
     * consume the event or no longer exists.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if(playerControl != null)
		{
            
            if (playerControl.onHandingInputEvent(event)) {
				Logger.i(TAG, "onKeyDown onHandingInputEvent=true;");
                ret = true;
            } else {

            	Logger.i(TAG, "onKeyUp onHandingInputEvent=false");
            	ret = super.onKeyDown(keyCode, event);
            }
		}
		else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		if(playerControl != null)
		{
            if (playerControl.onHandingInputEvent(event)) {
				Logger.i(TAG, "onKeyUp onHandingInputEvent=true;");
                ret = true;
            } else {
            	Logger.i(TAG, "onKeyUp onHandingInputEvent=false");
            	ret = super.onKeyUp(keyCode, event);
            }
		}
		else
			ret = super.onKeyUp(keyCode, event);
		return ret;
	}
	
	/**
	 * Unlike the key handlers, this calls the control without a null check, so it depends on being
	 * called before cleanBeforeDestroy.
	 */
	@Override
	public void refreshViews() {
		playerControl.refersh();
	}

	@Override
	public Boolean onCommDialogEvent(Dialog dlg, int event, int dialogMode) {
		// The control may consume a common-dialog event; otherwise the base activity handles it.
		if(playerControl != null) {
			if (playerControl.onCommDialogEvent(dlg, event, dialogMode))
				return true;
		}
		return super.onCommDialogEvent(dlg, event, dialogMode);
	}

    /**
     * 广播接收器
     *
     */
	class PageRecevicer extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Maps ctrl_code values to control calls. Unknown codes are ignored.
            String id = intent.getStringExtra("ctrl_code");
            if("play".equals(id)){
                autoPlay();
            } else if("pause".equals(id)){
                aotoPause();
            } else if("forward".equals(id)){
                autoForward();
            } else if("rewind".equals(id)){
                autoRewinDown();
            } else if("prev_episode".equals(id)){
                autoPreviousLevel();
            } else if("next_episode".equals(id)){
                autoNextLevel();
            } else if("jump_episode".equals(id)){
                // A missing or empty episode_no is ignored. A value that is not a number makes
                // Integer.parseInt throw NumberFormatException inside onReceive.
                String value = intent.getStringExtra("episode_no");
                if(TextUtils.isEmpty(value)){
                    return;
                }
                int level = Integer.parseInt(value);
                junpToLevel(level);
            }
		}
        private void junpToLevel(int level) {
            // The same false flag is passed to playIndex, playNextIndex and playPrevIndex for
            // every remote episode change.
            playerControl.playIndex(level, false);
        }

        /**
         * 下一级
         */
        private void autoNextLevel() {
            playerControl.playNextIndex(false);
        }

        /**
         * 上一级
         */
        private void autoPreviousLevel() {
            playerControl.playPrevIndex(false);
        }
        /**
         * 快退
         *
         */
        private void autoRewinDown() {
        }

        /**
         * 快进
         *
         */
        private void autoForward() {
        }

        /**
         * 暂停
         */
        private void aotoPause() {
            playerControl.pausePlay();
        }

        /**
         * 开始播放
         */
        private void autoPlay(){
            playerControl.startPlay();
        }
	}

    @Override
    public void onBackPressed(){
        if (DeviceInfo.isHuaWei()) {
            finish();
        } else {
            super.onBackPressed();
        }

    }


    /**
     * Set the first time the HMD/TCL-box branch of finish runs, so that branch's detail-page
     * launch is tried only once.
     */
    private boolean HMDFinish=false;
    /**
     * Tells startPlay whether the outside-launch video info has already been fetched, so the
     * second pass skips the fetch.
     */
    private boolean isGetVideoInfoSucceed=false;

    /**
     * The tip toast is kept so that hidTipToast, called from finish, can cancel it before the
     * activity goes away.
     */
    private Toast toast;
    public void showTipToast() {
        // A custom-layout toast with a fixed size, padding and offset, all scaled through
        // App.Operation, shown for LENGTH_LONG.
        toast = new Toast(this);
        View layout = getLayoutInflater().inflate(R.layout.customtoast, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(App.Operation(300),App.Operation(80));
        layout.setLayoutParams(lp);
        TextView title = (TextView) layout.findViewById(R.id.tvTitleToast);
        Spanned str = Html.fromHtml("按<font color=\"#FF9960\">“确定”</font>键选台<br>再按一次可全屏播放");
        title.setText(str);
        title.setPadding(App.Operation(30), App.Operation(10), App.Operation(30), App.Operation(10));
        toast.setGravity(0x55, App.Operation(321), App.Operation(180));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
    public void hidTipToast() {
        if (toast != null) {
        toast.cancel(); //关闭toast
        toast = null;}
    }


    /**
     * An empty video id skips authorization and plays at once. Otherwise loading is stopped and
     * N200A2_GeAuthorizeByVideoId is asked to post its answer with what 1000 to a handler that
     * passes it to processGetUserAuthMsg.
     */
    private void authorizeVideo(final String videoId, final int videoType) {
        if (TextUtils.isEmpty(videoId))
            startPlay();
        else {
        	if (playerControl != null) {
        		playerControl.stopLoading();
        	}
            // The handler is created on the calling thread's looper, so the answer is handled on
            // that same thread.
            Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    processGetUserAuthMsg(msg, videoId, videoType);
                }
            };
            GlobalApiTask.getInstance().N200A2_GeAuthorizeByVideoId(mHandler,
                    1000,videoId,videoType);
        }
    }
    /**
     * First response to a state-1 answer. Its button re-runs authorization, which now reaches the
     * web-page branch because hasTiped is set; Back closes the player.
     */
    private void showTipDialog() {
        BuyVipDialog dialog=new BuyVipDialog(this,R.style.dialogNoTitle);
        dialog.setMessage("该节目为VIP节目，如需观看请您购买服务");
        dialog.setType(1);
        dialog.setTitle("购买  按\"返回\"键退出");
        dialog.setNegativeButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface, int i) {
                authorizeVideo(playerInfo.nns_videoInfo.videoId,playerInfo.nns_videoInfo.videoType);
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = false;

                if (event.getAction() == KeyEvent.ACTION_DOWN&&keyCode ==KeyEvent.KEYCODE_BACK) {
                    Mplayer.this.finish();
                    ret = true;
                }

                return ret;
            }
        });
        dialog.show();
    }
    /**
     * Handles the authorization reply. State 1 means the video cannot play yet: the first time the
     * VIP tip is shown, and later a buy page for logged-in users or a login page for others, each
     * re-authorizing when the page is quit. Any other state plays.
     */
    private void processGetUserAuthMsg(Message msg, final String videoId, final int videoType) {
        // A reply with a different what, or with no UserAuth object, shows the "1002008" error
        // dialog and does not play.
        if (msg != null && msg.what == 1000 && msg.obj != null) {
            UserAuth auth = (UserAuth) msg.obj;
            oderUrl = auth.getOrder_url();
            authority = auth.getState();
            Logger.i(TAG, "processGetUserAuthMsg auth:" + auth.toString());
            if (authority == 1) {
                if (!hasTiped) {
                    showTipDialog();
                    hasTiped = true;
                } else {
                    if (GlobalLogic.getInstance().isUserLogined()) {
                        showWebDialog(webUrlBuilder.getBuyUrl(oderUrl),new WebDialog.onQuitWebListener(){
                            @Override
                            public void QuitWeb(){
                                // The buy page can lead to a new authorization only once. For
                                // example, quitting it a second time, after isActive was cleared
                                // on the first quit, shows the "1003009" error and does not retry.
                                if(isActive){
                                    isActive=false;
                                    authorizeVideo(videoId, videoType);}
                            else{  //web内跳转授权有问题时的异常
                                ApplicationException ae = new ApplicationException(Mplayer.this,"1003009");
                                ae.setShowDialog(true);
                                ae.setDialogType(1);
                                ae.start();
                            }
                        }
                        }).setOnCancelListener(dialoglistener);
                    } else {
                       showWebDialog(webUrlBuilder.getLoginUrl(),new WebDialog.onQuitWebListener(){
                            @Override
                            public void QuitWeb(){
                                authorizeVideo(videoId, videoType);
                            }
                        }).setOnCancelListener(dialoglistener);

                    }


                    // authority is reset here on the web-page branch only, while the tip-dialog
                    // branch keeps the value of 1.
                    authority = -1;}
            } else {
                startPlay();
            }
        } else {
            ApplicationException ae = new ApplicationException(Mplayer.this,"1002008");
            ae.setShowDialog(true);
            ae.setDialogType(1);
            ae.start();

        }

    }


}
