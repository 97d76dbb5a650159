/*
 * At execute time, reads playback parameters from the intent's extras. It then opens the
 * time-shift list, hands the intent to SplashActivity, or calls one of two CommonMethod.playVideo
 * overloads.
 */
package com.dalnorix.core.commands;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalnorix.hunan.SplashActivity;
import com.dalnorix.hunan.uilogic.CommonMethod;

/**直接播放影片*/
public class PlayVideoCommand extends Command {

	private static final String TAG = PlayVideoCommand.class.getSimpleName();
	private Intent intent;
	private Context context;
	/**视频ID*/
	private String video_id = "";
	/**视频类型*/
	private int video_type = 0;
	private int video_index = 0;
	/**uistyle*/
	private int video_ui_style = 0;
	/**名称*/
	private String video_index_name = "";
	private String video_begin_time = "";
	/**已经播放时长*/
	private int played_time = 0;
	/**影片时长*/
	private int duration = 0;
	/**
	 * execute always overwrites this through getIntValue, which yields 0 when the extra is
	 * missing, so the default of 1 never reaches the branch.
	 */
	private int play_video_direct = 1;
	
	private int notClearTask = 0;
	public PlayVideoCommand(Context context, Intent data) {
		super(new String[] { TAG });
		this.context = context;
		this.intent = BindIntent(data);
	}
	
	private Intent BindIntent(Intent data) {
		data.putExtra("cmd_is_from_out", "cmd_is_from_out");
		return data;
	}
	
	@Override
	public void execute(Object scene) {
		if (intent == null || context == null) {
			return;
		}
		video_id = intent.getStringExtra("video_id");
		video_index_name = intent.getStringExtra("video_index_name");
		video_type = getIntValue(intent, "video_type");
		// played_time is read only as an int extra, so unlike the values around it, a text value
		// is not parsed.
		played_time = intent.getIntExtra("played_time", 0);
		video_index = getIntValue(intent, "video_index");
		video_ui_style = getIntValue(intent, "video_ui_style");
		video_begin_time = intent.getStringExtra("video_begin_time");
		duration = getIntValue(intent, "video_duration");
		play_video_direct = getIntValue(intent, "play_video_direct");
		notClearTask = getIntValue(intent, "__not_clear_task");
		// Type 1 with no positive duration goes to time shift unless __not_clear_task is 1. An
		// empty video_id opens the list with packet "timeshift"; otherwise the intent goes through
		// SplashActivity. Example: type 1, duration 0 and id "42" start SplashActivity.
		if (video_type == 1 && duration <= 0 && notClearTask != 1) {
			if(TextUtils.isEmpty(video_id)) {
				CommonMethod.startTimeShiftActivity("timeshift");
			} else {
				intent.setClass(context, SplashActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("isbroadcast", true);
				context.startActivity(intent);
			}
		} else {
			// Only play_video_direct 1 uses the longer overload, which also passes notClearTask ==
			// 1 as its last argument.
			if (play_video_direct == 1) {
				CommonMethod.playVideo(play_video_direct, video_id,
						played_time, video_type, "" + video_index,
						video_ui_style, video_index_name, video_begin_time,
						duration, false, notClearTask == 1? true: false);
			} else {
				CommonMethod.playVideo(video_id, played_time, video_type,
						"" + video_index, video_ui_style, video_index_name,video_begin_time,duration);
			}
		}
	}
}
