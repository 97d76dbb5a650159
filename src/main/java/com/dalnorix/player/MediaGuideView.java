/*
 * A player overlay widget that shows a channel list beside a paged, three-column grid of one day's
 * programs, and lets the user replay, time-shift or reserve a program. setPlayIntentParams records
 * what is playing and starts loading channels; channelsCallBack fills the list and requests the
 * default channel's play bill; playBillCallback builds the day labels, picks a day and feeds
 * GuideAdapter. A channel click first checks purchase state through userAuthCallBack, which loads
 * the bill only for a purchased channel. A program click either starts playback through the
 * PlayTaskListener, shows a message, or toggles a reservation in ReservationService. The listeners
 * share channelSelectedIndex, mPlayBillStruct, the current-play fields and the saved click fields
 * that refresh() uses to replay the last click.
 */
package com.dalnorix.player;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.DialogActivity;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.adapter.CustomBaseAdapter;
import com.dalnorix.hunan.adapter.items.ChannelItemView;
import com.dalnorix.hunan.domain.Reservation;
import com.dalnorix.hunan.interfaces.CallBackable;
import com.dalnorix.hunan.service.PlayBillService;
import com.dalnorix.hunan.service.ReservationService;
import com.dalnorix.hunan.service.SystemTimeManager;
import com.dalnorix.hunan.widget.BuyVipDialog;
import com.dalnorix.hunan.widget.CommDialog;
import com.dalnorix.hunan.widget.CustomListView;
import com.dalnorix.hunan.widget.GuideTextView;
import com.dalnorix.hunan.widget.MediaPlayGuideTimeLayout;
import com.dalnorix.hunan.widget.ReplayGridView;
import com.dalnorix.hunan.widget.ReplayTimeLayout;
import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.system.provider.FJYDTokenErrorBroadcastTools;
import com.dalnorix.ui.UITools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Nothing loads until setPlayIntentParams runs, because initData creates the services and starts
 * the channel request only for non-null params.
 */
public class MediaGuideView extends BasePlayerWidget implements View.OnClickListener {
    protected static final String TAG = MediaGuideView.class.getSimpleName();

    private ImageView channelUpArrow;
    private ImageView channelDownArrow;

    private CustomListView channelList;
    private ChannelAdapter channelAdapter;
    /**
     * Index into channelAdapter of the channel whose bill is shown; getDefaultIndex keeps it
     * across a channel reload when it is above zero and in range.
     */
    private int channelSelectedIndex;
    /**
     * Row drawn in the clicked style; ChannelAdapter clears it when that view is recycled, so the
     * style follows channelSelectedIndex rather than a view object.
     */
    private ChannelItemView channelSelectedView;

    private ReplayGridView mGuideGridView;
    private ImageView guideEmptyImage;
    private ImageView leftArraw;
    private ImageView rightArraw;
    private View viewLine;
    private View viewLine2;
    private GuideAdapter mGuideAdapter;
    private MediaPlayGuideTimeLayout mTimeLayout;
    /**
     * Index into mPlayBillStruct of the day shown; a channel click resets it to 3 or 6, and
     * playBillCallback overrides it with the day that equals currentPlayDay.
     */
    private int currentSelectedDatePosition = 3;
    private PlayBillService mPlayBillService;
    private ReservationService mReservationService;
    /**
     * Per-day bills from the last successful load; element 0 also supplies the time-shift limits
     * copied into reservations and time-shift playback.
     */
    private List<PlayBillStruct> mPlayBillStruct;

