package com.dalnorix.media.player;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.MediaTimeNode;
import com.dalnorix.core.domain.PlayInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.epgapi.params.GetUserAuthV2Params;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.report.enums.BufferEnum;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.MplayerV2;
import com.dalnorix.hunan.uilogic.ActivityAdapter;
import com.dalnorix.hunan.widget.AdvertisementView;
import com.dalnorix.hunan.widget.gridview.NewCustomGridView;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.system.provider.FJYDTokenErrorBroadcastTools;

import java.util.ArrayList;
import java.util.List;

public class MplayerVODView extends RelativeLayout {

    /**
     * 上下文信息
     */
    private Context context;

    private NewCustomGridView gvEpisode;

    /**
     * 进度条、剧集列表和菜单项视图
     */
    private MplayerSeekBar seekbar;

    private MplayerMenuView menuView;

    /**
     * 内置广告LOGO
     */
    private AdvertisementView advertise;

    private MplayerTitleView title;

    private MplayerNoticeView notice;

    /**
     * 媒体播放器核心实例
     */
    private MediaPlayerCore mpCore = null;

    /**
     * 视频播放数据源参数
     */
    private PlayerIntentParams pParams = null;

    /**
     * 视频播放所需要的信息
     */
    private PlayInfo pInfo = null;

    /**
     * 视图控制标记位记录
     */
    private int displayViews = 0;

    /**
     * 下一集剧集索引
     */
    private int nextEpisodeIndex = 0;

    /**
     * 播放状态标记位
     */
    private int playStatusFlag = 0;

    /**
     * 是否需要发起看视频要消耗流量的提醒
     */
    private boolean isNeedToNotifyNetwork = false;

    /**
     * 看视频要消耗流量的提醒计时器
     */
    private int notifyNetworkTimer = 0;

    /**
     * 是否需要发起自动播放下一集视频提醒
     */
    private boolean isNeedToNotifyContinuosPlay = false;

    /**
     * 是否允许播放器正在播放提醒
     */
    private boolean isContinuosPlayNotifyDisplay = false;

    /**
     * 自动播放下一集剧集的提醒计时器
     */
    private int notifyContinuosPlayTimer = 0;

    /**
     * 是否需要发起连播提示
     */
    private boolean isNeedToNotifySeriesPlay = false;

    /**
     * 是否允许播放器正在连播提醒
     */
    private boolean isSeriesPlayNotifyDisplay = false;

    /**
     * 播放地址
     */
    private String playUrl = "";

    private ApiTaskControl apiTaskControl;

    /**
     * 上次播放时间位置
     */
    private int lastPlayPos = 0;

    /**
     * 当前播放时间位置
     */
    private int currentPlayPos = 0;

    /**
     * 视频是否播放完成
     */
    private boolean isPlayerComplete = false;

    /**
     * 播放器是否被主动停止的
     */
    private boolean isEventStopPlayer = false;

    /**
     * 是否开启缓冲检测
     */
    private boolean isStartToCheckBuffering = false;

    /**
     * 视频正片开始时间
     */
    private int videoContentHead = -1;

    /**
     * 视频正片结束时间
     */
    private int videoContentTail = -1;

    /**
     * 是否是缓冲中
     */
    private boolean isBuffering = false;

    private MplayerV2.IMplayerV2Listener lsnr = null;

    /**
     * 正在切换清晰度
     */
    private boolean changeQualityAction = false;

    private MplayerDataCollector mdc;
    /**
     * 下面两个列表是通过时间点来标记位置可直接给seekbar
     */
    List<Long> timeNodeData;
    List<Integer> timeNodeDiscrib; // 1 正片开始时间 2 正片结束时间

