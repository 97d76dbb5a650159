/*
 * Shows the live channel list beside the player and switches playback when a channel is picked.
 * Once play parameters arrive, initData asks PlayBillService for all channels in the current
 * package, and channelsCallBack fills ChannelAdapter and focuses the row of the channel now
 * playing. A click requests user authorization for that row. userAuthCallBack then either opens a
 * purchase or login web dialog or calls gotoAndPlay, which rewrites the shared PlayerIntentParams
 * and hands them to the PlayTaskListener. channelSelectedIndex, channelSelectedView and
 * currentPlayChannel carry the selection across list reloads and recycled rows.
 */
package com.dalnorix.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.UserAuth;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.DialogActivity;
import com.dalnorix.hunan.Mplayer;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.adapter.CustomBaseAdapter;
import com.dalnorix.hunan.adapter.items.ChannelItemView;
import com.dalnorix.hunan.interfaces.CallBackable;
import com.dalnorix.hunan.service.PlayBillService;
import com.dalnorix.hunan.widget.CustomListView;
import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.system.provider.FJYDTokenErrorBroadcastTools;

import java.util.List;

public class MediaplayChannelView extends BasePlayerWidget {
    private static final String TAG = MediaplayChannelView.class.getSimpleName();

    private CustomListView channelList;
    private ChannelAdapter channelAdapter;
    /**
     * Row view that currently shows the highlight; the adapter and the click listener use this
     * reference so that at most one row is marked.
     */
    private ChannelItemView channelSelectedView;
    private PlayerIntentParams mPlayerIntentParams;
    private PlayBillService mPlayBillService;

    /**
     * Video id of the playing channel, which getDefaultIndex uses to find its row; it is set by
     * initData and again by gotoAndPlay.
     */
    private String currentPlayChannel;
    private boolean hasShowProgress;

    private Context mContext;
    private PlayTaskListener mPlayTaskListener;

    /**
     * Row to highlight and focus; it is kept across list reloads while it stays within range.
     */
    public int channelSelectedIndex;

    public MediaplayChannelView(Context context) {
        super(context);
        mContext = context;
        initViews();
        // mPlayerIntentParams is still null at this point, so this call does nothing; the channel
        // list loads only once setPlayIntentParams supplies parameters.
        initData(mPlayerIntentParams);
    }

    @Override
    protected void setPlayIntentParams(PlayerIntentParams playIntentParams) {
        this.mPlayerIntentParams = playIntentParams;
        // Each call builds a new PlayBillService for the package of the passed video and requests
        // the whole channel list again.
        initData(mPlayerIntentParams);
    }

    @Override
    protected void setOnPlayTaskListener(PlayTaskListener lis) {
        this.mPlayTaskListener = lis;
    }

    private void initViews() {
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(mContext).inflate(R.layout.media_channel_view,
                this);
        this.setBackgroundDrawable(new BitmapDrawable(BitmapCache.getInstance(
                mContext).getBitmapFromCache("live_channel_bg.png")));
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.getLayoutParams().width = App.Operation(180);
        txt_title.getLayoutParams().height = App.Operation(60);
        txt_title.setShadowLayer(3, 1, 1, 0xFF000000);
        channelList = (CustomListView) findViewById(R.id.channel_list);
        channelAdapter = new ChannelAdapter();
        channelList.setAdapter(channelAdapter);
        channelList.setOnItemClickListener(channelOnItemClickListener);
        channelList.setFocusUpEnable(true);
        channelList.setBackgroundDrawable(new BitmapDrawable(BitmapCache
                .getInstance(mContext).getBitmapFromCache(
                        "moive_channel_list.png")));
        // The cast assumes channel_list sits inside a LinearLayout in media_channel_view; every
        // size is passed through App.Operation before use.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) channelList.getLayoutParams();
        lp.width = App.Operation(254);
        lp.height = App.Operation(463);
        lp.leftMargin = App.Operation(20);
        lp.topMargin = App.Operation(10);
        lp.bottomMargin = App.Operation(20);
    }

