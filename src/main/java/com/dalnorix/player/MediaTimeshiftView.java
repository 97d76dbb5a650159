/*
 * Shows the timeshift channel browser (channel list, title bar and a current/next program panel)
 * and decides which channel the player should play. Intent parameters go through initData, which
 * creates a PlayBillService and loads the channels; channelsCallBack fills the list, adding a
 * recent-use category built from play history, and picks the channel to select. Focus changes and
 * the first list load create DelayPlay tasks, and a DelayPlay runs only while it is still the
 * newest one. It clears the timeshift limits, then requests the playbill and the user
 * authorization side by side. gotoAndPlay starts playback once authorization allows it and the
 * playbill has arrived or failed, coordinated through tempTargetFilm, tempPosition and
 * playBillFailed, while a pending purchase prompt is kept in doAuthor.
 */
package com.dalnorix.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.DialogActivity;
import com.dalnorix.hunan.Mplayer;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.interfaces.CallBackable;
import com.dalnorix.hunan.service.PlayBillService;
import com.dalnorix.hunan.service.SystemTimeManager;
import com.dalnorix.hunan.widget.ChannelListView;
import com.dalnorix.hunan.widget.TitleView;
import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.system.provider.FJYDTokenErrorBroadcastTools;
import com.dalnorix.ui.UITools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * @description 视频预览画面
 */
public class MediaTimeshiftView extends BasePlayerWidget {
    private static final String TAG = MediaTimeshiftView.class.getSimpleName();
    /**
     * Delay in milliseconds before a focused channel starts playing when auto-switch is on. Each
     * new focus cancels the previous one, so moving quickly through the list only plays where the
     * focus stops.
     */
    private int DELAY_PLAY_DURATION = 1000;
    /**
     * Set by gotoAndPlay once a play task is handed to the listener, and cleared when DelayPlay
     * stops the player or clearPlayStatus is called. DelayPlay and the click and select listeners
     * use it to tell whether a channel is already playing.
     */
    private boolean isCurrentPlaying = false;
    /**
     * Holds the purchase or login prompt for a channel that needs buying. While it is non-null,
     * selecting a list item does not start a channel, and clicking runs the prompt. Every path
     * that allows playback, and every new focus change, sets it back to null.
     */
    private Runnable doAuthor = null;

    private String titleNameEn = "Timeshift";
    private String titleNameCn = "时移";
    private PlayerIntentParams mPlayerIntentParams;
    private BasePlayerWidget.PlayTaskListener mPlayTaskListener;
    private ChannelListView channelList;
    private View channelListShadowBar;
    /**
     * Index of the list item chosen after the channel list loads, and afterwards the index of the
     * most recently focused item.
     */
    public int channelSelectedIndex;
    private Context mContext;
    private PlayBillService mPlayBillService;
    private TitleView titleView;
    private ProgressBar nextProgramLoading;
    private TextView nextProgramTitle;
    private ProgressBar prevProgramLoading;
    private TextView prevProgramTitle;
    /**
     * True only while this view has a progress dialog open, so that closeProgessDialog dismisses
     * only a dialog it showed itself.
     */
    private boolean hasShowProgress;
    /**
     * Video id of the channel that is playing or was asked for. It is used to skip restarting the
     * same channel and to select that channel again after the list reloads.
     */
    private String currentPlayChannel;
    /**
     * Video id set through setDefaultChannel. On the next list load it overrides the most recently
     * played channel from history when the initial selection is chosen.
     */
    private String waitingToPlayVideoId;
    /**
     * Set by showListOnly and cleared by showFullScreen. When it is set, the next channel load
     * switches the list to all categories.
     */
    private boolean isFullScreen;
    private View timeshiftPreviewer;

