/*
 * Turns broadcast intents from the device's voice and remote services into Command objects.
 * buildCommand matches the intent action and its "cmdstring" extra, then hands off to one private
 * builder per request. Each builder copies the needed extras into a fresh Intent, wraps it in a
 * Command, and tags it with an entrance number and an optional "param" extra. Voice-control
 * requests are split further by which extra is present, and page-control ids are mapped to
 * control-code strings. The delete-all action and one play path act directly and return no
 * command. buildCommand stores the Context in mContext, which the search and delete helpers read
 * later, so it must run first.
 */
package com.dalnorix.core.broadcastutils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.config.MgtvVersion;
import com.dalnorix.core.commands.Command;
import com.dalnorix.core.commands.PageControlCommand;
import com.dalnorix.core.commands.PlayTimeShiftByChannelCommand;
import com.dalnorix.core.commands.PlayVideoCommand;
import com.dalnorix.core.commands.ShowCategoryByNameCommand;
import com.dalnorix.core.commands.ShowDetailCommand;
import com.dalnorix.core.commands.ShowSearchCommand;
import com.dalnorix.core.commands.ShowSpecialBySubjectIdCommand;
import com.dalnorix.core.commands.ShowUserCenterCommand;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.RecordList;
import com.dalnorix.core.domain.TimeMapList;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.VIPListActivity;
import com.dalnorix.hunan.tcl.TCLTools;
import com.dalnorix.hunan.uilogic.ActivityAdapter;

public class TCLBroadcastCommandBuilder implements IFactoryBroadcastCommandBuilder {

    private static final String TAG = TCLBroadcastCommandBuilder.class.getSimpleName();
    /**
     * Holds the context from the most recent successful buildCommand call; buildSearchVideoByName
     * and removeAllList read it instead of a parameter.
     */
    private Context mContext;

    @Override
    public Command buildCommand(Context context, Intent intent) {
        Command command = null;
        // If either argument is null, no command is returned and nothing is stored, so mContext
        // keeps its previous value.
        if (intent == null || context == null) {
            return null;
        }
        mContext = context;
        String action = intent.getAction();
        String cmd = intent.getStringExtra("cmdstring");
        // Only the common action is compared ignoring case; the other three actions must match
        // exactly. The actorinfo branch also needs a non-empty "name" extra. A cmdstring that
        // matches no branch leaves command null.
        if (TCL_COMMON_ACTION.equalsIgnoreCase(action)) {
            if (TCL_CMD_STRING_VOICECONTROL.equals(cmd)) {
                // 语音控制
                command = handle_voiceControl(context, intent);
            } else if (TCL_CMD_STRING_PLAYVIDEO.equals(cmd)) {
                /**< 点播 */
                command = buildPlayVideoCommand(context, intent);
            } else if (TCL_CMD_STRING_SHOWVIDEODETAIL.equals(cmd)) {
                /**< 显示详情 */
                command = buildShowDetailCommand(context, intent);
            } else if (TCL_CMD_STRING_USERCENTER.equals(cmd)) {
                // 用户中心
                command = buildShowUserCenterCommand(context, intent);
            } else if (TCL_CMD_STRING_ACTORINFO.equals(cmd) && !TextUtils.isEmpty(intent.getStringExtra("name"))) {
                // 主演名--电影名
                command = buildSearchVideoByName(context, intent);
            }
        } else if (TCL_COMMON_ACTION_DELALL.equals(action)) {
            // 删除
            handle_delAll(context, intent);
        } else if (TCL_COMMON_ACTION_DELSINGLE.equals(action)) {
            // 删除单一播放记录--暂时不支持

        } else if (TCL_COMMON_ACTION_VOICESEARCH.equals(action)) {
            if (TCL_CMD_STRING_VOICESEARCH.equals(cmd)) {
                // 语音搜索
                command = buildVoiceSearchCommand(context, intent);
            }
        }
        // Null comes back for unknown actions or cmdstrings, for both delete actions, for empty
        // subject ids or search words, and for the direct-play path in buildPlayVideoCommand.
        return command;
    }

