/*
 * Turns incoming broadcasts into in-app navigation by choosing a handler from the intent action
 * and then the "cmdstring" extra. Most handlers build a new Intent that carries a "Cmd" string and
 * the "cmd_is_from_out" marker, then start an activity. Page-control commands are sent as a local
 * broadcast instead. onReceive stores the receiving Context in mContext before dispatching, and
 * every helper that uses mContext depends on that. Many handlers check
 * GlobalLogic.isAppInterfaceReady(): when it is false they send the same Cmd and extras to
 * SplashActivity instead of the target screen.
 */
package com.dalnorix.hunan.tcl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.config.MgtvVersion;
import com.dalnorix.core.domain.MetadataGoup;
import com.dalnorix.core.domain.MetadataGroupPageIndex;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.RecordList;
import com.dalnorix.core.domain.TimeMapList;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.DetailedPageActivity;
import com.dalnorix.hunan.ExtWebActivity;
import com.dalnorix.hunan.MainActivity;
import com.dalnorix.hunan.Mplayer;
import com.dalnorix.hunan.NewDetailedPageActivity;
import com.dalnorix.hunan.ReplayActivity;
import com.dalnorix.hunan.SearchActivity;
import com.dalnorix.hunan.SpecialActivity;
import com.dalnorix.hunan.SplashActivity;
import com.dalnorix.hunan.TimeSearchActivity;
import com.dalnorix.hunan.UserCenterActivity;
import com.dalnorix.hunan.VIPListActivity;
import com.dalnorix.hunan.VideoListActivity;
import com.dalnorix.hunan.WebActivity;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TCLRecevier extends BroadcastReceiver {
    private static String TAG = "TCLRecevier";
    /**
     * Return values of getPicStyle; toCategory compares against VERTICAL to pick list Type 0, and
     * anything else gives Type 1.
     */
    private static final int VERTICAL = 0;
    private static final int HORIZONTAL = 1;

    /**
     * Overwritten on every onReceive call, so it is only valid inside the broadcast being handled.
     */
    private Context mContext;
    /**
     * Written only by processPlayVideo, which replaces it with a fresh list on each replay request
     * that has a non-empty iplayTime.
     */
    private TimeMapList timeMapList;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must be set before any handler runs, because the helpers start activities and get
        // SharedPreferences through mContext.
        mContext = context;
        // Called for its logging side effect as well as the result; the full extras dump is logged
        // here and again in the line below.
        String extraStr = buildIntentExtraToString(intent);
        String cmdstring = intent.getStringExtra("cmdstring");
        String action = intent.getAction();
        Logger.i(TAG, " onReceive:" + extraStr + "  action:" + action);
        if ("com.dalnorix.hunan".equals(action)) {//语音调用
            if ("voicecontrol".equals(cmdstring)) {
                String subjectId = intent.getStringExtra("subjectId");
                String channelId = intent.getStringExtra("channelId");
                // Voice-control priority is subjectId, then channelId, then category, and finally
                // generic page control; when several extras are present, only the first non-empty
                // one in that order is acted on.
                if (!TextUtils.isEmpty(subjectId)) {
                    processSpecialTop(intent);
                } else if (!TextUtils.isEmpty(channelId)) {
                    processTimeShiftChannel(intent);
                } else {
                    String category = intent.getStringExtra("category");
                    Logger.i(TAG, "processVoicecontrol--category=" + category);
                    if (!TextUtils.isEmpty(category)) {
                        processCategory(intent, category);
                    } else {
                        processPageCotrol(intent);
                    }
                }
            } else if ("playvideo".equals(cmdstring)) {
                String videoId = intent.getStringExtra("videoId");
                int currentPosition = intent.getIntExtra("currentPosition", 0);
                String episodeId = intent.getStringExtra("episodeId");
                // getIntValue accepts episodeId sent as either an int or a numeric string and
                // yields 0 when it is missing or unparsable, so episodeId always holds a decimal
                // integer string such as "3" or "0".
                episodeId = "" + getIntValue(intent,"episodeId");
                int videoType = intent.getIntExtra("videotype", 0);
                String iplayTime = intent.getStringExtra("iplayTime");
                processPlayVideo(videoId, currentPosition, videoType, episodeId, iplayTime);
            } else if ("showvideodetail".equals(cmdstring)) {
                String video_id = intent.getStringExtra("videoId");
                String video_type = intent.getStringExtra("videotype");
                String cmdinfo = intent.getStringExtra("cmdinfo");
                // identifierType is derived only on a TCL box with a non-empty cmdinfo JSON; in
                // every other case null is passed, and processShowVideoDetail then leaves the
                // extra out.
                if (DeviceInfo.isTclBox() && cmdinfo != null && !TextUtils.isEmpty(cmdinfo)) {
                    String identifierType = getActionFromJson(cmdinfo);
                    processShowVideoDetail(video_id, video_type, identifierType);
                } else {
                    processShowVideoDetail(video_id, video_type, null);
                }
            } else if ("usercenter".equals(cmdstring)) {
                processUserCenter();
            } else if ("actorinfo".equals(cmdstring)) {
                if (!TextUtils.isEmpty(intent.getStringExtra("name"))) {
                    processSearchVedioByName(intent);
                }
            }
        } else if ("com.tv.tothird.delall".equals(action)) {//清空全部记录
            // identifierType codes map "0" to collections, "1" to play list, "2" to trace play
            // list and "3" to all records; any other value, or a missing extra, does nothing.
            String type = intent.getStringExtra("identifierType");
            if ("0".equals(type)) {
                removeAllCollections();
            } else if ("1".equals(type)) {
                removeAllPlayList();
            } else if ("2".equals(type)) {
                removeAllTracePlayList();
            } else if ("3".equals(type)) {
                removeAllList();
            }
        } else if ("com.tv.tothird.delsingle ".equals(action)) {//删除某一条数据
            //未处理
        } else if ("com.dalnorix.hunan.voicesearch".equals(action)) {//语音搜索
            if ("voicesearch".equals(cmdstring)) {
                processVoiceSearch(intent);
            }
        }
    }


    private void removeAllPlayList() {//清空播放记录
        Logger.i(TAG, "removeAllPlayList");
    }

    private void removeAllCollections() {//清空所有收藏记录
        Logger.i(TAG, "removeAllCollections");
    }

    private void removeAllTracePlayList() {//清空所有启播记录
        Logger.i(TAG, "removeAllTracePlayList");
    }

    private void removeAllList() {//清空全部记录
        // Before the app interface is ready, the request is stored as a persisted flag instead of
        // being acted on now; commit() writes synchronously, so the flag is on disk before the log
        // line runs.
        if (!GlobalLogic.getInstance().isAppInterfaceReady()) {
            SharedPreferences spf = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedata = spf.edit();
            sharedata.putBoolean("startFlag", true);
            sharedata.commit();
        } else {

            dealAllRecordList();
        }
        Logger.i(TAG, "removeAllList");
    }


    private void dealAllRecordList() {

        // Acts only on a TCL box when no user is logged in; in every other case this method does
        // nothing.
        if (DeviceInfo.isTclBox() && !GlobalLogic.getInstance().isUserLogined()) {
            RecordList.getInstance().getAllRecordList();
        }

    }

    /**
     * Returns null when the JSON cannot be parsed, when it has no "deviceType" key, when it has no
     * "action" key, or when "action" matches neither known value. Matching ignores case, so
     * "COM.TV.FOLLOW" also yields "catch".
     */
    public String getActionFromJson(String jsonString) {
        String action = null;
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonString);
        } catch (JSONException e1) {
            e1.printStackTrace();
            return action;
        }
        try {
            // The value is discarded; this call only acts as a presence check, because getString
            // throws when "deviceType" is absent and the method then returns null.
            jsonObj.getString("deviceType");
        } catch (JSONException e) {
            e.printStackTrace();
            return action;
        }
        try {
            //action 要加一个判断
            String action2 = jsonObj.getString("action");
            if ("com.tv.follow".equalsIgnoreCase(action2)) {
                action = "catch";
            } else if ("com.tv.collection".equalsIgnoreCase(action2)) {
                action = "collection";
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return action;
    }

    private void processPageCotrol(Intent intent) {
        Intent stIntent = new Intent();
        String sid = intent.getStringExtra("id");
        String value = intent.getStringExtra("value");
        // A non-empty id must be numeric, because Integer.parseInt throws NumberFormatException on
        // anything else. A numeric id not listed in the switch still sends the broadcast, but with
        // no ctrl_code extra.
        Logger.i(TAG, "processPageCotrol--id:" + sid + "--value:" + value);
        stIntent.setAction("com.dalnorix.hunan.logic_event.ctrl_in_current");
        stIntent.putExtra("Cmd", "com.dalnorix.hunan.cmd.ctrl_in_current");
        if (!TextUtils.isEmpty(sid)) {
            int id = Integer.parseInt(sid);
            switch (id) {
                // Only the jump cases (97 for episode, 98 for page) forward the raw "value"
                // string; it is passed through unparsed, under episode_no or page_no.
                case 97://跳转剧集
                    stIntent.putExtra("ctrl_code", "jump_episode");
                    stIntent.putExtra("episode_no", value);
                    break;
                case 31://上一页
                    stIntent.putExtra("ctrl_code", "prev_page");
                    break;
                case 32://下一页
                    stIntent.putExtra("ctrl_code", "next_page");
                    break;
                case 38://播放
                    stIntent.putExtra("ctrl_code", "play");
                    break;
                case 99://暂停
                    stIntent.putExtra("ctrl_code", "pause");
                    break;
                case 182://快进
                    stIntent.putExtra("ctrl_code", "forward");
                    break;
                case 183://倒回
                    stIntent.putExtra("ctrl_code", "rewind");
                    break;
                case 184://上一视频
                    stIntent.putExtra("ctrl_code", "prev_episode");
                    break;
                case 185://下一视频
                    stIntent.putExtra("ctrl_code", "next_episode");
                    break;
                case 98://跳转页
                    stIntent.putExtra("ctrl_code", "jump_page");
                    stIntent.putExtra("page_no", value);
                    break;
            }
        }
        // Delivered in-process through LocalBroadcastManager to whatever receiver the current
        // screen has registered for this action; no activity is started here.
        LocalBroadcastManager
                .getInstance(mContext)
                .sendBroadcast(stIntent);
    }

    private void processTimeShiftChannel(Intent intent) {//时移直播
        // Starts Mplayer directly without the interface-ready check that other handlers make. The
        // channel name fills both name and film_name, while channelId goes both into
        // PlayerIntentParams.channel_index and into a plain extra.
        Intent sh = new Intent();
        sh.putExtra("Cmd", "com.dalnorix.hunan.cmd.show_timeshift_channel");
        sh.putExtra("cmd_is_from_out", "cmd_is_from_out");
        sh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PlayerIntentParams info = new PlayerIntentParams();
        info.nns_index = 0;
        info.nns_videoInfo = new VideoInfo();
        info.nns_videoInfo.videoType = 1;
        info.nns_videoInfo.name = intent.getStringExtra("channelName");
        info.nns_videoInfo.film_name = intent.getStringExtra("channelName");
        info.channel_index = intent.getStringExtra("channelId");
        sh.putExtra("channelId", intent.getStringExtra("channelId"));
        sh.putExtra("cmdstring", "voicecontrol");
        sh.putExtra("exit_tcl_app", true);
        sh.putExtra("exit_app", true);
        sh.putExtra("PINTENT", info);
        sh.setClass(mContext, Mplayer.class);
        sh.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mContext.startActivity(sh);
    }

    private void processSearchVedioByName(Intent intent) {//明星/导演作品详情
        Logger.i(TAG, "processSearchVedioByName");
        Intent stIntent = new Intent();
        stIntent.putExtra("Cmd", "com.dalnorix.hunan.cmd.show_vedio_by_name");
        stIntent.putExtra("cmd_is_from_out", "cmd_is_from_out");
        stIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        stIntent.putExtra("name", intent.getStringExtra("name"));
        stIntent.putExtra("cmdstring", "actorinfo");
        // When the interface is ready, the actor/director name goes to VIPListActivity; otherwise
        // SplashActivity receives the same Cmd, name and cmdstring extras.
        if (GlobalLogic.getInstance().isAppInterfaceReady()) {
            stIntent.setClass(mContext, VIPListActivity.class);
            stIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            mContext.startActivity(stIntent);
        } else {
            stIntent.setClass(mContext, SplashActivity.class);
            mContext.startActivity(stIntent);
        }
    }

    private void processUserCenter() {//用户中心页面
        Logger.i(TAG, "processUserCenter");
        Intent stIntent = new Intent();
        stIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        stIntent.putExtra("Cmd", "com.dalnorix.hunan.cmd.show_user_center");
        stIntent.putExtra("cmd_is_from_out", "cmd_is_from_out");
        // Three outcomes: ready and logged in opens UserCenterActivity; ready but not logged in
        // opens MainActivity with the same user-center Cmd; not ready opens SplashActivity.
        if (GlobalLogic.getInstance().isAppInterfaceReady()) {
            if (GlobalLogic.getInstance().isUserLogined()) {
                stIntent.setClass(mContext, UserCenterActivity.class);
                mContext.startActivity(stIntent);
            } else {
                stIntent.setClass(mContext, MainActivity.class);
                mContext.startActivity(stIntent);
            }
        } else {
            stIntent.setClass(mContext, SplashActivity.class);
            mContext.startActivity(stIntent);
        }
    }

    private void processSpecialTop(Intent intent) {//专题
        Logger.i(TAG, "processSpecialTop");
        String subject_id = intent.getStringExtra("subjectId");
        // Repeats the caller's emptiness check, so this method is also safe to call from a path
        // that has not checked subjectId.
        if (TextUtils.isEmpty(subject_id)) {
            Logger.e(TAG, "processSpecialTop subjectId not found");
            return;
        }
        Intent stIntent = new Intent();
        stIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        stIntent.putExtra("Cmd", "com.dalnorix.hunan.cmd.show_special_top");
        stIntent.putExtra("cmd_is_from_out", "cmd_is_from_out");
        stIntent.putExtra("subjectId", subject_id);
        stIntent.putExtra("subjectName", intent.getStringExtra("subjectName"));
        if (GlobalLogic.getInstance().isAppInterfaceReady()) {
            stIntent.setClass(mContext, SpecialActivity.class);
            mContext.startActivity(stIntent);
        } else {
            stIntent.setClass(mContext, SplashActivity.class);
            mContext.startActivity(stIntent);
        }
    }

    private void processCategory(Intent intent, String category) {//分类入口
        Logger.i(TAG, "processCategory---+category:" + category);
        Intent stIntent = new Intent();
        stIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        stIntent.putExtra("Cmd", "com.dalnorix.hunan.cmd.show_category");
        stIntent.putExtra("category", category);
        // putExtras copies every incoming extra, including cmdstring and category, into the launch
        // intent; this copy is only used on the not-ready path below.
        stIntent.putExtras(intent);
        stIntent.setClass(mContext, VideoListActivity.class);
        stIntent.putExtra("cmd_is_from_out", "cmd_is_from_out");
        if (GlobalLogic.getInstance().isAppInterfaceReady()) {
            // When the interface is ready, toCategory builds and starts its own intent, and its
            // result is not checked here; if no category name matches, nothing is started.
            toCategory(category);
        } else {
            stIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            stIntent.putExtra("Cmd", "com.dalnorix.hunan.cmd.show_category");
            stIntent.putExtras(intent);
            stIntent.setClass(mContext, SplashActivity.class);
            mContext.startActivity(stIntent);
        }
    }

    /**
     * Scans the loaded meta groups for the first item whose name equals category exactly, starts
     * the matching screen and returns true. It returns false when nothing matches, or as soon as a
     * "menu" item matches with an unknown action_type, without searching further.
     */
    private boolean toCategory(String category) {
        ArrayList<MetadataGoup> metadataGoup = GlobalLogic.getInstance().getN3A2MetaGroups();
        boolean flag = false;
        Intent stIntent = new Intent();
        // Only groups of type "menu" and "tclcategory" are searched; groups of any other type are
        // skipped.
        for (MetadataGoup metadata : metadataGoup) {
            if ("menu".equals(metadata.type)) {
                ArrayList<MetadataGroupPageIndex> meta_index_list = metadata.meta_index_list;
                for (MetadataGroupPageIndex group : meta_index_list) {
                    ArrayList<MetadataInfo> info_list = group.meta_item_list;
                    for (MetadataInfo info : info_list) {
                        if (category.equals(info.name)) {
                            // For "menu" items, action_type decides the target: "movie" and
                            // "sitcom" open VideoListActivity with Type 0 or 1, "web" opens
                            // ExtWebActivity when packet_id is "fshd" and WebActivity otherwise,
                            // and "player" opens the replay class. The first three compare without
                            // case; "player" must match exactly.
                            if ("movie".equalsIgnoreCase(info.action_type)) {
                                stIntent.putExtra("Type", 0);
                                stIntent.setClass(mContext, VideoListActivity.class);
                            } else if ("sitcom".equalsIgnoreCase(info.action_type)) {
                                stIntent.putExtra("Type", 1);
                                stIntent.setClass(mContext, VideoListActivity.class);
                            } else if ("web".equalsIgnoreCase(info.action_type)) {
                                if (info.packet_id.equals("fshd")) {
                                    stIntent.setClass(mContext, ExtWebActivity.class);
                                } else {
                                    stIntent.setClass(mContext, WebActivity.class);
                                }
                            } else if ("player".equals(info.action_type)) {
                                Logger.i(TAG, "toCategory 进入回看");
                                stIntent.setClass(mContext, ReplayActivity.getReplayActivityClass());
                            } else {
                                Logger.e(TAG, "toCategory unknown action_type:" + info.action_type);
                                return flag;
                            }
                            stIntent.putExtra("Cmd", "Cmd");
                            stIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            stIntent.putExtra("MetaDataInfo", info);
                            stIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            stIntent.putExtra("cmd_is_from_out", "cmd_is_from_out");
                            mContext.startActivity(stIntent);
                            flag = true;
                            // This break leaves only the item loop; the flag checks below then
                            // break the group loop and the meta group loop in turn, so only one
                            // activity is started.
                            break;
                        }
                    }
                    if (flag) {
                        break;
                    }
                }
            } else if ("tclcategory".equals(metadata.type)) {
                Logger.i(TAG, "toCategory  tclcategory type:" + metadata.type + "  category:" + category);
                ArrayList<MetadataGroupPageIndex> meta_index_list = metadata.meta_index_list;
                for (MetadataGroupPageIndex group : meta_index_list) {
                    ArrayList<MetadataInfo> info_list = group.meta_item_list;
                    for (MetadataInfo info : info_list) {
                        // Unlike "menu" items, a "tclcategory" item with any action_type other
                        // than "player" opens VideoListActivity, and its uiStyle chooses the Type
                        // extra.
                        if (category.equals(info.name)) {
                            if ("player".equals(info.action_type)) {
                                Logger.i(TAG, "toCategory 进入回看");
                                stIntent.setClass(mContext, ReplayActivity.getReplayActivityClass());
                            } else {
                                // For example, uiStyle 5 gives HORIZONTAL and Type 1, while
                                // uiStyle 2 gives VERTICAL and Type 0.
                                if (getPicStyle(info.uiStyle) == VERTICAL) {
                                    stIntent.putExtra("Type", 0);
                                    stIntent.setClass(mContext, VideoListActivity.class);
                                } else {
                                    stIntent.putExtra("Type", 1);
                                    stIntent.setClass(mContext, VideoListActivity.class);
                                }
                                Logger.i(TAG, "toCategory  tclcategory TO MOIVElIST");
                            }
                            stIntent.putExtra("Cmd", "Cmd");
                            stIntent.putExtra("category", category);
                            stIntent.putExtra("MetaDataInfo", info);
                            stIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // CLEAR_TOP is added only on this path, so an existing instance of the
                            // target activity in the task is brought forward and the activities
                            // above it are finished.
                            stIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            stIntent.putExtra("cmd_is_from_out", "cmd_is_from_out");
                            mContext.startActivity(stIntent);
                            flag = true;
                            break;
                        }
                    }
                    if (flag) {
                        break;
                    }
                }
            }
            // stop at the first matching category
            if (flag) {
                break;
            }
        }
        return flag;
    }

    /**
     * Styles 3, 5 and 6 map to HORIZONTAL; every other value, including 0 and negative values,
     * maps to VERTICAL.
     */
    private int getPicStyle(int uiStyle) {
        int style = VERTICAL;
        switch (uiStyle) {
            case 3:
            case 5:
            case 6://横屏
                style = HORIZONTAL;
                break;
            default:
                style = VERTICAL;
        }
        return style;
    }

    private void processVoiceSearch(Intent intent) {//语音搜索
        Logger.i(TAG, "processVoiceSearch");
        // The search key falls back from "keyword" to "actor" to "director". If all three are
        // empty, the request is logged and dropped.
        String key = intent.getStringExtra("keyword");
        if (TextUtils.isEmpty(key)) {
            key = intent.getStringExtra("actor");
        }
        if (TextUtils.isEmpty(key)) {
            key = intent.getStringExtra("director");
        }
        if (TextUtils.isEmpty(key)) {
            Logger.e(TAG, "processVoiceSearch keyword not found");
            return;
        }
        Logger.i(TAG, "processVoiceSearch key:" + key);
        boolean isToCategory = false;
        Intent stIntent = new Intent();
        stIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        stIntent.putExtra("Cmd", "com.dalnorix.hunan.cmd.search");
        stIntent.putExtra("cmd_is_from_out", "cmd_is_from_out");
        stIntent.putExtra("key", key);
        // putExtras runs after "Cmd" and "key" are set, so an incoming extra with either name
        // would overwrite the value set here.
        stIntent.putExtras(intent);
        if (GlobalLogic.getInstance().isAppInterfaceReady()) {
            // A spoken phrase that exactly matches a category name opens that category instead of
            // the search screen; a search screen starts only when toCategory returns false.
            isToCategory = toCategory(key);
            if (isToCategory) {
                return;
            }
            if (AppFuncCfg.isMgVersion2) {
                stIntent.setClass(mContext, TimeSearchActivity.class);
            } else {
                stIntent.setClass(mContext, SearchActivity.class);
            }
            mContext.startActivity(stIntent);
        } else {
            stIntent.setClass(mContext, SplashActivity.class);
            mContext.startActivity(stIntent);
        }
    }


    private void processPlayVideo(String videoId, int currentPosition, int videoType, String episodeId, String iplayTime) {
        // Uses the application context rather than mContext; this works because
        // FLAG_ACTIVITY_NEW_TASK is set below, which a non-activity context needs in order to
        // start an activity.
        Context context = App.getAppContext();
        Intent sh = new Intent();
        sh.putExtra("videoId", videoId);
        Logger.i(TAG, "processPlayVideo  currentPosition:" + currentPosition);
        // Integer division truncates, so a currentPosition of 95500 is sent as playedTime 95, and
        // any value below 1000 becomes 0.
        currentPosition = currentPosition / 1000;
        sh.putExtra("playedTime", currentPosition);
        sh.putExtra("videoIndex", episodeId);
        sh.putExtra("videoType", videoType);
        //时移串
        sh.putExtra("iplayTime", iplayTime);
        sh.putExtra("Cmd", "com.dalnorix.hunan.cmd.play_video");
        sh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        sh.putExtra("cmd_is_from_out", "cmd_is_from_out");
        if (AppFuncCfg.isMgVersion2) {
            sh.setClass(context, NewDetailedPageActivity.class);
        } else {
            sh.setClass(context, DetailedPageActivity.class);
        }
        if (GeneralUtils.isVersion4()) {
            // When GeneralUtils.isVersion4() is true, CLEAR_TASK is added, so the detail activity
            // starts in a cleared task.
            sh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        //回看串处理
        if (MgtvVersion.factoryCode == 900010301) {
            Logger.i(TAG, "playVideo  Factory.VERSION_TV_TCL_X701 replay");
            PlayerIntentParams info = new PlayerIntentParams();
            // Cannot throw, because onReceive always passes an episodeId built from an int.
            info.nns_index = Integer.parseInt(episodeId);
            info.played_time = currentPosition;
            info.nns_videoInfo = new VideoInfo();
            info.nns_videoInfo.videoId = videoId;
            info.nns_videoInfo.videoType = videoType;
            if (iplayTime != null && !TextUtils.isEmpty(iplayTime)) {
                // A fresh list is created for each request and handed to TCLTools.getTimePlay with
                // the raw iplayTime string; when iplayTime is null or empty, nts_timeMap keeps the
                // value that new PlayerIntentParams() gives it.
                timeMapList = new TimeMapList<>();
                TCLTools.getTimePlay(iplayTime, videoId, episodeId, timeMapList);
                info.nns_timeMap = timeMapList;
            }
            Logger.i(TAG, "playVideo  Factory.VERSION_TV_TCL_X701 replay info.nns_timeMap =" + info.nns_timeMap);
            sh.putExtra("PINTENT", info);
            sh.setClass(context, Mplayer.class);
            sh.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }
        context.startActivity(sh);
    }


    private void processShowVideoDetail(String video_id, String video_type, String identifierType) {
        Context context = App.getAppContext();
        Intent sh = new Intent();
        if (identifierType != null) {
            sh.putExtra("identifierType", identifierType);
        }
        sh.putExtra("videoId", video_id);
        Logger.d(TAG, "processShowVideoDetail video_id-->" + video_id);
        // videoType is stored as a String here, while processPlayVideo stores an int under the
        // same key; a receiving activity has to read it with the matching type.
        sh.putExtra("videoType", video_type);
        sh.putExtra("Cmd", "com.dalnorix.hunan.cmd.show_video_info");
        sh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        sh.putExtra("cmd_is_from_out", "cmd_is_from_out");
        if (AppFuncCfg.isMgVersion2) {
            sh.setClass(context, NewDetailedPageActivity.class);
        } else {
            sh.setClass(context, DetailedPageActivity.class);
        }
        context.startActivity(sh);
    }


    /**
     * Joins each extra as "key=value---". For example, extras {videoId=12, videotype=1} give
     * "videoId=12---videotype=1---", in the Bundle's key-set order; with no extras it returns "".
     */
    private String buildIntentExtraToString(Intent intent) {
        Bundle bd = intent.getExtras();
        String extraText = "";
        if (bd == null) {
            Logger.i(TAG, extraText);
            return extraText;
        }
        Set<String> names = bd.keySet();
        Object[] nameArr = names.toArray();
        for (int i = 0; i < nameArr.length; i++) {
            // Bundle.get is called with the key turned back into a String, because the array holds
            // Object elements.
            extraText += (nameArr[i] + "=" + bd.get("" + nameArr[i]) + "---");
        }
        Logger.i(TAG, extraText);
        return extraText;
    }

    /**
     * Reads an int extra first. If that yields the -1 default, for example because the extra is
     * missing or was sent as a String, the method tries to parse the value as a string instead.
     */
    private int getIntValue(Intent intent, String key) {
        int value = intent.getIntExtra(key, -1);
        if (value == -1) {
            try {
                String type = intent.getStringExtra(key);
                if (type != null) {
                    value = Integer.parseInt(type);
                }
            } catch (Exception e) {
                value = -1;
            }

        }
        // Missing, unparsable and explicit -1 values all collapse to 0. For example, a string "12"
        // gives 12, "abc" gives 0, and no extra gives 0.
        if (value == -1) {
            value = 0;
        }
        return value;
    }
}
