package com.dalnorix.hunan.ch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.DetailedPageActivity;
import com.dalnorix.hunan.NewDetailedPageActivity;

/**
 * A result that the user picks on the Changhong voice screen: its serial urls are the video ids
 * that CHSearchAPI gave, so the film's detail page opens as for any outside show-video command.
 */
public class CHRedirectHandle {
	private static final String TAG = "CHRedirectHandle";

	public static void processResult(String action, String[] urls) {
		Logger.i(TAG, "processResult action=" + action);
		if (urls.length == 0 || TextUtils.isEmpty(urls[0])) {
			Logger.e(TAG, "processResult no video id");
			return;
		}
		Context context = App.getAppContext();
		Intent intent = new Intent();
		intent.putExtra("videoId", urls[0]);
		intent.putExtra("Cmd", "com.dalnorix.hunan.cmd.show_video_info");
		intent.putExtra("cmd_is_from_out", "cmd_is_from_out");
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
		if (AppFuncCfg.isMgVersion2) {
			intent.setClass(context, NewDetailedPageActivity.class);
		} else {
			intent.setClass(context, DetailedPageActivity.class);
		}
		context.startActivity(intent);
	}
}