    private void initData(PlayerIntentParams mPlayerIntentParams) {
        if (mPlayerIntentParams != null) {
            this.currentPlayChannel = mPlayerIntentParams.nns_videoInfo.videoId;
            Logger.i(TAG, "mPlayerIntentParams:"
                    + mPlayerIntentParams.nns_videoInfo.toString());
            // The service is bound to the video's package, so only that package's channels are
            // listed; item clicks rely on this field having been created here.
            mPlayBillService = new PlayBillService(this.mContext,
                    mPlayerIntentParams.nns_videoInfo.packageId);
            mPlayBillService.getAllChannels(channelsCallBack);
        }
    }

    /**
     * 直播节目单获取列表结果回调
     */
    private CallBackable<List<FilmListItem>> channelsCallBack = new CallBackable<List<FilmListItem>>() {
        @Override
        public void getDataSuccess(List<FilmListItem> result) {
            Logger.i(TAG, "channelsCallBack getDataSuccess result:"
                    + result.size());

            // An empty list only closes the progress dialog and leaves the previous rows and
            // selection untouched.
            if (result.size() <= 0) {
                closeProgessDialog();
            } else {
                // The index is chosen before renumbering, because it depends only on
                // channelSelectedIndex and on video ids.
                channelSelectedIndex = getDefaultIndex(result);
                // Outside that version the rows are renumbered by position, so three channels show
                // as 1, 2 and 3; otherwise channel_index keeps the value the service supplied.
                if (!AppFuncCfg.isMgVersion2) {
                    for (int idx = 0; idx < result.size(); idx++) {
                        FilmListItem item = result.get(idx);
                        item.channel_index = idx + 1;
                    }
                }
                channelAdapter.setItems(result);

                channelList.setDefaultPosition(channelSelectedIndex);
                channelList.requestFocus();
            }
        }

        @Override
        public void getDataFailed(String des, int code) {
            closeProgessDialog();
            Logger.i(TAG, "channelsCallBack getDataFailed[" + code + "]  des:"
                    + des);
        }
    };

    /**
     * 自动定位默认处于播放的那条
     */
    private int getDefaultIndex(List<FilmListItem> result) {
        int defaultIndex = 0;
        // Index 0 counts as unset: with a 10-row list a saved index of 4 is kept, while 0 or 12
        // falls through to a search by id.
        if (channelSelectedIndex > 0 && channelSelectedIndex < result.size()) {
            defaultIndex = channelSelectedIndex;
        } else {
            Logger.i(TAG, "getDefaultIndex channelSelectedIndex:"
                    + channelSelectedIndex + "" + ",result.size():"
                    + result.size());

            Logger.i(TAG, "defaultChannel:" + currentPlayChannel);

            // The result is the first row whose video_id equals the playing channel; with no id or
            // no match it stays 0.
            if (!TextUtils.isEmpty(currentPlayChannel)) {
                for (int i = 0; i < result.size(); i++) {
                    if (result.get(i).video_id.equals(currentPlayChannel)) {
                        defaultIndex = i;
                        break;
                    }
                }
            }
        }
        return defaultIndex;
    }

    private void closeProgessDialog() {
        // mContext must be an Activity. DIALOG_TYPE_PROGRESS is dismissed at most once, because
        // hasShowProgress is cleared first.
        if (!((Activity) mContext).isFinishing() && hasShowProgress) {
            hasShowProgress = false;
            ((Activity) mContext).dismissDialog(DialogActivity.DIALOG_TYPE_PROGRESS);
        }
    }

