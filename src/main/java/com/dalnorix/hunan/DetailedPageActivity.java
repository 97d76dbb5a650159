/*
 * Shows the detail page of one video and hands playback to Mplayer. onCreate builds the views
 * first, then either reads the intent at once or, for a launch marked cmd_is_from_out, waits until
 * the app interface and its API data are ready. initData(Intent) resolves the video id, turning an
 * id that starts with "00" and is shorter than 32 characters into a real one through a server
 * lookup. initData(String, int) sends the authorization, video-info and episode-index requests
 * together; each of their callbacks sets one of three flags, and the episode grid is filled and a
 * play command handled only once all three have arrived, in any order. The isFinishActivity flag
 * makes onStop close the page unless the player was just started.
 */
package com.dalnorix.hunan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.FilmListPageInfo;
import com.dalnorix.core.domain.MediaInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.UserAuth;
import com.dalnorix.core.domain.VideoIdInfo;
import com.dalnorix.core.domain.VideoIndex;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.AppKiller;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.adapter.CustomBaseAdapter;
import com.dalnorix.hunan.factory.DetailedFactory;
import com.dalnorix.hunan.interfaces.ErrorCallBack;
import com.dalnorix.hunan.interfaces.SuccessCallBack;
import com.dalnorix.hunan.service.CollectAndPlayListLogic;
import com.dalnorix.hunan.service.DetailedsLogic;
import com.dalnorix.hunan.uilogic.InitApiData;
import com.dalnorix.hunan.widget.DetailedView;
import com.dalnorix.hunan.widget.ImageButton;
import com.dalnorix.hunan.widget.MoivePoster;
import com.dalnorix.hunan.widget.PlayBill;
import com.dalnorix.hunan.widget.SitcomPoster;
import com.dalnorix.hunan.widget.TitleView;
import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.sccms.api.SccmsApiGetVideoIdByMgtvAssetIdTask;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.ui.UITools;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail page for one video. It loads the video info, the episode index and the user's
 * authorization in parallel, pages the episodes ten at a time and starts Mplayer for the chosen
 * episode. It reads these intent extras: videoId, videoType (as a string or an int), uiStyle (as
 * an int), exitToMian, cmd_is_from_out, Cmd, videoIndex, video_index_name and playedTime.
 */
