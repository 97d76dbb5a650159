/*
 * Builds a launch intent for the special-topic Cmd. It picks SpecialActivity when GlobalLogic
 * reports the app interface ready, and SplashActivity with isbroadcast otherwise; execute starts
 * it.
 */
package com.dalnorix.core.commands;

import android.content.Context;
import android.content.Intent;

import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.hunan.SpecialActivity;
import com.dalnorix.hunan.SplashActivity;

public class ShowSpecialBySubjectIdCommand extends Command {

	private static final String TAG = ShowSpecialBySubjectIdCommand.class
			.getSimpleName();
	private Intent intent;
	private Context context;
	public ShowSpecialBySubjectIdCommand(Context context, Intent data) {
		super(new String[] { TAG });

		this.context = context;
		this.intent = bindIntent(data);
	}

	private Intent bindIntent(Intent data) {
		data.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		data.putExtra("Cmd", "com.dalnorix.hunan.cmd.show_special_top");
		data.putExtra("cmd_is_from_out", "cmd_is_from_out");
		/** 如果系统起来，就直接进入专题按钮 */
		if (GlobalLogic.getInstance().isAppInterfaceReady()) {
			data.setClass(context, SpecialActivity.class);
		} else {
			// Before readiness, the launch goes through SplashActivity with isbroadcast set. The
			// check runs only at construction, so a later execute keeps this target.
			data.setClass(context, SplashActivity.class);
			data.putExtra("isbroadcast", true);
		}
		return data;
	}

	@Override
	public void execute(Object scene) {
		if (intent == null || context == null) {
		    return;
		}
		context.startActivity(intent);
	}
}
