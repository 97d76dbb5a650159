/*
 * Tags the given intent with the category Cmd, an external-origin marker and new-task flags.
 * execute opens the category screen through CommonMethod, using string extras read from that
 * intent.
 */
package com.dalnorix.core.commands;

import android.content.Context;
import android.content.Intent;

import com.dalnorix.hunan.uilogic.CommonMethod;

/**展示二级页面*/
public class ShowCategoryByIdCommand extends Command {

	private static final String TAG = ShowCategoryByIdCommand.class
			.getSimpleName();
	private Intent intent;
	private Context context;

	public ShowCategoryByIdCommand(Context context, Intent data) {
		super(new String[] { TAG });
		this.context = context;
		this.intent = BindIntent(data);
	}
	
	private Intent BindIntent(Intent data) {
		data.putExtra("cmd_is_from_out", "cmd_is_from_out");
		data.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
		data.putExtra("Cmd", "com.dalnorix.hunan.cmd.common.show_category");
		return data;
	}
	
	@Override
	public void execute(Object scene) {
		if (intent == null || context == null) {
		    return;
		}
		// Each extra is read with getStringExtra, so a missing key passes null.
		// startCategoryActivity takes category_id before packet_id, the reverse of the read order.
		String packet_id = intent.getStringExtra("packet_id");
		String category_id = intent.getStringExtra("category_id");
		String video_id = intent.getStringExtra("video_id");
		String date = intent.getStringExtra("date");
		String begin_time = intent.getStringExtra("begin_time");
		CommonMethod.startCategoryActivity(category_id, packet_id,video_id,date,begin_time);
	}
}
