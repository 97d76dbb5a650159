/*
 * Builds the user-center launch intent at construction, and execute starts it. When the app
 * interface is ready, a logged-in user goes to ActivityAdapter's user-center activity and anyone
 * else to its main activity. Before readiness, the intent goes to SplashActivity with isbroadcast.
 */
package com.dalnorix.core.commands;

import android.content.Context;
import android.content.Intent;

import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.hunan.SplashActivity;
import com.dalnorix.hunan.uilogic.ActivityAdapter;

/** 直接进入会员中心*/
public class ShowUserCenterCommand extends Command {
	private static final String TAG = ShowUserCenterCommand.class.getSimpleName();
	private Intent  intent;
	private Context context;

	public ShowUserCenterCommand(Context context, Intent data) {
		super(new String[]{TAG});
		this.context = context;
		this.intent = BindIntent(data);
	}

	private Intent BindIntent(Intent data) { 
		data.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
		data.putExtra("Cmd", "com.dalnorix.hunan.cmd.show_user_center");
		data.putExtra("cmd_is_from_out", "cmd_is_from_out");
		/**如果系统起来，就直接会员中心按钮*/
		if(GlobalLogic.getInstance().isAppInterfaceReady()){
			/**判断用户是否登录*/
			if (GlobalLogic.getInstance().isUserLogined()) {
			    data.setClass(context, ActivityAdapter.getInstance().getUserCenterActivity());
			} else {
			    // The readiness and login state are both read only here, at construction, so they
			    // reflect the moment the command was built, not when execute runs.
			    data.setClass(context, ActivityAdapter.getInstance().getMainActivity());
			}
		}else{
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
