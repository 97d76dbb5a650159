/*
 * At construction, retargets the given intent to TimeSearchActivity with a new-task flag and an
 * external-origin marker. execute starts it, and getIntent returns the same modified object.
 */
package com.dalnorix.core.commands;

import android.content.Context;
import android.content.Intent;

import com.dalnorix.hunan.TimeSearchActivity;

/**直接进入搜索*/
public class ShowSearchCommand extends Command {

	private static final String TAG = ShowSearchCommand.class.getSimpleName();
	private Intent intent;

	private Context context;

	public ShowSearchCommand(Context context, Intent data) {
		super(new String[] { TAG });

		this.context = context;
		this.intent = BindIntent(data);
	}
	
	public Intent getIntent() {
		return intent;
	}

	private Intent BindIntent(Intent data) {
        data.putExtras(data); 
		// NEW_TASK allows the activity to start from a context that is not an activity.
		data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		data.putExtra("cmd_is_from_out", "cmd_is_from_out");
		data.setClass(context, TimeSearchActivity.class);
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
