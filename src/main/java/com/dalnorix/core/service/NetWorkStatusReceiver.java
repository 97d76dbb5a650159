/*
 * Turns a network status broadcast into an ApplicationException run on the registering activity.
 * It passes on the error code, whether to show a dialog and the dialog type.
 */
package com.dalnorix.core.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.utils.Logger;

public class NetWorkStatusReceiver extends BroadcastReceiver {
	/** The activity that registered this receiver: the dialog shows on it. */
	private final Context activity;

	public NetWorkStatusReceiver(Context activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent !=null){
			String error_code = intent.getStringExtra("error_code");
			// Missing extras fall back to no dialog and type 8.
			boolean isShowDialog = intent.getBooleanExtra("isShowDialog", false);
			int type = intent.getIntExtra("type", 8);
			Logger.i("exit_test","from networkservice: "+ApplicationException.appExceptionMap.get(error_code));
			Logger.i("exit_test","from networkservice: "+type);
			// The stored activity is passed in, not the broadcast context, and the dialog settings
			// are applied before start() is called.
			ApplicationException applicationException = new ApplicationException(activity,error_code);
			applicationException.setShowDialog(isShowDialog);
			applicationException.setDialogType(type);
			applicationException.start();
		}
	}
}
