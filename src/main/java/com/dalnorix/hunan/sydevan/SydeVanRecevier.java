/*
 * Receives external voice and remote command broadcasts and turns them into activity launches or
 * an in-app local broadcast. onReceive checks the action, then dispatches on the "cmdstring" extra
 * to page control, category navigation, video playback, video detail or voice search. mContext
 * holds the context from the latest onReceive and is read by most helpers, so it must be set
 * before they run. When the app interface is not ready, category and search requests go to
 * SplashActivity with the incoming extras. Otherwise toCategory looks up a matching item name in
 * the global metadata groups and opens a list, web or replay screen for it.
 */
package com.dalnorix.hunan.sydevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.core.domain.MetadataGoup;
import com.dalnorix.core.domain.MetadataGroupPageIndex;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.DetailedPageActivity;
import com.dalnorix.hunan.ExtWebActivity;
import com.dalnorix.hunan.NewDetailedPageActivity;
import com.dalnorix.hunan.ReplayActivity;
import com.dalnorix.hunan.SearchActivity;
import com.dalnorix.hunan.SplashActivity;
import com.dalnorix.hunan.TimeSearchActivity;
import com.dalnorix.hunan.VideoListActivity;
import com.dalnorix.hunan.WebActivity;

import java.util.ArrayList;
import java.util.Set;

public class SydeVanRecevier extends BroadcastReceiver {
    private static final String TAG = SydeVanRecevier.class.getSimpleName();
    /**
     * Set at the start of each onReceive and read by every helper except processShowVideoDetail,
     * which uses App.getAppContext instead.
     */
    private Context mContext;
    /**
     * Values returned by getPicStyle; toCategory turns them into the "Type" extra, VERTICAL as 0
     * and HORIZONTAL as 1.
     */
    private static final int VERTICAL = 0;
    private static final int HORIZONTAL = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must come first, because the process methods called below start activities or send
        // broadcasts through mContext.
        mContext = context;
        // Logs every extra before any validation, so requests with unknown actions or commands
        // still leave their full payload in the log.
        printIntentExtraToString(intent);

        String action = intent.getAction();