    /**
     * Redraws the grid when reservations change so each row's reservation marker matches the
     * service.
     */
    private ReservationService.ReservationRefrshListener reservationListener = new ReservationService.ReservationRefrshListener() {
        @Override
        public void onReservationRefrsh() {
            if (mGuideAdapter != null) {
                isLogin = GlobalLogic.getInstance().isUserLogined();
                mGuideAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Identifies the program now playing: getDefaultIndex uses the channel, getView highlights the
     * matching row, and GuideAdapter.setItems opens on its page.
     */
    private String currentPlayChannel;
    private String currentPlayName, currentPlayDay, currentPlayBegin;
    private ChannelItemView newSelectedView;
    private PlayerIntentParams mPlayerIntentParams;
    private BasePlayerWidget.PlayTaskListener mPlayTaskListener;
    private FilmListItem filmListItem;
    private boolean isLogin;
    /**
     * Keeps the loading dialog from being shown twice; closeProgessDialog dismisses only while it
     * is set.
     */
    private boolean hasShowProgress = false;//是否显示进度条标示
    private int clickedflag = -1;//点击事件触发标志  1：频道列表； 2：节目单列表
    private View tempView;//临时保存点击时view的标志变量
    private int tempPosition;//临时保存点击时position的标志变量
    private long tempId;//临时保存点击时id的标志变量

    private AdapterView.OnItemClickListener channelOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            //临时保存点击事件参数，供refresh()重新触发时使用
            tempView = view;
            tempPosition = position;
            tempId = id;
            clickedflag = 1;
            // Shows the loader only once per pending request; the bill callbacks and
            // closeProgessDialog clear the flag.
            if (!hasShowProgress) {
                ((DialogActivity) mContext).showLoaddingDialog();
                hasShowProgress = true;
            }
            // Held until the bill arrives; the row is marked and channelSelectedIndex moved only
            // when playBillCallback gets a non-empty result.
            newSelectedView = (ChannelItemView) view;
            // An empty currentPlayDay matches no day in the new bill, so the default day chosen
            // below stays selected.
            currentPlayDay = "";
            // The default must match where playBillCallback puts the "today" label: with a
            // seven-day bill, the last index 6 in this mode, else the middle index 7 / 2 = 3.
            if (AppFuncCfg.isMgVersion2 && !AppFuncCfg.FUNCTION_HUAWEI_REPLAY) {
                currentSelectedDatePosition = 6;
                lastClickDayPosition = 6;
            } else {
                lastClickDayPosition = 3;
                currentSelectedDatePosition = 3;
            }
            filmListItem = (FilmListItem) channelAdapter.getItem(position);
            Logger.i(TAG, "channelOnItemClickListener filmListItem:" + filmListItem.toString());
            String user_id = GlobalLogic.getInstance().getUserId();
            // Purchase state is checked before any bill load; the flow continues in
            // userAuthCallBack.
            mPlayBillService.getUserAuth(user_id, filmListItem, userAuthCallBack);

        }

    };
    /**
     * State 3 on an FJYD device asks for a token refresh and shows error 1002014; state 1 means
     * not purchased; any other state loads the bill of the clicked channel.
     */
    private CallBackable<UserAuth> userAuthCallBack = new CallBackable<UserAuth>() {
        public void getDataSuccess(UserAuth result) {
            if (DeviceInfo.isFJYD() && result.getState() == 3) {
                FJYDTokenErrorBroadcastTools.sendRefreshTokenBroadcastToTMApk();
                showErrorDialog("1002014");
            } else if (result.getState() == 1) {//未购买
                Logger.i(TAG, "userAuthCallBack getDataSuccess " + result.toString());
                // refresh() clears needShowBuyDialog before replaying a click, so a replayed
                // unpaid click opens the web page here instead of the buy dialog; the assignment
                // after this branch sets the flag back to true.
                if(AppFuncCfg.isMgVersion2 && needShowBuyDialog){
                    ((DialogActivity) mContext).dismissLoaddingDialog();
                    hasShowProgress = false;
                    showBuyVipDialog(result.getOrder_url());
                    needShowBuyDialog = false;
                } else if (GlobalLogic.getInstance().isUserLogined()) {
                    ((DialogActivity) mContext).showWebDialog(webUrlBuilder.getBuyUrl(result.getOrder_url()), null);
                } else {
                    ((DialogActivity) mContext).showWebDialog(webUrlBuilder.getLoginUrl(), null);
                }
                needShowBuyDialog = true;
            } else {//已购买
                // Uses filmListItem saved by the click; the result arrives in playBillCallback.
                mPlayBillService.getPlaybill(filmListItem.video_id, filmListItem.video_type, playBillCallback);
            }
        }

        public void getDataFailed(String des, int code) {
            // No bill is requested on failure, so the grid keeps the previous channel's programs.
            refreshArrowFlag();
            closeProgessDialog();
            Logger.i(TAG, "userAuthCallBack getDataFailed ");
        }
    };
    private AdapterView.OnItemClickListener mGuideGrideClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            tempView = view;
            tempPosition = position;
            tempId = id;
            clickedflag = 2;

            // getItem maps the grid position to a data index in column order on the current page.
            PlayBillItem bill = (PlayBillItem) mGuideAdapter.getItem(position);
            FilmListItem item = (FilmListItem) channelAdapter.getItem(channelSelectedIndex);
            // The day comes from the time layout's clicked position, which playBillCallback and
            // replayTimeClickListener set together with currentSelectedDatePosition.
            String day = mPlayBillStruct.get(mTimeLayout.getClickPostion()).day;
            // In this mode can_play picks the action: 0 with my-order toggles a reservation, 1
            // replays, 2 cancels an existing reservation or else shows a try-later message, and
            // any other value shows a recording-error message (a not-yet-aired one for 0).
            if (AppFuncCfg.FUNCTION_HUAWEI_REPLAY) {
                if(AppFuncCfg.FUNCTION_MY_ORDER && bill.can_play == 0){
                    processReservation(view, bill, item, day);
                } else if (1 == bill.can_play) {//可回看
                    gotoAndPlay(bill, item, day);
                } else if (2 == bill.can_play) {
                    if(AppFuncCfg.FUNCTION_MY_ORDER){
                        Reservation reservation = ((GuideTextView) view).getReservation();
                        if (reservation != null) {
                            mReservationService.removeReservation(reservation.get_id());
                            ((GuideTextView) view).setReservation(null);
                            UITools.ShowCustomToast(mContext, "  取消预约成功。");
                            return;
                        }
                    }
                    String message = "此节目正在部署，请稍后再试";
                    Bundle bundle = new Bundle();
                    bundle.putString("Message", message);
                    ((Activity) mContext).showDialog(DialogActivity.DIALOG_TYPE_COMM, bundle);
                } else {//录制异常
                    String message = "节目录制异常，请稍后再试";
                    if(bill.can_play == 0){
                        message = "此节目还未播出，请稍后再试";
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("Message", message);
                    ((Activity) mContext).showDialog(DialogActivity.DIALOG_TYPE_COMM, bundle);
                }
            } else {
                //正在播放的节目，提示进入时移
                if(AppFuncCfg.FUNCTION_ENTER_TIMESHIFT_DIALOG && bill.can_play == 2){
                    showMsgDialog(bill, item, day);
                    return;
                }
                // Past rows are played; future rows toggle a reservation.
                if (((GuideTextView) view).isBefore()) {
                    gotoAndPlay(bill, item, day);
                    mGuideAdapter.notifyDataSetChanged();
                } else {
                    processReservation(view, bill, item, day);
                }
            }

        }
    };
    /**
     * An empty channel list only closes the loader and leaves the adapter as it was.
     */
    private CallBackable<List<FilmListItem>> channelsCallBack = new CallBackable<List<FilmListItem>>() {
        @Override
        public void getDataSuccess(List<FilmListItem> result) {
            Logger.i(TAG, "channelsCallBack getDataSuccess result:" + result.size());
            if (result.size() <= 0) {
                closeProgessDialog();
                return;
            }
            // Chosen before setItems so ChannelAdapter.getView marks the right row when it draws.
            channelSelectedIndex = getDefaultIndex(result);
            // Outside version 2 channels are numbered 1, 2, 3… by list order; version 2 keeps the
            // channel_index it received.
            if (!AppFuncCfg.isMgVersion2){
                for (int idx = 0; idx < result.size(); idx++) {
                    FilmListItem item = result.get(idx);
                    item.channel_index = idx + 1;
                }
            }
            channelAdapter.setItems(result);
            channelList.setDefaultPosition(channelSelectedIndex);
            channelList.requestFocus();
            // On this first load newSelectedView is still null, so playBillCallback leaves the
            // selection that ChannelAdapter.getView derives from channelSelectedIndex.
            mPlayBillService.getPlaybill(result.get(channelSelectedIndex).video_id,
                    result.get(channelSelectedIndex).video_type, playBillCallback);
        }

        @Override
        public void getDataFailed(String des, int code) {
            refreshArrowFlag();
            closeProgessDialog();
            Logger.i(TAG, "channelsCallBack getDataFailed[" + code + "]  des:" + des);

        }
    };

