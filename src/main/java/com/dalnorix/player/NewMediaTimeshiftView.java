/*
 * Shows a timeshift channel list beside a preview area, loads channels through PlayBillService and
 * starts playback of the chosen channel through a PlayTaskListener. setPlayIntentParams feeds
 * initData, which creates the service and reloads the list; the constructor's own initData call
 * has null parameters and returns early. Focusing a channel creates a DelayPlay that stops the
 * player and fires a playbill request and a user-auth request in parallel. Those callbacks share
 * tempTargetFilm, playBillFailed and the back-time limits, so whichever returns second calls
 * gotoAndPlay. lastDelayPlay lets only the newest DelayPlay run, and doAuthor holds a pending
 * purchase prompt.
 */
package com.dalnorix.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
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
import com.dalnorix.hunan.widget.ChannelListView;
import com.dalnorix.hunan.widget.TitleView;
import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.system.provider.FJYDTokenErrorBroadcastTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NewMediaTimeshiftView extends BasePlayerWidget {

    private static final String TAG = NewMediaTimeshiftView.class.getSimpleName();

    private TitleView titleView;
    private View timeshiftPreviewer;
    private ChannelListView channelList;
    private ProgressBar nextProgramLoading;
    private ProgressBar prevProgramLoading;
    private TextView nextProgramTitle;
    private TextView prevProgramTitle;

    /**
     * Working copy of the player parameters: cloned from the caller in initData, then changed by
     * DelayPlay, the playbill callback and gotoAndPlay before being handed to playTask.
     */
    private PlayerIntentParams mPlayerIntentParams;
    /**
     * Created in initData with the package id of the current parameters; it stays null until
     * setPlayIntentParams supplies non-null parameters, which is why cancelTasks checks it.
     */
    private PlayBillService mPlayBillService;
    private Context mContext;
    /**
     * Video id of the channel that is playing or was asked for at entry; channelsCallBack prefers
     * it over play history when choosing the selection.
     */
    private String currentPlayChannel;
    /**
     * Delay in milliseconds before a focused channel starts playing, passed to postDelayed.
     */
    private int DELAY_PLAY_DURATION = 1000;
    /**
     * True after gotoAndPlay hands a task to the listener; cleared when DelayPlay stops the player
     * or clearPlayStatus is called.
     */
    private boolean isCurrentPlaying = false;
    /**
     * Set by showListOnly and cleared by showFullScreen; when true, a fresh channel load switches
     * the list to the all category.
     */
    private boolean isFullScreen;

    /**
     * Non-null while the current channel needs purchase: it shows the purchase prompt, blocks
     * onItemSelected and turns a click into that prompt. Each focus change and each non-purchase
     * auth result clears it.
     */
    private Runnable doAuthor = null;
    private PlayTaskListener mPlayTaskListener;
    /**
     * True only while the progress dialog shown by initData is on screen.
     */
    private boolean hasShowProgress;
    private View channelListShadowBar;
    private String titleNameEn = "Timeshift";
    private String titleNameCn = "时移";
    /**
     * The most recently constructed DelayPlay, or null once one has run or been dropped;
     * DelayPlay.run does nothing unless it is this instance.
     */
    private DelayPlay lastDelayPlay;
    /**
     * List position chosen by the last channel load or focus change.
     */
    public int channelSelectedIndex;
    /**
     * Video id whose playbill DelayPlay last requested.
     */
    private String lastPlayBillVideoID;

    /**
     * Views are built first because initData reads channelList; mPlayerIntentParams is still null
     * here, so initData only configures category display and returns.
     */
    public NewMediaTimeshiftView(Context context) {
        super(context);
        mContext = context;
        initViews();
        initData(mPlayerIntentParams);
    }

    /**
     * Stops the service's pending requests before a new round starts; a no-op until initData has
     * created the service.
     */
    private void cancelTasks() {
        Logger.i(TAG, "cancelTasks");
        if (mPlayBillService != null) {
            mPlayBillService.cancelTasks();
        }

    }

    /**
     * Finds the list position whose channel number is nearest below (prev) or above the focused
     * one, comparing the parsed index strings rather than positions. Entries with the same number
     * as the focused one, such as a channel's copy in the recent category, are skipped. Example:
     * focused 005 with entries 003, 004, 008 gives 004 for prev and 008 for next; the result is -1
     * when no number lies on that side.
     */
    int getNextChannelByChannelNo(boolean prev) {
        int channelNoDelta = Integer.MAX_VALUE;
        int nextItem = -1;
        int currentChannelIdx = Integer.parseInt(channelList.getItemIdx(channelList.getFocusedItem()));
        for (int i = 0; i < channelList.getItemCount(); ++i) {
            FilmListItem itemData = (FilmListItem) channelList.getItemData(i);
            int idx = Integer.parseInt(channelList.getItemIdx(i));
            if (currentChannelIdx == idx) {//当前频道
                continue;
            }
            if (prev) {//当前频道之前的频道
                if (currentChannelIdx < idx) {
                    continue;
                }
                int curDelta = currentChannelIdx - idx;
                if (curDelta < channelNoDelta) {
                    channelNoDelta = curDelta;
                    nextItem = i;
                }
            } else {//当前频道之后的频道
                if (currentChannelIdx > idx) {
                    continue;
                }
                int curDelta = idx - currentChannelIdx;
                if (curDelta < channelNoDelta) {
                    channelNoDelta = curDelta;
                    nextItem = i;
                }
            }
        }
        return nextItem;
    }

    /**
     * Steps one position from the focused item without wrapping: -1 at the first item for prev and
     * at the last item for next.
     */
    int getNextChannelByPosition(boolean prev) {
        int nextItem = -1;

        int focusedIdx = channelList.getFocusedItem();
        if (prev) {//当前频道之前的频道
            if (focusedIdx > 0) {
                nextItem = focusedIdx - 1;
            }
        } else {//当前频道之后的频道
            if (focusedIdx + 1 < channelList.getItemCount()) {
                nextItem = focusedIdx + 1;
            }
        }

        return nextItem;
    }

    /**
     * Like getNextChannelByPosition but counts displayed items and wraps. Example with 5 displayed
     * items: prev from 0 gives 4 and next from 4 gives 0; -1 only when nothing is displayed.
     */
    int getNextChannelByPositionHMD(boolean prev) {
        int nextItem = -1;
        if (channelList.getDisplayItemCount() == 0) {
            return nextItem;
        }
        int focusedIdx = channelList.getFocusedItem();
        if (prev) {//当前频道之前的频道
            if (focusedIdx > 0) {
                nextItem = focusedIdx - 1;
            } else {
                nextItem = channelList.getDisplayItemCount() - 1;
            }
        } else {//当前频道之后的频道
            if (focusedIdx + 1 < channelList.getDisplayItemCount()) {
                nextItem = focusedIdx + 1;
            } else {
                nextItem = 0;
            }
        }

        return nextItem;
    }

    /**
     * Wrapping navigation is used when category display is enabled or on two device types from
     * DeviceInfo; otherwise stepping stops at the list ends.
     */
    int getNextChannel(boolean prev) {
        if (AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_CATAGORY_DISPLAY
                || DeviceInfo.isHMD()
                || DeviceInfo.isJiuShi()) {
            return getNextChannelByPositionHMD(prev);
        } else {
            return getNextChannelByPosition(prev);
        }
    }

    /**
     * Moves the selection one channel back. With switchChannelImmediately, a pending DelayPlay
     * runs now instead of after the delay; run clears lastDelayPlay, so the posted copy drops
     * itself later. Returns false when the focus index is negative or beyond the item count, or
     * when there is no previous channel.
     */
    public boolean selectPrevItem(boolean switchChannelImmediately) {
        if (channelList.getFocusedItem() < 0 || channelList.getFocusedItem() > channelList.getItemCount()) {
            return false;
        }
        int nextChannel = getNextChannel(true);
        if (nextChannel >= 0) {
            channelList.setSelectedItem(nextChannel);
            if (lastDelayPlay != null && switchChannelImmediately) {
                lastDelayPlay.run();
            }
            updateCurrentChannelInfo();
            return true;
        }
        return false;
    }

    /**
     * Mirror of selectPrevItem toward the next channel.
     */
    public boolean selectNextItem(boolean switchChannelImmediately) {
        if (channelList.getFocusedItem() < 0 || channelList.getFocusedItem() > channelList.getItemCount()) {
            return false;
        }
        int nextChannel = getNextChannel(false);
        if (nextChannel >= 0) {
            channelList.setSelectedItem(nextChannel);
            if (lastDelayPlay != null && switchChannelImmediately) {
                lastDelayPlay.run();
            }
            updateCurrentChannelInfo();
            return true;
        }
        return false;
    }

    /**
     * Lets a later selection or DelayPlay treat the channel as not playing, so the same channel
     * can be started again.
     */
    public void clearPlayStatus() {
        isCurrentPlaying = false;
    }

    /**
     * Rebuilds the list from the service's channels: regular channels first, then, if enabled,
     * recent channels from play history. It then picks and selects one position, and starts
     * playback only if the list was empty before this load.
     */
    private CallBackable<List<FilmListItem>> channelsCallBack = new CallBackable<List<FilmListItem>>() {
        @Override
        public void getDataSuccess(List<FilmListItem> result) {
            closeProgessDialog();
            Logger.i(TAG, "channelsCallBack getDataSuccess result:" + result.size());
            if (result.size() > 0) {
                // Maps each video id to its position in result; a duplicated id keeps its last
                // position. Used to rank history and to find each recent record's channel.
                final HashMap<String, Integer> videoIdxMap = new HashMap<String, Integer>();
                int idx;
                for (idx = 0; idx < result.size(); ) {
                    FilmListItem item = result.get(idx);
                    videoIdxMap.put(item.video_id, idx);
                    ++idx;
                }


                // Asks for 10 history records ordered so that records whose video is in this
                // result come first, then by total played time, longest first.
                List<UserCPLLogic.TimeshiftPlayRecord> topTimeshiftPlayHistoryRecords =
                        UserCPLLogic.getInstance().getTopTimeshiftPlayHistoryRecords(10, new Comparator<UserCPLLogic.TimeshiftPlayRecord>() {
                            @Override
                            public int compare(UserCPLLogic.TimeshiftPlayRecord lhs, UserCPLLogic.TimeshiftPlayRecord rhs) {
                                boolean lhsExists = videoIdxMap.containsKey(lhs.videoId);
                                boolean rhsExists = videoIdxMap.containsKey(rhs.videoId);
                                int order;
                                if (lhsExists == rhsExists) {
                                    long diffTime = rhs.totalPlayedTime - lhs.totalPlayedTime;
                                    // A long difference is folded into an int keeping its sign:
                                    // 5,000,000,000 divided by Integer.MAX_VALUE gives 2, while
                                    // smaller differences are cast directly.
                                    order = Math.abs(diffTime) >= Integer.MAX_VALUE ? (int) (diffTime / Integer.MAX_VALUE) : (int) diffTime;
                                } else {
                                    order = lhsExists ? -1 : 1;
                                }
                                return order;
                            }
                        });
                // Same ranking but by last play time, newest first, asking for 1 record: the
                // channel watched last.
                List<UserCPLLogic.TimeshiftPlayRecord> leatestTimeshiftPlayHistoryRecords =
                        UserCPLLogic.getInstance().getTopTimeshiftPlayHistoryRecords(1, new Comparator<UserCPLLogic.TimeshiftPlayRecord>() {
                            @Override
                            public int compare(UserCPLLogic.TimeshiftPlayRecord lhs, UserCPLLogic.TimeshiftPlayRecord rhs) {
                                boolean lhsExists = videoIdxMap.containsKey(lhs.videoId);
                                boolean rhsExists = videoIdxMap.containsKey(rhs.videoId);
                                int order;
                                if (lhsExists == rhsExists) {
                                    long diffTime = rhs.lastPlayTime.getTime() - lhs.lastPlayTime.getTime();
                                    order = Math.abs(diffTime) >= Integer.MAX_VALUE ? (int) (diffTime / Integer.MAX_VALUE) : (int) diffTime;
                                } else {
                                    order = lhsExists ? -1 : 1;
                                }
                                return order;
                            }
                        });
                // Non-null defaults let the equals calls below run when there is no history.
                String leatestVideoId = "";
                String lastestVideoCategoryId = "";
                if (leatestTimeshiftPlayHistoryRecords != null && leatestTimeshiftPlayHistoryRecords.size() > 0) {
                    leatestVideoId = leatestTimeshiftPlayHistoryRecords.get(0).videoId;
                    lastestVideoCategoryId = leatestTimeshiftPlayHistoryRecords.get(0).categoryId;
                }

                // Reset so the loops below can tell whether a video-only match was found.
                channelSelectedIndex = -1;

                // Only a load into an empty list starts playback itself; later reloads leave the
                // current playback alone.
                boolean isChannelListInitialEmpty = false;

                if (NewMediaTimeshiftView.this.channelList.getItemCount() == 0) {
                    isChannelListInitialEmpty = true;
                }

                NewMediaTimeshiftView.this.channelList.removeAllItems();
                NewMediaTimeshiftView.this.channelList.addCategory("常用频道");
                // Items count as equal only when both are FilmListItem with the same video_id;
                // every other pair compares as -1.
                NewMediaTimeshiftView.this.channelList.setComparator(new Comparator<Object>() {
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
                // Position where both video and category of the last-watched record match. Both
                // loops check it, so the last such position wins, and it overrides a video-only
                // match.
                int categoryAndIdEqualChannel = -1;

                /* 常规时移频道 */
                for (idx = 0; idx < result.size(); ++idx) {
                    final FilmListItem filmListItem = result.get(idx);
                    // A video-only match keeps its first position, since channelSelectedIndex is
                    // only set while still negative.
                    if (leatestVideoId.equals(filmListItem.video_id)) {
                        if (lastestVideoCategoryId != null && filmListItem.category_id.equals(lastestVideoCategoryId)) {
                            categoryAndIdEqualChannel = NewMediaTimeshiftView.this.channelList.getItemCount();
                        } else if (NewMediaTimeshiftView.this.channelSelectedIndex < 0) {
                            NewMediaTimeshiftView.this.channelSelectedIndex = NewMediaTimeshiftView.this.channelList.getItemCount();
                        }
                    }
                    final FilmListItem itemObj = result.get(idx);
                    // Billing 1 marks a VIP channel: item type 1 picks the VIP index background
                    // registered in initViews, and the VIP label is shown.
                    int itemType = 0;
                    String vipStr = null;
                    if (itemObj.billing == 1) {
                        itemType = 1;
                        vipStr = "VIP";
                    }
                    // The index string is the channel number padded by makeIdxString.
                    NewMediaTimeshiftView.this.channelList.addItem(itemType, makeIdxString(idx, result),
                            vipStr, itemObj.film_name, itemObj.categoryName, itemObj);
                }

                /* 最近播放时移频道 */
                if (AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_RECENTLY_CHANNEL
                        && topTimeshiftPlayHistoryRecords != null) {
                    // Recent entries repeat regular channels: they reuse the channel's number and
                    // data and are tagged with the common-channels category next to their own
                    // category.
                    for (UserCPLLogic.TimeshiftPlayRecord rec : topTimeshiftPlayHistoryRecords) {

                        if (rec.totalPlayedTime < 1L) {//跳过总播放时长小于1的记录
                            Logger.e(TAG, "时移频道记录：跳过总播放时长小于1的视频，videoId:" + rec.videoId);
                            continue;
                        }

                        if (!videoIdxMap.containsKey(rec.videoId)) {
                            Logger.e(TAG, "时移频道记录错误！！ 未知的videoId:" + rec.videoId);
                            continue;
                        }
                        // Position in result, used to fetch the channel item and its number.
                        idx = videoIdxMap.get(rec.videoId);

                        if (leatestVideoId.equals(rec.videoId)) {
                            if (lastestVideoCategoryId != null && rec.categoryId.equals(lastestVideoCategoryId)) {
                                categoryAndIdEqualChannel = NewMediaTimeshiftView.this.channelList.getItemCount();
                            } else if (NewMediaTimeshiftView.this.channelSelectedIndex < 0) {
                                NewMediaTimeshiftView.this.channelSelectedIndex = NewMediaTimeshiftView.this.channelList.getItemCount();
                            }
                        }
                        final FilmListItem itemObj = result.get(idx);
                        int itemType = 0;
                        String vipStr = null;
                        if (itemObj.billing == 1) {
                            itemType = 1;
                            vipStr = "VIP";
                        }
                        NewMediaTimeshiftView.this.channelList.addItem(itemType, makeIdxString(idx, result),
                                vipStr, itemObj.film_name, itemObj.categoryName + "|" + "常用频道", itemObj);
                    }
                }

                // Selection priority: the item playing currentPlayChannel, then a
                // video-and-category match, then the first video-only match, then position 0.
                if (categoryAndIdEqualChannel >= 0) {
                    NewMediaTimeshiftView.this.channelSelectedIndex = categoryAndIdEqualChannel;
                }

                if (NewMediaTimeshiftView.this.channelSelectedIndex < 0) {
                    NewMediaTimeshiftView.this.channelSelectedIndex = 0;
                }

                // Scans in list order and stops at the first item playing currentPlayChannel, so a
                // regular entry wins over its recent copy.
                for (idx = 0; idx < NewMediaTimeshiftView.this.channelList.getItemCount(); ++idx) {
                    FilmListItem item = (FilmListItem) NewMediaTimeshiftView.this.channelList.getItemData(idx);
                    if (item.video_id != null && item.video_id.equals(currentPlayChannel)) {
                        NewMediaTimeshiftView.this.channelSelectedIndex = idx;
                        break;
                    }
                }
                if (isFullScreen) {
                    NewMediaTimeshiftView.this.channelList.changeToAllCategory();
                }
                NewMediaTimeshiftView.this.channelList.setSelectedItem(NewMediaTimeshiftView.this.channelSelectedIndex);

                // Constructing the DelayPlay registers it as lastDelayPlay, so the direct run
                // passes its token check and plays at once, without the delay.
                if (isChannelListInitialEmpty) {
                    cancelTasks();
                    DelayPlay delayPlay = new DelayPlay(NewMediaTimeshiftView.this.channelSelectedIndex);
                    updateCurrentChannelInfo();
                    delayPlay.run();
                }

                NewMediaTimeshiftView.this.channelList.requestFocus();
                NewMediaTimeshiftView.this.channelList.invalidate();
            }
        }

        // Closes the progress dialog and reports the failure through the listener; the list is
        // left as it was.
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
     * Each focus change drops the previous channel's purchase prompt and cancels pending requests.
     * With auto-switch on, the new DelayPlay is posted after DELAY_PLAY_DURATION; quick focus
     * moves create newer DelayPlays, so only the last passes its token check. Without auto-switch
     * the DelayPlay is only constructed, which registers it for onItemSelected or the select
     * methods to run.
     */
    private ChannelListView.OnItemFocusedListener channelOnItemFocusedListener = new ChannelListView.OnItemFocusedListener() {

        @Override
        public void onItemFocused(int item, Object data) {
            NewMediaTimeshiftView.this.doAuthor = null;
            if (mPlayTaskListener != null) {
                mPlayTaskListener.showInfoDialog(3, null);
            }
            channelSelectedIndex = item;
            cancelTasks();//新的请求过来，取消旧的
            if (AppFuncCfg.FUNCTION_TIMESHIFT_AUTOSWITCH_CHANNEL) {
                postDelayed(new DelayPlay(item), DELAY_PLAY_DURATION);
                updateCurrentChannelInfo();
            } else {
                new DelayPlay(item);
            }
        }
    };

    /**
     * Selecting runs the pending DelayPlay; with none pending and nothing playing, it asks for
     * auth again so the channel restarts. While a purchase prompt is pending, selection does
     * nothing.
     */
    private ChannelListView.OnItemSelectedListener channelOnItemSelectedListener = new ChannelListView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int itemIdx, Object data) {
            if (doAuthor == null) {
                if (lastDelayPlay != null) {
                    lastDelayPlay.run();
                } else if(!isCurrentPlaying){//重新插播
                    final String user_id = GlobalLogic.getInstance().getUserId();
                    final FilmListItem item = (FilmListItem) data;
                    showVideoLoading();
                    mPlayBillService.getUserAuth(user_id, item, userAuthCallBack);// 连续播放
                }
            }
        }
    };

    /**
     * Set by refresh; it makes a purchase result open its web page directly and leaves the loading
     * state as it is. Every auth result resets it.
     */
    private boolean authInvokeByRefresh = false;
    /**
     * Handles the auth result for the requested channel. State 1 prepares a purchase prompt, state
     * 3 on one device type sends a token refresh, and any other state clears the prompt and may
     * start playback.
     */
    private CallBackable<UserAuth> userAuthCallBack = new CallBackable<UserAuth>() {
        @Override
        public void getDataSuccess(UserAuth ret) {
                final UserAuth result= ret;
                // On that device type state 3 sends a token refresh broadcast and shows an error
                // dialog; no playback is started.
                if(DeviceInfo.isFJYD() && result.getState()==3){
                	FJYDTokenErrorBroadcastTools.sendRefreshTokenBroadcastToTMApk();
                	NewMediaTimeshiftView.this.showErrorDialog("1002014");
                	authInvokeByRefresh = false;
                	return;
                }
	            if (result.getState() == 1) {
	                Logger.i(TAG, "userAuthCallBack getDataSuccess " + result.toString());
	                // Opens the purchase page for a logged-in user, otherwise the login page.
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
	
	                // A refresh, or either of two device types, opens the page right away instead
	                // of going through the info dialog.
	                if (authInvokeByRefresh) {
	                	runnable.run();
	                } else if (DeviceInfo.isHunanTT() || DeviceInfo.isYNTT()) {
	                    runnable.run();
	                } else {
	                    // First purchase result for this channel: doAuthor wraps the prompt and is
	                    // handed to the listener. A repeated result, such as one from
	                    // onItemSelected, runs the prompt directly.
	                    if (doAuthor == null) {
	                        doAuthor = new Runnable() {
	                            @Override
	                            public void run() {
	                            	if (mPlayTaskListener != null) {
	                            		mPlayTaskListener.showInfoDialog(1, runnable);
	                            	}
	                            }
	                        };
	                        
	                        //在正在播出后追加购买提示
	                        if (!prevProgramTitle.getText().equals("正在播出：加载中...")) { // 加载中时不追加
	                            // Appends the VIP tip to the current-program line. While the
	                            // loading text is shown, the playbill callback appends it instead,
	                            // because doAuthor is already set.
	                            prevProgramTitle.setText(prevProgramTitle.getText()+com.dalnorix.player.PlayerControl.vipTipExtText);
	                        }
	                        if (mPlayTaskListener != null) {
	            	            mPlayTaskListener.showInfoDialog(2, doAuthor);
	                        }
	                    } else {
	                        doAuthor.run();
	                    }
	                }
	                // A refresh leaves the loading state as it was.
	                if (!authInvokeByRefresh) {
		                hideVideoLoading();
	                }
	                
	            } else {
	                // Any other state means the channel may play, so the purchase prompt and the
	                // VIP tip are removed.
	                doAuthor = null;
	                if (mPlayTaskListener != null) {
	                	mPlayTaskListener.showInfoDialog(3, null);
	                }
	                // The tip is cut at its first occurrence, but only when it appears after the
	                // first character.
	                String curText = (String) prevProgramTitle.getText();
	                int pos = curText.indexOf(com.dalnorix.player.PlayerControl.vipTipExtText);
	                if (pos > 0) {
	                	prevProgramTitle.setText(curText.substring(0, pos));
	                }
	                
	                //有可回看时长时开始播放
	                tempTargetFilm = (FilmListItem)channelList.getItemData(tempPosition);
	                // Playbill and auth requests run in parallel. Whichever returns second starts
	                // playback. Here that means only when the playbill already set a positive max
	                // back length or failed. Otherwise the playbill callback plays tempTargetFilm
	                // when it arrives.
	                if (mPlayerIntentParams.real_max_back_time_len > 0 || playBillFailed) {
	                    gotoAndPlay(tempTargetFilm);
	                }
	            }
	            // Cleared on every path, so only the auth round started by refresh sees it.
	            authInvokeByRefresh = false;
        }

        // A failed auth clears the prompt and starts no playback.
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
     * Film chosen by a successful auth and waiting for the playbill; null when nothing is waiting
     * and again once gotoAndPlay has run.
     */
    private FilmListItem tempTargetFilm;
    /**
     * True when the playbill request failed, so a later auth success plays with the limits
     * DelayPlay reset to 0.
     */
    private boolean playBillFailed;
    /**
     * List position that DelayPlay targeted; the auth callback reads its film from here.
     */
    private int tempPosition;

    /**
     * A pending switch to one list position, either posted after a focus change or run directly.
     */
    private class DelayPlay implements Runnable {

        private int itemIdx;

        /**
         * Registers itself as lastDelayPlay, so any older DelayPlay becomes stale.
         */
        DelayPlay(int itemIdx) {
            this.itemIdx = itemIdx;
            lastDelayPlay = this;
        }

        @Override
        public void run() {
            // Stale instances do nothing: those superseded by a newer DelayPlay or cleared by
            // destroy or an earlier run.
            if (lastDelayPlay != this) {
                Logger.i(TAG, "drop timeout delay play action " + itemIdx);
                return;
            }

            FilmListItem item = (FilmListItem) channelList.getItemData(itemIdx);
            // Already playing this channel, so only the token is cleared.
            if (isCurrentPlaying && currentPlayChannel != null && currentPlayChannel.equals(item.video_id)) {
                lastDelayPlay = null;
                return;
            }

            // The player is stopped before new requests; isCurrentPlaying only changes when a
            // listener exists.
            if (mPlayTaskListener != null) {
                mPlayTaskListener.stop();
                isCurrentPlaying = false;
            }
            updateCurrentChannelInfo();

            final String user_id = GlobalLogic.getInstance().getUserId();

            //立即播放回看
            nextProgramLoading.setVisibility(View.VISIBLE);
            prevProgramLoading.setVisibility(View.VISIBLE);

            NewMediaTimeshiftView.this.nextProgramTitle.setText("下个节目：加载中...");
            NewMediaTimeshiftView.this.prevProgramTitle.setText("正在播出：加载中...");
            lastPlayBillVideoID = item.video_id;
            //回看节目单
            mPlayerIntentParams.real_default_back_pos = 0;
            mPlayerIntentParams.real_max_back_time_len = 0;
            mPlayerIntentParams.real_min_back_time_len = 0;
            tempTargetFilm = null;
            playBillFailed = false;
            tempPosition = itemIdx;
            // Clearing the token makes a posted copy of this DelayPlay drop itself, and lets a
            // click see that nothing is pending.
            lastDelayPlay = null;
            showVideoLoading();
            // Both requests start together; their callbacks decide which one calls gotoAndPlay.
            mPlayBillService.getPlaybill(item.video_id, item.video_type, playBillCallback, 0, 1);
            mPlayBillService.getUserAuth(user_id, item, userAuthCallBack);// 连续播放
            channelList.setSelectedItem(itemIdx);
        }
    }

    private CallBackable<List<PlayBillStruct>> playBillCallback = new CallBackable<List<PlayBillStruct>>() {

        @Override
        public void getDataSuccess(List<PlayBillStruct> playBillStructs) {
            Logger.e(TAG, "getPlayBill success!");
            nextProgramLoading.setVisibility(View.GONE);
            prevProgramLoading.setVisibility(View.GONE);
        	PlayBillItem prevItem = null;
        	PlayBillItem nextItem = null;

            try {
                nextItem = playBillStructs.get(1).arrPlayBill.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                PlayBillStruct playBill = playBillStructs.get(0);
                ArrayList<PlayBillItem> arrPlayBill = playBill.arrPlayBill;
                mPlayerIntentParams.real_min_back_time_len = playBill.tsLimitMin;
                mPlayerIntentParams.real_max_back_time_len = playBill.tsLimitMax;
                mPlayerIntentParams.real_default_back_pos = playBill.tsDefaultPos;
                // Auth already allowed playback, so this callback returned second and starts it
                // now with the limits just set.
                if (tempTargetFilm != null) {
                    gotoAndPlay(tempTargetFilm);
                }
                // Finds the first entry with can_play 0: it becomes the next program and the entry
                // before it the current one. Example: A(1), B(1), C(0) gives current B and next C.
                // If the first entry is unplayable, current stays null and shows the none text; if
                // every entry is playable, current is the second-to-last entry and next keeps the
                // default.
                for (int idx = 0; idx < arrPlayBill.size(); ++idx) {
                    PlayBillItem item = arrPlayBill.get(idx);
                    if (idx >= 1) {
                        prevItem = arrPlayBill.get(idx - 1);
                    }
                    if (item.can_play == 0) {
                        nextItem = item;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A set doAuthor means a purchase prompt is pending, so the VIP tip is appended here,
            // covering the case where auth returned while the loading text was shown.
            String extInfo="";
            if (doAuthor != null) {
            	extInfo = com.dalnorix.player.PlayerControl.vipTipExtText;
            }
            prevProgramTitle.setText("正在播出：" + genProgramDesc(prevItem)+extInfo);
            nextProgramTitle.setText("下个节目：" + genProgramDesc(nextItem));
        }

        @Override
        public void getDataFailed(String des, int code) {
            Logger.e(TAG, "getPlayBill failed!");
            playBillFailed = true;
            nextProgramLoading.setVisibility(View.GONE);
            prevProgramLoading.setVisibility(View.GONE);
            if (tempTargetFilm != null) {
                gotoAndPlay(tempTargetFilm);
            }

            String extInfo="";
            if (doAuthor != null) {
            	extInfo = com.dalnorix.player.PlayerControl.vipTipExtText;
            }
            nextProgramTitle.setText("下个节目：加载超时!");
            prevProgramTitle.setText("正在播出：加载超时!"+extInfo);
        }
    };

    private ChannelListView.OnItemClickedListener channelOnItemClickedListener = new ChannelListView.OnItemClickedListener() {
        @Override
        public void onItemClicked(int itemIdx, Object data) {
            if(doAuthor != null) {//计费
                doAuthor.run();
                return;
            }
            if (lastDelayPlay == null && isCurrentPlaying) {
                if (mPlayTaskListener != null) {
                    mPlayTaskListener.playFullscreen();
                }
            } else {
                if (mPlayTaskListener != null) {
                    mPlayTaskListener.notifyManualSwitchChannel();
                }
            }
        }
    };

    /**
     * Builds the program text: the description plus, if enabled and begin is set, an HH:mm range.
     * begin is parsed as HHmmss and timeLen is taken as seconds; begin 203000 with timeLen 1800
     * gives 20:30 - 21:00. A null item or description gives the none text, and a parse failure
     * keeps only the description.
     */
    private static String genProgramDesc(PlayBillItem item) {
        String result;
        if (item == null || item.desc == null) {
            result = "无";
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append(item.desc);
            if (!TextUtils.isEmpty(item.begin) && AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_DISPLAY_TIME_INFO) {
                try {
                    final SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
                    final SimpleDateFormat outSDF = new SimpleDateFormat("HH:mm");
                    final Date beginDate;
                    beginDate = sdf.parse(item.begin);
                    Date endDate = new Date(beginDate.getTime() + item.timeLen * 1000);
                    sb.append("  ");
                    sb.append(outSDF.format(beginDate));
                    sb.append(" - ");
                    sb.append(outSDF.format(endDate));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Selects the first item whose channel_index equals selectedChannel, matching by number rather
     * than position; returns false when none matches.
     */
    public boolean switchChannel(final int selectedChannel) {
        final String channelNO = makeIdxString(selectedChannel, null);
        int index = channelList.findItem(new Comparable<Object>() {
            @Override
            public int compareTo(Object another) {
                FilmListItem item = (FilmListItem)another ;
                if (selectedChannel == item.channel_index){
                    return 0 ;
                }
                return -1;
            }
        });
        if (index != -1) {
            channelList.setSelectedItem(index);
            return true;
        }
        return false;
    }

    /**
     * Parses the focused item's padded number, so 007 gives 7; returns -1 when the list has no
     * index string for it.
     */
    public int getCurrentChannelNo() {
        String channelNO = channelList.getItemIdx(channelList.getFocusedItem());
		if (channelNO == null) {
            return -1 ;
        }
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
     * Empty arguments keep the previous names.
     */
    public void setTitleName(String cn, String en) {
        if (!TextUtils.isEmpty(cn)) {
            titleNameCn = cn;
        }
        if (!TextUtils.isEmpty(en)) {
            titleNameEn = en;
        }
        if (titleView != null) {
            titleView.setTitleNameCN(titleNameCn);
            titleView.setTitleNameEN(titleNameEn);
        }

    }

    /**
     * Inflates the layout into this view, then sizes and wires the channel list and its shadow
     * bar. The listeners attached here route focus, select and click events back into this class.
     */
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(mContext).inflate(
				R.layout.new_media_timeshift_view, NewMediaTimeshiftView.this
                );

		titleView = (TitleView) findViewById(R.id.timeshift_title);

		titleView.setTitleNameCN(titleNameCn);
		titleView.setTitleNameEN(titleNameEn);
		titleView.setType(TitleView.TYPE_CATEGROY);

		this.setBackgroundDrawable(new BitmapDrawable(BitmapCache
				.getInstance(mContext).getBitmapFromCache(
						"live_channel_bg.png")));

		// -----------------------------------
		this.timeshiftPreviewer = this
				.findViewById(R.id.timeshift_previewer);
		this.nextProgramLoading = (ProgressBar) findViewById(R.id.nextProgramLoading);
		this.prevProgramLoading = (ProgressBar) findViewById(R.id.prevProgramLoading);
		this.nextProgramLoading.setFocusable(false);
		this.prevProgramLoading.setFocusable(false);
		this.nextProgramTitle = (TextView) findViewById(R.id.nextProgramTitle);
		this.prevProgramTitle = (TextView) findViewById(R.id.prevProgramTitle);
        // -----------------------------------

        // -----------------------------------
        channelList = (ChannelListView) findViewById(R.id.channel_list);
        // The two grid settings differ only in their last argument.
        if (AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_CATAGORY_DISPLAY) {
            channelList.setItemGrid(App.Operation(10), App.Operation(10),
                    App.Operation(54), App.OperationHeight(42), App.Operation(5), App.Operation(52));
        } else {
            channelList.setItemGrid(App.Operation(10), App.Operation(10), App.Operation(54), App.OperationHeight(42), App.Operation(5), App.Operation(50));
        }
        channelList.setTextSize(App.Operation(18), App.Operation(24));
        // Index backgrounds keyed by item type, 0 for normal and 1 for VIP, matching the type set
        // in channelsCallBack.
        channelList.addItemIdxBkg(0, BitmapCache.getInstance(mContext).getBitmapFromCache("timeshiftplay_num.png"));
        channelList.addItemIdxBkg(1, BitmapCache.getInstance(mContext).getBitmapFromCache("timeshift_vip_bg.png"));

        channelList.setOnItemSelectedListener(channelOnItemSelectedListener);
        channelList.setOnItemFocusedListener(channelOnItemFocusedListener);
        channelList.setOnItemClickedListener(channelOnItemClickedListener);

        // Loop focus is turned on for category display and for several device types from
        // DeviceInfo.
        if (AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_CATAGORY_DISPLAY
                || DeviceInfo.isHMD()
                || DeviceInfo.isJiuShi()
                || DeviceInfo.isHuaWei()
                || DeviceInfo.isFJYD()
                ) {
            channelList.enableLoopFocus(true);
        }

        // The list and its shadow bar share one width; this is the starting layout that
        // showListOnly and showFullScreen later change.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) channelList.getLayoutParams();
        channelListShadowBar = findViewById(R.id.list_shadow_bar);
        RelativeLayout.LayoutParams channelListShadowBarLayoutParams = (RelativeLayout.LayoutParams) channelListShadowBar.getLayoutParams();
        channelListShadowBarLayoutParams.width = lp.width = App.Operation(338);
        channelListShadowBarLayoutParams.height = App.OperationHeight(546);
        channelListShadowBarLayoutParams.topMargin = App.OperationHeight(8);
        lp.height = App.Operation(650);
        lp.leftMargin = App.Operation(25);
        lp.topMargin = App.Operation(0);
        lp.bottomMargin = App.Operation(0);
    }

	public String getCurrentCategoryId() {
    	return channelList != null ? channelList.getCurrentCategoryId() : null;
    }

	/**
	 * Applies new parameters. Same package and same video does nothing; same package with a new
	 * non-null video adopts the parameters and selects that item; same package without a video id
	 * restarts auth for the selected item. Otherwise the video is looked up in the list, the
	 * service is recreated and the list reloaded. Null parameters only set category display.
	 */
	private void initData(PlayerIntentParams playerIntentParams) {
		if (AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_CATAGORY_DISPLAY) {
			this.channelList.setCategoryDisplayEnabled(true);
			this.channelList.setCategoryBackground(R.drawable.channel_list_category_background);
			this.channelList.setCategoryLeftArrow(R.drawable.channel_left_arrow);
			this.channelList.setCategoryRightArrow(R.drawable.channel_right_arrow);
		} else {
			this.channelList.setCategoryDisplayEnabled(false);
		}

		if (playerIntentParams != null) {
			if (playerIntentParams.nns_videoInfo != null) {
				// The first call always takes the else branch, since mPlayerIntentParams is still
				// null.
				if (mPlayerIntentParams != null
						&& playerIntentParams.nns_videoInfo.packageId
								.equals(mPlayerIntentParams.nns_videoInfo.packageId)) {
					if (mPlayerIntentParams != null
							&& mPlayerIntentParams.nns_videoInfo != null
							&& (playerIntentParams.nns_videoInfo.videoId == mPlayerIntentParams.nns_videoInfo.videoId
									|| (playerIntentParams.nns_videoInfo.videoId != null && playerIntentParams.nns_videoInfo.videoId
											.equals(mPlayerIntentParams.nns_videoInfo.videoId)))) {
						return;
					} else if (playerIntentParams != null
							&& playerIntentParams.nns_videoInfo != null
							&& playerIntentParams.nns_videoInfo.videoId != null
							&& !playerIntentParams.nns_videoInfo.videoId
									.equals(mPlayerIntentParams.nns_videoInfo.videoId)) {
						mPlayerIntentParams = (PlayerIntentParams) playerIntentParams
								.clone();
                        channelList.setSelectedItem(new Comparable<Object>() {
                            @Override
                            public int compareTo(Object o) {
                                FilmListItem item = (FilmListItem) o;
                                return item.video_id.equals(mPlayerIntentParams.nns_videoInfo.videoId) ? 0 : -1;
                            }
                        });

						return;
					} else {
						restartCurrentChannel();
						return;
					}

				} else {
                    // Different package, or first call.
                    final PlayerIntentParams intentParams = (PlayerIntentParams) playerIntentParams.clone();
                    final int itemIdx = channelList.findItem(new Comparable<Object>() {
                        @Override
                        public int compareTo(Object o) {
                            FilmListItem item = (FilmListItem) o ;
                            if (item.video_id.equals(intentParams.nns_videoInfo.videoId)){
                                return 0 ;
                            }
                            return -1 ;
                        }
                    });
                    // Any pending DelayPlay is dropped so it cannot play a channel from the old
                    // list.
                    lastDelayPlay = null;
					if (itemIdx < 0) {// 外部进入, 在当前分类列表没找到，直接进入 需要重新刷新列表
						// Clearing the list makes the reload treat it as empty and start playback
						// itself.
						mPlayerIntentParams = intentParams;
						channelList.removeAllItems();
					} else {
                        // Keeps the current package id, so the service created below stays on the
                        // current channel group while the found item is selected.
                        if (mPlayerIntentParams != null && mPlayerIntentParams.nns_videoInfo != null) {
                            intentParams.nns_videoInfo.packageId = mPlayerIntentParams.nns_videoInfo.packageId;
                        }
						mPlayerIntentParams = intentParams;
						channelList.setSelectedItem(itemIdx);
					}
                }
            } else {
				// Without video info a blank VideoInfo is used, so no channel is preferred and the
				// progress dialog below is shown.
				mPlayerIntentParams = (PlayerIntentParams) playerIntentParams
						.clone();
				mPlayerIntentParams.nns_videoInfo = new VideoInfo();
            }

            // An empty video id shows DIALOG_TYPE_PROGRESS; hasShowProgress lets closeProgessDialog
            // dismiss it once the channel list returns.
            currentPlayChannel = mPlayerIntentParams.nns_videoInfo.videoId;
            if (TextUtils.isEmpty(currentPlayChannel)) {
                ((Activity) mContext).showDialog(DialogActivity.DIALOG_TYPE_PROGRESS);
                hasShowProgress = true;
            }
		} else {
			return;
		}
        Logger.i(TAG, "mPlayerIntentParams:" + mPlayerIntentParams.nns_videoInfo.toString());
        // A new service for each call, bound to the package id settled above; refreshChannelList
        // then ends in channelsCallBack.
        mPlayBillService = new PlayBillService(mContext, mPlayerIntentParams.nns_videoInfo.packageId);
        refreshChannelList();
    }

    /**
     * Asynchronous, with results in channelsCallBack; initData must have created the service
     * first.
     */
    public void refreshChannelList() {
        mPlayBillService.getAllChannelsFromGroup(channelsCallBack);
    }

    public boolean isChannelListReady() {
        return channelList.getItemCount() > 0;
    }

    /**
     * Pads a channel number to three digits: 7 gives 007, 42 gives 042 and 123 stays 123. With a
     * list, the number is that item's channel_index; without one, idx itself is the number.
     */
    private static String makeIdxString(int idx, List<FilmListItem> items) {
        int channelIdx;
        if (items == null) {
            channelIdx = idx;
        } else {
            channelIdx = items.get(idx).channel_index;
        }

        return channelIdx < 10 ? "00" + channelIdx :
                channelIdx < 100 ? "0" + channelIdx :
                        String.valueOf(channelIdx);
    }

    private void closeProgessDialog() {
        // Only dismisses DIALOG_TYPE_PROGRESS when initData showed it and the activity is still
        // alive.
        if (!((Activity) mContext).isFinishing() && hasShowProgress) {
            hasShowProgress = false;
            ((Activity) mContext).dismissDialog(DialogActivity.DIALOG_TYPE_PROGRESS);
        }
    }

    /**
     * Asks for auth again for the selected item without a new playbill. A non-purchase result then
     * plays the film at tempPosition, which the last DelayPlay set.
     */
    public void restartCurrentChannel() {
        cancelTasks();
        int idx = channelList.getSelectedItem();
        final String user_id = GlobalLogic.getInstance().getUserId();
        FilmListItem item = (FilmListItem) channelList.getItemData(idx);
        if (item != null) {//重新插播
            showVideoLoading();
            mPlayBillService.getUserAuth(user_id, item, userAuthCallBack);
        }
    }

    /**
     * Sends the focused channel's name and its neighbours' names, using the same navigation rule
     * as the select methods; items that are not found give empty names.
     */
    public void updateCurrentChannelInfo() {
        if (mPlayTaskListener != null) {
            int idx  = channelList.getFocusedItem();
            FilmListItem item = (FilmListItem)channelList.getItemData(idx);
            int prevIdx = getNextChannel(true);
            int nextIdx = getNextChannel(false);
            FilmListItem itemPrev = (FilmListItem)channelList.getItemData(prevIdx);
            FilmListItem itemNext = (FilmListItem)channelList.getItemData(nextIdx);
            String prevName, itemName, nextName;
            if (item != null) {
                itemName = item.film_name;
            } else {
                itemName = "";
            }
            if (itemPrev != null) {
                prevName = itemPrev.film_name;
            } else {
                prevName = "";
            }
            if (itemNext != null) {
                nextName = itemNext.film_name;
            } else {
                nextName = "";
            }
            mPlayTaskListener.setChannelInfo(itemName, prevName, nextName);
        }
    }

    /**
     * The numeric codes given to showInfoDialog are interpreted by the listener.
     */
    private void showVideoLoading() {
        if (mPlayTaskListener != null) {
            mPlayTaskListener.showInfoDialog(4, null);
        }
    }

    private void hideVideoLoading() {
        if (mPlayTaskListener != null) {
            mPlayTaskListener.showInfoDialog(5, null);
        }
    }

    /**
     * Rewrites the shared parameters for the film, starting at position 0, and starts the task.
     * Clearing tempTargetFilm keeps the other callback of the race from starting the same film
     * again.
     */
    private void gotoAndPlay(FilmListItem item) {
        mPlayerIntentParams.nns_index = 0;
        if (mPlayerIntentParams.nns_videoInfo == null) {
            mPlayerIntentParams.nns_videoInfo = new VideoInfo();
        }
        mPlayerIntentParams.played_time = 0;
        mPlayerIntentParams.nns_videoInfo.videoId = item.video_id;
        mPlayerIntentParams.nns_videoInfo.categoryId = item.category_id;
        mPlayerIntentParams.nns_videoInfo.packageId = item.package_id;// 找准分组
        mPlayerIntentParams.nns_videoInfo.name = item.film_name;
        mPlayerIntentParams.nns_videoInfo.film_name = item.film_name;
        mPlayerIntentParams.nns_videoInfo.videoType = item.video_type;
        mPlayerIntentParams.mode = 6;
        if (mPlayTaskListener != null) {
            isCurrentPlaying = true;
            mPlayTaskListener.playTask(NewMediaTimeshiftView.this, mPlayerIntentParams);
        }
        currentPlayChannel = mPlayerIntentParams.nns_videoInfo.videoId;
        tempTargetFilm = null;
    }

    /**
     * Compact mode: a narrower list without categories, title, preview or background, with the
     * shadow bar shown. It sets isFullScreen, so the next channel load switches to the all
     * category.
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
        channelListShadowBar.setVisibility(VISIBLE);

        channelList.requestLayout();
    }

    /**
     * Restores the wide list with categories, title, preview and background, and hides the shadow
     * bar.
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
        this.setBackgroundDrawable(new BitmapDrawable(BitmapCache.getInstance(mContext).getBitmapFromCache(
                "moive_channel_list.png")));
        channelListShadowBar.setVisibility(INVISIBLE);

        channelList.requestLayout();
    }

    /**
     * Clearing lastDelayPlay makes any posted DelayPlay drop itself when it fires.
     */
    public void destroy() {
        lastDelayPlay = null;
        cancelTasks();
        titleView.destroy();
    }

    /**
     * Repeats auth for the selected channel with authInvokeByRefresh set, so a purchase result
     * opens its page directly.
     */
    public void refresh() {
        authInvokeByRefresh = true;
        restartCurrentChannel();
    }

    /**
     * Shows the error for the given code as a dialog through ApplicationException.
     */
    private void showErrorDialog(final String errorCode) {
        final ApplicationException applicationException = new ApplicationException(getContext(), errorCode);
        applicationException.setShowDialog(true);
        applicationException.setDialogType(1);
        applicationException.start();
    }
}
