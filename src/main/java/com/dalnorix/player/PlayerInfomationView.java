/*
 * Information panel widget whose BasePlayerWidget hooks do nothing, so it ignores play parameters
 * and task listeners.
 */
package com.dalnorix.player;

import android.content.Context;

import com.dalnorix.core.domain.PlayerIntentParams;

/**
 * 信息面板UI
 */
public class PlayerInfomationView extends BasePlayerWidget{
	public PlayerInfomationView(Context context) {
		super(context);
	}

	@Override
	protected void setPlayIntentParams(PlayerIntentParams info) {
	}

	@Override
	protected void setOnPlayTaskListener(PlayTaskListener listener) {
	}
}
