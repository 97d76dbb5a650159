/*
 * Points the given intent at MyMediaActivity with the play-list Cmd, an external-origin marker and
 * new-task, no-recents flags. execute starts it when context and intent are set.
 */
package com.dalnorix.core.commands;

import android.content.Context;
import android.content.Intent;

import com.dalnorix.hunan.MyMediaActivity;

/** 直接进入最近播放*/
public class ShowPlayListCommand extends Command {
	private static final String TAG = ShowPlayListCommand.class.getSimpleName();
	private Intent  intent;
	private Context context;

	public  ShowPlayListCommand(Context context, Intent data) {
		super(new String[]{TAG});
		this.context = context;
		this.intent = BindIntent(data);
	}

	/**
	 * The intent is changed in place: data must be non-null, and the context field must already be
	 * set for setClass.
	 */
	private Intent BindIntent(Intent data) { 
		data.putExtra("Cmd", "com.dalnorix.hunan.cmd.show_play_list");
		data.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
		data.putExtra("cmd_is_from_out", "cmd_is_from_out");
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
