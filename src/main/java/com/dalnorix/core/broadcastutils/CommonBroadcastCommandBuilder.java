/*
 * Turns a broadcast Intent into a Command for the app to run. buildCommand reads the "cmd_ex" and
 * "param" extras. It then either forwards the whole intent to SplashActivity and returns null, or
 * dispatches on cmd_ex to one private builder. Each builder creates a specific Command and gives
 * it a fixed entrance number string. In most of them a non-empty "param" is copied as the entrance
 * parameter. Some builders pass on the incoming intent itself, and others pass a fresh intent
 * holding only selected extras. An unrecognised cmd_ex returns null.
 */
package com.dalnorix.core.broadcastutils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.commands.Command;
import com.dalnorix.core.commands.PlayTimeShiftCommand;
import com.dalnorix.core.commands.PlayVideoCommand;
import com.dalnorix.core.commands.ShowAppListCommand;
import com.dalnorix.core.commands.ShowCategoryByIdCommand;
import com.dalnorix.core.commands.ShowDetailCommand;
import com.dalnorix.core.commands.ShowFavoriteCommand;
import com.dalnorix.core.commands.ShowPlayListCommand;
import com.dalnorix.core.commands.ShowSearchCommand;
import com.dalnorix.core.commands.ShowSpecialBySubjectIdCommand;
import com.dalnorix.core.commands.StartAppByParamsCommand;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.SplashActivity;

public class CommonBroadcastCommandBuilder implements IFactoryBroadcastCommandBuilder {
	/**
	 * Instance field holding the log tag that buildCommand writes with.
	 */
	private String TAG = "CommonBroadcastCommandBuilder";

	@Override
	public Command buildCommand(Context context, Intent intent) {
		Command command = null;
		String cmd_ex = intent.getStringExtra("cmd_ex");
		String param = intent.getStringExtra("param");
		// On JSDX devices any non-empty param sends the broadcast to the splash screen, whatever
		// cmd_ex says, and no command is returned. FLAG_ACTIVITY_NEW_TASK is needed because a
		// broadcast context is not an Activity.
		if (DeviceInfo.isJSDX() && !TextUtils.isEmpty(param)) {
			// 带参数的广播交给启动页处理
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.setClass(context, SplashActivity.class);
			intent.putExtra("isbroadcast", true);
			context.startActivity(intent);
		} else {
			// FJYD 设备在接口未就绪或指令不是 add_play_record 时，交给启动页处理
			Logger.i(TAG, "CommonBroadcastCommandBuilder cmd_ex=" + cmd_ex);
			// Non-FJYD devices always dispatch on cmd_ex. FJYD devices dispatch only when the app
			// interface is ready and cmd_ex is add_play_record. No branch below matches that
			// value, so this path leaves command null on those devices, and every other FJYD
			// broadcast goes to the splash screen.
			if (!DeviceInfo.isFJYD() || (GlobalLogic.getInstance().isAppInterfaceReady()
					&& "add_play_record".equals(cmd_ex))) {
				if ("show_video_detail".equals(cmd_ex)) {
					//**显示视频详情
					command = buildShowDetailCommand(context, intent);
				} else if ("play_video".equals(cmd_ex)) {
					//**播放视频
					command = buildPlayVideoCommand(context, intent);
				} else if ("show_category".equals(cmd_ex)) {
					//**显示分类
					command = buildShowCategoryCommand(context, intent);
				} else if ("show_favorite".equals(cmd_ex)) {
					//**显示收藏
					command = buildShowFavoriteCommand(context, intent);
				} else if ("show_search".equals(cmd_ex)) {
					//**显示搜索页面
					command = buildShowSearchCommand(context, intent);
				} else if ("show_play_list".equals(cmd_ex)) {
					//**显示播放历史
					command = buildShowPlayListCommand(context, intent);
				} else if ("show_timeshift_list".equals(cmd_ex)) {
					//**直播轮播
					command = buildPlayTimeShiftCommand(context, intent);
				} else if ("show_apps_list".equals(cmd_ex)) {
					//**显示应用列表
					command = buildShowAppListCommand(context, intent);
				} else if ("start_app_by_params".equals(cmd_ex)) {
					//**运行指定的程序并传参数
					command = builsStartAppByParamsCommand(context, intent);
				} else if ("show_special_subject".equals(cmd_ex)) {
					//**显示专题
					command = buildShowSpecialComamnd(context, intent);
				}
			} else {
				// This is the same hand-off as the JSDX branch: the original intent, with all its
				// extras, is relaunched as SplashActivity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.setClass(context, SplashActivity.class);
				intent.putExtra("isbroadcast", true);
				context.startActivity(intent);
			}
		}
		// Null here means that the intent was forwarded, that cmd_ex was unknown or missing, or
		// that a builder rejected its input.
		return command;
	}

