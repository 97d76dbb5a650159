package com.dalnorix.hunan.uilogic;

import android.content.Intent;
import android.os.Bundle;

/**
 * Helpers of the screens that outside commands start.
 */
public class CommonRecevier {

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
