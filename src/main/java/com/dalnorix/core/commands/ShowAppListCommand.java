/*
 * Adds NEW_TASK and EXCLUDE_FROM_RECENTS to the given intent, but execute does not start it.
 * execute only checks that context and intent are set, then calls JiuShiKeyAction.startManGoApp().
 */
package com.dalnorix.core.commands;

import android.content.Context;
import android.content.Intent;

import com.dalnorix.hunan.jiushi.JiuShiKeyAction;

public class ShowAppListCommand extends Command {

	private static final String TAG = ShowAppListCommand.class.getSimpleName();

	private Intent mIntent;
	private Context mContext;

	public ShowAppListCommand(Context context, Intent data) {
		super(new String[] { TAG });

		mContext = context;
		mIntent = bindIntent(data);
	}

 
	private Intent bindIntent(Intent data) {

        data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        data.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		return data;
	}
    
	@Override
	public void execute(Object scene) {
        
		if (mContext == null || mIntent == null) {
			return;
		}
		JiuShiKeyAction.startManGoApp();
	
	}
}
