/*
 * Shows the detail page for one video: poster, metadata panel, play/buy/collect/score buttons, an
 * episode dialog and a row of related films. A launch resolves a video id from the intent,
 * sometimes through an asset-id lookup first. initData then fires parallel requests for
 * authorization, video info, episode list, asset info and the user's score. Each callback stores
 * its result and sets one of six flags, and disMissDialog hides the loading spinner and reveals
 * the buttons only once all six are set. DeviceInfo checks choose between two episode views and
 * between collect and follow behaviour, and local broadcasts keep collect, auth and score state in
 * step across screens.
 */
package com.dalnorix.hunan;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.FilmListPageInfo;
import com.dalnorix.core.domain.MediaAssetsInfo;
import com.dalnorix.core.domain.MediaInfo;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.TimeMapList;
import com.dalnorix.core.domain.UserAuth;
import com.dalnorix.core.domain.VideoIdInfo;
import com.dalnorix.core.domain.VideoIndex;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.domain.VideoScoreInfoOnUser;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.AppKiller;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.aoshi.AoShiKeyCode;
import com.dalnorix.hunan.factory.NewDetailedFactory;
import com.dalnorix.hunan.interfaces.ErrorCallBack;
import com.dalnorix.hunan.interfaces.SuccessCallBack;
import com.dalnorix.hunan.service.CollectAndPlayListLogic;
import com.dalnorix.hunan.service.DetailedsLogic;
import com.dalnorix.hunan.tcl.TCLSender;
import com.dalnorix.hunan.uilogic.AppRecevier;
import com.dalnorix.hunan.uilogic.InitApiData;
import com.dalnorix.hunan.widget.CommDialog;
import com.dalnorix.hunan.widget.HotFilmView;
import com.dalnorix.hunan.widget.ImageButton;
import com.dalnorix.hunan.widget.MyPorgressDialog;
import com.dalnorix.hunan.widget.NewDetailedView;
import com.dalnorix.hunan.widget.NewDocumentaryDetailed;
import com.dalnorix.hunan.widget.NewEpisodesView;
import com.dalnorix.hunan.widget.NewEpisodesViewFJYD;
import com.dalnorix.hunan.widget.NewMoivePoster;
import com.dalnorix.hunan.widget.NewScoreDialog;
import com.dalnorix.hunan.widget.NewScoreView;
import com.dalnorix.hunan.widget.PlayBill;
import com.dalnorix.hunan.widget.SitcomPoster;
import com.dalnorix.hunan.widget.TitleView;
import com.dalnorix.hunan.widget.WebDialog;
import com.dalnorix.jsdx.GetJSDXTokenId;
import com.dalnorix.jsdx.JSDXResultSave;
import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.sccms.api.SccmsApiGetAssetsInfoByVideoIdTask;
import com.dalnorix.sccms.api.SccmsApiGetRelevantFilmsTask;
import com.dalnorix.sccms.api.SccmsApiGetVideoIdByMgtvAssetIdTask;
import com.dalnorix.sccms.api.SccmsApiGetVideoInfoV2Task;
import com.dalnorix.sccms.api.SccmsApiGetVideoScoreByUserIdTask;
import com.dalnorix.sccms.api.SccmsApiSetVideoScoreTask;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.settings.utils.ToastUtil;
import com.dalnorix.system.provider.FJYDTokenErrorBroadcastTools;
import com.dalnorix.ui.UITools;

import java.util.ArrayList;

/**
 * The activity is the click listener for all four action buttons; onClick tells them apart by
 * comparing the clicked view with the button fields.
 */