	//**
	//显示应用列表
	// */
	private Command buildShowAppListCommand(Context context, Intent intent) {
		Command command = null;
		// The incoming extras are not passed on; only param survives, as the entrance parameter.
		Intent stIntent = new Intent();
		command = new ShowAppListCommand(context, stIntent);
		command.setEntrance_num("10");
		String param = intent.getStringExtra("param");
		if (!TextUtils.isEmpty(param)) {
			command.setEntrance_param(param);
		}
		return command;
	}

	/**
	 * 构造显示视频详情的命令<br>
	 * 参数如下<br>
	 * video_id string 视频ID, video_type int 视频类型, video_ui_style int 视频UI界面<br>
	 * param string 参数，可选，名字必须为param<br>
	 * video_id 为空或 video_type 无效时返回 null。<br>
	 *
	 * @param context
	 * @param intent
	 * @return
	 */
	private Command buildShowDetailCommand(Context context, Intent intent) {
		Command command = null;
		if (intent == null || context == null) {
			return command;
		}
		String video_id = intent.getStringExtra("video_id");

		// Both values come through Command.getIntValue, and the check below treats -100 as
		// invalid.
		int video_type = Command.getIntValue(intent, "video_type");
		int video_ui_style = Command.getIntValue(intent, "video_ui_style");

		Intent sh = new Intent();
		sh.putExtra("video_id", video_id);
		sh.putExtra("video_type", video_type);
		sh.putExtra("video_ui_style", video_ui_style);// 必须保留UI风格

		// A null or empty video_id, or a video_type of -100, returns null and discards sh;
		// otherwise entrance number 8 is set.
		if (video_id == null || "".equals(video_id) || (video_type == -100) || (video_type == -100)) {
			return command;
		}

		String param = intent.getStringExtra("param");
		command = new ShowDetailCommand(context, sh);
		command.setEntrance_num("8");
		if (!TextUtils.isEmpty(param)) {
			command.setEntrance_param(param);
		}
		return command;
	}

	/**
	 * 构造播放视频的命令 参数如下<br>
	 * video_id string 视频ID, video_type int 视频类型,
	 * video_index int 视集数, video_index_name string 视集数名称,
	 * video_ui_style int 视频UI界面, played_time int 已播放时间,
	 * play_video_direct int 是否直接播放, video_begin_time string 播放起始时间,
	 * video_duration int 视频时长<br>
	 * param string 参数，可选，名字必须为param<br>
	 *
	 * @param context
	 * @param intent
	 * @return
	 */
	private Command buildPlayVideoCommand(Context context, Intent intent) {
		Command command = null;
		if (intent == null || context == null) {
			return command;
		}
		String video_id = intent.getStringExtra("video_id");
		String video_index_name = intent.getStringExtra("video_index_name");
		int video_type = Command.getIntValue(intent, "video_type");
		int played_time = Command.getIntValue(intent, "played_time");

		int video_index = Command.getIntValue(intent, "video_index");
		int video_ui_style = Command.getIntValue(intent, "video_ui_style");
		int play_video_direct = Command.getIntValue(intent, "play_video_direct");

		String video_begin_time = intent.getStringExtra("video_begin_time");
		int video_duration = Command.getIntValue(intent, "video_duration");
		int notClearTask = Command.getIntValue(intent, "__not_clear_task");

		// Copying the incoming intent keeps its action and every extra. The listed keys are then
		// written back, so the ints are stored as getIntValue read them. Extras such as param or
		// cmd_ex also travel into the command's intent.
		Intent sh = new Intent(intent);
		sh.putExtra("video_id", video_id);
		sh.putExtra("video_type", video_type);
		sh.putExtra("video_begin_time", video_begin_time);
		sh.putExtra("video_duration", video_duration);
		sh.putExtra("video_index", video_index);
		sh.putExtra("video_index_name", video_index_name);
		sh.putExtra("video_ui_style", video_ui_style);// 必须保留UI风格
		sh.putExtra("played_time", played_time);
		sh.putExtra("play_video_direct", play_video_direct);
		sh.putExtra("__not_clear_task", notClearTask);

		String param = intent.getStringExtra("param");
		command = new PlayVideoCommand(context, sh);
		command.setEntrance_num("2");
		if (!TextUtils.isEmpty(param)) {
			command.setEntrance_param(param);
		}
		return command;
	}

	/**
	 * 构造显示分类的命令 <br>
	 * 注意：intent命令的参数值的正确性不进行校验，必须由调用方保证参数是有效值。<br>
	 *
	 * @param context
	 * @param intent
	 * @return
	 */
	private Command buildShowCategoryCommand(Context context, Intent intent) {
		String param = intent.getStringExtra("param");

		// The caller's own intent is changed: the Cmd extra is added to it, and it is passed to
		// the command as is, so every other extra goes along.
		intent.putExtra("Cmd", "com.dalnorix.hunan.cmd.common.show_category");
		Command command = new ShowCategoryByIdCommand(context, intent);
		command.setEntrance_num("7");
		if (!TextUtils.isEmpty(param)) {
			command.setEntrance_param(param);
		}
		return command;
	}

