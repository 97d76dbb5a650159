package com.dalnorix.hunan.uilogic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalnorix.core.broadcastutils.BroadcastFactoryManager;
import com.dalnorix.core.commands.Command;
import com.dalnorix.core.utils.Logger;

/**
 * Receiver of the app's own command broadcast "com.dalnorix.hunan.mgtv" (extra "cmd_ex", sent by
 * other apps, the HMD receiver and the air control): the common builder turns it into its Command,
 * which is run; a broadcast that makes no command is dropped.
 */
public class CommonRecevier extends BroadcastReceiver {
	private static final String TAG = "CommonRecevier";

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.i(TAG, "onReceive " + buildIntentExtraToString(intent));
		Command command = BroadcastFactoryManager.getInstance(BroadcastFactoryManager.TYPE_COMMON_COMMAND_BUILDER)
				.buildCommand(context, intent);
		if (command != null) {
			command.execute(context);
		}
	}

	/** "action:..., key=value, key=value" of an intent, for the log. */
	public static String buildIntentExtraToString(Intent intent) {
		if (intent == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("action:").append(intent.getAction());
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				sb.append(", ").append(key).append('=').append(extras.get(key));
			}
		}
		return sb.toString();
	}
}