    /**
     * The voice-search action starts with the same text as the common action, but each action is
     * compared as a whole string, so the two never overlap.
     */
    private static final String TCL_COMMON_ACTION = "com.dalnorix.hunan";
    private static final String TCL_COMMON_ACTION_VOICESEARCH = "com.dalnorix.hunan.voicesearch";
    private static final String TCL_COMMON_ACTION_DELALL = "com.tv.tothird.delall";
    private static final String TCL_COMMON_ACTION_DELSINGLE = "com.tv.tothird.delsingle";

    private static final String TCL_CMD_STRING_VOICESEARCH = "voicesearch";
    private static final String TCL_CMD_STRING_VOICECONTROL = "voicecontrol";
    private static final String TCL_CMD_STRING_PLAYVIDEO = "playvideo";
    private static final String TCL_CMD_STRING_SHOWVIDEODETAIL = "showvideodetail";
    private static final String TCL_CMD_STRING_USERCENTER = "usercenter";
    private static final String TCL_CMD_STRING_ACTORINFO = "actorinfo";


    private Command handle_voiceControl(Context context, Intent intent) {
        Command command;
        // The checks run in a fixed order, so the first non-empty extra wins. An intent carrying
        // both subjectId and channelId opens the special, not the channel. If none of the three is
        // present, the intent is treated as page or playback control.
        if (!TextUtils.isEmpty(intent.getStringExtra("subjectId"))) {
            // 专题
            command = buildShowSpecialComamnd(context, intent);
        } else if (!TextUtils.isEmpty(intent.getStringExtra("channelId"))) {
            // 时移播放
            command = buildTimeShiftChannelCommand(context, intent);
        } else if (!TextUtils.isEmpty(intent.getStringExtra("category"))) {
            // 栏目
            command = buildShowCategoryByNameCommand(context, intent);
        } else {
            // 页面控制，播放控制时使用
            command = buildPageControlCommand(context, intent);
        }
        return command;
    }


    private void handle_delAll(Context context, Intent intent) {
        // 收藏全清--------0
        // 播放记录全清-----1
        // 浏览记录全清-----2
        // 全部清空--------3
        String type = intent.getStringExtra("identifierType");
        // identifierType is compared as a string; null or any value other than "0" to "3" does
        // nothing.
        if ("0".equals(type)) {
            removeAllCollections();
        } else if ("1".equals(type)) {
            removeAllPlayList();
        } else if ("2".equals(type)) {
            removeAllTracePlayList();
        } else if ("3".equals(type)) {
            removeAllList();
        }

    }

    /**
     * 专题
     * <p/>
     * com.dalnorix.hunan
     * voicecontrol
     * manofsteel
     * 超人：钢铁之躯
     */
    private Command buildShowSpecialComamnd(Context context, Intent intent) {
        Command cmd;
        String subjectId = intent.getStringExtra("subjectId");
        // An empty subjectId yields null instead of a command.
        if (TextUtils.isEmpty(subjectId)) {
            cmd = null;
        } else {
            // Only subjectId and subjectName are copied into the intent given to the command.
            // param is not forwarded as an extra; it becomes the entrance parameter below.
            Intent stIntent = new Intent();
            stIntent.putExtra("subjectId", intent.getStringExtra("subjectId"));
            stIntent.putExtra("subjectName", intent.getStringExtra("subjectName"));
            intent.putExtra("Cmd", "com.dalnorix.hunan.cmd.show_special_top");
            String param = intent.getStringExtra("param");
            cmd = new ShowSpecialBySubjectIdCommand(context, stIntent);
            // Entrance number 9 tags this request; a non-empty param becomes the entrance
            // parameter. The other builders follow the same pattern with their own numbers.
            cmd.setEntrance_num("9");
            if (!TextUtils.isEmpty(param)) {
                cmd.setEntrance_param(param);
            }
        }
        return cmd;
    }