    private void addPlayRequestTask() {
        Logger.i("MplayerVODView", "addPlayRequestTask()");
        // 重置参数
        stopToPlay();
        initPlayParams();
        checkMediaQuality();
        setTitleText();
        // 隐藏连播提醒的时间点
        seekbar.setTimeNodeData(null, null);
        // 显示进度条和标题
        if ((displayViews & 0x00000004) == 0) {
            displayViews |= 0x00000004;
            seekbar.display();
            title.display();
        }

        mdc.startCollector();
        // The int addition happens before the string concatenation, so nns_index 4 is reported as
        // "5".
        mdc.onAddVideotaskToPrePare(getContext(), pParams.nns_videoInfo.videoId,
                pParams.nns_videoInfo.name, pParams.nns_index + 1 + "", null, 2);

        isBuffering = true;

        // In this mode no task label is registered with apiTaskControl.
        if (AppFuncCfg.FUNCTION_ENABLE_FJYD_GUARD) {
            addHuaWeiPlayTask();
        } else {
            int apiTaskId;
            if (!AppFuncCfg.enableNewVideoAuth()) {
                apiTaskId = ServerApiManager.i().ApiRequestVideoPlay(pParams.nns_videoInfo.videoId, pParams.nns_videoInfo.videoType,
                        pParams.nns_videoInfo.packageId, pParams.nns_videoInfo.categoryId,
                        pParams.nns_index, "", pParams.mediaQuality,
                        pParams.nns_day, pParams.nns_beginTime, pParams.nns_timeLen,
                        "", new SccmsApiRequestVideoPlayTaskListener());
            } else {
                apiTaskId = ServerApiManager.i().ApiRequestVideoPlayV2(pParams.nns_videoInfo.videoId, pParams.nns_videoInfo.videoType,
                        pParams.nns_videoInfo.packageId, pParams.nns_videoInfo.categoryId,
                        pParams.nns_index, "", pParams.mediaQuality,
                        pParams.nns_day, pParams.nns_beginTime, pParams.nns_timeLen,
                        "", new SccmsApiRequestVideoPlayV2TaskListener());
            }
            // Only the latest play request is tracked. Earlier labels are dropped before the new
            // one is added.
            apiTaskControl.clear();
            apiTaskControl.addTaskLabel(apiTaskId, "ApiRequestVideoPlay", pParams.nns_videoInfo.videoId);
        }
    }

    private void initPlayParams() {
        Logger.i("MplayerVODView", "initPlayParams()");
        isEventStopPlayer = false;
        isPlayerComplete = false;
        isStartToCheckBuffering = true;

        isNeedToNotifySeriesPlay = false;
        playStatusFlag = 1;
        lastPlayPos = 0;
        currentPlayPos = 0;
        notifyNetworkTimer = 0;
        notifyContinuosPlayTimer = 0;
        isSeriesPlayNotifyDisplay = false;
        isContinuosPlayNotifyDisplay = false;

        // The two time node lists are only ever created together in setTimeNodeList, so checking
        // one for null covers both.
        if (timeNodeData != null) {
            timeNodeData.clear();
            timeNodeDiscrib.clear();
        }
        notice.setVisibility(INVISIBLE);
        notice.setPlayNotice("");

        // -1 marks the content start and end as unknown until setTimeNodeList finds nodes.
        videoContentHead = -1;
        videoContentTail = -1;
        // A type 0 video with no start position resumes from the saved play record. Types 0 and 1
        // keep a position they were given. Every other type always starts at 0.
        if (pParams.nns_videoInfo.videoType == 0 && pParams.played_time == 0) {
            pParams.played_time = UserCPLLogic.getInstance().getPlayedTimeInPlayRecordListIncludeLocal(pParams.nns_videoInfo.videoId, pParams.nns_index);
            Logger.i("MplayerVODView", "initParams auto playedTime:" + pParams.played_time);
        } else {
            if (pParams.nns_videoInfo.videoType != 0 && pParams.nns_videoInfo.videoType != 1) {
                pParams.played_time = 0;
            }
            Logger.i("MplayerVODView", "initParams man playedTime:" + pParams.played_time);
        }
    }

