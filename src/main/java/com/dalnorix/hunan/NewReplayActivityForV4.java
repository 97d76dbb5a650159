package com.dalnorix.hunan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.config.MgtvVersion;
import com.dalnorix.core.domain.CategoryItem;
import com.dalnorix.core.domain.ChannelInfoV2;
import com.dalnorix.core.domain.ChannelItemInfoV2;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.MediaAssetsInfo;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.domain.PlayBillItem;
import com.dalnorix.core.domain.PlayBillRecommendItem;
import com.dalnorix.core.domain.PlayBillRecommendStrut;
import com.dalnorix.core.domain.PlayBillStruct;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.UserAuth;
import com.dalnorix.core.domain.UserAuthV2;
import com.dalnorix.core.domain.UserKey;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.epgapi.params.GetUserAuthV2Params;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.service.DownLoadService;
import com.dalnorix.core.statistics.collectors.RecommendDataCollector;
import com.dalnorix.core.statistics.collectors.ReserveDataCollector;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.ch.CHNetGuide;
import com.dalnorix.hunan.domain.Reservation;
import com.dalnorix.hunan.interfaces.CallBackable;
import com.dalnorix.hunan.service.ReservationService;
import com.dalnorix.hunan.service.SystemTimeManager;
import com.dalnorix.hunan.uilogic.ActivityAdapter;
import com.dalnorix.hunan.uilogic.CommonMethod;
import com.dalnorix.hunan.uilogic.InitApiData;
import com.dalnorix.hunan.widget.BuyVipDialog;
import com.dalnorix.hunan.widget.CommDialog;
import com.dalnorix.hunan.widget.TokenDialog;
import com.dalnorix.hunan.widget.WebDialog;
import com.dalnorix.hunan.widget.WebDialogBase;
import com.dalnorix.hunan.widget.gridview.ContentProperties;
import com.dalnorix.hunan.widget.gridview.NewCustomGridView;
import com.dalnorix.hunan.widget.gridview.PagerProperties;
import com.dalnorix.hunan.widget.gridview.Properties;
import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.sccms.api.SccmsApiGetChannelListV2Task;
import com.dalnorix.sccms.api.SccmsApiGetMediaAssetsInfoTask;
import com.dalnorix.sccms.api.SccmsApiGetPlaybillTask;
import com.dalnorix.sccms.api.SccmsApiGetReplayRecommendDataTask;
import com.dalnorix.sccms.api.SccmsApiGetUserAuthTask;
import com.dalnorix.sccms.api.SccmsApiGetUserAuthV2Task;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.system.provider.FJYDTokenErrorBroadcastTools;
import com.dalnorix.ui.UITools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewReplayActivityForV4 extends BaseActivity {
    protected static final String TAG = NewReplayActivityForV4.class.getSimpleName();

    /**
     * Colours for the HH:mm detail text of a playbill item: the content drawing listener uses
     * CAN_PLAY_COLOR when isShowCanPlay accepts the item's can_play value and CANT_PLAY_COLOR
     * otherwise, spanning the first five characters of the detail.
     */
    private static final int CANT_PLAY_COLOR = 0xffbe8b8b;
    private static final int CAN_PLAY_COLOR = 0xff0185c1;

    /**
     * Channel-list cell size after App.Operation; the same width and height are passed when
     * rendering the focused and selected background bitmaps, so the backgrounds match the cell
     * they are drawn into.
     */
    private static final int CHANNEL_ITEM_HEIGHT = App.Operation(60);
    private static final int CHANNEL_ITEM_WIDTH = App.Operation(332);
    // 左侧频道号外部框的宽高
    private static final int CHANNEL_NUMBER_HEIGHT = App.Operation(44);
    /**
     * The channel-list drawing listener uses these two values to size the detail rectangle that
     * holds the zero-padded channel number, before centring it vertically in the cell.
     */
    private static final int CHANNEL_NUMBER_WIDTH = App.Operation(56);

    // 回看单节目高度
    private static final int REPLAY_ITEM_HEIGHT = App.Operation(54);
    // 回看推荐单节目高度
    private static final int REPLAY_RECOMMEND_ITEM_HEIGHT = App.Operation(100);
    // 回看单节目宽度
    private static final int REPLAY_ITEM_WIDTH = App.Operation(427);
    // 回看推荐单节目宽度
    private static final int REPLAY_RECOMMEND_ITEM_WIDTH = App.Operation(405);
    // Pager size
    private static final int REPLAY_PAGER_WIDTH = App.Operation(134);
    /**
     * Date-tab size; the focused and selected tab backgrounds are rendered at exactly this size in
     * initReplayContentGridView.
     */
    private static final int REPLAY_PAGER_HEIGHT = App.Operation(80);

    private static final int CHANNEL_NAME_CLICK_COLOR = 0xffffffff;
    private static final int CHANNEL_NAME_DEFAULT_COLOR = 0xffc9cacb;
    private static final int CHANNEL_NO_DEFAULT_COLOR = 0xff939393;

    private static final int REPLAY_DETAIL_DEFAULT_COLOR = 0xff8d8f94;

    /**
     * The pager drawing listener applies this colour to the whole label of any date tab that
     * isFuture reports as later than the server's today.
     */
    private static final int FUTURE_DATE_COLOR = 0xff898989;

    /**
     * Toast texts used only in the JianPuZhai / HLZH_SC branch of the programme click handler, in
     * place of the dialogs shown in the other branches.
     */
    private static final String THE_PROGRAM_IS_COMING_SOON = ActivityAdapter.STR_THE_PROGRAM_IS_COMING_SOON;
    private static final String THE_PROGRAM_IS_DEPLOYING = ActivityAdapter.STR_THE_PROGRAM_IS_DEPLOYING;
    /**
     * Left pane; its position 0 is the synthetic recommendation entry whenever the FJYD device
     * check is false, so real channels start at 1 on those devices.
     */
    private NewCustomGridView channelListGridView;
    /**
     * Right pane; one page per day tab, and its selected page position is used as an index into
     * mPlayBillStruct to recover the day string of the page.
     */
    private NewCustomGridView channelContentGridView;

    //当前选中的频道
    private int channelSelectedIndex = 0;
    /**
     * Day structures behind the content grid; page position p of channelContentGridView is read as
     * mPlayBillStruct.get(p).day, and element 0 supplies the time-shift limits copied into
     * reservations and player parameters. Recommendation replies store PlayBillRecommendStrut
     * elements here, copied into a new ArrayList.
     */
    private List<PlayBillStruct> mPlayBillStruct;

    /**
     * Width that convertChannelIndex2No pads channel numbers to with leading zeros.
     */
    private static final int CHANNEL_NO_LENGTH = 3;
    /**
     * True while a load started by this activity is in progress; refreshGuideData only calls
     * showLoaddingDialog when this is false, and every terminal branch of the reply listeners sets
     * it back to false.
     */
    private boolean hasShowProgress = false;

    /**
     * Metadata read from the "MetaDataInfo" intent extra in initViews, or re-resolved in OnApiOk;
     * its packet_id drives the asset and channel requests and is copied into reservations and
     * player parameters, and its name becomes the title.
     */
    private MetadataInfo info;

    /**
     * Title texts passed to xulUpdateTitle and, on CH factory devices, to the network-error guide
     * screen.
     */
    private String _titleName = "";
    private String _titleExtName = "";
    /**
     * Written as 3 when a programme is clicked and 1 after a buy or login path starts.
     */
    private int clickedflag = -1;

    /**
     * Filled on each media-asset reply ("1000", or the id of the category named 全部频道 when the
     * default-root-category flag is set) and then sent with the channel-list request and stored in
     * reservations and player parameters.
     */
    private String categoryId;
    //用于通过时移从外部进入回看
    private String defaultChannel;
    //为true时不按defaultChannel定位频道
    private boolean fromCommend;
    /**
     * Target day (yyyyMMdd) and begin time (HHmmss) from the intent; their concatenation is parsed
     * as yyyyMMddHHmmss so the playbill listeners can focus the programme nearest that moment.
     * passedDay is cleared after a playbill is shown, when a channel is picked and when
     * authorisation leads to the buy path, so later reloads do not jump back to it.
     */
    private String passedDay;
    private String passedBeginTime;
    /**
     * Channel entry at channelSelectedIndex; refreshGuideData sets it before any authorisation
     * request because the authorisation listeners use its id for the follow-up playbill request
     * and the buy dialogs.
     */
    private ChannelItemInfoV2 selectedFilListItem;
    /**
     * This holds the earliest time of the next automatic refresh: the current
     * time plus REFRESH_DELAY_TIME.
     */
    private long nextRefreshTime;
    private boolean isLogin;
    /**
     * Set by showErrorDialog(String) after its first dialog; it is only ever set to true, so later
     * calls to that method do nothing.
     */
    private boolean isShowDialog;
    /**
     * Fetched lazily in onResume, the first time the refresh deadline has passed.
     */
    private DownLoadService mDownLoadService;
    /**
     * Five minutes in milliseconds (5 * 60 * 1000 = 300000). Added to the current time to form the
     * deadline kept in nextRefreshTime.
     */
    private static final long REFRESH_DELAY_TIME = 5 * 60 * 1000;
    private boolean isStartNewUserCenter = false; // 是否已启动新用户中心界面
    private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
    private Bitmap reservationIconBitmap;
    /**
     * Reservations found for the items of the currently selected page, keyed by PlayBillItem.
     * resetReservations rebuilds it on load, page change and service refresh; processReservation
     * and the click handler add or remove entries; the content drawing listener shows the alarm
     * picture only for items present here.
     */
    private Map<PlayBillItem, Reservation> reservationMap = new HashMap<PlayBillItem, Reservation>();
    private ReservationService mReservationService;
    /**
     * Holds tsDefaultPos of the first day of the last playbill reply.
     */
    private int reservationDelayTime = 0;
    /**
     * Registered with ReservationService in xulOnRenderIsReady (and again on the CH refresh path
     * in onResume) and unregistered in onDestroy; on each service refresh it rebuilds
     * reservationMap for the page currently selected.
     */
    private ReservationService.ReservationRefrshListener reservationListener = new ReservationService.ReservationRefrshListener() {
        @Override
        public void onReservationRefrsh() {
            resetReservations(channelContentGridView.getPageDataList(channelContentGridView.getSelectedPagePosition()));
        }
    };

    /**
     * Same text as the extra name read into fromCommend in initViews and onResume.
     */
    public static final String INTENT_FLAG_FROM_COMMEND = "FromCommend";

    /**
     * Builds the page once the XUL framework is ready: the localised strings are loaded, views are
     * created, the loading indicator is shown, the intent extras and reservation listener are set
     * up, the refresh deadline is started, and loadData begins the request chain.
     */
    @Override
    protected void xulOnRenderIsReady() {
        // These fields are replaced before anything uses them, because str_date_format is both the
        // tab-label format and the pattern getTodayIndex and isFuture parse with, and
        // str_recommended_programs names the synthetic channel entry.
        str_recommended_programs = ActivityAdapter.STR_REPLAY_RECOMMOND;
        str_today = ActivityAdapter.STR_TODAY;
        str_date_format = ActivityAdapter.STR_DATE_FORMAT;

        setContentView(R.layout.activity_replay_new);
        initViews();
        // initViews must come before this call: the showLoaddingDialog override calls
        // channelContentGridView.showLoading, and the grid is only assigned in initViews.
        showLoaddingDialog();
        hasShowProgress = true;
        // These extras are read after initViews, which also sets defaultChannel from the same
        // extra.
        passedBeginTime = getIntent().getStringExtra("begin_time");
        passedDay = getIntent().getStringExtra("date");
        defaultChannel = getIntent().getStringExtra("DefaultChannel");
        mReservationService = ReservationService.getinstance();
        mReservationService.regisiteRefrshListener(reservationListener);

        // The first automatic reload in onResume can happen only after REFRESH_DELAY_TIME has
        // passed from this point.
        nextRefreshTime = System.currentTimeMillis() + REFRESH_DELAY_TIME;
        loadData();
        super.xulOnRenderIsReady();
    }

    /**
     * Only starts the XUL page; views and data are set up later in xulOnRenderIsReady, which
     * onResume waits for through xulIsReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initXul("CommonPage");
    }

    /**
     * Starts the request chain; needShowBuyDialog is set so that, under isMgVersion2, the first
     * reply that needs purchase can show the buy dialog, and info must already be set because its
     * packet_id is sent here.
     */
    private void loadData() {
        needShowBuyDialog = true;
        hasShowProgress = true;
        ServerApiManager.i().APIGetMediaAssetsInfo(info.packet_id, new SccmsApiGetMediaAssetsInfoTaskListener());
    }

    /**
     * Chooses the channel-list position to select. A channelSelectedIndex inside [0, size) is kept
     * as is; otherwise, when defaultChannel is set and fromCommend is false, the channel with that
     * id is searched. Example: ids [A, B, C], defaultChannel B, FJYD false: B is at 1 and 2 is
     * returned, because the recommendation entry is inserted at position 0 on those devices; on
     * FJYD 1 is returned. No match returns 0, as does an empty defaultChannel or fromCommend true.
     */
    private int getDefaultIndex(ArrayList<ChannelItemInfoV2> channelList) {
        int index = 0;
        // channelSelectedIndex starts at the DefaultChannelIndex extra, -1 when the extra is
        // absent, which sends the lookup to the defaultChannel search.
        if (channelSelectedIndex >= 0 && channelSelectedIndex < channelList.size()) {
            index = channelSelectedIndex;
        } else {
            if (TextUtils.isEmpty(defaultChannel) == false && fromCommend == false) { //处理从其他activity来的时移，频道定位
                for (int i = 0; i < channelList.size(); i++) {
                    Logger.i(TAG, "video_id:" + channelList.get(i).id);
                    if (channelList.get(i).id.equals(defaultChannel)) {
                        // The +1 skips the recommendation entry that the channel-list listener
                        // adds at position 0 when the FJYD device check is false.
                        return DeviceInfo.isFJYD() ? i : i + 1;
                    }
                }
                return 0;
            }
        }
        return index;
    }

    /**
     * FilmListItem version of the lookup, matching on video_id; the match position is always
     * shifted by one, whatever the device.
     */
    private int getDefaultIndex(List<FilmListItem> result) {
        int index = 0;
        if (channelSelectedIndex >= 0 && channelSelectedIndex < result.size()) {
            index = channelSelectedIndex;
        } else {
            if (TextUtils.isEmpty(defaultChannel) == false && fromCommend == false) { //处理从其他activity来的时移，频道定位
                for (int i = 0; i < result.size(); i++) {
                    Logger.i(TAG, "video_id:" + result.get(i).video_id);
                    if (result.get(i).video_id.equals(defaultChannel)) {
                        return i + 1;
                    }
                }
                return 0;
            }
        }
        return index;

    }

    /**
     * Fills the channel list from FilmListItem results. An empty list only hides the loading
     * indicator; otherwise the default position is chosen, items are numbered 1..n into
     * channel_index when isMgVersion2 is false, the recommendation entry is prepended on non-FJYD
     * devices, each channel is shown with its zero-padded number, and refreshGuideData loads
     * content for the selection.
     */
    private CallBackable<List<FilmListItem>> channelsCallBack = new CallBackable<List<FilmListItem>>() {

        @Override
        public void getDataSuccess(List<FilmListItem> result) {
            Logger.i(TAG, "channelsCallBack getDataSuccess result:" + result.size());
            if (result.size() <= 0) {
                dismissLoaddingDialog();
                hasShowProgress = false;
            } else {
                for (int i = 0; i < result.size(); i++) {
                    FilmListItem item = result.get(i);
                    Logger.i(TAG, "channelsCallBack item" + i + ": " + item.toString());
                }
                channelSelectedIndex = getDefaultIndex(result);
                Logger.i(TAG, "channelsCallBack[" + defaultChannel + "]:" + channelSelectedIndex);
                // Outside isMgVersion2 the server's channel_index is replaced by the 1-based
                // position, so the numbers shown are 001, 002, ... in list order.
                if (AppFuncCfg.isMgVersion2 == false) {
                    for (int i = 0; i < result.size(); i++) {
                        FilmListItem item = result.get(i);
                        item.channel_index = i + 1;
                    }
                }
                // The recommendation entry carries "HOT" as its detail text and an empty
                // FilmListItem as data.
                if (!DeviceInfo.isFJYD()) {
                    channelListGridView.addItem(str_recommended_programs, "HOT", new FilmListItem());
                }
                for (FilmListItem item : result) {
                    channelListGridView.addItem(item.film_name, convertChannelIndex2No(Integer.toString(item.channel_index)), item);
                }
                channelListGridView.invalidate();
                if (AppFuncCfg.FUNCTION_MY_ORDER) {
                }
                channelListGridView.requestFocus();
                channelListGridView.setSelectedItem(channelSelectedIndex);
                refreshGuideData();
            }

        }

        // Reports a load error through ApplicationException. On CH factory devices the error
        // dialog is suppressed, the network guide screen is shown with the page titles, and this
        // activity finishes.
        @Override
        public void getDataFailed(String des, int code) {
            Logger.i(TAG, "channelsCallBack getDataFailed[" + code + "]  des:" + des);
            dismissLoaddingDialog();
            hasShowProgress = false;
            ApplicationException exception = new ApplicationException(NewReplayActivityForV4.this, "1002007");
            exception.setDialogType(11);
            exception.setReport(true);
            exception.setShowDialog(!DeviceInfo.isFactoryCH());
            exception.start();
            if (DeviceInfo.isFactoryCH()) {
                CHNetGuide.showNetErrorInterface(NewReplayActivityForV4.this, _titleExtName, _titleName);
                finish();
            }
        }
    };
    /**
     * Builds the recommendation view. Each day becomes a tab label, the day equal to passedDay is
     * remembered, and today's label is replaced with str_today. Depending on configuration the
     * items are either added under every day with "HH:mm   desc" titles and the alarm picture, or
     * numbered "n.desc" with the channel name and time as detail; a passed day and time then focus
     * the nearest item.
     */
    private CallBackable<List<PlayBillRecommendStrut>> playBillRecommendCallback = new CallBackable<List<PlayBillRecommendStrut>>() {

        @Override
        public void getDataSuccess(List<PlayBillRecommendStrut> result) {
            Logger.i(TAG, "playBillRecommendCallback getDataSuccess result:" + result.size());
            Logger.i(TAG, "playBillRecommendCallback getDataSuccess resultstr:" + result);
            List<PlayBillRecommendStrut> resultstrut = result;
            // The reply is copied into mPlayBillStruct so the click handler can read day strings
            // by page position from it.
            mPlayBillStruct = new ArrayList<>(result);
            if (resultstrut.size() == 0) {
                channelContentGridView.clearData();
                channelContentGridView.setIsEmpty(true);
                channelContentGridView.invalidate();
                dismissLoaddingDialog();
                hasShowProgress = false;
                return;
            }
            // The grid's shared properties are switched to the recommendation layout before any
            // item is added, so the new items are measured with the tall cell size.
            changeProperties2Recommendation();
            List<String> dayLabels = new ArrayList<String>();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat sdf2 = new SimpleDateFormat(str_date_format);
            int selectedDayIndex = -1;
            int selectedItemIndex = -1;
            Date passedTime = null;
            SimpleDateFormat itemTimeParser = new SimpleDateFormat("yyyyMMddHHmmss");
            try {
                // Both day and begin time are needed; with either missing passedTime stays null
                // and no item is focused by time.
                if (passedDay != null && passedBeginTime != null) {
                    passedTime = itemTimeParser.parse(passedDay + passedBeginTime);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                // Day strings are parsed as yyyyMMdd and re-formatted with str_date_format for the
                // tabs; a parse failure aborts the rest through the catch below.
                for (PlayBillRecommendStrut item : resultstrut) {
                    dayLabels.add(sdf2.format(sdf.parse(item.day))); //day_tab
                    if (item.day.equals(passedDay)) {
                        selectedDayIndex = resultstrut.indexOf(item);
                    }
                }
                channelContentGridView.clearData();
                long minDivision;
                // This branch runs when isMgVersion2 is false or the replay-variant flag (the one
                // that also switches playbill requests to 3, 3) is set.
                if (!AppFuncCfg.isMgVersion2 || AppFuncCfg.FUNCTION_HUAWEI_REPLAY) {
                    int todayIndex = getTodayIndex(dayLabels);
                    if (todayIndex != -1) {
                        dayLabels.set(todayIndex, str_today);
                    }
                    channelContentGridView.addPages(dayLabels);
                    // With today at tab t > 0 the tab before today is selected; otherwise the last
                    // tab. Example: seven tabs with today at 6 selects page 5; today not found
                    // (-1) or at 0 selects page 6.
                    channelContentGridView.setSelectedPage(todayIndex > 0 ? todayIndex - 1 : dayLabels.size() - 1);
                    Bitmap reservationIcon = getBitmapByDrawableResource(R.drawable.replay_alarm);
                    for (int day = 0; day < dayLabels.size(); day++) {
                        List<PlayBillRecommendItem> tmp = resultstrut.get(day).arrPlayBill;
                        for (PlayBillItem item : tmp) {
                            channelContentGridView.addItem(convertTimeToDisplay(item.begin) + "   " + item.desc, reservationIcon, day, item);
                        }
                    }
                    channelContentGridView.invalidate();
                } else {
                    int todayIndex = getTodayIndex(dayLabels);
                    if (todayIndex != -1) {
                        dayLabels.set(todayIndex, str_today);
                    }
                    minDivision = -1;
                    for (int i = 0; i < dayLabels.size(); i++) {
                        List<PlayBillRecommendItem> tmp = resultstrut.get(i).arrPlayBill;
                        if (tmp.size() > 0) {
                            channelContentGridView.addPage(dayLabels.get(i));
                        }

                        int j = 1;
                        for (PlayBillRecommendItem item : tmp) {
                            if (i == selectedDayIndex && passedTime != null) {
                                // Only on the passed day: each item's day plus begin is parsed and
                                // the absolute gap to passedTime is compared; the smallest gap
                                // wins and, since the test is strict, the earlier of two equal
                                // gaps stays. Example: passed 20:05, items at 19:30, 20:00, 20:30
                                // give gaps of 35, 5 and 25 minutes, so index 1 is chosen.
                                long division = Math.abs(itemTimeParser.parse(resultstrut.get(selectedDayIndex).day + item.begin).getTime() - passedTime.getTime());
                                if (minDivision == -1 || division < minDivision) {
                                    minDivision = division;
                                    selectedItemIndex = tmp.indexOf(item);
                                    channelContentGridView.setSelectedPage(selectedDayIndex);
                                }
                            }
                            channelContentGridView.addItem(j + "." + item.desc, item.channel_name + "  " + convertTimeToDisplay(item.begin), i, item);
                            j++;
                        }
                    }

                    // A matched item takes focus; otherwise the page falls back to the day before
                    // today, or the last tab.
                    if (selectedItemIndex >= 0) {
                        channelContentGridView.requestFocus();
                        channelContentGridView.setPreDefineFocusItem(selectedItemIndex);
                    } else { //如果没有选中焦点item，设置焦点page为当前page
                        channelContentGridView.setSelectedPage(todayIndex > 0 ? todayIndex - 1 : dayLabels.size() - 1);
                    }
                    channelContentGridView.invalidate();
                }
            } catch (Exception e) {
                e.printStackTrace();
                dismissLoaddingDialog();
                hasShowProgress = false;
            }
            dismissLoaddingDialog();
            hasShowProgress = false;
        }

        // On failure the grid shows its empty image; existing items are not cleared here.
        @Override
        public void getDataFailed(String des, int code) {
            Logger.i(TAG, "playBillRecommendCallback getDataFailed[" + code + "]  des:" + des);
            channelContentGridView.setIsEmpty(true);
            hasShowProgress = false;
            dismissLoaddingDialog();
        }
    };
    /**
     * CallBackable authorisation handler. State 1 leads to the buy or login web dialog (or, under
     * isMgVersion2 with needShowBuyDialog set, the buy dialog) and leaves the content as it was;
     * any other state re-selects the channel and requests its playbill, with (3, 3) under the
     * replay-variant flag and (6, 0) otherwise.
     */
    private CallBackable<UserAuth> userAuthCallBack = new CallBackable<UserAuth>() {

        @Override
        public void getDataSuccess(UserAuth result) {
            if (MgtvVersion.factoryCode == 900800000 && result.getState() == -1) {
                // do nothing
            }
            // State 1 also clears passedDay, so a later successful load of this or another channel
            // does not jump to the originally passed time.
            if (result.getState() == 1) {
                Logger.i(TAG, "userAuthCallBack getDataSuccess " + result.toString());
                passedDay = null;
                if (AppFuncCfg.isMgVersion2 == true && needShowBuyDialog) {
                    dismissLoaddingDialog();
                    hasShowProgress = false;
                    showBuyVipDialog(result.getOrder_url());
                    needShowBuyDialog = false;
                } else {
                    if(GlobalLogic.getInstance().isUserLogined()){
                        showWebDialog(webUrlBuilder.getBuyUrl(result.getOrder_url()), null);//需要购买
                    }else{
                        showWebDialog(webUrlBuilder.getLoginUrl(), null);//需要登录
                    }
                }

                // After the dialogs the index is re-read from the list, and selectedFilListItem
                // below is refreshed from it.
                channelSelectedIndex = channelListGridView.getSelectedItemPosition();
                // needShowBuyDialog ends true on this path, so the next state-1 reply under
                // isMgVersion2 shows the buy dialog again.
                needShowBuyDialog = true;
            } else {
                channelListGridView.setSelectedItem(channelSelectedIndex);
                if (AppFuncCfg.FUNCTION_HUAWEI_REPLAY) {
                    ServerApiManager.i().APIGetPlaybill(
                            selectedFilListItem.id,
                            3, 3, new SccmsApiGetPlaybillTaskListener()
                    );
                } else {
                    ServerApiManager.i().APIGetPlaybill(selectedFilListItem.id, 6, 0, new SccmsApiGetPlaybillTaskListener());
                }
            }
            selectedFilListItem = (ChannelItemInfoV2) channelListGridView.getItem(channelSelectedIndex);
        }

        @Override
        public void getDataFailed(String des, int code) {
            Logger.i(TAG, "userAuthCallBack getDataFailed ");
            dismissLoaddingDialog();
        }
    };
    /**
     * Set by loadData and at the end of each state-1 authorisation reply; read only in the
     * isMgVersion2 branch of those replies.
     */
    boolean needShowBuyDialog;

    /**
     * Reloads the right pane for the channel at channelSelectedIndex. It shows the loading
     * indicator unless one is already up, saves the content grid's focus state when the grid has
     * focus so the playbill reply can restore it, and then either requests recommendation data
     * (index 0 without the replay-variant flag) or starts an authorisation check whose listener
     * requests the playbill.
     */
    public void refreshGuideData() {
        if (!hasShowProgress) {
            showLoaddingDialog();
            hasShowProgress = true;
        }
        // savedContentState tells the next playbill reply to call restorePreviousSavedState after
        // it rebuilds the grid; it is cleared there on success and failure.
        if (channelContentGridView.hasFocus()) {
            channelContentGridView.saveCurrentState();
            savedContentState = true;
        }
        // Must be set before the authorisation request: its listeners read selectedFilListItem.id
        // for the playbill and buy requests.
        selectedFilListItem = (ChannelItemInfoV2) channelListGridView.getItem(channelSelectedIndex);
        // Position 0 is the recommendation entry on non-FJYD devices, so it is loaded as
        // recommendation data rather than as a channel playbill.
        if (channelSelectedIndex == 0 && !AppFuncCfg.FUNCTION_HUAWEI_REPLAY) {
            channelListGridView.setSelectedItem(channelSelectedIndex);
            ServerApiManager.i().APIGetReplayRecommendData(6, 0, new SccmsApiGetReplayRecommendDataTaskListener());
        } else {
            String user_id = GlobalLogic.getInstance().getUserId();
            channelListGridView.setSelectedItem(channelSelectedIndex);
            // enableNewVideoAuth picks the V2 authorisation API, whose listener also handles token
            // status and a lock_partial override.
            if (!AppFuncCfg.enableNewVideoAuth()) {
                ServerApiManager.i().APIGetUserAuth(user_id, selectedFilListItem.id, "1", new SccmsApiGetUserAuthTaskListener());
            } else {
                ServerApiManager.i().APIGetUserAuthV2(new GetUserAuthV2Params(selectedFilListItem.id, "1"), new SccmsApiGetUserAuthV2TaskListener());
            }
        }
    }

    /**
     * CallBackable version of the playbill handler, with the same steps as
     * SccmsApiGetPlaybillTaskListener.onSuccess, except that it decodes a new alarm bitmap on each
     * call instead of using reservationIconBitmap.
     */
    private CallBackable<List<PlayBillStruct>> playBillCallback = new CallBackable<List<PlayBillStruct>>() {

        @Override
        public void getDataSuccess(List<PlayBillStruct> result) {
            Logger.i(TAG, "playBillCallback getDataSuccess result:" + result.size());
            Logger.i(TAG, "playBillCallback getDataSuccess result str:" + result);
            List<PlayBillStruct> resultstrut = result;
            mPlayBillStruct = resultstrut;
            if (resultstrut.size() == 0) {
                channelContentGridView.clearData();
                channelContentGridView.invalidate();
                dismissLoaddingDialog();
                hasShowProgress = false;
                return;
            }
            changeProperties2Normal();
            List<String> dayLabels = new ArrayList<String>();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat sdf2 = new SimpleDateFormat(str_date_format);
            int selectedDayIndex = -1;
            int selectedItemIndex = -1;
            SimpleDateFormat itemTimeParser = new SimpleDateFormat("yyyyMMddHHmmss");
            Date passedTime = null;
            try {
                if (passedDay != null && passedBeginTime != null) {
                    passedTime = itemTimeParser.parse(passedDay + passedBeginTime);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                channelContentGridView.clearData();
                // tsDefaultPos of the first day is kept; the size check above makes get(0) valid
                // here.
                reservationDelayTime = result.get(0).tsDefaultPos;
                for (PlayBillStruct item : resultstrut) {
                    dayLabels.add(sdf2.format(sdf.parse(item.day))); //day_tab
                    if (item.day.equals(passedDay)) {
                        selectedDayIndex = resultstrut.indexOf(item);
                    }
                }
                int todayIndex = getTodayIndex(dayLabels);
                if (todayIndex != -1) {
                    dayLabels.set(todayIndex, str_today);
                }
                long minDivision;
                // Each call adds another bitmap to bitmapList, which is recycled only in
                // onDestroy.
                Bitmap reservationIcon = getBitmapByDrawableResource(R.drawable.replay_alarm);
                for (int i = 0; i < dayLabels.size(); i++) {
                    channelContentGridView.addPage(dayLabels.get(i));
                    List<PlayBillItem> tmp = resultstrut.get(i).arrPlayBill;
                    minDivision = -1;
                    for (PlayBillItem item : tmp) {
                        if (i == selectedDayIndex && passedTime != null) {
                            long division = Math.abs(itemTimeParser.parse(resultstrut.get(selectedDayIndex).day + item.begin).getTime() - passedTime.getTime());
                            if (minDivision == -1 || division < minDivision) {
                                minDivision = division;
                                selectedItemIndex = tmp.indexOf(item);
                            }
                        }
                        channelContentGridView.addItem(item.desc, convertTimeToDisplay(item.begin), reservationIcon, i, item);
                    }
                }

                // A passedDay that matched no day tab produces a message: a day later than now
                // says the programme has not started, anything else says it has expired.
                // Cancelling that dialog finishes the activity (see showMessageDialog).
                if (selectedDayIndex < 0 && (!TextUtils.isEmpty(passedDay))) {
                    Date currentDate = new Date();
                    Date passDate = sdf.parse(passedDay);
                    String message;
                    if (passDate.getTime() > currentDate.getTime()) {
                        message = "节目还未开始，请观看其他回看节目";
                    } else {
                        message = "该节目已过期,请观看其他回看节目";
                    }
                    showMessageDialog(message);
                }
                // Without a matched day, getTodayIndex(size) picks the fallback page, for example
                // page 6 of 7 under isMgVersion2 without the replay-variant flag and page 3 of 7
                // otherwise.
                channelContentGridView.setSelectedPage(selectedDayIndex >= 0 ? selectedDayIndex : getTodayIndex(dayLabels.size()));
                if (selectedItemIndex >= 0) {
                    channelContentGridView.requestFocus();
                    channelContentGridView.setPreDefineFocusItem(selectedItemIndex);
                }
                // Restoring comes after the predefined focus is set, so a saved focus state
                // replaces the one chosen from passedTime.
                if (savedContentState) {
                    channelContentGridView.restorePreviousSavedState();
                }
                // Reservation marks are rebuilt for the selected page only; checkReservation reads
                // the day of that same page.
                resetReservations(channelContentGridView.getPageDataList(channelContentGridView.getSelectedPagePosition()));
                channelContentGridView.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismissLoaddingDialog();
            // Cleared so later reloads from refresh, page return or authorisation do not retarget
            // the passed day.
            passedDay = null;
            hasShowProgress = false;
            savedContentState = false;
        }

        @Override
        public void getDataFailed(String des, int code) {
            Logger.i(TAG, "playBillCallback getDataFailed[" + code + "]  des:" + des);
            channelContentGridView.clearData();
            channelContentGridView.setIsEmpty(true);
            savedContentState = false;
            dismissLoaddingDialog();
        }
    };
    /**
     * Context for dialogs built inside the Runnable in showMessageDialog, where this would refer
     * to the Runnable.
     */
    private Context mContext = this;
    /**
     * Handles a programme click in the content grid. It reads the clicked bill, the channel at
     * channelSelectedIndex and the day of the selected page from mPlayBillStruct, then chooses
     * between playing, toggling a reservation, cancelling a reservation, or a message, by branch
     * as commented below.
     */
    private NewCustomGridView.OnItemSelectedListener onGuideItemClickListener = new NewCustomGridView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(int position) {
            clickedflag = 3;

            PlayBillItem bill = (PlayBillItem) channelContentGridView.getItem(position);
            ChannelItemInfoV2 item = (ChannelItemInfoV2) channelListGridView.getItem(channelSelectedIndex);
            Logger.i(TAG, "预约时间replayTimepos：" + channelContentGridView.getSelectedPagePosition());
            // The selected page position must be a valid index into mPlayBillStruct; the
            // recommendation listener class keeps that true by adding only days with items to
            // both.
            String day = mPlayBillStruct.get(channelContentGridView.getSelectedPagePosition()).day;
            // Replay-variant flag branch: FJYD with FUNCTION_MY_ORDER decides only by
            // isShowCanPlay; the others test can_play values one by one.
            if (AppFuncCfg.FUNCTION_HUAWEI_REPLAY) {
                if (DeviceInfo.isFJYD() && AppFuncCfg.FUNCTION_MY_ORDER) {
                    if (isShowCanPlay(bill.can_play)) {
                        gotoAndPlay(bill, item, day);
                    } else {
                        processReservation(bill, item, day);
                    }
                } else if (AppFuncCfg.FUNCTION_MY_ORDER && bill.can_play == 0) {
                    processReservation(bill, item, day);
                } else if (1 == bill.can_play) {
                    gotoAndPlay(bill, item, day);
                } else if (2 == bill.can_play) {
                    if (AppFuncCfg.FUNCTION_MY_ORDER) {
                        Reservation reservation = reservationMap.get(bill);
                        if (reservation != null) {
                            mReservationService.removeReservation(reservation.get_id());
                            reservationMap.remove(bill);
                            UITools.ShowCustomToast(NewReplayActivityForV4.this, ActivityAdapter.STR_REPLAY_CANCEL_RESERVATION);
                            return;
                        }
                    }
                    String toast = "此节目正在部署，请稍后再试";
                    Bundle args = new Bundle();
                    args.putString("Message", toast);
                    showDialog(DIALOG_TYPE_COMM, args);
                } else {
                    String toast = "节目录制异常，请稍后再试";
                    if (bill.can_play == 0) {
                        toast = "此节目还未播出，请稍后再试";
                    }
                    Bundle args = new Bundle();
                    args.putString("Message", toast);
                    showDialog(DIALOG_TYPE_COMM, args);
                }
            } else {
                // JianPuZhai / HLZH_SC branch: same value tests as above, but messages are toasts
                // from ActivityAdapter strings.
                if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {
                    if (AppFuncCfg.FUNCTION_MY_ORDER && bill.can_play == 0) {
                        processReservation(bill, item, day);
                    } else if (1 == bill.can_play) {
                        gotoAndPlay(bill, item, day);
                    } else if (2 == bill.can_play) {
                        if (AppFuncCfg.FUNCTION_MY_ORDER) {
                            Reservation reservation = reservationMap.get(bill);
                            if (reservation != null) {
                                mReservationService.removeReservation(reservation.get_id());
                                reservationMap.remove(bill);
                                UITools.ShowCustomToast(NewReplayActivityForV4.this, ActivityAdapter.STR_REPLAY_CANCEL_RESERVATION);
                                return;
                            }
                        }
                        String toast = THE_PROGRAM_IS_DEPLOYING;
                        UITools.ShowCustomToast(NewReplayActivityForV4.this, toast);
                    } else {
                        String toast = THE_PROGRAM_IS_DEPLOYING;
                        if (bill.can_play == 0) {
                            toast = THE_PROGRAM_IS_COMING_SOON;
                        }
                        UITools.ShowCustomToast(NewReplayActivityForV4.this, toast);
                    }
                } else {
                // Default branch: with FUNCTION_ENTER_TIMESHIFT_DIALOG, can_play 2 first asks in a
                // dialog; otherwise isShowCanPlay decides between playing and the reservation
                // toggle.
                if (AppFuncCfg.FUNCTION_ENTER_TIMESHIFT_DIALOG && bill.can_play == 2) {
                    showMsgDialog(bill, item, day);//对于正在播放的节目提供可进入时移的弹出框
                } else {
                if (isShowCanPlay(bill.can_play)) {
                    gotoAndPlay(bill, item, day);
                } else {
                    processReservation(bill, item, day);
                }
                }
                }
            }

        }

        // Changing the day tab rebuilds reservationMap for that page's items so only they are
        // drawn with the alarm picture.
        @Override
        public void onPageSelected(int position) {
            resetReservations(channelContentGridView.getPageDataList(position));
        }
    };
    /**
     * Formats the server date (yyyyMMdd) with str_date_format and returns the first label equal to
     * it, or -1 when none matches or the date cannot be parsed. It must run before today's label
     * is replaced with str_today, because after that the formatted date is no longer in the list.
     */
    private int getTodayIndex(List<String> dayIndex) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdf2 = new SimpleDateFormat(str_date_format);
        try {
            String today = sdf2.format(sdf.parse(SystemTimeManager.getCurrentServerDate()));
            for (int i = 0; i < dayIndex.size(); i++) {
                if (today.equals(dayIndex.get(i))) {
                    return i;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }
    /**
     * Reports whether a tab label is later than today by parsing both the label and today's
     * formatted server date with str_date_format. The pattern has no year, so both parse into the
     * same default year and only month and day are compared.
     */
    private boolean isFuture(String day) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdf2 = new SimpleDateFormat(str_date_format);
        // Fallback when the server date cannot be parsed; then every label after 01月01日 counts as
        // future.
        String today = "01月01日";
        try {
            today = sdf2.format(sdf.parse(SystemTimeManager.getCurrentServerDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        boolean isFuture = false;
        try {
            // Labels that do not fit the pattern, such as str_today, throw here and leave the
            // result false.
            Date date = sdf2.parse(day);
            Date days = sdf2.parse(today);
            isFuture = date.after(days);
        } catch (ParseException e) {
        }
        return isFuture;
    }
    /**
     * Fallback page when no passed day matched: the last page under isMgVersion2 without the
     * replay-variant flag, otherwise the middle one by integer division. Example: size 7 gives 6
     * or 3; size 6 gives 5 or 3.
     */
    private int getTodayIndex(int size) {
        if (AppFuncCfg.isMgVersion2 && !AppFuncCfg.FUNCTION_HUAWEI_REPLAY) {
            return size - 1;
        } else {
            return size / 2;
        }
    }
    /**
     * Shows a one-button notice on the UI thread, since the playbill listeners that call it may
     * run elsewhere.
     */
    private void showMessageDialog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommDialog mDialog = new CommDialog(mContext, R.style.dialogNoTitle);
                mDialog.setMessage(message);
                mDialog.setType(CommDialog.TYPE_BUTTON_OK);
                mDialog.setTitle("提示  按“返回”键取消");
                mDialog.setNegativeButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // The back key cancels the dialog, and cancelling leaves this activity; the button
                // only dismisses it.
                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                mDialog.show();
            }
        });
    }

    /**
     * Clears the map before checking, so reservations of the previously shown page are dropped
     * even when the new list is empty.
     */
    private void resetReservations(List<PlayBillItem> items) {
        reservationMap.clear();
        for (PlayBillItem item : items) {
            checkReservation(item);
        }
    }

    // 未到可播放状态的节目，查找是否已有预约
    private void checkReservation(PlayBillItem item) {
        if (isShowCanPlay(item.can_play)) {
            return;
        }
        // The day comes from the selected page, so every item passed in must belong to that page.
        String day = mPlayBillStruct.get(channelContentGridView.getSelectedPagePosition()).day;
        long time;
        // The time must be computed exactly as in processReservation, otherwise findReservation
        // will not match the reservation_time stored when the reservation was added.
        if (AppFuncCfg.FUNCTION_REPLAY_TIMESHIFT_RESERVTION) {
            // The notify delay is cast to int and then integer-divided by 1000 before it is added
            // to timeLen; for example 30000 adds 30.
            time = ReservationService.time2Reservation(day + item.begin, item.timeLen + (int) GlobalEnv.getInstance().getReservationDelayNotifyTime() / 1000);
        } else {
            time = ReservationService.time2Reservation(day + item.begin);
        }
        ChannelItemInfoV2 channel = (ChannelItemInfoV2) channelListGridView.getItem(channelSelectedIndex);
        // Lookup is by computed time and channel id of the channel selected in the left list.
        Reservation reservation = mReservationService.findReservation(time, channel.id);
        if (reservation != null) {
            reservationMap.put(item, reservation);
        }
    }

    /**
     * Turns HHmmss into HH:mm, for example "203000" into "20:30"; any parse failure yields
     * "00:00", so the result is always five characters, which the content drawing listener's
     * five-character span depends on.
     */
    public String convertTimeToDisplay(String time) {
        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sourceFormat = new SimpleDateFormat("HHmmss");
        String result = "00:00";
        try {
            result = displayFormat.format(sourceFormat.parse(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Before the page is ready, views are null and xulOnRenderIsReady does the first load. After
     * that there are three cases: with FUNCTION_NEW_USER_CENTER_PAGE the guide reloads on every
     * resume; on CH factory devices with chNetRefreshflag set, the whole initial setup runs again;
     * otherwise a reload happens only after the refresh deadline.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!xulIsReady()) {
            return;
        }
        // Reloading here re-runs the authorisation check, so a purchase made in the user-centre
        // page takes effect on return.
        if (AppFuncCfg.FUNCTION_NEW_USER_CENTER_PAGE) {
            refreshGuideData();
            nextRefreshTime = System.currentTimeMillis() + REFRESH_DELAY_TIME;
        } else if (chNetRefreshflag && DeviceInfo.isFactoryCH()) {
            chNetRefreshflag = false;
            initViews();
            showLoaddingDialog();
            hasShowProgress = true;
            this.mReservationService = ReservationService.getinstance();
            mReservationService.regisiteRefrshListener(reservationListener);
            passedBeginTime = getIntent().getStringExtra("begin_time");
            passedDay = getIntent().getStringExtra("date");
            defaultChannel = getIntent().getStringExtra("DefaultChannel");
            fromCommend = getIntent().getBooleanExtra("FromCommend", false);
            nextRefreshTime = System.currentTimeMillis() + REFRESH_DELAY_TIME;
            loadData();
        } else {
            // isLogin is refreshed on each resume in this branch.
            isLogin = GlobalLogic.getInstance().isUserLogined();
            // Reloads only after the deadline in nextRefreshTime has passed and the app interface
            // is ready. The deadline moves forward whether or not the reload ran.
            if (nextRefreshTime < System.currentTimeMillis()) {
                // The task service is fetched the first time the deadline passes and kept
                // afterwards.
                if (mDownLoadService == null) {
                    mDownLoadService = ((App) getApplication())
                            .getTaskService();
                }
                if (GlobalLogic.getInstance().isAppInterfaceReady()) {
                    refreshGuideData();
                }
                nextRefreshTime = System.currentTimeMillis() + REFRESH_DELAY_TIME;
            } else {
                channelContentGridView.invalidate();
            }
            // Repaint is also posted so the grid redraws after returning from another screen.
            if (channelContentGridView != null) {
                channelContentGridView.postInvalidate();
            }
        }

    }

    /**
     * Pairs the base loading dialog with the grid's own loading indicator; channelContentGridView
     * must already exist, which is why initViews runs first.
     */
    @Override
    public boolean showLoaddingDialog() {
        channelContentGridView.showLoading(true);
        return super.showLoaddingDialog();
    }

    /**
     * Hides both indicators; several error paths call this without clearing hasShowProgress.
     */
    @Override
    public void dismissLoaddingDialog() {
        channelContentGridView.showLoading(false);
        super.dismissLoaddingDialog();
    }

    /**
     * Clears the stored purchase parameters before the token dialog opens.
     */
    public void showTokenDialog(int type) {
        GlobalLogic.getInstance().setPurchaseParam(new NewDetailedPageActivity.PurchaseParam(false, "", ""));
        TokenDialog dialog = new TokenDialog(context, type);
        dialog.show();
    }

    /**
     * Acts only for a logged-in user with a non-empty token status. "kicked" always opens the
     * 20001 dialog; "expired" opens the 20000 dialog unless userAuthState is 0. Example: "expired"
     * with state 1 shows the dialog, with state 0 nothing.
     */
    private void processTokenStatus(int userAuthState, String token) {
        if (TextUtils.isEmpty(token) || !GlobalLogic.getInstance().isUserLogined()) {
            return;
        }
        if (token.equals("kicked")) { // 单点登录！
            showTokenDialog(20001);
        } else if (token.equals("expired") && userAuthState != 0) { // 已授权时，不弹出登录过期提示
            showTokenDialog(20000);
        }
    }

    /**
     * Opens the XUL user-centre page: the login page when there is no web token, the purchase page
     * otherwise. Both branches store the same purchase parameters for the selected channel and ask
     * for an automatic jump afterwards.
     */
    private void showBuyVipActivity() {
        Intent intent = new Intent(this, XULActivity.class);
        String web_token = GlobalLogic.getInstance().getWebToken();
        // selectedFilListItem must be set, since its id goes into the purchase parameters.
        if (TextUtils.isEmpty(web_token)) {
            intent.putExtra("xulPageId", "LoginAndRegistration");
            GlobalLogic.getInstance().setPurchaseParam(new NewDetailedPageActivity.PurchaseParam(true, selectedFilListItem.id, "1"));
            GlobalLogic.getInstance().setAutoJumpToDetailedPage(true);
        } else {
            intent.putExtra("xulPageId", "PurchaseVIP");
            GlobalLogic.getInstance().setPurchaseParam(new NewDetailedPageActivity.PurchaseParam(true, selectedFilListItem.id, "1"));
            GlobalLogic.getInstance().setAutoJumpToDetailedPage(true);
        }
        // Excluded from recents, like the player launch in gotoAndPlay.
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
        isStartNewUserCenter = true;
    }

    /**
     * HunanTT and YNTT devices go straight to the user-centre page or the buy/login web dialog;
     * other devices first show a BuyVipDialog whose button leads to the same choice. In every web
     * path, quitting the web page re-checks authorisation and passes the reply to doBuyVipLogic.
     */
    private void showBuyVipDialog(final String url) {
        Logger.i(TAG, "showBuyVipDialog");
        // On this path the loading indicator was already dismissed by the caller before the dialog
        // opens.
        if(DeviceInfo.isHunanTT() || DeviceInfo.isYNTT()){
            if (AppFuncCfg.FUNCTION_NEW_USER_CENTER_PAGE) {
                showBuyVipActivity();
            } else {
                if(GlobalLogic.getInstance().isUserLogined()){
                    // The V1 authorisation API is used here even when enableNewVideoAuth selected
                    // V2 for the guide load.
                    showWebDialog(webUrlBuilder.getBuyUrl(url), new WebDialogBase.onQuitWebListener() {
                        @Override
                        public void QuitWeb() {
                            ServerApiManager.i().APIGetUserAuth(GlobalLogic.getInstance().getUserId(), selectedFilListItem.id, "1",
                                    new SccmsApiGetUserAuthTask.ISccmsApiGetUserAuthTaskListener() {
                                        @Override
                                        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                                            Logger.i(TAG, "authentication onError()");
                                        }

                                        @Override
                                        public void onSuccess(ServerApiTaskInfo taskInfo, com.dalnorix.core.domain.UserAuth result) {
                                            doBuyVipLogic(selectedFilListItem.id, result);
                                        }
                                    });
                        }
                    });//需要购买
                }else{
                    showWebDialog(webUrlBuilder.getLoginUrl(), new WebDialogBase.onQuitWebListener() {
                        @Override
                        public void QuitWeb() {
                            ServerApiManager.i().APIGetUserAuth(GlobalLogic.getInstance().getUserId(), selectedFilListItem.id, "1",
                                    new SccmsApiGetUserAuthTask.ISccmsApiGetUserAuthTaskListener() {
                                        @Override
                                        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                                            Logger.i(TAG, "authentication onError()");
                                        }

                                        @Override
                                        public void onSuccess(ServerApiTaskInfo taskInfo, com.dalnorix.core.domain.UserAuth result) {
                                            doBuyVipLogic(selectedFilListItem.id, result);
                                        }
                                    });
                        }
                    });//需要登录
                }

            }
            clickedflag = 1;
        } else {
            // The dialog's negative button is the one that proceeds to buying or logging in.
            BuyVipDialog dialog = new BuyVipDialog(this, R.style.dialogNoTitle);
            dialog.setMessage(ActivityAdapter.STR_MPLAYER_BUY_TIPS);
            dialog.setType(1);
            dialog.setTitle(ActivityAdapter.STR_UPGRADE_TITLE_NOTICE + "  " + ActivityAdapter.STR_MPLAYER_EXIT_NOTICE);
            // The channel id is read from selectedFilListItem when the web page closes, not when
            // the dialog opened.
            dialog.setNegativeButton(new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    dismissLoaddingDialog();
                    if (AppFuncCfg.FUNCTION_NEW_USER_CENTER_PAGE) {
                        showBuyVipActivity();
                    } else {
                        if (GlobalLogic.getInstance().isUserLogined()) {
                            showWebDialog(webUrlBuilder.getBuyUrl(url), new WebDialogBase.onQuitWebListener() {
                                @Override
                                public void QuitWeb() {
                                    ServerApiManager.i().APIGetUserAuth(GlobalLogic.getInstance().getUserId(), selectedFilListItem.id, "1",
                                            new SccmsApiGetUserAuthTask.ISccmsApiGetUserAuthTaskListener() {
                                                @Override
                                                public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                                                    Logger.i(TAG, "authentication onError()");
                                                }

                                                @Override
                                                public void onSuccess(ServerApiTaskInfo taskInfo, com.dalnorix.core.domain.UserAuth result) {
                                                    doBuyVipLogic(selectedFilListItem.id, result);
                                                }
                                            });
                                }
                            });
                        } else {
                            showWebDialog(webUrlBuilder.getLoginUrl(), new WebDialogBase.onQuitWebListener() {
                                @Override
                                public void QuitWeb() {
                                    ServerApiManager.i().APIGetUserAuth(GlobalLogic.getInstance().getUserId(), selectedFilListItem.id, "1",
                                            new SccmsApiGetUserAuthTask.ISccmsApiGetUserAuthTaskListener() {
                                                @Override
                                                public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                                                    Logger.i(TAG, "authentication onError()");
                                                }

                                                @Override
                                                public void onSuccess(ServerApiTaskInfo taskInfo, com.dalnorix.core.domain.UserAuth result) {
                                                    doBuyVipLogic(selectedFilListItem.id, result);
                                                }
                                            });
                                }
                            });
                        }
                    }
                    clickedflag = 1;
                }
            });
            // Back on key-down closes the dialog and hides loading without opening the web page,
            // and consumes the key.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            && keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        dismissLoaddingDialog();
                        return true;
                    }
                    return false;
                }
            });
            dialog.show();
        }
    }

    /**
     * Follows a buy or login page: a state other than 1 means the video is now allowed, so the
     * guide reloads; state 1 opens the buy page, and on quitting that page authorisation is
     * checked once more. A null reply is ignored.
     */
    private void doBuyVipLogic(String videoId, UserAuth result) {
        Logger.i(TAG, "doBuyVipLogic()");
        if (result != null) {
            // Any state other than 1 is treated as allowed, so refreshGuideData loads the
            // playbill.
            if (1 != result.getState()) {
                Logger.i(TAG, "this video is free for current user !!!");
                refreshGuideData();
            } else {
                // webDialog is a field defined outside this file's declarations; the cancel
                // listener below is attached only when a dialog was returned.
                webDialog = (WebDialog) showWebDialog(webUrlBuilder
                        .getBuyUrl(result.getOrder_url()), new WebDialogBase.onQuitWebListener() {

                    @Override
                    public void QuitWeb() {
                        ServerApiManager.i().APIGetUserAuth(GlobalLogic.getInstance().getUserId(), videoId, "1",
                                new SccmsApiGetUserAuthTask.ISccmsApiGetUserAuthTaskListener() {
                                    @Override
                                    public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                                        Logger.i(TAG, "authentication onError()");
                                    }

                                    @Override
                                    public void onSuccess(ServerApiTaskInfo taskInfo, UserAuth result) {
                                        // A second state-1 reply only logs; the guide stays as it
                                        // was.
                                        if (result != null) {
                                            if (1 == result.getState()) {
                                                Logger.e(TAG, "buy vip error");
                                            } else {
                                                Logger.i(TAG, "this video is free for current user !!!");
                                                refreshGuideData();
                                            }
                                        }
                                    }
                                });

                    }

                });
                if (webDialog != null) {
                    webDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Logger.e(TAG, "user has quit this opreation !");
                        }
                    });
                }
            }
        }
    }

    /**
     * Defaults replaced in xulOnRenderIsReady. str_recommended_programs is also the name given to
     * the synthetic channel entry, which gotoAndPlay compares to detect a recommendation play.
     */
    private String str_recommended_programs = "回看推荐";
    private String str_today = "今日";
    private String str_date_format = "MM月dd日";


    /**
     * Left-pads the number with zeros to CHANNEL_NO_LENGTH: "7" becomes "007", "42" becomes "042";
     * "1234" is returned unchanged because the loop runs zero times when the length is already 3
     * or more.
     */
    private String convertChannelIndex2No(String channelIndex) {
        StringBuilder channelNo = new StringBuilder();
        // The bound is evaluated on each pass, but channelIndex does not change, so the count of
        // zeros is fixed.
        for (int i = 0; i < CHANNEL_NO_LENGTH - channelIndex.length(); i++) {
            channelNo.append("0");
        }
        channelNo.append(channelIndex);
        return channelNo.toString();
    }

    /**
     * Configures the left list as a single vertical column with unbounded rows, looping focus, a
     * scroll bar and channel-number backgrounds. Selecting an entry stores its position, clears
     * passedDay and reloads the right pane.
     */
    private void initChannelGridView() {
        ContentProperties properties = new ContentProperties();
        properties.setTextAlign(Paint.Align.CENTER);
        properties.setItemWidth(CHANNEL_ITEM_WIDTH);
        properties.setItemHeight(CHANNEL_ITEM_HEIGHT);
        properties.setItemType(Properties.ItemType.TITLE_WITH_DETAIL_ON_LEFT);
        properties.setItemTextSize(App.Operation(26));
        properties.setDetailTextSize(App.Operation(18));
        properties.setDetailNormalTextColor(CHANNEL_NAME_DEFAULT_COLOR);
        properties.setDetailFocusedTextColor(CHANNEL_NAME_CLICK_COLOR);
        properties.setDetailSelectedTextColor(CHANNEL_NAME_CLICK_COLOR);
        properties.setItemNormalTextColor(CHANNEL_NAME_DEFAULT_COLOR);
        properties.setItemFocusedTextColor(CHANNEL_NAME_CLICK_COLOR);
        properties.setItemSelectedTextColor(CHANNEL_NAME_CLICK_COLOR);
        properties.setTextAlign(Paint.Align.CENTER);
        properties.setMarginTop(App.Operation(2));
        // With loop focus, moving past the last channel wraps to the first.
        properties.setLoopFocusEnabled(true);
        properties.setItemOrientation(Properties.ItemOrientation.VERTICAL);
        properties.setColumnCount(1);
        // Integer.MAX_VALUE rows keeps every channel on one page, so the list scrolls instead of
        // paging.
        properties.setRowCount(Integer.MAX_VALUE);
        NinePatchDrawable scrollBar = (NinePatchDrawable) getResources().getDrawable(R.drawable.replay_scroll_bar);
        properties.setVerticalScrollBarEnabled(true);
        properties.setVerticalScrollBarImage(scrollBar);
        properties.setItemFocusedBackground(getBitmapByDrawableResource(R.drawable.channel_item_focused, CHANNEL_ITEM_WIDTH, CHANNEL_ITEM_HEIGHT));
        properties.setItemSelectedBackground(getBitmapByDrawableResource(R.drawable.channel_item_selected, CHANNEL_ITEM_WIDTH, CHANNEL_ITEM_HEIGHT));
        properties.setDetailBackgroundImage(getBitmapByDrawableResource(R.drawable.channel_no_background));
        properties.setItemMarginBottom(9);
        // Positions the number box: a CHANNEL_NUMBER_WIDTH × CHANNEL_NUMBER_HEIGHT rectangle
        // starting 30 scaled units from the item's left edge and centred vertically, with the
        // title placed 20 scaled units to its right, also centred.
        properties.setItemDrawingListener(new Properties.OnItemDrawingListener() {
            @Override
            public void onItemDraw(Rect itemRect, Rect picRect,
                                   Rect titleRect, Rect detailRect, Rect backgroundRect,
                                   Paint.Align textAlign, int textSize, int textColor,
                                   int detailTextSize, int detailTextColor,
                                   Properties.BitmapHolder backgroundImage, Bitmap itemPic,
                                   SpannableStringBuilder title, SpannableStringBuilder detail, int position, Properties.BooleanHolder picVisible, Properties.BooleanHolder forceMarquee, Object data) {
                ChannelItemInfoV2 v = (ChannelItemInfoV2) data;
                // The data object is cast to ChannelItemInfoV2, which is the type the V2 channel
                // listener adds.
                int left = itemRect.left + App.Operation(30);
                detailRect.left = left;
                detailRect.top = itemRect.top;
                detailRect.right = CHANNEL_NUMBER_WIDTH + left;
                detailRect.bottom = itemRect.top + CHANNEL_NUMBER_HEIGHT;
                detailRect.offsetTo(left, itemRect.centerY() - detailRect.height() / 2);
                titleRect.offsetTo(detailRect.right + App.Operation(20), itemRect.centerY() - titleRect.height() / 2);
            }
        });
        channelListGridView.setContentProperties(properties);
        // Page changes in this single-page list need no handling.
        channelListGridView.setOnItemSelectedItemListener(new NewCustomGridView.OnItemSelectedListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onItemSelected(int position) {
                channelSelectedIndex = position;
                passedDay = null;
                refreshGuideData();
            }

        });
    }

    /**
     * 切换为回看推荐的布局参数
     */
    private void changeProperties2Recommendation() {
        // Both layout switches edit the grid's shared ContentProperties in place, so the grid
        // keeps whichever was applied last; each load calls one of them before adding items.
        ContentProperties properties = channelContentGridView.getContentProperties();
        properties.setItemType(Properties.ItemType.TITLE_WITH_DETAIL_ON_BOTTOM);
        properties.setItemHeight(REPLAY_RECOMMEND_ITEM_HEIGHT);
        properties.setItemWidth(REPLAY_RECOMMEND_ITEM_WIDTH);
        properties.setMarginLeft(App.Operation(8));
        properties.setMarginTop(App.Operation(0));
        properties.setDetailTextColor(REPLAY_DETAIL_DEFAULT_COLOR);
        properties.setDetailTextSize(App.Operation(20));
        properties.setItemMarginTop(App.Operation(36));
        properties.setItemMarginLeft(App.Operation(38));
        properties.setRowCount(5);
    }

    /**
     * 切换为普通回看的布局参数
     */
    private void changeProperties2Normal() {
        // Restores the playbill layout after recommendations: nine rows of REPLAY_ITEM_WIDTH ×
        // REPLAY_ITEM_HEIGHT cells with the time as bold detail text to the left of the title.
        ContentProperties properties = channelContentGridView.getContentProperties();
        properties.setMarginTop(App.Operation(10));
        properties.setItemMarginTop(App.Operation(18));
        properties.setItemMarginLeft(App.Operation(30));
        properties.setDetailNormalTextColor(CHANNEL_NAME_DEFAULT_COLOR);
        properties.setDetailFocusedTextColor(CHANNEL_NAME_CLICK_COLOR);
        properties.setDetailSelectedTextColor(CHANNEL_NAME_DEFAULT_COLOR);
        properties.setDetailTypefaceStyle(Typeface.BOLD);
        properties.setDetailTextSize(App.Operation(23));
        properties.setMarginLeft(0);
        properties.setItemType(Properties.ItemType.TITLE_WITH_LEFT_PIC_AND_DETAIL_ON_LEFT);
        properties.setItemWidth(REPLAY_ITEM_WIDTH);
        properties.setItemHeight(REPLAY_ITEM_HEIGHT);
        properties.setRowCount(9);
    }

    /**
     * 回看推荐前三个节目序号的颜色
     */
    private static final int[] REPLAY_RECOMMEND_SPECIAL_COLOR = {0xfffbad10, 0xffd67c11, 0xff865823};
    /**
     * Every bitmap made here is kept in bitmapList and recycled in onDestroy, so no grid may draw
     * with it after that. Each call decodes a fresh bitmap and adds it to the list, so a bitmap
     * needed on every load (the reservation icon) is made once and kept in reservationIconBitmap.
     */
    private Bitmap getBitmapByDrawableResource(int resourceId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        bitmapList.add(bitmap);
        return bitmap;
    }

    /**
     * Renders the drawable at exactly width × height through GeneralUtils.drawable2Bitmap, so
     * nine-patch and state images match the cell size, and tracks the result in bitmapList like
     * the decoding overload.
     */
    private Bitmap getBitmapByDrawableResource(int resourceId, int width, int height) {
        Drawable drawable = getResources().getDrawable(resourceId);
        Bitmap bitmap = GeneralUtils.drawable2Bitmap(drawable, width, height);
        bitmapList.add(bitmap);
        return bitmap;
    }

    /**
     * Sets up the right pane: a top pager of date tabs, a vertical content area of ten rows,
     * empty-list and optional VIP images, the item click handler, and a drawing listener that
     * styles items differently for the recommendation entry and for channel playbills.
     */
    private void initReplayContentGridView() {
        PagerProperties pagerProperties = new PagerProperties();
        ContentProperties contentProperties = new ContentProperties();

        pagerProperties.setItemNormalTextColor(CHANNEL_NAME_DEFAULT_COLOR);
        pagerProperties.setItemFocusedTextColor(CHANNEL_NAME_CLICK_COLOR);
        pagerProperties.setItemSelectedTextColor(CHANNEL_NAME_CLICK_COLOR);
        pagerProperties.setItemWidth(REPLAY_PAGER_WIDTH);
        pagerProperties.setItemHeight(REPLAY_PAGER_HEIGHT);
        pagerProperties.setItemTextSize(App.Operation(24));
        // Date tabs sit above the items; up to 20 tab columns are laid out.
        pagerProperties.setPagerType(PagerProperties.PagerType.TOP);
        pagerProperties.setItemTypeFaceStyle(Typeface.BOLD);
        // Tab labels are read back by the drawing listener below to decide the future colour.
        pagerProperties.setColumnCount(20);
        pagerProperties.setItemFocusedBackground(getBitmapByDrawableResource(R.drawable.replay_date_focused, REPLAY_PAGER_WIDTH, REPLAY_PAGER_HEIGHT));
        pagerProperties.setItemSelectedBackground(getBitmapByDrawableResource(R.drawable.replay_date_selected, REPLAY_PAGER_WIDTH, REPLAY_PAGER_HEIGHT));
        pagerProperties.setBackground(getBitmapByDrawableResource(R.drawable.replay_date_background, App.Operation(1000), App.OperationHeight(53)));
        // Greys the whole label of tabs dated after today; tabs labelled str_today or that fail to
        // parse keep their normal colour.
        pagerProperties.setItemDrawingListener(new Properties.OnItemDrawingListener() {
            @Override
            public void onItemDraw(Rect itemRect, Rect picRect,
                                   Rect titleRect, Rect detailRect, Rect backgroundRect,
                                   Paint.Align textAlign, int textSize, int textColor,
                                   int detailTextSize, int detailTextColor,
                                   Properties.BitmapHolder backgroundImage, Bitmap itemPic,
                                   SpannableStringBuilder title, SpannableStringBuilder detail, int position, Properties.BooleanHolder picVisible, Properties.BooleanHolder forceMarquee, Object data) {
                if (!TextUtils.isEmpty(title)) {
                    if (isFuture(title.toString())) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(FUTURE_DATE_COLOR);
                        title.setSpan(colorSpan, 0, title.length(), 0);
                    }
                }
            }
        });
        channelContentGridView.setPagerProperties(pagerProperties);
        contentProperties.setTextAlign(Paint.Align.CENTER);
        contentProperties.setItemWidth(REPLAY_ITEM_WIDTH);
        contentProperties.setItemHeight(REPLAY_ITEM_HEIGHT);
        contentProperties.setTextAlign(Paint.Align.LEFT);
        contentProperties.setItemTypeFaceStyle(Typeface.BOLD);
        contentProperties.setItemOrientation(Properties.ItemOrientation.VERTICAL);
        contentProperties.setItemType(Properties.ItemType.TITLE_WITH_LEFT_PIC_AND_DETAIL_ON_LEFT);
        contentProperties.setMarginTop(App.Operation(19));
        contentProperties.setItemMarginTop(App.Operation(36));
        contentProperties.setItemMarginLeft(App.Operation(20));
        // Many columns with ten rows lets a long day's list continue sideways, with the left and
        // right arrow indicators enabled below.
        contentProperties.setColumnCount(100);
        contentProperties.setRowCount(10);
        contentProperties.setItemTextSize(App.Operation(23));
        contentProperties.setItemNormalTextColor(CHANNEL_NAME_DEFAULT_COLOR);
        contentProperties.setItemFocusedTextColor(CHANNEL_NAME_CLICK_COLOR);
        contentProperties.setItemSelectedTextColor(CHANNEL_NAME_DEFAULT_COLOR);
        contentProperties.setDetailNormalTextColor(CAN_PLAY_COLOR);
        contentProperties.setDetailFocusedTextColor(CHANNEL_NAME_CLICK_COLOR);
        contentProperties.setDetailSelectedTextColor(CHANNEL_NAME_DEFAULT_COLOR);
        contentProperties.setDetailTypefaceStyle(Typeface.BOLD);
        contentProperties.setDetailTextSize(App.Operation(23));
        contentProperties.setItemFocusedBackground(getBitmapByDrawableResource(R.drawable.replay_item_focused, REPLAY_ITEM_WIDTH, REPLAY_ITEM_HEIGHT));
        contentProperties.setItemSelectedBackground(getBitmapByDrawableResource(R.drawable.replay_date_selected, REPLAY_ITEM_WIDTH, REPLAY_ITEM_HEIGHT));
        contentProperties.setHorizontalScrollIndicatorEnabled(true);
        contentProperties.setIndicatorLeft(getBitmapByDrawableResource(R.drawable.replay_content_left_arrow));
        contentProperties.setIndicatorRight(getBitmapByDrawableResource(R.drawable.replay_content_right_arrow));
        contentProperties.setEmptyImage(getBitmapByDrawableResource(R.drawable.replay_list_empty));
        // This bitmap is reused below for the grid's own empty image.
        final Bitmap bm = getBitmapByDrawableResource(R.drawable.replay_list_empty);
        // JianPuZhai and HLZH_SC scale the empty image to 513 × 50 scaled units; getFitBmp
        // stretches it without keeping the aspect ratio.
        if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {
            contentProperties.setEmptyImage(getFitBmp(bm, App.Operation(513), App.Operation(50)));
        } else {
            contentProperties.setEmptyImage(bm);
        }
        // The VIP image is set only when the new user-centre page and the MANGO_DOWNLOAD device
        // check are both on; the V2 authorisation listener switches the grid into that state.
        if (AppFuncCfg.FUNCTION_NEW_USER_CENTER_PAGE
                && DeviceInfo.isMANGO_DOWNLOAD()) {
            contentProperties.setVipImage(getBitmapByDrawableResource(R.drawable.replay_list_vip));
        }
        // The recommendation styling is chosen from the left list's current selection, not from
        // the data type, so it applies whenever position 0 is selected and the replay-variant flag
        // is off.
        contentProperties.setItemDrawingListener(new Properties.OnItemDrawingListener() {
            @Override
            public void onItemDraw(Rect itemRect, Rect picRect,
                                   Rect titleRect, Rect detailRect, Rect backgroundRect,
                                   Paint.Align textAlign, int textSize, int textColor,
                                   int detailTextSize, int detailTextColor,
                                   Properties.BitmapHolder backgroundImage, Bitmap itemPic,
                                   SpannableStringBuilder title, SpannableStringBuilder detail, int position, Properties.BooleanHolder picVisible, Properties.BooleanHolder forceMarquee, Object data) {
                //当选中第一项时，设置为回看推荐样式
                if (channelListGridView.getSelectedItemPosition() == 0 && !AppFuncCfg.FUNCTION_HUAWEI_REPLAY) {
                    Paint textPaint = new Paint();
                    textPaint.setTextSize(textSize);
                    //前三位使用特殊颜色
                    int numberSize = title.toString().indexOf('.') + 1;
                    // The number width is measured on "1." and one digit on "1" with the item's
                    // text size, so offsets match the drawn title. numberSize is the index of '.'
                    // plus one, for example 3 for "12.News".
                    int numberWidth = (int) textPaint.measureText("1.", 0, 2);
                    int numberWidthOff = (int) textPaint.measureText("1", 0, 1);
                    // Two-digit numbers shift the title left by one digit width, so titles keep
                    // lining up with the single-digit ones.
                    if (numberSize > 2) {
                        titleRect.offset(-numberWidthOff, 0);
                    }

                    // The detail line moves right by the width of "1." so it starts under the
                    // title text instead of under the number.
                    detailRect.offset(numberWidth, 0);
                    //设置前三个标题颜色
                    if (position < 3 && (!data.equals(channelContentGridView.getSelectedItemData())
                            && !(data.equals(channelContentGridView.getFocusedItemData()) && channelContentGridView.hasFocus()))) {
                        // The first three items get a rank colour on their number unless the item
                        // is the selected one or the focused one while the grid has focus; those
                        // get white, as does every item from position 3 on.
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(REPLAY_RECOMMEND_SPECIAL_COLOR[position]);
                        title.setSpan(colorSpan, 0, numberSize, 0);
                    } else {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(CHANNEL_NAME_CLICK_COLOR);
                        title.setSpan(colorSpan, 0, numberSize, 0);
                    }
                    // The background ends just below the title, two scaled units lower.
                    backgroundRect.bottom = titleRect.bottom + App.Operation(2);
                } else if(data instanceof PlayBillItem){
                    // Playbill items colour the first five characters of the detail, always the
                    // HH:mm text from convertTimeToDisplay, by whether isShowCanPlay accepts the
                    // item.
                    PlayBillItem playBillItem = (PlayBillItem) data;
                    //设置可播放状态

                    if (isShowCanPlay(playBillItem.can_play)) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(CAN_PLAY_COLOR);
                        detail.setSpan(colorSpan, 0, 5, 0);
                    } else {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(CANT_PLAY_COLOR);
                        detail.setSpan(colorSpan, 0, 5, 0);
                    }
                    if (reservationMap == null) {
                        reservationMap = new HashMap<PlayBillItem, Reservation>();
                    }
                    Reservation reservation = reservationMap.get(playBillItem);
                    //设置预约
                    if (picVisible != null) {
                        // The alarm picture is shown only for items that have an entry in
                        // reservationMap for the current page.
                        picVisible.setValue(reservation != null);
                    }
                }
            }
        });
        channelContentGridView.setContentProperties(contentProperties);
        // Item clicks and page changes both go to onGuideItemClickListener.
        channelContentGridView.setOnItemSelectedItemListener(onGuideItemClickListener);
        // The grid also gets the empty image directly, with the same device-dependent scaling as
        // the properties above.
        if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {
            channelContentGridView.setEmptyImage(getFitBmp(bm, App.Operation(513), App.Operation(50)));
        } else {
            channelContentGridView.setEmptyImage(bm);
        }
        if (AppFuncCfg.FUNCTION_NEW_USER_CENTER_PAGE
                && DeviceInfo.isMANGO_DOWNLOAD()) {
            channelContentGridView.setVipImage(getBitmapByDrawableResource(R.drawable.replay_list_vip));
        }
    }

    /**
     * Scales the bitmap to exactly w × h, with separate x and y factors. Example: a 400 × 40 image
     * scaled to 513 × 50 uses factors 1.2825 and 1.25.
     */
    private Bitmap getFitBmp(Bitmap bm, int w, int h) {
        float width = bm.getWidth();
        float height = bm.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight);
        // The new bitmap is created from the full source area with filtering on.
        Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, (int) width, (int) height, matrix, true);
        return bitmap;
    }

    /**
     * Under isMgVersion2 the playable values are 1 and 3, otherwise 1 and 2. Example: can_play 2
     * plays outside isMgVersion2, but under it is handled as not playable (reservation or
     * message).
     */
    private boolean isShowCanPlay(int flag) {
        boolean canPlay;
        if (AppFuncCfg.isMgVersion2) {
            canPlay = (flag == 1) || (flag == 3);
        } else {
            canPlay = (flag == 1) || (flag == 2);
        }
        return canPlay;
    }

    /**
     * Reads the launch extras and builds both panes. info must be present, because its name is
     * read for the title straight away.
     */
    private void initViews() {
        Intent intent = getIntent();
        info = (MetadataInfo) intent.getSerializableExtra("MetaDataInfo");
        defaultChannel = intent.getStringExtra("DefaultChannel");
        Logger.i(TAG, "initViews defaultChannel_id:" + defaultChannel);
        // -1 when absent, so getDefaultIndex falls back to searching for defaultChannel.
        channelSelectedIndex = intent.getIntExtra("DefaultChannelIndex", -1);
        fromCommend = getIntent().getBooleanExtra("FromCommend", false);
        _titleName = info.name;
        _titleExtName = ActivityAdapter.STR_REPLAY_EXT_TITLE;
        xulUpdateTitle(_titleName, _titleExtName);
        // The left list is padded at the top and sized to exactly CHANNEL_ITEM_WIDTH before its
        // properties are set.
        findViewById(R.id.channel_list).setPadding(0, 20, 0, 0);
        findViewById(R.id.channel_list).getLayoutParams().width = CHANNEL_ITEM_WIDTH;
        channelListGridView = (NewCustomGridView) findViewById(R.id.channel_list);
        channelContentGridView = (NewCustomGridView) findViewById(R.id.channel_content);
        initChannelGridView();
        initReplayContentGridView();
    }

    /**
     * Offers time-shift viewing of a programme that is on air; the button plays it through
     * gotoAndPlay, the back key only closes.
     */
    private void showMsgDialog(final PlayBillItem bill, final ChannelItemInfoV2 item, final String day) {
        final CommDialog mDialog = new CommDialog(this, R.style.dialogNoTitle);
        mDialog.setMessage("此节目正在播放,可进入时移观看");
        mDialog.setType(CommDialog.TYPE_BUTTON_OK);
        mDialog.setTitle("提示  按“返回”键取消");
        // The negative button is the one that proceeds to playback.
        mDialog.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                gotoAndPlay(bill, item, day);
            }
        });
        mDialog.show();
    }

    /**
     * Toggles the reservation of a not-yet-playable programme. Recommendation items are ignored.
     * An existing entry in reservationMap is removed from the service and map; otherwise a new
     * Reservation is filled from the bill, day, channel, category, package and the first day's
     * time-shift limits, added to the service and recorded in the map.
     */
    private void processReservation(PlayBillItem bill, ChannelItemInfoV2 item, String day) {
        // Recommendation items carry no channel of their own in the reservation path, so they are
        // skipped here.
        if (bill instanceof PlayBillRecommendItem) { //不处理推荐节目单的预约
            return;
        }
        if (reservationMap == null) {
            reservationMap = new HashMap<PlayBillItem, Reservation>();
        }
        // Membership in reservationMap, built for the selected page, decides between cancelling
        // and adding.
        Reservation reservation = reservationMap.get(bill);
        if (reservation != null) {//取消预约
            mReservationService.removeReservation(reservation.get_id());
            reservationMap.remove(bill);
            UITools.ShowCustomToast(NewReplayActivityForV4.this, ActivityAdapter.STR_REPLAY_CANCEL_RESERVATION);
        } else {
            //add reservation
            Reservation newReservation = new Reservation();
            // bill.begin and day are stored separately so the reservation can be rebuilt into the
            // same yyyyMMdd + HHmmss time used below.
            newReservation.setBeginTime(bill.begin);
            newReservation.setDay(day);
            newReservation.setFilm_type(1);
            newReservation.setNns_index(0);
            long time;
            // Same time computation as checkReservation, which depends on it matching to find this
            // reservation later.
            if (AppFuncCfg.FUNCTION_REPLAY_TIMESHIFT_RESERVTION) {
                time = ReservationService.time2Reservation(day + bill.begin, bill.timeLen + (int) GlobalEnv.getInstance().getReservationDelayNotifyTime() / 1000);
            } else {
                time = ReservationService.time2Reservation(day + bill.begin);
            }
            newReservation.setReservation_time(time);
            newReservation.setTimeLen(String.valueOf(bill.timeLen));
            newReservation.setVideoId(item.id);
            newReservation.setName(bill.desc);
            newReservation.setCategoryId(categoryId);
            newReservation.setPackageId(info.packet_id);
            newReservation.setChannel(item.name);
            newReservation.setHuawei_cid(bill.huawei_cid);
            // Limits come from element 0 of mPlayBillStruct, whichever day the programme belongs
            // to.
            newReservation.setReal_max_back_time_len(mPlayBillStruct.get(0).tsLimitMax);
            newReservation.setReal_min_back_time_len(mPlayBillStruct.get(0).tsLimitMin);
            newReservation.setReal_default_back_pos(mPlayBillStruct.get(0).tsDefaultPos);

            mReservationService.addReservation(newReservation);
            reservationMap.put(bill, newReservation);

            Logger.i(TAG, "预约时间：" + new Date(newReservation.getReservation_time()).toLocaleString());

            // A reservation time already reached is passed to the service's expiry check at once,
            // and neither the success toast nor the statistics report happen.
            if (newReservation.getReservation_time() <= SystemTimeManager.getCurrentServerTime()) {
                ReservationService.getinstance().checkExpiredReservation();
            } else {
                UITools.ShowCustomToast(NewReplayActivityForV4.this, ActivityAdapter.STR_REPLAY_RESERVATION_SUCCESS);
                Logger.i("debug_report_meg", "Reserve mesg=" + newReservation);

                //统计预约数据
                ReserveDataCollector rcollector = ReserveDataCollector.getInstance();
                // The channel name and reservation time are reported as strings, trimmed.
                rcollector.setChannel_Id(("" + newReservation.getChannel()).trim());
                rcollector.setSubscribe_type("2");  //预约来源类型
                rcollector.setPay_Time(("" + newReservation.getReservation_time()).trim());
                rcollector.reportServer();
            }
        }
    }

    /**
     * Builds PlayerIntentParams for a programme and starts the player activity named by
     * ActivityAdapter. Recommendation items find their channel by name in the left list and are
     * dropped when none matches. The play mode and time-shift limits depend on can_play, and a
     * recommendation report is sent when the selected left entry is the recommendation entry.
     */
    private void gotoAndPlay(PlayBillItem bill, ChannelItemInfoV2 item, String day) {
        // This local shadows the MetadataInfo field of the same name, which is why the package id
        // below is read through this.info.
        PlayerIntentParams info = new PlayerIntentParams();
        // Source 2 marks a play from the recommendation list and 1 a play from a channel playbill.
        if (bill instanceof PlayBillRecommendItem) {
            item = findChannelForRecommendItem((PlayBillRecommendItem) bill);
            if (item == null) {
                return;
            }
            info.playbackProgramSource = 2;
        } else {
            info.playbackProgramSource = 1;
        }
        info.nns_beginTime = bill.begin;
        info.nns_day = day;
        info.nns_index = 0;
        info.nns_timeLen = String.valueOf(bill.timeLen);
        info.nns_videoInfo = new VideoInfo();
        info.nns_videoInfo.huawei_cid = bill.huawei_cid;
        info.nns_videoInfo.videoId = item.id;
        info.nns_videoInfo.categoryId = categoryId;
        info.nns_videoInfo.videoType = 1;
        info.nns_videoInfo.is_recommend = "0";
        info.nns_videoInfo.name = bill.desc;
        info.nns_videoInfo.film_name = item.name;
        //回看的节目添加所属的packageId
        info.nns_videoInfo.packageId = this.info.packet_id;

        // can_play 2 uses mode 5 with the first day's time-shift limits, 1 uses mode 3, and any
        // other value keeps the default mode of PlayerIntentParams.
        if (bill.can_play == 2) {
            info.mode = 5;
            info.real_max_back_time_len = mPlayBillStruct.get(0).tsLimitMax;
            info.real_min_back_time_len = mPlayBillStruct.get(0).tsLimitMin;
            info.real_default_back_pos = mPlayBillStruct.get(0).tsDefaultPos;
        } else if (bill.can_play == 1) {
            info.mode = 3;
        }
        // The statistics fields are filled on every play, but reportServer runs only for
        // recommendation plays.
        RecommendDataCollector collector = RecommendDataCollector.getInstance();
        {
            collector.setSndlvl_id(item.id);
            collector.setLimit((""+channelContentGridView.getItemCount()).trim());
            int pagepos = channelContentGridView.getFocusedPagePosition();
            // Pages are reported 1-based; a focused page of -1 is also reported as "1". Example:
            // -1 gives "1", 0 gives "1", 2 gives "3".
            collector.setPage(""+( pagepos == -1? pagepos + 2 : pagepos + 1 ));
            collector.setPos((""+(channelContentGridView.getFocusedItemPosition() + 1)).trim());
            collector.setRecommend_Type("5");

            // The synthetic entry added by the V2 channel listener is named
            // str_recommended_programs, so this is true only while it is selected; is_recommend is
            // then set to "1".
            if (selectedFilListItem != null && str_recommended_programs.equals(selectedFilListItem.name)) {
                collector.reportServer();
                info.nns_videoInfo.is_recommend = "1";
            }
        }

        // Excluded from recents so the player does not appear as its own task.
        Intent intent = new Intent(NewReplayActivityForV4.this, ActivityAdapter.getInstance().getMPlayer());
        intent.putExtra(ActivityAdapter.getInstance().MPlayer_INTENT_FLAG, info);
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    /**
     * Returns the first left-list entry whose name equals the recommendation's channel_name,
     * ignoring case, or null; the synthetic entry matches only a channel_name equal to
     * str_recommended_programs.
     */
    private ChannelItemInfoV2 findChannelForRecommendItem(PlayBillRecommendItem bill) {
        ChannelItemInfoV2 item;
        for (int i = 0; i < channelListGridView.getItemCount(); i++) {
            item = (ChannelItemInfoV2) channelListGridView.getItem(i);
            // Every entry is cast to ChannelItemInfoV2, the type the V2 channel listener adds.
            if (bill.channel_name.equalsIgnoreCase(item.name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Recycles every tracked bitmap, so nothing may draw with them afterwards, then unregisters
     * the reservation listener so the service stops calling into this activity.
     */
    @Override
    protected void onDestroy() {
        for (Bitmap bitmap : bitmapList) {
            bitmap.recycle();
        }
        bitmapList.clear();
        // mReservationService is null when the page never became ready, since it is assigned in
        // xulOnRenderIsReady.
        if (mReservationService != null) {
            mReservationService.unRegisiteRefrshListener(reservationListener);
        }

        super.onDestroy();
    }

    /**
     * Set by refreshGuideData when the content grid had focus; the playbill listeners use it to
     * restore the grid's saved state and clear it on success and failure.
     */
    private boolean savedContentState = false;

    /**
     * On ZW and one factory device check, gotoMainActivityIfFromOut(false) runs before the default
     * back handling.
     */
    @Override
    public void onBackPressed() {
        // The default back handling runs on every device after this.
        if (DeviceInfo.isZW() || DeviceInfo.isFactoryTCL()) {
            gotoMainActivityIfFromOut(false);
        }
        super.onBackPressed();
    }

    /**
     * Same error reporting as channelsCallBack.getDataFailed; used when the media-asset or
     * channel-list request fails or returns no data.
     */
    private void showErrorDialog() {
        dismissLoaddingDialog();
        hasShowProgress = false;
        ApplicationException exception = new ApplicationException(NewReplayActivityForV4.this, "1002007");
        exception.setDialogType(11);
        exception.setReport(true);
        exception.setShowDialog(!DeviceInfo.isFactoryCH());
        exception.start();
        if (DeviceInfo.isFactoryCH()) {
            CHNetGuide.showNetErrorInterface(NewReplayActivityForV4.this, _titleExtName, _titleName);
            finish();
        }
    }

    /**
     * Shows an error dialog for the given code at most once; no other code resets isShowDialog.
     */
    private void showErrorDialog(final String errorCode) {
        // Unlike the no-argument version, this one does not clear hasShowProgress.
        if (!isShowDialog) {
            dismissLoaddingDialog();
            ApplicationException applicationException =
                    new ApplicationException(NewReplayActivityForV4.this, errorCode);
            applicationException.setShowDialog(true);
            applicationException.setDialogType(11);
            applicationException.start();
            isShowDialog = true;
        }
    }

    /**
     * First step of the chain: picks the category id and then requests the channel list for
     * info.packet_id and that category.
     */
    class SccmsApiGetMediaAssetsInfoTaskListener implements SccmsApiGetMediaAssetsInfoTask.ISccmsApiGetMediaAssetsInfoTaskListener {
        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Logger.i(TAG, "SccmsApiGetMediaAssetsInfoTaskListener.onError() error:" + error);
            showErrorDialog();
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, MediaAssetsInfo result) {
            Logger.i(TAG, "SccmsApiGetMediaAssetsInfoTaskListener.onSuccess() result:" + result);
            // Default category used when the flag is off or no category named 全部频道 with a
            // non-empty id exists.
            categoryId = "1000";
            if (result == null || result.cList == null) {
                Logger.i(TAG, "SccmsApiGetMediaAssetsInfoTaskListener.onSuccess() result or result.cList is null");
                showErrorDialog();
                return;
            }
            // With the default-root-category flag, the first category named 全部频道 with a non-empty
            // id is used; a null entry before it aborts the chain with the error dialog.
            if (AppFuncCfg.FUNCTION_REPLAY_DEFAULT_ROOT_CATEGORY) {
                for (int i = 0; i < result.cList.size(); i++) {
                    CategoryItem item = result.cList.get(i);
                    if (item == null) {
                        Logger.i(TAG, "SccmsApiGetMediaAssetsInfoTaskListener.onSuccess() CategoryItem:" + i + " is null");
                        showErrorDialog();
                        return;
                    } else {
                        if ("全部频道".equals(item.name) && !TextUtils.isEmpty(item.id)) {
                            categoryId = item.id;
                            Logger.i(TAG, "SccmsApiGetMediaAssetsInfoTaskListener.onSuccess() categoryId=" + categoryId);
                            break;
                        }
                    }
                }
            }
            // Second step of the chain: its reply fills the left list.
            ServerApiManager.i().APIGetChannelListV2(info.packet_id, categoryId, new SccmsApiGetChannelListV2TaskListener());
        }
    }

    /**
     * Fills the left list from the V2 channel reply and starts the content load for the chosen
     * position; a null reply or list shows the error dialog, an empty list only hides loading.
     */
    class SccmsApiGetChannelListV2TaskListener implements SccmsApiGetChannelListV2Task.ISccmsApiGetChannelListV2TaskListener {
        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Logger.i(TAG, "SccmsApiGetChannelListV2TaskListener.onError() error:" + error.toString());
            showErrorDialog();
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, ChannelInfoV2 result) {
            // Null checks come before the log line, since it calls result.toString().
            if (result == null || result.channelList == null) {
                Logger.i(TAG, "SccmsApiGetChannelListV2TaskListener.onSuccess() result or result.channelList is null");
                showErrorDialog();
                return;
            }
            Logger.i(TAG, "SccmsApiGetChannelListV2TaskListener.onSuccess() result:" + result.toString());
            // An empty list leaves the right pane untouched; only the loading state is cleared.
            if (result.channelList.size() <= 0) {
                dismissLoaddingDialog();
                hasShowProgress = false;
            } else {
                // The default position is chosen before the recommendation entry is inserted, and
                // getDefaultIndex accounts for that entry with its +1.
                channelSelectedIndex = getDefaultIndex(result.channelList);
                Logger.i(TAG, "channelsCallBack[" + defaultChannel + "]:" + channelSelectedIndex);
                // The synthetic entry gets str_recommended_programs as its name, which gotoAndPlay
                // compares against.
                if (!DeviceInfo.isFJYD()) {
                    ChannelItemInfoV2 item = new ChannelItemInfoV2();
                    item.name = str_recommended_programs;
                    channelListGridView.addItem(str_recommended_programs, "HOT", item);
                }
                // Channel numbers come from channelNum, zero-padded to three digits.
                for (int channelPos = 0; channelPos < result.channelList.size(); ++channelPos) {
                    ChannelItemInfoV2 item = result.channelList.get(channelPos);
                    // Null entries are left out of the list.
                    if (item != null) {
                        channelListGridView.addItem(item.name, convertChannelIndex2No(Integer.toString(item.channelNum)), item);
                        Logger.i(TAG, "SccmsApiGetChannelListV2TaskListener.onSuccess() addItem item:" + item + ", num:" + convertChannelIndex2No(Integer.toString(item.channelNum)));
                    }
                }
                channelListGridView.invalidate();
                channelListGridView.requestFocus();
                channelListGridView.setSelectedItem(channelSelectedIndex);
                refreshGuideData();
            }
        }
    }

    /**
     * After the app's API data is ready, re-resolves info from the "category" extra and restarts
     * the load chain; data errors are not handled here.
     */
    private class OnApiOk implements InitApiData.onApiOKListener {

        @Override
        public void onGetApiDataError() {
        }

        @Override
        public void onNeedFinishActivity() {
            finish();

        }

        /**
         * info must resolve to a non-null value, because loadData reads its packet_id.
         */
        @Override
        public void onApiOk(int result) {
            info = CommonMethod.getMetaDataInfoByName(
                    getIntent().getStringExtra("category"),
                    getIntent());
            loadData();
        }
    }

    /**
     * Handles the channel playbill request started after authorisation, rebuilding the right pane
     * by day.
     */
    class SccmsApiGetPlaybillTaskListener implements SccmsApiGetPlaybillTask.ISccmsApiGetPlaybillTaskListener {
        /**
         * A failed request clears the grid and shows its empty image, and drops any saved focus
         * state.
         */
        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Logger.i(TAG, "debug SccmsApiGetPlaybillTaskListener.onError() error:" + error.toString());

            channelContentGridView.clearData();
            hasShowProgress = false;
            channelContentGridView.setIsEmpty(true);
            savedContentState = false;
            dismissLoaddingDialog();
        }

        /**
         * Builds one tab and one page per day, marks today's tab, focuses the item nearest the
         * passed time, warns when the passed day is missing, restores a saved focus state, and
         * refreshes reservation marks for the selected page.
         */
        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, ArrayList<PlayBillStruct> result) {
            Logger.i(TAG, "debug SccmsApiGetPlaybillTaskListener.onSuccess() result:" + result.toString());
            ArrayList<PlayBillStruct> resultstrut = result;
            // Stored before the empty check, so even an empty reply replaces the previous day
            // structures.
            mPlayBillStruct = resultstrut;
            if (resultstrut.size() == 0) {
                channelContentGridView.clearData();
                channelContentGridView.invalidate();
                dismissLoaddingDialog();
                hasShowProgress = false;
                return;
            }
            changeProperties2Normal();
            List<String> dayLabels = new ArrayList<String>();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat sdf2 = new SimpleDateFormat(str_date_format);

            int selectedDayIndex = -1;
            int selectedItemIndex = -1;
            SimpleDateFormat itemTimeParser = new SimpleDateFormat("yyyyMMddHHmmss");
            Date passedTime = null;
            // The passed moment is parsed once; a parse error only logs and leaves passedTime
            // null, so no item is focused by time.
            try {
                if (passedDay != null && passedBeginTime != null) {
                    passedTime = itemTimeParser.parse(passedDay + passedBeginTime);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            try {
                channelContentGridView.clearData();
                // The size check above makes get(0) valid here.
                reservationDelayTime = result.get(0).tsDefaultPos;
                long minDivision;
                // Each day string is parsed as yyyyMMdd and shown with str_date_format; a bad day
                // string stops the rest of the build through the outer catch.
                for (PlayBillStruct item : resultstrut) {
                    dayLabels.add(sdf2.format(sdf.parse(item.day))); //day_tab
                    if (item.day.equals(passedDay)) {
                        selectedDayIndex = resultstrut.indexOf(item);
                    }
                }
                // Must run on the raw labels, before one is replaced with str_today.
                int todayIndex = getTodayIndex(dayLabels);
                if (todayIndex != -1) {
                    dayLabels.set(todayIndex, str_today);
                }
                // The alarm bitmap is decoded once and reused across reloads so bitmapList does
                // not grow on every load.
                if (reservationIconBitmap == null) {
                    reservationIconBitmap = getBitmapByDrawableResource(R.drawable.replay_alarm);
                }
                Bitmap reservationIcon = reservationIconBitmap;
                // Every day gets a page here, including days without items, so page positions
                // equal positions in mPlayBillStruct.
                for (int dayPos = 0; dayPos < dayLabels.size(); dayPos++) {
                    channelContentGridView.addPage(dayLabels.get(dayPos));
                    List<PlayBillItem> tmp = resultstrut.get(dayPos).arrPlayBill;
                    minDivision = -1;
                    for (PlayBillItem item : tmp) {
                        // Nearest-item search on the passed day; minDivision is reset per day but
                        // only one day is searched. Example: passed 08:10 with items at 07:00,
                        // 08:00 and 09:00 gives gaps of 70, 10 and 50 minutes, so item 1 is
                        // focused.
                        if (dayPos == selectedDayIndex && passedTime != null) {
                            long division = Math.abs(itemTimeParser.parse(resultstrut.get(selectedDayIndex).day + item.begin).getTime() - passedTime.getTime());
                            if (minDivision == -1 || division < minDivision) {
                                minDivision = division;
                                selectedItemIndex = tmp.indexOf(item);
                            }
                        }
                        channelContentGridView.addItem(item.desc, convertTimeToDisplay(item.begin), reservationIcon, dayPos, item);
                    }
                }

                // A passed day given but not found triggers the notice; its comparison uses
                // midnight of that day against the current device time.
                if (selectedDayIndex < 0 && (!TextUtils.isEmpty(passedDay))) {
                    Date currentDate = new Date();
                    Date passDate = sdf.parse(passedDay);
                    String message;
                    if (passDate.getTime() > currentDate.getTime()) {
                        message = "节目还未开始，请观看其他回看节目";
                    } else {
                        message = "该节目已过期,请观看其他回看节目";
                    }
                    showMessageDialog(message);
                }
                // The matched day wins; otherwise getTodayIndex(size) picks the fallback page.
                channelContentGridView.setSelectedPage(selectedDayIndex >= 0 ? selectedDayIndex : getTodayIndex(dayLabels.size()));
                // Focus moves into the content grid only when a nearest item was found.
                if (selectedItemIndex >= 0) {
                    channelContentGridView.requestFocus();
                    channelContentGridView.setPreDefineFocusItem(selectedItemIndex);
                }
                // A saved focus state from refreshGuideData is applied after the predefined focus,
                // so it takes precedence.
                if (savedContentState) {
                    channelContentGridView.restorePreviousSavedState();
                }
                // Marks are rebuilt after the page is chosen, because checkReservation reads the
                // day of the selected page.
                resetReservations(channelContentGridView.getPageDataList(channelContentGridView.getSelectedPagePosition()));
                channelContentGridView.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These resets run on success and after a caught exception alike.
            dismissLoaddingDialog();
            passedDay = null;
            hasShowProgress = false;
            savedContentState = false;
        }
    }

    /**
     * V1 authorisation reply. With the FJYD authentication flag, state 3 sends the refresh-token
     * broadcast and finishes the activity. State 1 opens the buy or login path and leaves the
     * content as it was; other states re-select the channel and request its playbill.
     */
    class SccmsApiGetUserAuthTaskListener implements SccmsApiGetUserAuthTask.ISccmsApiGetUserAuthTaskListener {
        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Logger.i(TAG, "SccmsApiGetUserAuthTaskListener.onError() error:" + error.toString());
            dismissLoaddingDialog();
            hasShowProgress = false;
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, UserAuth result) {
            Logger.i(TAG, "SccmsApiGetUserAuthTaskListener.onSuccess() result:" + result.toString());
            if (MgtvVersion.factoryCode == 900800000 && result.getState() == -1) {
            }
            // This check comes before the state-1 test, so state 3 never reaches the playbill
            // request when the flag is on.
            if (AppFuncCfg.FUNCTION_ENABLE_FJYD_AUTHERTICATION && result.getState() == 3) {
                FJYDTokenErrorBroadcastTools.sendRefreshTokenBroadcastToTMApk();
                NewReplayActivityForV4.this.finish();
                return;
            }
            // passedDay is dropped so a later load of this channel after purchase does not
            // retarget the passed time.
            if (result.getState() == 1) {
                Logger.i(TAG, "userAuthCallBack getDataSuccess " + result.toString());
                passedDay = null;
                // Under isMgVersion2 the buy dialog is shown only when needShowBuyDialog is set;
                // otherwise the web dialog opens directly, for buying when logged in and for login
                // otherwise.
                if (AppFuncCfg.isMgVersion2 == true && needShowBuyDialog) {
                    dismissLoaddingDialog();
                    hasShowProgress = false;
                    showBuyVipDialog(result.getOrder_url());
                    needShowBuyDialog = false;
                } else {
                    // Quitting either web page re-checks authorisation and hands the reply to
                    // doBuyVipLogic, which reloads the guide when access is granted.
                    if(GlobalLogic.getInstance().isUserLogined()){
                        showWebDialog(webUrlBuilder.getBuyUrl(result.getOrder_url()), new WebDialogBase.onQuitWebListener() {
                            @Override
                            public void QuitWeb() {
                                ServerApiManager.i().APIGetUserAuth(GlobalLogic.getInstance().getUserId(), selectedFilListItem.id, "1",
                                        new SccmsApiGetUserAuthTask.ISccmsApiGetUserAuthTaskListener() {
                                            @Override
                                            public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                                                Logger.i(TAG, "authentication onError()");
                                            }

                                            @Override
                                            public void onSuccess(ServerApiTaskInfo taskInfo, com.dalnorix.core.domain.UserAuth result) {
                                                doBuyVipLogic(selectedFilListItem.id, result);
                                            }
                                        });
                            }
                        });//需要购买
                    }else{
                        showWebDialog(webUrlBuilder.getLoginUrl(), new WebDialogBase.onQuitWebListener() {
                            @Override
                            public void QuitWeb() {
                                ServerApiManager.i().APIGetUserAuth(GlobalLogic.getInstance().getUserId(), selectedFilListItem.id, "1",
                                        new SccmsApiGetUserAuthTask.ISccmsApiGetUserAuthTaskListener() {
                                            @Override
                                            public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                                                Logger.i(TAG, "authentication onError()");
                                            }

                                            @Override
                                            public void onSuccess(ServerApiTaskInfo taskInfo, com.dalnorix.core.domain.UserAuth result) {
                                                doBuyVipLogic(selectedFilListItem.id, result);
                                            }
                                        });
                            }
                        });//需要登录
                    }

                }

                channelSelectedIndex = channelListGridView.getSelectedItemPosition();
                needShowBuyDialog = true;
            } else {
                // The request arguments differ by the replay-variant flag: (3, 3) with it, (6, 0)
                // without.
                channelListGridView.setSelectedItem(channelSelectedIndex);
                if (AppFuncCfg.FUNCTION_HUAWEI_REPLAY) {
                    ServerApiManager.i().APIGetPlaybill(
                            selectedFilListItem.id,
                            3, 3, new SccmsApiGetPlaybillTaskListener()
                    );
                } else {
                    ServerApiManager.i().APIGetPlaybill(selectedFilListItem.id, 6, 0, new SccmsApiGetPlaybillTaskListener());
                }
            }
            // Refreshed from the list so later buy dialogs and playbill requests use the entry now
            // selected.
            selectedFilListItem = (ChannelItemInfoV2) channelListGridView.getItem(channelSelectedIndex);
        }
    }

    /**
     * Recommendation reply for list position 0. Like playBillRecommendCallback, but it reuses
     * reservationIconBitmap and, in the isMgVersion2 layout, rebuilds mPlayBillStruct to hold only
     * days with items so pages and struct positions stay aligned.
     */
    class SccmsApiGetReplayRecommendDataTaskListener implements SccmsApiGetReplayRecommendDataTask.ISccmsApiGetReplayRecommendDataTaskListener {
        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Logger.i(TAG, "SccmsApiGetReplayRecommendDataTaskListener.onError() error:" + error.toString());
            channelContentGridView.setIsEmpty(true);
            hasShowProgress = false;
            dismissLoaddingDialog();
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, List<PlayBillRecommendStrut> result) {
            Logger.i(TAG, "SccmsApiGetReplayRecommendDataTaskListener.onSuccess() result:" + result.toString());
            List<PlayBillRecommendStrut> resultstrut = result;
            // A copy is stored, so the clear() further down empties this list and not the reply,
            // which is still read by index through resultstrut.
            mPlayBillStruct = new ArrayList<>(result);
            // An empty reply clears the grid and shows the empty image instead.
            if (resultstrut.size() == 0) {
                channelContentGridView.clearData();
                channelContentGridView.setIsEmpty(true);
                channelContentGridView.invalidate();
                dismissLoaddingDialog();
                hasShowProgress = false;
                return;
            }
            changeProperties2Recommendation();
            List<String> dayLabels = new ArrayList<String>();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat sdf2 = new SimpleDateFormat(str_date_format);
            int selectedDayIndex = -1;
            int selectedItemIndex = -1;
            Date passedTime = null;
            SimpleDateFormat itemTimeParser = new SimpleDateFormat("yyyyMMddHHmmss");
            try {
                if (passedDay != null && passedBeginTime != null) {
                    passedTime = itemTimeParser.parse(passedDay + passedBeginTime);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                for (PlayBillRecommendStrut item : resultstrut) {
                    dayLabels.add(sdf2.format(sdf.parse(item.day))); //day_tab
                    if (item.day.equals(passedDay)) {
                        selectedDayIndex = resultstrut.indexOf(item);
                    }
                }
                channelContentGridView.clearData();
                long minDivision;
                // Every day gets a page in this branch, so the day loop index is also the page
                // index.
                if (!AppFuncCfg.isMgVersion2 || AppFuncCfg.FUNCTION_HUAWEI_REPLAY) {
                    int todayIndex = getTodayIndex(dayLabels);
                    if (todayIndex != -1) {
                        dayLabels.set(todayIndex, str_today);
                    }
                    channelContentGridView.addPages(dayLabels);
                    // Selects the day before today when today is at a position above 0, otherwise
                    // the last tab.
                    channelContentGridView.setSelectedPage(todayIndex > 0 ? todayIndex - 1 : dayLabels.size() - 1);
                    if (reservationIconBitmap == null) {
                        reservationIconBitmap = getBitmapByDrawableResource(R.drawable.replay_alarm);
                    }
                    Bitmap reservationIcon = reservationIconBitmap;
                    for (int day = 0; day < dayLabels.size(); day++) {
                        List<PlayBillRecommendItem> tmp = resultstrut.get(day).arrPlayBill;
                        for (PlayBillItem item : tmp) {
                            channelContentGridView.addItem(convertTimeToDisplay(item.begin) + "   " + item.desc, reservationIcon, day, item);
                            Logger.i(TAG, "SccmsApiGetUserAuthTaskListener.onSuccess() channelContentGridView.addItem:" + item.toString());
                        }
                    }
                    channelContentGridView.invalidate();
                } else {
                    // isMgVersion2 layout without the replay-variant flag: numbered items with the
                    // channel name and time as detail.
                    int todayIndex = getTodayIndex(dayLabels);
                    if (todayIndex != -1) {
                        dayLabels.set(todayIndex, str_today);
                    }
                    minDivision = -1;
                    // mPlayBillStruct is rebuilt inside the loop, one entry per page added.
                    mPlayBillStruct.clear();
                    for (int i = 0; i < dayLabels.size(); i++) {
                        List<PlayBillRecommendItem> tmp = resultstrut.get(i).arrPlayBill;
                        // Days without items get no page tab and no entry in mPlayBillStruct, so
                        // the page position still indexes mPlayBillStruct.
                        if (tmp.size() > 0) {
                            channelContentGridView.addPage(dayLabels.get(i));
                            mPlayBillStruct.add(resultstrut.get(i));
                        }
                        // page is the index of the page just added. Example: days [empty, 3 items,
                        // 2 items] give pages 0 and 1 for the second and third days; for an empty
                        // day the loop below does not run.
                        int page = mPlayBillStruct.size() - 1;

                        int j = 1;
                        for (PlayBillRecommendItem item : tmp) {
                            // Nearest-item search as in the playbill listener, but it also selects
                            // the page holding the match, using the mapped page index.
                            if (i == selectedDayIndex && passedTime != null) {
                                long division = Math.abs(itemTimeParser.parse(resultstrut.get(selectedDayIndex).day + item.begin).getTime() - passedTime.getTime());
                                if (minDivision == -1 || division < minDivision) {
                                    minDivision = division;
                                    selectedItemIndex = tmp.indexOf(item);
                                    channelContentGridView.setSelectedPage(page);
                                }
                            }
                            // Items are numbered from 1 within each day; the drawing listener
                            // measures and colours this "n." prefix.
                            channelContentGridView.addItem(j + "." + item.desc, item.channel_name + "  " + convertTimeToDisplay(item.begin), page, item);
                            Logger.i(TAG, "SccmsApiGetUserAuthTaskListener.onSuccess() not hw channelContentGridView.addItem:" + item.toString());
                            j++;
                        }
                    }

                    if (selectedItemIndex >= 0) {
                        channelContentGridView.requestFocus();
                        channelContentGridView.setPreDefineFocusItem(selectedItemIndex);
                    } else { //如果没有选中焦点item，设置焦点page为当前page
                        // The day before today is mapped to its page through mPlayBillStruct; if
                        // that day had no items, or today is at 0 or not found, the last page is
                        // used. Example: days [d0 empty, d1, d2, today] select the page of d2,
                        // which is page 1.
                        int previousPage = todayIndex > 0 ? mPlayBillStruct.indexOf(resultstrut.get(todayIndex - 1)) : -1;
                        channelContentGridView.setSelectedPage(previousPage >= 0 ? previousPage : mPlayBillStruct.size() - 1);
                    }
                    channelContentGridView.invalidate();
                }
            } catch (Exception e) {
                // A failure ends the build with whatever pages were added, and loading is cleared.
                e.printStackTrace();
                dismissLoaddingDialog();
                hasShowProgress = false;
            }
            dismissLoaddingDialog();
            hasShowProgress = false;
        }
    }

    /**
     * V2 authorisation reply. The state comes from result.state, may be overridden by a
     * lock_partial key, and the token_status key is checked for kicked or expired sessions. State
     * 1 marks the grid as VIP-only and empty of items; other states request the playbill.
     */
    class SccmsApiGetUserAuthV2TaskListener implements SccmsApiGetUserAuthV2Task.ISccmsApiGetUserAuthV2TaskListener {
        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Logger.i(TAG, "SccmsApiGetUserAuthV2TaskListener.onError() error:" + error.toString());
            dismissLoaddingDialog();
            hasShowProgress = false;
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, UserAuthV2 result) {
            Logger.i(TAG, "SccmsApiGetUserAuthV2TaskListener.onSuccess() result:" + result);
            // With no result or no state the reply is dropped without touching the grid or the
            // loading indicator.
            if (result == null || result.state == null) {
                return;
            }
            // The base state is replaced by the lock_partial key when the list holds one.
            int state = result.state.state;
            String token_status = "normal";
            if (result.list != null) {
                // Null keys are skipped; token_status stays "normal" when the key is absent.
                for (UserKey key : result.list) {
                    if (key != null) {
                        if (key.key.equals("lock_partial")) {
                            // lock_partial "0" gives state 0 and any other number gives 1.
                            // Example: "2" gives 1.
                            if (Integer.valueOf(key.value).intValue() == 0) {
                                state = 0;
                            } else {
                                state = 1;
                            }
                        } else if(key.key.equals("token_status")) {
                            token_status = key.value;
                        }
                    }
                }
            }

            Logger.i(TAG, "token_status" + token_status);
            // Token dialogs are decided before the state branch, so a kicked or expired session is
            // reported whichever way the content goes.
            processTokenStatus(state, token_status);

            // State 1 shows the grid's VIP image instead of items and opens no buy dialog in this
            // version of the check.
            if (state == 1) {
                passedDay = null;
                channelSelectedIndex = channelListGridView.getSelectedItemPosition();
                needShowBuyDialog = false;
                channelContentGridView.clearData();
                channelContentGridView.setIsVip(true);
                channelContentGridView.setIsEmpty(false);
                Logger.i(TAG, "未授权  state=" + state);
                channelContentGridView.invalidate();
                dismissLoaddingDialog();
                hasShowProgress = false;
            } else {
                // As in the V1 listener, the playbill request uses (3, 3) under the replay-variant
                // flag and (6, 0) otherwise.
                channelListGridView.setSelectedItem(channelSelectedIndex);
                if (AppFuncCfg.FUNCTION_HUAWEI_REPLAY) {
                    ServerApiManager.i().APIGetPlaybill(selectedFilListItem.id, 3, 3, new SccmsApiGetPlaybillTaskListener());
                } else {
                    ServerApiManager.i().APIGetPlaybill(selectedFilListItem.id, 6, 0, new SccmsApiGetPlaybillTaskListener());
                }
                // Re-read after the request is sent; the request itself used the entry set by
                // refreshGuideData.
                selectedFilListItem = (ChannelItemInfoV2) channelListGridView.getItem(channelSelectedIndex);
            }
        }
    }
}
