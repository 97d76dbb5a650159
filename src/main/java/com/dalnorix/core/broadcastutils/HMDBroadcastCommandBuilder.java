/*
 * Builds video commands from broadcasts that carry one of two actions, compared ignoring case. The
 * playvideo action carries JSON in the "cmd" extra and becomes a PlayVideoCommand or a
 * ShowDetailCommand, depending on play_video_direct. The record action carries JSON in "cmd_ex"
 * and becomes a ShowDetailCommand. Any other action, a missing extra, missing required keys or
 * malformed JSON yields null, and a JSONException is printed rather than thrown.
 */
package com.dalnorix.core.broadcastutils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalnorix.core.commands.Command;
import com.dalnorix.core.commands.PlayVideoCommand;
import com.dalnorix.core.commands.ShowDetailCommand;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.settings.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HMDBroadcastCommandBuilder implements IFactoryBroadcastCommandBuilder {
    private static final String TAG = HMDBroadcastCommandBuilder.class.getSimpleName();
    private static final String RECEIVE_BROADCAST_ACTION = "com.dalnorix.hunan.hmd.playvideo";
    private static final String RECEIVE_HMD_RECORD = "com.dalnorix.hunan.hmd.record";

    @Override
    public Command buildCommand(Context context, Intent intent) {
        Command command = null;
        String action = intent.getAction();
        // The whole intent is logged at error level on every call, whichever action it has.
        Logger.e(TAG, "HMDBroadcastCommandBuilder intent=" + intent.toString());
        // equalsIgnoreCase returns false for a null action, so an intent without an action falls
        // through and yields null.
        if (RECEIVE_BROADCAST_ACTION.equalsIgnoreCase(action)) {
            command = buildPlayVideoCommand(context, intent);
        } else if (RECEIVE_HMD_RECORD.equalsIgnoreCase(action)) {
            command = buildShowDetailCommand(context, intent);
        }
        return command;
    }

    /**
     * 构造播放视频的命令，参数取自 extra "cmd" 中的 JSON<br>
     *  video_id, video_type, video_index, video_index_name, video_ui_style, video_duration 必填<br>
     *  video_begin_time, current_position / played_time, play_video_direct 可缺省<br>
     *  play_video_direct 为 1 时直接播放，否则显示详情
     * @param context
     * @param intent
     * @return
     */
    public Command buildPlayVideoCommand(Context context, Intent intent) {
        Command command = null;
        if (intent == null) {
            return command;
        }
        JSONObject jsonObject;
        try {
            String cmd = intent.getStringExtra("cmd");
            if (cmd == null) {
                return command;
            }
            // getString and getInt throw JSONException for a missing key. Any absent required
            // field therefore jumps to the catch before command is assigned, and the method
            // returns null.
            jsonObject = new JSONObject(cmd);
            String video_id = jsonObject.getString("video_id");
            int video_type = jsonObject.getInt("video_type");
            int video_index = jsonObject.getInt("video_index");
            String video_index_name = jsonObject.getString("video_index_name");
            int video_ui_style = jsonObject.getInt("video_ui_style");
            String video_begin_time = "";
            if (jsonObject.has("video_begin_time")) {
                video_begin_time = jsonObject.getString("video_begin_time");
            }
            // current_position wins over played_time when both are present. For example,
            // {current_position:30, played_time:10} stores 30 under played_time, and if neither is
            // present the value is 0.
            int current_position = 0;
            if (jsonObject.has("current_position")) {
                current_position = jsonObject.getInt("current_position");
            } else if (jsonObject.has("played_time")) {
                current_position = jsonObject.getInt("played_time");
            }
            int video_duration = jsonObject.getInt("video_duration");
            int play_video_direct = 0;
            if (jsonObject.has("play_video_direct")) {
                play_video_direct = jsonObject.getInt("play_video_direct");
            }
            Intent sh = new Intent();
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the intent reach packages that are in the stopped
            // state when it is delivered.
            sh.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sh.putExtra("video_id", video_id);
            sh.putExtra("video_type", video_type);
            sh.putExtra("video_begin_time", video_begin_time);
            sh.putExtra("video_duration", video_duration);
            sh.putExtra("video_index", video_index);
            sh.putExtra("video_index_name", video_index_name);
            sh.putExtra("video_ui_style", video_ui_style);// 必须保留UI风格
            sh.putExtra("played_time", current_position);
            sh.putExtra("play_video_direct", play_video_direct);
            String param = intent.getStringExtra("param");
            // Only exactly 1 plays directly, with entrance number 2; 0 (the default) or any other
            // value opens the detail page with entrance number 1.
            if (play_video_direct == 1) {
                command = new PlayVideoCommand(context, sh);
                command.setEntrance_num("2");
                // Only null is checked here, so an empty param is still set, unlike the detail
                // builder, which uses TextUtils.isEmpty.
                if (param != null) {
                    command.setEntrance_param(param);
                }
            } else {
                command = new ShowDetailCommand(context, sh);
                command.setEntrance_num("1");
                if (param != null) {
                    command.setEntrance_param(param);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 构造显示视频详情的命令，参数取自 extra "cmd_ex" 中的 JSON<br>
     *    video_id string 视频ID, video_type int 视频类型, video_ui_style int 视频UI界面<br>
     *    param string  参数，可选，名字必须为param<br>
     *    信息不全时提示用户并返回 null。<br>
     * @param context
     * @param intent
     * @return
     */
    private Command buildShowDetailCommand(Context context, Intent intent) {
        Command command = null;
        String video_id = null;
        // -100 marks a key missing from the JSON, so the check below can tell a missing key from a
        // real value.
        int video_type = -100;
        int video_ui_style = -100;
        JSONObject jsonObject;
        try {
            String cmdEx = intent.getStringExtra("cmd_ex");
            if (cmdEx == null) {
                return command;
            }
            jsonObject = new JSONObject(cmdEx);
            if (jsonObject.has("video_id")) {
                video_id = jsonObject.getString("video_id");
            }
            if (jsonObject.has("video_type")) {
                video_type = jsonObject.getInt("video_type");
            }
            if (jsonObject.has("video_ui_style")) {
                video_ui_style = jsonObject.getInt("video_ui_style");
            }
            Intent sh = new Intent();
            sh.putExtra("video_id", video_id);
            sh.putExtra("video_type", video_type);
            sh.putExtra("video_ui_style", video_ui_style);// 必须保留UI风格

            // If any of the three fields is missing, or video_id is empty, a toast is shown and
            // null is returned; unlike the play builder, a missing key does not throw here.
            if (video_id == null || "".equals(video_id)
                    || (video_type == -100) || (video_ui_style == -100)) {
                ToastUtil.showToast(context, "收藏记录的信息不全或者错误！");
                return command;
            }

            String param = intent.getStringExtra("param");
            command = new ShowDetailCommand(context, sh);
            command.setEntrance_num("1");
            if (!TextUtils.isEmpty(param)) {
                command.setEntrance_param(param);
            }
        } catch (JSONException e) {
            // Malformed cmd_ex JSON, or a video_type or video_ui_style that is not an int, ends
            // here with command still null.
            e.printStackTrace();
        }
        return command;
    }
}