        // Both actions share one cmdstring dispatch, so either action can carry any of the
        // commands below.
        if ("com.sydevan.tv".equals(action) ||
                "com.sydevan.tv.voicesearch".equals(action)) {
            String cmdstring = intent.getStringExtra("cmdstring");


            if ("voicecontrol".equals(cmdstring)) {
                String category = intent.getStringExtra("category");
                // A missing or empty category means the command targets the screen currently
                // shown, such as paging or seeking, rather than opening a category.
                if (TextUtils.isEmpty(category)) {
                    processPageCotrol(intent);
                } else {
                    processCategory(intent, category);
                }

            } else if ("playvideo".equals(cmdstring)) {
                String videoId = intent.getStringExtra("videoId");

                if (videoId == null) {
                    Logger.e(TAG, "onReceive playvideo videoId not found");
                } else if (videoId.startsWith("00") || AppFuncCfg.FUNCTION_VIDEOID_IS32) {
                    // Defaults to 0 when absent. The value is in milliseconds and is converted to
                    // seconds in processPlayVideo.
                    int currentPosition = intent.getIntExtra("currentPosition", 0);
                    String videoIndex = intent.getStringExtra("episodeId");
                    String videoType = intent.getStringExtra("videotype");
                    processPlayVideo(videoId, currentPosition, videoType, videoIndex);
                } else {
                    Intent stIntent = new Intent();
                    // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an
                    // activity, and starting an activity from it without this flag fails.
                    stIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    stIntent.setClass(context, SplashActivity.class);
                    context.startActivity(stIntent);
                }
            } else if ("showvideodetail".equals(cmdstring)) {
                String videoId = intent.getStringExtra("videoId");
                if (videoId == null) {
                    Logger.e(TAG, "onReceive showvideodetail videoId not found");
                } else if (videoId.startsWith("00") || AppFuncCfg.FUNCTION_VIDEOID_IS32) {
                    String videoType = intent.getStringExtra("videotype");
                    processShowVideoDetail(videoId, videoType);
                } else {
                    Intent stIntent = new Intent();
                    stIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    stIntent.setClass(context, SplashActivity.class);
                    context.startActivity(stIntent);
                }
            } else if ("voicesearch".equals(cmdstring)) {
                if ("voicesearch".equals(cmdstring)) {
                    processVoiceSearch(intent);
                }
            } else {
                // A null or unknown cmdstring is only logged and nothing is launched.
                Logger.e(TAG, "onReceive 无法识别的CmdString:" + cmdstring);
            }
        } else {
            Logger.e(TAG, "onReceive 无法识别的action:" + action);
        }
    }

    /**
     * Picks the search term from the first non-empty extra, in the order keyword, actor, director.
     * For example, an intent with an empty keyword and actor "X" searches for "X", and the
     * director extra is ignored.
     */
    private void processVoiceSearch(Intent intent) {
        Logger.i(TAG, "processVoiceSearch");
        String keyword = intent.getStringExtra("keyword");

        if (TextUtils.isEmpty(keyword)) {
            keyword = intent.getStringExtra("actor");
        }
        if (TextUtils.isEmpty(keyword)) {
            keyword = intent.getStringExtra("director");
        }
        if (TextUtils.isEmpty(keyword)) {
            Logger.e(TAG, "processVoiceSearch keyword not found");
        } else {
            Logger.i(TAG, "processVoiceSearch key:" + keyword);

            Intent stIntent = new Intent();
            stIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            stIntent.putExtra("Cmd", "com.dalnorix.hunan.cmd.search");
            stIntent.putExtra("key", keyword);
            // Copies all incoming extras after the ones set above. An incoming "Cmd" or "key"
            // extra therefore replaces the values just put, because putExtras overwrites keys that
            // already exist.
            stIntent.putExtras(intent);
            if (GlobalLogic.getInstance().isAppInterfaceReady()) {

                // If the keyword exactly matches a category item's name, that category is opened
                // and no search screen is started. The search screen opens only when toCategory
                // returns false.
                boolean isToCategory = toCategory(keyword);
                if (!isToCategory) {
                    if (AppFuncCfg.isMgVersion2) {
                        stIntent.setClass(mContext, TimeSearchActivity.class);
                    } else {
                        stIntent.setClass(mContext, SearchActivity.class);
                    }
                    mContext.startActivity(stIntent);
                }
            } else {
                // Before the app interface is ready, the same search Cmd, key and extras are
                // handed to SplashActivity instead of a search screen.
                stIntent.setClass(mContext, SplashActivity.class);
                mContext.startActivity(stIntent);
            }
        }
    }

    private void processShowVideoDetail(String videoId, String videoType) {
        // Uses the application context rather than mContext, so this path does not depend on the
        // receiver's field.
        Context context = App.getAppContext();
        Intent showIntent = new Intent();
        showIntent.putExtra("videoId", videoId);
        Logger.d(TAG, "processShowVideoDetail video_id-->" + videoId);
        showIntent.putExtra("videoType", videoType);
        showIntent.putExtra("Cmd", "com.dalnorix.hunan.cmd.show_video_info");
        showIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Marks the launch as coming from outside the app. processPlayVideo and processCategory
        // set the same marker.
        showIntent.putExtra("cmd_is_from_out", "cmd_is_from_out");
        if (AppFuncCfg.isMgVersion2) {
            showIntent.setClass(context, NewDetailedPageActivity.class);
        } else {
            showIntent.setClass(context, DetailedPageActivity.class);
        }
        context.startActivity(showIntent);
    }


    private void processPlayVideo(String videoId, int currentPosition, String videoType, String videoIndex) {
        Intent showIntent = new Intent();
        showIntent.putExtra("videoId", videoId);
        Logger.i(TAG, "processPlayVideo  currentPosition:" + currentPosition);
        // Integer division truncates milliseconds to whole seconds. For example, 90500 becomes 90,
        // and any value under 1000 becomes 0.
        showIntent.putExtra("playedTime", currentPosition / 1000);
        showIntent.putExtra("videoIndex", videoIndex);
        showIntent.putExtra("videoType", videoType);
        showIntent.putExtra("Cmd", "com.dalnorix.hunan.cmd.play_video");
        showIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
        showIntent.putExtra("cmd_is_from_out", "cmd_is_from_out");
        if (AppFuncCfg.isMgVersion2) {
            showIntent.setClass(mContext, NewDetailedPageActivity.class);
        } else {
            showIntent.setClass(mContext, DetailedPageActivity.class);
        }
        // CLEAR_TASK is added only when GeneralUtils.isVersion4() is true. Together with NEW_TASK,
        // it clears the target's existing task before the detail page starts.
        if (GeneralUtils.isVersion4()) {
            showIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        mContext.startActivity(showIntent);
    }

    /**
     * Builds one log line in the form "name=value---" for each extra, in keySet iteration order. A
     * null value prints as "null", and an intent with no extras logs a short notice instead.
     */
    private void printIntentExtraToString(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            Logger.i(TAG, "buildIntentExtraToString intent: no extras");
            return;
        }

        Set<String> names = bundle.keySet();
        Object[] nameArr = names.toArray();
        String extraText = "";
        for (int i = 0; i < nameArr.length; i++) {
            // Concatenating with "" turns the Object array element back into the String key that
            // Bundle.get needs.
            extraText += nameArr[i] + "=" + bundle.get("" + nameArr[i]) + "---";
        }
        Logger.i(TAG, "buildIntentExtraToString intent:" + extraText);
    }

    /**
     * Sends the ctrl_in_current local broadcast, which reaches only receivers registered with this
     * app's LocalBroadcastManager. A missing id, or an id that matches no case, still sends the
     * broadcast but without a ctrl_code. An id that is not a number returns without sending
     * anything.
     */
    private void processPageCotrol(Intent intent) {
        Intent stIntent = new Intent();
        String sid = intent.getStringExtra("id");
        String value = intent.getStringExtra("value");
        Logger.i(TAG, "processPageCotrol--id:" + sid + "--value:" + value);

        stIntent.setAction("com.dalnorix.hunan.logic_event.ctrl_in_current");
        stIntent.putExtra("Cmd", "com.dalnorix.hunan.cmd.ctrl_in_current");

        if (!TextUtils.isEmpty(sid)) {
            int id;
            try {
                // Trimming lets padded input such as " 32 " parse as 32 and map to next_page.
                id = Integer.parseInt(sid.trim());
            } catch (NumberFormatException e) {
                Logger.e(TAG, "processPageCotrol invalid id:" + sid);
                return;
            }

            switch (id) {
                case 31:
                    stIntent.putExtra("ctrl_code", "prev_page");
                    break;

                case 32:
                    //下页
                    stIntent.putExtra("ctrl_code", "next_page");
                    break;

                case 182:
                    //快进
                    stIntent.putExtra("ctrl_code", "forward");

                    break;

                case 183:
                    //快退
                    stIntent.putExtra("ctrl_code", "rewind");
                    break;

                case 98:
                    //跳转到
                    stIntent.putExtra("ctrl_code", "jump_page");
                    // The raw value string is passed through unparsed. For example, id 98 with
                    // value "3" yields ctrl_code jump_page and page_no "3".
                    stIntent.putExtra("page_no", value);
                    break;

                case 97:
                    //跳集
                    stIntent.putExtra("ctrl_code", "jump_episode");
                    // As with jump_page, the episode number is forwarded as the original string
                    // from the "value" extra.
                    stIntent.putExtra("episode_no", value);
                    break;

                case 99:
                    stIntent.putExtra("ctrl_code", "pause");
                    break;

                case 38:
                    stIntent.putExtra("ctrl_code", "play");

                    break;

                case 184:
                    stIntent.putExtra("ctrl_code", "prev_episode");
                    break;

                case 185:
                    stIntent.putExtra("ctrl_code", "next_episode");
                    break;

                default:
                    break;
            }
        }
        // Also reached for an empty id and for unknown codes, so receivers must cope with an
        // intent that has no ctrl_code extra.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(stIntent);
    }

    /**
     * When the interface is ready, navigation is left entirely to toCategory, which builds its own
     * intent. In that case the intent prepared here is never started, and nothing opens if no item
     * name matches.
     */
    private void processCategory(Intent intent, String category) {
        Logger.i(TAG, "processCategory---+category:" + category);
        Intent stIntent = new Intent();
        stIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        stIntent.putExtra("Cmd", "com.dalnorix.hunan.cmd.show_category");
        stIntent.putExtra("category", category);
        stIntent.putExtras(intent);
        stIntent.setClass(mContext, VideoListActivity.class);
        stIntent.putExtra("cmd_is_from_out", "cmd_is_from_out");

        if (GlobalLogic.getInstance().isAppInterfaceReady()) {
            toCategory(category);
        } else {
            stIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            stIntent.putExtra("Cmd", "com.dalnorix.hunan.cmd.show_category");
            stIntent.putExtras(intent);
            // Replaces the VideoListActivity target with SplashActivity. The Cmd and extras are
            // applied again so the category travels with the splash launch.
            stIntent.setClass(mContext, SplashActivity.class);
            mContext.startActivity(stIntent);
        }
    }

    /**
     * Walks the metadata groups in order and considers only the "menu" and "tclcategory" types.
     * The first item whose name equals the category exactly, case-sensitively, is launched and the
     * method returns true. It returns false when nothing matches. It also returns false as soon as
     * a matching menu item has an unrecognized action_type, without looking at later items.
     */
    private boolean toCategory(String category) {
        boolean flag = false;
        ArrayList<MetadataGoup> metadataGoup = GlobalLogic.getInstance().getN3A2MetaGroups();
        Intent stIntent = new Intent();
        for (MetadataGoup metadata : metadataGoup) {
            if ("menu".equals(metadata.type)) {
                ArrayList<MetadataGroupPageIndex> meta_index_list = metadata.meta_index_list;
                for (MetadataGroupPageIndex group : meta_index_list) {
                    for (MetadataInfo info : group.meta_item_list) {
                        if (category.equals(info.name)) {
                            // movie, sitcom and web are compared ignoring case, but "player" on
                            // the menu path is compared exactly. So "Player" falls into the
                            // unknown branch and the lookup stops.
                            if ("movie".equalsIgnoreCase(info.action_type)) {
                                stIntent.putExtra("Type", 0);
                                stIntent.setClass(mContext, VideoListActivity.class);
                            } else if ("sitcom".equalsIgnoreCase(info.action_type)) {
                                stIntent.putExtra("Type", 1);
                                stIntent.setClass(mContext, VideoListActivity.class);
                            } else if ("web".equalsIgnoreCase(info.action_type)) {
                                // A web item whose packet_id is "fshd" opens ExtWebActivity, and
                                // any other web item opens WebActivity.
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
                            // The "Cmd" extra here holds the literal string "Cmd", not one of the
                            // com.dalnorix command names used elsewhere in this receiver.
                            stIntent.putExtra("Cmd", "Cmd");
                            stIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            stIntent.putExtra("MetaDataInfo", info);
                            stIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            mContext.startActivity(stIntent);
                            flag = true;
                            return flag;
                        }
                    }
                }
            } else if ("tclcategory".equals(metadata.type)) {
                Logger.i(TAG, "toCategory  tclcategory type:" + metadata.type + "  category:" + category);
                ArrayList<MetadataGroupPageIndex> meta_index_list = metadata.meta_index_list;
                for (MetadataGroupPageIndex group : meta_index_list) {
                    for (MetadataInfo info : group.meta_item_list) {
                        if (category.equals(info.name)) {
                            if ("player".equals(info.action_type)) {
                                Logger.i(TAG, "toCategory 进入回看");
                                stIntent.setClass(mContext, ReplayActivity.getReplayActivityClass());
                            } else {
                                // For tclcategory items, any action_type other than "player" opens
                                // the video list, with its layout taken from uiStyle. For example,
                                // uiStyle 5 gives HORIZONTAL and Type 1, while uiStyle 2 gives
                                // VERTICAL and Type 0.
                                int picStyle = getPicStyle(info.uiStyle);
                                if (picStyle == VERTICAL) {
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
                            // Unlike the menu path, this path adds CLEAR_TOP and a "category"
                            // extra, so an existing instance of the target above the new one is
                            // cleared.
                            stIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            mContext.startActivity(stIntent);
                            flag = true;
                            return flag;
                        }
                    }
                }
            }

        }
        return flag;
    }


    /**
     * Only uiStyle values 3, 5 and 6 map to HORIZONTAL. Every other value, including negatives and
     * unknown codes, stays VERTICAL.
     */
    private int getPicStyle(int uiStyle) {
        int style = VERTICAL;
        switch (uiStyle) {
            case 3:
            case 5:
            case 6:
                style = HORIZONTAL;
                break;
        }
        return style;
    }


}
