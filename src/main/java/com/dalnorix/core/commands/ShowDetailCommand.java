/*
 * At execute time, reads the video id, type and ui style from the intent and opens the detail
 * screen through CommonMethod. It adds an identifier type derived from an optional JSON cmdinfo
 * extra.
 */
package com.dalnorix.core.commands;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.uilogic.CommonMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowDetailCommand extends Command {

	private static final String TAG = ShowDetailCommand.class.getSimpleName();
	private Intent  intent;
	private Context context;
	/**视频ID*/
	private String video_id = null;
	/**视频类型*/
	private int video_type = 0;
	/***uistyle*/
	private int video_ui_style = 0;
	private String cmd_info = null;
	private String identifier_type = null;
	public ShowDetailCommand(Context context, Intent data) {
		super(new String[]{TAG});
		this.context = context;
		this.intent = BindIntent(data);
	}

	private Intent BindIntent(Intent data) { 
		data.putExtra("cmd_is_from_out", "cmd_is_from_out");
		data.putExtra("Cmd", "com.dalnorix.hunan.cmd.show_video_info");
		return data;
	}

	/**
	 * Returns null unless data parses as a JSON object containing a deviceType key, whose value is
	 * not used. The action is then matched ignoring case: "com.tv.follow" gives "catch",
	 * "com.tv.collection" gives "collection", and anything else or a missing action gives null.
	 * Example: {"deviceType":"x","action":"COM.TV.FOLLOW"} yields "catch".
	 */
	private String getActionFromJson(String data){
		String result = null;
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(data);
		} catch (JSONException e2) {
			e2.printStackTrace();
			return result;
		}
		try {
			jsonObj.getString("deviceType");
		} catch (JSONException e1) {
			e1.printStackTrace();
			return result;
		}
		String action = null;
		try {
			action = jsonObj.getString("action");
			if("com.tv.follow".equalsIgnoreCase(action)){
				result = "catch";
			}else if("com.tv.collection".equalsIgnoreCase(action)){
				result = "collection";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
	@Override
	public void execute(Object scene) {
		if (intent == null || context == null) {
		    return;
		}
		video_id = intent.getStringExtra("video_id");
		Logger.i(TAG, "videoId=" + video_id);
		video_type = getIntValue(intent, "video_type");
		Logger.i(TAG, "video_type=" + video_type);
		video_ui_style = getIntValue(intent, "video_ui_style");
		Logger.i(TAG, "video_ui_style=" + video_ui_style);
		cmd_info = intent.getStringExtra("cmdinfo");
		// Without cmdinfo, identifier_type keeps its current value, which is null on a fresh
		// command.
		if(cmd_info != null && !TextUtils.isEmpty(cmd_info)){
			identifier_type = getActionFromJson(cmd_info);
		}
		
		// video_type is passed as text, so a missing type arrives as "0".
		CommonMethod.showVideoDetail(video_id, String.valueOf(video_type),video_ui_style, identifier_type);
	}
}