	/**
	 * 构造显示收藏的命令<br>
	 * 注意：intent命令的参数值的正确性不进行校验，必须由调用方保证参数是有效值。<br>
	 *
	 * @param context
	 * @param intent
	 * @return
	 */
	private Command buildShowFavoriteCommand(Context context, Intent intent) {
		String param = intent.getStringExtra("param");

		// The incoming intent is passed on unchanged, with cmd_ex and param still in it.
		Command command = new ShowFavoriteCommand(context, intent);
		command.setEntrance_num("13");
		if (!TextUtils.isEmpty(param)) {
			command.setEntrance_param(param);
		}
		return command;
	}

	/**
	 * 构造显示搜索页面的命令<br>
	 * 注意：intent命令的参数值的正确性不进行校验，必须由调用方保证参数是有效值。<br>
	 *
	 * @param context
	 * @param intent
	 * @return
	 */
	private Command buildShowSearchCommand(Context context, Intent intent) {
		String param = intent.getStringExtra("param");

		ShowSearchCommand command = new ShowSearchCommand(context, intent);
		// The flag and the Cmd extra are set through the command's getIntent(), which is why the
		// local variable keeps the ShowSearchCommand type.
		command.getIntent().addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		command.getIntent().putExtra("Cmd", "com.dalnorix.hunan.cmd.common_to_search");
		command.setEntrance_num("11");
		if (!TextUtils.isEmpty(param)) {
			command.setEntrance_param(param);
		}
		return command;
	}

	/**
	 * 构造显示播放历史的命令
	 *
	 * @param context
	 * @param intent
	 * @return
	 */
	private Command buildShowPlayListCommand(Context context, Intent intent) {
		String param = intent.getStringExtra("param");
		// As in the app list builder, no incoming extra except param reaches the command.
		Intent stIntent = new Intent();
		Command command = new ShowPlayListCommand(context, stIntent);
		command.setEntrance_num("12");
		if (!TextUtils.isEmpty(param)) {
			command.setEntrance_param(param);
		}
		return command;
	}

	/**
	 * 构造播放直播轮播的命令 <br>
	 *
	 * @param context
	 * @param intent  intent命令的参数值的正确性不进行校验，必须由调用方保证参数是有效值。<br>
	 */
	private Command buildPlayTimeShiftCommand(Context context, Intent intent) {
		// The packet id is fixed, so any packet id in the broadcast is ignored.
		String packet_id = "timeshift";
		Intent stIntent = new Intent();
		stIntent.putExtra("packet_id", packet_id);
		String param = intent.getStringExtra("param");
		Command command = new PlayTimeShiftCommand(context, stIntent);
		command.setEntrance_num("5");
		if (!TextUtils.isEmpty(param)) {
			command.setEntrance_param(param);
		}
		return command;
	}

	//**
	//运行指定的程序并传参数
	// */
	private Command builsStartAppByParamsCommand(Context context, Intent intent) {
		String param = intent.getStringExtra("param");
		// The incoming intent is passed on as is; entrance number 8 is the same one the detail
		// builder uses.
		Command command = new StartAppByParamsCommand(context, intent);
		command.setEntrance_num("8");
		if (!TextUtils.isEmpty(param)) {
			command.setEntrance_param(param);
		}
		return command;
	}

	//**
	//显示专题
	// */
	private Command buildShowSpecialComamnd(Context context, Intent intent) {
		Command command = null;
		String subIdStr = intent.getStringExtra("subjectId");
		// A missing or empty subjectId yields null.
		if (TextUtils.isEmpty(subIdStr)) {
			return command;
		} else {
			Intent stIntent = new Intent();
			// Only subjectId and subjectName are copied into the new intent.
			stIntent.putExtra("subjectId", intent.getStringExtra("subjectId"));
			stIntent.putExtra("subjectName", intent.getStringExtra("subjectName"));
			intent.putExtra("Cmd", "com.dalnorix.hunan.cmd.show_special_top");
			command = new ShowSpecialBySubjectIdCommand(context, stIntent);
			command.setEntrance_num("9");
			// The entrance parameter is always built here, and the param extra is not read. For
			// example, subjectId 12 and subjectName News give "subjectId=12,subjectName=News". A
			// missing name is concatenated as the text null.
			command.setEntrance_param("subjectId=" + subIdStr + "," + "subjectName=" + intent.getStringExtra("subjectName"));
			return command;
		}
	}
}
