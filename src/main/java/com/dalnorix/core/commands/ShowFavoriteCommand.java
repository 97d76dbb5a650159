/*
 * Points the given intent at MyMediaActivity with the collect-list Cmd, an external-origin marker,
 * and flags that open it in a new task kept out of recents; execute starts it.
 */
package com.dalnorix.core.commands;

import android.content.Context;
import android.content.Intent;

import com.dalnorix.hunan.MyMediaActivity;

/**直接进入我的收藏*/
public class ShowFavoriteCommand extends Command {
	private static final String TAG = ShowFavoriteCommand.class.getSimpleName();
	private Intent  intent;
	private Context context;
	public  ShowFavoriteCommand(Context context, Intent data) {
		super(new String[]{TAG});
		this.context = context;
		this.intent = BindIntent(data);
	}

	/**
	 * Changes data in place. This setup differs from ShowPlayListCommand only in the Cmd value.
	 */
	private Intent BindIntent(Intent data) { 
		data.putExtra("cmd_is_from_out", "cmd_is_from_out");
		data.putExtra("Cmd", "com.dalnorix.hunan.cmd.show_collect_list");
		data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		data.setClass(context, MyMediaActivity.class);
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
