/*
 * Turns two incoming broadcasts into commands on the com.dalnorix.hunan.mgtv action. A playvideo
 * broadcast carries a JSON cmd extra, which onReceive parses into playback fields and hands to
 * playRecord, which sends them with cmd_ex set to play_video. A record broadcast carries JSON in
 * cmd_ex, whose id, type and UI style go to openDetail, which sends them with cmd_ex set to
 * show_video_detail. Parse failures and incomplete records end in a toast instead of a broadcast,
 * and buildIntentExtraToString formats extras for logging.
 */
package com.dalnorix.hunan.hmd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.settings.utils.ToastUtil;

import java.util.Set;

import org.json.JSONObject;

public class HMDReceivier extends BroadcastReceiver {
    private static final String TAG = "HMDReceivier";
    //海美迪广播
    private static final String RECEIVE_HMD_RECORD = "com.dalnorix.hunan.hmd.record";
    private static final String RECEIVE_BROADCAST_ACTION = "com.dalnorix.hunan.hmd.playvideo";
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i(TAG, "onReceive" + intent.toString() + " data:" + buildIntentExtraToString(intent));
        mContext = context;
        if (mContext != null) {
            if (RECEIVE_BROADCAST_ACTION.equals(intent.getAction())) {
                // The empty Bundle is replaced at once; if the intent has no extras, mBundle is
                // null and the resulting exception lands in the catch below.
                Bundle mBundle = new Bundle();
                mBundle = intent.getExtras();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(mBundle.getString("cmd"));
                    // getString and getInt throw when a key is missing, so video_id, video_type,
                    // video_index, video_index_name, video_ui_style and video_duration are
                    // required, while the other fields fall back to defaults.
                    String video_id = jsonObject.getString("video_id");
                    int video_type = jsonObject.getInt("video_type");
                    int video_index = jsonObject.getInt("video_index");
                    String video_index_name = jsonObject.getString("video_index_name");
                    int video_index_count = -1;
                    if (jsonObject.has("video_index_count")) {
                        video_index_count = jsonObject.getInt("video_index_count");
                    }
                    int video_ui_style = jsonObject.getInt("video_ui_style");
                    String video_begin_time = "";
                    if (jsonObject.has("video_begin_time")) {
                        video_begin_time = jsonObject.getString("video_begin_time");
                    }
                    // current_position, as sent by HMDMGReceiver, takes precedence over
                    // played_time: current_position 120 with played_time 90 yields 120, and
                    // neither key yields 0.
                    int played_time = 0;
                    if (jsonObject.has("current_position")) {
                        played_time = jsonObject.getInt("current_position");
                    } else if (jsonObject.has("played_time")) {
                        played_time = jsonObject.getInt("played_time");
                    }
                    int video_duration = jsonObject.getInt("video_duration");
                    int play_video_direct = 0;
                    if (jsonObject.has("play_video_direct")) {
                        play_video_direct = jsonObject.getInt("play_video_direct");
                    }
                    playRecord(video_id, video_type, video_index, video_begin_time, video_duration, video_index_name, video_ui_style, played_time, play_video_direct);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(mContext, "解析播放记录出错");
                }
            }
            // Checked separately from the play action, but an intent has one action, so at most
            // one branch runs.
            if (RECEIVE_HMD_RECORD.equals(intent.getAction())) {   //处理收藏记录
                String video_id = null;
                // -100 and null mark a field as not given, for openDetail to reject.
                int video_type = -100;
                int video_ui_style = -100;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(intent.getStringExtra("cmd_ex"));
                    if (jsonObject.has("video_id")) {
                        video_id = jsonObject.getString("video_id");
                    }
                    if (jsonObject.has("video_type")) {
                        video_type = jsonObject.getInt("video_type");
                    }
                    if (jsonObject.has("video_ui_style")) {
                        video_ui_style = jsonObject.getInt("video_ui_style");
                    }
                    openDetail(video_id, video_type, video_ui_style);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(mContext, "解析收藏记录出错");
                }
            }
        }
    }

    private void openDetail(String video_id, int video_type, int video_ui_style) {
        // Because -100 is the not-given marker, a record that actually sends -100 as its type or
        // style is rejected too, as is an empty id.
        if (video_id == null || "".equals(video_id) || (video_type == -100) || video_ui_style == -100) {
            ToastUtil.showToast(mContext, "收藏记录的信息不全或者错误！");
            return;
        }

        Intent sh = new Intent();
        sh.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sh.setAction("com.dalnorix.hunan.mgtv");
        sh.putExtra("video_id", video_id);
        sh.putExtra("video_type", video_type);
        sh.putExtra("video_ui_style", video_ui_style);
        // cmd_ex tells the receiving side which command this is; playRecord sends play_video on
        // the same action.
        sh.putExtra("cmd_ex", "show_video_detail");
        mContext.sendBroadcast(sh);
        Logger.i(TAG, "onReceive data send mgtv:" + buildIntentExtraToString(sh));
    }

    private String buildIntentExtraToString(Intent intent) {
        Bundle bd = intent.getExtras();
        String result = "";
        if (bd == null) {
            Logger.i(TAG, "buildIntentExtraToString intent get HMD:" + result);
            return result;
        }
        Set<String> names = bd.keySet();
        Object[] nameArr = names.toArray();
        for (int i = 0; i < nameArr.length; i++) {
            // Same key=value--- format as in HMDMGReceiver; an intent without extras gives an
            // empty string.
            result += nameArr[i] + "=" + bd.get("" + nameArr[i]) + "---";
        }
        Logger.i(TAG, "buildIntentExtraToString intent get HMD:" + result);
        return result;
    }

    /**
     * Forwards the parsed fields as typed extras, so the receiver of the mgtv action reads ints as
     * ints and strings as strings, with played_time already resolved.
     */
    private void playRecord(String video_id, int video_type, int video_index, String video_begin_time, int video_duration, String video_index_name, int video_ui_style, int played_time, int play_video_direct) {
        Intent sh = new Intent();
        sh.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sh.setAction("com.dalnorix.hunan.mgtv");
        sh.putExtra("video_id", video_id);
        sh.putExtra("video_type", video_type);
        sh.putExtra("video_begin_time", video_begin_time);
        sh.putExtra("video_duration", video_duration);
        sh.putExtra("video_index", video_index);
        sh.putExtra("video_index_name", video_index_name);
        sh.putExtra("video_ui_style", video_ui_style);
        sh.putExtra("played_time", played_time);
        sh.putExtra("play_video_direct", play_video_direct);
        sh.putExtra("cmd_ex", "play_video");
        mContext.sendBroadcast(sh);
        Logger.i(TAG, "onReceive data send mgtv:" + buildIntentExtraToString(sh));
    }

}
