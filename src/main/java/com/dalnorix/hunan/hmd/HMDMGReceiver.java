/*
 * Relays a video-play broadcast as a play-record broadcast. onReceive accepts only the videoplay
 * action when it carries non-empty video_id and video_name. It packs the playback extras into a
 * JSON string kept in the static callInfo and sends that string as the cmd extra of a play-record
 * broadcast. The same broadcast names, in videoAction, the action that HMDReceivier listens on, so
 * that receiver can parse cmd back. buildIntentExtraToString only serves logging.
 */
package com.dalnorix.hunan.hmd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalnorix.core.utils.Logger;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HMDMGReceiver extends BroadcastReceiver {
    private static final String TAG = "HMDMGReceiver";
    //芒果视频广播
    private static final String RECEIVE_MG_BROADCAST_ACTION = "com.dalnorix.hunan.hmd.videoplay";
    private static final String DEST_APP = "com.dalnorix.hunan.hmd.playvideo";
    private static final String ACTION_ADD_PALY_STOP = "com.himedia.playrecord.action";
    /**
     * Shared by every instance and overwritten by each accepted broadcast, so it holds the last
     * JSON sent as cmd.
     */
    private static String callInfo = "";
    private Context mContext;


    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i(TAG,"onReceive" + intent.toString() + " data:" + buildIntentExtraToString(intent));
        mContext = context;
        if (mContext != null) {
            // Both id and name must be non-empty; otherwise the broadcast is dropped after
            // logging.
            if (RECEIVE_MG_BROADCAST_ACTION.equals(intent.getAction()) &&
                    !TextUtils.isEmpty(intent.getStringExtra("video_id")) &&
                    !TextUtils.isEmpty(intent.getStringExtra("video_name"))) {
                Intent sh = new Intent();
                // Lets the broadcast also reach receivers in apps that are in the stopped state.
                sh.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                JSONObject jso = new JSONObject();
                try {
                    // Missing int extras become 0, while a missing string extra is put as null,
                    // which org.json treats as removing the key, so fields such as
                    // video_begin_time may be absent from the JSON.
                    jso.put("video_id", intent.getStringExtra("video_id"));
                    jso.put("video_type", intent.getIntExtra("video_type",0));
                    jso.put("video_begin_time", intent.getStringExtra("video_begin_time"));
                    jso.put("video_duration", intent.getIntExtra("video_duration",0));
                    jso.put("video_index", intent.getIntExtra("video_index",0));
                    jso.put("video_index_name", intent.getStringExtra("video_index_name"));
                    jso.put("video_index_count", intent.getIntExtra("video_index_count",0));
                    jso.put("video_ui_style", intent.getIntExtra("video_ui_style",0));
                    jso.put("current_position", intent.getIntExtra("current_position",0));
                    jso.put("package_name",intent.getStringExtra("package_name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callInfo = jso.toString();
                sh.setAction("com.himedia.playrecord.action");
                Bundle bundle = new Bundle();
                bundle.putString("vid",intent.getStringExtra("video_id"));
                // videoAction carries the action string HMDReceivier handles, and cmd carries the
                // JSON whose keys it reads back.
                bundle.putString("videoAction",DEST_APP);
                bundle.putString("videoName",intent.getStringExtra("video_name"));
                bundle.putString("videoImgUrl",intent.getStringExtra("video_image_url"));
                bundle.putString("cmd",callInfo);
                bundle.putString("videoSource","mgtv");
                bundle.putString("videoCallback","sendBroadcast");
                sh.putExtras(bundle);
                context.sendBroadcast(sh);
                Logger.i(TAG, "sendHMDBroadcast data:" + buildIntentExtraToString(sh));
            }
        }
    }
    private String buildIntentExtraToString(Intent intent) {
        Bundle bd = intent.getExtras();
        String result = "";
        if (bd == null) {
            Logger.i(TAG,""+result);
            return result;
        }
        Set<String> names = bd.keySet();
        Object[] nameArr = names.toArray();
        for (int i = 0; i < nameArr.length; i++) {
            // Each entry is written as key=value followed by ---, so extras {a=1, b=x} give
            // a=1---b=x---, in whatever order the key set returns.
            result += nameArr[i] + "=" + bd.get("" + nameArr[i]) + "---";
        }
        Logger.i(TAG,""+result);
        return result;
    }

}