    /**
     * 时移节目
     * <p/>
     * com.dalnorix.hunan
     * voicecontrol
     * hnws
     * 湖南卫视
     */
    private Command buildTimeShiftChannelCommand(Context context, Intent intent) {
        // The channel is described as a PlayerIntentParams with index 0 and a VideoInfo of type 1
        // whose name and film name are both the channel name. The command's intent carries this
        // object under ActivityAdapter's player key, alongside channelId and the voicecontrol
        // cmdstring, with entrance number 6.
        PlayerIntentParams info = new PlayerIntentParams();
        info.nns_index = 0;
        info.nns_videoInfo = new VideoInfo();
        info.nns_videoInfo.videoType = 1;
        info.nns_videoInfo.name = intent.getStringExtra("channelName");
        info.nns_videoInfo.film_name = intent.getStringExtra("channelName");
        info.channel_index = intent.getStringExtra("channelId");
        Intent sh = new Intent();
        sh.putExtra("channelId", intent.getStringExtra("channelId"));
        sh.putExtra("cmdstring", TCL_CMD_STRING_VOICECONTROL);
        sh.putExtra(ActivityAdapter.getInstance().MPlayer_INTENT_FLAG, info);
        Command cmd = new PlayTimeShiftByChannelCommand(context, sh);
        cmd.setEntrance_num("6");
        String param = intent.getStringExtra("param");
        if (!TextUtils.isEmpty(param)) {
            cmd.setEntrance_param(param);
        }
        return cmd;
    }

    /**
     * 栏目
     * <p/>
     * com.dalnorix.hunan
     * voicecontrol
     * 电影
     * 电影
     */
    private Command buildShowCategoryByNameCommand(Context context, Intent intent) {

        Intent stIntent = new Intent();
        stIntent.putExtra("category", intent.getStringExtra("category"));
        // putExtras copies every extra of the incoming intent, including cmdstring and param, into
        // the command's intent. The copied category has the same value as the one just set.
        stIntent.putExtras(intent);

        String param = intent.getStringExtra("param");
        Command cmd = new ShowCategoryByNameCommand(context, stIntent);
        // Category requests use entrance number 7.
        cmd.setEntrance_num("7");
        if (!TextUtils.isEmpty(param)) {
            cmd.setEntrance_param(param);
        }
        return cmd;
    }

    /**
     * 用户中心
     *
     * @param context
     * @param intent
     * @return
     */
    private Command buildShowUserCenterCommand(Context context, Intent intent) {
        // The incoming extras are ignored; the command gets an empty intent and no entrance
        // number.
        Intent stIntent = new Intent();
        return new ShowUserCenterCommand(context, stIntent);
    }

    /**
     * 主演--电影
     * <p/>
     * com.dalnorix.hunan
     * actorinfo
     * name prop	主演名
     * movie prop	电影名
     */
    private Command buildSearchVideoByName(Context context, Intent intent) {
        Intent stIntent = new Intent();
        // All extras are copied first; name and cmdstring are then set, so those two values win
        // over whatever the copy brought in.
        stIntent.putExtras(intent);
        stIntent.putExtra("name", intent.getStringExtra("name"));
        stIntent.putExtra("cmdstring", TCL_CMD_STRING_ACTORINFO);
        String param = intent.getStringExtra("param");
        ShowSearchCommand cmd = new ShowSearchCommand(context, stIntent);
        cmd.getIntent().putExtra("Cmd", "com.dalnorix.hunan.cmd.show_vedio_by_name");
        cmd.setEntrance_num("11");
        if (!TextUtils.isEmpty(param)) {
            cmd.setEntrance_param(param);
        }

        // 业务平台已准备好时，经VIPListActivity转发搜索指令
        if (GlobalLogic.getInstance().isAppInterfaceReady()) {
            // This runs only when GlobalLogic reports the app interface ready. It points the
            // command's intent at VIPListActivity using mContext, the context stored by
            // buildCommand; otherwise the intent is left as ShowSearchCommand built it.
            cmd.getIntent().setClass(mContext, VIPListActivity.class);
            cmd.getIntent().addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }

        return cmd;
    }