    private void setTimeNodeList() {
        if (pInfo.mediaTimeNodeList == null) {
            Logger.i("MplayerVODView", "setTimeNodeList() pInfo.mediaTimeNodeList is null");
            return;
        }
        if (timeNodeData == null) {
            timeNodeData = new ArrayList<Long>();
            timeNodeDiscrib = new ArrayList<Integer>();
        } else {
            timeNodeData.clear();
            timeNodeDiscrib.clear();
        }
        // Both lists get exactly one entry per node, so they stay the same length. Nodes of other
        // types add position 0 with action 0. Node times are seconds and are stored as
        // milliseconds, e.g. end 90 becomes 90000. If a type repeats, the last node of that type
        // sets head or tail.
        for (int i = 0; i < pInfo.mediaTimeNodeList.size(); i++) {
            long temp = 0;
            int action = 0;
            MediaTimeNode node = pInfo.mediaTimeNodeList.get(i);
            if (1 == node.type) {
                videoContentHead = node.end * 1000;
                temp = videoContentHead;
                action = 1;
            } else if (2 == node.type) {
                videoContentTail = node.begin * 1000;
                temp = videoContentTail;
                action = 2;
            }
            timeNodeData.add(temp);
            timeNodeDiscrib.add(action);
        }
        Logger.i("MplayerVODView", "setTimeNodeList() videoContentHead:" + videoContentHead + ", videoContentTail:" + videoContentTail);

        seekbar.setTimeNodeData(timeNodeData, timeNodeDiscrib);
    }

    private int getVideoContentHead() {
        int head = -1;
        if (pInfo.mediaTimeNodeList == null) {
            Logger.i("MplayerVODView", "setTimeNodeList() pInfo.mediaTimeNodeList is null");
            return head;
        }
        // Takes the first type-1 node, unlike setTimeNodeList, where the last one wins. Returns -1
        // when there is no list or no match.
        for (int i = 0; i < pInfo.mediaTimeNodeList.size(); i++) {
            MediaTimeNode node = pInfo.mediaTimeNodeList.get(i);
            if (1 == node.type) {
                head = node.end * 1000;
                break;
            }
        }
        return head;
    }

    private int getVideoContentTail() {
        int tail = -1;
        if (pInfo.mediaTimeNodeList == null) {
            Logger.i("MplayerVODView", "getVideoContentTail() pInfo.mediaTimeNodeList is null");
            return tail;
        }
        // Takes the first type-2 node and uses its begin time in milliseconds. Returns -1 when
        // there is no list or no match.
        for (int i = 0; i < pInfo.mediaTimeNodeList.size(); i++) {
            MediaTimeNode node = pInfo.mediaTimeNodeList.get(i);
            if (2 == node.type) {
                tail = node.begin * 1000;
                break;
            }
        }
        return tail;
    }

    private void OnRequestVideoPlaySuccess(PlayInfo result) {
        // pInfo must be set before checkPlayInfoData, because that method reads only the field.
        pInfo = result;
        if (checkPlayInfoData()) {
            // The next episode and the time nodes are only computed for playable data. Otherwise
            // the old values remain.
            nextEpisodeIndex = getNextEpisodeIndex();
            setTimeNodeList();
            mpCore.stop();

            UserCPLLogic.getInstance().setLastPlayMgtvFileId(pInfo.fileId);
            playUrl = pInfo.playUrl;

            mdc.onPlayerCreate(playUrl);
            mdc.onPlayerBufferBegin(BufferEnum.BUFFER_AUTH, currentPlayPos);

            String cdn = "";
            // The CDN hint is only set for type 0 videos served from the default CDN. Otherwise an
            // empty string is passed.
            if (pInfo.IsOtherCdn == 0 && pParams.nns_videoInfo.videoType == 0) {
                cdn = "mgtv";
            }
            GeneralUtils.getLocationUrl(context, formatUrl(pInfo.playUrl), cdn, new LocationObserver());
        }
    }