    private AdapterView.OnItemClickListener channelOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The old highlight is cleared first so that only the clicked row stays marked.
            if (channelSelectedView != null) {
                channelSelectedView.setClick(false);
            }
            channelSelectedIndex = position;
            channelSelectedView = (ChannelItemView) view;
            channelSelectedView.setClick(true);
            String user_id = GlobalLogic.getInstance().getUserId();
            // Playback does not start here; it waits for userAuthCallBack, which reads
            // tempPosition to find the row.
            mPlayBillService.getUserAuth(user_id,
                    (FilmListItem) channelAdapter.getItem(position),
                    userAuthCallBack);
            // These values are kept so that refresh can replay this click and the auth callback
            // can look up the row.
            tempPosition = position;
            tempView = view;
            tempId = id;
        }
    };

    private long tempId;
    private int tempPosition;
    private View tempView;

    private CallBackable<UserAuth> userAuthCallBack = new CallBackable<UserAuth>() {
        @Override
        public void getDataSuccess(UserAuth result) {
            // On an FJYD device, state 3 sends a token refresh broadcast and shows an error dialog
            // instead of starting playback.
            if(DeviceInfo.isFJYD()
                    && result.getState() == 3){
                FJYDTokenErrorBroadcastTools.sendRefreshTokenBroadcastToTMApk();
                showErrorDialog("1002014");
                return;
            }
            // State 1 opens a web dialog: the purchase page built from the order URL for a
            // logged-in user, otherwise the login page; mContext must be an Mplayer.
            if (result.getState() == 1) {
                Logger.i(TAG,"userAuthCallBack getDataSuccess "+result.toString());
                if (GlobalLogic.getInstance().isUserLogined()) {
                    ((Mplayer) mContext).showWebDialog(webUrlBuilder
                            .getBuyUrl(result.getOrder_url()), null);
                } else {
                    ((Mplayer) mContext).showWebDialog(
                            webUrlBuilder.getLoginUrl(), null);
                }
            } else {
                // Any other state is treated as authorized and plays the clicked row.
                gotoAndPlay((FilmListItem) channelAdapter
                        .getItem(tempPosition));
            }
        };

        @Override
        public void getDataFailed(String des, int code) {
            // A failed request only logs, so the row stays highlighted and playback does not
            // change.
            Logger.i(TAG, "userAuthCallBack getDataFailed ");
        };
    };

    class ChannelAdapter extends CustomBaseAdapter<FilmListItem> {
        /**
         * Index 0 is the plain number badge and index 1 the badge for billed rows; both are built
         * when initViews creates the adapter, after mContext is set.
         */
        private Bitmap[] background = {BitmapFactory.decodeResource(getResources(), R.drawable.replay_num),
                BitmapCache.getInstance(mContext).getBitmapFromCache("timeshift_vip_bg.png")};

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChannelItemView view;

            // A recycled view may still carry the highlight of the row it showed before; clearing
            // it here stops the highlight from jumping to another row.
            if (convertView != null) {
                view = (ChannelItemView) convertView;
                if (view == channelSelectedView) {
                    view.setClick(false);
                    channelSelectedView = null;
                }
            } else {
                view = new ChannelItemView(mContext);
            }
            // The view that now draws channelSelectedIndex takes the highlight, so scrolling back
            // to that row marks it again.
            if (channelSelectedView == null
                    && position == channelSelectedIndex) {
                channelSelectedView = view;
                channelSelectedView.setClick(true);
            }
            view.setItemAttribute(
                    items.get(position).channel_index,
                    items.get(position).film_name);

            view.setItemFontSize(18, 22);
            // A billing value of 1 picks background[1] with flag 1; every other value uses
            // background[0] with flag 0.
            if (items.get(position).billing == 1) {
                view.setItemNumBackground(background[1], 1);
            } else {
                view.setItemNumBackground(background[0], 0);
            }
            return view;
        }
    }

    private void gotoAndPlay(FilmListItem item) {
        // The shared params are rewritten in place: playback restarts at index 0 with played time
        // 0 and mode 5, and ids and names are copied from the row.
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
        mPlayerIntentParams.mode = 5;
        if (null != mPlayTaskListener) {
            // The listener receives the same params object that this view keeps.
            mPlayTaskListener.playTask(this, mPlayerIntentParams);
        }
        // The channel is recorded so that a later list reload focuses it.
        currentPlayChannel = mPlayerIntentParams.nns_videoInfo.videoId;
    }

    /**
     * Replays the last click with its stored position, view and id, which repeats the
     * authorization request and, when allowed, playback.
     */
    public void refresh() {
        if (channelOnItemClickListener != null) {
            channelOnItemClickListener.onItemClick(
                    channelList, tempView, tempPosition, tempId);
        }
    }
    /**
     * 显示错误弹框
     *
     * @param errorCode
     */
    private void showErrorDialog(String errorCode) {
        // The code is passed to an ApplicationException set to show a dialog of type 1, and start
        // runs it.
        ApplicationException applicationException = new ApplicationException(
                getContext(), errorCode);
        applicationException.setShowDialog(true);
        applicationException
                .setDialogType(1);
        applicationException.start();
    }
}