    /**
     * 显示详情
     * <p/>
     * eg:com.dalnorix.hunan
     * videoId:45556
     * videoType:1
     * cmdinfo:NO.2008-09-01电影
     */
    private Command buildShowDetailCommand(Context context, Intent intent) {
        Intent sh = new Intent();
        // Incoming keys are renamed for the detail command: videoId becomes video_id and videoType
        // becomes video_type, while video_ui_style and cmdinfo keep their names. All are read as
        // strings, so a videoType sent as an int extra arrives as null.
        sh.putExtra("video_id", intent.getStringExtra("videoId"));
        sh.putExtra("video_type", intent.getStringExtra("videoType"));
        sh.putExtra("video_ui_style", intent.getStringExtra("video_ui_style"));
        sh.putExtra("cmdinfo", intent.getStringExtra("cmdinfo"));
        String param = intent.getStringExtra("param");
        ShowDetailCommand cmd = new ShowDetailCommand(context, sh);
        cmd.setEntrance_num("1");
        if (!TextUtils.isEmpty(param)) {
            cmd.setEntrance_param(param);
        }
        return cmd;
    }

    private Command buildPageControlCommand(Context context, Intent intent) {
        // id is parsed as a decimal int, so a non-numeric id throws NumberFormatException out of
        // this method.
        String sid = intent.getStringExtra("id");
        String value = intent.getStringExtra("value");
        Intent stIntent = new Intent();

        if (!TextUtils.isEmpty(sid)) {
            int id = Integer.parseInt(sid);
            // Each known id sets one ctrl_code. For example, id "97" with value "5" gives
            // ctrl_code jump_episode and episode_no "5". An empty id, or an id with no case,
            // leaves the intent without ctrl_code, and a PageControlCommand is still returned.
            switch (id) {
                case 32:
                    /**< next page */
                    stIntent.putExtra("ctrl_code", "next_page");
                    break;
                case 31:
                    /**< prev page */
                    stIntent.putExtra("ctrl_code", "prev_page");
                    break;
                case 38:
                    /**< play */
                    stIntent.putExtra("ctrl_code", "play");
                    break;
                case 99:
                    /**< pause */
                    stIntent.putExtra("ctrl_code", "pause");
                    break;
                case 184:
                    /**< prev episode */
                    stIntent.putExtra("ctrl_code", "prev_episode");
                    break;
                case 185:
                    /**< next episode */
                    stIntent.putExtra("ctrl_code", "next_episode");
                    break;
                case 182:
                    /**< fast forward */
                    stIntent.putExtra("ctrl_code", "forward");
                    break;
                case 183:
                    /**< rewind */
                    stIntent.putExtra("ctrl_code", "rewind");
                    break;
                case 97:
                    /**< jump to episode */
                    stIntent.putExtra("ctrl_code", "jump_episode");
                    stIntent.putExtra("episode_no", value);
                    break;
                case 98:
                    /**< jump to page */
                    stIntent.putExtra("ctrl_code", "jump_page");
                    stIntent.putExtra("page_no", value);
                    break;
            }
        }
        return new PageControlCommand(context, stIntent);
    }

