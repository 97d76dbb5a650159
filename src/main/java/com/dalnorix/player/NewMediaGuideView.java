/*
 * Shows a two-pane programme guide inside the player: a channel list on the left and, for the
 * chosen channel, a paged grid of programmes with one page per day. Once setPlayIntentParams
 * supplies the current playback, initData fetches the channels, channelsCallBack picks the default
 * one, and refreshGuideData runs a user-auth check whose callback either opens a buy or login page
 * or requests the playbill. playBillCallback lays the days out as pages, highlights the playing
 * row and rebuilds reservationMap for the selected day. Clicking a row either fills
 * PlayerIntentParams and hands them to the play-task listener, or toggles a reservation through
 * ReservationService, depending on its can_play code and AppFuncCfg flags. The callbacks share
 * channelSelectedIndex, mPlayBillStruct, reservationMap and the current-play fields, so a playbill
 * must have loaded before rows are clicked or drawn with reservation marks.
 */
package com.dalnorix.player;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.PlayBillItem;
import com.dalnorix.core.domain.PlayBillStruct;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.UserAuth;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.DialogActivity;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.domain.Reservation;
import com.dalnorix.hunan.interfaces.CallBackable;
import com.dalnorix.hunan.service.PlayBillService;
import com.dalnorix.hunan.service.ReservationService;
import com.dalnorix.hunan.service.SystemTimeManager;
import com.dalnorix.hunan.widget.BuyVipDialog;
import com.dalnorix.hunan.widget.CommDialog;
import com.dalnorix.hunan.widget.ReplayTimeLayout;
import com.dalnorix.hunan.widget.gridview.ContentProperties;
import com.dalnorix.hunan.widget.gridview.NewCustomGridView;
import com.dalnorix.hunan.widget.gridview.PagerProperties;
import com.dalnorix.hunan.widget.gridview.Properties;
import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.ui.UITools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewMediaGuideView extends BasePlayerWidget {

    protected static final String TAG = NewMediaGuideView.class.getSimpleName();
    /**
     * ARGB colours for the first five characters of a programme row's detail text: CANT_PLAY_COLOR
     * when isShowCanPlay rejects the row's can_play code, CAN_PLAY_COLOR when it accepts it.
     */
    private static final int CANT_PLAY_COLOR = 0xFFBE8B8B;
    private static final int CAN_PLAY_COLOR = 0xFF0185C1;
    private static final int CHANNEL_NO_DEFAULT_COLOR = 0xFF939393;
    private static final int CHANNEL_NAME_DEFAULT_COLOR = 0xFFC9CACB;
    private static final int CHANNEL_NAME_CLICK_COLOR = 0xFFFFFFFF;
    private static final int REPLAY_DETAIL_DEFAULT_COLOR = 0xFF8D8F94;
    /**
     * Pixel sizes for channel rows, their number badge and the programme rows and tabs, each
     * passed through App.Operation once when the class loads.
     */
    private static final int CHANNEL_ITEM_HEIGHT = App.Operation(50f);
    private static final int CHANNEL_ITEM_WIDTH = App.Operation(243f);
    private static final int CHANNEL_NUMBER_HEIGHT = App.Operation(44f);
    private static final int CHANNEL_NUMBER_WIDTH = App.Operation(56f);
    private static final int REPLAY_ITEM_HEIGHT = App.Operation(50f);
    private static final int REPLAY_RECOMMEND_ITEM_HEIGHT = App.Operation(96f);
    private static final int REPLAY_ITEM_WIDTH = App.Operation(326f);
    private static final int REPLAY_RECOMMEND_ITEM_WIDTH = App.Operation(405f);
    private static final int REPLAY_PAGER_WIDTH = App.Operation(128f);
    private static final int REPLAY_PAGER_HEIGHT = App.Operation(60f);
    private static final int[] REPLAY_RECOMMEND_SPECIAL_COLOR = {0xFFFBAD10, 0xFFD67C11, 0xFF865823};
    /**
     * Index 0 also acts as unset: getDefaultIndex keeps only values above 0, so a stored 0 makes
     * it search for the playing channel instead.
     */
    private int channelSelectedIndex;// 频道列表默认选择位置
    private FilmListItem selectedFilListItem;
    private NewCustomGridView channelList;
    private NewCustomGridView mGuideGridView;
    private boolean isLogin;
    private View tempView;
    private long tempId;
    private PlayerIntentParams mPlayerIntentParams;
    private BasePlayerWidget.PlayTaskListener mPlayTaskListener;
    private Context mContext;
    private View viewLine2;
    private PlayBillService mPlayBillService;
    private ReservationService mReservationService;
    /**
     * Last playbill result, one entry per day page in the order the pages were added, so a page
     * position indexes straight into it; entry 0 also supplies the timeshift bounds used for
     * reservations and mode-5 playback.
     */
    private List<PlayBillStruct> mPlayBillStruct;
    /**
     * These four fields identify the programme passed in by setPlayIntentParams or last started by
     * gotoAndPlay; playBillCallback compares channel, day, name and begin time against them to
     * highlight that row.
     */
    private String currentPlayBegin;
    private String currentPlayChannel;
    private String currentPlayDay;
    private String currentPlayName;
    /**
     * Updated together with lastClickDayPosition by replayTimeClickListener.
     */
    private int currentSelectedDatePosition = 3;
    /**
     * When ReservationService reports a change, reservationMap is rebuilt from the rows of the
     * currently selected day page, so the alarm icons follow the service's reservations.
     */
    private ReservationService.ReservationRefrshListener reservationListener = new ReservationService.ReservationRefrshListener() {
        @Override
        public void onReservationRefrsh() {

            resetReservations(mGuideGridView.getPageDataList(mGuideGridView.getSelectedPagePosition()));
        }
    };
    /**
     * Maps rows of the last scanned page to their stored Reservation, looked up through
     * PlayBillItem's equals and hashCode. A present entry both makes the drawing listener show the
     * alarm icon and makes the next click on that row cancel instead of reserve.
     */
    private Map<PlayBillItem, Reservation> reservationMap = new HashMap<PlayBillItem, Reservation>();
    /**
     * True while a loading dialog is treated as open; refreshGuideData opens one only when this is
     * false, and closeProgessDialog dismisses only when it is true.
     */
    private boolean hasShowProgress = false;
    private String passedBeginTime;
    private String passedDay;
    /**
     * Set to 3 on every programme click and to 1 once a buy or login web page has been opened from
     * the VIP flow.
     */
    private int clickedflag = -1;
    private boolean needShowBuyDialog = true;
    /**
     * Result of the auth check started by refreshGuideData. A state of 1 opens a buy or login page
     * and does not load the playbill; any other state requests the playbill of
     * selectedFilListItem, whose callback closes the loading dialog.
     */
    private CallBackable<UserAuth> userAuthCallBack = new CallBackable<UserAuth>() {
        @Override
        public void getDataSuccess(UserAuth result) {
            if (result.getState() == 1) {
                Logger.i(TAG, "userAuthCallBack getDataSuccess " + result.toString());
                // Re-reads the index from the list's selection so a later refresh uses the channel
                // the user is on.
                channelSelectedIndex = channelList.getSelectedItemPosition();
                // needShowBuyDialog is true on every entry because this branch sets it back to
                // true before returning, so which path runs depends on AppFuncCfg.isMgVersion2.
                if (AppFuncCfg.isMgVersion2 && needShowBuyDialog) {
                    ((DialogActivity) mContext).dismissLoaddingDialog();
                    hasShowProgress = false;
                    showBuyVipDialog(result.getOrder_url());
                    needShowBuyDialog = false;
                } else {
                    // The buy URL is built only for a logged-in user; otherwise the login page
                    // opens instead.
                    if (GlobalLogic.getInstance().isUserLogined()) {
                        ((DialogActivity) mContext).showWebDialog(webUrlBuilder.getBuyUrl(result.getOrder_url()), null);
                    } else {
                        ((DialogActivity) mContext).showWebDialog(webUrlBuilder.getLoginUrl(), null);
                    }
                }
                needShowBuyDialog = true;
            } else {
                // Loads the playbill for the channel chosen in refreshGuideData, not for whatever
                // the list shows now.
                mPlayBillService.getPlaybill(
                        selectedFilListItem.video_id,
                        selectedFilListItem.video_type, playBillCallback);
            }
        }

        @Override
        public void getDataFailed(String des, int code) {
            // A failed auth check only drops the loading dialog; the guide grid keeps whatever
            // playbill it showed before.
            closeProgessDialog();
            Logger.i(TAG, "userAuthCallBack getDataFailed ");
        }
    };
    /**
     * Receives the channel list requested by initData, fills channelList once and then starts the
     * first guide load.
     */
    private CallBackable<List<FilmListItem>> channelsCallBack = new CallBackable<List<FilmListItem>>() {
        @Override
        public void getDataSuccess(List<FilmListItem> result) {
            Logger.i(TAG, "channelsCallBack getDataSuccess result:" + result.size());
            // An empty result adds no rows and starts no guide load; only the loading dialog is
            // dropped.
            if (result.size() <= 0) {
                closeProgessDialog();
                hasShowProgress = false;
                return;
            } else {
                // Worked out before numbering so it can still use the stored index and
                // currentPlayChannel.
                channelSelectedIndex = getDefaultIndex(result);
                if (!AppFuncCfg.isMgVersion2) {
                    // 非芒果版本的频道序号为列表的顺序
                    for (int idx = 0; idx < result.size(); idx += 1) {
                        FilmListItem item = result.get(idx);
                        item.channel_index = (idx + 1);
                    }
                }
                // Each row shows the film name as title and the zero-padded channel number as
                // detail, keeping the FilmListItem as row data for the drawing listener and
                // refreshGuideData. Example: channel_index 3 is shown as 003.
                for (FilmListItem item : result) {
                    channelList.addItem(item.film_name, convertChannelIndex2No(Integer.toString(item.channel_index)),
                            item);
                }

                // Focus and selection move to the default channel before refreshGuideData loads
                // the guide for the same index.
                channelList.requestFocus();
                channelList.setPreDefineFocusItem(channelSelectedIndex);
                channelList.setSelectedItem(channelSelectedIndex);
                channelList.invalidate();
                refreshGuideData();
            }
        }

        @Override
        public void getDataFailed(String des, int code) {
            closeProgessDialog();
            Logger.i(TAG, "channelsCallBack getDataFailed[" + code + "] " + " des:" + des);
        }
    };
    private int lastCanPlayItemIndex = -1;
    private int currentPlayingItem = -1;
    /**
     * Receives the days of programmes for the selected channel, rebuilds the day pages, chooses
     * which page and row to show and refreshes reservation marks for the selected page.
     */
    private CallBackable<List<PlayBillStruct>> playBillCallback = new CallBackable<List<PlayBillStruct>>() {

        @Override
        public void getDataSuccess(List<PlayBillStruct> result) {
            Logger.i(TAG, "playBillCallback getDataSuccess result:" + result.size());
            Logger.i(TAG, "playBillCallback getDataSuccess resultstr:" + result);
            // Stored before the empty check, so page positions, checkReservation and gotoAndPlay
            // always read the latest result, even when it is empty.
            mPlayBillStruct = result;
            if (result.size() == 0) {
                mGuideGridView.clearData();
                mGuideGridView.invalidate();
                closeProgessDialog();
                hasShowProgress = false;
            } else {
                List<String> dayLabels = new ArrayList<String>();
                // Each day string is parsed as yyyyMMdd and relabelled as month and day for its
                // tab; a day that fails to parse throws into the catch below, skipping the layout
                // while still closing the dialog.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日");
                currentPlayingItem = -1;
                try {
                    // Stays -1 unless the playing channel is the one shown and one of the days
                    // equals currentPlayDay.
                    int selectedDayIndex = -1;
                    for (PlayBillStruct item : result) {
                        dayLabels.add(sdf2.format(sdf.parse(item.day)));
                        if (currentPlayChannel.equals(selectedFilListItem.video_id) && item.day.equals(currentPlayDay)) {
                            selectedDayIndex = result.indexOf(item);
                        }
                    }

                    // Cleared only after every label parsed, so a parse failure leaves the
                    // previous grid in place.
                    mGuideGridView.clearData();

                    // Two layouts: under isMgVersion2 without FUNCTION_HUAWEI_REPLAY the last day
                    // is labelled today, otherwise the middle one is. Either way, today becomes
                    // the selected page when the playing day was not found. Example with 7 days:
                    // page 6 here, page 7 / 2 = 3 in the other branch.
                    if (AppFuncCfg.isMgVersion2 && !AppFuncCfg.FUNCTION_HUAWEI_REPLAY) {
                        dayLabels.set(dayLabels.size() - 1, "今日");
                        mGuideGridView.addPages(dayLabels);
                        // 找到“今日”
                        if (selectedDayIndex < 0) {
                            selectedDayIndex = dayLabels.size() - 1;
                        }
                        mGuideGridView.setSelectedPage(selectedDayIndex);
                        // One icon bitmap is decoded per load and shared by every row; the drawing
                        // listener shows it only on reserved rows.
                        Bitmap reservationIcon = BitmapFactory.decodeResource(getResources(), R.drawable.replay_alarm);
                        for (int dayIndex = 0; dayIndex < dayLabels.size(); dayIndex += 1) {
                            // result.get(dayIndex) pairs each tab with its struct, relying on
                            // dayLabels holding exactly one label per result entry.
                            ArrayList<PlayBillItem> billItems = result.get(dayIndex).arrPlayBill;
                            for (PlayBillItem item : billItems) {
                                // Records, scanning days in order, the index within its own day of
                                // the first row isShowCanPlay rejects; refreshGuideData reset it
                                // to -1, so only the first such row of the whole load counts.
                                // indexOf returns the first equal entry.
                                if (!isShowCanPlay(item.can_play) && lastCanPlayItemIndex < 0) {
                                    lastCanPlayItemIndex = billItems.indexOf(item);
                                }
                                // A row counts as playing only when the channel, the selected day
                                // page, the name and the begin time all match the current-play
                                // fields.
                                if (currentPlayChannel.equals(selectedFilListItem.video_id)
                                        && dayIndex == selectedDayIndex
                                        && mPlayBillStruct.get(selectedDayIndex).day
                                        .equals(currentPlayDay)
                                        && item.desc.equals(currentPlayName)
                                        && item.begin.equals(currentPlayBegin)) {
                                    currentPlayingItem = billItems.indexOf(item);
                                }
                                // Rows go to page dayIndex with the begin time shown as HH:mm, for
                                // example 203000 becomes 20:30.
                                mGuideGridView.addItem(item.desc, convertTimeToDisplay(item.begin), reservationIcon,
                                        dayIndex, item);
                            }

                            // The map is rebuilt only for the selected day's page.
                            if (dayIndex == selectedDayIndex) {
                                resetReservations(billItems);
                            }
                        }
                    } else {
                        // Example: 7 days give page 3 as today; 6 days also give page 3, leaving
                        // two pages after it.
                        dayLabels.set(result.size() / 2, "今日");
                        mGuideGridView.addPages(dayLabels);
                        // 找到“今日”
                        if (selectedDayIndex < 0) {
                            selectedDayIndex = dayLabels.size() / 2;
                        }
                        mGuideGridView.setSelectedPage(selectedDayIndex);
                        Bitmap reservationIcon = BitmapFactory.decodeResource(getResources(), R.drawable.replay_alarm);
                        for (int dayIndex = 0; dayIndex < dayLabels.size(); dayIndex += 1) {
                            ArrayList<PlayBillItem> billItems = result.get(dayIndex).arrPlayBill;
                            for (PlayBillItem item : billItems) {
                                if (!isShowCanPlay(item.can_play) && lastCanPlayItemIndex < 0) {
                                    lastCanPlayItemIndex = billItems.indexOf(item);
                                }
                                if (currentPlayChannel.equals(selectedFilListItem.video_id)
                                        && dayIndex == selectedDayIndex
                                        && mPlayBillStruct.get(selectedDayIndex).day
                                        .equals(currentPlayDay)
                                        && item.desc.equals(currentPlayName)
                                        && item.begin.equals(currentPlayBegin)) {
                                    currentPlayingItem = billItems.indexOf(item);
                                }
                                mGuideGridView.addItem(item.desc, convertTimeToDisplay(item.begin), reservationIcon,
                                        dayIndex, item);
                            }

                            if (dayIndex == selectedDayIndex) {
                                resetReservations(billItems);
                            }
                        }
                    }
                    // The test is greater than 0, so an index of 0 causes no scroll; the playing
                    // row, if found, is scrolled to afterwards and so takes precedence.
                    if (lastCanPlayItemIndex > 0) {
                        mGuideGridView.makeItemVisible(lastCanPlayItemIndex, 3);
                    }
                    if (currentPlayingItem >= 0) {
                        mGuideGridView.setSelectedItem(currentPlayingItem);
                        mGuideGridView.makeItemVisible(currentPlayingItem, 3);
                    }
                    mGuideGridView.invalidate();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                closeProgessDialog();
                hasShowProgress = false;
            }
        }

        @Override
        public void getDataFailed(String des, int code) {
            Logger.i(TAG, "playBillCallback getDataFailed[" + code + "] " + " des:" + des);
            closeProgessDialog();
        }
    };
    private int lastClickDayPosition = 6;
    /**
     * Handles the programme grid: a page change refreshes reservation marks for that day, and a
     * row click plays, reserves, cancels or explains, depending on the row's can_play code and the
     * AppFuncCfg flags.
     */
    private NewCustomGridView.OnItemSelectedListener onGuideItemClickListener = new NewCustomGridView.OnItemSelectedListener() {
        @Override
        public void onPageSelected(int position) {
            resetReservations(mGuideGridView.getPageDataList(position));
        }

        @Override
        public void onItemSelected(int position) {
            clickedflag = 3;
            PlayBillItem bill = (PlayBillItem) mGuideGridView.getItem(position);
            // channelSelectedIndex changes as soon as a channel is chosen, before that channel's
            // playbill arrives, so the channel used here is the one now selected in the list.
            final FilmListItem item = (FilmListItem) channelList.getItem(channelSelectedIndex);
            Logger.i(TAG,
                    "预约时间replayTimepos：" + mGuideGridView.getSelectedPagePosition());
            // The day comes from the selected page, so mPlayBillStruct must hold the same result
            // that built these pages.
            final String day = mPlayBillStruct
                    .get(mGuideGridView.getSelectedPagePosition()).day;
            // Only rows isShowCanPlay accepts get the selected mark; a reservable row leaves the
            // previous selection as it was.
            if (isShowCanPlay(bill.can_play)) {
                mGuideGridView.setSelectedItem(position);
            }

            // On the Huawei path, code 0 reserves when my-order is on, code 1 plays, and code 2
            // cancels an existing reservation. Other codes, and code 0 without my-order, show
            // DIALOG_TYPE_COMM with a reason.
            if (AppFuncCfg.FUNCTION_HUAWEI_REPLAY) {
                if (AppFuncCfg.FUNCTION_MY_ORDER && (bill.can_play == 0)) {
                    processReservation(bill, item, day);
                } else if (1 == bill.can_play) {
                    gotoAndPlay(bill, item, day);
                } else if (2 == bill.can_play) {
                    if (AppFuncCfg.FUNCTION_MY_ORDER) {
                        Reservation reservation = reservationMap.get(bill);
                        if (reservation != null) {
                            // Cancels an existing reservation for a code-2 row instead of showing
                            // the deploying message.
                            mReservationService
                                    .removeReservation(reservation
                                            .get_id());
                            reservationMap.remove(bill);
                            UITools.ShowCustomToast(mContext, "  取消预约成功。");
                            return;
                        }
                    }

                    String message = "此节目正在部署，请稍后再试";
                    Bundle bundle = new Bundle();
                    bundle.putString("Message", message);
                    ((Activity) mContext).showDialog(DialogActivity.DIALOG_TYPE_COMM, bundle);
                } else {
                    // Example: code 0 without FUNCTION_MY_ORDER shows the not-yet-aired message;
                    // code 3 or any other unlisted code shows the recording-error message.
                    String message = "节目录制异常，请稍后再试";
                    if (bill.can_play == 0)
                        message = "此节目还未播出，请稍后再试";
                    Bundle bundle = new Bundle();
                    bundle.putString("Message", message);
                    ((Activity) mContext).showDialog(DialogActivity.DIALOG_TYPE_COMM, bundle);
                }
            } else {
                // Outside the FUNCTION_HUAWEI_REPLAY branch a code-2 row first gets a confirmation
                // dialog when FUNCTION_ENTER_TIMESHIFT_DIALOG is on; otherwise both sub-branches
                // play rows isShowCanPlay accepts and toggle a reservation for the rest.
                if (AppFuncCfg.FUNCTION_ENTER_TIMESHIFT_DIALOG) {
                    if (bill.can_play == 2) {
                        showMsgDialog(bill, item, day);
                        return;
                    }
                    if (isShowCanPlay(bill.can_play)) {
                        gotoAndPlay(bill, item, day);
                    } else {
                        processReservation(bill, item, day);
                    }
                } else {
                    if (isShowCanPlay(bill.can_play)) {
                        gotoAndPlay(bill, item, day);
                    } else {
                        processReservation(bill, item, day);
                    }
                }
            }
        }
    };
    private AdapterView.OnItemSelectedListener channelSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Stores a clicked date position in both lastClickDayPosition and currentSelectedDatePosition.
     */
    private ReplayTimeLayout.OnItemClickListener replayTimeClickListener = new ReplayTimeLayout.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            lastClickDayPosition = position;
            currentSelectedDatePosition = position;
        }
    };

    /**
     * Views are inflated and both grids configured here, but no data is requested until
     * setPlayIntentParams calls initData.
     */
    public NewMediaGuideView(Context context) {
        super(context);
        mContext = context;
        // This starts as true, so the first refreshGuideData does not open a loading dialog of its
        // own. closeProgessDialog will still attempt to dismiss DIALOG_TYPE_PROGRESS.
        hasShowProgress = true;
        initViews();
    }

    // 默认频道索引
    private int getDefaultIndex(List<FilmListItem> result) {
        // Keeps a stored index only when it is above 0 and inside the list; otherwise searches for
        // the channel whose video_id equals currentPlayChannel, falling back to 0. Example: stored
        // 0 with the playing channel at position 4 of 10 gives 4; stored 12 with 10 channels also
        // triggers the search.
        int defaultIndex;
        if (channelSelectedIndex > 0 && channelSelectedIndex < result.size()) {
            defaultIndex = channelSelectedIndex;
        } else {
            defaultIndex = 0;
            Logger.i(TAG, "getDefaultIndex channelSelectedIndex:"
                    + channelSelectedIndex + ",result.size():" + result.size());
            String defaultChannel = currentPlayChannel;
            Logger.i(TAG, "defaultChannel:" + defaultChannel);
            if (!TextUtils.isEmpty(defaultChannel)) {
                for (int i = 0; i < result.size(); i += 1) {
                    Logger.i(TAG, "VideoId:" + result.get(i).video_id + "--" + defaultChannel);
                    if (result.get(i).video_id.equals(defaultChannel)) {
                        defaultIndex = i;
                        break;
                    }
                }
            }
        }
        return defaultIndex;
    }

    /**
     * Offers the purchase flow for a channel the auth check flagged, either by opening the buy or
     * login web page at once or by first showing a VIP dialog whose button does the same.
     */
    private void showBuyVipDialog(final String url) {
        Logger.i(TAG, "showBuyVipDialog");

        // On these device types the web page opens directly and no VIP dialog is shown.
        if (DeviceInfo.isHunanTT() || DeviceInfo.isYNTT()) {
            if (GlobalLogic.getInstance().isUserLogined()) {
                ((DialogActivity) mContext).showWebDialog(
                        webUrlBuilder.getBuyUrl(url), null);
            } else {
                ((DialogActivity) mContext).showWebDialog(
                        webUrlBuilder.getLoginUrl(), null);
            }
            clickedflag = 1;
        } else {

            ((DialogActivity) mContext).dismissLoaddingDialog();
            BuyVipDialog dialog = new BuyVipDialog(mContext, R.style.dialogNoTitle);
            dialog.setMessage("该频道为VIP频道，如需观看请您购买服务");
            dialog.setType(1);
            dialog.setTitle("购买  按\"返回\"键退出播放");
            dialog.setNegativeButton(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ((DialogActivity) mContext).dismissLoaddingDialog();
                    if (GlobalLogic.getInstance().isUserLogined()) {
                        ((DialogActivity) mContext).showWebDialog(
                                webUrlBuilder.getBuyUrl(url), null);
                    } else {
                        ((DialogActivity) mContext).showWebDialog(
                                webUrlBuilder.getLoginUrl(), null);
                    }
                    clickedflag = 1;
                }
            });

            // Back on key down closes both the VIP dialog and the loading dialog and consumes the
            // key; every other key falls through unhandled.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    boolean result = false;
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            ((DialogActivity) mContext).dismissLoaddingDialog();
                            result = true;
                        }
                    }
                    return result;
                }
            });
            dialog.show();
        }
    }

    /**
     * Returns false without showing anything while the activity is finishing; otherwise returns
     * what Activity.showDialog reports for a DIALOG_TYPE_WEB bundle carrying the login URL and
     * empty package and activity names.
     */
    public boolean showLoginDialog() {
        if (!((Activity) mContext).isFinishing()) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", webUrlBuilder.getLoginUrl());
            bundle.putString("packageName", "");
            bundle.putString("ActivityName", "");
            return ((Activity) mContext).showDialog(DialogActivity.DIALOG_TYPE_WEB, bundle);
        }
        return false;
    }

    /**
     * Confirms timeshift playback of a code-2 row; playback starts only from the button listener,
     * so closing the dialog any other way plays nothing.
     */
    private void showMsgDialog(final PlayBillItem bill, final FilmListItem item,
                               final String day) {

        final CommDialog mDialog = new CommDialog(mContext, R.style.dialogNoTitle);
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
     * Toggles the reservation for a row: a row already in reservationMap has its reservation
     * removed from the service and the map; otherwise a new Reservation is built, stored and
     * mapped to the row so its alarm icon draws.
     */
    private void processReservation(PlayBillItem bill, FilmListItem item,
                                    String day) {
        if (reservationMap == null) {
            reservationMap = new HashMap<PlayBillItem, Reservation>();
        }
        Reservation reservation = reservationMap.get(bill);
        if (reservation != null) {
            mReservationService
                    .removeReservation(reservation
                            .get_id());
            reservationMap.remove(bill);
            UITools.ShowCustomToast(mContext, "  取消预约成功。");

        } else {
            reservation = new Reservation();
            reservation.setBeginTime(bill.begin);
            reservation.setDay(day);
            reservation.setFilm_type(item.video_type);
            reservation.setNns_index(0);
            long time;
            // The time must be computed exactly as in checkReservation, since findReservation
            // matches on it; changing only one side leaves existing reservations unrecognised. The
            // key is day (yyyyMMdd) followed by begin (HHmmss). With the flag on, the delay is
            // cast to int and then divided by 1000 before adding to timeLen: timeLen 1800 with a
            // delay of 60000 gives 1860.
            if (AppFuncCfg.FUNCTION_REPLAY_TIMESHIFT_RESERVTION) {
                time = ReservationService.time2Reservation(day + bill.begin, bill.timeLen +
                        (int) GlobalEnv.getInstance().getReservationDelayNotifyTime() / 1000);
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
            // Timeshift bounds always come from the first day's entry, whichever day the row
            // belongs to.
            reservation.setReal_max_back_time_len(mPlayBillStruct.get(0).tsLimitMax);
            reservation.setReal_min_back_time_len(mPlayBillStruct.get(0).tsLimitMin);
            reservation.setReal_default_back_pos(mPlayBillStruct.get(0).tsDefaultPos);
            mReservationService.addReservation(reservation);
            reservationMap.put(bill, reservation);

            Logger.i(TAG, "预约时间：" + new Date(reservation
                    .getReservation_time()).toLocaleString());
            // A time at or before the current server time goes straight to checkExpiredReservation
            // instead of the success toast.
            if (reservation.getReservation_time() <= SystemTimeManager.getCurrentServerTime()) {
                ReservationService.getinstance().checkExpiredReservation();
            } else {
                UITools.ShowCustomToast(mContext, "  预约成功。");
            }
        }
    }

    /**
     * Overwrites the shared PlayerIntentParams with the row's programme and channel, hands them to
     * the play-task listener, then records them as the current play so the next playbill load
     * highlights this row.
     */
    private void gotoAndPlay(PlayBillItem bill, FilmListItem item, String day) {
        mPlayerIntentParams.nns_beginTime = bill.begin;
        mPlayerIntentParams.nns_day = day;
        mPlayerIntentParams.nns_index = 0;
        mPlayerIntentParams.nns_timeLen = String
                .valueOf(bill.timeLen);
        if (mPlayerIntentParams.nns_videoInfo == null) {
            mPlayerIntentParams.nns_videoInfo = new VideoInfo();
        }
        mPlayerIntentParams.nns_videoInfo.huawei_cid = bill.huawei_cid;
        mPlayerIntentParams.played_time = 0;
        mPlayerIntentParams.nns_videoInfo.videoId = item.video_id;
        mPlayerIntentParams.nns_videoInfo.categoryId = item.category_id;
        mPlayerIntentParams.nns_videoInfo.packageId = item.package_id;
        mPlayerIntentParams.nns_videoInfo.film_name = item.film_name;
        mPlayerIntentParams.nns_videoInfo.videoType = item.video_type;
        mPlayerIntentParams.nns_videoInfo.name = bill.desc;
        // Code 2 plays in mode 5 with timeshift bounds from the first day's entry and code 1 in
        // mode 3; any other code keeps the mode the params already had, for example code 3, which
        // isShowCanPlay accepts under isMgVersion2.
        if (bill.can_play == 2) {
            mPlayerIntentParams.mode = 5;
            mPlayerIntentParams.real_max_back_time_len = mPlayBillStruct.get(0).tsLimitMax;
            mPlayerIntentParams.real_min_back_time_len = mPlayBillStruct.get(0).tsLimitMin;
            mPlayerIntentParams.real_default_back_pos = mPlayBillStruct.get(0).tsDefaultPos;
        } else if (bill.can_play == 1) {
            mPlayerIntentParams.mode = 3;
        }
        // Without a listener nothing plays, yet the current-play fields below are still updated.
        if (mPlayTaskListener != null) {
            mPlayTaskListener.playTask(this, mPlayerIntentParams);
        }
        currentPlayName = bill.desc;
        currentPlayDay = day;
        currentPlayChannel = mPlayerIntentParams.nns_videoInfo.videoId;
        currentPlayBegin = mPlayerIntentParams.nns_beginTime;
    }

    /**
     * Starts the guide load for the channel at channelSelectedIndex; the auth callback then
     * decides between a buy or login page and the playbill request. channelList must already hold
     * the channel rows, so this first runs from channelsCallBack.
     */
    public void refreshGuideData() {
        if (!hasShowProgress) {
            ((DialogActivity) mContext).showLoaddingDialog();
            hasShowProgress = true;
        }
        // Reset so the next playbill scan records a fresh first-unplayable index.
        lastCanPlayItemIndex = -1;
        selectedFilListItem = (FilmListItem) channelList.getItem(channelSelectedIndex);
        String user_id = GlobalLogic.getInstance().getUserId();
        mPlayBillService.getUserAuth(user_id, selectedFilListItem, userAuthCallBack);
    }

    /**
     * The flag is cleared before dismissing, so a failed dismissal is not retried.
     * Activity.dismissDialog throws when no dialog with that id was shown through showDialog, and
     * that exception is swallowed.
     */
    private void closeProgessDialog() {
        if (!((Activity) mContext).isFinishing()) {
            if (hasShowProgress) {
                hasShowProgress = false;
                try {
                    ((Activity) mContext).dismissDialog(DialogActivity.DIALOG_TYPE_PROGRESS);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns true without moving focus when either grid already holds it, so a repeated request
     * keeps the current position; otherwise the default focus search runs.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return channelList.hasFocus() ||
                mGuideGridView.hasFocus() ||
                super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * Maps a can_play code to playable: under isMgVersion2 codes 1 and 3, otherwise codes 1 and 2.
     * Example: code 2 is playable only without isMgVersion2, and code 0 never is. Reservation
     * lookups and the reserve-on-click path apply to codes this rejects.
     */
    private boolean isShowCanPlay(int flag) {
        boolean can = false;
        if (AppFuncCfg.isMgVersion2) {
            if (flag == 1 || flag == 3) {
                can = true;
            } else {
                can = false;
            }
        } else if (flag == 1 || flag == 2) {
            can = true;
        } else {
            can = false;
        }
        return can;
    }

    private void resetReservations(List<PlayBillItem> items) {
        // The map is cleared first, so it only ever holds reservations for the list passed in
        // last. When the playbill loads, that is the selected day page, whose day checkReservation
        // reads.
        reservationMap.clear();
        for (PlayBillItem item : items) {
            checkReservation(item);
        }
    }

    // 查找不可播节目已有的预约
    private void checkReservation(PlayBillItem item) {
        // Playable rows are skipped, so they never enter reservationMap from here.
        if (!isShowCanPlay(item.can_play)) {
            long time;
            // The day comes from the selected page, not from the row's own page, so the rows
            // passed to resetReservations must belong to that page.
            String day = mPlayBillStruct.get(mGuideGridView.getSelectedPagePosition()).day;
            if (AppFuncCfg.FUNCTION_REPLAY_TIMESHIFT_RESERVTION) {
                time = ReservationService.time2Reservation(day + item.begin, item.timeLen +
                        (int) GlobalEnv.getInstance().getReservationDelayNotifyTime() / 1000);
            } else {
                time = ReservationService.time2Reservation(day + item.begin);
            }
            // Looks up by the computed time and the current channel's video_id, matching what
            // processReservation stored.
            Reservation reservation = mReservationService.findReservation(time, ((FilmListItem) channelList.getItem(channelSelectedIndex)).video_id);
            if (reservation != null) {
                reservationMap.put(item, reservation);
            }
        }
    }

    private void initData() {
        // Runs only when intent params exist, and expects nns_videoInfo to be set. It starts the
        // chain of channel list, default channel, auth check and playbill, and fetches the shared
        // ReservationService before registering for refreshes.
        if (mPlayerIntentParams != null) {
            currentPlayChannel = mPlayerIntentParams.nns_videoInfo.videoId;
            currentPlayName = mPlayerIntentParams.nns_videoInfo.name;
            currentPlayDay = mPlayerIntentParams.nns_day;
            currentPlayBegin = mPlayerIntentParams.nns_beginTime;
            Logger.i(TAG, "mPlayerIntentParams:"
                    + mPlayerIntentParams.nns_videoInfo.toString());
            mPlayBillService = new PlayBillService(mContext,
                    mPlayerIntentParams.nns_videoInfo.packageId);
            mPlayBillService.getAllChannels(channelsCallBack);
            mReservationService = ReservationService.getinstance();
            // The listener stays registered until the view leaves the window or is finalized, and
            // it refreshes reservation marks on the selected page.
            mReservationService.regisiteRefrshListener(reservationListener);
            isLogin = GlobalLogic.getInstance().isUserLogined();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        if (mReservationService != null) {
            mReservationService.unRegisiteRefrshListener(reservationListener);
        }
        super.finalize();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again on reattach only after initData has fetched the service; before
        // setPlayIntentParams nothing is registered.
        if (mReservationService != null) {
            mReservationService.regisiteRefrshListener(reservationListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mReservationService != null) {
            mReservationService.unRegisiteRefrshListener(reservationListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Configures the channel column: a title with a number badge on its left, vertical scroll
     * arrows and row backgrounds. Selecting a row reloads the guide for that channel.
     */
    private void initChannelGridView() {
        ContentProperties properties = new ContentProperties();
        properties.setTextAlign(Paint.Align.CENTER);
        properties.setItemWidth(CHANNEL_ITEM_WIDTH);
        properties.setItemHeight(CHANNEL_ITEM_HEIGHT);
        properties.setItemType(Properties.ItemType.TITLE_WITH_DETAIL_ON_LEFT);
        properties.setItemTextSize(App.Operation(22f));
        properties.setDetailTextSize(App.Operation(18f));
        properties.setDetailNormalTextColor(CHANNEL_NAME_DEFAULT_COLOR);
        properties.setDetailFocusedTextColor(CHANNEL_NAME_CLICK_COLOR);
        properties.setDetailSelectedTextColor(CHANNEL_NAME_CLICK_COLOR);
        properties.setItemNormalTextColor(CHANNEL_NAME_DEFAULT_COLOR);
        properties.setItemFocusedTextColor(CHANNEL_NAME_CLICK_COLOR);
        properties.setItemSelectedTextColor(CHANNEL_NAME_CLICK_COLOR);
        properties.setTextAlign(Paint.Align.CENTER);
        Drawable selectedDrawable = getResources().getDrawable(R.drawable.text_focused_bg_shape);
        Drawable focusedDrawable = getResources().getDrawable(R.drawable.text_selected_bg_shape);
        Drawable topArrow = getResources().getDrawable(R.drawable.channel_up_arrow);
        Drawable downArrow = getResources().getDrawable(R.drawable.channel_down_arrow);
        Bitmap channelNoBackground = BitmapFactory.decodeResource(getResources(), R.drawable.replay_num);
        properties.setItemFocusedBackground(GeneralUtils.drawable2Bitmap(focusedDrawable, CHANNEL_ITEM_WIDTH, CHANNEL_ITEM_HEIGHT));
        properties.setItemSelectedBackground(GeneralUtils.drawable2Bitmap(selectedDrawable, CHANNEL_ITEM_WIDTH, CHANNEL_ITEM_HEIGHT));
        // 滚动条
        properties.setVerticalScrollIndicatorEnabled(true);
        properties.setIndicatorTop(
                GeneralUtils.drawable2Bitmap(topArrow, topArrow.getIntrinsicWidth(), topArrow.getIntrinsicHeight()));
        properties.setIndicatorBottom(GeneralUtils.drawable2Bitmap(downArrow, downArrow.getIntrinsicWidth(),
                downArrow.getIntrinsicHeight()));
        properties.setDetailBackgroundImage(channelNoBackground);

        properties.setMarginTop(App.Operation(14f));
        properties.setMarginBottom(App.Operation(13f));
        properties.setItemMarginLeft(App.Operation(10f));
        properties.setItemDrawingListener(new Properties.OnItemDrawingListener() {
            @Override
            public void onItemDraw(Rect itemRect,
                                   Rect picRect,
                                   Rect titleRect,
                                   Rect detailRect,
                                   Rect backgroundRect,
                                   Paint.Align align,
                                   int titleTextSize,
                                   int titleTextColor,
                                   int detailTextSize,
                                   int detailTextColor,
                                   Properties.BitmapHolder backgroundImage,
                                   Properties.BitmapHolder detailBackgournd,
                                   Bitmap pic,
                                   SpannableStringBuilder title,
                                   SpannableStringBuilder detail,
                                   int position,
                                   Properties.BooleanHolder picVisible,
                                   Properties.BooleanHolder forceMarquee,
                                   Object data) {

                FilmListItem item = (FilmListItem) data;
                // For a row with billing 1 the number badge uses the VIP background, and only the
                // focused row has its number text replaced with VIP. The badge bitmap is decoded
                // on each draw of such a row.
                if(item.billing == 1){
                    Bitmap channelVIPBackground = BitmapFactory.decodeResource(
                            getResources(),
                            R.drawable.timeshift_vip_bg);
                    detailBackgournd.setValue(channelVIPBackground);
                    if (position == channelList.getFocusedItemPosition()) {
                        detail.delete(0, detail.length());
                        detail.append("VIP");
                    }
                }

                // Places the badge, CHANNEL_NUMBER_WIDTH by CHANNEL_NUMBER_HEIGHT, at a fixed left
                // offset and centred vertically on the row, then puts the title just right of it,
                // also centred.
                int left = itemRect.left + App.Operation(10f);
                detailRect.left = left;
                detailRect.top = itemRect.top;
                detailRect.right = left + CHANNEL_NUMBER_WIDTH;
                detailRect.bottom = itemRect.top + CHANNEL_NUMBER_HEIGHT;
                detailRect.offsetTo(left, itemRect.centerY() - detailRect.height() / 2);
                titleRect.offsetTo(detailRect.right + App.Operation(5f), itemRect.centerY() - titleRect.height() / 2);
            }
        });
        channelList.setContentProperties(properties);
        channelList.setOnItemSelectedItemListener(new NewCustomGridView.OnItemSelectedListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onItemSelected(int position) {
                // Stored first because refreshGuideData reads channelSelectedIndex, not the list's
                // selection.
                channelSelectedIndex = position;
                channelList.setSelectedItem(channelSelectedIndex);
                refreshGuideData();
            }
        });
    }

    /**
     * Configures the programme grid: day tabs across the top, six rows of time-plus-title items
     * per column, horizontal arrows, a drawing hook for time colour and alarm icon, and a focus
     * hook that lands on the playing or first unplayable row.
     */
    private void initReplayContentGridView() {
        Drawable timeBg = getResources().getDrawable(R.drawable.media_guide_time_bg);
        PagerProperties pagerProperties = new PagerProperties();
        ContentProperties contentProperties = new ContentProperties();
        Drawable selectedDrawable = getResources().getDrawable(R.drawable.text_focused_bg_shape);
        Drawable focusedDrawable = getResources().getDrawable(R.drawable.text_selected_bg_shape);
        pagerProperties.setItemNormalTextColor(CHANNEL_NAME_DEFAULT_COLOR);
        pagerProperties.setItemFocusedTextColor(CHANNEL_NAME_CLICK_COLOR);
        pagerProperties.setItemSelectedTextColor(CHANNEL_NAME_CLICK_COLOR);
        pagerProperties.setItemWidth(REPLAY_PAGER_WIDTH);
        pagerProperties.setItemHeight(REPLAY_PAGER_HEIGHT);
        pagerProperties.setItemTextSize(App.Operation(24f));
        pagerProperties.setPagerType(PagerProperties.PagerType.TOP);
        pagerProperties.setColumnCount(20);
        pagerProperties.setItemFocusedBackground(GeneralUtils.drawable2Bitmap(focusedDrawable, REPLAY_PAGER_WIDTH,
                REPLAY_PAGER_HEIGHT));
        pagerProperties.setItemSelectedBackground(GeneralUtils.drawable2Bitmap(selectedDrawable, REPLAY_PAGER_WIDTH,
                REPLAY_PAGER_HEIGHT));
        pagerProperties.setMarginLeft(App.Operation(60f));
        pagerProperties.setBackground(GeneralUtils.drawable2Bitmap(timeBg, App.Operation(1280f),
                App.OperationHeight(53)));
        mGuideGridView.setPagerProperties(pagerProperties);

        contentProperties.setTextAlign(Paint.Align.CENTER);
        contentProperties.setItemWidth(REPLAY_ITEM_WIDTH);
        contentProperties.setItemHeight(REPLAY_ITEM_HEIGHT);
        contentProperties.setTextAlign(Paint.Align.LEFT);
        contentProperties.setItemTypeFaceStyle(Typeface.BOLD);
        contentProperties.setItemOrientation(Properties.ItemOrientation.VERTICAL);
        contentProperties.setItemType(Properties.ItemType.TITLE_WITH_LEFT_PIC_AND_DETAIL_ON_LEFT);
        contentProperties.setItemMarginTop(App.Operation(10f));
        contentProperties.setItemMarginLeft(App.Operation(10f));
        contentProperties.setItemMarginRight(App.Operation(9f));
        contentProperties.setColumnCount(100);
        contentProperties.setRowCount(6);
        contentProperties.setItemTextSize(App.Operation(23f));
        contentProperties.setItemNormalTextColor(CHANNEL_NAME_DEFAULT_COLOR);
        contentProperties.setItemFocusedTextColor(CHANNEL_NAME_CLICK_COLOR);
        contentProperties.setItemSelectedTextColor(CHANNEL_NAME_DEFAULT_COLOR);
        contentProperties.setDetailNormalTextColor(CHANNEL_NAME_DEFAULT_COLOR);
        contentProperties.setDetailFocusedTextColor(CHANNEL_NAME_CLICK_COLOR);
        contentProperties.setDetailSelectedTextColor(CHANNEL_NAME_DEFAULT_COLOR);
        contentProperties.setDetailTypefaceStyle(Typeface.BOLD);
        contentProperties.setDetailTextSize(App.Operation(23f));

        contentProperties.setItemFocusedBackground(GeneralUtils.drawable2Bitmap(focusedDrawable, REPLAY_ITEM_WIDTH,
                REPLAY_ITEM_HEIGHT));
        contentProperties.setItemSelectedBackground(GeneralUtils.drawable2Bitmap(selectedDrawable, REPLAY_ITEM_WIDTH,
                REPLAY_ITEM_HEIGHT));
        contentProperties.setHorizontalScrollIndicatorEnabled(true);
        Bitmap lowPriceArraw = BitmapFactory.decodeResource(getResources(),
                R.drawable.mediaplayer_guide_left_arraw);
        contentProperties.setIndicatorLeft(lowPriceArraw);

        Bitmap highPriceArraw = BitmapFactory.decodeResource(getResources(),
                R.drawable.mediaplayer_guide_right_arraw);
        contentProperties.setIndicatorRight(highPriceArraw);

        contentProperties.setItemDrawingListener(new Properties.OnItemDrawingListener() {
            @Override
            public void onItemDraw(
				Rect itemRect, Rect picRect,
				Rect titleRect, Rect detailRect,
				Rect backgroundRect,
				Paint.Align align,
				int titleTextSize, int titleTextColor,
				int detialTextSize, int detialTextColor,
				Properties.BitmapHolder backgournd,
				Properties.BitmapHolder detailBackgournd,
				Bitmap pic,
				SpannableStringBuilder title,
				SpannableStringBuilder detail,
				int position,
				Properties.BooleanHolder picVisible,
				Properties.BooleanHolder forceMarquee,
				Object data) {
                if (data instanceof PlayBillItem) {
                    PlayBillItem playBillItem = (PlayBillItem) data;
                    if (isShowCanPlay(playBillItem.can_play)) {
                        // Spans characters 0 to 5, which is the HH:mm text from
                        // convertTimeToDisplay; that method always returns five characters, its
                        // 00:00 fallback included.
                        detail.setSpan(new ForegroundColorSpan(CAN_PLAY_COLOR), 0, 5, 0);
                    } else {
                        detail.setSpan(new ForegroundColorSpan(CANT_PLAY_COLOR), 0, 5, 0);
                    }
                    if (reservationMap == null) {
                        reservationMap = new HashMap<PlayBillItem, Reservation>();
                    }
                    // The picture, the alarm icon passed to addItem, shows only for rows
                    // reservationMap holds: rows of the last page given to resetReservations, or
                    // rows reserved since.
                    Reservation reservation = reservationMap.get(playBillItem);
                    picVisible.setValue(reservation != null);

                }
            }
        });

        mGuideGridView.setContentProperties(contentProperties);
        mGuideGridView.setOnItemSelectedItemListener(onGuideItemClickListener);
        mGuideGridView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On the first focus after a load the playing row wins over the first unplayable
                // row; both indices are then cleared so later focus changes keep the grid's own
                // position.
                if (hasFocus) {
                    if (currentPlayingItem >= 0) {
                        mGuideGridView.setPreDefineFocusItem(currentPlayingItem);
                        currentPlayingItem = -1;
                        lastCanPlayItemIndex = -1;
                    } else if (lastCanPlayItemIndex >= 0) {
                        mGuideGridView.setPreDefineFocusItem(lastCanPlayItemIndex);
                        lastCanPlayItemIndex = -1;
                    }
                }
            }
        });
    }

    /**
     * Inflates the guide layout into this view, sizes its texts, grids and divider lines through
     * App.Operation and OperationHeight, then configures both grids.
     */
    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.mediaplay_guide_widget_new, this);

        TextView txtName = (TextView) findViewById(R.id.txt_listName);
        txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(22f));
        txtName.setShadowLayer(3, 1, 1, Color.BLACK);
        txtName.setTextColor(0xffd2d2d2);
        TextView txtDes = (TextView) findViewById(R.id.txt_right_des);
        txtDes.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(20f));
        txtDes.setShadowLayer(3, 1, 1, Color.BLACK);
        txtDes.setTextColor(0xffb0b0b0);

        channelList = (NewCustomGridView) findViewById(R.id.channel_list);
        channelList.getLayoutParams().width = App.Operation(243f);
        channelList.getLayoutParams().height = App.Operation(430f);
        channelList.setFocusable(true);
        // Up and down from the channel list, and down and right from the guide grid, point back at
        // the same view, so key navigation stays inside that grid at those edges.
        channelList.setNextFocusUpId(R.id.channel_list);
        channelList.setNextFocusDownId(R.id.channel_list);
        View view1 = findViewById(R.id.iv_space_line_v);
        view1.getLayoutParams().width = App.Operation(36f);
        view1.getLayoutParams().height = App.Operation(407f);
        ((ViewGroup.MarginLayoutParams) (view1.getLayoutParams())).leftMargin = (App.Operation(223f));

        mGuideGridView = (NewCustomGridView) findViewById(R.id.gv_guide);
        mGuideGridView.getLayoutParams().width = App.OperationHeight(1030);

        mGuideGridView.getLayoutParams().height = App.OperationHeight(430);
        mGuideGridView.setFocusable(true);
        mGuideGridView.setNextFocusDownId(R.id.gv_guide);
        mGuideGridView.setNextFocusRightId(R.id.gv_guide);
        View viewLine = findViewById(R.id.iv_space_gridview_line_v);
        viewLine.getLayoutParams().width = App.Operation(2f);
        viewLine.getLayoutParams().height = App.Operation(347f);
        ((ViewGroup.MarginLayoutParams) (viewLine.getLayoutParams())).leftMargin = App.Operation(590f);
        ((ViewGroup.MarginLayoutParams) (viewLine.getLayoutParams())).topMargin = App.Operation(60f);

        viewLine2 = findViewById(R.id.iv_space_gridview_line_v2);
        viewLine2.getLayoutParams().width = App.Operation(2f);
        viewLine2.getLayoutParams().height = App.Operation(347f);
        ((ViewGroup.MarginLayoutParams) (viewLine2.getLayoutParams())).leftMargin = App.Operation(917f);
        ((ViewGroup.MarginLayoutParams) (viewLine2.getLayoutParams())).topMargin = App.Operation(60f);

        View view2 = findViewById(R.id.ll_bottom);
        view2.getLayoutParams().height = App.Operation(19f);

        ImageView guideEmptyImage = (ImageView) findViewById(R.id
                .media_gv_isempty);
        UITools.setViewSize(guideEmptyImage, 513, 190);
        UITools.setViewMargin(guideEmptyImage, App.Operation(200f), 0, 0, 0);

        initChannelGridView();
        initReplayContentGridView();
    }

    @Override
    protected void setPlayIntentParams(
            PlayerIntentParams playIntentParams) {
        // The caller's params object is kept and later overwritten by gotoAndPlay; played_time is
        // cleared before the first data load starts.
        mPlayerIntentParams = playIntentParams;
        mPlayerIntentParams.played_time = 0;
        initData();
    }

    @Override
    protected void setOnPlayTaskListener(BasePlayerWidget.PlayTaskListener lis) {
        mPlayTaskListener = lis;
    }

    /**
     * Example: 203000 parses as HHmmss and prints as 20:30; input that fails to parse prints the
     * stack trace and yields 00:00. The result is always five characters, which the guide drawing
     * listener relies on for its colour span.
     */
    public String convertTimeToDisplay(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HHmmss");
        String newTime = "00:00";
        try {
            newTime = sdf.format(sdf2.parse(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newTime;
    }

    /**
     * 将频道的index补零转换成3位的序号
     */
    private String convertChannelIndex2No(String channelIndex) {
        // Example: 7 becomes 007 and 42 becomes 042; a value of three or more characters is
        // returned unchanged, such as 1234.
        StringBuilder channelNo = new StringBuilder();
        for (int i = 0; i < 3 - channelIndex.length(); i++) {
            channelNo.append("0");
        }
        channelNo.append(channelIndex);
        return channelNo.toString();
    }

    private void showErrorDialog(String errorCode) {
        // Builds an ApplicationException for the error code, set to show a dialog of type 1, and
        // starts it.
        ApplicationException exception = new ApplicationException(getContext(), errorCode);
        exception.setShowDialog(true);
        exception.setDialogType(1);
        exception.start();
    }
}
