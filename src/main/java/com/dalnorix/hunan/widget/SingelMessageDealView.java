/*
 * Builds a vertical message panel: a title row holding the message name and a play button that
 * starts out hidden, and below it a scrollable description. Clicking the play button asks
 * ServerApiManager to resolve the current MessageDomain's asset into a video id. The clicked
 * view's Integer tag then picks the next step: tag 1 fetches the episode list and video info and
 * starts Mplayer, and tag 2 opens NewDetailedPageActivity. filmListInfo carries the episode list
 * from the index callback to infoCallback. isPlayOrShowDetail records that a screen was launched
 * until a caller resets it.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalnorix.core.domain.FilmListPageInfo;
import com.dalnorix.core.domain.MediaInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.VideoIdInfo;
import com.dalnorix.core.domain.VideoIndex;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.Mplayer;
import com.dalnorix.hunan.NewDetailedPageActivity;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.domain.MessageDomain;
import com.dalnorix.hunan.interfaces.SuccessCallBack;
import com.dalnorix.hunan.service.DetailedsLogic;
import com.dalnorix.sccms.api.SccmsApiGetVideoIdByMgtvAssetIdTask;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.ui.UITools;

public class SingelMessageDealView extends LinearLayout {
    protected static final String TAG = "SingelMessageDealView";
    private Context mContext;
    private RelativeLayout layout;
    private LinearLayout textlayout;
    private LinearLayout scrolllayot;
    private TextView textView;
    private View view;
    private ScrollView scrollView;
    private TextView descTextView;
    private View blackview;
    /**
     * Starts GONE. Callers reach it through getPlayButton to show it and set the Integer tag that
     * onSuccess switches on.
     */
    private SelectedTextView playTextView;
    private MessageDomain messagedomain;
    /* 代表：获取MediaInIfoS信息 */
    private static final int MSG_GET_MEDIA_INFOS = 8;
    private FilmListPageInfo filmListInfo;
    /**
     * Set true after either launch. Only setPlayOrShowDetail clears it.
     */
    private boolean isPlayOrShowDetail = false;
    private DetailedsLogic detailed = new DetailedsLogic();

    /* 错误弹出框类型 */
    private static final int DIALOG_TYPE_COMM   = 8;

    public SingelMessageDealView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public SingelMessageDealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    /**
     * 初始化View
     */
    public void initViews() {
        this.setOrientation(VERTICAL);
        RelativeLayout.LayoutParams viewlp = new RelativeLayout.LayoutParams(App.OperationWidth(412),App.OperationHeight(46));
        layout = new RelativeLayout(mContext);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(0xffc6c6c6);

        RelativeLayout.LayoutParams titletextlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, App.OperationWidth(45));
        textView = new TextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(21));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(0xff494949);
        textView.setSingleLine(true);
        layout.addView(textView, titletextlp);
        UITools.setViewMargin(textView, App.OperationWidth(12), 0, -1, 0);

        // The play button sits at left margin 315 with width 85 inside the 412-wide title row, so
        // it is right-aligned next to the 8-pixel right margin.
        RelativeLayout.LayoutParams playtextlp = new RelativeLayout.LayoutParams(App.OperationWidth(85), App.OperationWidth(45));
        playTextView = new SelectedTextView(mContext);
        playTextView.setTextColor(0xff959595);
        playTextView.setGravity(Gravity.CENTER);
        playTextView.setFocusable(true);
        playTextView.setBackgroundResource(R.drawable.play_default_bg);
        playTextView.setVisibility(View.GONE);
        // Gaining focus only swaps the background, while losing focus also restores the gray text
        // color, undoing any color change made elsewhere.
        playTextView.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    playTextView.setBackgroundResource(R.drawable.play_selected_bg);
                } else {
                    playTextView.setBackgroundResource(R.drawable.play_default_bg);
                    playTextView.setTextColor(0xff959595);
                }
            }
        });
        playTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Needs setMessageDomain to have been called first. Each click builds a new
                // listener bound to the current domain and the clicked view, so the later response
                // uses the values from the time of the click.
                if (null != v) {
                    SccmsApiGetVideoIdByMgtvAssetId lsrVideoId = new SccmsApiGetVideoIdByMgtvAssetId();
                    lsrVideoId.setDomain(messagedomain, v);
                    Logger.i(TAG, "messagedomain =:" + messagedomain.mvideoDetail.assetId);
                    // Type 2 messages resolve from mvideoDetail's asset id alone. Every other type
                    // sends mvideoId's asset, clip and file ids.
                    if (messagedomain.getMessageType() == 2) {
                        ServerApiManager.i().APIGetVideoIdByMgtvAssetId(messagedomain.mvideoDetail.assetId, null, null, lsrVideoId);
                    } else {
                        ServerApiManager.i().APIGetVideoIdByMgtvAssetId(messagedomain.mvideoId.assetId, messagedomain.mvideoId.clipId,
                                messagedomain.mvideoId.fileId, lsrVideoId);
                    }
                }

            }

        });
        layout.addView(playTextView, playtextlp);
        UITools.setViewMargin(playTextView, App.OperationWidth(315), 0, App.OperationWidth(8), 0);
        addView(layout, viewlp);
        LinearLayout.LayoutParams textviewlp = new LinearLayout.LayoutParams(App.OperationWidth(412), App.OperationHeight(140));
        textlayout = new LinearLayout(mContext);
        textlayout.setBackgroundColor(0xffd3d3d3);
        RelativeLayout.LayoutParams desctextlp = new RelativeLayout.LayoutParams(App.OperationWidth(390), LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams descviewlp = new LinearLayout.LayoutParams(App.OperationWidth(372), LayoutParams.WRAP_CONTENT);
        descTextView = new TextView(mContext);
        descTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(21));
        descTextView.setBackgroundColor(0xffd3d3d3);
        descTextView.setMinHeight(App.OperationWidth(140));
        descTextView.setLineSpacing(4, 1);
        LinearLayout.LayoutParams scrollviewlp = new LinearLayout.LayoutParams(App.OperationWidth(390), LayoutParams.WRAP_CONTENT);
        scrolllayot = new LinearLayout(mContext);
        scrolllayot.setOrientation(VERTICAL);
        // The ScrollView comes from the inflated message_layout. Its content column is the
        // description followed by a 10-high blank view that leaves space below the last line.
        view = LayoutInflater.from(mContext).inflate(R.layout.message_layout, null);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        scrollView.setScrollContainer(true);//是否是滚动差
        scrollView.setFocusable(true);//焦点
        scrollView.setVerticalScrollBarEnabled(true);//进度条
        scrollView.setScrollbarFadingEnabled(false);//进度条是否消失
        LinearLayout.LayoutParams blackviewlp = new LinearLayout.LayoutParams(App.OperationWidth(372), App.OperationWidth(10));
        blackview = new View(mContext);
        blackviewlp.gravity = Gravity.BOTTOM;
        scrolllayot.addView(descTextView, descviewlp);
        scrolllayot.addView(blackview, blackviewlp);
        scrollView.addView(scrolllayot, scrollviewlp);
        descTextView.setTextColor(0xff626262);
        textlayout.addView(view, desctextlp);
        addView(textlayout, textviewlp);
        UITools.setViewMargin(descTextView, 0, App.OperationWidth(15), 0, -1);
        UITools.setViewMargin(view, App.OperationWidth(12), 0, App.OperationWidth(10), 0);
    }

    /**
     * 设置数据
     */
    public void setMessageDomain(MessageDomain messagedomain) {
        this.messagedomain = messagedomain;
        textView.setText(messagedomain.getMessageName());
        descTextView.setText(messagedomain.getMessageDesc());

    }

    /**
     * 判断是否有滑动焦点
     */
    public void isShowFocus() {
        if (descTextView != null) {
            if (descTextView.getLineCount() < 6) {
                scrollView.setFocusable(false);
                scrollView.setVerticalScrollBarEnabled(false);
            } else {
                scrollView.setFocusable(true);
                scrollView.scrollTo(App.OperationWidth(362), 0);
                scrollView.setVerticalScrollBarEnabled(true);
            }
        }
    }


    /**
     * 获取PlayButton
     */
    public SelectedTextView getPlayButton() {
        return playTextView;
    }

    /**
     * 获取TextView
     */
    public TextView getTextView() {
        return textView;
    }

    /**
     * 获取Descview
     */
    public TextView getDescView() {
        return descTextView;
    }

    /**
     * 返回是否点击了播放或简介
     */
    public boolean isPlayOrShowDetail() {
        return isPlayOrShowDetail;
    }

    /**
     * Listener for the asset-to-video-id request. The domain and view are set with setDomain
     * before the request is sent.
     */
    private final class SccmsApiGetVideoIdByMgtvAssetId implements SccmsApiGetVideoIdByMgtvAssetIdTask.ISccmsApiGetVideoIdByMgtvAssetIdTaskListener {

        private MessageDomain domain;
        private View view = null;

        public SccmsApiGetVideoIdByMgtvAssetId() {
        }

        public void setDomain(MessageDomain messageDomain, View v) {
            domain = messageDomain;
            view = v;
        }

        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            // Any failure only logs the HTTP code and shows the common error dialog. Nothing is
            // launched and isPlayOrShowDetail is not changed.
            Logger.i(TAG, "SccmsApiGetVideoIdByMgtvAssetId.onError(), error:" + error.getHttpCode());
            /**弹出错误提示框*/
            showErrorDialog();
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, VideoIdInfo result) {
            Logger.i(TAG, "SccmsApiGetVideoIdByMgtvAssetId.onSuccess(), result:" + result.toString());
            /*根据视频ID获取播放串*/
            domain.setVideoId(result.videoId);
            // The tag must be a non-null Integer, otherwise the unboxing cast throws. Tags other
            // than 1 and 2 do nothing.
            switch ((Integer) view.getTag()) {
                case 1:
                    // getVideoType must be a decimal string, because Integer.parseInt throws on
                    // anything else.
                    detailed.getVideoIndexList(domain.getVideoId(), Integer.parseInt(domain.getVideoType()),
                            indexCallbackFor(domain.getVideoId(), domain.getVideoType()));
                    Logger.i(TAG, "SingelMessageDealView id" + domain.getVideoId() + "      type" + domain.getVideoType());
                    break;
                case 2:
                    Intent sh = new Intent();
                    sh.putExtra("videoId", domain.getVideoId());
                    sh.putExtra("videoType", domain.getVideoType());
                    sh.putExtra("uiStyle", 0);
                    sh.setClass(mContext, NewDetailedPageActivity.class);
                    sh.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    mContext.startActivity(sh);
                    isPlayOrShowDetail = true;
                    break;
            }
        }
    }

    /**
     * Shows the common-type error dialog through ApplicationException with a fixed error code.
     */
    private void showErrorDialog() {
        ApplicationException exception = new ApplicationException(mContext, "1002007");
        exception.setDialogType(DIALOG_TYPE_COMM);
        exception.setShowDialog(true);
        exception.start();
    }

    public interface OnDialogDismissListener {
        public void OnDialogDismiss();
    }

    /**
     * 获取单个视频影片的集信息的回调, bound to one request's video id and type
     */
    private SuccessCallBack<FilmListPageInfo> indexCallbackFor(final String id, final String type) {
        // id and type are captured per request instead of being read again from the domain. The
        // episode list is stored in filmListInfo only once the video info has also arrived, just
        // before infoCallback reads it.
        return new SuccessCallBack<FilmListPageInfo>() {

            @Override
            public void getDataSuccess(final FilmListPageInfo films) {
                Logger.i("SingelMessageDealView", "indexCallback get result:" + films);
                detailed.getVideoInfo(id, Integer.parseInt(type), new SuccessCallBack<VideoInfo>() {

                    @Override
                    public void getDataSuccess(VideoInfo result) {
                        filmListInfo = films;
                        infoCallback.getDataSuccess(result);
                    }
                });
            }
        };
    }

    /**
     * 获取播放串的回调
     */
    private SuccessCallBack<VideoInfo> infoCallback = new SuccessCallBack<VideoInfo>() {

        @Override
        public void getDataSuccess(VideoInfo result) {
            // Quality comes from the first index only: "HD" if any of its media entries has type
            // "hd", otherwise "STD". For types ["std", "hd"] the result is "HD". If the first
            // index has no media, mediaQuality keeps its default.
            boolean hasHD = false;
            Intent intent = new Intent(mContext, Mplayer.class);
            PlayerIntentParams playerInfo = new PlayerIntentParams();
            playerInfo.nns_videoInfo = result;
            // Expects indexList to have at least one entry, because get(0) throws on an empty
            // list.
            if (playerInfo.nns_videoInfo.indexList.get(0).mediaInfo != null
                    && playerInfo.nns_videoInfo.indexList.get(0).mediaInfo.size() > 0) {
                VideoIndex index = playerInfo.nns_videoInfo.indexList.get(0);
                for (MediaInfo info : index.mediaInfo) {
                    if ("hd".equals(info.type)) {
                        hasHD = true;
                    }
                }
                if (hasHD) {
                    playerInfo.mediaQuality = "HD";
                } else {
                    playerInfo.mediaQuality = "STD";
                }
            }
            playerInfo.nns_mediaIndexList = filmListInfo.getFilmInfo();
            // Plays from the first film's index, so getFilmInfo must not be empty.
            playerInfo.nns_index = filmListInfo.getFilmInfo().get(0).index;
            // Cleared after use, so each launch consumes exactly the list stored for that request.
            filmListInfo = null;
            intent.putExtra("PINTENT", playerInfo);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            mContext.startActivity(intent);
            isPlayOrShowDetail = true;

        }
    };

    /**
     * 设置isPlayOrDetail(是否点击了播放或简介)
     */
    public void setPlayOrShowDetail(boolean flag) {
        isPlayOrShowDetail = flag;
    }
}
