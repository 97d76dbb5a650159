/*
 * Shows a two-pane replay guide: a channel list on the left and, on the right, a paged grid of
 * programmes with one page per day. Loading runs as a chain of callbacks: loadData fetches
 * channels, refreshGuideData checks the user's rights on the selected channel, and only a non-VIP
 * answer fetches the playbill, which fills the day pages and seeks to a programme named in the
 * launching intent. Selecting a programme starts the player, explains why it cannot play, or
 * toggles a reservation held in ReservationService and mirrored for the shown page in
 * reservationMap. The flags hasShowProgress, needShowBuyDialog, clickedflag and
 * lastCanPlayItemIndex carry state between these asynchronous callbacks.
 */
package com.dalnorix.hunan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.config.MgtvVersion;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.domain.PlayBillItem;
import com.dalnorix.core.domain.PlayBillRecommendItem;
import com.dalnorix.core.domain.PlayBillStruct;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.UserAuth;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.service.DownLoadService;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.ch.CHNetGuide;
import com.dalnorix.hunan.domain.Reservation;
import com.dalnorix.hunan.interfaces.CallBackable;
import com.dalnorix.hunan.service.PlayBillService;
import com.dalnorix.hunan.service.ReservationService;
import com.dalnorix.hunan.service.SystemTimeManager;
import com.dalnorix.hunan.uilogic.CommonMethod;
import com.dalnorix.hunan.uilogic.InitApiData;
import com.dalnorix.hunan.uilogic.InnerUILogic;
import com.dalnorix.hunan.widget.BuyVipDialog;
import com.dalnorix.hunan.widget.CommDialog;
import com.dalnorix.hunan.widget.CommTextView;
import com.dalnorix.hunan.widget.TitleView;
import com.dalnorix.hunan.widget.WebDialog;
import com.dalnorix.hunan.widget.gridview.ContentProperties;
import com.dalnorix.hunan.widget.gridview.NewCustomGridView;
import com.dalnorix.hunan.widget.gridview.PagerProperties;
import com.dalnorix.hunan.widget.gridview.Properties;
import com.dalnorix.jsdx.GetJSDXTokenId;
import com.dalnorix.jsdx.JSDXResultSave;
import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.settings.utils.ToastUtil;
import com.dalnorix.system.provider.FJYDTokenErrorBroadcastTools;
import com.dalnorix.ui.UITools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewReplayActivity extends BaseActivity {
    // ///////////////////////////////////
    protected static final String TAG = NewReplayActivity.class.getSimpleName();
    /**
     * This value is in milliseconds, because onResume compares it with System.currentTimeMillis.
     * 300000 ms is five minutes, the minimum gap between automatic guide reloads when the activity
     * returns to the front.
     */
    private static final long REFRESH_DELAY_TIME = 300000;
    // ///////////////////////////////////
    private final static int CHANNEL_ITEM_HEIGHT = App.Operation(68);
    private final static int CHANNEL_ITEM_WIDTH = App.Operation(245);
    private final static int CHANNEL_NUMBER_HEIGHT = App.Operation(44);
    private final static int CHANNEL_NUMBER_WIDTH = App.Operation(56);
    /**
     * convertChannelIndex2No pads channel numbers with leading zeros to this many digits.
     */
    private static final int CHANNEL_NO_LENGTH = 3;
    private final static int REPLAY_ITEM_HEIGHT = App.Operation(55);
    private final static int REPLAY_ITEM_WIDTH = App.Operation(427);
    private final static int REPLAY_PAGER_WIDTH = App.Operation(128);
    private final static int REPLAY_PAGER_HEIGHT = App.Operation(63);
    // ///////////////////////////////////
    private final static int CHANNEL_NO_DEFAULT_COLOR = -7105645;
    private final static int CHANNEL_NAME_CLICK_COLOR = -1;
    private final static int CHANNEL_NAME_DEFAULT_COLOR = -3552565;
    private final static int REPLAY_DETAIL_DEFAULT_COLOR = -7499884;
    private static final int CAN_PLAY_COLOR = -16677439;
    private static final int CANT_PLAY_COLOR = -4289653;
    // ///////////////////////////////////
    private NewCustomGridView channelListGridView;
    private NewCustomGridView channelContentGridView;
    private CommTextView btn_order;
    // ///////////////////////////////////

    private ReservationService mReservationService;

    private DownLoadService mDownLoadService;
    private PlayBillService mPlayBillService;
    /**
     * Index of the channel whose guide is shown. It starts from the intent's DefaultChannelIndex
     * and follows selections in the left list. userAuthCallBack moves it back when the chosen
     * channel turns out to be VIP.
     */
    private int channelSelectedIndex = 0;
    private List<PlayBillStruct> mPlayBillStruct;
    private FilmListItem selectedFilListItem;
    /**
     * True while the loading indicator is up, so that refreshGuideData does not show it a second
     * time. Every branch that ends a load dismisses the indicator and clears this flag.
     */
    private boolean hasShowProgress = false;
    /**
     * Records what a purchase or login web page was opened for, so that refreshViews knows what to
     * redo. The value 1 re-requests the VIP channel kept in tempVipPosition, 0 reruns the order
     * button's handler, and 3, set on programme selection, redoes nothing.
     */
    private int clickedflag = -1;
    /**
     * Earliest time at which onResume may reload the guide. Each load or reload pushes it forward
     * by REFRESH_DELAY_TIME.
     */
    private long nextRefreshTime;
    /**
     * Index, within its own day, of the first programme that isShowCanPlay rejects, found while
     * the playbill is built. The value -1 means none was found or it was already used. The content
     * grid's focus listener moves focus there once and then resets it.
     */
    private int lastCanPlayItemIndex = -1;
    private MetadataInfo info;

    private boolean isLogin;
    /**
     * passedDay and passedBeginTime come from the intent's "date" (yyyyMMdd) and "begin_time"
     * (HHmmss) extras, as the playbill parser reads them, and name the programme to seek to.
     * passedDay is set to null after the first playbill load, so later reloads do not seek again.
     */
    String passedDay;
    String passedBeginTime;
    private Context mContext = this;
    private String defaultChannel;
    /**
     * Holds reservations only for the items of the day page currently shown. resetReservations
     * rebuilds it on each page change and reservation refresh, and the content grid's drawing
     * listener reads it to decide whether to show the alarm icon.
     */
    private Map<PlayBillItem, Reservation> reservationMap = new HashMap<PlayBillItem, Reservation>();

    /**
     * ReservationService calls this when its data changes, and the shown page's reservation marks
     * are rebuilt. It is registered in onCreate and onResume and removed in onDestroy.
     */
    private ReservationService.ReservationRefrshListener reservationListener = new ReservationService.ReservationRefrshListener() {

        @Override
        public void onReservationRefrsh() {
            resetReservations(channelContentGridView.getPageDataList(channelContentGridView.getSelectedPagePosition()));
        }

    };
    /**
     * Set from the intent's huanApp extra. When it is true, onBackPressed skips
     * gotoMainActivityIfFromOut.
     */
    private boolean isFromHuanApp = false;

    /**
     * Besides the base dialog, this toggles the content grid's own loading indicator.
     * dismissLoaddingDialog undoes both.
     */
    @Override
    public boolean showLoaddingDialog() {
        channelContentGridView.showLoading(true);
        return super.showLoaddingDialog();
    }

    @Override
    public void dismissLoaddingDialog() {
        channelContentGridView.showLoading(false);
        super.dismissLoaddingDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replay_v2);
        // Order matters here: initViews reads info and the channel defaults from the intent and
        // builds both grids, and loadData dereferences info.packet_id and fills those grids.
        // hasShowProgress is set so that the first refreshGuideData does not show the indicator a
        // second time.
        initViews();
        showLoaddingDialog();
        hasShowProgress = true;
        mReservationService = ReservationService.getinstance();
        mReservationService.regisiteRefrshListener(reservationListener);	// 注册预约数据更新刷新监听

        passedBeginTime = getIntent().getStringExtra("begin_time");
        passedDay = getIntent().getStringExtra("date");
        defaultChannel = getIntent().getStringExtra("DefaultChannel");
        // Starts the reload timer at launch, so onResume does not reload until five minutes have
        // passed.
        nextRefreshTime = System.currentTimeMillis() + REFRESH_DELAY_TIME;
        loadData();

        isFromHuanApp = getIntent().getBooleanExtra("huanApp", false);
    }

    /**
     * Entry point of the load chain. It creates a PlayBillService for the metadata's packet id and
     * requests the channel list, and channelsCallBack continues from there. needShowBuyDialog is
     * set so that a VIP channel first gets the purchase dialog.
     */
    private void loadData() {
        needShowBuyDialog = true;
        hasShowProgress = true;
        mPlayBillService = new PlayBillService(NewReplayActivity.this, info.packet_id);
        mPlayBillService.getAllChannels(channelsCallBack);
    }

    /**
     * Fills the channel list and starts loading the guide for the default channel. An empty list
     * only removes the loading indicator and leaves both grids empty.
     */
    private CallBackable<List<FilmListItem>> channelsCallBack = new CallBackable<List<FilmListItem>>() {

        @Override
        public void getDataSuccess(List<FilmListItem> result) {
            Logger.i(TAG, "channelsCallBack getDataSuccess result:" + result.size());
            if (result.size() <= 0) {
                dismissLoaddingDialog();
                hasShowProgress = false;
            } else {
                channelSelectedIndex = getDefaultIndex(result);
                Logger.i(TAG, "channelsCallBack[" + defaultChannel + "]:" + channelSelectedIndex);
                // Outside MgVersion2, the server's channel numbers are replaced by list positions.
                // The first channel then shows as 001, the second as 002, and so on.
                if (!AppFuncCfg.isMgVersion2) {
                    for (int idx = 0; idx < result.size(); idx++) {
                        FilmListItem item = result.get(idx);
                        item.channel_index = (idx + 1);
                    }
                }
                for (FilmListItem item : result) {
                    channelListGridView.addItem(item.film_name,
                            convertChannelIndex2No(Integer.toString(item.channel_index)), item);
                }
                if (AppFuncCfg.FUNCTION_MY_ORDER) {
                    btn_order.setFocusable(true);
                }
                // The list takes focus, and both its focus target and its selection are set to the
                // default channel. This keeps the highlighted row and the guide that
                // refreshGuideData loads next on the same channel.
                channelListGridView.requestFocus();
                channelListGridView.setPreDefineFocusItem(channelSelectedIndex);
                channelListGridView.setSelectedItem(channelSelectedIndex);
                channelListGridView.invalidate();
                refreshGuideData();
            }
        }

        @Override
        public void getDataFailed(String des, int code) {
            // The failure is reported through ApplicationException with code 1002007. Factory CH
            // devices show the network guide screen instead of the dialog and set
            // chNetRefreshflag, which makes onResume rebuild the screen and reload.
            Logger.i(TAG, "channelsCallBack getDataFailed[" + code + "]  des:" + des);
            dismissLoaddingDialog();
            hasShowProgress = false;

            ApplicationException exception = new ApplicationException(mContext, "1002007");

            exception.setDialogType(1);
            exception.setReport(true);
            exception.setShowDialog(DeviceInfo.isFactoryCH() ? false : true);
            exception.start();

            if (DeviceInfo.isFactoryCH()) {
                CHNetGuide.showNetErrorInterface(mContext, title.getTitleNameEN(), title.getTitleNameCN());
                chNetRefreshflag = true;
            }
        }
    };

    /**
     * Left-pads a channel number with zeros to CHANNEL_NO_LENGTH digits, so "7" becomes "007" and
     * "12" becomes "012". Longer input such as "1234" comes back unchanged, because the loop bound
     * 3 - 4 is negative.
     */
    private String convertChannelIndex2No(final String channelIndex) {
        StringBuilder channelNo = new StringBuilder();
        for (int i = 0; i < CHANNEL_NO_LENGTH - channelIndex.length(); i++) {
            channelNo.append("0");
        }
        channelNo.append(channelIndex);

        return channelNo.toString();
    }

    /**
     * Chooses the channel to open. A DefaultChannelIndex from the intent wins when it lies inside
     * the list. Otherwise the first channel whose video_id equals DefaultChannel is used, and 0
     * when neither applies. Example: with 10 channels, an index of -1 and DefaultChannel matching
     * the fourth item, the result is 3.
     */
    private int getDefaultIndex(List<FilmListItem> result) {
        int channelSelectedIndex = 0;
        if (this.channelSelectedIndex >= 0 && this.channelSelectedIndex < result.size()) {
            channelSelectedIndex = this.channelSelectedIndex;
        } else if (!TextUtils.isEmpty(defaultChannel)) {
            for (int i = 0; i < result.size(); i++) {
                Logger.i(TAG, "video_id:" + result.get(i).video_id);
                if (result.get(i).video_id.equals(defaultChannel)) {
                    // 找到默认的频道
                    channelSelectedIndex = i;
                    break;
                }
            }
        }
        return channelSelectedIndex;
    }

    @Override
    protected void onDestroy() {
        // Removes the listener registered in onCreate or onResume, so the service stops calling
        // back into this activity.
        if (mReservationService != null) {
            mReservationService.unRegisiteRefrshListener(reservationListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Handles two cases. If a failed channel load on a factory CH device left chNetRefreshflag
        // set, the screen is rebuilt and reloaded exactly as in onCreate. Otherwise the guide
        // reloads only when REFRESH_DELAY_TIME has passed since the last load and the app
        // interface is ready; before that, the content grid is only redrawn.
        if (chNetRefreshflag == true && DeviceInfo.isFactoryCH()) {
            chNetRefreshflag = false;
            initViews();
            showLoaddingDialog();
            hasShowProgress = true;
            mReservationService = ReservationService.getinstance();
            mReservationService.regisiteRefrshListener(reservationListener);	// 注册预约数据更新刷新监听

            passedBeginTime = getIntent().getStringExtra("begin_time");
            passedDay = getIntent().getStringExtra("date");
            defaultChannel = getIntent().getStringExtra("DefaultChannel");
            nextRefreshTime = System.currentTimeMillis() + REFRESH_DELAY_TIME;
            loadData();
        } else {
            isLogin = GlobalLogic.getInstance().isUserLogined();
            if (nextRefreshTime < System.currentTimeMillis()) {
                if (null == mDownLoadService) {
                    mDownLoadService = ((App) getApplication()).getTaskService();
                }

                if (GlobalLogic.getInstance().isAppInterfaceReady()) {
                    refreshGuideData();
                }

                // The timer is pushed forward even when the interface was not ready and no reload
                // ran.
                nextRefreshTime = System.currentTimeMillis() + REFRESH_DELAY_TIME;
            } else {
                channelContentGridView.invalidate();
            }
        }
    }

    /**
     * Second step of the load chain. It resets lastCanPlayItemIndex, takes the channel at
     * channelSelectedIndex and asks PlayBillService for the user's rights on it. userAuthCallBack
     * then chooses between a purchase flow and loading the playbill.
     */
    public void refreshGuideData() {
        if (!hasShowProgress)
            showLoaddingDialog();
        hasShowProgress = true;
        lastCanPlayItemIndex = -1;
        selectedFilListItem = (FilmListItem) channelListGridView.getItem(channelSelectedIndex);
        String user_id = GlobalLogic.getInstance().getUserId();
        mPlayBillService.getUserAuth(user_id, selectedFilListItem, userAuthCallBack);
    }

    /**
     * Index of the VIP channel the user tried to open, kept so that refreshViews can return to it
     * after the buy or login page.
     */
    private int tempVipPosition;
    /**
     * Acts on the rights answer by its state. For factory code 900800000, a state of -1 also
     * starts a JSDX token request that reports to handler with what 1, and the chain below
     * continues anyway. On FJYD devices, state 3 asks for a token refresh and shows error 1002014.
     * State 1 marks a VIP channel and leads to purchase or login. Any other state, -1 included,
     * loads the playbill.
     */
    private CallBackable<UserAuth> userAuthCallBack = new CallBackable<UserAuth>() {

        @Override
        public void getDataSuccess(UserAuth result) {
            if (900800000 == MgtvVersion.factoryCode && result.getState() == -1) {
                GetJSDXTokenId.getInstance(getApplicationContext()).getTokenId(handler, 1);
            }

            if (DeviceInfo.isFJYD() && result.getState() == 3) {    // token错误，通知刷新token
                FJYDTokenErrorBroadcastTools.sendRefreshTokenBroadcastToTMApk();

                showErrorDialog("1002014");
            } else if (result.getState() == 1) {
                Logger.i(TAG, "userAuthCallBack getDataSuccess " + result.toString());
                // Clearing passedDay drops any seek target from the intent once the user lands on
                // a VIP channel.
                passedDay = null;
                // With MgVersion2 and needShowBuyDialog set, the purchase dialog appears.
                // refreshViews clears the flag before it retries, so the retry goes straight to
                // the buy or login web page instead.
                if (AppFuncCfg.isMgVersion2 && needShowBuyDialog) {
                    // VIP频道，提示购买
                    dismissLoaddingDialog();
                    hasShowProgress = false;
                    tempVipPosition = channelSelectedIndex;
                    showBuyVipDialog(result.getOrder_url());
                    needShowBuyDialog = false;
                } else {
                    if (GlobalLogic.getInstance().isUserLogined()) {
                        showWebDialog(webUrlBuilder.getBuyUrl(result.getOrder_url()), null);
                    } else {
                        tempVipPosition = channelSelectedIndex;
                        showWebDialog(webUrlBuilder.getLoginUrl(), null);
                    }
                }
                // The selection is moved back to the list's selected item. The else branch below
                // sets that item for each channel whose playbill is requested, so
                // channelSelectedIndex again matches the guide on screen.
                channelSelectedIndex = channelListGridView.getSelectedItemPosition();
                // needShowBuyDialog is set back to true whichever branch ran, so the next VIP
                // channel gets the dialog again.
                needShowBuyDialog = true;
            } else {
                // Marks this channel as selected in the list before requesting its playbill, which
                // is the position the VIP branch later falls back to.
                channelListGridView.setSelectedItem(channelSelectedIndex);
                mPlayBillService.getPlaybill(selectedFilListItem.video_id, selectedFilListItem.video_type,
                        playBillCallback);
            }
        }

        @Override
        public void getDataFailed(String des, int code) {
            Logger.i(TAG, "userAuthCallBack getDataFailed ");
            dismissLoaddingDialog();
            hasShowProgress = false;
        }
    };
    boolean needShowBuyDialog;
    /**
     * Receives the result of the JSDX token request (what 1) and of the web auth flow (what
     * -8001). For what 1, a token equal to the web token already held ends the activity with a
     * network-fault toast. A different token sets JSDXResultSave.isRefresh and opens the auth
     * page, and this handler is passed to WebDialog so its result comes back here. For -8001, a
     * new token reloads the guide; otherwise the activity ends with the same toast.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg != null && msg.what == 1) {
                if (TextUtils.equals(GlobalLogic.getInstance().getWebToken(), JSDXResultSave.getInstance().getTokenId())) {
                    finish();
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
                    refreshGuideData();
                } else {
                    finish();
                    ToastUtil.showToast(getApplicationContext(), "当前网络故障或后台服务器故障，请稍后再试！");
                }
            }

        }
    };

    /**
     * On HunanTT and YNTT devices, the buy page (or the login page when no user is logged in)
     * opens at once. Elsewhere a BuyVipDialog asks first, and its button opens the same pages.
     * Both paths set clickedflag to 1 so that refreshViews returns to tempVipPosition.
     */
    private void showBuyVipDialog(final String url) {
        Logger.i(TAG, "showBuyVipDialog");
        if (DeviceInfo.isHunanTT() || DeviceInfo.isYNTT()) {
            if (GlobalLogic.getInstance().isUserLogined()) {
                showWebDialog(webUrlBuilder.getBuyUrl(url), null);
            } else {
                showWebDialog(webUrlBuilder.getLoginUrl(), null);
            }
            clickedflag = 1;
        } else {
            final BuyVipDialog dialog = new BuyVipDialog(this, R.style.dialogNoTitle);
            dialog.setMessage("该频道为VIP频道，如需观看请您购买服务");
            dialog.setType(1);
            dialog.setTitle("购买  按\"返回\"键退出播放");
            dialog.setNegativeButton(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    dismissLoaddingDialog();
                    if (GlobalLogic.getInstance().isUserLogined()) {
                        showWebDialog(webUrlBuilder.getBuyUrl(url), null);
                    } else {
                        showWebDialog(webUrlBuilder.getLoginUrl(), null);
                    }
                    clickedflag = 1;
                }
            });
            // Back only closes the dialog and the loading indicator, and neither the channel nor
            // clickedflag changes.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            dismissLoaddingDialog();
                            return true;
                        }
                    }
                    return false;
                }
            });
            dialog.show();
        }
    }

    /**
     * Third step of the chain, which builds one page per playbill day. Each day's yyyyMMdd key
     * becomes an MM月dd日 label, and the page at getTodayIndex is relabelled 今日. The page opened is
     * passedDay's day when the current channel is DefaultChannel, otherwise today. Within that
     * day, the programme starting nearest the passed time gets focus. An exception during building
     * stops the loop and leaves the pages built so far, and passedDay is cleared in every case.
     */
    private CallBackable<List<PlayBillStruct>> playBillCallback = new CallBackable<List<PlayBillStruct>>() {

        @Override
        public void getDataSuccess(List<PlayBillStruct> result) {
            Logger.i(TAG, "playBillCallback getDataSuccess result:" + result.size());
            Logger.i(TAG, "playBillCallback getDataSuccess result str:" + result);
            mPlayBillStruct = result;
            // An empty playbill clears the programme grid and stops the load.
            if (result.size() == 0) {
                channelContentGridView.clearData();
                channelContentGridView.invalidate();
                dismissLoaddingDialog();
                hasShowProgress = false;
            } else {
                // Restores the programme grid's layout before pages are added.
                changeProperties2Normal();
                List<String> dayNames = new ArrayList<String>();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日");
                int selectedDayIndex = -1;
                int selectedItemIndex = -1;
                SimpleDateFormat itemTimeParser = new SimpleDateFormat("yyyyMMddHHmmss");
                // passedTime stays null unless both the date and the begin time came with the
                // intent, and in that case no programme is pre-focused.
                Date passedTime = null;
                try {
                    if (passedDay != null && passedBeginTime != null) {
                        passedTime = itemTimeParser.parse(passedDay + passedBeginTime);
                    }
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                try {
                    channelContentGridView.clearData();
                    for (PlayBillStruct item : result) {
                        dayNames.add(sdf2.format(sdf.parse(item.day)));
                        // A day matches only on the channel named by DefaultChannel, so the seek
                        // target does not carry over to channels the user switches to. indexOf
                        // returns the first equal struct.
                        if (selectedFilListItem.video_id.equals(defaultChannel) && item.day.equals(passedDay)) {
                            // 找到数据
                            selectedDayIndex = result.indexOf(item);
                        }
                    }
                    // Today's page keeps its position but is labelled 今日 instead of its date.
                    dayNames.set(getTodayIndex(dayNames.size()), "今日");
                    // Decoded once and passed to every item as its reservation icon. The drawing
                    // listener shows it only for reserved items.
                    Bitmap reservationIcon = BitmapFactory.decodeResource(getResources(), R.drawable.replay_alarm);
                    for (int i = 0; i < dayNames.size(); i++) {
                        channelContentGridView.addPage(dayNames.get(i));
                        ArrayList<PlayBillItem> tmp = result.get(i).arrPlayBill;
                        long minDivision = -1;
                        for (PlayBillItem item : tmp) {
                            // The nearest start time wins. For a passed begin of 20:30 and
                            // programmes at 20:00 and 21:00, both are 30 minutes away, and the
                            // strict comparison keeps the earlier one. Only the selected day
                            // enters this branch.
                            if (i == selectedDayIndex && passedTime != null) {
                                final long division = Math.abs(itemTimeParser.parse(
                                        result.get(selectedDayIndex).day + item.begin).getTime()
                                        - passedTime.getTime());
                                if (minDivision == -1 || division < minDivision) {
                                    minDivision = division;
                                    selectedItemIndex = tmp.indexOf(item);
                                }
                            }
                            // Records only the first non-playable programme met across all days,
                            // as an index within that day. The lastCanPlayItemIndex < 0 check
                            // stops later ones from overwriting it.
                            if (!isShowCanPlay(item.can_play)
                                    && lastCanPlayItemIndex < 0) {
                                lastCanPlayItemIndex = tmp.indexOf(item);
                            }

                            channelContentGridView.addItem(item.desc, convertTimeToDisplay(item.begin),
                                    reservationIcon, i, item);
                        }
                    }
                    // A seek date that matched no page gets an explanation. A date after the
                    // server's current time is reported as not yet started, and any other date as
                    // expired.
                    if (selectedDayIndex < 0 && !TextUtils.isEmpty(passedDay)) {
                        String message;
                        if (sdf.parse(passedDay).getTime() > SystemTimeManager.getCurrentServerTime()) {
                            message = "节目还未开始，请观看其他回看节目";
                        } else {
                            message = "该节目已过期,请观看其他回看节目";
                        }
                        showMessageDialog(message);
                    }
                    // Without a matched day, the page at today's position opens.
                    if (selectedDayIndex < 0) {
                        selectedDayIndex = getTodayIndex(dayNames.size());
                    }
                    channelContentGridView.setSelectedPage(selectedDayIndex >= 0 ? selectedDayIndex
                            : getTodayIndex(dayNames.size()));
                    // A found programme gets focus directly. Otherwise the first non-playable
                    // programme becomes the next focus target when the grid already has focus, and
                    // is only scrolled into view when it does not. The test is > 0, so an index of
                    // 0 is left to the focus listener.
                    if (selectedItemIndex >= 0) {
                        channelContentGridView.requestFocus();
                        channelContentGridView.setPreDefineFocusItem(selectedItemIndex);
                    } else if (lastCanPlayItemIndex > 0) {
                        if (channelContentGridView.hasFocus()) {
                            channelContentGridView.setPreDefineFocusItem(lastCanPlayItemIndex);
                        } else {
                            channelContentGridView.makeItemVisible(lastCanPlayItemIndex, 2);
                        }
                    }
                    // Rebuilds the reservations for the page just opened, so its alarm icons are
                    // correct on the first draw.
                    resetReservations(channelContentGridView.getPageDataList(selectedDayIndex));
                    channelContentGridView.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    passedDay = null;
                }
                dismissLoaddingDialog();
                hasShowProgress = false;
            }
        }

        @Override
        public void getDataFailed(String des, int code) {
            Logger.i(TAG, "playBillCallback getDataFailed[" + code + "]  des:" + des);

            // Switches the grid to its empty state, which shows the replay_list_empty image set in
            // initReplayContentGridView.
            channelContentGridView.setIsEmpty(true);
            dismissLoaddingDialog();
            hasShowProgress = false;
        }
    };

    /**
     * Gives today's position among the day pages. MgVersion2 without Huawei replay puts today
     * last, and the other configurations put it in the middle. With 7 days, that is index 6 or
     * index 3.
     */
    private int getTodayIndex(int size) {
        int todayIndex;
        if (AppFuncCfg.isMgVersion2 && !AppFuncCfg.FUNCTION_HUAWEI_REPLAY) { // 如果是华为回看，策略有所不同
            todayIndex = size - 1;
        } else {
            todayIndex = size / 2;
        }
        return todayIndex;
    }

    /**
     * With FUNCTION_MY_ORDER off, the order button only shows an under-construction toast.
     * Otherwise it opens the user's reservation list through InnerUILogic.
     */
    private View.OnClickListener orderOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!AppFuncCfg.FUNCTION_MY_ORDER) {
                UITools.ShowCustomToast(mContext, "正在建设中");
            } else {
                InnerUILogic.showMyOrder(mContext);
            }
        }
    };

    /**
     * Posts the dialog to the UI thread, so it can be called from any callback. Both OK and cancel
     * just close it.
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
                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                mDialog.show();
            }
        });
    }

    /**
     * Listens to InitApiData. Once the API is ready, it rebuilds info from the intent's category
     * and restarts loadData. A request to finish closes the activity, and an error is ignored.
     */
    private class OnApiOk implements InitApiData.onApiOKListener {

        @Override
        public void onNeedFinishActivity() {
            NewReplayActivity.this.finish();
        }

        @Override
        public void onGetApiDataError() {
        }

        @Override
        public void onApiOk(int result) {
            info = CommonMethod.getMetaDataInfoByName(getIntent().getStringExtra("category"),
                    getIntent());
            loadData();

        }

    }

    /**
     * Handles the programme grid. A page change rebuilds the reservation map for that day. A
     * selection takes the day of the current page and the channel at channelSelectedIndex, then
     * branches on can_play.
     */
    private NewCustomGridView.OnItemSelectedListener onGuideItemClickListener = new NewCustomGridView.OnItemSelectedListener() {

        @Override
        public void onPageSelected(int position) {
            resetReservations(channelContentGridView.getPageDataList(position));
        }

        @Override
        public void onItemSelected(int position) {
            clickedflag = 3;
            PlayBillItem bill = (PlayBillItem) channelContentGridView.getItem(position);
            FilmListItem item = (FilmListItem) channelListGridView.getItem(channelSelectedIndex);
            Logger.i(TAG, "预约时间replayTimepos：" + channelContentGridView.getSelectedPagePosition());
            String day = mPlayBillStruct.get(channelContentGridView.getSelectedPagePosition()).day;
            // With Huawei replay, each can_play value is handled as follows. 0 reserves when
            // reservations are enabled. 1 plays. 2 cancels an existing reservation, or otherwise
            // reports that the programme is being deployed. Any other value, and 0 without
            // reservations, shows an explanatory dialog.
            if (AppFuncCfg.FUNCTION_HUAWEI_REPLAY) { // 华为回看
                // 节目未播出（can_play=0）且开启预约功能时进入预约流程
                if (AppFuncCfg.FUNCTION_MY_ORDER && bill.can_play == 0) {
                    processReservation(bill, item, day);
                } else if (bill.can_play == 1) { //可以看
                    gotoAndPlay(bill, item, day);
                } else if (bill.can_play == 2) {
                    if (AppFuncCfg.FUNCTION_MY_ORDER) {
                        Reservation reservation = reservationMap.get(bill);
                        if (reservation != null) {
                            mReservationService.removeReservation(reservation.get_id());
                            reservationMap.remove(bill);
                            UITools.ShowCustomToast(mContext, "  取消预约成功。");
                            return;
                        }
                    }
                    String message = "此节目正在部署，请稍后再试";
                    Bundle bundle = new Bundle();
                    bundle.putString("Message", message);
                    showDialog(DIALOG_TYPE_COMM, bundle);
                } else {
                    String message = "节目录制异常，请稍后再试";
                    if (bill.can_play == 0) {
                        message = "此节目还未播出，请稍后再试";
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("Message", message);
                    showDialog(DIALOG_TYPE_COMM, bundle);
                }
            } else {
                // Without Huawei replay, 2 asks first when the timeshift prompt is enabled, and
                // values that isShowCanPlay accepts play. Everything else toggles a reservation
                // through processReservation.
                if (AppFuncCfg.FUNCTION_ENTER_TIMESHIFT_DIALOG && bill.can_play == 2) {
                    showMsgDialog(bill, item, day);
                } else if (isShowCanPlay(bill.can_play)) {//可以看
                    gotoAndPlay(bill, item, day);
                } else {
                    processReservation(bill, item, day);
                }
            }
        }

    };

    /**
     * Which can_play values count as playable depends on the version: 1 and 3 under MgVersion2, 1
     * and 2 otherwise. The same test drives the start-time colour, the reservation lookup and the
     * selection branch.
     */
    private boolean isShowCanPlay(int flag) {
        boolean canPlay = false;
        if (AppFuncCfg.isMgVersion2) {
            if (flag == 1 || flag == 3) {
                canPlay = true;
            }
        } else {
            if (flag == 1 || flag == 2) {
                canPlay = true;
            }
        }
        return canPlay;
    }

    /**
     * Shown for a programme that can_play marks as 2. Its OK button calls gotoAndPlay, which
     * starts mode 5 with the timeshift limits.
     */
    private void showMsgDialog(final PlayBillItem bill, final FilmListItem item, final String day) {
        CommDialog mDialog = new CommDialog(this, R.style.dialogNoTitle);
        mDialog.setMessage("此节目正在播放,可进入时移观看");
        mDialog.setType(CommDialog.TYPE_BUTTON_OK);
        mDialog.setTitle("提示  按“返回”键取消");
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
     * Configures the left channel list. Each row shows a centred name with a padded number badge,
     * the focused and selected backgrounds are rendered to item size, and there is a vertical
     * scroll bar. Selecting a channel stores its index and reloads the guide.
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
        Drawable selectedDrawable = getResources().getDrawable(R.drawable.text_focused_bg_shape);
        Drawable focusedDrawable = getResources().getDrawable(R.drawable.text_selected_bg_shape);
        NinePatchDrawable scrollBar = (NinePatchDrawable) getResources().getDrawable(R.drawable.replay_scroll_bar);
        Bitmap channelNoBackground = BitmapFactory.decodeResource(getResources(),
                R.drawable.replay_num);

        properties.setItemFocusedBackground(GeneralUtils.drawable2Bitmap(focusedDrawable, CHANNEL_ITEM_WIDTH,
                CHANNEL_ITEM_HEIGHT));
        properties.setItemSelectedBackground(GeneralUtils.drawable2Bitmap(selectedDrawable,
                CHANNEL_ITEM_WIDTH, CHANNEL_ITEM_HEIGHT));
        properties.setDetailBackgroundImage(channelNoBackground);
        properties.setMarginTop(App.Operation(30));
        properties.setItemMarginLeft(App.Operation(10));
        properties.setItemMarginTop(App.Operation(10));
        properties.setItemMarginBottom(10);
        properties.setItemDrawingListener(new Properties.OnItemDrawingListener() {

            @Override
            public void onItemDraw(Rect itemRect, Rect picRect, Rect titleRect, Rect detailRect,
                                   Rect backgroundRect, Paint.Align textAlign, int textSize, int textColor, int detailTextSize,
                                   int detailTextColor, Properties.BitmapHolder backgroundImage, Properties.BitmapHolder detailBackgournd, Bitmap itemPic,
                                   SpannableStringBuilder title, SpannableStringBuilder detail, int position, Properties.BooleanHolder picVisible, Properties.BooleanHolder forceMarquee, Object data) {
                // VIP channels (billing 1) swap the badge background, and when focused their
                // number text becomes VIP. The badge is then sized CHANNEL_NUMBER_WIDTH by
                // CHANNEL_NUMBER_HEIGHT, inset 10 scaled units from the left and centred
                // vertically, and the title starts 5 units to its right.
                FilmListItem item = (FilmListItem) data;
                if (item.billing == 1) {
                    Bitmap channelVIPBackground = BitmapFactory.decodeResource(getResources(),
                            R.drawable.timeshift_vip_bg);
                    detailBackgournd.setValue(channelVIPBackground);
                    if (position == channelListGridView.getFocusedItemPosition()) {
                        detail.delete(0, detail.length());
                        detail.append("VIP");
                    }
                }

                detailRect.left = itemRect.left + App.Operation(10);
                detailRect.top = itemRect.top;
                detailRect.right = detailRect.left + CHANNEL_NUMBER_WIDTH;
                detailRect.bottom = detailRect.top + CHANNEL_NUMBER_HEIGHT;
                detailRect.offsetTo(detailRect.left, itemRect.centerY() - detailRect.height() / 2);
                titleRect.offsetTo(detailRect.right + App.Operation(5), itemRect.centerY() - titleRect.height() / 2);
            }
        });
        properties.setVerticalScrollBarEnabled(true);
        properties.setVerticalScrollBarImage(scrollBar);
        channelListGridView.setContentProperties(properties);
        channelListGridView.setOnItemSelectedItemListener(new NewCustomGridView.OnItemSelectedListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onItemSelected(int position) {
                channelSelectedIndex = position;
                refreshGuideData();
            }

        });
    }

    /**
     * Re-applies the programme grid's margins, item type, item size and row count of 10 before the
     * pages of a non-empty playbill are added.
     */
    private void changeProperties2Normal() {
        ContentProperties properties = channelContentGridView.getContentProperties();
        properties.setMarginTop(App.Operation(10));
        properties.setItemMarginTop(App.Operation(10));
        properties.setItemMarginLeft(App.Operation(30));
        properties.setMarginLeft(App.Operation(20));
        properties.setMarginRight(App.Operation(20));
        properties.setItemType(Properties.ItemType.TITLE_WITH_LEFT_PIC_AND_DETAIL_ON_LEFT);
        properties.setItemWidth(REPLAY_ITEM_WIDTH);
        properties.setItemHeight(REPLAY_ITEM_HEIGHT);
        properties.setRowCount(10);
    }

    /**
     * Configures the right grid. A top pager holds the day tabs with their own text colours and
     * backgrounds. The content area runs vertically, 10 rows per column with up to 100 columns,
     * and has left and right scroll arrows and an empty-state image.
     */
    private void initReplayContentGridView() {
        Drawable pagerBg = getResources().getDrawable(R.drawable.replay_date_bg_repet);
        PagerProperties pagerProperties = new PagerProperties();
        ContentProperties contentProperties = new ContentProperties();
        Drawable selectedDrawable = getResources().getDrawable(R.drawable.text_focused_bg_shape);
        Drawable focusedDrawable = getResources().getDrawable(R.drawable.text_selected_bg_shape);
        pagerProperties.setItemNormalTextColor(CHANNEL_NAME_DEFAULT_COLOR);
        pagerProperties.setItemFocusedTextColor(CHANNEL_NAME_CLICK_COLOR);
        pagerProperties.setItemSelectedTextColor(CHANNEL_NAME_CLICK_COLOR);
        pagerProperties.setItemWidth(REPLAY_PAGER_WIDTH);
        pagerProperties.setItemHeight(REPLAY_PAGER_HEIGHT);
        pagerProperties.setItemTextSize(App.Operation(24));
        pagerProperties.setPagerType(PagerProperties.PagerType.TOP);
        pagerProperties.setItemTypeFaceStyle(Typeface.BOLD);
        pagerProperties.setColumnCount(20);
        pagerProperties.setItemFocusedBackground(GeneralUtils.drawable2Bitmap(focusedDrawable, REPLAY_PAGER_WIDTH,
                REPLAY_PAGER_HEIGHT));
        pagerProperties.setItemSelectedBackground(GeneralUtils.drawable2Bitmap(selectedDrawable,
                REPLAY_PAGER_WIDTH, REPLAY_PAGER_HEIGHT));
        pagerProperties.setMarginLeft(App.Operation(80));
        pagerProperties.setBackground(GeneralUtils.drawable2Bitmap(pagerBg, App.Operation(1000),
                App.OperationHeight(53)));
        channelContentGridView.setPagerProperties(pagerProperties);

        focusedDrawable = getResources().getDrawable(R.drawable.replay_focus_bg);
        contentProperties.setTextAlign(Paint.Align.CENTER);
        contentProperties.setItemWidth(REPLAY_ITEM_WIDTH);
        contentProperties.setItemHeight(REPLAY_ITEM_HEIGHT);
        contentProperties.setTextAlign(Paint.Align.LEFT);
        contentProperties.setItemTypeFaceStyle(Typeface.BOLD);
        contentProperties.setItemOrientation(Properties.ItemOrientation.VERTICAL);
        contentProperties.setItemType(Properties.ItemType.TITLE_WITH_LEFT_PIC_AND_DETAIL_ON_LEFT);
        contentProperties.setMarginTop(App.Operation(19));
        contentProperties.setItemMarginTop(App.Operation(36));
        contentProperties.setColumnCount(100);
        contentProperties.setRowCount(10);
        contentProperties.setItemTextSize(App.Operation(23));
        contentProperties.setItemNormalTextColor(CHANNEL_NAME_DEFAULT_COLOR);
        contentProperties.setItemFocusedTextColor(CHANNEL_NAME_CLICK_COLOR);
        contentProperties.setItemSelectedTextColor(CHANNEL_NAME_DEFAULT_COLOR);
        contentProperties.setDetailNormalTextColor(CHANNEL_NAME_DEFAULT_COLOR);
        contentProperties.setDetailFocusedTextColor(CHANNEL_NAME_CLICK_COLOR);
        contentProperties.setDetailSelectedTextColor(CHANNEL_NAME_DEFAULT_COLOR);
        contentProperties.setDetailTypefaceStyle(Typeface.BOLD);
        contentProperties.setDetailTextSize(App.Operation(23));

        contentProperties.setItemFocusedBackground(GeneralUtils.drawable2Bitmap(focusedDrawable,
                REPLAY_ITEM_WIDTH, REPLAY_ITEM_HEIGHT));
        contentProperties.setHorizontalScrollIndicatorEnabled(true);
        contentProperties.setIndicatorLeft(BitmapFactory.decodeResource(getResources(), R.drawable.left_arraw));
        contentProperties.setIndicatorRight(BitmapFactory.decodeResource(getResources(), R.drawable.right_arraw));
        contentProperties.setEmptyImage(BitmapFactory.decodeResource(getResources(),
                R.drawable.replay_list_empty));
        contentProperties.setItemDrawingListener(new Properties.OnItemDrawingListener() {

            @Override
            public void onItemDraw(Rect itemRect, Rect picRect, Rect titleRect, Rect detailRect,
                                   Rect backgroundRect, Paint.Align textAlign, int textSize, int textColor, int detailTextSize,
                                   int detailTextColor, Properties.BitmapHolder backgroundImage, Properties.BitmapHolder detailBackgournd, Bitmap itemPic,
                                   SpannableStringBuilder title, SpannableStringBuilder detail, int position, Properties.BooleanHolder picVisible, Properties.BooleanHolder forceMarquee, Object data) {

                // The first five characters of the detail are the HH:mm start time from
                // convertTimeToDisplay, and they are coloured by playability. The left picture,
                // which is the reservation icon, is shown only when reservationMap holds this
                // item.
                if (data instanceof PlayBillItem) {
                    PlayBillItem playBillItem = (PlayBillItem) data;
                    if (isShowCanPlay(playBillItem.can_play)) {
                        detail.setSpan(new ForegroundColorSpan(CAN_PLAY_COLOR), 0, 5, 0);
                    } else {
                        detail.setSpan(new ForegroundColorSpan(CANT_PLAY_COLOR), 0, 5, 0);
                    }
                    if (reservationMap == null) {
                        reservationMap = new HashMap<PlayBillItem, Reservation>();
                    }
                    Reservation reservation = reservationMap.get(playBillItem);
                    picVisible.setValue(reservation != null);
                }
            }
        });

        channelContentGridView.setContentProperties(contentProperties);
        channelContentGridView.setOnItemSelectedItemListener(onGuideItemClickListener);
        // When the grid gains focus after a load that found no seek target, focus jumps once to
        // the first non-playable programme. The index is then cleared, so later focus changes keep
        // the user's position.
        channelContentGridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && lastCanPlayItemIndex >= 0) {
                    channelContentGridView.setPreDefineFocusItem(lastCanPlayItemIndex);
                    lastCanPlayItemIndex = -1;
                }
            }
        });
    }

    /**
     * Clears the map and refills it with stored reservations for the given page's items.
     */
    private void resetReservations(List<PlayBillItem> items) {
        reservationMap.clear();
        for (PlayBillItem item : items) {
            checkReservation(item);
        }
    }

    /**
     * Only non-playable items can be reserved, so only they are looked up. The key combines the
     * current channel's video_id with a time computed from the page's day and the start time, plus
     * length and notify delay in the timeshift configuration. processReservation computes the time
     * the same way, which is what lets a stored reservation be found again.
     */
    private void checkReservation(PlayBillItem item) {
        if (!isShowCanPlay(item.can_play)) {
            final long time;
            String day = mPlayBillStruct.get(channelContentGridView.getSelectedPagePosition()).day;
            if (AppFuncCfg.FUNCTION_REPLAY_TIMESHIFT_RESERVTION) {
                time = ReservationService.time2Reservation(day + item.begin, item.timeLen + (int) GlobalEnv.getInstance().getReservationDelayNotifyTime() / 1000);
            } else {
                time = ReservationService.time2Reservation(day + item.begin);
            }
            Reservation reservation = mReservationService.findReservation(
                    time,
                    ((FilmListItem) channelListGridView.getItem(channelSelectedIndex)).video_id);
            if (reservation != null) {
                reservationMap.put(item, reservation);
            }
        }
    }

    /**
     * Turns an HHmmss start time into HH:mm, so "203000" gives "20:30". If parsing throws, the
     * result is "00:00", which keeps the five characters the colour span covers.
     */
    public String convertTimeToDisplay(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HHmmss");
        String result = "00:00";
        try {
            result = sdf.format(sdf2.parse(time));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads the launch extras and builds the static layout. DefaultChannelIndex defaults to -1,
     * which makes getDefaultIndex fall back to matching DefaultChannel. Most sizes are scaled by
     * App.Operation, but a few are raw pixels.
     */
    private void initViews() {
        Intent intent = getIntent();
        info = (MetadataInfo) intent.getSerializableExtra("MetaDataInfo");
        defaultChannel = intent.getStringExtra("DefaultChannel");
        Logger.i(TAG, "initViews defaultChannel_id:" + defaultChannel);
        channelSelectedIndex = intent.getIntExtra("DefaultChannelIndex", -1);

        title.setType(TitleView.TYPE_CATEGROY);
        title.setTitleNameCN(info.name);
        title.setTitleNameEN("Replay");

        findViewById(R.id.spaceview_top).getLayoutParams().height = App.Operation(67);
        findViewById(R.id.ll_content).setBackgroundColor(0xff090909);
        findViewById(R.id.ll_content).getLayoutParams().width = App.Operation(245);
        findViewById(R.id.channel_list).setPadding(0, 20, 0, 0);
        findViewById(R.id.channel_list).getLayoutParams().width = CHANNEL_ITEM_WIDTH;

        btn_order = (CommTextView) findViewById(R.id.txt_myorder);
        btn_order.getLayoutParams().height = App.Operation(63);
        btn_order.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(24));
        btn_order.setShadowLayer(3.0f, 1.0f, 1.0f, 0xff000000);
        btn_order.setClickTextColor(0xffffffff);
        btn_order.setSelectedTextColor(0xffffffff);
        btn_order.setDefaultBackagorundId(R.drawable.transparent);
        btn_order.setBackgroundColor(Color.TRANSPARENT);
        btn_order.setDeflautTextColor(0xffAFAFAF);
        btn_order.setSelectedBackgroundId(R.drawable.text_selected_bg_shape);
        //我的预约
        btn_order.setOnClickListener(orderOnClick);
        //处理用户直接按下键盘，导致焦点跌落至频道列表中无法返回的异常
        btn_order.setNextFocusDownId(R.id.channel_list);

        // Without reservations, the button becomes an unfocusable 频道列表 label. With them,
        // channelsCallBack makes it focusable once channels have loaded.
        if (!AppFuncCfg.FUNCTION_MY_ORDER) {
            btn_order.setText("频道列表");
            btn_order.setFocusable(false);
        }

        View vline = findViewById(R.id.divider);
        UITools.setViewSize(vline, 36, 652);
        UITools.setViewMargin(vline, App.Operation(-15), 0, 0, 0);

        findViewById(R.id.replay_right_content).setBackgroundDrawable(
                new BitmapDrawable(BitmapCache.getInstance(this).getBitmapFromCache("movelist_bg.jpg")));

        channelListGridView = (NewCustomGridView) findViewById(R.id.channel_list);
        channelListGridView.getLayoutParams().width = CHANNEL_ITEM_WIDTH;
        channelContentGridView = (NewCustomGridView) findViewById(R.id.channel_content);
        initChannelGridView();
        initReplayContentGridView();
    }

    /**
     * Toggles a reservation for a programme that cannot be played yet. An existing one is removed
     * from both the service and the map. Otherwise a Reservation is built from the programme, the
     * day and the channel, with timeshift limits taken from the first day's struct, and stored in
     * both places.
     */
    private void processReservation(PlayBillItem bill, FilmListItem item, String day) {
        if (reservationMap == null) {
            reservationMap = new HashMap<PlayBillItem, Reservation>();
        }
        Reservation reservation = reservationMap.get(bill);
        if (reservation != null) {
            mReservationService.removeReservation(reservation.get_id());
            reservationMap.remove(bill);
            UITools.ShowCustomToast(this, "  取消预约成功。");
        } else {
            reservation = new Reservation();
            reservation.setBeginTime(bill.begin);
            reservation.setDay(day);
            reservation.setFilm_type(item.video_type);
            reservation.setNns_index(0);
            final long time;
            if (AppFuncCfg.FUNCTION_REPLAY_TIMESHIFT_RESERVTION) {
                time = ReservationService.time2Reservation(day + bill.begin, bill.timeLen + (int) GlobalEnv.getInstance().getReservationDelayNotifyTime() / 1000);
                Logger.i(TAG, "预约节目开始时间:" + bill.begin + ",节目时长：" + bill.timeLen + ",时移偏移:" + mPlayBillStruct.get(0).tsDefaultPos);
            } else {
                time = ReservationService.time2Reservation(day + bill.begin);
            }
            reservation.setReservation_time(time);
            reservation.setTimeLen(String.valueOf(bill.timeLen));
            reservation.setVideoId(item.video_id);
            reservation.setName(bill.desc);
            reservation.setCategoryId(item.category_id);
            reservation.setPackageId(item.package_id);
            reservation.setChannel(item.film_name);
            reservation.setHuawei_cid(bill.huawei_cid);
            reservation.setReal_max_back_time_len(mPlayBillStruct.get(0).tsLimitMax);
            reservation.setReal_min_back_time_len(mPlayBillStruct.get(0).tsLimitMin);
            reservation.setReal_default_back_pos(mPlayBillStruct.get(0).tsDefaultPos);
            mReservationService.addReservation(reservation);
            reservationMap.put(bill, reservation);
            Logger.i(TAG, "预约时间：" + new Date(reservation.getReservation_time()).toLocaleString());
            // A reservation whose time is already past on the server clock triggers the service's
            // expiry check at once, instead of a success toast.
            if (reservation.getReservation_time() <= SystemTimeManager.getCurrentServerTime()) {
                ReservationService.getinstance().checkExpiredReservation();
            } else {
                UITools.ShowCustomToast(this, "  预约成功。");
            }
        }
    }

    /**
     * Starts Mplayer for a programme. Recommended items carry only a channel name, so the channel
     * is looked up in the list, and nothing happens when none matches. can_play 2 launches mode 5
     * with the first day's timeshift limits, 1 launches mode 3, and other values leave the mode at
     * PlayerIntentParams' default.
     */
    private void gotoAndPlay(PlayBillItem bill, FilmListItem item, String day) {
        if (bill instanceof PlayBillRecommendItem) {
            item = findChannelForRecommendItem((PlayBillRecommendItem) bill);
            if (item == null) {
                return;
            }
        }
        PlayerIntentParams info = new PlayerIntentParams();
        info.nns_beginTime = bill.begin;
        info.nns_day = day;
        info.nns_index = 0;
        info.nns_timeLen = String.valueOf(bill.timeLen);
        info.nns_videoInfo = new VideoInfo();
        info.nns_videoInfo.huawei_cid = bill.huawei_cid;
        info.nns_videoInfo.videoId = item.video_id;
        info.nns_videoInfo.categoryId = item.category_id;
        info.nns_videoInfo.packageId = item.package_id;
        info.nns_videoInfo.videoType = item.video_type;
        info.nns_videoInfo.name = bill.desc;
        info.nns_videoInfo.film_name = item.film_name;
        info.channel_index = String.valueOf(item.channel_index);
        if (bill.can_play == 2) {
            info.mode = 5;
            info.real_max_back_time_len = mPlayBillStruct.get(0).tsLimitMax;
            info.real_min_back_time_len = mPlayBillStruct.get(0).tsLimitMin;
            info.real_default_back_pos = mPlayBillStruct.get(0).tsDefaultPos;
        } else if (bill.can_play == 1) {
            info.mode = 3;
        }

        Intent intent = new Intent(mContext, Mplayer.class);
        intent.putExtra("PINTENT", info);
        // FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the player out of the recent-tasks list.
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    /**
     * Matches channel names case-insensitively and returns the first match, or null when no
     * channel matches.
     */
    private FilmListItem findChannelForRecommendItem(PlayBillRecommendItem bill) {
        for (int i = 0; i < channelListGridView.getItemCount(); i++) {
            FilmListItem item = (FilmListItem) channelListGridView.getItem(i);
            if (bill.channel_name.equalsIgnoreCase(item.film_name)) {
                return item;
            }
        }

        return null;
    }

    @Override
    public void refreshViews() {
        // needShowBuyDialog is cleared first, so a channel that is still VIP goes straight to the
        // web page and not to the BuyVipDialog. Then clickedflag 0 reruns the order button's
        // handler, and 1 returns to the channel in tempVipPosition and reloads it.
        needShowBuyDialog = false;
        if (clickedflag == 0) {
            orderOnClick.onClick(btn_order);
        } else if (clickedflag == 1) {
            Logger.i(TAG, "channelSelectedIndex:" + channelSelectedIndex + ",tempVipPosition:" + tempVipPosition);
            channelSelectedIndex = tempVipPosition;
            refreshGuideData();
        }
    }

    @Override
    public void onBackPressed() {
        // Unless the activity was launched from the Huan app, gotoMainActivityIfFromOut runs
        // before the normal back handling.
        if (!isFromHuanApp) {
            gotoMainActivityIfFromOut(false);
        }
        super.onBackPressed();
    }

    /**
     * 显示错误信息弹出框
     */
    private void showErrorDialog(final String errorCode) {
        // Used for the FJYD token error. Unlike the channel-load failure, which hides the dialog
        // on CH devices, this path always shows dialog type 1.
        dismissLoaddingDialog();
        ApplicationException applicationException = new ApplicationException(this, errorCode);
        // 处理错误信息并显示对话框
        applicationException.setShowDialog(true);
        applicationException.setDialogType(1);
        applicationException.start();
    }
}