    private Context mContext;
    /**
     * Set true by initData; userAuthCallBack and refresh() flip it.
     */
    boolean needShowBuyDialog;
    private CallBackable<List<PlayBillStruct>> playBillCallback = new CallBackable<List<PlayBillStruct>>() {

        @Override
        public void getDataSuccess(List<PlayBillStruct> result) {
            Logger.i(TAG, "playBillCallback getDataSuccess result:" + result.size());
            mPlayBillStruct = result;
            // Shown first so that the empty branch below can hide it again.
            mTimeLayout.setVisibility(View.VISIBLE);
            // An empty bill clears the grid and hides the time bar, and the channel selection does
            // not move to the clicked row.
            if (result.size() == 0) {
                mGuideAdapter.setItems(null);
                mTimeLayout.setVisibility(View.GONE);
                refreshArrowFlag();
                closeProgessDialog();
                hasShowProgress = false;
                return;
            }
            // newSelectedView is set only by a channel click; this commits the clicked row as
            // selected, using the position saved by that click.
            if (newSelectedView != null) {
                if (channelSelectedView != null) {
                    channelSelectedView.setClick(false);
                }
                channelSelectedIndex = tempPosition;
                channelSelectedView = newSelectedView;
                channelSelectedView.setClick(true);
            }
            List<String> dateLabels = new ArrayList<String>();
            // Days arrive as yyyyMMdd and are shown as month-day labels; the same loop finds the
            // index of currentPlayDay.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日");
            int i = 0;
            try {
                for (i = 0; i < result.size(); i++) {
                    dateLabels.add(sdf2.format(sdf.parse(result.get(i).day)));
                    if (result.get(i).day.equals(currentPlayDay)) {
                        currentSelectedDatePosition = i;
                    }
                }
            } catch (Exception e) {
            }

            // The "today" label goes on the last day in version 2 without Huawei replay, otherwise
            // on the middle one; for seven days that is index 6 or 3.
            mTimeLayout.setSize(result.size());
            if (AppFuncCfg.isMgVersion2 && !AppFuncCfg.FUNCTION_HUAWEI_REPLAY) {
                dateLabels.set(result.size() - 1, "今日");
            } else {
                dateLabels.set(result.size() / 2, "今日");
            }
            mTimeLayout.reSetText(dateLabels);
            // Old selection is cleared before the chosen day is marked.
            mTimeLayout.setCacelSelected();
            Logger.i(TAG, "选中当前日期：" + currentSelectedDatePosition);
            // Must run before setItems, because GuideAdapter.setItems and getView read the day
            // from mTimeLayout.getClickPostion().
            mTimeLayout.setClickPostion(currentSelectedDatePosition);
            ArrayList<PlayBillItem> tmp = result.get(currentSelectedDatePosition).arrPlayBill;
            mGuideAdapter.setItems(tmp);
            refreshArrowFlag();
            closeProgessDialog();
        }

        @Override
        public void getDataFailed(String des, int code) {
            Logger.i(TAG, "playBillCallback getDataFailed[" + code + "]  des:" + des);
            refreshArrowFlag();
            closeProgessDialog();
            hasShowProgress = false;

        }
    };
    /**
     * Only updates the list's scroll arrows; loading happens on click.
     */
    private AdapterView.OnItemSelectedListener channelSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            refreshChannelArrow();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    };
    /**
     * Left or page-up on the first column (position % 3 == 0) turns back a page, right or
     * page-down on the third column (position % 3 == 2) turns forward; e.g. position 5 is in the
     * right column. The key is consumed only when a page actually turns, otherwise the grid moves
     * focus itself.
     */
    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if ((keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                        && mGuideGridView.getSelectedItemPosition() % 3 == 0) {
                    if (mGuideAdapter.hasPreviousPage()) {
                        mGuideAdapter.toPreviousPage();
                        refreshArrowFlag();
                        return true;
                    }
                } else if ((keyCode == KeyEvent.KEYCODE_PAGE_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                        && mGuideGridView.getSelectedItemPosition() % 3 == 2) {
                    if (mGuideAdapter.hasNextPage()) {
                        mGuideAdapter.toNextPage();
                        refreshArrowFlag();
                        return true;
                    }

                }
            }
            return result;
        }
    };
    /**
     * Last day picked, used when the grid gains focus to decide whether to jump to the row marked
     * isFrist.
     */
    private int lastClickDayPosition = 6;
    /**
     * Switches the grid to another day from the bill already loaded, with no network request.
     */
    private ReplayTimeLayout.OnItemClickListener replayTimeClickListener = new ReplayTimeLayout.OnItemClickListener() {

        @Override
        public void onItemClick(int position) {
            lastClickDayPosition = position;
            currentSelectedDatePosition = position;
            mGuideAdapter.setItems(mPlayBillStruct.get(position).arrPlayBill);
            refreshArrowFlag();
        }
    };
    /**
     * Keeps the previous index when it is above zero and in range; index 0 falls through to a
     * search for currentPlayChannel by video_id, and 0 is returned when nothing matches. E.g.
     * index 0 and a match at item 4 returns 4.
     */
    private int getDefaultIndex(List<FilmListItem> result) {
        if (channelSelectedIndex > 0 && channelSelectedIndex < result.size()) {
            return channelSelectedIndex;
        } else {
            Logger.i(TAG, "getDefaultIndex channelSelectedIndex:"
                    + channelSelectedIndex + ",result.size():" + result.size());
            Logger.i(TAG, "defaultChannel:" + currentPlayChannel);
            if (!TextUtils.isEmpty(currentPlayChannel)) {
                for (int i = 0; i < result.size(); i++) {

                    Logger.i(TAG, "VideoId:" + result.get(i).video_id + "--" + currentPlayChannel);
                    if (result.get(i).video_id.equals(currentPlayChannel)) {
                        return i;
                    }

                }
            }

        }
        return 0;
    }
    /**
     * On Hunan or YN TT devices it opens the buy page (or login page when logged out) at once;
     * elsewhere it shows a dialog whose button opens the same page and whose back key only closes
     * it. Setting clickedflag to 1 lets a later refresh() replay the channel click after buying or
     * logging in.
     */
    private void showBuyVipDialog(final String url) {
        Logger.i(TAG, "showBuyVipDialog");
        if(DeviceInfo.isHunanTT() || DeviceInfo.isYNTT()){
            if (GlobalLogic.getInstance().isUserLogined()) {
                ((DialogActivity) mContext).showWebDialog(webUrlBuilder.getBuyUrl(url), null);
            } else {
                ((DialogActivity) mContext).showWebDialog(webUrlBuilder.getLoginUrl(), null);
            }
            clickedflag = 1;
            return;
        }
        ((DialogActivity) mContext).dismissLoaddingDialog();
        BuyVipDialog dialog = new BuyVipDialog(mContext, R.style.dialogNoTitle);
        dialog.setMessage("该频道为VIP频道，如需观看请您购买服务");
        dialog.setType(1);
        dialog.setTitle("购买  按\"返回\"键退出播放");
        dialog.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (GlobalLogic.getInstance().isUserLogined()) {
                    ((DialogActivity) mContext).showWebDialog(webUrlBuilder.getBuyUrl(url), null);
                } else {
                    ((DialogActivity) mContext).showWebDialog(webUrlBuilder.getLoginUrl(), null);
                }
                clickedflag = 1;
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }
    /**
     * Returns false without showing anything when the activity is finishing; otherwise returns
     * what Activity.showDialog(int, Bundle) reports.
     */
    public boolean showLoginDialog() {
        boolean result = false;
        if (!((Activity) mContext).isFinishing()) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", webUrlBuilder.getLoginUrl());
            bundle.putString("packageName", "");
            bundle.putString("ActivityName", "");
            result = ((Activity) mContext).showDialog(DialogActivity.DIALOG_TYPE_WEB, bundle);
        }
        return result;
    }
    /**
     * The dialog's button starts time-shift playback through gotoAndPlay; closing it any other way
     * changes nothing.
     */
    private void showMsgDialog(final PlayBillItem bill, final FilmListItem item, final String day) {
        CommDialog mDialog = new CommDialog(mContext, R.style.dialogNoTitle);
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
     * Toggles a reservation on the clicked row. An existing one is removed from the service and
     * the row; a new one takes its fields from the program, the channel and the day, and its
     * time-shift limits from the first day's bill.
     */
    private void processReservation(View view, PlayBillItem bill, FilmListItem item, String day) {
        Reservation reservation = ((GuideTextView) view).getReservation();
        if (reservation != null) {
            mReservationService.removeReservation(reservation.get_id());
            ((GuideTextView) view).setReservation(null);
            UITools.ShowCustomToast(mContext, "  取消预约成功。");
        } else {
            Reservation newReservation = new Reservation();
            newReservation.setBeginTime(bill.begin);
            newReservation.setDay(day);
            newReservation.setFilm_type(item.video_type);
            newReservation.setNns_index(0);
            long time;
            // With this flag the reservation time is offset by the program length plus the
            // delay-notify time converted from milliseconds to seconds, e.g. 1800 + 60000 / 1000 =
            // 1860.
            if (AppFuncCfg.FUNCTION_REPLAY_TIMESHIFT_RESERVTION) {
                time = ReservationService.time2Reservation(((GuideTextView) view).getTime(), bill.timeLen
                        + ((int)GlobalEnv.getInstance().getReservationDelayNotifyTime() / 1000));
            } else {
                time = ReservationService.time2Reservation(((GuideTextView) view).getTime());
            }
            newReservation.setReservation_time(time);
            newReservation.setTimeLen(String.valueOf(bill.timeLen));
            newReservation.setVideoId(item.video_id);
            newReservation.setName(bill.desc);
            newReservation.setCategoryId(item.category_id);
            newReservation.setPackageId(item.package_id);
            newReservation.setChannel(item.film_name);
            newReservation.setReal_max_back_time_len(mPlayBillStruct.get(0).tsLimitMax);
            newReservation.setReal_min_back_time_len(mPlayBillStruct.get(0).tsLimitMin);
            newReservation.setReal_default_back_pos(mPlayBillStruct.get(0).tsDefaultPos);
            mReservationService.addReservation(newReservation);
            ((GuideTextView) view).setReservation(newReservation);
            Logger.i(TAG, "预约时间：" + newReservation.getReservation_time());
            // A reservation already due is handed to the expiry check at once instead of showing
            // the success toast.
            if(newReservation.getReservation_time() <= SystemTimeManager.getCurrentServerTime()){
                ReservationService.getinstance().checkExpiredReservation();
            } else {
                UITools.ShowCustomToast(mContext, "  预约成功。");
            }
        }
    }
    /**
     * 跳转进行播放（回看或时移）
     * @param bill
     */
    private void gotoAndPlay(PlayBillItem bill, FilmListItem item, String day) {
        mPlayerIntentParams.nns_beginTime = bill.begin;//开始时间
        mPlayerIntentParams.nns_day = day;//开始日期
        // Playback starts from the beginning of the chosen program.
        mPlayerIntentParams.nns_index = 0;
        mPlayerIntentParams.nns_timeLen = String.valueOf(bill.timeLen);
        // Created when absent so the video fields below can be written.
        if(mPlayerIntentParams.nns_videoInfo == null){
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
        if(bill.can_play == 2){//正在播放的节目，进入时移
            mPlayerIntentParams.mode = 5;
            mPlayerIntentParams.real_max_back_time_len = mPlayBillStruct.get(0).tsLimitMax;
            mPlayerIntentParams.real_min_back_time_len = mPlayBillStruct.get(0).tsLimitMin;
            mPlayerIntentParams.real_default_back_pos = mPlayBillStruct.get(0).tsDefaultPos;
        } else if (bill.can_play == 1){
            mPlayerIntentParams.mode = 3;
        }
        // The listener is optional; without it the params are updated but nothing plays.
        if (mPlayTaskListener != null) {
            mPlayTaskListener.playTask(this, mPlayerIntentParams);
        }
        // Recorded so getView highlights this program and a later channel reload selects its
        // channel.
        currentPlayName = bill.desc;
        currentPlayDay = day;
        currentPlayChannel = mPlayerIntentParams.nns_videoInfo.videoId;
        currentPlayBegin = mPlayerIntentParams.nns_beginTime;
        mGuideAdapter.notifyDataSetChanged();

    }

    /**
     * Dismisses only a loader this view showed, and not while the activity is finishing; clears
     * the flag so the next request can show it again.
     */
    private void closeProgessDialog() {
        if (!((Activity) mContext).isFinishing() && hasShowProgress) {
            hasShowProgress = false;
            ((Activity) mContext).dismissDialog(DialogActivity.DIALOG_TYPE_PROGRESS);
        }
    }
    /**
     * An empty grid shows the empty image and hides the divider lines; each arrow is visible only
     * when a page exists in that direction.
     */
    private void refreshArrowFlag() {
        if (mGuideAdapter.isEmpty()) {
            guideEmptyImage.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.INVISIBLE);
            viewLine2.setVisibility(View.INVISIBLE);
        } else {
            guideEmptyImage.setVisibility(View.GONE);
            viewLine.setVisibility(View.VISIBLE);
            viewLine2.setVisibility(View.VISIBLE);
        }

        if (mGuideAdapter.hasNextPage()) {
            rightArraw.setVisibility(View.VISIBLE);
        } else {
            rightArraw.setVisibility(View.INVISIBLE);
        }
        if (mGuideAdapter.hasPreviousPage()) {
            leftArraw.setVisibility(View.VISIBLE);
        } else {
            leftArraw.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * While the list or the grid already holds focus, the request is reported as handled without
     * moving focus, so the current position is kept.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (channelList.hasFocus() || mGuideGridView.hasFocus()) {
            return true;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * Each call builds a new PlayBillService for the video's package and starts a channel load;
     * the reservation listener is registered here too.
     */
    private void initData() {
        if (mPlayerIntentParams != null) {
            currentPlayChannel = mPlayerIntentParams.nns_videoInfo.videoId;
            currentPlayName = mPlayerIntentParams.nns_videoInfo.name;
            currentPlayDay = mPlayerIntentParams.nns_day;
            currentPlayBegin = mPlayerIntentParams.nns_beginTime;
            needShowBuyDialog = true;
            Logger.i(TAG,
                    "mPlayerIntentParams:"
                            + mPlayerIntentParams.nns_videoInfo.toString());
            mPlayBillService = new PlayBillService(mContext,
                    mPlayerIntentParams.nns_videoInfo.packageId);
            mPlayBillService.getAllChannels(channelsCallBack);
            mReservationService = ReservationService.getinstance();
            // The listener registered here is removed when the view leaves the window and in finalize.
            mReservationService.regisiteRefrshListener(reservationListener);
            isLogin = GlobalLogic.getInstance().isUserLogined();
        }
    }

    /**
     * Last-chance removal of the listener in case the view never left the window.
     */
    @Override
    protected void finalize() throws Throwable {
        if (mReservationService != null) {
            mReservationService
                    .unRegisiteRefrshListener(reservationListener);
        }
        super.finalize();
    }

    /**
     * Registers again after a detach; mReservationService is null until initData has run.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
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
     * Builds the views only; data loading waits for setPlayIntentParams.
     */
    public MediaGuideView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    /**
     * Sizes are design pixels scaled by App.Operation. Focus runs from the list right into the
     * grid, and the grid's down and right lead back to itself so focus stays inside.
     */
    private void initViews() {
        LayoutInflater.from(mContext)
                .inflate(R.layout.mediaplay_guide_widget, this);
        TextView txtName = (TextView) findViewById(R.id.txt_listName);
        txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(22.0F));
        txtName.setShadowLayer(3, 1, 1, 0xff000000);
        txtName.setTextColor(0xffd2d2d2);

        TextView txtDes = (TextView) findViewById(R.id.txt_right_des);
        txtDes.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(20.0F));
        txtDes.setShadowLayer(3, 1, 1, 0xff000000);
        txtDes.setTextColor(0xffb0b0b0);
        channelUpArrow = (ImageView) findViewById(R.id.channel_up_arrow);
        channelUpArrow.getLayoutParams().width = App.Operation(38.0F);
        channelUpArrow.getLayoutParams().height = App.Operation(30.0F);
        channelUpArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        channelDownArrow = (ImageView) findViewById(R.id.channel_down_arrow);
        channelDownArrow.getLayoutParams().width = App.Operation(38.0F);
        channelDownArrow.getLayoutParams().height = App.Operation(30.0F);
        channelDownArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        channelList = (CustomListView) findViewById(R.id.channel_list);
        channelList.getLayoutParams().width = App.Operation(243.0F);
        channelList.getLayoutParams().height = App.Operation(347.0F);
        channelList.setFocusUpEnable(true);
        channelList.setFocusRightEnable(true);
        channelAdapter = new ChannelAdapter();
        channelList.setAdapter(channelAdapter);
        channelList.setOnItemClickListener(channelOnItemClickListener);
        channelList.setOnItemSelectedListener(channelSelectedListener);
        channelList.setNextFocusRightId(R.id.gv_guide);
        channelList.setNextFocusUpId(R.id.channel_list);

        View spaceLine = findViewById(R.id.iv_space_line_v);
        spaceLine.getLayoutParams().width = App.Operation(36.0F);
        spaceLine.getLayoutParams().height = App.Operation(407.0F);
        ((ViewGroup.MarginLayoutParams) spaceLine.getLayoutParams()).leftMargin = App.Operation(223.0F);

        mTimeLayout = (MediaPlayGuideTimeLayout) findViewById(R.id.replay_time_layout);
        mTimeLayout.getLayoutParams().height = App.Operation(60.0F);
        mTimeLayout.setOnItemClickListener(replayTimeClickListener);
        ((ViewGroup.MarginLayoutParams) findViewById(R.id.replay_right_bottom_content).getLayoutParams()).leftMargin
                = App.Operation(20.0F);
        mGuideGridView = (ReplayGridView) findViewById(R.id.gv_guide);
        mGuideGridView.getLayoutParams().width = App.OperationHeight(954);
        mGuideGridView.setColumnWidth(App.Operation(318.0F));
        mGuideGridView.getLayoutParams().height = App.OperationHeight(347);
        // item size 318 55
        mGuideAdapter = new GuideAdapter();
        mGuideGridView.setAdapter(mGuideAdapter);
        mGuideGridView.setOnItemClickListener(mGuideGrideClickListener);
        mGuideGridView.setNextFocusDownId(R.id.gv_guide);
        mGuideGridView.setNextFocusRightId(R.id.gv_guide);
        // When the grid gains focus, version 2 moves it to the row marked isFrist (lastPlayView)
        // on the today day, or to the first cell on another Huawei replay day; other versions
        // always use the first cell. Returning true without moving happens when a page turn reset
        // lastPlayView to -1 and no marked row has been drawn since.
        mGuideGridView.setOnGridFocusChangeListener(new ReplayGridView.OnGridFocusChangeListener() {
            @Override
            public boolean onGridFocusChange(boolean hasFoucs) {
                int lastPlayView = 0;
                if (hasFoucs) {
                    if(AppFuncCfg.isMgVersion2){
                        if(lastClickDayPosition == 6){
                            lastPlayView = mGuideAdapter.getLastPlayView();
                            if(lastPlayView < 0){
                                return true;
                            }
                        }
                        if(lastClickDayPosition == 3 && AppFuncCfg.FUNCTION_HUAWEI_REPLAY){
                            lastPlayView = mGuideAdapter.getLastPlayView();
                            if(lastPlayView < 0){
                                return true;
                            }
                        }
                        // No cells are laid out yet, so there is nothing to focus.
                        if(mGuideGridView.getChildCount() == 0){
                            return false;
                        }
                        if (lastClickDayPosition != 3 && AppFuncCfg.FUNCTION_HUAWEI_REPLAY) {
                            mGuideGridView.setSelection(0);
                            mGuideGridView.getChildAt(0).requestFocus();
                            ((GuideTextView) mGuideGridView.getChildAt(0)).setSelected(true);
                        } else {
                            Logger.i(TAG, "onGridFocusChange lastPlayView:" + lastPlayView);
                            mGuideGridView.setSelection(lastPlayView);
                            mGuideGridView.getChildAt(lastPlayView).requestFocus();
                            ((GuideTextView) mGuideGridView.getChildAt(lastPlayView)).setSelected(true);
                        }
                    } else {
                        mGuideGridView.setSelection(0);
                        mGuideGridView.getChildAt(0).requestFocus();
                        ((GuideTextView) mGuideGridView.getChildAt(0)).setSelected(true);
                    }
                }
                return false;
            }
        });
        mGuideGridView.setOnKeyListener(mOnKeyListener);
        viewLine = findViewById(R.id.iv_space_gridview_line_v);
        viewLine.getLayoutParams().width = App.Operation(2.0F);
        viewLine.getLayoutParams().height = App.Operation(347.0F);
        ((ViewGroup.MarginLayoutParams) viewLine.getLayoutParams()).leftMargin = App.Operation(599.0F);
        ((ViewGroup.MarginLayoutParams) viewLine.getLayoutParams()).topMargin = App.Operation(60.0F);
        viewLine2 = findViewById(R.id.iv_space_gridview_line_v2);
        viewLine2.getLayoutParams().width = App.Operation(2.0F);
        viewLine2.getLayoutParams().height = App.Operation(347.0F);
        ((ViewGroup.MarginLayoutParams) viewLine2.getLayoutParams()).leftMargin = App.Operation(917.0F);
        ((ViewGroup.MarginLayoutParams) viewLine2.getLayoutParams()).topMargin = App.Operation(60.0F);
        findViewById(R.id.ll_bottom).getLayoutParams().height = App.Operation(19.0F);
        guideEmptyImage = (ImageView) findViewById(R.id.media_gv_isempty);
        // Size set through UITools rather than App.Operation.
        UITools.setViewSize(guideEmptyImage, 513, 190);
        UITools.setViewMargin(guideEmptyImage, App.Operation(200.0F), 0, 0, 0);
        leftArraw = (ImageView) findViewById(R.id.iv_left_arrow);
        leftArraw.setVisibility(View.INVISIBLE);
        rightArraw = (ImageView) findViewById(R.id.iv_right_arrow);
        rightArraw.setVisibility(View.INVISIBLE);
        leftArraw.setOnClickListener(this);
        rightArraw.setOnClickListener(this);

    }

    /**
     * Resets the played time to 0 before loading, and each call starts a fresh load.
     */
    @Override
    protected void setPlayIntentParams(PlayerIntentParams playIntentParams) {
        mPlayerIntentParams = playIntentParams;
        mPlayerIntentParams.played_time = 0l;
        initData();

    }

    @Override
    protected void setOnPlayTaskListener(BasePlayerWidget.PlayTaskListener lis) {
        mPlayTaskListener = lis;

    }

    /**
     * 将网格位置换算为按列排列的数据下标
     */
    public int getItemFromPosition(int max, int numCloums, int position) {
        // Grid positions run row by row but data runs down each column. Rows = ceil(max /
        // columns); a position in column c and row r maps to rows*c + r, minus c - (max % columns)
        // when c is past the last full column. E.g. max 7, 3 columns: 3 rows, remainder 1, so
        // position 5 (column 2, row 1) gives 3*2 + 1 - 1 = 6.
        return (int) Math.ceil(max * 1f / numCloums) * (position % numCloums)
                + position / numCloums
                - (max % numCloums != 0 && position % numCloums - max % numCloums > 0
                        ? position % numCloums - max % numCloums
                        : 0);
    }

    /**
     * The up arrow shows once the list has scrolled past the first row; the down arrow hides when
     * the last item is visible.
     */
    private void refreshChannelArrow() {
        if (channelList.getFirstVisiblePosition() != 0) {
            channelUpArrow.setVisibility(View.VISIBLE);
        } else {
            channelUpArrow.setVisibility(View.INVISIBLE);
        }
        if (channelList.getLastVisiblePosition() == channelList.getAdapter()
                .getCount() - 1) {
            channelDownArrow.setVisibility(View.INVISIBLE);
        } else {
            channelDownArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on a hidden arrow are ignored, so an arrow with no page in its direction does
        // nothing.
        if (v.getVisibility() == VISIBLE) {
            if (v == leftArraw) {
                mGuideAdapter.toPreviousPage();
                refreshArrowFlag();
            } else if (v == rightArraw) {
                mGuideAdapter.toNextPage();
                refreshArrowFlag();
            }
        }

    }
    /**
     * 重新触发上一次保存的点击事件
     */
    public void refresh() {
        // Keeps a replayed unpaid channel click from showing the buy dialog again.
        needShowBuyDialog = false;
        if(clickedflag == 1 && channelOnItemClickListener != null){
            channelOnItemClickListener.onItemClick(channelList, tempView, tempPosition, tempId);
        }else if(clickedflag == 2 && mGuideGrideClickListener != null){
            mGuideGrideClickListener.onItemClick(mGuideGridView, tempView, tempPosition, tempId);
        }
    }
    /**
     * Shows the message for the error code through ApplicationException as a dialog.
     */
    private void showErrorDialog(String errorCode){
        ApplicationException applicationException = new ApplicationException(getContext(), errorCode);
        applicationException.setShowDialog(true);
        applicationException.setDialogType(1);
        applicationException.start();
    }
    /**
     * Pages hold 18 programs and are numbered from 1; currentPage and pageCount are 0 when the
     * list is null.
     */
    class GuideAdapter extends CustomBaseAdapter<PlayBillItem> {

        private int currentPage = 0;
        private int pageCount = 0;
        private int pageSize = 18;
        private int lastPlayView = -1;
        @Override
        public void setItems(List<PlayBillItem> items) {
            // 0 lets the focus handler use cell 0 until getView finds an isFrist row; page turns
            // set it to -1.
            lastPlayView = 0;
            if (items != null) {
                // E.g. 40 programs give ceil(40 / 18) = 3 pages.
                pageCount = (int) Math.ceil(items.size() * 1f / pageSize);
                Logger.i("ReplayActivity",
                        "setItems[" + items.size() + "] pageCount:" + pageCount + ",getCount:" + getCount());
                currentPage = 1;
                // Version 2 opens on the page of the first program whose can_play is not 0, 1 or 3
                // (marked isFrist), then prefers the page of the program now playing when it is on
                // the selected day. ceil(i / 18), plus one when i % 18 == 0, gives i / 18 + 1: i =
                // 0 → 1, i = 18 → 2, i = 20 → 2.
                if(AppFuncCfg.isMgVersion2){
                    boolean isToday = false;
                    int i=0;
                    for(;i<items.size();i++){
                        if(items.get(i).can_play != 1 && items.get(i).can_play != 3 && items.get(i).can_play != 0){
                            items.get(i).isFrist = true;
                            isToday = true;
                            break;
                        }
                    }
                    if(isToday){
                        Logger.i(TAG, "setItems i=:"+i);
                        currentPage = (int) Math.ceil(i*1f/pageSize);
                        if(i%pageSize == 0){
                            currentPage = currentPage + 1;
                        }
                    }

                    for(i=0;i<items.size();i++){
                        if(mPlayBillStruct.get(mTimeLayout.getClickPostion()).day.equals(currentPlayDay)
                                && items.get(i).desc.equals(currentPlayName) && items.get(i).begin.equals(currentPlayBegin) ){
                            currentPage = (int) Math.ceil(i*1f/pageSize);
                            if(i%pageSize == 0){
                                currentPage = currentPage + 1;
                            }
                            break;
                        }
                    }
                }
            } else {
                currentPage = 0;
                pageCount = 0;
            }
            super.setItems(items);
        }

        @Override
        public int getCount() {
            // With no pages the list size is used; a page before the last holds 18; the last holds
            // the remainder, or 18 when it divides evenly. E.g. 40 programs on page 3 give 4, 36
            // on page 2 give 18.
            if (pageCount < 1) {
                return items.size();
            } else if (currentPage < pageCount) {
                return pageSize;
            } else {
                int p = items.size() % pageSize;
                if (p == 0) {
                    p = pageSize;
                }
                return p;
            }
        }

        public boolean hasNextPage() {
            return currentPage < pageCount;
        }

        public boolean hasPreviousPage() {
            return currentPage > 1;
        }

        public void toNextPage() {
            // lastPlayView is reset even when no page turn follows.
            mGuideAdapter.resetLastPlayView();
            if (hasNextPage()) {
                currentPage++;
                notifyDataSetChanged();
            }
        }

        public void toPreviousPage() {
            mGuideAdapter.resetLastPlayView();
            if (hasPreviousPage()) {
                currentPage--;
                notifyDataSetChanged();
            }
        }

        @Override
        public Object getItem(int position) {
            // The page offset is added to the column-order index; e.g. page 2 with 18 cells and
            // position 1 gives 6 + 18 = 24.
            int idx = getItemFromPosition(getCount(), 3, position) + ((currentPage - 1 ) * pageSize);
            return items.get(idx);
        }
        public int getLastPlayView() {
            return lastPlayView;
        }
        public void resetLastPlayView(){
            lastPlayView = -1;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GuideTextView view;
            int idx = getItemFromPosition(getCount(), 3, position) + ((currentPage - 1 ) * pageSize);
            // Recycled views are stripped of reservation, time-shift and click styles so nothing
            // from another row carries over.
            if (convertView == null) {
                view = new GuideTextView(mContext);
                view.setFocusBackgroundResId(R.drawable.replay_focus_bg);
                view.setLayoutParams(new AbsListView.LayoutParams(App.Operation(318.0F),
                        App.Operation(55.0F)));
            } else {
                view = (GuideTextView) convertView;
                view.setReservation(null);
                view.setTimeShift(false);
                view.setClick(false);
            }
            // Remembers the grid position of the marked row for the focus handler.
            if(items.get(idx).isFrist){
                lastPlayView = position;
            }
            // Day plus begin time; the same string feeds the reservation time lookup.
            String timStr = mPlayBillStruct.get(mTimeLayout.getClickPostion()).day + items.get(idx).begin;
            view.setCanplay(items.get(idx).can_play);
            view.setTime(timStr);
            view.setName(items.get(idx).desc);
            // Future rows look up a reservation by computed time and the selected channel's
            // video_id; past rows get the click style when they match the current program's day,
            // name and begin time.
            if (!view.isBefore()) {
                long time;
                if (AppFuncCfg.FUNCTION_REPLAY_TIMESHIFT_RESERVTION) {
                    time = ReservationService
                            .time2Reservation(timStr, items.get(idx).timeLen +
                                    ((int)GlobalEnv.getInstance().getReservationDelayNotifyTime() / 1000));
                } else {
                    time = ReservationService
                            .time2Reservation(timStr);
                }

                Reservation reservation = mReservationService.findReservation(time,
                        ((FilmListItem) channelAdapter.getItem(channelSelectedIndex)).video_id);
                if (reservation != null) {
                    view.setReservation(reservation);
                }
            } else if(mPlayBillStruct.get(mTimeLayout.getClickPostion()).day.equals(currentPlayDay)
                    && items.get(idx).desc.equals(currentPlayName) && items.get(idx).begin.equals(currentPlayBegin) ){
                Logger.i(TAG, "getView 找到当前正在播放的节目，显示click样式");
                view.setClick(true);
            }
            return view;
        }
    }

    /**
     * ChannelAdapter draws each channel with its number and name; both number backgrounds are
     * loaded when the adapter is built, with index 1 for channels whose billing is 1 and index 0
     * for the rest.
     */
    class ChannelAdapter extends CustomBaseAdapter<FilmListItem> {

        private Bitmap background[] ={
                BitmapFactory.decodeResource(getResources(),
                        R.drawable.replay_num),
                BitmapCache
                        .getInstance(mContext)
                        .getBitmapFromCache("timeshift_vip_bg.png")
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChannelItemView view;
            // A recycled view that carried the selected style is cleared and released, so the
            // style is given again to whichever view draws channelSelectedIndex.
            if (convertView != null) {
                view = (ChannelItemView) convertView;
                if (view == channelSelectedView) {
                    view.setClick(false);
                    channelSelectedView = null;
                }
            } else {
                view = new ChannelItemView(mContext);
            }
            if (channelSelectedView == null && position == channelSelectedIndex) {
                channelSelectedView = view;
                channelSelectedView.setClick(true);
            }
            view.setItemAttribute(items.get(position).channel_index,
                    items.get(position).film_name);
            view.setItemFontSize(18, 22);
            if(items.get(position).billing == 1){
                view.setItemNumBackground(background[1], 1);
            } else {
                view.setItemNumBackground(background[0], 0);
            }
            return view;
        }
    }
}