    private void OnRequestVideoPlayError(ServerApiCommonError error) {
        mdc.onError("1003001");

        // The notice uses code 1002005, while the collector receives 1003001.
        if (checkErrorNoticeViewCanDisplay()) {
            hideCenterViews();
            String errExMsg = "MplayerVODView.SccmsApiRequestVideoPlayTaskListener.onError error:" + error.toString();
            lsnr.onErrorNoticeViewDisplay(0, "1002005", errExMsg, true);
            displayViews |= 0x00000010;
        }

        Logger.i("MplayerVODView", "SccmsApiRequestVideoPlayTaskListener.onError()");
    }

    /**
     * Returns true only for state 0 or 6 with a play address that is neither empty nor the literal
     * "null". Every failure reports an error code and sets the 0x10 error bit, but only when the
     * notice can be shown.
     */
    private boolean checkPlayInfoData() {
        boolean ret = false;
        if (pInfo.state == 1) {
            Logger.e("MplayerVODView", "SccmsApiRequestVideoPlayTaskListener.onSuccess() 没有授权");
            mdc.onError("1003004");
            if (checkErrorNoticeViewCanDisplay()) {
                String errExMsg = "MplayerTimeshiftView.checkPlayInfoData() url:" + pInfo.playUrl + ", pinfo.state:" + pInfo.state;
                hideCenterViews();
                lsnr.onErrorNoticeViewDisplay(0, "1003004", errExMsg, true);
                displayViews |= 0x00000010;
            }
        } else if (pInfo.state == 2) {
            Logger.e("MplayerVODView", "SccmsApiRequestVideoPlayTaskListener.onSuccess() 数据异常");
            mdc.onError("1003002");
            if (checkErrorNoticeViewCanDisplay()) {
                String errExMsg = "MplayerTimeshiftView.checkPlayInfoData() url:" + pInfo.playUrl + ", pinfo.state:" + pInfo.state;
                hideCenterViews();
                lsnr.onErrorNoticeViewDisplay(0, "1003002", errExMsg, true);
                displayViews |= 0x00000010;
            }
        } else if (pInfo.state == 3) {
            Logger.e("MplayerVODView", "SccmsApiRequestVideoPlayTaskListener.onSuccess() 内容未到播放时间");
            mdc.onError("1003300");
            if (checkErrorNoticeViewCanDisplay()) {
                String errExMsg = "MplayerTimeshiftView.checkPlayInfoData() url:" + pInfo.playUrl + ", pinfo.state:" + pInfo.state;
                hideCenterViews();
                lsnr.onErrorNoticeViewDisplay(0, "1003300", errExMsg, true);
                displayViews |= 0x00000010;
            }
        } else if (pInfo.state == 5) {
            Logger.e("MplayerVODView", "SccmsApiRequestVideoPlayTaskListener.onSuccess() 内容已过期");
            mdc.onError("1003301");
            if (checkErrorNoticeViewCanDisplay()) {
                String errExMsg = "MplayerTimeshiftView.checkPlayInfoData() url:" + pInfo.playUrl + ", pinfo.state:" + pInfo.state;
                hideCenterViews();
                lsnr.onErrorNoticeViewDisplay(0, "1003301", errExMsg, true);
                displayViews |= 0x00000010;
            }
        } else if (pInfo.state == 9) {
            // For state 9 no error is reported and no notice is shown. The method still returns
            // false, so playback does not start.
            Logger.e("MplayerVODView", "SccmsApiRequestVideoPlayTaskListener.onSuccess() Token失效");
            if (AppFuncCfg.FUNCTION_ENABLE_FJYD_AUTHERTICATION) {
                FJYDTokenErrorBroadcastTools.sendRefreshTokenBroadcastToTMApk();
            }
        } else if (pInfo.state == 0 || pInfo.state == 6) {
            if (TextUtils.isEmpty(pInfo.playUrl) || "null".equalsIgnoreCase(pInfo.playUrl)) {
                Logger.e("MplayerVODView", "SccmsApiRequestVideoPlayTaskListener.onSuccess() 播放地址空");
                mdc.onError("1003005");
                if (checkErrorNoticeViewCanDisplay()) {
                    String errExMsg = "MplayerTimeshiftView.checkPlayInfoData() url:" + pInfo.playUrl + ", pinfo.state:" + pInfo.state;
                    hideCenterViews();
                    lsnr.onErrorNoticeViewDisplay(0, "1003005", errExMsg, true);
                    displayViews |= 0x00000010;
                }
            } else {
                ret = true;
            }
        } else {
            Logger.e("MplayerVODView", "SccmsApiRequestVideoPlayTaskListener.onSuccess() 其他错误");
            mdc.onError("1003001");
            if (checkErrorNoticeViewCanDisplay()) {
                String errExMsg = "MplayerTimeshiftView.checkPlayInfoData() url:" + pInfo.playUrl + ", pinfo.state:" + pInfo.state;
                hideCenterViews();
                lsnr.onErrorNoticeViewDisplay(0, "1003001", errExMsg, true);
                displayViews |= 0x00000010;
            }
        }
        return ret;
    }

