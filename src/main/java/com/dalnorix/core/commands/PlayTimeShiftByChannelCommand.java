/*
 * At construction, prepares an intent for the player activity supplied by ActivityAdapter, with
 * two exit flags, the channel time-shift Cmd and an external-origin marker; execute starts it.
 */
package com.dalnorix.core.commands;

import android.content.Context;
import android.content.Intent;

import com.dalnorix.hunan.uilogic.ActivityAdapter;

public class PlayTimeShiftByChannelCommand extends Command {
	private static final String TAG = PlayTimeShiftByChannelCommand.class.getSimpleName();
	private Intent  intent;
	private Context context;
	public  PlayTimeShiftByChannelCommand(Context context, Intent data) {
		super(new String[]{TAG});
		// context must be set before bindIntent runs, because bindIntent passes it to setClass.
		this.context = context;
		this.intent = bindIntent(data);
		
	}   
	private Intent bindIntent(Intent data) { 
		data.putExtra(ActivityAdapter.getInstance().MPlayer_INTENT_EXITAPP_FLAG, true);
		data.putExtra(ActivityAdapter.getInstance().MPlayer_INTENT_EXIT_APP, true);
		data.setClass(context, ActivityAdapter.getInstance().getMPlayer());
		data.putExtra("Cmd", "com.dalnorix.hunan.cmd.show_timeshift_channel");
		data.putExtra("cmd_is_from_out", "cmd_is_from_out");
		// NEW_TASK lets startActivity run from a context that is not an activity, and
		// EXCLUDE_FROM_RECENTS keeps the launched task out of the recents list.
		data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		data.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); 
		return data;
	}
	
	@Override
	public void execute(Object scene) {
		if (intent == null || context == null)
		    return;
		
		context.startActivity(intent);
	}
	
}