    /**
     * Receives the channel list for the current package and rebuilds the list view. It picks the
     * item to select, and on the very first load it also starts that channel straight away.
     */
    private CallBackable<List<FilmListItem>> channelsCallBack = new CallBackable<List<FilmListItem>>() {

        @Override
        public void getDataSuccess(List<FilmListItem> result) {
            // The progress dialog is closed first, so it goes away even when the result is empty
            // and nothing else happens.
            closeProgessDialog();
            Logger.i(TAG, "channelsCallBack getDataSuccess result:" + result.size());
            if (result.size() > 0) {
                // Maps each video id to its position in result. If an id appears twice, the later
                // position wins. The map is used to order history records and to find each history
                // record's channel.
                final HashMap<String, Integer> videoIdxMap = new HashMap<String, Integer>();
                int idx;
                for (idx = 0; idx < result.size(); idx++) {
                    FilmListItem item = result.get(idx);
                    videoIdxMap.put(item.video_id, idx);
                }

                // Fetches up to 10 history records, ranked so that records whose channel is in the
                // current result come first and, within each group, those with the larger total
                // played time come first. These become the recent-use category.
                List<UserCPLLogic.TimeshiftPlayRecord> topTimeshiftPlayHistoryRecords =
                        UserCPLLogic.getInstance().getTopTimeshiftPlayHistoryRecords(10,
                                new Comparator<UserCPLLogic.TimeshiftPlayRecord>() {
                                    @Override
                                    public int compare(UserCPLLogic.TimeshiftPlayRecord lhs, UserCPLLogic.TimeshiftPlayRecord rhs) {
                                        boolean lhsExists = videoIdxMap.containsKey(lhs.videoId);
                                        boolean rhsExists = videoIdxMap.containsKey(rhs.videoId);
                                        int i;
                                        if (lhsExists == rhsExists) {
                                            // Only the sign of a comparator result matters. A
                                            // difference too large for an int is divided down
                                            // instead of cast. For example, a difference of
                                            // 5000000000 ms gives 5000000000 / 2147483647 = 2,
                                            // which is still positive, whereas a plain cast would
                                            // wrap around.
                                            final long diffTime = rhs.totalPlayedTime - lhs.totalPlayedTime;
                                            i = Math.abs(diffTime) >= Integer.MAX_VALUE
                                                    ? (int) (diffTime / Integer.MAX_VALUE)
                                                    : (int) (diffTime);
                                        } else {
                                            // A record whose channel exists in the current result
                                            // always sorts before one whose channel does not.
                                            i = lhsExists ? -1 : 1;
                                        }
                                        return i;
                                    }
                                });

                // Same ranking as above, but by last play time and limited to one record. It gives
                // the most recently played channel, which is the default to select.
                List<UserCPLLogic.TimeshiftPlayRecord> leatestTimeshiftPlayHistoryRecords =
                        UserCPLLogic.getInstance().getTopTimeshiftPlayHistoryRecords(1,
                                new Comparator<UserCPLLogic.TimeshiftPlayRecord>() {
                                    @Override
                                    public int compare(UserCPLLogic.TimeshiftPlayRecord lhs, UserCPLLogic.TimeshiftPlayRecord rhs) {
                                        boolean lhsExists = videoIdxMap.containsKey(lhs.videoId);
                                        boolean rhsExists = videoIdxMap.containsKey(rhs.videoId);
                                        int i;
                                        if (lhsExists == rhsExists) {
                                            final long diffTime = rhs.lastPlayTime.getTime() - lhs.lastPlayTime.getTime();
                                            i = Math.abs(diffTime) >= Integer.MAX_VALUE
                                                    ? (int) (diffTime / Integer.MAX_VALUE)
                                                    : (int) (diffTime);
                                        } else {
                                            i = lhsExists ? -1 : 1;
                                        }
                                        return i;
                                    }
                                });
                // Both ids stay empty if there is no history, so in that case no list item matches
                // by id below.
                String leatestVideoId = "";
                String lastestVideoCategoryId = "";
                if (leatestTimeshiftPlayHistoryRecords != null && leatestTimeshiftPlayHistoryRecords.size() > 0) {
                    leatestVideoId = leatestTimeshiftPlayHistoryRecords.get(0).videoId;
                    lastestVideoCategoryId = leatestTimeshiftPlayHistoryRecords.get(0).categoryId;
                }
                // An explicit default channel replaces the history pick for the id. The category
                // id still comes from the history record.
                if (waitingToPlayVideoId != null) {
                    leatestVideoId = waitingToPlayVideoId;
                }

                // -1 means nothing is chosen yet. The steps below fill it in, and it falls back to
                // 0 if nothing matches.
                channelSelectedIndex = -1;


                FilmListItem itemObj;
                // This must be read before removeAllItems. It tells the first load, which plays
                // immediately, apart from later refreshes, which leave the current playback alone.
                boolean isChannelListInitialEmpty = channelList.getItemCount() == 0;
                channelList.removeAllItems();
                channelList.addCategory("常用频道");
                // The list comparator reports two FilmListItems as equal (0) only when their video
                // ids match. Every other pair gives -1.
                channelList.setComparator(new Comparator<Object>() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        if (lhs instanceof FilmListItem && rhs instanceof FilmListItem) {
                            if (((FilmListItem) lhs).video_id.equals(((FilmListItem) rhs).video_id)) {
                                return 0;
                            }
                        }
                        return -1;
                    }
                });
                // 视频id与分类id都与最近播放记录一致的条目位置
                int categoryAndIdEqualChannel = -1;
                // First pass adds every channel in server order under its own category name. An
                // item matching both the preferred video id and its category is recorded
                // separately (the last such match wins). Otherwise only the first item matching
                // the video id is taken.
                for (idx = 0; idx < result.size(); ++idx) {
                    FilmListItem filmListItem = result.get(idx);
                    if (leatestVideoId.equals(filmListItem.video_id)) {
                        if ((lastestVideoCategoryId != null) && filmListItem.category_id.equals(lastestVideoCategoryId)) {
                            categoryAndIdEqualChannel = channelList.getItemCount();
                        } else if (channelSelectedIndex < 0) {
                            channelSelectedIndex = channelList.getItemCount();
                        }
                    }
                    itemObj = result.get(idx);
                    // Channels with billing == 1 get item type 1, which uses the VIP number
                    // background registered in initViews, and the "VIP" label. All others get type
                    // 0.
                    int itemType = 0;
                    String vipStr = null;
                    if (itemObj.billing == 1) {
                        itemType = 1;
                        vipStr = "VIP";
                    }
                    // The number shown for each item is its channel_index padded to three digits,
                    // not its position in the list.
                    channelList.addItem(itemType, makeIdxString(idx, result),
                            vipStr, itemObj.film_name, itemObj.categoryName, itemObj);
                }
                // Second pass appends the history channels again under the recent-use category, so
                // a channel can appear twice in the list. The same preferred-id and category
                // matching as the first pass applies to these entries.
                if (AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_RECENTLY_CHANNEL && (topTimeshiftPlayHistoryRecords != null)) {
                    for (UserCPLLogic.TimeshiftPlayRecord rec : topTimeshiftPlayHistoryRecords) {
                        // Records with a total played time below 1 are skipped, so a channel that
                        // was opened but never played does not appear among the recent channels.
                        if (rec.totalPlayedTime < 1) {
                            Logger.e(TAG, "时移频道记录：跳过总播放时长小于1的视频，videoId:" + rec.videoId);
                            continue;
                        }
                        if (videoIdxMap.containsKey(rec.videoId)) {
                            idx = videoIdxMap.get(rec.videoId);
                            if (leatestVideoId.equals(rec.videoId)) {
                                if ((lastestVideoCategoryId != null) && rec.categoryId.equals(lastestVideoCategoryId)) {
                                    categoryAndIdEqualChannel = channelList.getItemCount();
                                } else if (channelSelectedIndex < 0) {
                                    channelSelectedIndex = channelList.getItemCount();
                                }
                            }
                            itemObj = result.get(idx);
                            int itemType = 0;
                            String vipStr = null;
                            if (itemObj.billing == 1) {
                                itemType = 1;
                                vipStr = "VIP";
                            }
                            channelList.addItem(itemType,
                                    makeIdxString(idx, result), vipStr, itemObj.film_name,
                                    "常用频道", itemObj);
                        } else {
                            // A history record whose channel is not in this package's result is
                            // logged and left out.
                            Logger.e(TAG, "时移频道记录错误！！ 未知的videoId:" + rec.videoId);
                        }
                    }
                }
                // Priority for the selection: an item matching both id and category, then an item
                // matching only the id, then the first item. A currently playing channel found by
                // the loop below overrides all of these.
                if (categoryAndIdEqualChannel >= 0) {
                    channelSelectedIndex = categoryAndIdEqualChannel;
                }
                if (channelSelectedIndex < 0) {
                    channelSelectedIndex = 0;
                }
                // 定位到当前播放的频道
                for (idx = 0; idx < channelList.getItemCount(); idx++) {
                    // The first list entry with the playing video id wins. That entry is normally
                    // in the main part of the list, before the recent-use duplicates.
                    FilmListItem item = (FilmListItem) channelList.getItemData(idx);
                    if (item.video_id != null && item.video_id.equals(currentPlayChannel)) {
                        channelSelectedIndex = idx;
                        break;
                    }
                }
                // 全屏显示分类
                if (isFullScreen) {
                    channelList.changeToAllCategory();
                }
                // The selection is set before a DelayPlay runs, because DelayPlay reads the item
                // by index and updateCurrentChannelInfo reads the focused item.
                channelList.setSelectedItem(channelSelectedIndex);

                // 列表初次加载时立即播放选中的频道，不延时
                if (isChannelListInitialEmpty) {
                    // On the first load the chosen channel plays synchronously. The DelayPlay
                    // constructor makes it the newest task, so its run passes the staleness check.
                    cancelTasks();
                    DelayPlay delayPlay = new DelayPlay(channelSelectedIndex);
                    updateCurrentChannelInfo();
                    delayPlay.run();
                }
                channelList.requestFocus();
                channelList.invalidate();
                // Only on this device type, the player activity shows its tip toast. Any exception
                // from the cast or the call is logged and ignored.
                if (DeviceInfo.isBDYB()) {
                    try {
                        ((Mplayer) mContext).showTipToast();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void getDataFailed(String des, int code) {
            closeProgessDialog();
            Logger.i(TAG, "channelsCallBack getDataFailed[" + code + "]  des:" + des);
            if (mPlayTaskListener != null) {
                mPlayTaskListener.showInfoDialog(6, null);
            }
        }
    };

    /**
     * A focus change first drops any pending purchase prompt (info code 3) and records the focused
     * index. With auto-switch on, the previous request is cancelled and the focused channel plays
     * after DELAY_PLAY_DURATION.
     */
    private ChannelListView.OnItemFocusedListener channelOnItemFocusedListener = new ChannelListView.OnItemFocusedListener() {
        @Override
        public void onItemFocused(int item, Object data) {
            doAuthor = null;
            if (mPlayTaskListener != null) {
                mPlayTaskListener.showInfoDialog(3, null);
            }
            channelSelectedIndex = item;

            if (AppFuncCfg.FUNCTION_TIMESHIFT_AUTOSWITCH_CHANNEL) {
                cancelTasks();
                postDelayed(new DelayPlay(item), DELAY_PLAY_DURATION);
                updateCurrentChannelInfo();
            } else {
                // 构造时记为 lastDelayPlay，在条目被选中时执行
                new DelayPlay(item);
            }
        }
    };
    /**
     * Selecting an item runs the pending DelayPlay, if there is one. If nothing is pending and
     * nothing is playing, it asks for authorization again for that item. Nothing happens while a
     * purchase prompt is pending.
     */
    private ChannelListView.OnItemSelectedListener channelOnItemSelectedListener = new ChannelListView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(int itemIdx, Object data) {
            if (doAuthor == null) {
                if (lastDelayPlay != null) {
                    lastDelayPlay.run();
                } else if (!isCurrentPlaying) {
                    String user_id = GlobalLogic.getInstance().getUserId();
                    FilmListItem item = (FilmListItem) data;
                    showVideoLoading();
                    mPlayBillService.getUserAuth(user_id, item, userAuthCallBack);
                }
            }
        }
    };
    /**
     * True while a refresh() is waiting for its authorization result. In that case a
     * purchase-required result opens the buy or login page directly, and the loading indicator is
     * left as it is.
     */
    private boolean authInvokeByRefresh = false;
    /**
     * Handles the authorization result for a channel. State 1 leads to the purchase or login flow.
     * Any other state, except state 3 on the FJYD device type, counts as allowed and may start
     * playback.
     */
    private CallBackable<UserAuth> userAuthCallBack = new CallBackable<UserAuth>() {
        @Override
        public void getDataSuccess(final UserAuth result) {
            // On this device type, state 3 sends a token refresh broadcast and shows an error
            // dialog for the given code. No playback is started.
            if (DeviceInfo.isFJYD() && result.getState() == 3) {
                FJYDTokenErrorBroadcastTools.sendRefreshTokenBroadcastToTMApk();
                showErrorDialog("1002014");
                authInvokeByRefresh = false;
            } else {
                if (result.getState() == 1) {
                    Logger.i(TAG, "userAuthCallBack getDataSuccess " + result.toString());
                    // Opens the buy page for the order URL when the user is logged in, and the
                    // login page otherwise.
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (GlobalLogic.getInstance().isUserLogined()) {
                                ((Mplayer) mContext).showWebDialog(webUrlBuilder.getBuyUrl(result.getOrder_url()), null);
                            } else {
                                ((Mplayer) mContext).showWebDialog(webUrlBuilder.getLoginUrl(), null);
                            }
                        }
                    };
                    // After a refresh, and on the two named device types, the purchase or login
                    // page opens at once instead of going through a prompt.
                    if (authInvokeByRefresh) {
                        runnable.run();
                    } else if (DeviceInfo.isHunanTT() || DeviceInfo.isYNTT()) {
                        runnable.run();
                    } else if (doAuthor == null) {
                        doAuthor = new Runnable() {
                            @Override
                            public void run() {
                                if (mPlayTaskListener != null) {
                                    mPlayTaskListener.showInfoDialog(1, runnable);
                                }
                            }
                        };
                        if (!prevProgramTitle.getText().equals(PLAY_BILL_STATUS_TITLE_TAIL + "加载中...")) {
                            prevProgramTitle.setText(prevProgramTitle.getText() + PlayerControl.vipTipExtText);
                        }
                        if (mPlayTaskListener != null) {
                            mPlayTaskListener.showInfoDialog(2, doAuthor);
                        }
                    } else {
                        // If a prompt already exists, the new result runs it again.
                        doAuthor.run();
                    }
                    if (!authInvokeByRefresh) {
                        hideVideoLoading();
                    }
                } else {
                    // Authorization passed. Any pending prompt is dropped, and the VIP tip is
                    // removed from the "now playing" title.
                    doAuthor = null;
                    if (mPlayTaskListener != null) {
                        mPlayTaskListener.showInfoDialog(3, null);
                    }
                    String curText = (String) prevProgramTitle.getText();
                    int pos = curText.indexOf(PlayerControl.vipTipExtText);
                    // pos > 0 requires the tip to follow some text. A title that begins with the
                    // tip, or does not contain it, is left unchanged.
                    if (pos > 0) {
                        prevProgramTitle.setText(curText.substring(0, pos));
                    }
                    // tempPosition is the index stored by the most recent DelayPlay, including
                    // when this result comes from restartCurrentChannel.
                    tempTargetFilm = (FilmListItem) channelList.getItemData(tempPosition);
                    // real_max_back_time_len is zeroed by DelayPlay and filled only by the
                    // playbill result. If the playbill has neither arrived nor failed yet,
                    // tempTargetFilm stays set and playBillCallback starts playback instead.
                    if (mPlayerIntentParams.real_max_back_time_len > 0 || playBillFailed) {
                        gotoAndPlay(tempTargetFilm);
                    }
                }
                // Reset in every branch except the FJYD one, which resets it itself, so the
                // refresh flag only ever applies to one authorization result.
                authInvokeByRefresh = false;
            }
        }