    private void changeEpisodeToPlay(int list_index) {
        Logger.i("MplayerVODView", "changeEpisodeToPlay() episodeIndex:" + list_index + ", pParams.nns_index:" + pParams.nns_index);
        // Clears the 0x8 episode list bit together with hiding the list, so the flag matches what
        // is on screen.
        displayViews &= ~0x00000008;
        setEpisodeVisibility(View.INVISIBLE);
        if (isNeedToNotifyContinuosPlay) {
            isNeedToNotifyContinuosPlay = false;
            checkDisplayNotice();
        }
        displayLoadingInfo(View.VISIBLE);
        onEventStopPlayer();
        seekbar.reset();

        // Clearing played_time lets initPlayParams look the position up again from the play record
        // for type 0 videos, so a new episode does not inherit the old position.
        pParams.played_time = 0;
        // list_index is a position in nns_mediaIndexList. The episode number stored in nns_index
        // comes from that entry.
        pParams.nns_index = pParams.nns_mediaIndexList.get(list_index).index;
        pParams.subfix_title = pParams.nns_mediaIndexList.get(list_index).name;

        if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {
            // On these devices the subtitle is rebuilt from the one-based episode number, e.g.
            // nns_index 4 shows 5.
            pParams.subfix_title = String.format(ActivityAdapter.STR_NEWDETAILED_SUBINDEX_FORMAT, String.valueOf(pParams.nns_index + 1));
        }

        Logger.i("MplayerVODView", "jpz====>>changeEpisodeToPlay() episodeIndex:" + list_index + ", pParams.nns_index:" + pParams.nns_index
                + " pParams.subfix_title=" + pParams.subfix_title);

        if (AppFuncCfg.enableNewVideoAuth()) {
            ServerApiManager.i().APIGetUserAuthV2(new GetUserAuthV2Params(pParams.nns_videoInfo.videoId, "0"), new SccmsApiGetUserAuthV2TaskListener());
        } else {
            addPlayRequestTask();
        }
    }

    private void changeMediaQuality(String quality) {
        // Set before the new request so later handling can tell a quality switch from a new
        // episode.
        changeQualityAction = true;
        displayViews &= ~0x00000040;
        setMenuViewVisibility(View.INVISIBLE);
        displayLoadingInfo(View.VISIBLE);
        onEventStopPlayer();
        seekbar.reset();

        pParams.mediaQuality = quality;
        // As with episode changes, type 0 videos take their position from the play record again
        // after this reset.
        pParams.played_time = 0;

        if (AppFuncCfg.enableNewVideoAuth()) {
            ServerApiManager.i().APIGetUserAuthV2(new GetUserAuthV2Params(pParams.nns_videoInfo.videoId, "0"), new SccmsApiGetUserAuthV2TaskListener());
        } else {
            addPlayRequestTask();
        }
    }

