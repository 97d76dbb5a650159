/*
 * Receives the IPTV auth-status broadcast and, when its newStatus extra is "AuthSuccess" and the
 * app interface is ready, refreshes the token through SplashActivity and sets
 * FJYDTokenErrorBroadcastTools.flag to true so another reauth request can go out.
 */
package com.dalnorix.system.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.SplashActivity;

public class FJYDTokenChangedListener extends BroadcastReceiver {
	private static final String TAG = "FJYDTokenChangedListener";
	private static final String ACTION_STATE_CHANGE = "com.android.action.IPTV.AUTH_STATUS_CHANGE";
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent==null) return;
		if(ACTION_STATE_CHANGE.equals(intent.getAction())){
			String newStatus=intent.getStringExtra("newStatus");
			Logger.i(TAG, "newStatus:"+newStatus);
			if("AuthSuccess".equals(newStatus)){
				if(GlobalLogic.getInstance().isAppInterfaceReady()){
					SplashActivity.refreshToken(context);
					FJYDTokenErrorBroadcastTools.flag=true;
				}
			}
		}
	}

}