public class NewDetailedPageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read by initData(Intent) and the asset-id callback, and written by
     * MOnPlayBillClickListener when a related film is opened in this same activity.
     */
    public static final String INTENT_VIDEO_ID = "videoId";
    public static final String INTENT_UI_STYLE = "uiStyle";
    public static final String INTENT_VIDEO_TYPE = "videoType";
    public static final String INTENT_UI_EXIT_TO_MAIN = "exitToMian";

    @Override
    public boolean isActivityAutoFinish() {
        return true;
    }

    /**
     * exitToMain decides what back does in onKeyDown for a page not launched from outside: true
     * opens MainActivity, false finishes the page and calls endApp.
     */
    public boolean isExitToMain() {
        return exitToMain;
    }

    public void setExitToMain(boolean exitToMian) {
        this.exitToMain = exitToMian;
    }

    /**
     * Gate for the loading spinner. Each flag is set by a different asynchronous callback (auth,
     * video info, episode list, user score, collect/follow list, related films), so whichever
     * response arrives last closes the spinner and shows the buttons. Earlier calls do nothing.
     * After the first load all flags stay true until resetData, so later callers such as the score
     * re-fetch reapply the buttons and score right away.
     */
    public void disMissDialog() {
        if (isGetuserAuthState && isGetVideoInfo && isGetIndexList && isUserScoreOk && isGetTVInfo && isGetRelativeInfo) {
            dismissLoaddingDialog();
            initButtonVisible();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only on CH and TCL factory builds: when the page stops without finishing and the top
        // activity's class name lacks "com.dalnorix", the page finishes itself. A null top name
        // keeps it.
        if ((DeviceInfo.isFactoryCH() || DeviceInfo.isFactoryTCL()) && !isFinishing()) {//指定厂家，在后台隐藏页面
            String topClassName = GeneralUtils.getTopActivity(this);
            if (topClassName != null && !topClassName.contains("com.dalnorix")) {
                Logger.d(TAG, "FactoryCH onStop finish DetailedPage");
                this.finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isActive is read by userAuthCallBack1, so the buy page only opens on its own while this
        // page is in the foreground.
        isActive = false;
    }

    @Override
    protected void onResume() {
        Logger.i(TAG, "onResume");
        super.onResume();
        isActive = true;
        // DeviceInfo.isFJYD, isJLLT and isBDYB builds use NewEpisodesViewFJYD, all others
        // NewEpisodesView. initViews creates only the matching field, so every use must repeat
        // this same check.
        if (DeviceInfo.isFJYD() || DeviceInfo.isJLLT() || DeviceInfo.isBDYB()) {
            // When the episode dialog's click-pause flag is set, that flag is only cleared and the
            // dialog keeps its state. Otherwise the dialog is re-fed with the current episode
            // list, the free flag (auth state 1 gives not free, any other value free) and the buy
            // URL.
            if (episodesViewFJYD.isClickPause()) {
                episodesViewFJYD.setClickPause(false);
            } else {
                episodesViewFJYD.setVideoIndex(filmListInfo, mVideoInfo);
                if (userAuthState == 1) {
                    episodesViewFJYD.setFree(false);
                } else {
                    episodesViewFJYD.setFree(true);
                }
                episodesViewFJYD.setBuyUrl(buyUrl);
            }
        } else {
            if(episodesView.isClickPause()) {
                episodesView.setClickPause(false);
            }else {
                episodesView.setVideoIndex(filmListInfo, mVideoInfo);
                if (userAuthState == 1) {
                    episodesView.setFree(false);
                } else {
                    episodesView.setFree(true);
                }
                episodesView.setBuyUrl(buyUrl);
            }
        }
    }

    /**
     * Called by the reload_view broadcast. It re-checks authorization through userAuthCallBack1,
     * which can open the buy page, and refreshes the collect or follow state, the play list and
     * the user's score. It reads mVideoInfo.videoId, so mVideoInfo must already be set.
     */
    public void refreshView() {
        Logger.i(TAG, "refreshView");
        detailed.checkAuthorize(userAuthCallBack1, mVideoInfo.videoId);
        if (DeviceInfo.isTclBox())//TCL有追剧需要排他性处理
        {
            collectLogic.refreshTracePlay(refreshTracePlayCallBack);
        } else {
            collectLogic.refreshCoolect(refreshCollectCallBack);
        }
        collectLogic.getPlayList(getPlayListCallBack);
        ServerApiManager.i().APIGetVideoScoreByUserId(videoId, GlobalLogic.getInstance().getUserId(), new
                SccmsApiGetVideoScoreByUserId());
        // Focus goes to the buy button; if that button is hidden, refreshBuyButton later moves
        // focus to the play button.
        btnBuy.requestFocus();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return to a stopped page fetches the user's score again, so a score set elsewhere
        // shows up here.
        ServerApiManager.i().APIGetVideoScoreByUserId(videoId, GlobalLogic.getInstance().getUserId(), new
                SccmsApiGetVideoScoreByUserId());
    }

    @Override
    public void refreshViews() {
    }

    /**
     * Sets the play label from the auth state. State 1 gives the preview label, except on JLLT,
     * which keeps the play label. Any other state gives the play label.
     */
    private void refreshEpisodesList() {
        if (userAuthState == 1) {
            if (DeviceInfo.isJLLT()) {
                btnPlay.setText(playBtnText);
            } else {
                btnPlay.setText(previewBtnText);
            }
        } else {
            btnPlay.setText(playBtnText);
        }
    }

    /**
     * Same labelling as refreshEpisodesList, but any state other than 1 also hides the buy button.
     * This method never shows the buy button; initButtonVisible does that.
     */
    private void refreshBuyButton(int authority) {
        if (authority == 1) {
            if (DeviceInfo.isJLLT()) {
                btnPlay.setText(playBtnText);
            } else {
                btnPlay.setText(previewBtnText);
            }
        } else {
            btnPlay.setText(playBtnText);
            btnBuy.setVisibility(View.GONE);
        }
        // When the buy button is not on screen, focus moves to the play button so the remote still
        // has a target.
        if (!btnBuy.isShown()) {
            btnPlay.requestFocus();
        }
    }

    private void initButtonVisible() {
        // Runs when the six-flag gate opens. Focus moves from the title to the play button only if
        // the title holds it, because the title is focusable while the buttons are hidden.
        btnPlay.setVisibility(View.VISIBLE);
        if (getCurrentFocus() != null && getCurrentFocus().getId() == txtName.getId()) {
            btnPlay.requestFocus();
        }
        btnCollect.setVisibility(View.VISIBLE);
        // The buy button appears only for state 1 and never on JLLT, where the play button shows a
        // message instead.
        if (userAuthState == 1) {
            if (DeviceInfo.isJLLT()) {
                btnBuy.setVisibility(View.GONE);
            } else {
                btnBuy.setVisibility(View.VISIBLE);
            }
        }
        // The score arrives as text. Null or unparseable values fall back to -1, which
        // setUsetScoreLocal treats as "not scored yet".
        if (mUserScore != null) {
            String scoreStr = mUserScore.user_score;
            int score = -1;
            try {
                score = Integer.parseInt(scoreStr);
            } catch (Exception e) {

            }
            setUsetScoreLocal(score);
        }
    }

    private void changeFJYDName() {
        Logger.i(TAG, " changeFJYDName");
        // Rewrites episode names in place in filmListInfo. Both the episode-list and video-info
        // callbacks call it, because it needs both fields and either response can arrive second.
        if (mVideoInfo != null && filmListInfo != null) {
            if (uiStyle == 3 && !DeviceInfo.isJLLT()) {//真人秀名字改变
                for (int i = 0; i < filmListInfo.getFilmInfo().size(); i++) {
                    if (!TextUtils.isEmpty(filmListInfo.getFilmInfo().get(i).index_name)) {//index_name不空时，才更新
                        filmListInfo.getFilmInfo().get(i).name = filmListInfo.getFilmInfo().get(i).index_name;
                    }
                    Logger.i(TAG, "changeFJYDName index_name:" + filmListInfo.getFilmInfo().get(i).index_name);
                }
            }
            // For uiStyle 1 the names are replaced only when indexCount equals the list size. For
            // example, indexCount 2 with three list entries keeps the server's names.
            if (uiStyle == 1) {//电影类
                Logger.i(TAG, " changeFJYDName mVideoInfo.indexCount:" + mVideoInfo.indexCount + "  filmListInfo.getFilmInfo().size():" + filmListInfo.getFilmInfo().size());
                if (mVideoInfo.indexCount == 1 && filmListInfo.getFilmInfo().size() == 1) {// 就一集时 变为全集
                    filmListInfo.getFilmInfo().get(0).name = "全集";
                    Logger.i(TAG, "changeFJYDName filmListInfo.getFilmInfo().get(0).name:" + filmListInfo.getFilmInfo().get(0).name);
                } else if (mVideoInfo.indexCount == 2 && filmListInfo.getFilmInfo().size() == 2) {// 就两集 变上下集
                    filmListInfo.getFilmInfo().get(0).name = "上集";
                    filmListInfo.getFilmInfo().get(1).name = "下集";
                    Logger.i(TAG, "changeFJYDName filmListInfo.getFilmInfo().get(0).name:" + filmListInfo.getFilmInfo().get(0).name);
                } else if (mVideoInfo.indexCount == 3 && filmListInfo.getFilmInfo().size() == 3) {// 就三集 变上中下集
                    filmListInfo.getFilmInfo().get(0).name = "上集";
                    filmListInfo.getFilmInfo().get(1).name = "中集";
                    filmListInfo.getFilmInfo().get(2).name = "下集";
                    Logger.i(TAG, "changeFJYDName filmListInfo.getFilmInfo().get(0).name:" + filmListInfo.getFilmInfo().get(0).name);
                }
                if (filmListInfo.getFilmInfo().size() > 0) {
                    Logger.i(TAG, "changeFJYDName filmListInfo.getFilmInfo().get(0).name:" + filmListInfo.getFilmInfo().get(0).name);
                }
            }
        }

    }

    /**
     * -1 means this user has not scored: the score button shows and right focus from collect goes
     * to it. Any other value hides that button, shows the stars with the value plus a suffix (e.g.
     * 4 becomes "4分"), and points collect's right focus at itself so focus never lands on the
     * hidden button.
     */
    private void setUsetScoreLocal(int userScore) {
        Logger.i(TAG, "setUsetScoreLocal userScore:" + userScore);
        if (userScore == -1) {
            btnScore.setVisibility(View.VISIBLE);
            btnCollect.setNextFocusRightId(btnScore.getId());
            layoutScore.setVisibility(View.GONE);
        } else {
            btnScore.setVisibility(View.GONE);
            layoutScore.setVisibility(View.VISIBLE);
            layoutScore.setScoreInfo(userScore, (userScore) + "分");
            btnCollect.setNextFocusRightId(btnCollect.getId());
        }
    }

    private void initPoster(FilmListItem result) {
        if (result != null) {
            // uiStyle 3, 5 and 6 get a SitcomPoster; every other style gets a NewMoivePoster. The
            // container is emptied first so only one poster is shown. A null item keeps the
            // current poster.
            switch (result.uiStyle) {
                case 3:
                case 5:
                case 6:
                    poster = new SitcomPoster(this);
                    break;
                default:
                    poster = new NewMoivePoster(this);
                    break;
            }
            posterContainer.removeAllViews();
            poster.getTxtName().setVisibility(View.GONE);
            poster.setHigh(true);
            poster.setFilmItem(result);
            posterContainer.addView(poster);
        }
    }

    /**
     * Makes "up" on each action button stay on that button. It is used when the info panel has
     * nothing focusable above the buttons: a NewDocumentaryDetailed panel, or no usable director
     * or actor names.
     */
    private void setButtonFocuseItSelf() {
        Logger.i(TAG, "setButtonFocuseItSelf");
        btnBuy.setNextFocusUpId(btnBuy.getId());
        btnCollect.setNextFocusUpId(btnCollect.getId());
        btnPlay.setNextFocusUpId(btnPlay.getId());
        btnScore.setNextFocusUpId(btnScore.getId());
    }

    private void initInfo(int uiStyle, VideoInfo videoInfo) {
        // The previous info panel is removed before a new one is made, so repeated video-info
        // responses (e.g. after onNewIntent) do not stack panels.
        if (mDetaView != null) {
            dataContent.removeView(mDetaView);
        }
        // The panel comes from NewDetailedFactory for this uiStyle, at a width scaled from 800
        // through App.Operation.
        mDetaView = NewDetailedFactory.getDetailedView(this, App.Operation(800), uiStyle, 24, isExitApp);
        mDetaView.setDownId(btnPlay.getId());
        if (mDetaView instanceof NewDocumentaryDetailed) {
            setButtonFocuseItSelf();
        }
        mDetaView.setFullScreenStyle(true);
        mDetaView.setDefaultColor(0xffB7B7B7);
        // Whenever the panel reports a view through this listener, initUpId points the up-focus of
        // all four buttons at it. Whichever of this and setButtonFocuseItSelf runs last decides
        // where "up" goes.
        mDetaView.setOnAddViewOkListener(new NewDetailedView.OnAddViewOkListener() {
            @Override
            public void onAddViewOk(View v) {
                initUpId(v);
            }
        });
        mDetaView.fillData(videoInfo);
        initFocus(uiStyle, videoInfo);
        dataContent.addView(mDetaView);
    }

    //当导演演员都不存在时，修改焦点
    private void initFocus(int uiStyle, VideoInfo videoInfo) {
        Logger.i(TAG, "initFocus directorList :" + videoInfo.directorList + "info.directorList " + videoInfo.directorList);
        // Counts as "no people" when both lists are null or empty, or when there is exactly one
        // director and one actor and both names are empty. For example, one named director and no
        // actors leaves focus as the panel set it.
        if ((videoInfo.directorList != null && videoInfo.directorList.size() != 0) || (videoInfo.actorList != null && videoInfo.actorList.size() != 0)) {
            if ((videoInfo.directorList != null && videoInfo.directorList.size() == 1) && (videoInfo.actorList != null && videoInfo.actorList.size() == 1)) {
                if (TextUtils.isEmpty(videoInfo.directorList.get(0).name) && TextUtils.isEmpty(videoInfo.actorList.get(0).name)) {
                    setButtonFocuseItSelf();
                }
            }
        } else {
            setButtonFocuseItSelf();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_detailed);
        // The spinner opens before any data is requested. Every later path closes it through
        // dismissLoaddingDialog, the six-flag gate or an error dialog.
        showLoaddingDialog();
        initViews();
        Logger.d(TAG, "Extras = " + getIntent().getExtras());
        String cmdIsFromOut = getIntent().getStringExtra("cmd_is_from_out");
        isFromHuanApp = getIntent().getBooleanExtra("huanApp", false);
        // A nonempty cmd_is_from_out extra marks an outside launch. The load may have to wait for
        // the app's services (checkAppInterfaceReady), and isFromOut changes what back does in
        // onKeyDown. Inside launches read exit_app from the intent instead.
        if (!TextUtils.isEmpty(cmdIsFromOut)) {
            Logger.i(TAG, "onCreate isFromOut");
            if (DeviceInfo.isTclBox()) {
                isExitApp = false;
            }
            checkAppInterfaceReady(getIntent());
            isFromOut = true;
        } else {
            Logger.i(TAG, "onCreate !isFromOut");
            isExitApp = getIntent().getBooleanExtra("exit_app", false);
            initData(getIntent());
        }
        // For outside launches isExitApp is still its initial false here, because only the inside
        // branch reads exit_app.
        if (DeviceInfo.isFJYD() || DeviceInfo.isJLLT() || DeviceInfo.isBDYB()) {
            episodesViewFJYD.setExitApp(isExitApp);
        } else {
            episodesView.setExitApp(isExitApp);
        }
        Logger.i(TAG, "onCreate");
        // A context-wide receiver, not a local one, that calls refreshView on reload_view.
        // onDestroy unregisters it.
        registerReceiver(reloadViewReceiver, new IntentFilter(RELOAD_VIEW));
    }

    static final String previewBtnText;
    static final String playBtnText;
    protected static final String TAG = NewDetailedPageActivity.class.getSimpleName();

    static {
        previewBtnText = "试  看";
        playBtnText = "播  放";
    }

    private LinearLayout dataContent;
    private TextView txtName;
    private PlayBill poster;
    private ImageButton btnPlay;
    private ImageButton btnBuy;
    private ImageButton btnCollect;
    private ImageButton btnScore;
    private TextView description;
    private HotFilmView hotView;
    private NewEpisodesView episodesView;
    private NewEpisodesViewFJYD episodesViewFJYD;
    private NewScoreDialog scoreDialog;
    private FrameLayout posterContainer;
    private NewScoreView layoutScore;
    private DetailedsLogic detailed;
    /**
     * Order URL from the latest auth response. It goes to the episode dialogs, to the player
     * intent for unpurchased playback and to processBuyOnClick.
     */
    private String buyUrl;
    /**
     * Episode list from getVideoIndexList. changeFJYDName may rename its entries in place, and the
     * player receives it as the media index list.
     */
    private FilmListPageInfo filmListInfo;
    private CollectAndPlayListLogic collectLogic;
    /**
     * Labels for btnCollect. The button's current text is the collect state: processCollectOnClick
     * picks add or remove by comparing the text with these two strings and the two remove labels.
     */
    private String str_collect = "\u6536  \u85cf";
    private String str_traceplay = "\u8ffd  \u5267";
    /**
     * Category metadata from the launching intent. When absent, it is built from the asset info or
     * from the matching collect/follow entry. Its packet_id feeds the related-films request and
     * the collect-versus-follow choice.
     */
    private MetadataInfo mMetadataInfo;
    /**
     * Starts as a stub holding only id, type and uiStyle from the intent, and is replaced
     * wholesale by the video-info response.
     */
    private VideoInfo mVideoInfo;
    private MediaAssetsInfo mAssetInfo;
    private VideoScoreInfoOnUser mUserScore;
    private boolean isGetuserAuthState;//是否获取到了用户的权限状态
    private boolean isGetVideoInfo;//是否获取到了视频的信息
    private boolean isGetIndexList;//是否获取到了视频的集信息
    private boolean isUserScoreOk;//是否获取到了用户评分的信息
    private boolean isGetTVInfo;//是否获取到了电视剧的内容
    private boolean isGetRelativeInfo;//是否获取到了相关的内容
    /**
     * Set by setMediaQuality and kept between calls. They are reset only when the first episode
     * actually has media info.
     */
    boolean haveHD = false;
    boolean haveSTD = false;
    private boolean exitToMain = false;
    private boolean isFromOut = false;
    private boolean isActive;
    /**
     * Task id of the latest related-films request. A response is shown only if its task id
     * matches, so a late reply for an earlier video is ignored.
     */
    private int currGetHotId;
    /**
     * Video type and id of the load in progress, kept because the related-films request is sent
     * later from the asset or collect callbacks.
     */
    private int tempType;
    private NewDetailedView mDetaView;
    private String tempVideoId;
    private String videoId;
    /**
     * Chooses the asset-callback path: null follows the normal path, "catch" goes through
     * judgeTracePlayCallBack and "collection" through judgeCollectCallBack (both matched ignoring
     * case).
     */
    private String identifierType;//身份标识
    private String packageId;
    private String categoryId;
    private boolean isVideoInfoOk;
    private String mediaQuality;
    private int uiStyle;
    /**
     * Latest auth state. State 1 makes the page treat the video as not purchased: preview label,
     * buy button and a paid episode dialog. onGetAuthSuccess moves it from 1 to 0.
     */
    protected int userAuthState;
    /**
     * Episode index from the intent, "0" when missing or empty. It is the key that setTimeToList
     * stores start times under.
     */
    private String videoIndex;
    /**
     * Created only when the intent has iplayTime; otherwise it stays null when handed to the
     * player and NewEpisodesView.
     */
    private TimeMapList timeMapList;
    private String iplayTime;

    /**
     * Shared error handler for DetailedsLogic, CollectAndPlayListLogic and the asset and
     * related-film listeners.
     */
    private ErrorCallBack mErrorCallBack = new ErrorCallBack() {
        @Override
        public void getDataError(String str, int code) {
            dismissLoaddingDialog();
            // Collect failures are recognised by their exact message text: without a full stop on
            // isTclMango devices, with one elsewhere. They clear isCollectRun so the button works
            // again, show a toast and start ApplicationException 1002010 without a dialog. Any
            // other error shows error dialog 1002008 on non-TclMango devices and is only logged on
            // TclMango.
            if (DeviceInfo.isTclMango()) {//TcL 收藏和取消收藏的详细提示
                if ("  收藏失败".equals(str) || "  取消收藏失败".equals(str)) {
                    isCollectRun = false;
                    UITools.ShowCustomToast(NewDetailedPageActivity.this, str);
                    ApplicationException e = new ApplicationException(NewDetailedPageActivity.this, "1002010");
                    e.setShowDialog(false);
                    e.start();
                    return;
                }
            } else {
                if ("  收藏失败。".equals(str) || "  取消收藏失败。".equals(str)) {
                    isCollectRun = false;
                    UITools.ShowCustomToast(NewDetailedPageActivity.this, str);
                    ApplicationException e = new ApplicationException(NewDetailedPageActivity.this, "1002010");
                    e.setShowDialog(false);
                    e.start();
                    return;
                }
                showErrorDialog("1002008");
            }
            Logger.i(TAG, "Error:" + str);
        }
    };
    /**
     * Auth result for refreshView. Unlike userAuthCallBack it closes the spinner directly instead
     * of going through the six-flag gate. If the state is still 1 while the page is active, it
     * presses the buy button itself through onClick.
     */
    private SuccessCallBack<UserAuth> userAuthCallBack1 = new SuccessCallBack<UserAuth>() {
        @Override
        public void getDataSuccess(UserAuth data) {
            buyUrl = data.getOrder_url();
            userAuthState = data.getState();
            refreshBuyButton(userAuthState);
            isGetuserAuthState = true;
            dismissLoaddingDialog();
            // On FJYD, state 3 sends the token-refresh broadcast and shows error 1002014. No
            // success broadcast follows.
            if (DeviceInfo.isFJYD() && userAuthState == 3) {
                FJYDTokenErrorBroadcastTools.sendRefreshTokenBroadcastToTMApk();
                showErrorDialog("1002014");
                return;
            }
            if (userAuthState != 1) {//非没权限状态
                if (getCurrentFocus() != null && getCurrentFocus().getId() == txtName.getId()) {
                    btnPlay.requestFocus();
                }
                // Announces on the local user_cpl action, the action this page's own AppRecevier
                // is registered for, that this video id is authorized.
                Intent i = new Intent();
                i.setAction("com.dalnorix.hunan.logic_event.user_cpl");
                i.putExtra("Cmd", "com.dalnorix.hunan.cmd.user_auth_success");
                i.putExtra("VideoId", videoId);
                Logger.i(TAG, "getDataSuccess userAuth1 ok");
                LocalBroadcastManager.getInstance(App.getInstance().getApplicationContext()).sendBroadcast(i);
            } else if (isActive) {
                onClick(btnBuy);
            }
        }
    };
    /**
     * Receives results of the JSDX token fetch on the thread that created the activity. what 1: if
     * the global web token still equals the stored JSDX token, the page closes with a
     * network-failure toast; otherwise it flags a refresh and opens the auth web page, with this
     * handler passed to WebDialog for the reply. what -8001: a new token (isNew, reset so it is
     * used once) re-checks authorization and re-fetches the score through onRestart; with no new
     * token the page closes with the same toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.what == 1) {
                if (TextUtils.equals(GlobalLogic.getInstance().getWebToken(), JSDXResultSave.getInstance().getTokenId())) {
                    NewDetailedPageActivity.this.finish();
                    ToastUtil.showToast(getApplicationContext(), "当前网络故障或后台服务器故障，请稍后再试！");
                } else {
                    JSDXResultSave.isRefresh = true;
                    WebDialog.setHandler(handler);
                    showWebDialog(webUrlBuilder.getAuthUrl(), null);
                }
            }
            if (msg != null && msg.what == -8001) {
                if (JSDXResultSave.isNew) {
                    JSDXResultSave.isNew = false;
                    detailed.checkAuthorize(userAuthCallBack, mVideoInfo.videoId);
                    onRestart();
                } else {
                    NewDetailedPageActivity.this.finish();
                    ToastUtil.showToast(getApplicationContext(), "当前网络故障或后台服务器故障，请稍后再试！");
                }
            }
        }
    };
    /**
     * Auth result for the initial load. JSDX state -1 starts a token fetch that reports to handler
     * with what 1. FJYD state 3 shows error 1002014. In both cases isGetuserAuthState stays false,
     * so the six-flag gate does not open from here. Any other state updates the buttons and sets
     * the flag.
     */
    private SuccessCallBack<UserAuth> userAuthCallBack = new SuccessCallBack<UserAuth>() {

        @Override
        public void getDataSuccess(UserAuth data) {
            buyUrl = data.getOrder_url();
            userAuthState = data.getState();
            if (DeviceInfo.isJSDX() && userAuthState == -1) {
                GetJSDXTokenId.getInstance(getApplicationContext()).getTokenId(handler, 1);
            } else if (DeviceInfo.isFJYD() && userAuthState == 3) {
                FJYDTokenErrorBroadcastTools.sendRefreshTokenBroadcastToTMApk();
                showErrorDialog("1002014");
            } else {
                if (userAuthState != 1)//非没权限状态
                {
                    Intent i = new Intent();
                    i.setAction("com.dalnorix.hunan.logic_event.user_cpl");
                    i.putExtra("Cmd", "com.dalnorix.hunan.cmd.user_auth_success");
                    i.putExtra("VideoId", videoId);
                    Logger.i(TAG, "getDataSuccess userAuth1 ok");
                    LocalBroadcastManager.getInstance(App.getInstance().getApplicationContext()).sendBroadcast(i);
                }
                refreshBuyButton(userAuthState);
                isGetuserAuthState = true;
                disMissDialog();
            }
        }

    };
    /**
     * Stores the episode list used by the play button, the episode dialogs and the player intent,
     * then marks it done for the gate.
     */
    private SuccessCallBack<FilmListPageInfo> indexCallback = new SuccessCallBack<FilmListPageInfo>() {
        @Override
        public void getDataSuccess(FilmListPageInfo result) {
            Logger.i(TAG, "indexCallback get result:" + result);
            filmListInfo = result;
            isGetIndexList = true;
            disMissDialog();
            if (DeviceInfo.isFJYD() || DeviceInfo.isJLLT()) {
                changeFJYDName();
            }
        }
    };

    /**
     * Only logs the result; initData does not wait for the play list.
     */
    private SuccessCallBack<ArrayList<CollectListItem>> getPlayListCallBack = new SuccessCallBack<ArrayList<CollectListItem>>() {
        @Override
        public void getDataSuccess(ArrayList<CollectListItem> result) {
            Logger.i(TAG, "getPlayListCallBack getDataSuccess");
        }
    };
    /**
     * Passed on as exit_app to the player, both episode views, the info panel factory and
     * related-film pages.
     */
    private boolean isExitApp = false;
    /**
     * Shared by the spinner, the message dialog and the error dialog: while true, none of them
     * opens another. dismissLoaddingDialog clears it, which also re-enables showDialog and
     * showErrorDialog.
     */
    private boolean isShowDialog;
    /**
     * Set in onClick and cleared by the four add/remove success callbacks or by a recognised
     * collect failure. While true, further collect clicks are dropped.
     */
    private boolean isCollectRun;//是否正在运行中（addCallBack，deleteCallBack）处理
    private boolean isFromHuanApp = false;
    final String RELOAD_VIEW = "reload_view";
    BroadcastReceiver reloadViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (RELOAD_VIEW.equals(intent.getAction())) {
                Logger.i(TAG, "reload_view");
                refreshView();
            }
        }
    };
    /**
     * Recreated on each initData(Intent), with the previous instance unregistered first, so
     * onNewIntent never leaves two registrations.
     */
    private AppRecevier appRecevier;

    /**
     * Handles user_cpl events from any screen, matched by video id, so this page follows collect,
     * auth and score changes made elsewhere.
     */
    AppRecevier.OnReceiverBraodCast monRecevier = new AppRecevier.OnReceiverBraodCast() {

        @Override
        public void onAddCollect(String video_id) {
            if (mVideoInfo.videoId.equals(video_id)) {
                btnCollect.setText("取消收藏");
            }

        }

        // Resets the label to the collect label only when the removed id is this video.
        @Override
        public void onDelCollect(String video_id) {
            if (mVideoInfo != null && mVideoInfo.videoId != null && mVideoInfo.videoId.equals(
                    video_id)) {
                btnCollect.setText(str_collect);
            }
        }

        @Override
        public void onGetAuthSuccess(String video_id) {
            Logger.i(TAG, "monRecevier onGetAuthSuccess video_id:" + video_id);
            // Only a change from state 1 updates the UI: the state becomes 0, the play label
            // switches, the buy button hides and the episode dialog becomes free. The score is
            // fetched again for any event.
            if (!TextUtils.isEmpty(mVideoInfo.videoId) && mVideoInfo.videoId.equals(video_id) && userAuthState == 1) {// 没权限变为有权限则更新ui
                userAuthState = 0;
                btnPlay.setText(playBtnText);
                btnBuy.setVisibility(View.GONE);
                if (DeviceInfo.isFJYD() || DeviceInfo.isJLLT() || DeviceInfo.isBDYB()) {
                    episodesViewFJYD.setFree(true);//设置付费变免费
                } else {
                    episodesView.setFree(true);//设置付费变免费
                }
            }
            ServerApiManager.i().APIGetVideoScoreByUserId(videoId, GlobalLogic.getInstance().getUserId(), new
                    SccmsApiGetVideoScoreByUserId());
        }

        @Override
        public void onSetScoreOk(String video_id, int score) {
            // Compares with the videoId field used in score requests, not with mVideoInfo.videoId.
            if (video_id.equals(videoId)) {
                setUsetScoreLocal(score);
            }
        }

    };

    /**
     * For outside launches. If GlobalLogic reports the interface ready, the load starts now.
     * Otherwise OnServiceOK is registered; it runs InitApiData, and OnApiOk calls
     * initData(getIntent()) once the API data is ready.
     */
    private void checkAppInterfaceReady(Intent intent) {
        Logger.i(TAG, "HMD_ExitApp checkAppInterfaceReady init isExitApp=true");
        Logger.i(TAG, "checkAppInterfaceReady isAppInterfaceReady");
        if (GlobalLogic.getInstance().isAppInterfaceReady()) {
            initData(intent);
        } else {
            App.getInstance().setOnserviceOKListener(new OnServiceOK());
        }
    }

    private void initData(Intent intent) {
        Logger.i(TAG, "initData");
        videoId = intent.getStringExtra(INTENT_VIDEO_ID);
        // An empty id opens the main screen. An id that starts with "00" and has fewer than 32
        // characters is looked up as an asset id with the prefix removed, and
        // SccmsApiGetVideoIdByMgtvAssetId continues the load. Any other id loads directly. For
        // example, "00abc" sends "abc" to the lookup, while a 32-character id starting with "00"
        // loads as it is.
        if (TextUtils.isEmpty(videoId)) {
            gotoMainActivity();
        } else if (videoId.startsWith("00") && videoId.length() < 32) {
            // 新的资产id
            SccmsApiGetVideoIdByMgtvAssetId lsrVideoId = new SccmsApiGetVideoIdByMgtvAssetId();
            ServerApiManager.i().APIGetVideoIdByMgtvAssetId(videoId.substring(2), null, null, lsrVideoId);
        } else {
            int videoType = 0;
            try {
                // The type may arrive as an int or a string extra, so it is read through get() and
                // parsed from its text. A missing extra, missing extras or a non-numeric value
                // leaves 0.
                videoType = Integer.parseInt(String.valueOf(intent.getExtras().get(INTENT_VIDEO_TYPE)));
            } catch (Exception e) {

            }
            uiStyle = intent.getIntExtra(INTENT_UI_STYLE, -1);
            identifierType = intent.getStringExtra("identifierType");
            mVideoInfo = new VideoInfo();
            if (TextUtils.isEmpty(videoId)) {
                Intent sh = new Intent(this, MainActivity.class);
                sh.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(sh);
                finish();
                return;
            }
            iplayTime = intent.getStringExtra("iplayTime");
            videoIndex = intent.getStringExtra("videoIndex");
            mVideoInfo.videoId = videoId;
            mVideoInfo.videoType = videoType;
            mVideoInfo.uiStyle = uiStyle;
            exitToMain = intent.getBooleanExtra(INTENT_UI_EXIT_TO_MAIN, false);
            if (videoIndex == null || TextUtils.isEmpty(videoIndex)) {
                videoIndex = "0";
            }
            // Start times are recorded only when iplayTime is given.
            if (iplayTime != null && !TextUtils.isEmpty(iplayTime)) {
                timeMapList = new TimeMapList<String>();
                getTimePlay(iplayTime, mVideoInfo);
            }
            initData(videoId, videoType);
            // Any earlier AppRecevier is unregistered before a new one is registered, because
            // onNewIntent runs this method again.
            if (appRecevier != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(appRecevier);
            }
            appRecevier = new AppRecevier();
            appRecevier.setOnReceiverBraodCast(monRecevier);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dalnorix.hunan.logic_event.user_cpl");
            LocalBroadcastManager.getInstance(this).registerReceiver(appRecevier, filter);
        }
    }

    private void getTimePlay(String iTimePlay, VideoInfo video) {
        // iplayTime is one or more H:M:S values joined by "&"; setTimeToList converts each one.
        String[] timePlay = iTimePlay.split("&");                //按&拆分播放时间
        for (int i = 0; i < timePlay.length; i++) {
            setTimeToList(timePlay[i], video);
        }
    }

    /**
     * Turns H:M:S into whole seconds and stores them under the video id and videoIndex. For
     * example, "01:02:03" gives 3600 + 120 + 3 = 3723. A value with fewer than three parts or
     * non-numeric parts throws, and nothing here catches it.
     */
    private void setTimeToList(String timePlay, VideoInfo video) {
        String[] iTimePlay = timePlay.split(":");
        int hour = Integer.parseInt(iTimePlay[0]);
        int min = Integer.parseInt(iTimePlay[1]);
        int sec = Integer.parseInt(iTimePlay[2]);
        int totalSec = hour * 60 * 60 + min * 60 + sec;
        timeMapList.putAll(video.videoId, videoIndex, String.valueOf(totalSec));
    }

    /**
     * Opens MainActivity, kept out of recents, and closes this page. Used when no usable video id
     * exists or the asset-id lookup fails.
     */
    private void gotoMainActivity() {
        Intent sh = new Intent(this, MainActivity.class);
        sh.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(sh);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.i(TAG, "onnewintent");
        // The new intent replaces getIntent(), so later reads of SpecialKey and the video type see
        // the new extras. Everything is then reloaded into this same instance.
        setIntent(intent);
        showLoaddingDialog();
        initData(intent);
    }

    /**
     * Clears all six gate flags so the reload waits for every response again. Right focus from
     * collect goes back to the score button until the score is known.
     */
    private void resetData() {
        isGetIndexList = false;//是否获取到了视频的集信息
        isGetuserAuthState = false;//是否获取到了用户的权限状态
        isGetVideoInfo = false;//是否获取到了视频的信息
        isVideoInfoOk = false;
        isUserScoreOk = false;//是否获取到了用户评分的信息
        isShowDialog = false;
        isGetTVInfo = false;
        isGetRelativeInfo = false;
        btnCollect.setNextFocusRightId(btnScore.getId());
    }

    /**
     * Starts five requests at once. A new CollectAndPlayListLogic is made for each load, while
     * DetailedsLogic is reused. The collect/follow refresh and the related-films request are sent
     * later, from the asset-info response, so isGetTVInfo and isGetRelativeInfo are set there.
     */
    private void initData(String videoId, int videoType) {
        tempVideoId = videoId;
        tempType = videoType;
        resetData();
        collectLogic = new CollectAndPlayListLogic();
        collectLogic.setErrorCallBack(mErrorCallBack);
        if (detailed == null) {
            detailed = new DetailedsLogic(mErrorCallBack);
        }
        detailed.checkAuthorize(userAuthCallBack, videoId);
        ServerApiManager.i().APIGetVideoInfoV2(videoId, videoType, new MISccmsApiGetVideoInfoV2TaskListener());
        detailed.getVideoIndexList(videoId, videoType, indexCallback);
        ServerApiManager.i().APIGetAssetsInfoByVideoId(videoId, new SccmsApiGetAssetsInfoByVideoId());
        ServerApiManager.i().APIGetVideoScoreByUserId(videoId, GlobalLogic.getInstance().getUserId(), new
                SccmsApiGetVideoScoreByUserId());
    }

    /**
     * Shows a one-button message dialog unless another flagged dialog is open. Back or the button
     * closes it and clears isShowDialog. The key listener returns false so back still gets the
     * dialog's own handling.
     */
    public void showDialog(String msg) {
        if (!isShowDialog) {
            dismissLoaddingDialog();
            CommDialog mDialog = new CommDialog(this, R.style.dialogNoTitle);
            mDialog.setMessage(msg);
            mDialog.setType(1);
            mDialog.setTitle("提示");
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                        dialog.dismiss();
                        isShowDialog = false;
                    }
                    return false;
                }
            });
            mDialog.setNegativeButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    isShowDialog = false;
                }
            });
            mDialog.show();
            isShowDialog = true;
        }
    }

    private MyPorgressDialog myDialog;

    @Override
    public boolean showLoaddingDialog() {
        // Does nothing and returns false while a flagged dialog is open. Cancelling the spinner,
        // e.g. with back, closes the whole page. A failing show() is caught, and the flag is still
        // set.
        if (!isShowDialog) {
            myDialog = new MyPorgressDialog(this, R.style.dialogNoTitle);
            myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                    isShowDialog = false;
                }
            });
            myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            myDialog.setMessage("正在加载中...");
            myDialog.setCancelable(true);
            myDialog.setIndeterminate(false);
            try {
                myDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isShowDialog = true;
            return true;
        }
        return false;
    }

    @Override
    public void dismissLoaddingDialog() {
        // Clears isShowDialog even when no spinner exists, so it also unblocks new dialogs after
        // an error dialog.
        if (myDialog != null) {
            myDialog.dismiss();
        }
        isShowDialog = false;
        myDialog = null;
    }

    private void showErrorDialog(String str) {
        // Passes the code to ApplicationException, which shows it as a dialog. Only one can open
        // at a time, because the flag stays set until dismissLoaddingDialog runs.
        if (!isShowDialog) {
            dismissLoaddingDialog();
            ApplicationException e = new ApplicationException(this, str);
            e.setShowDialog(true);
            e.setDialogType(1);
            e.start();
            isShowDialog = true;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On isAoShi devices a dedicated remote key acts as a collect press from anywhere on the
        // page and is consumed.
        if (DeviceInfo.isAoShi()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == AoShiKeyCode.COLLECT) {
                onClick(btnCollect);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        // Metadata is read before any data loads, so the title and the episode view's package id
        // come from the intent when the intent has them.
        mMetadataInfo = (MetadataInfo) getIntent().getSerializableExtra("mMetadataInfo");
        title.setType(TitleView.TYPE_CATEGROY);
        if (mMetadataInfo != null) {
            title.setTitleNameCN(mMetadataInfo.name);
            packageId = mMetadataInfo.packet_id;
            categoryId = mMetadataInfo.category_id;
            title.setTitleNameEN(GeneralUtils.conversionFirstLetter(packageId));
        }
        title.setVisibility(View.VISIBLE);
        UITools.setViewSize(findViewById(R.id.space_view), ViewGroup.LayoutParams.MATCH_PARENT, 62);
        View root = findViewById(R.id.root);
        root.setBackgroundDrawable(new BitmapDrawable(BitmapCache.getInstance(this).getBitmapFromCache(
                "movelist_bg.jpg")));
        posterContainer = (FrameLayout) findViewById(R.id.fl_playbill);
        UITools.setViewSize(posterContainer, 230, 311);
        UITools.setViewSize(findViewById(R.id.playbill_space), 65, 0);
        // SpecialKey from the intent goes to the episode view here and to the player in
        // processPlayButtonOnClick.
        String specialKey = getIntent().getStringExtra("SpecialKey");
        if (DeviceInfo.isFJYD() || DeviceInfo.isJLLT() || DeviceInfo.isBDYB()) {
            episodesViewFJYD = new NewEpisodesViewFJYD(this, R.style.dialogNoTitle);
            episodesViewFJYD.setSpecialKey(specialKey);
            episodesViewFJYD.setPackageId(packageId);
        } else {
            episodesView = new NewEpisodesView(this, R.style.dialogNoTitle);
            episodesView.setSpecialKey(specialKey);
            episodesView.setPackageId(packageId);
        }
        // A default poster fills the frame while loading; initPoster replaces it once video info
        // arrives.
        poster = new NewMoivePoster(this);
        poster.getTxtName().setVisibility(View.GONE);
        posterContainer.addView(poster);
        UITools.setViewMargin(posterContainer, App.Operation(35), App.Operation(37), 0, 0);
        dataContent = (LinearLayout) findViewById(R.id.rl_data_content);
        dataContent.getLayoutParams().width = App.Operation(800);
        dataContent.getLayoutParams().height = App.Operation(230);
        UITools.setViewMargin(dataContent, App.Operation(0), App.Operation(30), 0, 0);
        txtName = (TextView) findViewById(R.id.txt_moive_name);
        txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(30));
        txtName.getLayoutParams().width = App.Operation(450);
        ((ViewGroup.MarginLayoutParams) txtName.getLayoutParams()).bottomMargin = App.Operation(5);
        ((ViewGroup.MarginLayoutParams) txtName.getLayoutParams()).topMargin = App.Operation(10);
        txtName.getPaint().setFakeBoldText(true);
        txtName.setShadowLayer(0.3f, 1f, 1f, Color.BLACK);
        txtName.setSingleLine();
        txtName.setTextColor(Color.WHITE);
        txtName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // All four buttons start hidden, so the title is made focusable to hold focus while
        // loading. The listener below removes its focusability as soon as it loses focus, so focus
        // never returns to it.
        txtName.setFocusable(true);
        txtName.setSelected(true);
        txtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.i(TAG, "txtName onFocusChange hasFocus " + hasFocus);
                if (!hasFocus) {
                    txtName.setFocusable(hasFocus);
                }
            }
        });
        txtName.setText("加载中…");

        btnPlay = (ImageButton) findViewById(R.id.btn_play);
        btnPlay.setDefaultBackGroundId(R.drawable.btn_play);
        btnPlay.setFocusBackGroundId(R.drawable.btn_play_focus);
        btnPlay.setText(playBtnText);
        // Left from play stays on play, the leftmost button.
        btnPlay.setNextFocusLeftId(R.id.btn_play);
        btnPlay.setFocusable(true);
        btnPlay.setOnClickListener(this);
        btnPlay.setVisibility(View.GONE);
        btnPlay.setGravity(Gravity.LEFT);
        btnPlay.setPadding(App.Operation(26), App.Operation(10), App.Operation(10), App.Operation(2));
        UITools.setViewMargin(btnPlay, App.Operation(-8), 0, App.Operation(18), App.Operation(3));
        UITools.setViewSize(btnPlay, 126, 55);

        btnBuy = (ImageButton) findViewById(R.id.btn_buy);
        btnBuy.setDefaultBackGroundId(R.drawable.btn_play);
        btnBuy.setFocusBackGroundId(R.drawable.btn_play_focus);
        btnBuy.setText("开通VIP");
        btnBuy.setFocusable(true);
        btnBuy.setOnClickListener(this);
        btnBuy.setVisibility(View.GONE);
        btnBuy.setPadding(0, 0, App.Operation(10), App.Operation(2));
        UITools.setViewMargin(btnBuy, 0, 0, App.Operation(18), App.Operation(3));
        UITools.setViewSize(btnBuy, 126, 55);

        btnCollect = (ImageButton) findViewById(R.id.btn_collect);
        btnCollect.setDefaultBackGroundId(R.drawable.btn_play);
        btnCollect.setFocusBackGroundId(R.drawable.btn_play_focus);
        if (mMetadataInfo != null && mMetadataInfo.packet_id != null && DeviceInfo
                .isTclBox() && (mMetadataInfo.packet_id).equals("TVseries")) {//有packet_id且为TVseries时，才是追剧，其余都为收藏
            btnCollect.setText(str_traceplay);
        } else {
            btnCollect.setText(str_collect);
        }
        btnCollect.setFocusable(true);
        btnCollect.setVisibility(View.GONE);
        btnCollect.setOnClickListener(this);
        btnCollect.setPadding(App.Operation(0), 0, App.Operation(10), App.Operation(2));
        btnCollect.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.i(TAG, "txtName btnCollect hasFocus " + hasFocus);
            }
        });
        UITools.setViewMargin(btnCollect, 0, 0, App.Operation(18), App.Operation(3));
        UITools.setViewSize(btnCollect, 126, 55);


        btnScore = (ImageButton) findViewById(R.id.btn_score);
        btnScore.setDefaultBackGroundId(R.drawable.btn_play);
        btnScore.setFocusBackGroundId(R.drawable.btn_play_focus);
        btnScore.setText("评  分");
        btnScore.setFocusable(true);
        btnScore.setOnClickListener(this);
        btnScore.setVisibility(View.GONE);
        // Right from score stays on score, the rightmost button.
        btnScore.setNextFocusRightId(btnScore.getId());
        btnScore.setPadding(App.Operation(0), App.Operation(0), App.Operation(10), App.Operation(2));
        UITools.setViewMargin(btnScore, 0, 0, App.Operation(18), App.Operation(3));
        UITools.setViewSize(btnScore, 126, 55);

        layoutScore = (NewScoreView) findViewById(R.id.ll_score);
        layoutScore.setSmallStar();
        layoutScore.setGravity(Gravity.CENTER);
        layoutScore.setVisibility(View.GONE);
        UITools.setViewSize(layoutScore, 240, 44);
        UITools.setViewMargin(layoutScore, 0, App.Operation(10), 0, 0);

        description = (TextView) findViewById(R.id.txt_description);
        description.getLayoutParams().width = App.Operation(1050);
        description.setMaxLines(3);
        description.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(24));
        description.setEllipsize(TextUtils.TruncateAt.END);
        description.setLineSpacing(1.0f, 1.3f);
        UITools.setViewMargin(description, App.Operation(110), App.Operation(10), 0, 0);
        description.setTextColor(0xffB7B7B7);

        hotView = (HotFilmView) findViewById(R.id.hotFilmView);
        hotView.getLayoutParams().height = App.Operation(380);
        hotView.getLayoutParams().width = App.Operation(1179);
        hotView.bringToFront();
        hotView.setVisibility(View.GONE);
        // Up from the related-film row goes to the play button; clicking a poster opens that film
        // through MOnPlayBillClickListener.
        hotView.setFocusUpId(btnPlay.getId());
        hotView.setOnPlayBillClickListener(new MOnPlayBillClickListener());
        UITools.setViewMargin(hotView, App.Operation(50), App.Operation(120), 0, 0);
    }

    /**
     * Points up-focus of all four buttons at the view the info panel reports, replacing any
     * self-focus set by setButtonFocuseItSelf.
     */
    private void initUpId(View v) {
        btnPlay.setNextFocusUpId(v.getId());
        btnBuy.setNextFocusUpId(v.getId());
        btnCollect.setNextFocusUpId(v.getId());
        btnScore.setNextFocusUpId(v.getId());
    }

    /**
     * Wraps the label in a white font tag and appends the description, then parses the result as
     * HTML. For example, a label plus "Foo" shows the label in white and Foo in the view's own
     * colour. The labels passed in use &nbsp entities for spacing.
     */
    private final Spanned getHtmlString(String str, String desc) {
        String s = new StringBuffer().append("<font color='white'>").append(str).append("</font>").append(desc)
                .toString();
        return Html.fromHtml(s);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on a page launched from outside. isTclMango with isFromHuanApp just finishes.
        // Otherwise, with the new launcher rules enabled, it opens VideoListActivity for the same
        // metadata as another outside launch; without them the whole app is killed. The key is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && isFromOut) {
            if (DeviceInfo.isTclMango() && isFromHuanApp) {
                finish();
            } else {
                if (AppFuncCfg.FUNCTION_ENABLE_NEW_LAUNCHER_INTERACTION_RULES) {
                    Intent cpnIntent = new Intent();
                    cpnIntent.setClass(this, VideoListActivity.class);
                    cpnIntent.putExtra("Type", 0);
                    cpnIntent.putExtra("MetaDataInfo", mMetadataInfo);
                    cpnIntent.putExtra("cmd_is_from_out", "cmd_is_from_out");
                    cpnIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(cpnIntent);
                    finish();
                } else {
                    AppKiller.getInstance().killApp();
                }
            }
        } else {
            // Back on a page launched inside the app opens MainActivity when exitToMain is set, or
            // finishes and calls endApp; the key still goes on to the superclass.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (exitToMain) {
                    Intent sh = new Intent(this, MainActivity.class);
                    sh.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(sh);
                } else {
                    this.finish();
                    endApp();
                }
            }
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        Logger.i(TAG, "onClick v:" + v);
        if (v == btnCollect) {
            if (!isCollectRun) {
                processCollectOnClick(((ImageButton) v).getText());
                isCollectRun = true;
            }
        } else if (v == btnBuy) {
            Logger.i(TAG, "onClick btnBuy");
            processBuyOnClick();
        } else if (v == btnPlay) {
            processPlayButtonOnClick();
        } else if (v == btnScore) {
            processPlayScore();
        }
    }

    /**
     * Opens the score dialog with the rating count from mUserScore. A null or literal "null" count
     * shows 0.
     */
    private void processPlayScore() {
        scoreDialog = new NewScoreDialog(this, R.style.dialogNoTitle);
        String strNum = mUserScore.count;
        if (strNum == null || "null".equals(strNum)) {
            strNum = "0";
        }
        scoreDialog.setScoreInfo(6, "已有" + strNum + "人评价");
        scoreDialog.show();
        scoreDialog.setOnScoreOkListener(new MOnScoreOkListener());
    }

    /**
     * Sends the chosen score with the category, id and type from mVideoInfo, and shows the spinner
     * until the reply. The listener keeps the score so onSuccess can show it without another
     * fetch.
     */
    class MOnScoreOkListener implements NewScoreDialog.OnScoreOkListener {
        @Override
        public void onScoreOk(int score) {
            MISccmsApiSetVideoScoreTaskListener taskListener = new MISccmsApiSetVideoScoreTaskListener();
            taskListener.setUser_score(score);
            ServerApiManager.i().APISetVideoScore(mVideoInfo.categoryId, mVideoInfo.videoId, mVideoInfo.videoType,
                    score, taskListener);
            Logger.i(TAG, "MOnScoreOkListener  onScoreOk score:" + score);
            showLoaddingDialog();
        }
    }

    class MISccmsApiSetVideoScoreTaskListener implements SccmsApiSetVideoScoreTask.ISccmsApiSetVideoScoreTaskListener {
        private int user_score;

        public void setUser_score(int user_score) {
            this.user_score = user_score;
        }

        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            // The six load flags are already set once the page has loaded, so this call also
            // closes the spinner. The score dialog closes, focus goes back to play, and a failure
            // toast shows (no full stop on isTclMango).
            disMissDialog();
            scoreDialog.dismiss();
            btnPlay.requestFocus();
            if (DeviceInfo.isTclMango()) {
                UITools.ShowCustomToast(NewDetailedPageActivity.this, "评分失败");
            } else {
                UITools.ShowCustomToast(NewDetailedPageActivity.this, "评分失败。");
            }

        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, String result) {// video_id
            if (DeviceInfo.isTclMango()) {
                UITools.ShowCustomToast(NewDetailedPageActivity.this, "评分成功");
            } else {
                UITools.ShowCustomToast(NewDetailedPageActivity.this, "评分成功。");
            }
            Logger.i(TAG, "MISccmsApiSetVideoScoreTaskListener  onSuccess user_score:" + user_score);
            // Updates the local score view, then sends set_score_success with the video id and
            // score on the local user_cpl action so other screens can update.
            setUsetScoreLocal(user_score);
            scoreDialog.dismiss();
            dismissLoaddingDialog();
            btnPlay.requestFocus();
            Intent i = new Intent();
            i.setAction("com.dalnorix.hunan.logic_event.user_cpl");
            i.putExtra("Cmd", "com.dalnorix.hunan.cmd.set_score_success");
            i.putExtra("VideoId", videoId);
            i.putExtra("score", user_score);
            LocalBroadcastManager.getInstance(App.getInstance().getApplicationContext()).sendBroadcast(i);
        }
    }

    /**
     * Picks the best quality from the first episode's media: HD if any entry is HD, else STD, else
     * LOW. Type matching ignores case. LOW or unknown types leave both flags false, which gives
     * LOW. If the first episode has no media info, the flags left from the previous call decide.
     */
    private void setMediaQuality() {
        if (mVideoInfo.indexList != null && mVideoInfo.indexList.size() > 0 && mVideoInfo.indexList.get(0) != null &&
                mVideoInfo.indexList.get(0).mediaInfo != null) {
            ArrayList<MediaInfo> infos = mVideoInfo.indexList.get(0).mediaInfo;
            haveHD = false;
            haveSTD = false;
            mediaQuality = "";
            for (MediaInfo info : infos) {
                if ("HD".equalsIgnoreCase(info.type)) {
                    haveHD = true;
                } else if ("STD".equalsIgnoreCase(info.type)) {
                    haveSTD = true;
                } else if ("LOW".equalsIgnoreCase(info.type)) {
                }
            }
        }
        if (haveHD && haveSTD) {
            mediaQuality = "HD";
        } else if (haveHD && !haveSTD) {
            mediaQuality = "HD";
        } else if (!haveHD && haveSTD) {
            mediaQuality = "STD";
        } else if (!haveHD && !haveSTD) {
            mediaQuality = "LOW";
        }
    }

    /**
     * After a successful follow, sends a context-wide com.tv.follow broadcast describing the
     * series. The episode id is the media_id of the first episode entry whose type matches
     * mediaQuality, and it is left out when none matches. The position is 0 and the duration is
     * timeLen times 1000, e.g. 45 becomes 45000.
     */
    private void processPlayZuiJu() {
        setMediaQuality();
        Intent sh = new Intent();
        sh.setAction("com.tv.follow");
        sh.putExtra("srcApp", "com.dalnorix.hunan");
        sh.putExtra("videoId", mVideoInfo.videoId);
        sh.putExtra("videoName", mVideoInfo.name);
        sh.putExtra("videoImgUrl", mVideoInfo.imgSmallUrl);
        if (mVideoInfo.indexList != null && mVideoInfo.indexList.size() > 0 && mVideoInfo.indexList.get(0) != null) {
            if (mVideoInfo.indexList.get(0).mediaInfo != null) {
                for (int i = 0; i < mVideoInfo.indexList.get(0).mediaInfo.size(); i++) {
                    if (mVideoInfo.indexList.get(0).mediaInfo.get(i).type.equalsIgnoreCase(mediaQuality)) {
                        sh.putExtra("episodeId", mVideoInfo.indexList.get(0).mediaInfo.get(i).media_id);
                        break;
                    }
                }
            }
            sh.putExtra("episodeName", mVideoInfo.indexList.get(0).name);
        }
        sh.putExtra("episodeCount", mVideoInfo.indexCount);
        sh.putExtra("currentPosition", 0);
        sh.putExtra("definition", mediaQuality);
        sh.putExtra("duration", Integer.valueOf(mVideoInfo.timeLen) * 1000);
        sendBroadcast(sh);
    }

    /**
     * 删除追剧节目播放场景，通知桌面取消该子选项追剧场景
     */
    private void processDelPlay() {
        if (mVideoInfo.videoId != null) {
            TCLSender.sendDelSingleTracePlayBroadcast(App.getInstance().getApplicationContext(), mVideoInfo.videoId, "");
        }
    }

    private void processPlayButtonOnClick() {
        // On JLLT an unpurchased video only shows a message.
        if (userAuthState == 1 && DeviceInfo.isJLLT()) {
            showDialog("此影片您暂未订购，请到营业厅订购。");
        } else {
            boolean hasHD = false;
            boolean hasStd = false;
            // The first episode's media are scanned: a type exactly "hd" (lower case) counts as
            // HD, and every other type counts as STD.
            if (mVideoInfo.indexList != null && mVideoInfo.indexList.size() != 0) {
                if (mVideoInfo.indexList.get(0).mediaInfo != null && mVideoInfo.indexList.get(0).mediaInfo.size() > 0) {
                    VideoIndex index = mVideoInfo.indexList.get(0);
                    for (MediaInfo info : index.mediaInfo) {
                        if ("hd".equals(info.type)) {
                            hasHD = true;
                        } else {
                            hasStd = true;
                        }
                    }
                }
                // A single-episode video plays at once on FJYD/JLLT/BDYB, and on other devices
                // when it lacks either HD or STD; otherwise the episode dialog opens, free unless
                // the state is 1. For example, one episode with hd and std on another device opens
                // the dialog, while one with only hd plays directly. filmListInfo must be loaded;
                // the play button appears only after the gate, which waits for it.
                if (mVideoInfo.indexCount == 1 && filmListInfo.getFilmInfo().size() == 1 &&
                        (DeviceInfo.isFJYD() || DeviceInfo.isJLLT() || DeviceInfo.isBDYB() ||
                                (hasHD == false || hasStd == false))
                        ) {// 视频只有一集起播
                    Intent sh = new Intent().setClass(this, Mplayer.class);
                    sh.putExtra("exit_app", isExitApp);
                    PlayerIntentParams pintent = new PlayerIntentParams();
                    pintent.nns_index = filmListInfo.getFilmInfo().get(0).index;
                    pintent.nns_videoInfo = mVideoInfo;
                    pintent.nns_videoInfo.packageId = packageId;
                    pintent.nns_mediaIndexList = filmListInfo.getFilmInfo();
                    pintent.nns_timeMap = timeMapList;
                    sh.putExtra("PINTENT", pintent);
                    Logger.i(TAG, "onItemClick to mPlayer");
                    sh.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    String specialKey = getIntent().getStringExtra("SpecialKey");
                    Logger.i(TAG, "specialKey:" + specialKey + " userAuthState:" + userAuthState);
                    sh.putExtra("SpecialKey", specialKey);
                    // For unpurchased playback the player also gets the free-play time from
                    // GlobalEnv and the buy URL.
                    if (userAuthState == 1) {
                        Long freePlayTime = GlobalEnv.getInstance().getFreePlaTimePercent();
                        sh.putExtra("freePlayTime", freePlayTime);
                        sh.putExtra("buyUrl", buyUrl);
                    }
                    startActivity(sh);
                } else {// 视频多于一集弹框
                    if (userAuthState == 1) {
                        showEpisodesView(false);
                    } else {
                        showEpisodesView(true);
                    }
                }
            } else {
                // Without episode data in mVideoInfo, the episode dialog is shown as onResume last
                // set it up, with nothing fed in here.
                if (DeviceInfo.isFJYD() || DeviceInfo.isJLLT() || DeviceInfo.isBDYB()) {
                    episodesViewFJYD.show();
                } else {
                    episodesView.show();
                }
            }
        }
    }

    /**
     * The dialog gets its data only the first time, while showed() is false; later calls change
     * only the free flag. NewEpisodesView also receives the start-time list; NewEpisodesViewFJYD
     * does not.
     */
    private void showEpisodesView(boolean isFree) {
        if (DeviceInfo.isFJYD() || DeviceInfo.isJLLT() || DeviceInfo.isBDYB()) {
            if (episodesViewFJYD.showed()) {
                episodesViewFJYD.setFree(isFree);
                episodesViewFJYD.show();
            } else {
                episodesViewFJYD.setVideoIndex(filmListInfo, mVideoInfo);
                episodesViewFJYD.setFree(isFree);
                episodesViewFJYD.setBuyUrl(buyUrl);
                episodesViewFJYD.show();
            }
        } else {
            if (episodesView.showed()) {
                episodesView.setFree(isFree);
                episodesView.show();
            } else {//当为第一次进入界面时，需要把videoindex，filmlist，playbins，buyunit等信息传递进去
                episodesView.setVideoIndex(filmListInfo, mVideoInfo);
                episodesView.setTimeList(timeMapList);
                episodesView.setFree(isFree);
                episodesView.setBuyUrl(buyUrl);
                episodesView.show();
            }
        }
    }

    /**
     * Uses the login URL instead of the purchase URL when no user is logged in. The URL, package
     * name and activity name go into a bundle shown through the activity's managed dialog with id
     * 3.
     */
    private void processBuyOnClick() {
        String url = webUrlBuilder.getBuyUrl(buyUrl);
        if (!GlobalLogic.getInstance().isUserLogined()) {
            url = webUrlBuilder.getLoginUrl();
        }
        Logger.i(TAG, "processBuyOnClick url:" + url);
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        setUrl(url);
        bundle.putString("packageName", this.getPackageName());
        bundle.putString("ActivityName", App.getActivityName(this));
        hasDialog = true;
        showDialog(3, bundle);
    }

    /**
     * The button text chooses one of four actions: add collect, remove collect, add follow or
     * remove follow. Adds first copy packageId and categoryId into mVideoInfo so the saved entry
     * carries its category.
     */
    private void processCollectOnClick(String text) {
        showLoaddingDialog();
        if (str_collect.equals(text)) {
            mVideoInfo.packageId = packageId;
            mVideoInfo.categoryId = categoryId;
            Logger.i(TAG, "addCollect  mVideoInfo.packageId=" + mVideoInfo.packageId + "  mVideoInfo.categoryId=" +
                    mVideoInfo.categoryId + "  videoId=" + mVideoInfo.videoId);
            collectLogic.addCollect(addCollectCallBack, mVideoInfo);
        } else if ("取消收藏".equals(text)) {
            collectLogic.delCollect(delCollectCallBack, mVideoInfo.videoId);
        } else if (str_traceplay.equals(text)) {
            mVideoInfo.packageId = packageId;
            mVideoInfo.categoryId = categoryId;
            Logger.i(TAG, "addTracePlay  mVideoInfo.packageId=" + mVideoInfo.packageId + "    mVideoInfo.categoryId=" +
                    mVideoInfo.categoryId + "  videoId=" + mVideoInfo.videoId);
            collectLogic.addTracePlay(addTracePlayCallBack, mVideoInfo);
        } else if ("取消追剧".equals(text)) {
            collectLogic.delTracePlay(delTracePlayCallBack, mVideoInfo.videoId);
        }
    }

    /**
     * Each of the four add/remove success callbacks closes the spinner, clears isCollectRun and
     * switches the label to the opposite action. Only the collect toasts differ by device (no full
     * stop on isTclMango).
     */
    private SuccessCallBack<Void> delCollectCallBack = new SuccessCallBack<Void>() {
        @Override
        public void getDataSuccess(Void result) {
            dismissLoaddingDialog();
            isCollectRun = false;
            btnCollect.setText(str_collect);
            if (DeviceInfo.isTclMango()) {
                UITools.ShowCustomToast(NewDetailedPageActivity.this, "  取消收藏成功");
            } else {
                UITools.ShowCustomToast(NewDetailedPageActivity.this, "  取消收藏成功。");
            }
        }
    };
    private SuccessCallBack<Void> delTracePlayCallBack = new SuccessCallBack<Void>() {
        @Override
        public void getDataSuccess(Void result) {
            dismissLoaddingDialog();
            isCollectRun = false;
            btnCollect.setText(str_traceplay);
            UITools.ShowCustomToast(NewDetailedPageActivity.this, "  取消追剧成功。");
            // Removing a follow also sends the single-item removal broadcast for this video id
            // through TCLSender.
            processDelPlay();
        }
    };

    private SuccessCallBack<Void> addCollectCallBack = new SuccessCallBack<Void>() {
        @Override
        public void getDataSuccess(Void result) {
            dismissLoaddingDialog();
            isCollectRun = false;
            btnCollect.setText("取消收藏");
            if (DeviceInfo.isTclMango()) {
                UITools.ShowCustomToast(NewDetailedPageActivity.this, "  收藏成功");
            } else {
                UITools.ShowCustomToast(NewDetailedPageActivity.this, "  收藏成功。");
            }
        }
    };
    private SuccessCallBack<Void> addTracePlayCallBack = new SuccessCallBack<Void>() {
        @Override
        public void getDataSuccess(Void result) {
            dismissLoaddingDialog();
            isCollectRun = false;
            btnCollect.setText("取消追剧");
            UITools.ShowCustomToast(NewDetailedPageActivity.this, "  追剧成功。");
            // A new follow also sends the series details through processPlayZuiJu.
            processPlayZuiJu();

        }
    };

    /**
     * Sets the collect gate flag. Membership is read through collectLogic.findCollect, not from
     * the list passed in.
     */
    private SuccessCallBack<ArrayList<CollectListItem>> refreshCollectCallBack = new SuccessCallBack<ArrayList<CollectListItem>>() {
        @Override
        public void getDataSuccess(ArrayList<CollectListItem> arrayList) {
            isGetTVInfo = true;
            refreshCollectButton();
            disMissDialog();
        }
    };

    private SuccessCallBack<ArrayList<CollectListItem>> refreshTracePlayCallBack = new SuccessCallBack<ArrayList<CollectListItem>>() {
        @Override
        public void getDataSuccess(ArrayList<CollectListItem> arrayList) {
            isGetTVInfo = true;
            refreshTracePlayButton();
            disMissDialog();
        }
    };

    /**
     * Used when identifierType is "catch". If the intent had no metadata, it is taken from this
     * video's follow-list entry, or from the asset info when the video is not listed. The
     * related-films request then uses that package and category, and the collect gate flag is set.
     * With a null list, mMetadataInfo stays an empty MetadataInfo and the request gets null ids.
     */
    private SuccessCallBack<ArrayList<CollectListItem>> judgeTracePlayCallBack = new SuccessCallBack<ArrayList<CollectListItem>>() {
        @Override
        public void getDataSuccess(ArrayList<CollectListItem> arrayList) {
            if (mMetadataInfo == null) {
                mMetadataInfo = new MetadataInfo();
                boolean isExistVideoId = false;
                if (arrayList != null && mVideoInfo.videoId != null) {
                    for (CollectListItem item : arrayList) {
                        if (mVideoInfo.videoId.equals(item.video_id)) {
                            title.setType(TitleView.TYPE_CATEGROY);
                            title.setTitleNameCN(item.media_assets_name);
                            mMetadataInfo.packet_id = item.media_assets_id;
                            mMetadataInfo.category_id = item.category_id;
                            mMetadataInfo.name = item.media_assets_name;
                            packageId = mMetadataInfo.packet_id;
                            categoryId = mMetadataInfo.category_id;
                            title.setTitleNameEN(GeneralUtils.conversionFirstLetter(packageId));
                            setEpisodesPackageId(packageId);
                            isExistVideoId = true;
                            Logger.i(TAG, "getDataSuccess  isExistVideoId true mMetadataInfo.packet_id=" +
                                    mMetadataInfo.packet_id + "  mMetadataInfo.category_id=" + mMetadataInfo.category_id + "  mMetadataInfo.name=" +
                                    mMetadataInfo.name);
                            break;
                        }
                    }
                    if (!isExistVideoId) {
                        title.setType(TitleView.TYPE_CATEGROY);
                        title.setTitleNameCN(mAssetInfo.package_name);
                        mMetadataInfo.packet_id = mAssetInfo.package_id;
                        mMetadataInfo.name = mAssetInfo.package_name;
                        packageId = mAssetInfo.package_id;
                        categoryId = mAssetInfo.category_id;
                        title.setTitleNameEN(GeneralUtils.conversionFirstLetter(packageId));
                        setEpisodesPackageId(packageId);
                        Logger.i(TAG, "getDataSuccess  isExistVideoId false mMetadataInfo.packet_id=" +
                                mMetadataInfo.packet_id + "  mMetadataInfo.category_id=" + mMetadataInfo.category_id + "  mMetadataInfo.name=" +
                                mMetadataInfo.name);
                    }
                }
            }
            currGetHotId = ServerApiManager.i().APIGetRelevantFilms(tempVideoId, tempType, mMetadataInfo.packet_id,
                    mMetadataInfo.category_id, 0, 6, new SccmsApiGetRelevantFilms());
            isGetTVInfo = true;
            refreshTracePlayButton();
            disMissDialog();
        }
    };

    /**
     * Same steps as judgeTracePlayCallBack, but for identifierType "collection", checked against
     * the collect list and updating the collect label.
     */
    private SuccessCallBack<ArrayList<CollectListItem>> judgeCollectCallBack = new SuccessCallBack<ArrayList<CollectListItem>>() {
        @Override
        public void getDataSuccess(ArrayList<CollectListItem> arrayList) {
            if (mMetadataInfo == null) {
                mMetadataInfo = new MetadataInfo();
                boolean isExistVideoId = false;
                if (arrayList != null && mVideoInfo.videoId != null) {
                    for (CollectListItem item : arrayList) {
                        if (mVideoInfo.videoId.equals(item.video_id)) {
                            title.setType(TitleView.TYPE_CATEGROY);
                            title.setTitleNameCN(item.media_assets_name);
                            mMetadataInfo.packet_id = item.media_assets_id;
                            mMetadataInfo.category_id = item.category_id;
                            mMetadataInfo.name = item.media_assets_name;
                            packageId = mMetadataInfo.packet_id;
                            categoryId = mMetadataInfo.category_id;
                            title.setTitleNameEN(GeneralUtils.conversionFirstLetter(packageId));
                            setEpisodesPackageId(packageId);
                            isExistVideoId = true;
                            Logger.i(TAG, "getDataSuccess  isExistVideoId true mMetadataInfo.packet_id=" +
                                    mMetadataInfo.packet_id + "  mMetadataInfo.category_id=" + mMetadataInfo.category_id + "  mMetadataInfo.name=" +
                                    mMetadataInfo.name);
                            break;
                        }
                    }
                    if (!isExistVideoId) {
                        title.setType(TitleView.TYPE_CATEGROY);
                        title.setTitleNameCN(mAssetInfo.package_name);
                        mMetadataInfo.packet_id = mAssetInfo.package_id;
                        mMetadataInfo.name = mAssetInfo.package_name;
                        packageId = mAssetInfo.package_id;
                        categoryId = mAssetInfo.category_id;
                        title.setTitleNameEN(GeneralUtils.conversionFirstLetter(packageId));
                        setEpisodesPackageId(packageId);
                        Logger.i(TAG, "getDataSuccess  isExistVideoId false mMetadataInfo.packet_id=" +
                                mMetadataInfo.packet_id + "  mMetadataInfo.category_id=" + mMetadataInfo.category_id + "  mMetadataInfo.name=" +
                                mMetadataInfo.name);
                    }
                }
            }
            currGetHotId = ServerApiManager.i().APIGetRelevantFilms(tempVideoId, tempType, mMetadataInfo.packet_id,
                    mMetadataInfo.category_id, 0, 6, new SccmsApiGetRelevantFilms());
            isGetTVInfo = true;
            refreshCollectButton();
            disMissDialog();
        }
    };

    /**
     * The label follows collectLogic's last fetched list. Calls made before mVideoInfo and
     * collectLogic exist change nothing.
     */
    private void refreshCollectButton() {
        if (mVideoInfo != null && collectLogic != null) {
            if (collectLogic.findCollect(mVideoInfo.videoId)) {
                Logger.i(TAG, "设置为取消收藏!");
                btnCollect.setText("取消收藏");
            } else {
                btnCollect.setText(str_collect);
                Logger.i(TAG, "设置为收藏!");
            }
        }
    }

    private void refreshTracePlayButton() {
        if (mVideoInfo != null && collectLogic != null) {
            if (collectLogic.findTracePlay(mVideoInfo.videoId)) {
                Logger.i(TAG, "设置为取消追剧!");
                btnCollect.setText("取消追剧");
            } else {
                btnCollect.setText(str_traceplay);
                Logger.i(TAG, "设置为追剧!");
            }
        }
    }


    private void refrshQuityButton(ArrayList<MediaInfo> infos) {
    }

    /**
     * Sends the package id to whichever episode view this device built.
     */
    private void setEpisodesPackageId(String pkgId) {
        if (DeviceInfo.isFJYD() || DeviceInfo.isJLLT() || DeviceInfo.isBDYB()) {
            episodesViewFJYD.setPackageId(pkgId);
        } else {
            episodesView.setPackageId(pkgId);
        }
    }

    @Override
    protected void onDestroy() {
        // A page on isTclMango opened with isFromHuanApp announces its exit with a context-wide
        // broadcast and kills the app.
        if (DeviceInfo.isTclMango() && isFromHuanApp) {
            Logger.d(TAG, "send exit_mangguo_detail_page");
            sendBroadcast(new Intent("exit_mangguo_detail_page"));
            AppKiller.getInstance().killApp();
        }
        // Both episode dialogs are dismissed if they exist, so no dialog window outlives the
        // activity. Then the receivers registered in initData and onCreate are released.
        if (episodesView != null) {
            episodesView.dismiss();
        }
        if (episodesViewFJYD != null) {
            episodesViewFJYD.dismiss();
        }
        hotView.destory();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(appRecevier);
        unregisterReceiver(reloadViewReceiver);
        super.onDestroy();
    }

    /**
     * An error also counts as done for the gate, so the page opens without the related row. A
     * success is shown only when its task id equals currGetHotId.
     */
    private class SccmsApiGetRelevantFilms implements SccmsApiGetRelevantFilmsTask
            .ISccmsApiGetRelevantFilmsTaskListener {
        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            if (mErrorCallBack != null) {
                mErrorCallBack.getDataError(null, 0);
            }
            isGetRelativeInfo = true;
            disMissDialog();
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, FilmItem result) {
            if (taskInfo.getTaskId() == currGetHotId) {
                Logger.i(TAG, "GetHotFilmListCallBack  getDataSuccess result" + result);
                hotView.setVisibility(View.VISIBLE);
                hotView.setFilmListItem(result.filmList, mVideoInfo.uiStyle);
                isGetRelativeInfo = true;
                disMissDialog();
            }
        }
    }

    /**
     * Second step for asset-id launches. With the resolved id it builds the same stub as
     * initData(Intent), with type, uiStyle and exitToMain from the current intent, and starts the
     * load. A failed or empty lookup opens the main screen.
     */
    private final class SccmsApiGetVideoIdByMgtvAssetId
            implements SccmsApiGetVideoIdByMgtvAssetIdTask.ISccmsApiGetVideoIdByMgtvAssetIdTaskListener {
        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Logger.i(TAG, "SccmsApiGetVideoIdByMgtvAssetId.onError(), error:" + error.getHttpCode());
            gotoMainActivity();
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, VideoIdInfo result) {
            Logger.i(TAG, "SccmsApiGetVideoIdByMgtvAssetId result=" + result);
            String videoId = result.videoId;
            if (TextUtils.isEmpty(videoId)) {
                gotoMainActivity();
            } else {
                int videoType = 0;
                try {
                    videoType = Integer.parseInt(String.valueOf(getIntent().getExtras().get(INTENT_VIDEO_TYPE)));
                } catch (Exception e) {

                }
                uiStyle = getIntent().getIntExtra(INTENT_UI_STYLE, -1);
                mVideoInfo = new VideoInfo();
                mVideoInfo.videoId = videoId;
                mVideoInfo.videoType = videoType;
                mVideoInfo.uiStyle = uiStyle;
                exitToMain = getIntent().getBooleanExtra(INTENT_UI_EXIT_TO_MAIN, false);
                initData(videoId, videoType);
            }
        }
    }

    private final class SccmsApiGetAssetsInfoByVideoId
            implements SccmsApiGetAssetsInfoByVideoIdTask.ISccmsApiGetAssetsInfoByVideoIdTaskListener {
        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Logger.i(TAG, "SccmsApiGetAssetsInfoByVideoId.onError(), error:" + error.getHttpCode());
            if (mErrorCallBack != null) {
                mErrorCallBack.getDataError(null, 0);
            }
            isGetRelativeInfo = true;
            isGetTVInfo = true;
            disMissDialog();
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, MediaAssetsInfo result) {
            Logger.i(TAG, "SccmsApiGetAssetsInfoByVideoId.onSuccess(), result:" + result);
            mAssetInfo = result;
            Logger.i(TAG, " MediaAssetsInfo identifierType=" + identifierType);
            // With no identifierType, metadata is filled from the asset when the intent had none.
            // Then the follow list (isTclBox with package TVseries, ignoring case) or the collect
            // list is refreshed, and related films are requested with the asset's package and
            // category.
            if (identifierType == null) {
                if (mMetadataInfo == null) {
                    title.setType(TitleView.TYPE_CATEGROY);
                    title.setTitleNameCN(mAssetInfo.package_name);
                    mMetadataInfo = new MetadataInfo();
                    mMetadataInfo.packet_id = mAssetInfo.package_id;
                    mMetadataInfo.name = mAssetInfo.package_name;
                    packageId = mAssetInfo.package_id;
                    categoryId = mAssetInfo.category_id;
                    title.setTitleNameEN(GeneralUtils.conversionFirstLetter(packageId));
                    if (DeviceInfo.isFJYD() || DeviceInfo.isJLLT() || DeviceInfo.isBDYB()) {
                        episodesViewFJYD.setPackageId(packageId);
                    } else {
                        episodesView.setPackageId(packageId);
                    }

                }
                if (DeviceInfo.isTclBox() && mMetadataInfo != null && mMetadataInfo.packet_id != null &&
                        "TVseries".equalsIgnoreCase(mMetadataInfo.packet_id)) {
                    collectLogic.refreshTracePlay(refreshTracePlayCallBack);
                } else {
                    collectLogic.refreshCoolect(refreshCollectCallBack);
                }
                collectLogic.getPlayList(getPlayListCallBack);
                currGetHotId = ServerApiManager.i().APIGetRelevantFilms(tempVideoId, tempType, mAssetInfo.package_id,
                        mAssetInfo.category_id, 0, 6, new SccmsApiGetRelevantFilms());
            }

            // "catch" and "collection" hand over to the judge callbacks, which send the
            // related-films request themselves once the list arrives.
            if (identifierType != null && "catch".equalsIgnoreCase(identifierType)) {
                collectLogic.refreshTracePlay(judgeTracePlayCallBack);
            }

            if (identifierType != null && "collection".equalsIgnoreCase(identifierType)) {
                collectLogic.refreshCoolect(judgeCollectCallBack);
            }
        }
    }

    private final class SccmsApiGetVideoScoreByUserId
            implements SccmsApiGetVideoScoreByUserIdTask.ISccmsApiGetVideoScoreByUserIdTaskListener {

        /**
         * An error still opens the score gate, then shows error 1002014 on FJYD with auth state 3,
         * and 1002008 otherwise.
         */
        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Logger.i(TAG, "SccmsApiGetVideoScoreByUserId.onError(), error:" + error.getHttpCode());
            isUserScoreOk = true;
            disMissDialog();
            if (userAuthState == 3 && DeviceInfo.isFJYD()) {
                showErrorDialog("1002014");
            } else {
                showErrorDialog("1002008");
            }
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, VideoScoreInfoOnUser result) {
            Logger.i(TAG, "SccmsApiGetVideoScoreByUserId.onSuccess(), result:" + result.toString());
            // The score is stored here and shown by initButtonVisible when the gate opens.
            mUserScore = result;
            isUserScoreOk = true;
            disMissDialog();
        }
    }

    class MISccmsApiGetVideoInfoV2TaskListener
            implements SccmsApiGetVideoInfoV2Task.ISccmsApiGetVideoInfoV2TaskListener {
        /**
         * isVideoInfoOk is set but not read by the gate. The error dialog closes the spinner
         * itself through dismissLoaddingDialog.
         */
        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            isVideoInfoOk = true;
            disMissDialog();
            if (userAuthState == 3 && DeviceInfo.isFJYD()) {
                showErrorDialog("1002014");
            } else {
                showErrorDialog("1002008");
            }
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, VideoInfo result) {
            // The stub mVideoInfo is replaced and uiStyle is taken from the server's value, not
            // the intent's. changeFJYDName runs again here because the episode list may have
            // arrived first.
            mVideoInfo = result;
            uiStyle = result.uiStyle;
            isVideoInfoOk = true;
            refreshEpisodesList();
            Logger.i(TAG, "infoCallback:" + result.toString());
            if (DeviceInfo.isFJYD() || DeviceInfo.isJLLT()) {
                changeFJYDName();
            }
            FilmListItem item = new FilmListItem();
            item.small_img_url = result.imgSmallUrl;
            item.billing = result.billing;
            item.corner_mark = result.corner_mark;
            item.uiStyle = result.uiStyle;
            initPoster(item);
            initInfo(result.uiStyle, result);
            txtName.setText(result.name);
            String s = "剧情简介：&nbsp&nbsp&nbsp&nbsp";
            // uiStyle 3 and 6 get a different synopsis label. An empty or literal "null"
            // description becomes empty text.
            if (mVideoInfo.uiStyle == 6 || mVideoInfo.uiStyle == 3) {
                s = "栏目简介：&nbsp&nbsp&nbsp&nbsp";
            }
            if (TextUtils.isEmpty(result.desc) || "null".equals(result.desc)) {
                result.desc = "";
            }
            description.setText(getHtmlString(s, result.desc));
            // The label is refreshed here only when metadata exists; otherwise the asset path does
            // it after building the metadata.
            if (mMetadataInfo != null) {
                if ("TVseries".equalsIgnoreCase(mMetadataInfo.packet_id) && DeviceInfo.isTclBox()) {
                    refreshTracePlayButton();
                } else {
                    refreshCollectButton();
                }
            }

            // Any failure to read the first episode's media, such as a null or empty index list,
            // is ignored.
            try {
                ArrayList<MediaInfo> infos = mVideoInfo.indexList.get(0).mediaInfo;
                refrshQuityButton(infos);
            } catch (Exception e) {

            }
            refreshEpisodesList();
            isGetVideoInfo = true;
            disMissDialog();
        }
    }

    /**
     * Opens a related film as an inside launch of this same activity, passing the current metadata
     * and exit_app. It is kept out of recents.
     */
    class MOnPlayBillClickListener implements HotFilmView.OnPlayBillClickListener {
        @Override
        public void onPlayBillClick(FilmListItem item) {
            Intent sh = new Intent();
            sh.setClass(NewDetailedPageActivity.this, NewDetailedPageActivity.class);
            sh.putExtra("mMetadataInfo", mMetadataInfo);
            sh.putExtra("exit_app", isExitApp);
            sh.putExtra(INTENT_VIDEO_ID, item.video_id);
            sh.putExtra(INTENT_VIDEO_TYPE, item.video_type);
            sh.putExtra(INTENT_UI_STYLE, item.uiStyle);
            sh.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(sh);
        }
    }

    private class OnServiceOK implements App.OnServiceOKListener {

        @Override
        public void onServiceOK() {
            // Once the app service is ready, InitApiData runs with OnApiOk as its listener, which
            // continues the load.
            Logger.i(TAG, "onServiceOK");
            InitApiData init = new InitApiData(NewDetailedPageActivity.this);
            init.setOnApiOkListener(new OnApiOk());
        }
    }

    private class OnApiOk implements InitApiData.onApiOKListener {
        @Override
        public void onApiOk(int showNum) {
            // Only showNum 1 starts the load; other values leave the spinner up.
            if (showNum == 1) {
                Logger.i(TAG, "initApi ok");
                initData(getIntent());
            }
        }

        @Override
        public void onNeedFinishActivity() {
            NewDetailedPageActivity.this.finish();
        }


        @Override
        public void onGetApiDataError() {

        }

    }

	/**
	 * What a purchase or login page started from a screen hands back: whether to return to the
	 * video afterwards, and the video's id and type.
	 */
	public static class PurchaseParam implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		public boolean needJump;
		public String videoId;
		public String videoType;

		public PurchaseParam(boolean needJump, String videoId, String videoType) {
			this.needJump = needJump;
			this.videoId = videoId;
			this.videoType = videoType;
		}
	}
}
