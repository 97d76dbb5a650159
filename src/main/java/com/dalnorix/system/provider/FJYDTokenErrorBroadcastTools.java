/*
 * Sends the IPTV reauth broadcast through the App instance once, then blocks further sends until
 * flag is set true again, which FJYDTokenChangedListener does after a successful auth.
 */
package com.dalnorix.system.provider;

import android.content.Intent;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;

public class FJYDTokenErrorBroadcastTools {
	public final static String ACTION="com.android.action.IPTV.IPTV_REAUTH";	
	public static boolean flag=true;
	private static int count=0;
	public final static void sendRefreshTokenBroadcastToTMApk(){
		Intent intent=new Intent(ACTION);
		Logger.i("FJYDTokenErrorBroadcastTools", String.valueOf(count++)+"次");
		if(flag){
			App.getInstance().sendBroadcast(intent);
			flag=false;
		}
	}
}