        // On authorization failure, the pending prompt is dropped (code 3) and the refresh flag is
        // cleared. Playback is not started.
        @Override
        public void getDataFailed(String des, int code) {
            doAuthor = null;
            if (mPlayTaskListener != null) {
                mPlayTaskListener.showInfoDialog(3, null);
            }

            authInvokeByRefresh = false;
            Logger.i(TAG, "userAuthCallBack getDataFailed ");
        }
    };

    /**
     * Cancels the service's outstanding requests. This method does nothing before initData has
     * created the service.
     */
    private void cancelTasks() {
        Logger.i(TAG, "cancelTasks");
        if (mPlayBillService != null) {
            mPlayBillService.cancelTasks();
        }
    }

    /**
     * Finds the item whose displayed channel number is closest below (prev) or above (next) the
     * focused item's number, skipping items with the same number. For example, with numbers 003,
     * 005 and 009 and 005 focused, prev gives 003 and next gives 009. It returns -1 when there is
     * none.
     */
    int getNextChannelByChannelNo(final boolean prev){
        int channelNoDelta = Integer.MAX_VALUE;
        int nextItem = -1;
        // Item numbers are three-digit strings from makeIdxString, so parseInt reads "005" as 5.
        final int currentChannelIdx = Integer.parseInt(channelList.getItemIdx(channelList.getFocusedItem()));
        for (int i = 0; i < channelList.getItemCount(); i++) {
            FilmListItem itemData = (FilmListItem) channelList.getItemData(i);
            int idx = Integer.parseInt(channelList.getItemIdx(i));
            if (currentChannelIdx != idx) {
                if (prev) {
                    if (currentChannelIdx - idx < channelNoDelta && currentChannelIdx >= idx) {
                        channelNoDelta = currentChannelIdx - idx;
                        nextItem = i;
                    }
                } else {
                    if (idx - currentChannelIdx < channelNoDelta && currentChannelIdx <= idx) {
                        channelNoDelta = idx - currentChannelIdx;
                        nextItem = i;
                    }
                }
            }
        }
        return nextItem;
    }

    /**
     * Steps by list position without wrapping. It returns -1 at the first item for prev and at the
     * last item for next.
     */
    int getNextChannelByPosition(final boolean prev) {
        int nextItem = -1;
        int i1 = channelList.getFocusedItem();
        if (prev) {
            if (i1 > 0) {
                nextItem = i1 - 1;
            }
        } else {
            if (i1 + 1 < channelList.getItemCount()) {
                nextItem = i1 + 1;
            }
        }
        return nextItem;
    }

    /**
     * Steps by position and wraps within the displayed items. For example, with 5 displayed, prev
     * from 0 gives 4 and next from 4 gives 0. It returns -1 only when nothing is displayed.
     */
    int getNextChannelByPositionHMD(final boolean prev) {
        int nextItem = -1;
        if (channelList.getDisplayItemCount() == 0) {
            //do nothing
        } else {
            int i1 = channelList.getFocusedItem();
            if (prev) {
                if (i1 > 0) {
                    nextItem = i1 - 1;
                } else {
                    nextItem = channelList.getDisplayItemCount() - 1;
                }
            } else {
                if (i1 + 1 < channelList.getDisplayItemCount()) {
                    nextItem = i1 + 1;
                } else {
                    nextItem = 0;
                }
            }
        }
        return nextItem;
    }

    /**
     * Wrapping navigation is used when category display is on and on the listed device types.
     * Other setups use non-wrapping navigation.
     */
    int getNextChannel(final boolean prev) {
        if (AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_CATAGORY_DISPLAY || DeviceInfo.isHMD() || DeviceInfo.isJiuShi()) {
            return getNextChannelByPositionHMD(prev);
        } else {
            return getNextChannelByPosition(prev);
        }
    }

    /**
     * Moves the selection one channel back and refreshes the channel names shown. When
     * switchChannelImmediately is set, the newest pending DelayPlay, if any, runs at once. It
     * returns false when there is no focused item or no previous channel.
     */
    public boolean selectPrevItem(boolean switchChannelImmediately) {
        if (channelList.getFocusedItem() >= 0 && channelList.getFocusedItem() <= channelList.getItemCount()) {
            int i1 = getNextChannel(true);
            if (i1 >= 0) {
                channelList.setSelectedItem(i1);
                if (lastDelayPlay != null && switchChannelImmediately) {
                    lastDelayPlay.run();
                }
                updateCurrentChannelInfo();
                return true;
            }
        }
        return false;
    }

    /**
     * The same as selectPrevItem, but for the next channel.
     */
    public boolean selectNextItem(boolean switchChannelImmediately) {
        if (channelList.getFocusedItem() >= 0 && channelList.getFocusedItem() <= channelList.getItemCount()) {
            int i1 = getNextChannel(false);
            if (i1 >= 0) {
                channelList.setSelectedItem(i1);
                if (lastDelayPlay != null && switchChannelImmediately) {
                    lastDelayPlay.run();
                }
                updateCurrentChannelInfo();
                return true;
            }
        }
        return false;
    }

    /**
     * Lets the next DelayPlay, selection or click treat the current channel as not playing, so it
     * is not skipped as already playing.
     */
    public void clearPlayStatus() {
        isCurrentPlaying = false;
    }

    /**
     * Selects the first item whose channel_index equals selectedChannel. It returns false and
     * leaves the selection unchanged when no item matches.
     */
    public boolean switchChannel(final int selectedChannel) {
        makeIdxString(selectedChannel, null);
        int index = channelList.findItem(new Comparable<Object>() {
            @Override
            public int compareTo(Object another) {
                FilmListItem item = (FilmListItem) another;
                return selectedChannel == item.channel_index ? 0 : -1;
            }
        });
        boolean result = false;
        if (index != -1) {
            channelList.setSelectedItem(index);
            return true;
        }
        return result;
    }

    /**
     * Returns the focused item's padded number as an int (for example "042" gives 42), or -1 when
     * the list gives no number for the focused item.
     */
    public int getCurrentChannelNo() {
        String channelNO = channelList.getItemIdx(channelList.getFocusedItem());
        if (channelNO == null)
            return -1;
        return Integer.parseInt(channelNO);
    }

    @Override
    protected void setPlayIntentParams(PlayerIntentParams playIntentParams) {
        initData(playIntentParams);
    }

    @Override
    protected void setOnPlayTaskListener(PlayTaskListener lis) {
        mPlayTaskListener = lis;
    }

    /**
     * Empty or null arguments keep the current titles. The title view is updated only once it
     * exists.
     */
    public  void setTitleName(String mTitleNameCn,String mTitleNameEn){
        if(!TextUtils.isEmpty(mTitleNameCn)){
            this.titleNameCn = mTitleNameCn;
        }
        if(!TextUtils.isEmpty(mTitleNameEn)){
            this.titleNameEn = mTitleNameEn;
        }
        if(titleView != null){
            titleView.setTitleNameCN(this.titleNameCn);
            titleView.setTitleNameEN(this.titleNameEn);
        }
    }

    /**
     * mPlayerIntentParams is still null here, so initData only sets up category display. Channels
     * load once setPlayIntentParams passes real parameters.
     */
    public MediaTimeshiftView(Context context) {
        super(context);
        mContext = context;
        initViews();
        initData(mPlayerIntentParams);
    }

    /**
     * Inflates the layout, looks up the child views, and applies sizes scaled through
     * App.Operation. It also registers the list listeners. It must run before initData, which
     * configures channelList.
     */
    private void initViews() {
        this.setOrientation(VERTICAL);
        LayoutInflater.from(mContext).inflate(R.layout.media_timeshift_view, this);
        titleView = (TitleView) findViewById(R.id.timeshift_title);
        titleView.setTitleNameCN(titleNameCn);
        titleView.setTitleNameEN(titleNameEn);
        titleView.setType(TitleView.TYPE_CATEGROY);
        BitmapCache bitmapCache = BitmapCache.getInstance(mContext);
        this.setBackgroundDrawable(new BitmapDrawable(bitmapCache.getBitmapFromCache("live_channel_bg.png")));
        timeshiftPreviewer = findViewById(R.id.timeshift_previewer);
        nextProgramLoading = (ProgressBar) findViewById(R.id.nextProgramLoading);
        prevProgramLoading = (ProgressBar) findViewById(R.id.prevProgramLoading);
        nextProgramLoading.setFocusable(false);
        prevProgramLoading.setFocusable(false);
        nextProgramTitle = (TextView) findViewById(R.id.nextProgramTitle);
        prevProgramTitle = (TextView) findViewById(R.id.prevProgramTitle);
        channelList = (ChannelListView) findViewById(R.id.channel_list);

        // 微调控件位置
        UITools.setViewMargin(findViewById(R.id.ll_left_container), 0, App.Operation(72), 0, 0);
        findViewById(R.id.rl_channel_container).getLayoutParams().width = App.Operation(370);
        AbsoluteLayout.LayoutParams llPlayBillContainerLP = (AbsoluteLayout.LayoutParams) findViewById(R.id.ll_playbill_container).getLayoutParams();
        llPlayBillContainerLP.x = App.Operation(20);
        llPlayBillContainerLP.y = App.Operation(547);

        // With category display on, the last grid value is 52 instead of 50. All other grid values
        // are the same.
        if (AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_CATAGORY_DISPLAY) {
            channelList.setItemGrid(App.Operation(10), App.Operation(10), App.Operation(54), App.OperationHeight(42), App.Operation(5), App.Operation(52));
        } else {
            channelList.setItemGrid(App.Operation(10), App.Operation(10), App.Operation(54), App.OperationHeight(42), App.Operation(5), App.Operation(50));
        }
        channelList.setTextSize(App.Operation(18), App.Operation(24));
        // Number background 0 is for normal channels and 1 is for VIP channels, matching the item
        // types set in channelsCallBack.
        channelList.addItemIdxBkg(0, bitmapCache.getBitmapFromCache("timeshiftplay_num.png"));
        channelList.addItemIdxBkg(1, bitmapCache.getBitmapFromCache("timeshift_vip_bg.png"));
        channelList.setOnItemSelectedListener(channelOnItemSelectedListener);
        channelList.setOnItemFocusedListener(channelOnItemFocusedListener);
        // A click first runs a pending purchase prompt. With no prompt, no pending switch and a
        // channel playing, it hides the tip toast and goes full screen. Otherwise it tells the
        // listener the channel was switched by hand.
        channelList.setOnItemClickedListener(new ChannelListView.OnItemClickedListener() {
            @Override
            public void onItemClicked(int itemIdx, Object data) {
                if (doAuthor != null) {
                    doAuthor.run();
                } else {
                    if (lastDelayPlay == null && isCurrentPlaying) {
                        if (mPlayTaskListener != null) {
                            if (getContext() instanceof Mplayer) {
                                ((Mplayer) getContext()).hidTipToast();
                            }
                            mPlayTaskListener.playFullscreen();
                        }
                        return;
                    }
                    if (mPlayTaskListener != null) {
                        mPlayTaskListener.notifyManualSwitchChannel();
                    }
                }
            }
        });
        // Focus wraps around the list on the listed device types or when category display is on.
        if (AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_CATAGORY_DISPLAY || DeviceInfo.isHMD() || DeviceInfo.isJiuShi() || DeviceInfo.isHuaWei() || DeviceInfo.isFJYD()) {
            channelList.enableLoopFocus(true);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) channelList.getLayoutParams();
        channelListShadowBar = findViewById(R.id.list_shadow_bar);
        RelativeLayout.LayoutParams channelListShadowBarLayoutParams = (RelativeLayout.LayoutParams) channelListShadowBar.getLayoutParams();
        // The list and its shadow bar share the same scaled width. The list's height and margins
        // are set separately.
        channelListShadowBarLayoutParams.width = lp.width = App.Operation(338);
        channelListShadowBarLayoutParams.height = App.OperationHeight(546);

        channelListShadowBarLayoutParams.topMargin = App.OperationHeight(8);
        lp.height = App.Operation(650);
        lp.leftMargin = App.Operation(25);
        lp.topMargin = App.Operation(0);
        lp.bottomMargin = App.Operation(0);

    }

    /**
     * Returns null before the list view exists.
     */
    public String getCurrentCategoryId() {
        return channelList != null ? channelList.getCurrentCategoryId() : null;
    }

    /**
     * Applies new player parameters. Depending on how they compare with the current ones, it
     * either keeps everything, reselects within the loaded list, re-checks the current channel, or
     * starts over with a new PlayBillService and a fresh channel load.
     */
    private void initData(PlayerIntentParams param) {
        if (AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_CATAGORY_DISPLAY) {
            channelList.setCategoryDisplayEnabled(true);
            channelList.setCategoryBackground(R.drawable.channel_list_category_background);
            channelList.setCategoryLeftArrow(R.drawable.channel_left_arrow);
            channelList.setCategoryRightArrow(R.drawable.channel_right_arrow);
        } else {
            channelList.setCategoryDisplayEnabled(false);
        }
        if (param != null) {
            if (param.nns_videoInfo != null) {
                // Same package as before: an identical video id (both null or equal) changes
                // nothing, and a different non-null id only moves the selection within the loaded
                // list. A null id re-checks the current channel.
                if (mPlayerIntentParams != null && param.nns_videoInfo.packageId.equals(mPlayerIntentParams.nns_videoInfo.packageId)) {
                    if (mPlayerIntentParams != null && mPlayerIntentParams.nns_videoInfo != null && (param.nns_videoInfo.videoId == mPlayerIntentParams.nns_videoInfo.videoId || (param.nns_videoInfo.videoId != null && param.nns_videoInfo.videoId.equals(mPlayerIntentParams.nns_videoInfo.videoId)))) {
                        return;
                    } else if (param != null && param.nns_videoInfo != null && param.nns_videoInfo.videoId != null && !param.nns_videoInfo.videoId.equals(mPlayerIntentParams.nns_videoInfo.videoId)) {
                        mPlayerIntentParams = (PlayerIntentParams) param.clone();
                        channelList.setSelectedItem(new Comparable<Object>() {
                            @Override
                            public int compareTo(Object another) {
                                FilmListItem item = (FilmListItem) another;
                                return item.video_id.equals(mPlayerIntentParams.nns_videoInfo.videoId) ? 0 : -1;
                            }
                        });
                        return;
                    } else {
                        restartCurrentChannel();
                        return;
                    }
                } else {
                    // Different package, or the first call: the incoming video is looked up in the
                    // loaded list before anything is replaced.
                    final PlayerIntentParams intentParams = (PlayerIntentParams) param.clone();
                    int itemIdx = channelList.findItem(new Comparable<Object>() {
                        @Override
                        public int compareTo(Object o) {
                            FilmListItem item = (FilmListItem) o;
                            return item.video_id.equals(intentParams.nns_videoInfo.videoId) ? 0 : -1;
                        }
                    });
                    // Drops any pending channel switch so that it cannot start after the
                    // parameters change.
                    lastDelayPlay = null;
                    // Video not in the loaded list: the list is cleared, which makes the next
                    // channelsCallBack count as a first load and play immediately.
                    if (itemIdx < 0) {
                        mPlayerIntentParams = intentParams;
                        channelList.removeAllItems();
                    } else {
                        // Video already listed: its selection is kept, and the earlier packageId
                        // carries over, so the service created below still uses the previous
                        // package.
                        if (mPlayerIntentParams != null && mPlayerIntentParams.nns_videoInfo != null) {
                            // 沿用之前的 packageId
                            intentParams.nns_videoInfo.packageId = mPlayerIntentParams.nns_videoInfo.packageId;
                        }
                        mPlayerIntentParams = intentParams;
                        channelList.setSelectedItem(itemIdx);
                    }
                }
            } else {
                // With no video info, an empty VideoInfo is created. currentPlayChannel is then
                // null, which shows the progress dialog below.
                mPlayerIntentParams = (PlayerIntentParams) param.clone();
                mPlayerIntentParams.nns_videoInfo = new VideoInfo();
            }
            currentPlayChannel = mPlayerIntentParams.nns_videoInfo.videoId;
            // A progress dialog is shown only when no channel is known yet. channelsCallBack
            // closes it.
            if (TextUtils.isEmpty(currentPlayChannel)) {
                ((Activity) mContext).showDialog(DialogActivity.DIALOG_TYPE_PROGRESS);
                hasShowProgress = true;
            }
            Logger.i(TAG, "mPlayerIntentParams:" + mPlayerIntentParams.nns_videoInfo.toString());
            // A new service is made for every parameter change that reaches this point, bound to
            // the current packageId. The list is then reloaded through it.
            mPlayBillService = new PlayBillService(mContext,
                    mPlayerIntentParams.nns_videoInfo.packageId);
            refreshChannelList();
        }
    }

    /**
     * Asynchronous; the result arrives in channelsCallBack. It needs initData to have created
     * mPlayBillService first.
     */
    public void refreshChannelList() {
        mPlayBillService.getAllChannelsFromGroup(channelsCallBack);
    }

    public boolean isChannelListReady() {
        return channelList.getItemCount() > 0;
    }

    /**
     * Pads a channel number to at least three digits. With items given, the number is the
     * channel_index of items[idx]; otherwise idx itself is used. For example, 7 gives "007", 42
     * gives "042" and 123 gives "123".
     */
    private static String makeIdxString(int idx, List<FilmListItem> items) {
        int channelIdx;
        if (items == null) {
            channelIdx = idx;
        } else {
            channelIdx = items.get(idx).channel_index;
        }
        // 频道号补零到三位
        String channelNO;
        if (channelIdx < 10) {
            channelNO = "00" + channelIdx;
        } else if (channelIdx < 100) {
            channelNO = "0" + channelIdx;
        } else {
            channelNO = String.valueOf(channelIdx);
        }
        return channelNO;
    }

    /**
     * Dismisses only a dialog this view showed, and not while the activity is finishing. The flag
     * is cleared first, so a second call does nothing.
     */
    private void closeProgessDialog() {
        if (!((Activity) mContext).isFinishing() && hasShowProgress) {
            hasShowProgress = false;
            ((Activity) mContext).dismissDialog(DialogActivity.DIALOG_TYPE_PROGRESS);
        }
    }

    /**
     * Cancels pending requests and checks authorization again for the selected item. Playback, if
     * allowed, goes through userAuthCallBack. Nothing happens if no item data exists at the
     * selected index.
     */
    public void restartCurrentChannel() {
        cancelTasks();
        int idx = channelList.getSelectedItem();
        String user_id = GlobalLogic.getInstance().getUserId();
        FilmListItem item = (FilmListItem) channelList.getItemData(idx);
        if (item != null) {
            showVideoLoading();
            mPlayBillService.getUserAuth(user_id, item, userAuthCallBack);
        }
    }

    /**
     * Sends the names of the focused, previous and next channels to the listener, using the same
     * navigation rule as channel switching. A missing item gives an empty name.
     */
    public void updateCurrentChannelInfo() {
        if (mPlayTaskListener != null) {
            int idx = channelList.getFocusedItem();
            FilmListItem item = (FilmListItem) channelList.getItemData(idx);
            int idxPrev = getNextChannel(true);
            int idxNext = getNextChannel(false);
            FilmListItem itemPrev = (FilmListItem) channelList.getItemData(idxPrev);
            FilmListItem itemNext = (FilmListItem) channelList.getItemData(idxNext);
            String itemName = "";
            String prevName = "";
            String nextName = "";
            if (item != null) {
                itemName = item.film_name;
            }
            if (itemPrev != null) {
                prevName = itemPrev.film_name;
            }
            if (itemNext != null) {
                nextName = itemNext.film_name;
            }
            mPlayTaskListener.setChannelInfo(itemName, prevName, nextName);
        }
    }

    /**
     * Takes effect on the next channel list load.
     */
    public void setDefaultChannel(String videoId) {
        waitingToPlayVideoId = videoId;
    }

    /**
     * Sends info code 4 to the listener.
     */
    private void showVideoLoading() {
        if (mPlayTaskListener != null) {
            mPlayTaskListener.showInfoDialog(4, null);
        }
    }

    /**
     * Sends info code 5 to the listener.
     */
    private void hideVideoLoading() {
        if (mPlayTaskListener != null) {
            mPlayTaskListener.showInfoDialog(5, null);
        }
    }

    /**
     * A switch to the channel at itemIdx. Building one makes it the newest task, and run does its
     * work only while it is still the newest, so each new focus replaces the one before. run
     * resets the timeshift state and then starts the playbill and authorization requests. Playback
     * begins from whichever callback finishes last.
     */
    private class DelayPlay implements Runnable {
        private int itemIdx;

        DelayPlay(int itemIdx) {
            this.itemIdx = itemIdx;
            lastDelayPlay = this;
        }

        @Override
        public void run() {
            // A task that has been replaced, or cleared by initData or destroy, is dropped, even
            // if it was already posted.
            if (lastDelayPlay != DelayPlay.this) {
                Logger.i(TAG, "drop timeout delay play action " + itemIdx);
                return;
            }

            FilmListItem item = (FilmListItem) channelList.getItemData(itemIdx);
            // The channel asked for is already playing, so nothing restarts; only the pending
            // marker is cleared.
            if (isCurrentPlaying && currentPlayChannel != null && currentPlayChannel.equals(item.video_id)) {
                lastDelayPlay = null;
            } else {
                if (mPlayTaskListener != null) {
                    // 通知底层播放引擎，停止播放
                    mPlayTaskListener.stop();
                    isCurrentPlaying = false;
                }
                updateCurrentChannelInfo();

                String user_id = GlobalLogic.getInstance().getUserId();
                nextProgramLoading.setVisibility(View.VISIBLE);
                prevProgramLoading.setVisibility(View.VISIBLE);
                nextProgramTitle.setText(PLAY_BILL_STATUS_TITLE_HEAD + "加载中...");
                prevProgramTitle.setText(PLAY_BILL_STATUS_TITLE_TAIL + "加载中...");

                // The video id the playbill is being loaded for.
                lastPlayBillVideoID = item.video_id;

                // The back-time limits are zeroed so that userAuthCallBack can tell whether this
                // channel's playbill has arrived. playBillCallback fills them in again.
                mPlayerIntentParams.real_default_back_pos = 0;
                mPlayerIntentParams.real_max_back_time_len = 0;
                mPlayerIntentParams.real_min_back_time_len = 0;

                // Per-switch handoff: tempPosition tells the authorization handler which item to
                // play. tempTargetFilm and playBillFailed let the playbill handler start playback
                // if authorization finished first.
                tempTargetFilm = null;
                playBillFailed = false;
                tempPosition = itemIdx;

                // Cleared before the requests go out, so a later select or click does not run this
                // switch a second time.
                lastDelayPlay = null;

                showVideoLoading();
                // Both requests are sent together. Their callbacks may arrive in either order.
                mPlayBillService.getPlaybill(item.video_id, item.video_type, playBillCallback, 0, 1);
                mPlayBillService.getUserAuth(user_id, item, userAuthCallBack);
                channelList.setSelectedItem(itemIdx);
            }
        }
    }

    /**
     * Prefix for the next-program line.
     */
    private static final String PLAY_BILL_STATUS_TITLE_HEAD = "下个节目：";
    /**
     * Prefix for the current-program line. userAuthCallBack also compares against it to recognise
     * the loading text.
     */
    private static final String PLAY_BILL_STATUS_TITLE_TAIL = "正在播出：";
    /**
     * Fills in the timeshift limits from the first playbill struct and starts any playback waiting
     * for them. It then finds the program airing at the default timeshift position and shows it
     * and the one after it.
     */
    private CallBackable<List<PlayBillStruct>> playBillCallback = new CallBackable<List<PlayBillStruct>>() {

        @Override
        public void getDataSuccess(List<PlayBillStruct> playBillStructs) {
            Logger.i(TAG, "getPlayBill success!");
            nextProgramLoading.setVisibility(View.GONE);
            prevProgramLoading.setVisibility(View.GONE);
            PlayBillItem prevItem = null;
            PlayBillItem nextItem = null;
            // The next program defaults to the first entry of the second struct. If that is
            // missing, the exception is logged and the value stays null, which shows the fallback
            // text.
            try {
                nextItem = playBillStructs.get(1).arrPlayBill.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                PlayBillStruct playBill = playBillStructs.get(0);
                ArrayList<PlayBillItem> arrPlayBill = playBill.arrPlayBill;
                // The limits are stored before gotoAndPlay, so playback starts with this channel's
                // values. If an exception happens here, later steps in this block are skipped and
                // the titles show only what was found before it.
                mPlayerIntentParams.real_min_back_time_len = playBill.tsLimitMin;
                mPlayerIntentParams.real_max_back_time_len = playBill.tsLimitMax;
                mPlayerIntentParams.real_default_back_pos = playBill.tsDefaultPos;
                Logger.i(TAG, "getPlayBill success! tsDefaultPos:" + playBill.tsDefaultPos);
                if (tempTargetFilm != null) {
                    gotoAndPlay(tempTargetFilm);
                }
                // The server time moved back by the default timeshift offset in seconds is reduced
                // to a time of day. Formatting and parsing with "HHmmss" makes it comparable with
                // each program's begin string, which is parsed the same way.
                long currentPlayingTime = SystemTimeManager.getCurrentServerTime() - playBill.tsDefaultPos * 1000;
                SimpleDateFormat dateFormat = new SimpleDateFormat("HHmmss");
                currentPlayingTime = dateFormat.parse(dateFormat.format(currentPlayingTime)).getTime();

                for (int idx = 0; idx < arrPlayBill.size(); idx++) {
                    PlayBillItem item = arrPlayBill.get(idx);
                    long beginTime = dateFormat.parse(item.begin).getTime();
                    // A program matches when the time falls between its start and its start plus
                    // timeLen seconds. For example, 14:20:00 matches begin "140000" with timeLen
                    // 1800 (14:00 to 14:30). The program after it becomes the next one, if there
                    // is one.
                    if (beginTime <= currentPlayingTime && (beginTime + item.timeLen * 1000 >= currentPlayingTime)) {
                        prevItem = item;
                        if (idx < arrPlayBill.size() - 1) {
                            nextItem = arrPlayBill.get(idx + 1);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String extInfo = "";

            // While a purchase prompt is pending, the VIP tip is added to the current-program
            // line.
            if (doAuthor != null) {
                extInfo = PlayerControl.vipTipExtText;
            }
            prevProgramTitle.setText(PLAY_BILL_STATUS_TITLE_TAIL + genProgramDesc(prevItem) + extInfo);
            nextProgramTitle.setText(PLAY_BILL_STATUS_TITLE_HEAD + genProgramDesc(nextItem));
        }

        // On failure, the limits stay zero. playBillFailed lets a later authorization result play
        // anyway, and any play already waiting starts now.
        @Override
        public void getDataFailed(String des, int code) {
            Logger.e(TAG, "getPlayBill failed!");
            playBillFailed = true;
            nextProgramLoading.setVisibility(View.GONE);
            prevProgramLoading.setVisibility(View.GONE);
            if (tempTargetFilm != null) {
                gotoAndPlay(tempTargetFilm);
            }
            String extInfo = "";

            if (doAuthor != null) {
                extInfo = PlayerControl.vipTipExtText;
            }
            nextProgramTitle.setText(PLAY_BILL_STATUS_TITLE_HEAD + "加载超时!");
            prevProgramTitle.setText(PLAY_BILL_STATUS_TITLE_TAIL + "加载超时!" + extInfo);
        }
    };
    /**
     * Newest DelayPlay that has not started its requests yet. null means no switch is pending.
     */
    private DelayPlay lastDelayPlay;
    /**
     * Written by DelayPlay; no reader appears in this file.
     */
    private String lastPlayBillVideoID;
    /**
     * Channel that passed authorization while its playbill was still pending. playBillCallback
     * plays it, and gotoAndPlay clears it.
     */
    private FilmListItem tempTargetFilm;
    /**
     * Whether the playbill of the current DelayPlay has failed.
     */
    private boolean playBillFailed;
    /**
     * List index of the channel the newest DelayPlay started. userAuthCallBack uses it to find the
     * item to play.
     */
    private int tempPosition;

    /**
     * Copies the channel into the shared intent parameters, keeping the timeshift limits already
     * set. It resets the index and played time, then hands the parameters to the listener to play.
     * Clearing tempTargetFilm at the end stops the other callback from starting the same channel
     * twice.
     */
    private void gotoAndPlay(FilmListItem item) {
        mPlayerIntentParams.nns_index = 0;

        if (mPlayerIntentParams.nns_videoInfo == null) {
            mPlayerIntentParams.nns_videoInfo = new VideoInfo();
        }
        mPlayerIntentParams.played_time = 0;
        mPlayerIntentParams.nns_videoInfo.videoId = item.video_id;
        mPlayerIntentParams.nns_videoInfo.categoryId = item.category_id;
        mPlayerIntentParams.nns_videoInfo.packageId = item.package_id;
        mPlayerIntentParams.nns_videoInfo.name = item.film_name;
        mPlayerIntentParams.nns_videoInfo.film_name = item.film_name;
        mPlayerIntentParams.nns_videoInfo.videoType = item.video_type;

        mPlayerIntentParams.channel_index = String.valueOf(item.channel_index);
        mPlayerIntentParams.mode = 6;
        if (mPlayTaskListener != null) {
            // isCurrentPlaying is set only when there is a listener to receive the task.
            isCurrentPlaying = true;
            mPlayTaskListener.playTask(this, mPlayerIntentParams);
        }
        // Recorded even without a listener, so a list reload still selects this channel.
        currentPlayChannel = mPlayerIntentParams.nns_videoInfo.videoId;
        tempTargetFilm = null;
    }

    /**
     * Builds the program text: the description, followed by "  HH:mm - HH:mm" when a begin time
     * exists and time info is enabled. For example, begin "193000" with timeLen 1800 adds "  19:30
     * - 20:00". A missing item or description gives "无".
     */
    private static String genProgramDesc(PlayBillItem item) {
        StringBuffer sb;
        if (item != null && item.desc != null) {
            sb = new StringBuffer();
            sb.append(item.desc);
            if (!TextUtils.isEmpty(item.begin) && AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_DISPLAY_TIME_INFO) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
                    SimpleDateFormat outSDF = new SimpleDateFormat("HH:mm");
                    Date beginDate = sdf.parse(item.begin);
                    Date endDate = new Date(beginDate.getTime() + item.timeLen * 1000);
                    sb.append("  ").append(outSDF.format(beginDate));
                    sb.append(" - ").append(outSDF.format(endDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            sb = new StringBuffer("无");
        }
        return sb.toString();
    }

    /**
     * Shows only the list without a background: the title, preview and category header are hidden
     * and the shadow bar is shown. It sets isFullScreen, so the next list load switches to all
     * categories.
     */
    public void showListOnly() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) channelList.getLayoutParams();
        lp.width = App.Operation(338);
        lp.height = App.Operation(546);
        lp.leftMargin = App.Operation(0);
        lp.topMargin = App.Operation(8);
        lp.bottomMargin = App.Operation(0);
        channelList.hideCategory(true);
        isFullScreen = true;
        titleView.setVisibility(View.INVISIBLE);
        timeshiftPreviewer.setVisibility(View.INVISIBLE);
        this.setBackgroundDrawable(null);
        channelListShadowBar.setVisibility(View.VISIBLE);

        channelList.requestLayout();
    }

    /**
     * Restores the preview layout: a wider list, category header, title, preview and the list
     * background image. It clears isFullScreen.
     */
    public void showFullScreen() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) channelList.getLayoutParams();
        lp.width = App.Operation(355);
        lp.height = App.Operation(650);
        lp.leftMargin = App.Operation(10);
        lp.topMargin = App.Operation(0);
        lp.bottomMargin = App.Operation(0);
        channelList.hideCategory(false);
        isFullScreen = false;
        titleView.setVisibility(View.VISIBLE);
        timeshiftPreviewer.setVisibility(View.VISIBLE);
        this.setBackgroundDrawable(new BitmapDrawable(
                BitmapCache.getInstance(mContext).getBitmapFromCache("moive_channel_list.png")));
        channelListShadowBar.setVisibility(View.INVISIBLE);
        channelList.requestLayout();
    }

    /**
     * Clearing lastDelayPlay makes any already-posted DelayPlay drop itself when it fires. Pending
     * service requests are also cancelled.
     */
    public void destroy() {
        lastDelayPlay = null;
        cancelTasks();
        titleView.destroy();
    }

    /**
     * Re-checks authorization for the selected channel in refresh mode.
     */
    public void refresh() {
        authInvokeByRefresh = true;
        restartCurrentChannel();
    }
    /**
     * Shows the error dialog for the given code through ApplicationException, with dialog type 1.
     */
    private void showErrorDialog(String errorCode) {
        ApplicationException applicationException = new ApplicationException(getContext(), errorCode);
        applicationException.setShowDialog(true);
        applicationException.setDialogType(1);
        applicationException.start();
    }
}