    private Command buildPlayVideoCommand(Context context, Intent intent) {
        String videoId = intent.getStringExtra("videoId");
        // currentPosition and videotype are int extras that default to 0. episodeId goes through
        // Command.getIntValue and is turned into a string for video_index.
        int currentPosition = intent.getIntExtra("currentPosition", 0);
        intent.getStringExtra("episodeId");
        String videoIndex = "" + Command.getIntValue(intent, "episodeId");
        int videoType = intent.getIntExtra("videotype", 0);
        String iplayTime = intent.getStringExtra("iplayTime");
        Command cmd;

        Intent sh = new Intent();
        sh.putExtra("video_id", videoId);
        sh.putExtra("video_type", videoType);
        sh.putExtra("video_begin_time", 0);
        sh.putExtra("video_duration", 0);
        sh.putExtra("video_index", videoIndex);
        sh.putExtra("video_index_name", 0);
        sh.putExtra("video_ui_style", 0);
        // played_time uses integer division by 1000, so 65500 becomes 65. The direct path below
        // stores the undivided value in PlayerIntentParams.played_time instead.
        sh.putExtra("played_time", currentPosition / 1000);
        sh.putExtra("play_video_direct", 0);
        sh.putExtra("__not_clear_task", 0);

        // TCL X701：视频信息以PlayerIntentParams形式传递，直接启动播放器
        if (MgtvVersion.factoryCode == 900010301) {
            Logger.i(TAG, "playVideo  Factory.VERSION_TV_TCL_X701 replay");
            PlayerIntentParams info = new PlayerIntentParams();
            // nns_index comes from parsing videoIndex back to an int.
            info.nns_index = Integer.parseInt(videoIndex);
            info.played_time = currentPosition;
            info.nns_videoInfo = new VideoInfo();
            info.nns_videoInfo.videoId = videoId;
            info.nns_videoInfo.videoType = videoType;
            // With a non-empty iplayTime, a new TimeMapList is handed to TCLTools.getTimePlay
            // along with the video id and index, then attached as nns_timeMap; otherwise
            // nns_timeMap is not assigned here.
            if (iplayTime != null && !TextUtils.isEmpty(iplayTime)) {
                TimeMapList timeMapList = new TimeMapList();
                TCLTools.getTimePlay(iplayTime, videoId, videoIndex, timeMapList);
                info.nns_timeMap = timeMapList;
            }
            sh.putExtra("Cmd", "com.dalnorix.hunan.cmd.play_video");
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context, such as
            // the one a broadcast receiver gets.
            sh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            sh.putExtra("cmd_is_from_out", "cmd_is_from_out");
            Logger.i(TAG, "playVideo  Factory.VERSION_TV_TCL_X701 replay info.nns_timeMap =" + info.nns_timeMap);
            sh.putExtra(ActivityAdapter.getInstance().MPlayer_INTENT_FLAG, info);
            sh.setClass(context, ActivityAdapter.getInstance().getMPlayer());
            context.startActivity(sh);
            cmd = null;
        } else {
            String param = intent.getStringExtra("param");
            cmd = new PlayVideoCommand(context, sh);
            cmd.setEntrance_num("2");
            if (!TextUtils.isEmpty(param)) {
                cmd.setEntrance_param(param);
            }
        }
        return cmd;
    }

    /**
     * 语音搜索
     */
    private Command buildVoiceSearchCommand(Context context, Intent intent) {
        ShowSearchCommand cmd;
        String keyword = intent.getStringExtra("keyword");
        // The search word falls back from keyword to actor to director; if all three are empty, no
        // command is built.
        if (TextUtils.isEmpty(keyword)) {
            keyword = intent.getStringExtra("actor");
        }
        if (TextUtils.isEmpty(keyword)) {
            keyword = intent.getStringExtra("director");
        }
        if (TextUtils.isEmpty(keyword)) {
            cmd = null;
        } else {
            Intent stIntent = new Intent();
            stIntent.putExtra("key", keyword);
            // putExtras runs after key is set, so an incoming extra named "key" would replace the
            // chosen search word.
            stIntent.putExtras(intent);
            String param = intent.getStringExtra("param");
            cmd = new ShowSearchCommand(context, stIntent);
            cmd.getIntent().putExtra("Cmd", "com.dalnorix.hunan.cmd.search");

            cmd.getIntent().addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // This uses the same entrance number 11 as the actor search.
            cmd.setEntrance_num("11");
            if (!TextUtils.isEmpty(param)) {
                cmd.setEntrance_param(param);
            }
        }
        return cmd;
    }

    private void removeAllPlayList() {
        Logger.i(TAG, "removeAllPlayList");
    }

    private void removeAllCollections() {
        Logger.i(TAG, "removeAllCollections");
    }

    private void removeAllTracePlayList() {
        Logger.i(TAG, "removeAllTracePlayList");
    }

    private void removeAllList() {
        // Before the app interface is ready, only a startFlag of true is written to the private
        // "data" preferences, with a synchronous commit. Once it is ready, records go through
        // dealAllRecordList. Both paths rely on mContext having been stored by buildCommand.
        if (!GlobalLogic.getInstance().isAppInterfaceReady()) {
            SharedPreferences shareData = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedata = shareData.edit();
            sharedata.putBoolean("startFlag", true);
            sharedata.commit();
        } else {
            dealAllRecordList();
        }

        Logger.i(TAG, "removeAllList");

    }

    private void dealAllRecordList() {
        // Records are cleared only when DeviceInfo.isTclBox() is true and no user is logged in; in
        // every other case nothing is removed here.
        if (DeviceInfo.isTclBox()) {
            if (!GlobalLogic.getInstance().isUserLogined()) {
                // 未登录时走全删接口
                RecordList.getInstance().removeAllRecordList();
            }
        }
    }
}
