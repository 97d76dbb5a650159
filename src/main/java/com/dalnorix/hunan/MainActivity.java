/*
 * Runs the home screen: a paged poster banner, a bar of category buttons, a menu bar and, when
 * enabled, a message tip. onCreate builds the views and then calls loadData, which turns "menu"
 * metadata groups into category buttons and keeps the "recom" group as bannerInfo, whose pages
 * each hold up to seven poster items. Poster bitmaps come from the download service into the
 * static posterCache and reach mHandler as messages whose number carries the poster slot. Flips
 * and page-dot clicks change currentPage, animate a snapshot, request the new page's posters, then
 * preload the neighbouring pages and evict the rest. An hourly system-message poll and commands
 * passed in through intents also run from here.
 */
package com.dalnorix.hunan;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.AdPos;
import com.dalnorix.core.domain.AdVideoInfo;
import com.dalnorix.core.domain.AdVideoTypeInfo;
import com.dalnorix.core.domain.ApiTask;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.ImageTask;
import com.dalnorix.core.domain.MetadataGoup;
import com.dalnorix.core.domain.MetadataGroupPageIndex;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.SystemMessage;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.params.GetFilmItemParams;
import com.dalnorix.core.exception.CrashHandler;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.interfaces.IXmlParser;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.parser.sax.GetFilmItemSAXParser;
import com.dalnorix.core.service.DownLoadService;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.domain.MessageDomain;
import com.dalnorix.hunan.domain.ReplayBundle;
import com.dalnorix.hunan.service.MessageService;
import com.dalnorix.hunan.service.ReservationService;
import com.dalnorix.hunan.widget.CircleViewPager;
import com.dalnorix.hunan.widget.DJSBCategoryButton;
import com.dalnorix.hunan.widget.MainCategoryBar;
import com.dalnorix.hunan.widget.MainCategoryButton;
import com.dalnorix.hunan.widget.MainMenuBar;
import com.dalnorix.hunan.widget.MainPageBanner;
import com.dalnorix.hunan.widget.MessageTipView;
import com.dalnorix.hunan.widget.MovieCategoryButton;
import com.dalnorix.hunan.widget.PlayerCategoryButton;
import com.dalnorix.hunan.widget.SitcomCategoryButton;
import com.dalnorix.hunan.widget.TimeshiftCategoryButton;
import com.dalnorix.hunan.widget.TitleView;
import com.dalnorix.hunan.widget.ViewCategoryButton;
import com.dalnorix.hunan.widget.WebCategoryButton;
import com.dalnorix.mgtv.api.MgtvApiGetSystemMessageTask;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.remote_key.AirControlHost;
import com.dalnorix.sccms.api.SccmsApiGetAdInfoTask;
import com.dalnorix.sccms.api.SccmsApiGetVideoInfoV2Task;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.ui.UITools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Receives clicks from its own category buttons and flip callbacks from the banner. currentPage
 * and bannerInfo are shared by flips, page-dot clicks, poster loading, banner item clicks and
 * external commands, so each of these reads the page that the latest change set.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, MainPageBanner.IFlipListener {
    private static final String TAG = "MainActivity";
    private static final int MESSAGE_GETCATEGORY_ICON = 0x1;
    /**
     * mHandler switches on what & 0xFF, so the low byte names the kind of message and the higher
     * bits are free to carry a poster slot, as the MESSAGE_GET_PLAYBILL requests built in
     * addTaskToGetPosterByPageNum do.
     */
    private static final int MESSAGE_BILL_MASK = 0xFF;
    private static final int MESSAGE_GET_FILM_ITEM_LIST = 0x3;
    private static final int MESSAGE_GET_PLAYBILL = 0x4;
    private static final int MESSAGE_LAST_BILL_IMAGE = 0x5;
    /**
     * Static, so it outlives any one instance. Keys are the original poster URLs, even when a
     * size-prefixed URL is what gets downloaded, and values are Bitmaps. Most readers and writers
     * lock on the map itself, and putPosterToCache lets other classes seed it.
     */
    static private HashMap<String, Object> posterCache = new HashMap<String, Object>();
    /**
     * Filled in onCreate. The index is a slot, meaning a position in the page's order, and the
     * value is the poster index that MainPageBanner uses. arrayIndex2PosterIndex reads it and
     * posterIndex2ArrayIndex searches it in reverse.
     */
    private int[] posterIndexSwap = new int[7];
    CircleViewPager circleViewPager;//三个点的滑动
    private RelativeLayout rootMain;//此界面最基本的布局
    private MainPageBanner mMainPageBanner;//最输出的海报
    private ImageView bannerSnapshot;//海报切换动画时的截图
    private MainCategoryBar categoryBar;//区域栏
    /**
     * The "recom" group from loadData. Each entry of meta_index_list is one banner page. It stays
     * null when no such group exists, and most banner code returns early in that case.
     */
    private MetadataGoup bannerInfo = null;
    /**
     * Stays true until the first window focus moves focus to the category bar. The
     * start_app_by_params command clears it so that the banner keeps the focus it was given.
     */
    private boolean isAutoRequestFocus = true;
    /**
     * Ids of the high-priority download tasks for the page being shown. It is cleared at each page
     * load, and onMsgGetPoster only accepts a downloaded bitmap whose arg2 is in this list, so
     * late results for a page that was left behind are dropped.
     */
    private List<Integer> bannerBillTask = new ArrayList<Integer>();
    private DownLoadService mDownLoadService;
    /**
     * Index into bannerInfo.meta_index_list. Flips wrap it at both ends.
     */
    private int currentPage = 0;//当前的页面
    private static final int ANIMATION_DIRECTION_LEFT = -1;
    private static final int ANIMATION_DIRECTION_RIGHT = 1;
    private MessageTipView btnMessageTip;
    /**
     * Highest response msgID seen so far, compared as a number. It is sent with each poll and
     * starts at "0".
     */
    private String messageId = "0";
    private MyBannerListener bannerItemListener = new MyBannerListener();
    /**
     * True while the progress dialog for a film-list request is up, so that onMsgGetFilmItemList
     * knows it must dismiss it.
     */
    private boolean hasProgress = false;
    /**
     * Kept apart from mHandler and used only for the message poll, so that onDestroy can remove
     * that runnable on its own.
     */
    private Handler handlers = new Handler();
    public Runnable runnable;
    /**
     * Created in onCreate only when polling is enabled, and the poll listener clears and refills
     * it on each successful answer.
     */
    public List<MessageDomain> messagedomains = null;
    /**
     * Counter for the local ids given to messages. The poll listener seeds it from
     * MessageService's max id and then pre-increments it once per message.
     */
    private int newmessageId = 0;
    /**
     * Layout params of the message tip, set in addMessageBar.
     */
    private RelativeLayout.LayoutParams textviewlp = null;
    private ComparatorMsg comparator = null;
    private MainMenuBar mainMenuBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        // When the app's interface data is not ready, the splash screen is started and this
        // activity is finished. finish() does not return from onCreate, so the setup below still
        // runs on this instance.
        if (!GlobalLogic.getInstance().isAppInterfaceReady()) {
            Intent intent = new Intent();
            intent.setClass(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
            this.finish();
        }

        GeneralUtils.markTime("MainActivity_onCreate");
        Logger.i("exit_text", "mainActivity onCreate" + this);
        // Slot to poster index: slot 0 gives 0, 1 gives 6, 2 gives 4, 3 gives 2, 4 gives 5, 5
        // gives 3 and 6 gives 1. For example, poster index 3 maps back to slot 5 in
        // posterIndex2ArrayIndex.
        posterIndexSwap = new int[7];
        int i = 0;
        posterIndexSwap[i++] = 0;
        posterIndexSwap[i++] = 6;
        posterIndexSwap[i++] = 4;
        posterIndexSwap[i++] = 2;
        posterIndexSwap[i++] = 5;
        posterIndexSwap[i++] = 3;
        posterIndexSwap[i++] = 1;
        // Must be fetched before loadData, which does nothing at all when the service is null.
        // onResume fetches it again if it is still null.
        mDownLoadService = App.getInstance().getTaskService();
        Logger.i(TAG, "MainActivity onCreate!!!");
        needEndApp = true;

        // initViews has to come first: loadData adds buttons to categoryBar and sets the dot count
        // on circleViewPager, and both are created there.
        initViews();
        GeneralUtils.markTime("MainActivity_loadData");
        loadData();//把一些区域栏的按钮和海报加载进来
        GeneralUtils.markTime("MainActivity_loadData");

        // Each run asks for system messages newer than messageId and hands the answer to
        // MIMgtvApiGetSystemMessageTaskListener. It then posts itself again after 1000 * 60 * 60 =
        // 3,600,000 ms, which is one hour.
        runnable = new Runnable() {
            @Override
            public void run() {
                ServerApiManager.i().APIGetSystemMessage(
                        messageId,
                        "MultiConditionHandler",
                        DeviceInfo.getMGTVVersion(), DeviceInfo.getMac(),
                        new MIMgtvApiGetSystemMessageTaskListener());

                handlers.postDelayed(runnable, 1000 * 60 * 60);
            }
        };

        // Polling starts only when both flags are set, and messagedomains and comparator are
        // created only here, so the poll listener relies on this branch having run. A delay of 0
        // runs the first poll on the next turn of the main loop, after onCreate returns.
        if (AppFuncCfg.isMgVersion2 && AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_BUTTON) {
            if (messagedomains == null) {
                messagedomains = new ArrayList<MessageDomain>();
                comparator = new ComparatorMsg();
            }
            handlers.postDelayed(runnable, 0);
        }

        // Handles a command in the launching intent. Commands in later intents arrive through
        // onNewIntent.
        procExternalCmd(getIntent());

        GeneralUtils.markTime("MainActivity_onCreate");

        initAirControlHost();
    }

    /**
     * Starts the remote-control host when the feature flag is on. An empty URL_n31_a only logs and
     * returns. Both deviceId and mac are taken from the device MAC, and the URL passes through
     * webUrlFormatter first.
     */
    private void initAirControlHost() {
        if (AppFuncCfg.FUNCTION_ENABLE_AIR_CONTROL) {
            if (TextUtils.isEmpty(AppInfo.URL_n31_a)) {
                Logger.e(TAG, "n31_a is empty!!!");
                return;
            }
            AirControlHost.InitParams params = new AirControlHost.InitParams();
            params.deviceId = DeviceInfo.getMac();
            params.deviceName = Build.MODEL;
            params.mac = DeviceInfo.getMac();
            params.url = webUrlFormatter.i().formatUrl(AppInfo.URL_n31_a, "N31_A");
            Logger.d(TAG, "initAirControl : " + params.toString());
            AirControlHost.startUp(this, params);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Logger.i(TAG, "MainActivity_finalize() MainActivity类析构");
    }

    /**
     * Autoplay stops. With inclusive set to true, dropPosterCacheByPageNum keeps only the current
     * page's posters and recycles every other cached poster of the banner. It does nothing when
     * there are fewer than two pages.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMainPageBanner.setmAutoPlay(false);
        dropPosterCacheByPageNum(currentPage, true);
        Logger.i(TAG, "MainActivity onPause");
    }

    /**
     * Counts onResume calls. Only the first call sees 0, which picks the first-resume branch
     * below.
     */
    private int startCount = 0;

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(TAG, "MainActivity onResume!!!");
        Logger.i(TAG, "mMainPageBanner.hasFocus() = " + mMainPageBanner.hasFocus());
        // A focused banner is under the user's control, since its focus listener turns autoplay
        // off, so autoplay only restarts when it lacks focus.
        if (!mMainPageBanner.hasFocus()) {
            mMainPageBanner.setmAutoPlay(true);
        }
        if (AppFuncCfg.isMgVersion2 && AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_BUTTON) {
            btnMessageTip.canCelDialog();
        }

        // A null title finishes the activity and skips the rest of resume.
        if (null == title) {
            finish();
            return;
        }

        if (mDownLoadService != null) {
            title.getWeather();
        }

        // On the first resume, posters next to the current page are preloaded one second later.
        // Later resumes also reload the menu buttons, restart autoplay when neither the banner is
        // focused nor details are shown, preload at once and check reservations for expiry.
        if (startCount++ == 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    preloadPosterByPageNum(currentPage);
                }
            }, 1000);
        } else {
            if (mDownLoadService == null) {
                mDownLoadService = App.getInstance().getTaskService();
            }
            reLoadButton();
            if (!mMainPageBanner.isFocused() && !isDetailedShow()) {
                mMainPageBanner.setmAutoPlay(true);
            }
            preloadPosterByPageNum(currentPage);
            ReservationService.getinstance().checkExpiredReservation();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.i(TAG, "MainActivity onStart!!!");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.i(TAG, "MainActivity onRestart!!!");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.i(TAG, "MainActivity onStop!!!");
    }

    /**
     * The stored intent is not replaced here, so getIntent() keeps returning the launching one.
     * Only the new intent's command is processed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        procExternalCmd(intent);
    }

    /**
     * Removing the poll runnable stops the hourly chain, which would otherwise keep reposting
     * itself.
     */
    @Override
    protected void onDestroy() {
        hasProgress = false;
        handlers.removeCallbacks(runnable);
        Logger.i(TAG, "MainActivity ondestroy!!!");
        super.onDestroy();
    }

    /**
     * Set by gotoPage. The animation code sees it, clears the root view's focusability once and
     * resets it.
     */
    private boolean mouseClick = false;

    @Override
    public void onClick(View v) {
        // Every view using this listener must be a MainCategoryButton.
        openCategory(this, (MainCategoryButton) v);
    }

    /**
     * Opens the screen of a category button's type with its metadata, as its click does here and
     * a menu item's does on MainActivityV2 (DialogActivity.startActivityByCommand). Types without
     * a case leave intent null, and the click does nothing.
     */
    static void openCategory(Activity context, MainCategoryButton button) {
        MetadataInfo itemData = button.getMetadataInfo();
        Intent intent = null;
        // Unknown types leave intent null. Every case that builds an intent also gets the
        // MetaDataInfo extra below.
        switch (button.getType()) {
            case MainCategoryButton.TYPE_MOIVE:
            case MainCategoryButton.TYPE_SITCOM:
                intent = new Intent(context, VideoListActivity.class);
                intent.putExtra("Type", button.getType());
                break;
            case MainCategoryButton.TYPE_PLAYER: //回看
                intent = new Intent(context, ReplayActivity.getReplayActivityClass());
                break;
            case MainCategoryButton.TYPE_WEB:
                // packet_id "fshd" selects ExtWebActivity and anything else selects WebActivity. A
                // null packet_id would throw here.
                if (itemData.packet_id.equals("fshd")) {
                    intent = new Intent(context, ExtWebActivity.class);
                } else {
                    intent = new Intent(context, WebActivity.class);
                }
                break;
            case MainCategoryButton.TYPE_APP:
                intent = new Intent(context, AppsActivity.class);
                break;
            case MainCategoryButton.TYPE_TIMESHIFT://时移
                intent = new Intent(context, Mplayer.class);
                PlayerIntentParams playerInfo = new PlayerIntentParams();
                playerInfo.nns_index = 0;
                playerInfo.nns_videoInfo = new VideoInfo();
                playerInfo.nns_videoInfo.videoType = 1;
                playerInfo.nns_videoInfo.packageId = itemData.packet_id;
                playerInfo.mode = 6;
                intent.putExtra("MetaDataInfo", itemData);
                intent.putExtra("PINTENT", playerInfo);
                break;
            case MainCategoryButton.TYPE_VIEW://i世界
                ComponentName componentName;

                // A missing package only shows a toast. The intent is still built and started
                // afterwards, and a failing start is caught below.
                try {
                    context.getPackageManager().getPackageInfo("android.app.chinamobile.ott.itv", PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    UITools.ShowCustomToast(context, "不能进入i世界");
                    e.printStackTrace();
                }
                intent = new Intent();
                componentName = new ComponentName("android.app.chinamobile.ott.itv",
                        "android.app.chinamobile.ott.itv.ui.activity.InitActivity");
                intent.setComponent(componentName);
                intent.setAction(Intent.ACTION_VIEW);
                break;
            case MainCategoryButton.TYPE_DJSB://独播活动
                intent = new Intent(context, ExclusiveActivity.class);
                break;
        }

        if (intent != null) {
            intent.putExtra("MetaDataInfo", itemData);
            try {
                // setFlags replaces any flags already on the intent, so the only flag left is
                // exclusion from recents.
                intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            } catch (Exception e) {
                UITools.ShowCustomToast(context, "不能进入i世界!");
                e.printStackTrace();
            }
        }
    }

    /**
     * Steps back one page and wraps from the first page to the last: with 3 pages, page 0 becomes
     * 2. The dots are updated and the old page slides out to the right. A null bannerInfo does
     * nothing.
     */
    @Override
    public void flipPreviousPage() {
        if (bannerInfo != null) {
            if (bannerInfo.meta_index_list != null && bannerInfo.meta_index_list.size() > 0) {
                if (currentPage == 0) {
                    currentPage = bannerInfo.meta_index_list.size() - 1;
                } else {
                    currentPage--;
                }
            }
            circleViewPager.updateCircle(bannerInfo.meta_index_list.size(), currentPage);
            startMainPageBannerAnimation(false, ANIMATION_DIRECTION_RIGHT);
        }
    }

    /**
     * Steps forward one page and wraps from the last to the first: with 3 pages, page 2 becomes 0.
     * isAutoPlay is passed on so that an autoplay flip does not move focus to the root view.
     */
    @Override
    public void flipNextPage(boolean isAutoPlay) {

        if (bannerInfo != null) {
            if (bannerInfo.meta_index_list != null && bannerInfo.meta_index_list.size() > 0) {
                if (currentPage < bannerInfo.meta_index_list.size() - 1) {
                    currentPage++;
                } else {
                    currentPage = 0;
                }
            }
            circleViewPager.updateCircle(bannerInfo.meta_index_list.size(), currentPage);
            startMainPageBannerAnimation(isAutoPlay, ANIMATION_DIRECTION_LEFT);
        }
    }

    /**
     * Jumps straight to a page. Moving to a lower page slides right and moving to a higher one
     * slides left. Autoplay is stopped, and mouseClick makes the animation clear the root view's
     * focusability afterwards. Asking for the current page does nothing.
     */
    public void gotoPage(int page) {
        if (currentPage != page) {
            int direction = currentPage > page ? ANIMATION_DIRECTION_RIGHT : ANIMATION_DIRECTION_LEFT;
            currentPage = page;
            circleViewPager.updateCircle(bannerInfo.meta_index_list.size(), currentPage);
            mMainPageBanner.setmAutoPlay(false);
            mouseClick = true;
            startMainPageBannerAnimation(false, direction);
        }
    }

    /**
     * When the menu bar's clickFlag is set, the base refresh is skipped once and the flag is
     * cleared. The menu buttons are reloaded in both cases.
     */
    @Override
    public void refreshViews() {
        if (!mainMenuBar.clickFlag) {
            super.refreshViews();
        } else {
            mainMenuBar.clickFlag = false;
        }
        reLoadButton();
    }

    /**
     * Three commands are read from the "Cmd" extra. A null intent does nothing, and a command that
     * is not known is ignored.
     */
    private void procExternalCmd(Intent intent) {
        if (intent != null) {
            Logger.i(TAG, "procExternalCmd cmd:" + intent.getStringExtra("Cmd"));
            // Both commands take the same path. A FilmListItem is built from the videoId and
            // videoType extras and opened in the detail view, together with uiStyle and the
            // intent. No detail view opens without videoId.
            if ("com.dalnorix.hunan.cmd.show_video_info".equals(intent.getStringExtra("Cmd")) || "com.dalnorix.hunan.cmd.play_video".equals(intent.getStringExtra("Cmd"))) {
                String videoId = intent.getStringExtra("videoId");
                int videoType = intent.getIntExtra("videoType", 0);
                int uiStyle = intent.getIntExtra("uiStyle", 0);
                if (videoId != null) {
                    FilmListItem item = new FilmListItem();
                    item.video_id = videoId;
                    item.video_type = videoType;
                    Logger.i(TAG, "procExternalCmd cmd:" + intent.getStringExtra("Cmd") + "video_id:" + videoId);
                    showDetailedV2(item, uiStyle, null, intent);
                }
            }

            // Finds the banner page that holds the given video_id, makes it current, selects its
            // poster and gives the banner focus without animating. A missing id, a missing banner
            // or no match returns here.
            if ("com.dalnorix.hunan.cmd.start_app_by_params".equals(intent.getStringExtra("Cmd"))) {
                String videoId = intent.getStringExtra("video_id");
                int pageIndex = getPageIndexByBannerInfo(videoId);
                if (pageIndex < 0) {
                    return;
                }
                currentPage = pageIndex;
                MetadataGroupPageIndex groupPage = bannerInfo.meta_index_list.get(pageIndex);
                // arrayIndex is the item's list position. The loop finds the slot whose
                // indexFromOrder gives that position, and falls back to the position itself.
                // Example: orders 2, 1, 3 with the video at position 0 give slot 1, and so poster
                // index 6.
                int arrayIndex = getIndexByBannerPage(videoId, groupPage);
                int slot = arrayIndex;
                for (int s = 0; s < 7; s++) {
                    if (indexFromOrder(groupPage, s) == arrayIndex) {
                        slot = s;
                        break;
                    }
                }
                mMainPageBanner.setSelected(arrayIndex2PosterIndex(slot));
                // The page's posters are requested directly. Unlike a flip, there is no snapshot
                // animation.
                addTaskToGetPosterByPageNum(currentPage);
                circleViewPager.updateCircle(bannerInfo.meta_index_list.size(), currentPage);
                mMainPageBanner.requestFocus();
                // Stops onWindowFocusChanged from moving focus to the category bar.
                isAutoRequestFocus = false;
                Logger.i(TAG, "process CMD_START_APP_BY_PARAMS videoId:" + videoId + ",groupPage:" + groupPage + ",arrayIndex:" + arrayIndex);
            }
            if ("com.dalnorix.hunan.cmd.show_user_center".equals(intent.getStringExtra("Cmd"))) {
                mainMenuBar.toLoginUserCenter();
            }
        }
    }

    /**
     * Returns the first page whose first seven items contain videoId, or -1 when the id is empty,
     * when there is no banner data or when nothing matches. Pages that are null, or that have no
     * items, are skipped.
     */
    private int getPageIndexByBannerInfo(String videoId) {
        int groupsize;
        if (TextUtils.isEmpty(videoId)) {
            Logger.i(TAG, "getPageIndexByBannerInfo videoId is empty");
            return -1;
        }
        if (bannerInfo == null || bannerInfo.meta_index_list == null || bannerInfo.meta_index_list.size() == 0) {
            Logger.i(TAG, "getPageIndexByBannerInfo bannerData exception");
            return -1;
        }
        for (int i = 0; i < bannerInfo.meta_index_list.size(); i++) {
            MetadataGroupPageIndex groupPage = bannerInfo.meta_index_list.get(i);
            if (groupPage == null || groupPage.meta_item_list == null) {
                continue;
            }
            groupsize = groupPage.meta_item_list.size();
            if (groupsize == 0) {
                continue;
            }
            int arrayIndex = getIndexByBannerPage(videoId, groupPage);
            if (arrayIndex >= 0) {
                return i;
            }
        }
        // videoId not in bannerData
        Logger.i(TAG, "getPageIndexByBannerInfo no find videoid:" + videoId);
        return -1;
    }

    /**
     * Returns the list position of videoId among the first seven items, or -1. Items beyond the
     * seventh are never matched, and null items are skipped. The page's item list must not be
     * null.
     */
    private int getIndexByBannerPage(String videoId, MetadataGroupPageIndex groupPage) {
        int groupsize = groupPage.meta_item_list.size();
        for (int i = 0; i < 7 && i < groupsize; i++) {
            MetadataInfo metadaInfo = groupPage.meta_item_list.get(i);
            if (metadaInfo != null && videoId.equals(metadaInfo.video_id)) {
                return i;
            }
        }
        return -1;
    }

    // 缓存命中时直接回调的消息以 arg2 中的校验值作标记
    boolean isPosterCacheMessage(Message msg) {
        if (msg.obj instanceof Bitmap) {
            Bitmap bmp = (Bitmap) msg.obj;
            return msg.arg2 == (msg.arg1 ^ msg.what ^ bmp.getRowBytes() * bmp.getHeight());
        }
        return false;
    }

    /**
     * Inserts "/WxH" before the URL's last segment, so ".../img/a.jpg" at 380x200 becomes
     * ".../img/380x200/a.jpg", while the cache stays keyed by the original URL. The url must hold
     * a '/', or substring throws. A cached object that is not a Bitmap produces no callback.
     */
    void loadCompressedPosterFromPosterCache(final String url, final Handler handler, final int handlerMsg, final int width, final int height) {
        int uidx = url.lastIndexOf("/");
        String head = url.substring(0, uidx);
        String tail = url.substring(uidx, url.length());
        final String urlWithSize = head + "/" + width + "x" + height + tail;
        synchronized (posterCache) {
            Logger.i(TAG, "loadCompressedPosterFromPosterCache() urlWithSize:" + urlWithSize);
            Object cacheTarget = posterCache.get(url);
            if (cacheTarget == null) {
                Logger.i(TAG, "loadCompressedPosterFromPosterCache() loading urlWithSize:" + urlWithSize);
                ImageTask task = new ImageTask();
                task.setUrl(urlWithSize);
                // On a Bitmap result the downloaded image is cached and a copy of the message is
                // forwarded with sendMessage, so the target handler gets it on a later turn of its
                // loop.
                task.setHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.obj instanceof Bitmap) {
                            Logger.i(TAG, "loadCompressedPosterFromPosterCache() loaded urlWithSize:" + urlWithSize);
                            synchronized (posterCache) {
                                posterCache.put(url, msg.obj);
                            }
                            Message outMsg = new Message();
                            outMsg.copyFrom(msg);
                            handler.sendMessage(outMsg);
                        }
                    }
                });
                task.setMessageNumber(handlerMsg);
                // The task id is recorded so that onMsgGetPoster will accept this download's
                // result.
                int taskId = mDownLoadService.addHighTask(task);
                bannerBillTask.add(taskId);
            } else if (cacheTarget instanceof Bitmap) {
                Logger.i(TAG, "loadCompressedPosterFromPosterCache() hit cache urlWithSize:" + urlWithSize);
                Bitmap bmp = (Bitmap) cacheTarget;
                Message msg = new Message();
                msg.what = handlerMsg;
                msg.obj = cacheTarget;
                // The cast keeps the low 32 bits of the current time in milliseconds. Only the
                // arg2 check needs this value.
                msg.arg1 = (int) new Date().getTime();
                msg.arg2 = msg.arg1 ^ msg.what ^ bmp.getRowBytes() * bmp.getHeight();
                handler.handleMessage(msg);
            }
        }
    }

    /**
     * Same contract as the compressed path, except that the full URL is downloaded and the
     * download task is asked to scale the result to width x height. With FUNCTION_SCREEN_SIZE set,
     * the whole cache is cleared on each call, so every load misses and downloads again.
     */
    void loadBitmapFromPosterCache(final String url, final Handler handler, final int handlerMsg, final int width, final int height) {
        if (AppFuncCfg.FUNCTION_USE_COMPRESSED_POSTER) {
            loadCompressedPosterFromPosterCache(url, handler, handlerMsg, width, height);
        } else {
            synchronized (posterCache) {
                Logger.i(TAG, "loadBitmapFromPosterCache url:" + url);
                if (AppFuncCfg.FUNCTION_SCREEN_SIZE) {
                    posterCache.clear();
                }
                Object cacheTarget = posterCache.get(url);
                if (cacheTarget == null) {
                    Logger.i(TAG, "loadBitmapFromPosterCache loading url:" + url);
                    ImageTask task = new ImageTask();
                    task.setUrl(url);
                    task.setScaledWidth(width);
                    task.setScaledHeight(height);
                    task.setProcess(2);
                    task.setHandler(new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.obj instanceof Bitmap) {
                                Logger.i(TAG, "loadBitmapFromPosterCache loaded url:" + url);
                                synchronized (posterCache) {
                                    posterCache.put(url, msg.obj);
                                }
                                Message outMsg = new Message();
                                outMsg.copyFrom(msg);
                                handler.sendMessage(outMsg);
                            }
                        }
                    });
                    task.setMessageNumber(handlerMsg);
                    int taskId = mDownLoadService.addHighTask(task);
                    bannerBillTask.add(taskId);
                } else if (cacheTarget instanceof Bitmap) {
                    Logger.i(TAG, "loadBitmapFromPosterCache hit cache url:" + url);
                    Bitmap bmp = (Bitmap) cacheTarget;
                    Message msg = new Message();
                    msg.what = handlerMsg;
                    msg.obj = cacheTarget;
                    msg.arg1 = (int) new Date().getTime();
                    msg.arg2 = msg.arg1 ^ msg.what ^ bmp.getRowBytes() * bmp.getHeight();
                    handler.handleMessage(msg);
                }
            }
        }
    }

    /**
     * Drops the references to every cached poster, without recycling them, and asks for a garbage
     * collection.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        posterCache.clear();
        System.gc();
        Logger.e(TAG, "low memory!!!!");
    }

    /**
     * Fills the cache for a later page and sends no callback to the UI. It uses the same
     * size-prefixed URL as the compressed load, a normal-priority task and message number 0, and
     * the task id is not recorded, so its result never reaches onMsgGetPoster.
     */
    void preloadCompressedPoster(final String url, final int width, final int height) {
        int uidx = url.lastIndexOf("/");
        String head = url.substring(0, uidx);
        String tail = url.substring(uidx, url.length());
        final String urlWithSize = head + "/" + width + "x" + height + tail;
        synchronized (posterCache) {
            Logger.i(TAG, "preloadCompressedPoster() urlWithSize:" + urlWithSize);
            Object cacheTarget = posterCache.get(url);
            if (cacheTarget == null) {
                ImageTask task = new ImageTask();
                task.setUrl(urlWithSize);
                task.setHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.obj instanceof Bitmap) {
                            Logger.i(TAG, "preloadCompressedPoster() cached urlWithSize:" + urlWithSize);
                            synchronized (posterCache) {
                                posterCache.put(url, msg.obj);
                            }
                        }
                    }
                });
                task.setMessageNumber(0);
                mDownLoadService.addTask(task);
            }
        }
    }

    /**
     * The uncompressed version of the preload: the full URL is downloaded, scaled by the task and
     * cached under that URL. Already cached URLs queue nothing.
     */
    void preloadPosterBitmap(final String url, final int width, final int height) {
        if (AppFuncCfg.FUNCTION_USE_COMPRESSED_POSTER) {
            preloadCompressedPoster(url, width, height);
        } else {
            synchronized (posterCache) {
                Logger.i(TAG, "preloadPosterBitmap url:" + url);
                Object cacheTarget = posterCache.get(url);
                if (cacheTarget == null) {
                    ImageTask task = new ImageTask();
                    task.setUrl(url);
                    task.setHandler(new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.obj instanceof Bitmap) {
                                Logger.i(TAG, "preloadPosterBitmap cached url:" + url);
                                synchronized (posterCache) {
                                    posterCache.put(url, msg.obj);
                                }
                            }
                        }
                    });
                    task.setMessageNumber(0);
                    task.setScaledWidth(width);
                    task.setScaledHeight(height);
                    task.setProcess(2);
                    mDownLoadService.addTask(task);
                }
            }
        }
    }

    /**
     * Maps a display slot to the list position of the item whose 1-based order field names that
     * slot. The order field is honoured only when the first seven items have distinct order - 1
     * values from 0 to 6; otherwise slot and list position are the same. Example: orders 2, 1, 3 put
     * item 1 in slot 0 and item 0 in slot 1. Returns Integer.MAX_VALUE when no item claims the
     * slot, which fails the caller's size check.
     */
    int indexFromOrder(MetadataGroupPageIndex groupPage, int arrayIndex) {
        int groupsize = groupPage.meta_item_list.size();
        Set<Integer> vals = new HashSet<Integer>();

        boolean useOrder = true;
        for (int i = 0; i < 7 && i < groupsize; i++) {
            MetadataInfo info = groupPage.meta_item_list.get(i);
            // order is 1-based in the data. Shifting it to 0-based lets it be checked against the
            // seven slots 0 to 6.
            int order = info.order - 1;
            if (vals.contains(order)) {
                useOrder = false;
                break;
            }
            if (order < 0 || order >= 7) {
                useOrder = false;
                break;
            }
            vals.add(new Integer(order));
        }

        // Any duplicate, or any value outside 0 to 6, falls back to identity, so a page is either
        // fully ordered or fully positional.
        if (!useOrder) {
            return arrayIndex;
        } else {
            for (int i = 0; i < 7 && i < groupsize; i++) {
                MetadataInfo info = groupPage.meta_item_list.get(i);
                if (info.order - 1 == arrayIndex) {
                    return i;
                }
            }
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Requests the posters for one page. An out-of-range page, or missing item lists, returns
     * before bannerBillTask is cleared. The order check matches indexFromOrder's, and each item's
     * slot is either its order - 1 or its list position.
     */
    private void addTaskToGetPosterByPageNum(int pageNum) {
        if (bannerInfo == null || bannerInfo.meta_index_list == null || (bannerInfo.meta_index_list.size() <= pageNum)) {
            return;
        }
        MetadataGroupPageIndex groupPage = bannerInfo.meta_index_list.get(pageNum);
        if (groupPage.meta_item_list == null) {
            return;
        }
        bannerBillTask.clear();
        int groupsize = groupPage.meta_item_list.size();
        Set<Integer> vals = new HashSet<Integer>();
        boolean useOrder = true;
        for (int i = 0; i < 7 && i < groupsize; i++) {
            MetadataInfo info = groupPage.meta_item_list.get(i);
            int order = info.order - 1;
            if (vals.contains(order)) {
                useOrder = false;
                break;
            }
            if (order < 0 || order >= 7) {
                useOrder = false;
                break;
            }
            vals.add(order);
        }
        for (int i = 0; i < 7 && i < groupsize; i++) {
            MetadataInfo info = groupPage.meta_item_list.get(i);
            Logger.i(TAG, "addTaskToGetPosterByPageNum info:" + info.toString());

            int order = useOrder ? info.order - 1 : i;
            // Names are stored by poster index. Slot 1, for example, writes name[6].
            mMainPageBanner.name[arrayIndex2PosterIndex(order)] = info.name;
            if (AppFuncCfg.FUNCTION_SCREEN_SIZE) {
                // Runs inside the loop, before the poster sizes below are read.
                MainPageBanner.setScreenSize();
            }
            // Slot 0 is the big poster and uses img_url at the big size. Every other slot uses
            // img_url1 at the small size.
            String url = order == 0 ? info.img_url : info.img_url1;
            int width = order == 0 ? MainPageBanner.BIG_POSTER_WIDTH : MainPageBanner.SMALL_POSTER_WIDTH;
            int height = order == 0 ? MainPageBanner.BIG_POSTER_HEIGHT : MainPageBanner.SMALL_POSTER_HEIGHT;
            // Message number: slot << 8 | 4. Slot 2 gives 516, and mHandler then sees 516 & 0xFF =
            // 4 and onMsgGetPoster recovers 516 >> 8 = 2.
            loadBitmapFromPosterCache(url, mHandler, order << (Byte.SIZE) | MESSAGE_GET_PLAYBILL, width, height);
        }
    }

    /**
     * Preloads the pages before and after pageNum, wrapping at both ends: with 4 pages and page 0,
     * these are (0 + 1) % 4 = 1 and (4 + 0 - 1) % 4 = 3. It needs at least two pages and a pageNum
     * within range.
     */
    private void preloadPosterByPageNum(int pageNum) {
        if (bannerInfo == null || bannerInfo.meta_index_list == null || (bannerInfo.meta_index_list.size() <= pageNum) || (bannerInfo.meta_index_list.size() < 2)) {
            return;
        }
        MetadataGroupPageIndex groupPage = bannerInfo.meta_index_list.get((pageNum + 1) % bannerInfo.meta_index_list.size());
        int groupsize = groupPage.meta_item_list == null ? 0 : groupPage.meta_item_list.size();
        if (groupPage.meta_item_list != null) {
            for (int i = 0; i < 7 && i < groupsize; i++) {
                MetadataInfo info = groupPage.meta_item_list.get(i);
                Logger.i(TAG, "addTaskToGetPosterByPageNum(Preload) info:" + info.toString());
                String url = i == 0 ? info.img_url : info.img_url1;
                int width = (i == 0 ? MainPageBanner.BIG_POSTER_WIDTH : MainPageBanner.SMALL_POSTER_WIDTH);
                int height = (i == 0 ? MainPageBanner.BIG_POSTER_HEIGHT : MainPageBanner.SMALL_POSTER_HEIGHT);
                preloadPosterBitmap(url, width, height);
            }
        }
        groupPage = bannerInfo.meta_index_list.get((bannerInfo.meta_index_list.size() + pageNum - 1) % bannerInfo.meta_index_list.size());
        groupsize = groupPage.meta_item_list == null ? 0 : groupPage.meta_item_list.size();
        if (groupPage.meta_item_list != null) {
            for (int i = 0; i < 7 && i < groupsize; i++) {
                MetadataInfo info = groupPage.meta_item_list.get(i);
                Logger.i(TAG, "addTaskToGetPosterByPageNum(Preload) info:" + info.toString());
                String url = i == 0 ? info.img_url : info.img_url1;
                int width = (i == 0 ? MainPageBanner.BIG_POSTER_WIDTH : MainPageBanner.SMALL_POSTER_WIDTH);
                int height = (i == 0 ? MainPageBanner.BIG_POSTER_HEIGHT : MainPageBanner.SMALL_POSTER_HEIGHT);
                preloadPosterBitmap(url, width, height);
            }
        }
    }

    /**
     * Builds a keep set and a drop set of poster URLs, removes the keep set from the drop set so
     * that URLs shared with a kept page survive, then removes and recycles what remains. With 4
     * pages and page 1, false keeps pages 0 to 2 and drops 3, while true keeps only page 1.
     */
    private void dropPosterCacheByPageNum(int pageNum, boolean inclusive) {
        if (bannerInfo == null || bannerInfo.meta_index_list == null || (bannerInfo.meta_index_list.size() <= pageNum) || (bannerInfo.meta_index_list.size() < 2)) {
            return;
        }
        HashSet<String> urls = new HashSet<String>();
        HashSet<String> droppable = new HashSet<String>();
        for (int k = 0; k < bannerInfo.meta_index_list.size(); k++) {
            if (((k == (pageNum + 1) % bannerInfo.meta_index_list.size()) && !inclusive) || (k == pageNum) || (k == (bannerInfo.meta_index_list.size() + pageNum - 1) % bannerInfo.meta_index_list.size() && !inclusive)) {
                MetadataGroupPageIndex groupPage = bannerInfo.meta_index_list.get(k);
                int groupsize = groupPage.meta_item_list == null ? 0 : groupPage.meta_item_list.size();
                if (groupPage.meta_item_list != null) {
                    for (int i = 0; i < 7 && i < groupsize; i++) {
                        MetadataInfo info = groupPage.meta_item_list.get(i);
                        Logger.i(TAG, "dropPosterCacheByPageNum keep info:" + info.toString());
                        String url = i == 0 ? info.img_url : info.img_url1;
                        urls.add(url);
                    }
                }
            } else {
                MetadataGroupPageIndex groupPage = bannerInfo.meta_index_list.get(k);
                int groupsize = groupPage.meta_item_list == null ? 0 : groupPage.meta_item_list.size();
                if (groupPage.meta_item_list != null) {
                    for (int i = 0; i < 7 && i < groupsize; i++) {
                        MetadataInfo info = groupPage.meta_item_list.get(i);
                        Logger.i(TAG, "dropPosterCacheByPageNum remove info:" + info.toString());
                        String url = i == 0 ? info.img_url : info.img_url1;
                        droppable.add(url);
                    }
                }
            }
        }
        droppable.removeAll(urls);
        for (String url : droppable) {
            // The cast requires cached values to be Bitmaps. URLs that are not cached return null
            // and are skipped.
            Bitmap bmp = (Bitmap) posterCache.remove(url);
            if (bmp != null) {
                Logger.i(TAG, "dropPosterCacheByPageNum recycle info:" + url);
                bmp.recycle();
            }
        }
    }

    private void addTaskOfBannerItem() {
        addTaskToGetPosterByPageNum(currentPage);
    }

    /**
     * Linear search of the slot table: poster index 6 gives slot 1. Values not in the table give
     * -1.
     */
    private int posterIndex2ArrayIndex(int posterIndex) {
        for (int i = 0; i < 7; i++) {
            if (posterIndexSwap[i] == posterIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Slots outside 0 to 6 give -1. This includes Integer.MAX_VALUE from indexFromOrder.
     */
    private int arrayIndex2PosterIndex(int arryindex) {
        return arryindex >= 0 && arryindex < 7 ? posterIndexSwap[arryindex] : -1;
    }

    /**
     * Receives poster, film-list and icon messages. It dispatches on the low byte, so poster
     * messages with a slot in the higher bits still reach MESSAGE_GET_PLAYBILL.
     * MESSAGE_GETCATEGORY_ICON reaches an empty method.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgNum = msg.what;
            switch (msgNum & MESSAGE_BILL_MASK) {
                case MESSAGE_GETCATEGORY_ICON:
                    Logger.i(TAG, "handleMessage() MESSAGE_GETCATEGORY_ICON");
                    onMsgGetCategoryBtnIcon();
                    break;
                case MESSAGE_GET_FILM_ITEM_LIST:
                    Logger.i(TAG, "handleMessage() MESSAGE_GET_FILM_ITEM_LIST");
                    onMsgGetFilmItemList(msg);
                    break;
                case MESSAGE_GET_PLAYBILL:
                    Logger.i(TAG, "handleMessage() MESSAGE_GET_PLAYBILL");
                    onMsgGetPoster(msg);
                    break;
                case MESSAGE_LAST_BILL_IMAGE:
                    Logger.i(TAG, "handleMessage() MESSAGE_LAST_BILL_IMAGE");
                    onMsgGetLastPoster(msg);
                    break;
            }
        }
    };

    /**
     * The slot is read from the bits above the low byte. A bitmap is drawn only when its arg2 is a
     * task id of the current page, or when it carries the cache-hit marker. The slot is then
     * turned into a poster index through the table.
     */
    private void onMsgGetPoster(Message msg) {
        if (msg.obj == null) {
            Logger.d("onMsgGetPoster(),msg.obj==null");
        } else {
            int msgNum = msg.what;
            int index = msgNum >> Byte.SIZE;
            if (msg.obj != null && (bannerBillTask.contains(msg.arg2) || (isPosterCacheMessage(msg)))) {
                Logger.d("onMsgGetLastPoster()index=" + index);
                mMainPageBanner.setPlayBill((Bitmap) msg.obj, arrayIndex2PosterIndex(index));
                mMainPageBanner.invalidate();
            }
        }
    }

    /**
     * Always sets the bitmap at poster index 1, and redraws only while the banner is not
     * animating.
     */
    private void onMsgGetLastPoster(Message msg) {
        if (msg.obj == null) {
            Logger.d("onMsgGetLastPoster(),msg.obj==null");
        } else {
            mMainPageBanner.setPlayBill((Bitmap) msg.obj, 1);
            if (!mMainPageBanner.isAnimation()) {
                mMainPageBanner.invalidate();
            }
        }
    }

    /**
     * Name of the banner item whose film list was last requested. It becomes the bundle name when
     * the list arrives.
     */
    private String tempname;

    /**
     * Wraps the received FilmItem in one ReplayBundle and opens the replay screen. The first film,
     * if there is one, supplies the metadata and the default channel. msg.obj must be a FilmItem,
     * and the dialog is closed only when hasProgress says it is up.
     */
    private void onMsgGetFilmItemList(Message msg) {
        if (msg.obj == null) {
            Logger.d("onMsgGetFilmItemList(),msg.obj==null");
        } else {
            FilmItem filmItems = (FilmItem) msg.obj;
            Logger.e("--->" + filmItems.hashCode());
            ReplayBundle rb = new ReplayBundle();
            rb.setItems(filmItems);
            rb.setNames(tempname);
            ArrayList<ReplayBundle> rbs = new ArrayList<ReplayBundle>();
            rbs.add(rb);

            Intent intent = new Intent(this, ReplayActivity.getReplayActivityClass());
            if (filmItems.filmList.size() > 0) {
                MetadataInfo metadaInfo = new MetadataInfo();
                FilmListItem info = filmItems.filmList.get(0);
                metadaInfo.video_id = info.video_id;
                metadaInfo.packet_id = info.package_id;
                metadaInfo.category_id = info.category_id;
                metadaInfo.name = "回看";
                intent.putExtra("MetaDataInfo", metadaInfo);
                intent.putExtra("DefaultChannel", info.video_id);
                Logger.e("film_name" + info.film_name);
            } else {
                Logger.i(TAG, "filmItems.size:" + filmItems.filmList.size());
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("rbs", rbs);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
            if (hasProgress) {
                hasProgress = false;
                dismissDialog(DIALOG_TYPE_PROGRESS);
            }
        }
    }

    private void onMsgGetCategoryBtnIcon() {
    }

    /**
     * Builds the view tree inside rootMain. addMenuBar has to run before the category bar is
     * added, because the bar is placed above mainMenuBar and reads its id.
     */
    private void initViews() {
        GeneralUtils.markTime("MainActivity_initViews");

        if (title != null) {
            title.setType(TitleView.TYPE_HOME);
            title.setWifiType(1);
            title.setBluetoohType(1);
        }

        rootMain = (RelativeLayout) findViewById(R.id.rl_main_root);
        rootMain.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapCache.getInstance(this).getBitmapFromCache("shouyebeijing_2.png")));

        // The root view stays focusable only while it holds focus. The banner animations give it
        // temporary focus, and losing that focus makes it unfocusable again.
        rootMain.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                rootMain.setFocusable(hasFocus);
                Logger.i(TAG, "rootMain" + " onfocusChanger hasFocus:" + hasFocus);
            }
        });
        rootMain.setFocusable(true);

        if (AppFuncCfg.FUNCTION_DISPLAY_LOGO_AND_TELL) {
            TextView phoneNumber = new TextView(context);
            phoneNumber.setText(GlobalEnv.getInstance().getPhoneNumber());
            phoneNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(20.0F));
            phoneNumber.setTextColor(Color.WHITE);

            RelativeLayout.LayoutParams phoneLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            phoneLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            phoneLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            if (AppFuncCfg.FUNCTION_DISPLAY_SPACE_FRAME) {
                phoneLp.setMargins(0, 0, App.Operation(45.0F), App.Operation(23.0F));
            } else {
                phoneLp.setMargins(0, 0, App.Operation(15.0F), App.Operation(15.0F));
            }

            rootMain.addView(phoneNumber, phoneLp);
        }

        mMainPageBanner = new MainPageBanner(this);
        mMainPageBanner.setFocusable(true);
        // Gaining focus stops autoplay and takes focusability away from the root view. Losing
        // focus restarts autoplay only when no detail view is shown and the root view is not
        // focusable, which is the state the animations set while the root view holds focus.
        mMainPageBanner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Logger.i(TAG, "mMainPageBanner onFocusChange hasFocus:" + hasFocus);
                    mMainPageBanner.setmAutoPlay(false);
                    rootMain.setFocusable(false);
                } else {
                    Logger.i(TAG, "mMainPageBanner onFocusChange hasFocus:" + hasFocus);
                    if (!isDetailedShow() && !rootMain.isFocusable()) {
                        mMainPageBanner.setmAutoPlay(true);
                    }
                }
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(App.OperationHeight(1160), App.OperationHeight(380));
        lp.topMargin = App.OperationHeight(100);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootMain.addView(mMainPageBanner, lp);
        mMainPageBanner.setId(1984914885);
        mMainPageBanner.setItemChageListener(bannerItemListener);
        mMainPageBanner.setFlipListener(this);

        // Shares the banner's layout params, so the snapshot lies exactly over the banner during
        // flip animations.
        bannerSnapshot = new ImageView(this);
        bannerSnapshot.setLayoutParams(lp);
        bannerSnapshot.setVisibility(View.INVISIBLE);
        rootMain.addView(bannerSnapshot);
        addMenuBar();
        categoryBar = new MainCategoryBar(this);
        categoryBar.setId(R.id.main_category_bar);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, App.OperationHeight(120));
        lp1.addRule(RelativeLayout.ABOVE, mainMenuBar.getId());
        rootMain.addView(categoryBar, lp1);
        categoryBar.setFocusable(true);
        // Down moves to the category bar. Left and right point back at the banner itself, so these
        // keys do not move focus away from it.
        mMainPageBanner.setNextFocusDownId(categoryBar.getId());

        mMainPageBanner.setNextFocusLeftId(mMainPageBanner.getId());
        mMainPageBanner.setNextFocusRightId(mMainPageBanner.getId());

        circleViewPager = new CircleViewPager(this);
        // Clicking a page dot jumps to that page through OnPosterPageIndexClickedListener.
        circleViewPager.AddPageIndexClickedListener(new OnPosterPageIndexClickedListener());
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp2.addRule(RelativeLayout.BELOW, mMainPageBanner.getId());
        lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The negative margin pulls the dots up over the bottom edge of the banner.
        lp2.topMargin = -App.OperationHeight(10);
        rootMain.addView(circleViewPager, lp2);
        if (AppFuncCfg.isMgVersion2 && AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_BUTTON) {
            addMessageBar();
        }
        GeneralUtils.markTime("MainActivity_initViews");

    }

    /**
     * On the first window focus, and only while isAutoRequestFocus is set, focus goes to the
     * category bar and its right arrow is reset.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isAutoRequestFocus) {
            isAutoRequestFocus = false;
            categoryBar.reSetRightArrow();
            categoryBar.requestFocus();
        }
    }

    /**
     * When the root view holds focus, which happens after a user-started animation, any key first
     * moves focus back to the banner and is then handled as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent events) {
        View view = MainActivity.this.getCurrentFocus();
        if (view == rootMain) {
            mMainPageBanner.requestFocus();
        }
        return super.onKeyDown(keyCode, events);
    }

    /**
     * The bar's id 0x1 is what the category bar's ABOVE rule and the buttons' down-focus target
     * read through getId().
     */
    private void addMenuBar() {
        mainMenuBar = new MainMenuBar(this);
        mainMenuBar.setId(0x1);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, App.OperationHeight(80));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootMain.addView(mainMenuBar, lp);
        mainMenuBar.setNextUPViews(R.id.main_category_bar);
    }

    /**
     * The style flag selects a narrow tip 50 wide at left margin 955. Otherwise the tip is 270
     * wide at left margin 735. Both use the same bottom margin, and up-focus goes to the category
     * bar.
     */
    private void addMessageBar() {
        btnMessageTip = new MessageTipView(context);
        btnMessageTip.setId(R.id.message_tip_view);

        if (AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING) {
            textviewlp = new RelativeLayout.LayoutParams(App.OperationWidth(50), App.OperationHeight(36));
            textviewlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            textviewlp.leftMargin = App.OperationWidth(955);
            textviewlp.bottomMargin = App.OperationWidth(12);
        } else {
            textviewlp = new RelativeLayout.LayoutParams(App.OperationWidth(270), App.OperationHeight(36));
            textviewlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            textviewlp.leftMargin = App.OperationWidth(735);
            textviewlp.bottomMargin = App.OperationWidth(12);
        }
        Logger.d("AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_BUTTON=" + AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_BUTTON);
        rootMain.addView(btnMessageTip, textviewlp);

        btnMessageTip.setNextUPViews(R.id.main_category_bar);
    }

    /**
     * Only categorybuttonadd sets it. doNextAction then gives it the last-button id and keeps
     * right-key focus on it.
     */
    MainCategoryButton lastbButton = null;

    /**
     * Appends a fixed "i世界" button of type TYPE_VIEW, which openCategory handles. Its focus rules
     * match those of generateCategoryBtn.
     */
    private void categorybuttonadd() {
        MainCategoryButton button = new ViewCategoryButton(this);
        categoryBar.getBarRoot().addView(button, App.OperationHeight(145), App.OperationHeight(137));
        button.setNextFocusDownId(R.id.main_login_button);
        if (DeviceInfo.isJSDX() || DeviceInfo.isHunanYOUXIANCW()) {
            button.setNextFocusDownId(mainMenuBar.getId());
        }

        button.setName("i世界");
        button.viewrefreshIcon();
        button.setOnClickListener(this);
        lastbButton = button;
    }

    /**
     * Reads the metadata groups once the download service exists. Each page of a "menu" group is
     * sorted with MetadataInfo as its comparator, and its items become buttons. The last "recom"
     * group becomes bannerInfo, and doNextAction then loads the banner.
     */
    private void loadData() {
        if (mDownLoadService != null) {
            ArrayList<MetadataGoup> mMetadataInfo = GlobalLogic.getInstance().getN3A2MetaGroups();
            int i = 0;
            int j = 0;
            if (mMetadataInfo != null) {
                for (MetadataGoup group : mMetadataInfo) {
                    if ("menu".equals(group.type)) {
                        if (group.meta_index_list == null) {
                            continue;
                        }
                        for (MetadataGroupPageIndex tempMetadataGroupPageIndex : group.meta_index_list) {
                            if (tempMetadataGroupPageIndex.meta_item_list == null) {
                                break;
                            }
                            Collections.sort(tempMetadataGroupPageIndex.meta_item_list, new MetadataInfo());
                            for (MetadataInfo item : tempMetadataGroupPageIndex.meta_item_list) {
                                // A disabled timeshift or replay item advances both i and j, so i
                                // - j counts only the items that are not skipped. Example: a
                                // disabled timeshift item, then a movie item, puts the movie at 1
                                // - 1 = 0.
                                if (!AppFuncCfg.FUNCTION_TIMESHIFT_SETTING && "timeshift".equalsIgnoreCase(item.action_type)) {
                                    i++;
                                    j++;
                                    continue;
                                }
                                if (!AppFuncCfg.FUNCTION_REPLAY_SETTING && "player".equalsIgnoreCase(item.action_type)) {
                                    i++;
                                    j++;
                                    continue;
                                }
                                // An item whose action type makes no button still advances i, so
                                // it takes up a position.
                                generateCategoryBtn(i - j, item);
                                i++;
                            }
                        }
                    }
                    if ("recom".equals(group.type)) {
                        bannerInfo = group;
                    }
                }
            }
            if (DeviceInfo.isSHYD()) {
                categorybuttonadd();//给区域栏添加“i世界”
            }
            doNextAction();
        }
    }

    /**
     * Sets the last button's id and focus, then requests the current page's posters and sets the
     * number of dots. Without banner data it only logs.
     */
    private void doNextAction() {
        if (lastbButton != null) {
            lastbButton.setId(R.id.main_category_btn_last);
            lastbButton.setNextFocusRightId(lastbButton.getId());
        }
        Logger.d("bannerInfo=" + (bannerInfo == null));
        if (bannerInfo != null) {
            Logger.d("bannerInfo=" + bannerInfo.toString());
            addTaskToGetPosterByPageNum(currentPage);
            circleViewPager.updateCircle(bannerInfo.meta_index_list.size(), currentPage);
        } else {
            Logger.d("bannerInfo=null");
        }

    }

    /**
     * Queues an API task whose SAX-parsed FilmItem reaches mHandler as MESSAGE_GET_FILM_ITEM_LIST.
     * Its low byte of 3 routes it to onMsgGetFilmItemList.
     */
    private void addTaskToGetFilmItem(String package_id, String id, int pageindex, int pagesize) {
        Api api = new GetFilmItemParams(package_id, id, pageindex, pagesize);
        IXmlParser<FilmItem> parser = new GetFilmItemSAXParser<FilmItem>();
        ApiTask task = new ApiTask();
        task.setApi(api);
        task.setParser(parser);
        task.setHandler(mHandler);
        task.setMessageNumber(MESSAGE_GET_FILM_ITEM_LIST);
        mDownLoadService.addTask(task);
    }

    /** The category button of an item's action type (also MainActivityV2's menu items), or null. */
    static MainCategoryButton newCategoryButton(Context context, MetadataInfo item) {
        MainCategoryButton button;
        if ("web".equalsIgnoreCase(item.action_type)) {
            button = new WebCategoryButton(context);
        } else if ("movie".equalsIgnoreCase(item.action_type)) {
            button = new MovieCategoryButton(context);
        } else if ("sitcom".equalsIgnoreCase(item.action_type)) {
            button = new SitcomCategoryButton(context);
        } else if ("player".equalsIgnoreCase(item.action_type)) {
            button = new PlayerCategoryButton(context);
        } else if ("timeshift".equalsIgnoreCase(item.action_type)) {
            button = new TimeshiftCategoryButton(context);
        } else if ("djsb".equalsIgnoreCase(item.action_type)) {
            button = new DJSBCategoryButton(context);
        } else {
            Logger.i(TAG, "generateCategoryBtn(), item.action_type非法:" + item.action_type);
            return null;
        }
        return button;
    }

    /**
     * A null item only logs, and an unknown action type adds no button. The button at position 0
     * gets the left-edge id and keeps left-key focus on itself. Down goes to the login button, or
     * to the menu bar on two device kinds.
     */
    private void generateCategoryBtn(int order, MetadataInfo item) {
        MainCategoryButton button;
        if (item == null) {
            Logger.i(TAG, "generateCategoryBtn(), item为空");
        } else {
            button = newCategoryButton(this, item);
            if (button == null) {
                return;
            }

            if (order == 0) {
                button.setId(R.id.home_left_category);
                button.setNextFocusLeftId(R.id.home_left_category);
            }
            button.setNextFocusDownId(R.id.main_login_button);
            if (DeviceInfo.isJSDX() || DeviceInfo.isHunanYOUXIANCW()) {
                button.setNextFocusDownId(mainMenuBar.getId());
            }

            button.setMetadataInfo(item);

            categoryBar.getBarRoot().addView(button, App.OperationHeight(145), App.OperationHeight(137));

            button.refreshIcon();
            button.setOnClickListener(this);
        }
    }

    /**
     * Copies the banner item's fields into a FilmListItem, and returns null for a null info. A
     * video_index or video_type that is not numeric, or is null, makes Integer.valueOf throw, and
     * the catch turns the value into 0.
     */
    public FilmListItem metadataInfo2FilmListItem(MetadataInfo info) {
        FilmListItem item = null;
        Logger.i(TAG, "metadataInfo2FilmListItem MetadataInfo:" + info);
        if (info != null) {
            item = new FilmListItem();
            item.big_img_url = info.img_url;
            item.normal_img_url = info.img_url1;
            item.small_img_url = info.img_url2;
            item.category_id = info.category_id;
            item.film_name = info.name;
            item.package_id = info.packet_id;
            item.video_id = info.video_id;
            item.uiStyle = info.uiStyle;
            try {
                item.id = Integer.valueOf(info.video_index);
            } catch (Exception e) {
                item.id = 0;
            }
            try {
                item.video_type = Integer.valueOf(info.video_type);
            } catch (Exception e) {
                item.video_type = 0;
            }
        }
        return item;
    }

    /**
     * Huawei flip: the snapshot of the old page slides out while the banner, already showing the
     * new page, slides in from the other side. Both animations take 500 ms. The distance is
     * OperationHeight(1300) times the direction, so -1 exits to the left and the new page enters
     * from the right.
     */
    public void hwMainPageBannerAnimation(final boolean isAutoPlay, int direction) {
        mMainPageBanner.setDrawingCacheEnabled(true);
        final Bitmap bit = mMainPageBanner.getDrawingCache();
        bannerSnapshot.setImageBitmap(bit);

        // For a flip the user started, the root view takes focus and keeps left and right on
        // itself, so key presses during the animation cannot move focus. onKeyDown hands focus
        // back to the banner.
        if (!isAutoPlay) {
            rootMain.setFocusable(true);
            rootMain.setNextFocusRightId(rootMain.getId());
            rootMain.setNextFocusLeftId(rootMain.getId());
            rootMain.requestFocus();
        }

        mMainPageBanner.setVisibility(View.INVISIBLE);
        // The banner is cleared and its new posters are requested before the slide-in starts.
        mMainPageBanner.resetBannerData();
        addTaskOfBannerItem();

        int disX = App.OperationHeight(1300) * direction;
        TranslateAnimation trans = new TranslateAnimation(0, disX, 0, 0);
        trans.setDuration(500);
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The snapshot is cut loose before the drawing-cache bitmap is recycled, so the
                // view never draws a recycled bitmap.
                bannerSnapshot.setImageBitmap(null);
                mMainPageBanner.setDrawingCacheEnabled(false);
                if (bit != null && !bit.isRecycled()) {
                    bit.recycle();
                }
                preloadPosterByPageNum(currentPage);
                // Once the old page is gone, the neighbours of the new page are preloaded, and
                // only the new page and its two neighbours stay cached.
                dropPosterCacheByPageNum(currentPage, false);
            }
        });

        bannerSnapshot.startAnimation(trans);

        TranslateAnimation trans2 = new TranslateAnimation(-disX, 0, 0, 0);
        trans2.setDuration(500);
        trans2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                mMainPageBanner.setVisibility(View.VISIBLE);

                if (!isAutoPlay) {

                    if (mouseClick) {
                        rootMain.setFocusable(false);
                        mouseClick = false;
                    }

                    mMainPageBanner.requestFocus();
                }
            }
        });
        mMainPageBanner.startAnimation(trans2);
    }

    /**
     * Flips with animation. Huawei devices take their own path. Elsewhere only the snapshot slides
     * out, and the banner is refilled halfway through and plays its own entry animation.
     * currentPage must already hold the target page, because the poster requests read it.
     */
    public void startMainPageBannerAnimation(final boolean isAutoPlay, int direction) {

        if (DeviceInfo.isHuaWei()) {
            hwMainPageBannerAnimation(isAutoPlay, direction);
        } else {
            mMainPageBanner.setDrawingCacheEnabled(true);
            final Bitmap bit = mMainPageBanner.getDrawingCache();
            bannerSnapshot.setImageBitmap(bit);

            if (!isAutoPlay) {
                rootMain.setFocusable(true);
                rootMain.setNextFocusRightId(rootMain.getId());
                rootMain.setNextFocusLeftId(rootMain.getId());
                rootMain.requestFocus();
            }

            mMainPageBanner.setVisibility(View.INVISIBLE);

            int disX = App.OperationHeight(1300) * direction;
            TranslateAnimation trans = new TranslateAnimation(0, disX, 0, 0);
            trans.setDuration(500);
            trans.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // 250 ms is half of the 500 ms slide, so the new page is loaded and starts
                    // entering while the old snapshot is still leaving.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMainPageBanner.resetBannerData();
                            addTaskOfBannerItem();

                            if (mouseClick) {
                                rootMain.setFocusable(false);
                                mouseClick = false;
                            }

                            mMainPageBanner.startInAnimation();
                        }
                    }, 250);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    bannerSnapshot.setImageBitmap(null);
                    mMainPageBanner.setDrawingCacheEnabled(false);
                    if (bit != null && !bit.isRecycled()) {
                        bit.recycle();
                    }
                    preloadPosterByPageNum(currentPage);
                    dropPosterCacheByPageNum(currentPage, false);
                }
            });

            bannerSnapshot.startAnimation(trans);
        }
    }

    /**
     * Flips to the left by default.
     */
    public void startMainPageBannerAnimation(final boolean isAutoPlay) {
        startMainPageBannerAnimation(isAutoPlay, ANIMATION_DIRECTION_LEFT);
    }

    public void reLoadButton() {
        mainMenuBar.refershButton();
    }

    /**
     * Lets other code seed the poster cache. The key must be the same URL the load methods look
     * up, or the entry is never hit.
     */
    public static void putPosterToCache(String key, Object bitmap) {
        synchronized (posterCache) {
            posterCache.put(key, bitmap);
        }
    }

    /**
     * Same steps as gotoPage, except that mouseClick is not set, so the root view keeps its
     * focusability after the animation.
     */
    private final class OnPosterPageIndexClickedListener implements CircleViewPager.OnCircleViewPageIndexClickedListener {
        @Override
        public void onPageIndexClicked(int pageIndex) {
            if (MainActivity.this.currentPage != pageIndex) {
                int direction = MainActivity.this.currentPage > pageIndex ? ANIMATION_DIRECTION_RIGHT : ANIMATION_DIRECTION_LEFT;
                MainActivity.this.currentPage = pageIndex;
                MainActivity.this.circleViewPager.updateCircle(MainActivity.this.bannerInfo.meta_index_list.size(), MainActivity.this.currentPage);
                MainActivity.this.mMainPageBanner.setmAutoPlay(false);
                MainActivity.this.startMainPageBannerAnimation(false, direction);
            }
        }
    }

    /**
     * Handles each poll answer. Errors are only logged. A successful answer replaces the message
     * list, assigns local ids and shows the tip.
     */
    class MIMgtvApiGetSystemMessageTaskListener implements MgtvApiGetSystemMessageTask.IMgtvApiGetSystemMessageTaskListener {

        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Logger.i(TAG, "MIMgtvApiGetSystemMessageTaskListener onError :" + error);

        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, SystemMessage result) {
            // A null answer, or one without messages, leaves the current list and the tip as they
            // are.
            if (result == null || result.systemMsgList.size() == 0) {
                return;
            }
            // A stored max id of 0 or more seeds the counter. Otherwise the counter carries on
            // from its current value.
            if (MessageService.getinstance().getMaxId() >= 0) {
                newmessageId = MessageService.getinstance().getMaxId();
                Logger.i(TAG, "MgtvApiGetssage newmessageId=:" + newmessageId);
            }

            Logger.i(TAG, "MgtvApiGetssage.onSuccess(), resultSystemMe:" + result.toString());

            // Clearing first means the list holds only the latest answer's messages.
            messagedomains.clear();
            MessageDomain[] domains = new MessageDomain[result.systemMsgList.size()];

            for (int i = 0; i < result.systemMsgList.size(); i++) {
                domains[i] = new MessageDomain();
                // Video messages copy their asset, clip and file ids, and detail messages copy
                // their asset id and category.
                if ("video".equals(result.systemMsgList.get(i).type)) {
                    domains[i].mvideoId.assetId = result.systemMsgList.get(i).videoId.assetId;
                    domains[i].mvideoId.clipId = result.systemMsgList.get(i).videoId.clipId;
                    domains[i].mvideoId.fileId = result.systemMsgList.get(i).videoId.fileId;
                }

                if ("detail".equals(result.systemMsgList.get(i).type)) {
                    domains[i].mvideoDetail.assetId = result.systemMsgList.get(i).videoDetail.assetId;
                    domains[i].mvideoDetail.assetsCategory = result.systemMsgList.get(i).videoDetail.assetsCategory;
                }

                // msgID values compare as numbers, so "9" sorts before "10". messageId is the
                // value sent on the next poll.
                if (compareMsgId(messageId, result.msgID) < 0) {
                    messageId = result.msgID;
                }
                domains[i].setVideoType("0");
                domains[i].setMessageName(result.systemMsgList.get(i).title);
                domains[i].setMsgId(result.systemMsgList.get(i).msgID);//设置消息的ID
                domains[i].setMessageDesc(result.systemMsgList.get(i).content);
                // message maps to 0, video to 1, detail to 2 and page to 3. Other types are logged
                // and keep the default type.
                if (result.systemMsgList.get(i).type.equals("message")) {
                    domains[i].setMessageType(0);
                } else if (result.systemMsgList.get(i).type.equals("video")) {
                    domains[i].setMessageType(1);//点播
                } else if (result.systemMsgList.get(i).type.equals("detail")) {
                    domains[i].setMessageType(2);
                } else if (result.systemMsgList.get(i).type.equals("page")) {
                    domains[i].setMessageType(3);
                } else {
                    Logger.i(TAG, "MgtvApiGetssage.onSuccess() messageType=:" + result.systemMsgList.get(i).type);
                }
                messagedomains.add(domains[i]);
            }
            // Sorted by numeric msgID, then given consecutive local ids continuing from
            // newmessageId. With a max id of 10 and three messages, they get 11, 12 and 13.
            Collections.sort(messagedomains, comparator);
            for (int k = 0; k < messagedomains.size(); k++) {
                messagedomains.get(k).setMessageId(++newmessageId);//设置消息的自己的ID
            }
            Logger.i(TAG, "MgtvApiGetssage" + messagedomains.toString());

            // After the ascending sort, the last element has the highest msgID and is shown in the
            // tip. Indexing by the answer's size works because the cleared list was refilled with
            // exactly that many messages.
            btnMessageTip.ShowMessageTip(true, messagedomains.get(result.systemMsgList.size() - 1), messagedomains);
            btnMessageTip.WriteFile();
        }
    }

    /**
     * Opens the content of the banner poster that was clicked. The poster index becomes a slot,
     * then a list position through indexFromOrder, and a position that is out of range, such as
     * MAX_VALUE, does nothing. The item's packet_type and then its action_type pick the action,
     * and some branches are empty.
     */
    class MyBannerListener implements MainPageBanner.ItemChageListener {
        @Override
        public void itemChange(int posterIndex) {
            int arrayIndex = posterIndex2ArrayIndex(posterIndex);
            if (bannerInfo == null || bannerInfo.meta_index_list == null) {
                return;
            }
            MetadataGroupPageIndex group = bannerInfo.meta_index_list.get(currentPage);
            if (group.meta_item_list == null) {
                return;
            }
            arrayIndex = indexFromOrder(group, arrayIndex);

            if (arrayIndex < group.meta_item_list.size()) {
                MetadataInfo info = group.meta_item_list.get(arrayIndex);

                // Asset items open the video list with Type 0 for movies and 1 for sitcoms. player
                // items request the film list behind a progress dialog.
                if ("asset".equalsIgnoreCase(info.packet_type)) {
                    if ("movie".equalsIgnoreCase(info.action_type)) {
                        Intent intent = new Intent(MainActivity.this, VideoListActivity.class);
                        intent.putExtra("Type", 0);
                        intent.putExtra("MetaDataInfo", info);
                        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    } else if ("sitcom".equalsIgnoreCase(info.action_type)) {
                        Intent intent = new Intent(MainActivity.this, VideoListActivity.class);
                        intent.putExtra("Type", 1);
                        intent.putExtra("MetaDataInfo", info);
                        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    } else if ("web".equalsIgnoreCase(info.action_type)) {
                    } else if ("player".equalsIgnoreCase(info.action_type)) {
                        if (!MainActivity.this.isFinishing()) {
                            MainActivity.this.showDialog(DIALOG_TYPE_PROGRESS, null);
                            hasProgress = true;
                            // The result arrives as MESSAGE_GET_FILM_ITEM_LIST. The progress dialog
                            // stays up until onMsgGetFilmItemList dismisses it. The request asks for
                            // page 0 with 200 items.
                            addTaskToGetFilmItem(info.packet_id, info.category_id, 0, 200);
                            tempname = info.name;
                        }
                    } else if ("cms".equalsIgnoreCase(info.action_type)) {
                    }
                } else if ("Video".equalsIgnoreCase(info.packet_type)) {
                    // A null result is possible only for a null info, which the code above would
                    // already have dereferenced.
                    FilmListItem item = metadataInfo2FilmListItem(info);
                    if (item != null) {
                        if ("player".equalsIgnoreCase(info.action_type)) {
                            if (!MainActivity.this.isFinishing()) {
                                MainActivity.this.showDialog(DIALOG_TYPE_PROGRESS, null);
                                hasProgress = true;
                                addTaskToGetFilmItem(info.packet_id, info.category_id, 0, 200);
                                tempname = info.name;
                            }
                        } else if ("1".equals(info.video_type)) {//时移
                            Intent intent = new Intent(context, Mplayer.class);
                            info.name = "时移";
                            PlayerIntentParams playerInfo = new PlayerIntentParams();
                            playerInfo.nns_index = 0;
                            playerInfo.nns_videoInfo = new VideoInfo();
                            playerInfo.nns_videoInfo.videoType = 1;
                            playerInfo.nns_videoInfo.videoId = item.video_id;
                            playerInfo.nns_videoInfo.packageId = info.packet_id;
                            playerInfo.mode = 6;
                            intent.putExtra("MetaDataInfo", info);
                            intent.putExtra("PINTENT", playerInfo);
                            startActivity(intent);
                        } else if ("2".equals(info.video_type)) {//回看
                            info.name = "回看";
                            info.packet_id = "channel";
                            Intent intent = new Intent(context, ReplayActivity.getReplayActivityClass());
                            intent.putExtra("MetaDataInfo", info);
                            intent.putExtra("DefaultChannel", info.video_id);

                            SimpleDateFormat converter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                            SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");

                            if (info.begin_time != null) {
                                Date itemTime = null;
                                try {
                                    itemTime = converter.parse(info.begin_time);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                if (itemTime != null) {
                                    intent.putExtra("date", dateFormat.format(itemTime));
                                    intent.putExtra("begin_time", timeFormat.format(itemTime));
                                }
                            }
                            startActivity(intent);
                        } else {
                            // uiStyle 0, 1, 2 and 4 open detail style 0, and 3, 5 and 6 open style
                            // 1. Other values do nothing.
                            switch (info.uiStyle) {
                                case 0:
                                case 1:
                                case 2:
                                case 4:
                                    MainActivity.this.showDetailed(item, 0, mMainPageBanner);
                                    break;
                                case 3:
                                case 5:
                                case 6:
                                    MainActivity.this.showDetailed(item, 1, mMainPageBanner);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } else if ("info".equalsIgnoreCase(info.packet_type) || "web".equalsIgnoreCase(info.packet_type)) {
                } else if ("ad".equalsIgnoreCase(info.packet_type)) {
                    // Ad items fetch ad data, and getAdInfo decides what to open.
                    ServerApiManager.i().APIGetAdInfoData(info.ad, new getAdInfo());
                } else if ("special".equalsIgnoreCase(info.packet_type)) {
                    if ("special".equalsIgnoreCase(info.action_type)) {
                        Intent intent = new Intent(MainActivity.this, SpecialActivity.class);
                        intent.putExtra("MetadataInfo", info);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Walks every ad position and type and stops at the first ad video that has an image URL or a
     * video id. An image opens the picture screen. A video id fetches video info, and the video is
     * played when it arrives. Null or empty values are skipped.
     */
    public class getAdInfo implements SccmsApiGetAdInfoTask.ISccmsApiGetAdInfoTaskListener {

        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Log.i(TAG, "getAdInfo onError");
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, ArrayList<AdPos> result) {
            Log.i(TAG, "getAdInfo onSuccess :" + result);
            ArrayList<AdVideoTypeInfo> adVideoTypeInfos;
            for (AdPos adPos : result) {
                adVideoTypeInfos = adPos.ad_info.adVideoTypeInfo;
                for (AdVideoTypeInfo adVideoTypeInfo : adVideoTypeInfos) {
                    if (adVideoTypeInfo.adVideoInfoslist != null) {
                        for (AdVideoInfo adVideoInfo : adVideoTypeInfo.adVideoInfoslist) {
                            if (adVideoInfo.img_url != null && !adVideoInfo.img_url.equals("")) {
                                Intent intent = new Intent().setClass(MainActivity.this, MainPageAdPicActivity.class);
                                intent.putExtra("imgUrl", adVideoInfo.img_url);
                                MainActivity.this.startActivity(intent);
                                return;
                            } else if (adVideoInfo.video_id != null && !adVideoInfo.video_id.equals("")) {
                                SccmsApiGetVideoInfoV2Task.ISccmsApiGetVideoInfoV2TaskListener lsr
                                        = new SccmsApiGetVideoInfoV2TaskListener();
                                ServerApiManager.i().APIGetVideoInfoV2(adVideoInfo.video_id, 0, lsr);
                                return;
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Plays the fetched video from index 0 without a media index list. Errors are only logged.
     */
    private final class SccmsApiGetVideoInfoV2TaskListener implements SccmsApiGetVideoInfoV2Task.ISccmsApiGetVideoInfoV2TaskListener {

        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Logger.i(TAG, "加载失败，请稍后再试。");
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, VideoInfo result) {

            Intent intent = new Intent().setClass(MainActivity.this, Mplayer.class);
            PlayerIntentParams playerInfo = new PlayerIntentParams();
            playerInfo.nns_index = 0;
            playerInfo.nns_videoInfo = result;
            playerInfo.nns_mediaIndexList = null;
            intent.putExtra("PINTENT", playerInfo);
            Logger.i(TAG, "onItemClick to " + "mPlayer");
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            MainActivity.this.startActivity(intent);
        }
    }

    /** Compares decimal message ids numerically: a longer id is the greater one. */
    public static int compareMsgId(String a, String b) {
        // Length decides first: "99" is before "100". Equal lengths compare as strings, so "12" is
        // before "19". This matches numeric order only for ids without leading zeros, and a null
        // id throws.
        if (a.length() != b.length()) {
            return a.length() - b.length();
        }
        return a.compareTo(b);
    }

    /**
     * Sorts messages in ascending msgID order, so the newest message ends up last.
     */
    public class ComparatorMsg implements Comparator<MessageDomain> {
        public ComparatorMsg() {

        }

        @Override
        public int compare(MessageDomain messagedomainv, MessageDomain messagedomainw) {
            // Ascending by msgID compared as numbers.
            return compareMsgId(messagedomainv.getMsgId(), messagedomainw.getMsgId());
        }
    }

}