    /* 菜单视图显示控制 */
    private void setMenuViewVisibility(int v) {
        if (menuView != null)
            menuView.setVisibility(v);
        // The advertisement shares visibility with the menu, so hiding the menu also hides it.
        if (advertise != null)
            advertise.setVisibility(v);
    }

    /* 剧集列表控制 */
    private void setEpisodeVisibility(int v) {
        if (gvEpisode != null)
            gvEpisode.setVisibility(v);
        // The advertisement also shares visibility with the episode list.
        if (advertise != null)
            advertise.setVisibility(v);
    }

    /* 获取下一集媒体列表下标 */
    private int getNextEpisodeIndex() {
        // Returns a list position, not an episode number, or -1 when there is no next entry.
        // Example: with entry indexes [0,1,2] and nns_index 1, the match is at position 1 and 2 is
        // returned. With nns_index 2, or with no match, the result reaches the list size and
        // becomes -1.
        int index = 0;
        for (; index < pParams.nns_mediaIndexList.size(); index++) {
            if (pParams.nns_mediaIndexList.get(index).index == pParams.nns_index) {
                break;
            }
        }
        index++;
        if (index <= 0 || index >= pParams.nns_mediaIndexList.size()) {
            Logger.i("MplayerVODView", "playNextIndex() index is invalid! " + index);
            index = -1;
        }
        return index;
    }

    /* 是否有下一集可播放 */
    public boolean hasNextEpisodeIndexToPlay() {
        boolean ret = false;
        if (pParams == null) {
            Logger.e("MplayerVODView", "playNextIndex() pParams is null");
        } else if (pParams.nns_videoInfo == null) {
            Logger.e("MplayerVODView", "playNextIndex() pParams.nns_videoInfo is null");
        } else if (pParams.nns_mediaIndexList == null) {
            Logger.e("MplayerVODView", "playNextIndex() pParams.nns_mediaIndexList is null");
        } else if (nextEpisodeIndex <= 0) {
            Logger.i("MplayerVODView", "playNextIndex() nextEpisodeIndex is invalid! " + nextEpisodeIndex);
        } else {
            ret = true;
        }
        return ret;
    }

    private void setTitleText() {
        Logger.i("MplayerVODView", "jpz====>>setTitleText() pParams:" + pParams.toString());
        String viceTitle = "";
        String mainTitle = ActivityAdapter.STR_MPLAYER_CURRENT_PROGRAM + pParams.nns_videoInfo.name;

        viceTitle = pParams.subfix_title;
        Logger.i("MplayerVODView", "jpz====>>setTitleText() viceTitle:" + viceTitle);
        String definition = "";
        if (DeviceInfo.isFJYD()) {
            definition = "";
            isNeedToNotifyNetwork = false;
        } else if ("HD".equals(pParams.mediaQuality)) {
            definition = ActivityAdapter.STR_MPLAYER_QUALITY_HD;
            isNeedToNotifyNetwork = true;
            menuView.setItemState(8, 0);
        } else if ("STD".equals(pParams.mediaQuality)) {
            definition = ActivityAdapter.STR_MPLAYER_QUALITY_SD;
            isNeedToNotifyNetwork = false;
            menuView.setItemState(8, 1);
        } else if ("LOW".equals(pParams.mediaQuality)) {
            definition = "";
            isNeedToNotifyNetwork = false;
        } else {
            definition = "";
            isNeedToNotifyNetwork = false;
        }

        // On these devices the title text goes to the seek bar instead of the title view.
        if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {
            seekbar.setVideoDiscribForVod(mainTitle, viceTitle, definition);
        } else {
            title.setVideoDiscribForVod(mainTitle, viceTitle, definition);
        }
    }
}
