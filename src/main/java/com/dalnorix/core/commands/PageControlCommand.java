/*
 * Rewrites the given intent's action and Cmd extra at construction, and execute then sends it as a
 * local broadcast that stays inside this process.
 */
package com.dalnorix.core.commands;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class PageControlCommand extends Command {
	private static final String TAG = PageControlCommand.class.getSimpleName();

	private Intent mIntent;
	private Context mContext;

	public PageControlCommand(Context context, Intent data) {
		super(new String[] { TAG });

		mContext = context;
		mIntent = bindIntent(data);
	}

	public Intent getIntent() {
		return mIntent;
	}

	/**
	 * Changes data in place, so the caller's own intent object is the one altered and broadcast;
	 * data must be non-null.
	 */
	private Intent bindIntent(Intent data) {
		data.setAction("com.dalnorix.hunan.logic_event.ctrl_in_current");
		data.putExtra("Cmd", "com.dalnorix.hunan.cmd.ctrl_in_current");
		return data;
	}

	@Override
	public void execute(Object scene) {
		if (mContext != null && mIntent != null) {
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
		}
	}
}