public class DetailedPageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    protected static final String TAG = DetailedPageActivity.class.getSimpleName();

    /**
     * Extra keys read by initData(Intent) and by the asset-id lookup callback; senders must use
     * these exact strings, including the spelling of the exit-to-main key.
     */
    public static final String INTENT_VIDEO_TYPE = "videoType";
    public static final String INTENT_VIDEO_ID = "videoId";
    public static final String INTENT_UI_STYLE = "uiStyle";
    public static final String INTENT_UI_EXIT_TO_MAIN = "exitToMian";//是否跳转到Main页

    /**
     * Taken from the intent, -1 when the extra is absent, and copied into the placeholder
     * VideoInfo before the server's info arrives.
     */
    private int uiStyle;
    /**
     * When true, Back starts MainActivity instead of finishing the page directly; read from the
     * intent each time a video id is resolved.
     */
    private boolean exitToMain = false;

    /**
     * Created in initData(String, int). The adapter only receives items after that, so getView can
     * call isPlayBack on it.
     */
    private CollectAndPlayListLogic collectLogic;

    private DetailedView mDetaView;
    private TextView txtName;//名字
    private TextView txtIsEmpty;
    private TextView description;//描述
    private GridView gvEpisodes;
    private PlayBill poster;
    private EpisodesListAdapter adapter;

    private LinearLayout dataContent;//数据内容
    private FrameLayout posterContainer;

    private DetailedsLogic detailed;//与服务器交互的对象

    /**
     * Starts as a placeholder holding only the id, type and uiStyle from the intent. infoCallback
     * replaces it with the server's object. On the asset-id path it stays null until the lookup
     * succeeds.
     */
    private VideoInfo mVideoInfo;//该影片的基本信息
    /**
     * The full episode list, across all pages, from the index callback. It may be null if the
     * result had none. getIndex, getEpisodeName and the player read it.
     */
    private ArrayList<VideoIndex> mediaIndexItems;

    /**
     * Drives both the buy button's visibility and whether refreshEpisodesList shows the grid or
     * the empty text.
     */
    protected int userAuthState;//用户的鉴权状态，1=需要订购
    /**
     * Order URL from the authorization reply, turned into a full page address by
     * webUrlBuilder.getBuyUrl when buying.
     */
    private String buyUrl;
    /**
     * Set by userAuthCallBack; together with the two load flags it gates refreshEpisodesList.
     */
    private boolean checkUseAuth;
    /**
     * Set by the info and index callbacks and reset by initData(Intent). Both must be true before
     * the loading dialog is dismissed and before onClick reacts to anything.
     */
    private boolean loadvideoinfo, loadvideoindex;

    /**
     * onStop finishes the page while this is true. It is cleared just before the player starts and
     * set again in onResume, so the page survives only a trip to the player.
     */
    private boolean isFinishActivity = true;

    public boolean isExitToMain() {
        return exitToMain;
    }

    public void setExitToMain(boolean exitToMain) {
        this.exitToMain = exitToMain;
    }

    /**
     * Set when the intent carries a non-empty cmd_is_from_out. Back then kills the whole app
     * instead of returning to another page.
     */
    private boolean isFromOut = false;

    /**
     * Any stop not caused by starting the player ends this activity, so it is not left in the back
     * stack.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishActivity) {
            finish();
        }
    }

    /**
     * Resets the flag after returning from the player, so a later stop finishes the page again.
     */
    @Override
    protected void onResume() {
        Logger.i(TAG, "onResume");
        super.onResume();
        isFinishActivity = true;
    }

    /**
     * Re-runs the authorization check and both collect-list requests, reusing the logic objects
     * from initData(String, int). It needs mVideoInfo to be set. The authorization reply goes
     * through refreshEpisodesList again, so a Cmd still in the intent can be handled again.
     */
    @Override
    public void refreshViews() {
        detailed.checkAuthorize(userAuthCallBack, mVideoInfo.videoId);
        collectLogic.refreshCoolect(refreshCollectCallBack);
        collectLogic.getPlayList(getPlayListCallBack);
    }

    /**
     * Errors shared by the detail requests. The two collect-failure messages only show a toast and
     * leave the page as it is. Any other error writes the load-failure text into the empty view
     * and dismisses the loading dialog.
     */
    private ErrorCallBack mErrorCallBack = new ErrorCallBack() {
        @Override
        public void getDataError(String errorCode, int ext) {
            if ("  收藏失败。".equals(errorCode) || "  取消收藏失败。".equals(errorCode)) {
                UITools.ShowCustomToast(DetailedPageActivity.this, errorCode);
                return;
            }

            Logger.i(TAG, "Error:" + errorCode);
            txtIsEmpty.setText("获取影片数据失败！");
            txtIsEmpty.setVisibility(View.VISIBLE);
            dismissLoaddingDialog();
        }
    };
    /**
     * Fills the page from the server's VideoInfo: poster, detail view, name and description. It
     * then sets loadvideoinfo and relabels the collect button, which now has a real videoId to
     * look up.
     */
    private SuccessCallBack<VideoInfo> infoCallback = new SuccessCallBack<VideoInfo>() {
        @Override
        public void getDataSuccess(VideoInfo video) {
            mVideoInfo = video;
            Logger.i(TAG, "infoCallback:" + mVideoInfo.toString());
            // The poster only needs the small image, billing, corner mark and uiStyle, so a
            // FilmListItem is built from those four fields.
            FilmListItem filmItem = new FilmListItem();
            filmItem.small_img_url = video.imgSmallUrl;
            filmItem.billing = video.billing;
            filmItem.corner_mark = video.corner_mark;
            filmItem.uiStyle = video.uiStyle;
            initPoster(filmItem);//封装海报
            initInfo(video.uiStyle, video);
            txtName.setText(video.name);
            String prefix = "剧情简介：";
            // uiStyle 3 or 6 uses the column-summary prefix instead of the plot-summary one.
            if (mVideoInfo.uiStyle==6 || mVideoInfo.uiStyle==3){
                prefix = "栏目简介：";
            }
            description.setText(getHtmlString(prefix, video.desc));

            loadvideoinfo = true;
            refreshCollectButton();


            // indexList may be null or empty, or its first entry may have no media list. Any
            // exception skips the quality refresh, so the buttons keep their earlier state:
            // standard visible and pressed, HD hidden, as set in initViews.
            try {
                ArrayList<MediaInfo> mediaInfos = mVideoInfo.indexList.get(0).mediaInfo;

                refrshQuityButton(mediaInfos);
            } catch (Exception e) {

            }

            // Called after loadvideoinfo is set, so this reply can be the one that opens the
            // three-flag gate.
            refreshEpisodesList();

            dismissLoadding();
        }

    };

    /**
     * Records the authorization result and shows the buy button when the state is 1. Because
     * checkUseAuth is set first, this reply can also open the gate in refreshEpisodesList.
     */
    private SuccessCallBack<UserAuth> userAuthCallBack = new SuccessCallBack<UserAuth>() {
        @Override
        public void getDataSuccess(UserAuth userAuth) {
            checkUseAuth = true;

            buyUrl = userAuth.getOrder_url();
            userAuthState = userAuth.getState();

            Logger.i(TAG, "userAuthCallBack DataSuccess");

            refreshBuyButton(userAuthState);
            refreshEpisodesList();
        }
    };

    /**
     * Does nothing until authorization, info and index have all arrived. For example, with replies
     * in the order index, info, auth, the first two calls return early and the auth reply passes.
     * With state 1 the grid stays empty and focus goes to the buy button, which refreshBuyButton
     * has just made visible. Otherwise the adapter gets the whole list, which resets it to page 0.
     */
    private void refreshEpisodesList() {
        if (checkUseAuth && loadvideoinfo && loadvideoindex) {
            if (userAuthState == 1) {
                txtIsEmpty.setVisibility(View.VISIBLE);
                btnBuy.requestFocus();
            } else {
                txtIsEmpty.setVisibility(View.INVISIBLE);
                adapter.setItems(mediaIndexItems);
                gvEpisodes.requestFocus();

                refreshArrow();
            }

            // This runs every time the three-flag gate passes, so each completed load can open the
            // login or buy page, or the player, again.
            processPlayVedioCmd();
        }
    }

    /**
     * Waits only for the two data loads; the authorization reply plays no part in hiding the
     * dialog.
     */
    private void dismissLoadding() {
        if (loadvideoindex && loadvideoinfo) {
            dismissLoaddingDialog();
        }
    }

    /**
     * Stores the episode list and sets loadvideoindex. A null list is accepted: setItems then
     * gives zero pages and getIndex falls back to the parsed index.
     */
    private SuccessCallBack<FilmListPageInfo> indexCallback = new SuccessCallBack<FilmListPageInfo>() {

        @Override
        public void getDataSuccess(FilmListPageInfo result) {
            Logger.i(TAG, "indexCallback get result:" + result);
            mediaIndexItems = result.getFilmInfo();
            loadvideoindex = true;
            refreshEpisodesList();
            dismissLoadding();
        }

    };

    /**
     * Only redraws the grid, so getView can re-check isPlayBack and recolor episodes that have
     * been played.
     */
    private SuccessCallBack<ArrayList<CollectListItem>> getPlayListCallBack = new SuccessCallBack<ArrayList<CollectListItem>>() {

        @Override
        public void getDataSuccess(ArrayList<CollectListItem> result) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Turns pages from the D-pad. Left on position 0 or 5, or right on position 4 or 9, of the
     * ten-item page moves to the previous or next page. The grid's left and right focus targets
     * are the grid itself, so these keys do not move focus away.
     */
    private View.OnKeyListener episodesKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down event turns a page, so one press turns at most one page.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }

            int selPos = gvEpisodes.getSelectedItemPosition();

            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (selPos == 0 || selPos == 5) {
                    if (adapter.hasPreviousPage()) {
                        adapter.toPreviousPage();
                        refreshArrow();
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (selPos == 4 || selPos == 9) {
                    if (adapter.hasNextPage()) {
                        adapter.toNextPage();
                        refreshArrow();
                    }
                }
            }
            // Always returns false, so the GridView still handles the key and moves its own
            // selection.
            return false;
        }
    };

    /**
     * Views are built before any request starts, because every callback writes into them. The
     * loading dialog is shown first and closed by dismissLoadding or by the error callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed);

        showLoaddingDialog();

        initViews();

        String fromOut = getIntent().getStringExtra("cmd_is_from_out");
        if (!TextUtils.isEmpty(fromOut)) {
            Logger.i(TAG, "onCreate isFromOut");
            checkAppInterfaceReady(getIntent());
            isFromOut = true;
        } else {
            Logger.i(TAG, "onCreate !isFromOut");
            initData(getIntent());
        }

        Logger.i(TAG, "oncreat");
    }

    /**
     * When the interface is not ready yet, the load runs later through OnServiceOK, then
     * InitApiData, then OnApiOk, which calls initData with the current intent.
     */
    private void checkAppInterfaceReady(Intent intent) {
        Logger.i(TAG, "checkAppInterfaceReady isAppInterfaceReady");
        if (GlobalLogic.getInstance().isAppInterfaceReady()){
            initData(intent);
        }else {
            App.getInstance().setOnserviceOKListener(new OnServiceOK());
        }
    }

    /**
     * When cmdstring is "showvideodetail", copies the lowercase "videotype" extra under the
     * "videoType" key as a string. initData then parses it like any other type value.
     */
    private void processTclBoardcast(Intent intent) {
        String cmdKey = "cmdstring";
        String cmdstring = intent.getStringExtra(cmdKey);
        String cmd_showvideodetail = "showvideodetail";
        if (cmd_showvideodetail.equals(cmdstring)){
            String videoId = intent.getStringExtra("videoId");
            String  java_videotype = intent.getStringExtra("videotype");
            intent.putExtra("videoId",videoId);
            intent.putExtra("videoType", java_videotype);
            Logger.i(TAG,"ExternalRequest,detailedPageActivity processTclBoardcast videoId:"+videoId);
        }
    }

    /**
     * Resets the three gate flags, then branches on the id. An empty id returns to MainActivity.
     * An id starting with "00" and shorter than 32 characters is resolved by the server; for
     * example, "00123" is looked up as "123". Any other id is used as it is.
     */
    private void initData(Intent intent){
        processTclBoardcast(intent);
        Logger.i(TAG, "initData");
        loadvideoinfo = false;
        loadvideoindex = false;
        checkUseAuth = false;
        String videoId = intent.getStringExtra(INTENT_VIDEO_ID);
        if (TextUtils.isEmpty(videoId)) {
            gotoMainActivity();
        } else if (videoId.startsWith("00") && videoId.length() < 32) {
            final SccmsApiGetVideoIdByMgtvAssetId lsrVideoId = new SccmsApiGetVideoIdByMgtvAssetId();
            ServerApiManager.i().APIGetVideoIdByMgtvAssetId(videoId.substring(2), null, null, lsrVideoId);
        }else {
            int videoType = 0;
            // getExtras().get returns the raw value, so an int or a string both become text. A
            // missing extra becomes "null", which fails to parse, and the caught exception leaves
            // the type at 0.
            try {
                String temp = String.valueOf(intent.getExtras().get(INTENT_VIDEO_TYPE));
                Logger.i(TAG, "initData" + intent.getStringExtra(INTENT_VIDEO_TYPE));
                videoType = Integer.parseInt(temp);
            } catch (Exception e) {

            }
            // The placeholder VideoInfo uses this until infoCallback replaces it with the server's
            // own uiStyle.
            uiStyle = intent.getIntExtra(INTENT_UI_STYLE, -1);
            mVideoInfo = new VideoInfo();

            if (TextUtils.isEmpty(videoId)) {
                Intent intentMain = new Intent(this, MainActivity.class);
                intentMain.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intentMain);
                finish();
            } else {
                mVideoInfo.videoId = videoId;
                mVideoInfo.videoType = videoType;
                mVideoInfo.uiStyle = uiStyle;
                exitToMain = intent.getBooleanExtra(INTENT_UI_EXIT_TO_MAIN, false);
                initData(videoId, videoType);
            }
        }
    }

    /**
     * setIntent must come first so that later calls to getIntent, for the Cmd, index, name and
     * played time, see the new extras. The dialog is shown again because initData clears the load
     * flags, and only new replies dismiss it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.i(TAG, "onnewintent");
        setIntent(intent);
        showLoaddingDialog();
        initData(intent);
    }

    /**
     * Used when no id can be resolved. The detail page is finished so it does not stay behind
     * MainActivity.
     */
    private void gotoMainActivity() {
        Intent intentMain = new Intent(this, MainActivity.class);
        intentMain.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intentMain);
        finish();
    }

    /**
     * Runs each time the three-flag gate passes. Only the play_video command acts; any other Cmd
     * value, or none, does nothing.
     */
    private void processPlayVedioCmd() {
        // getIntent() returns the latest intent; onNewIntent sets it.
        Intent curIntent = getIntent();
        String cmd = curIntent.getStringExtra("Cmd");
        // When purchase is required, a user who is not logged in gets the login page; otherwise the
        // buy page opens. Without that need, the command plays the video.
        if ("com.dalnorix.hunan.cmd.play_video".equals(cmd) && userAuthState == 1) {
            if (!GlobalLogic.getInstance().isUserLogined()) {
                showWebDialog(webUrlBuilder.getLoginUrl(), null);
            } else {
                showWebDialog(webUrlBuilder.getBuyUrl(buyUrl), null);
            }
        } else if ("com.dalnorix.hunan.cmd.play_video".equals(cmd)) {
            gotoAndPlayFromCmd();
        }
    }

    /**
     * Picks the episode index to play. The requested one is kept if some item has it; otherwise
     * the first item's index is used. For example, with indexes 1, 2, 3, the request "2" gives 2
     * and "7" gives 1. Unparsable or empty text counts as 0, a null list returns the parsed value,
     * and an empty list gives 0.
     */
    private int getIndex(String videoIndex) {
        int newindex = 0;
        int oldindex = 0;
        try {
            if (!TextUtils.isEmpty(videoIndex)) {
                oldindex = Integer.parseInt(videoIndex);
            }
        } catch (Exception e) {
            Logger.i(TAG, e.getLocalizedMessage());
        }
        if (mediaIndexItems != null) {
            for (int i = 0; i < mediaIndexItems.size(); i++) {
                if (i == 0) {
                    newindex = mediaIndexItems.get(i).index;
                }
                if (mediaIndexItems.get(i).index == oldindex) {
                    return oldindex;
                }
            }
        } else {
            Logger.e(TAG, "getIndex mediaIndexItems is null");
            return oldindex;
        }
        return newindex;
    }

    /**
     * Builds the player parameters for an external play command: the episode resolved by getIndex,
     * that episode's name as the title, mode 2, and the played time from the intent, defaulting to
     * 0. isFinishActivity is cleared so that onStop keeps the page.
     */
    private void gotoAndPlayFromCmd() {
        Intent intent = new Intent().setClass(this, Mplayer.class);
        PlayerIntentParams playerInfo = new PlayerIntentParams();
        playerInfo.nns_index = 0;
        playerInfo.nns_videoInfo = mVideoInfo;
        String index = this.getIntent().getStringExtra("videoIndex");
        String title = this.getIntent().getStringExtra("video_index_name");
        if(!TextUtils.isEmpty(title)){
            playerInfo.subfix_title = title;
        }
        Logger.i(TAG, "gotoAndPlayFromCmd " + " index:" + index);
        int vodeoIndex = getIndex(index);
        Logger.i(TAG, "gotoAndPlayFromCmd newIndex:" + vodeoIndex);
        playerInfo.nns_index = vodeoIndex;
        playerInfo.subfix_title =getEpisodeName(vodeoIndex);
        playerInfo.mode = 2;
        Logger.i(TAG, "playedTime:" + this.getIntent().getIntExtra("playedTime", 0));
        playerInfo.played_time = this.getIntent().getIntExtra("playedTime", 0);
        // With the standard button pressed the quality is STD, otherwise HD. If neither button is
        // pressed it becomes empty.
        playerInfo.mediaQuality = btnStd.isPressedFlag() ? "STD" : "HD";
        if (btnHigh.isPressedFlag() || btnStd.isPressedFlag()) {
            // 指定了一些视频品质
        } else {
            playerInfo.mediaQuality = "";
        }
        playerInfo.nns_mediaIndexList = mediaIndexItems;
        intent.putExtra("PINTENT", playerInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        this.startActivity(intent);
        isFinishActivity = false;
    }

    /**
     * Returns the name of the first item whose index matches, or an empty string when the list is
     * null or empty or nothing matches.
     */
    private String getEpisodeName(int index){
        if (mediaIndexItems == null || mediaIndexItems.size() ==0)
            return "";
        for (VideoIndex  item : mediaIndexItems){
            if (item.index == index)
                return item.name;
        }
        return "";
    }

    /**
     * Each call creates new logic objects, so replies only reach the callbacks registered here.
     * The three detail requests run in parallel and may reply in any order, which is why the
     * callbacks use flags instead of a fixed sequence.
     */
    private void initData(String videoId, int videoType) {
        detailed = new DetailedsLogic(mErrorCallBack);
        detailed.checkAuthorize(userAuthCallBack, videoId);

        detailed.getVideoInfo(videoId, videoType, infoCallback);
        detailed.getVideoIndexList(videoId, videoType, indexCallback);

        collectLogic = new CollectAndPlayListLogic();
        collectLogic.refreshCoolect(refreshCollectCallBack);
        collectLogic.getPlayList(getPlayListCallBack);
    }

    /**
     * Sets sizes, colors and focus links once. The poster, detail view and quality buttons are
     * changed later by the info callback. The buy button, the HD button and both arrows start
     * hidden, and the standard button starts pressed.
     */
    private void initViews() {
        title.setType(TitleView.TYPE_CATEGROY);
        title.setTitleNameCN("详情");
        title.setTitleNameEN("Details");
        title.setVisibility(View.INVISIBLE);

        UITools.setViewSize(findViewById(R.id.space_view), -1, 62);
        UITools.setViewMargin(findViewById(R.id.ll_quality), App.Operation(70), 0, 0, 0);
        UITools.setViewMargin(findViewById(R.id.iv_line), 0, App.Operation(-2), 0, 0);
        UITools.setViewMargin(findViewById(R.id.ll_gridview_content), 0, App.Operation(28), 0, 0);

        View root = findViewById(R.id.root);
        // The background is taken from BitmapCache by name; the view just receives whatever bitmap
        // that cache returns.
        Bitmap bitmap = BitmapCache.getInstance(this).getBitmapFromCache("movelist_bg.jpg");
        root.setBackgroundDrawable(new BitmapDrawable(bitmap));


        posterContainer = (FrameLayout) findViewById(R.id.fl_playbill);
        UITools.setViewSize(posterContainer, 230, 311);
        UITools.setViewSize(findViewById(R.id.playbill_space), 65, 0);

        // Placeholder poster shown while loading; initPoster swaps it for the style-specific
        // poster.
        poster = new MoivePoster(this);
        poster.getTxtName().setVisibility(View.GONE);
        posterContainer.addView(poster);

        dataContent = (LinearLayout) findViewById(R.id.rl_data_content);
        dataContent.getLayoutParams().width = App.Operation(430);
        dataContent.getLayoutParams().height = App.Operation(193);

        txtName = (TextView) findViewById(R.id.txt_moive_name);
        txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(24));
        txtName.getLayoutParams().width = App.Operation(450);
        ((ViewGroup.MarginLayoutParams) txtName.getLayoutParams()).bottomMargin = App.Operation(5);
        ((ViewGroup.MarginLayoutParams) txtName.getLayoutParams()).topMargin = App.Operation(10);
        txtName.getPaint().setFakeBoldText(true);
        //更改阴影
        txtName.setShadowLayer(0.3f, 1, 1, Color.BLACK);
        txtName.setSingleLine();
        txtName.setFocusable(true);
        txtName.setTextColor(Color.WHITE);
        txtName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        txtName.setText("加载中…");

        btnBuy = (ImageButton) findViewById(R.id.btn_buy);
        btnBuy.setDefaultIconResId(R.drawable.detailed_page_buy_default);
        btnBuy.setFocusIconResId(R.drawable.detailed_page_buy_focus);
        btnBuy.setDefaultBackGroundId(R.drawable.btn_default);
        btnBuy.setFocusBackGroundId(R.drawable.btn_focus);
        btnBuy.setText("开通VIP");
        // Left from the buy button stays on it, and the collect button's left target is the buy
        // button, so left presses stop there.
        btnBuy.setNextFocusLeftId(R.id.btn_buy);
        btnBuy.setFocusable(true);
        btnBuy.setOnClickListener(this);
        btnBuy.setVisibility(View.GONE);
        UITools.setViewMargin(btnBuy, 0, 0, App.Operation(18), 0);
        UITools.setViewSize(btnBuy, 148, 50);

        btnCollect = (ImageButton) findViewById(R.id.btn_collect);
        btnCollect.setDefaultIconResId(R.drawable.detailed_page_colled_default);
        btnCollect.setFocusIconResId(R.drawable.detailed_page_buy_colled_focus);
        btnCollect.setDefaultBackGroundId(R.drawable.btn_default);
        btnCollect.setFocusBackGroundId(R.drawable.btn_focus);
        btnCollect.setText("收藏");
        btnCollect.setNextFocusLeftId(R.id.btn_buy);
        btnCollect.setFocusable(true);
        btnCollect.setOnClickListener(this);
        UITools.setViewSize(btnCollect, 148, 50);

        description = (TextView) findViewById(R.id.txt_description);
        description.getLayoutParams().width = App.Operation(345);

        description.setEllipsize(TextUtils.TruncateAt.END);
        description.setMaxLines(6);
        description.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(20));
        description.setLineSpacing(1f, 1.3f);
        UITools.setViewMargin(description, App.Operation(115), App.Operation(10), 0, 0);
        description.setTextColor(0xffB7B7B7);

        btnStd = (ImageButton) findViewById(R.id.btn_std);
        btnStd.setDefaultBackGroundId(R.drawable.btn_high_deafult);
        btnStd.setFocusBackGroundId(R.drawable.btn_high_focus);
        btnStd.setPressedBackGroundId(R.drawable.btn_high_press);
        btnStd.setText("标清");
        // Pressed by default, so a play that starts before any media list arrives asks for STD.
        btnStd.setPressedFlag(true);

        btnStd.setFocusable(true);
        btnStd.setNextFocusRightId(R.id.btn_high);
        btnStd.setOnClickListener(this);
        UITools.setViewSize(btnStd, 146, 51);
        UITools.setViewMargin(btnStd, 0, 0, App.Operation(30), 0);

        btnHigh = (ImageButton) findViewById(R.id.btn_high);
        btnHigh.setDefaultBackGroundId(R.drawable.btn_high_deafult);
        btnHigh.setFocusBackGroundId(R.drawable.btn_high_focus);
        btnHigh.setPressedBackGroundId(R.drawable.btn_high_press);
        btnHigh.setText("高清");

        // Right from HD stays on HD, so it is the right edge of the quality row.
        btnHigh.setNextFocusRightId(R.id.btn_high);
        btnHigh.setFocusable(true);
        btnHigh.setOnClickListener(this);
        btnHigh.setNextFocusLeftId(R.id.btn_std);
        btnHigh.setVisibility(View.GONE);
        UITools.setViewSize(btnHigh, 146, 51);

        imgLeft = (ImageView) findViewById(R.id.iv_left);
        UITools.setViewMargin(imgLeft, 0, 0, App.Operation(18), 0);
        imgLeft.setVisibility(View.INVISIBLE);
        imgLeft.setOnClickListener(this);

        imgRight = (ImageView) findViewById(R.id.iv_right);
        imgRight.setVisibility(View.INVISIBLE);
        imgRight.setOnClickListener(this);
        UITools.setViewMargin(imgRight, App.Operation(18), 0, 0, 0);

        // Left and right point back at the grid itself, so those keys stay in the grid where
        // episodesKeyListener can turn pages.
        gvEpisodes = (GridView) findViewById(R.id.gv_episodes);
        gvEpisodes.setNextFocusLeftId(R.id.gv_episodes);
        gvEpisodes.setNextFocusRightId(R.id.gv_episodes);
        gvEpisodes.setVerticalSpacing(App.Operation(10));
        gvEpisodes.setOnKeyListener(episodesKeyListener);
        gvEpisodes.setOnItemClickListener(this);
        UITools.setViewSize(gvEpisodes, 1120, 200);
        adapter = new EpisodesListAdapter();
        gvEpisodes.setAdapter(adapter);

        txtIsEmpty = (TextView) this.findViewById(R.id.gv_isempty);
        txtIsEmpty.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(24));
        txtIsEmpty.getPaint().setFakeBoldText(true);
        txtIsEmpty.setShadowLayer(0.3f, 1, 1, Color.BLACK);
        txtIsEmpty.setTextColor(0xff888888);
        txtIsEmpty.setVisibility(View.GONE);
        txtIsEmpty.setSingleLine();
    }

    /**
     * Assigned in initViews. onClick compares clicked views against them by identity.
     */
    private ImageButton btnBuy;
    private ImageButton btnCollect;
    private ImageButton btnStd;
    private ImageButton btnHigh;
    private ImageView imgLeft;
    private ImageView imgRight;

    /**
     * uiStyle 3, 5 or 6 gets a SitcomPoster and every other value a MoivePoster. The container is
     * emptied first so that only one poster is shown after repeated loads.
     */
    private void initPoster(FilmListItem filmItem) {
        if (filmItem != null) {
            switch (filmItem.uiStyle){
                case 3:
                case 5:
                case 6:
                    poster = new SitcomPoster(this);
                    break;
                default:
                    poster = new MoivePoster(this);
                    break;
            }

            posterContainer.removeAllViews();
            poster.getTxtName().setVisibility(View.GONE);
            poster.setHigh(true);
            poster.setFilmItem(filmItem);
            posterContainer.addView(poster);
        }
    }

    /**
     * The factory picks the detail view for the uiStyle. dataContent is cleared and rebuilt as
     * name, then details, so a second info reply replaces the detail view instead of adding
     * another.
     */
    private void initInfo(int uistyle, VideoInfo video) {
        mDetaView = DetailedFactory.getDetailedView(this, App.Operation(430), uistyle, 20);
        mDetaView.setFullScreenStyle(true);
        mDetaView.setDefaultColor(0xffB7B7B7);
        mDetaView.fillData(video);

        dataContent.removeAllViews();
        dataContent.addView(txtName);
        dataContent.addView(mDetaView);
    }

    /**
     * Only the prefix is wrapped in a white font tag. The second part is appended as it is, so any
     * HTML in the description is rendered too, and a null description is appended as the text
     * "null".
     */
    private final Spanned getHtmlString(String firstWord, String secondWord) {

        StringBuffer buffer = new StringBuffer();
        buffer.append("<font color='white'>");
        buffer.append(firstWord);
        buffer.append("</font>");
        buffer.append(secondWord);
        return Html.fromHtml(buffer.toString());

    }

    /**
     * Each arrow's visibility follows the adapter's page position. It must run after any page
     * change or setItems, which resets to page 0.
     */
    private void refreshArrow() {
        if (adapter.hasNextPage()) {
            imgRight.setVisibility(View.VISIBLE);
        } else {
            imgRight.setVisibility(View.INVISIBLE);
        }

        if (adapter.hasPreviousPage()) {
            imgLeft.setVisibility(View.VISIBLE);
        } else {
            imgLeft.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A page opened from outside consumes Back on any key action and kills the app. Otherwise
     * Back's key-down either opens MainActivity, after which onStop finishes this page since
     * isFinishActivity is still true, or finishes the page and calls endApp. The key is then still
     * passed to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && isFromOut) {
            AppKiller.getInstance().killApp();
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {

            if (exitToMain) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            } else {
                finish();
                endApp();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ignores every click until both the info and the index have loaded. The two quality buttons
     * act as a pair, so pressing one releases the other. The arrows turn pages just as the D-pad
     * edges do.
     */
    @Override
    public void onClick(View v) {
        Logger.i(TAG, "onClick v:" + v);
        if (loadvideoindex && loadvideoinfo) {
            if (v == btnStd) {
                btnHigh.setPressedFlag(false);
                btnStd.setPressedFlag(true);
            } else if (v == btnHigh) {
                btnStd.setPressedFlag(false);
                btnHigh.setPressedFlag(true);
            } else if (v == btnCollect) {
                // The button's current label, set by refreshCollectButton or the collect
                // callbacks, decides whether this click adds or removes the collection.
                ImageButton btn = (ImageButton) v;
                String text = btn.getText();
                processCollectOnClick(text);
            } else if (v == btnBuy) {
                processBuyOnClick();
            } else if (v == imgRight) {
                if (adapter.hasNextPage()) {
                    adapter.toNextPage();

                    refreshArrow();
                }
            } else if (v == imgLeft) {
                if (adapter.hasPreviousPage()) {
                    adapter.toPreviousPage();

                    refreshArrow();
                }
            }
        } else {
            Logger.i(TAG, "未完成加载,不响应任何按键事件!");
        }
    }

    /**
     * A user who is not logged in gets the login page instead of the buy page. The chosen URL is
     * stored through setUrl and also passed in the dialog bundle together with this package and
     * activity name.
     */
    private void processBuyOnClick() {
        String url = webUrlBuilder.getBuyUrl(buyUrl);
        if (!GlobalLogic.getInstance().isUserLogined()) {
            url = webUrlBuilder.getLoginUrl();
        }
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        setUrl(url);
        bundle.putString("packageName", getPackageName());
        bundle.putString("ActivityName", App.getActivityName(this));

        showDialog(3, bundle);
    }

    /**
     * Any label other than the two collect texts, for example during a relabel, does nothing.
     */
    private void processCollectOnClick(String text) {
        if ("收藏".equals(text)) {
            collectLogic.addCollect(addCollectCallBack, mVideoInfo);
        } else if ("取消收藏".equals(text)) {
            collectLogic.delCollect(delCollectCallBack, mVideoInfo.videoId);
        }
    }

    /**
     * On success the label switches back, so the next click adds the collection again.
     */
    private SuccessCallBack<Void> delCollectCallBack = new SuccessCallBack<Void>() {
        @Override
        public void getDataSuccess(Void result) {
            btnCollect.setText("收藏");
            UITools.ShowCustomToast(DetailedPageActivity.this, "  取消收藏成功。");
        }
    };
    /**
     * On success the label switches, so the next click removes the collection.
     */
    private SuccessCallBack<Void> addCollectCallBack = new SuccessCallBack<Void>() {
        @Override
        public void getDataSuccess(Void result) {
            btnCollect.setText("取消收藏");
            UITools.ShowCustomToast(DetailedPageActivity.this, "  收藏成功。");
        }
    };
    /**
     * Runs after the collect list is refreshed, so findCollect answers from the new list.
     */
    private SuccessCallBack<ArrayList<CollectListItem>> refreshCollectCallBack = new SuccessCallBack<ArrayList<CollectListItem>>() {
        @Override
        public void getDataSuccess(ArrayList<CollectListItem> result) {
            refreshCollectButton();
        }
    };

    /**
     * Skipped while mVideoInfo is null, which happens on the asset-id path before the lookup
     * replies. The label comes from whether the current videoId is in the collect list.
     */
    private void refreshCollectButton() {
        if (mVideoInfo != null) {
            if (collectLogic.findCollect(mVideoInfo.videoId)) {
                Logger.i(TAG, "设置为取消收藏!");
                btnCollect.setText("取消收藏");
            } else {
                btnCollect.setText("收藏");
                Logger.i(TAG, "设置为收藏!");
            }
        }
    }

    /**
     * Only state 1 shows the button. Any other value hides it, including one from a later refresh.
     */
    private void refreshBuyButton(int authorize) {
        if (authorize == 1) {
            btnBuy.setVisibility(View.VISIBLE);
        } else {
            btnBuy.setVisibility(View.GONE);
        }
    }

    /**
     * A null list leaves the buttons untouched. Otherwise both are hidden and then shown per media
     * type; LOW and 3d add nothing. With STD present, standard is pressed and the focus links go
     * down to it. With only HD, HD is pressed. For example, types [HD] leave just HD visible and
     * pressed, so the player gets "HD". With neither present, the pressed flags stay as they were.
     */
    private void refrshQuityButton(ArrayList<MediaInfo> mediaInfos) {
        if (mediaInfos != null) {
            // 重置显示状态
            btnHigh.setVisibility(View.GONE);
            btnStd.setVisibility(View.GONE);

            for (MediaInfo media : mediaInfos) {
                if ("HD".equalsIgnoreCase(media.type)) {
                    btnHigh.setVisibility(View.VISIBLE);
                } else if ("STD".equalsIgnoreCase(media.type)) {
                    btnStd.setVisibility(View.VISIBLE);
                } else if ("LOW".equalsIgnoreCase(media.type)) {
                } else if ("3d".equals(media.type)) {
                }
            }

            if (btnStd.getVisibility() == View.VISIBLE) {
                btnCollect.setNextFocusDownId(R.id.btn_std);
                btnBuy.setNextFocusDownId(R.id.btn_std);
                gvEpisodes.setNextFocusUpId(R.id.btn_std);
                btnStd.setPressedFlag(true);
                btnHigh.setPressedFlag(false);
            } else if (btnHigh.getVisibility() == View.VISIBLE) {
                btnStd.setPressedFlag(false);
                btnHigh.setPressedFlag(true);
            }
        }
    }

    /**
     * The position is relative to the current page; getItem turns it into a list index. For
     * example, position 3 on the second page is item 13. HD is chosen when its button is pressed,
     * otherwise STD, and empty when neither is pressed. The player receives the whole list, not
     * just the visible page.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent().setClass(this, Mplayer.class);
        PlayerIntentParams playerInfo = new PlayerIntentParams();
        VideoIndex mi = (VideoIndex) adapter.getItem(position);
        playerInfo.subfix_title = mi.name;
        playerInfo.nns_index = mi.index;
        playerInfo.mediaQuality = btnHigh.isPressedFlag() ? "HD" : "STD";
        if (btnHigh.isPressedFlag() || btnStd.isPressedFlag()) {
            // 指定了一些视频品质
        } else {
            playerInfo.mediaQuality = "";
        }
        playerInfo.nns_videoInfo = mVideoInfo;
        playerInfo.nns_mediaIndexList = adapter.getItems();
        intent.putExtra("PINTENT", playerInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        isFinishActivity = false;
        this.startActivity(intent);
    }

    /**
     * Runs once the service is up and starts InitApiData; the page loads only when OnApiOk later
     * reports success.
     */
    private class OnServiceOK implements App.OnServiceOKListener {
        @Override
        public void onServiceOK() {
            Logger.i(TAG, "onServiceOK");
            final InitApiData init = new InitApiData(DetailedPageActivity.this);
            init.setOnApiOkListener(new OnApiOk());
        }
    }

    /**
     * onApiOk loads the page only for result 1. onNeedFinishActivity closes the page.
     */
    private class OnApiOk implements InitApiData.onApiOKListener {

        @Override
        public void onGetApiDataError() {

        }

        @Override
        public void onNeedFinishActivity() {
            finish();
        }

        @Override
        public void onApiOk(int result) {
            if (result == 1) {
                Logger.i(TAG, "initApi ok");

                initData(getIntent());
            }
        }
    }

    /**
     * Shows the full episode list ten items at a time. The GridView only sees the current page
     * through getCount and the position mapping, and page changes call notifyDataSetChanged to
     * redraw.
     */
    class EpisodesListAdapter extends CustomBaseAdapter<VideoIndex> {

        private int currentPage = 0;
        private int pageCount = 0;
        private int pageSize = 10;

        @Override
        public void setItems(List<VideoIndex> items) {
            pageCount = 0;

            if (items != null) {
                // Rounds up, so 23 items give 3 pages, 20 give 2 and 0 give 0. setItems always
                // returns to page 0.
                pageCount = (int) Math.ceil((float) items.size() * 1 / pageSize);

                Logger.i(TAG, "pageCount:" + pageCount + ",size:" + items.size());
            }

            currentPage = 0;
            super.setItems(items);
        }

        /**
         * Returns the whole list across all pages, as the player expects.
         */
        public List<VideoIndex> getItems() {
            return items;
        }

        /**
         * Full pages return 10 and the last page returns the remainder. With 23 items, pages 0 and
         * 1 show 10 and page 2 shows 3. With 20 items the remainder is 0, so the last page shows
         * 10.
         */
        @Override
        public int getCount() {
            if (pageCount < 1) {
                return 0;
            }

            if (currentPage < pageCount - 1) {
                return pageSize;
            }

            int items_size = items.size() % pageSize;
            if (items_size == 0) {
                return pageSize;
            }

            return items_size;
        }

        /**
         * False with zero or one page, since pageCount - 1 is then at most 0.
         */
        public boolean hasNextPage() {
            return currentPage < pageCount - 1;
        }

        public boolean hasPreviousPage() {
            return currentPage > 0;
        }

        /**
         * Checks again, so a call on the last page changes nothing and does not redraw.
         */
        public void toNextPage() {
            if (hasNextPage()) {
                currentPage++;
                notifyDataSetChanged();
            }
        }

        public void toPreviousPage() {
            if (hasPreviousPage()) {
                currentPage--;
                notifyDataSetChanged();
            }
        }

        /**
         * Maps the page position to the absolute index: 10 × currentPage + position.
         */
        @Override
        public Object getItem(int i) {
            return items.get(position2Index(i));
        }

        private int position2Index(int position) {
            return pageSize * currentPage + position;
        }

        /**
         * New cells are TextViews whose setSelected swaps the focus and default backgrounds. When
         * deselected, the tag picks the text color: the played color when set, grey otherwise.
         * Reused cells keep that override and only get their tag, color and text updated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = position2Index(position);

            TextView v = null;

            if (convertView == null) {
                v = new TextView(DetailedPageActivity.this) {
                    @Override
                    public void setSelected(boolean selected) {
                        super.setSelected(selected);

                        if (selected) {
                            setBackgroundResource(R.drawable.episodes_list_focus);
                            setTextColor(Color.WHITE);
                        } else {
                            setBackgroundResource(R.drawable.episodes_list_default);
                            if (getTag() != null) {
                                setTextColor(0xff22609D);
                            } else {
                                setTextColor(0xff888888);
                            }
                        }
                    }
                };

                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        App.Operation(214),
                        App.Operation(94));
                v.setGravity(Gravity.CENTER);
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(20));
                v.getPaint().setFakeBoldText(true);
                v.setMaxLines(2);
                v.setLineSpacing(1f, 1.2f);

                //更改阴影
                v.setShadowLayer(0.3f, 1, 1, Color.BLACK);
                v.setLayoutParams(lp);
                v.setPadding(App.Operation(10), 0, App.Operation(10), 0);
                v.setEllipsize(TextUtils.TruncateAt.END);

                v.setBackgroundResource(R.drawable.episodes_list_default);
            } else {
                v = (TextView) convertView;
            }

            // The tag is set or cleared on every bind because cells are reused across pages; the
            // empty-string tag only marks an episode as played.
            if (collectLogic.isPlayBack(mVideoInfo.videoId, ((VideoIndex) getItem(position)).index)) {
                v.setTag("");
            } else {
                v.setTag(null);
            }

            // The selected cell is white only while the grid has focus. Otherwise it gets the same
            // played or grey color as the other cells.
            if (gvEpisodes.getSelectedItemPosition() == position && gvEpisodes.hasFocus()) {
                v.setTextColor(Color.WHITE);
            } else {
                if (v.getTag() != null) {
                    v.setTextColor(0xff22609D);
                } else {
                    v.setTextColor(0xff888888);
                }
            }

            // Uses the absolute index, so the text comes from the current page and not from the
            // first ten items.
            v.setText(items.get(index).name);
            return v;
        }
    }

    /**
     * Handles the reply to the asset-id lookup. An error or an empty id returns to MainActivity. A
     * found id sets up the page just like the last branch of initData(Intent), reading type,
     * uiStyle and the exit flag from the current intent. The gate flags were already reset before
     * the lookup was sent.
     */
    private final class SccmsApiGetVideoIdByMgtvAssetId implements SccmsApiGetVideoIdByMgtvAssetIdTask.ISccmsApiGetVideoIdByMgtvAssetIdTaskListener {
        @Override
        public void onError(ServerApiTaskInfo task, ServerApiCommonError error) {
            Logger.i(TAG, "SccmsApiGetVideoIdByMgtvAssetId.onError(), error:" + error.getHttpCode());
            gotoMainActivity();
        }

        @Override
        public void onSuccess(ServerApiTaskInfo task, VideoIdInfo result) {
            Logger.i(TAG, "SccmsApiGetVideoIdByMgtvAssetId result=" + result);
            String videoId = result.videoId;
            if (TextUtils.isEmpty(videoId)) {
                gotoMainActivity();
            }else {
                int videoType = 0;
                try {
                    // The type may come as a string or an int extra; a missing one leaves 0.
                    String temp = String.valueOf(getIntent().getExtras().get(INTENT_VIDEO_TYPE));
                    videoType = Integer.parseInt(temp);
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
}
