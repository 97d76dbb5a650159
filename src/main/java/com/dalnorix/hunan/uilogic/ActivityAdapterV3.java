/*
 * Maps each screen the app opens to a concrete activity class, and builds web dialogs, by
 * overriding ActivityAdapter's getters so callers holding the base type receive these classes and
 * widgets.
 */
package com.dalnorix.hunan.uilogic;

import android.content.Context;

import com.dalnorix.hunan.ExtWebActivity;
import com.dalnorix.hunan.MainActivityV2;
import com.dalnorix.hunan.MplayerV2;
import com.dalnorix.hunan.NewUserCenterActivity;
import com.dalnorix.hunan.VideoListActivityV2;
import com.dalnorix.hunan.msgsys.activity.MessageSystemActivityV2;
import com.dalnorix.hunan.widget.WebDialog;
import com.dalnorix.hunan.widget.WebDialogBase;

public class ActivityAdapterV3 extends ActivityAdapter {

	/**
	 * Overwrites three inherited MPlayer_ string fields, so any code reading them through this
	 * adapter sees these values once construction finishes.
	 */
	public ActivityAdapterV3() {
		MPlayer_INTENT_EXITAPP_FLAG = "exit_tcl_app";
		MPlayer_INTENT_EXIT_APP = "exit_app";
		MPlayer_INTENT_FLAG = "PINTENT";
	}

	@Override
	public Class<?> getMPlayer() {
		return MplayerV2.class;
	}

	@Override
	public Class<?> getMainActivity() {
		return MainActivityV2.class;
	}

	@Override
	public Class<?> getUserCenterActivity() {
		return NewUserCenterActivity.class;
	}

	@Override
	public Class<?> getVideoListActivity() {
		return VideoListActivityV2.class;
	}

	@Override
	public Class<?> getWebActivity() {
		return ExtWebActivity.class;
	}

	/**
	 * Empty body, so calls through this adapter store nothing and return immediately.
	 */
	@Override
	public void MainActivity_putPosterToCache(String postId, Object poster){

	}

	@Override
	public Class<?> getMessageSystemActivity(){
		return MessageSystemActivityV2.class;
	}

	/**
	 * Builds a new WebDialog on every call, returned as its WebDialogBase type.
	 */
	@Override
	public WebDialogBase createWebDialog(Context context, int theme){
		return new WebDialog(context, theme);
	}
}
