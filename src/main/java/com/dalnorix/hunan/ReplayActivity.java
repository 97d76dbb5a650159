package com.dalnorix.hunan;

import com.dalnorix.config.AppFuncCfg;

/**
 * 回看页面选择
 *
 * Every caller opens the replay guide through getReplayActivityClass(). The configuration's
 * FUNCTION_ENABLE_NEW_REPLAY chooses the grid guide (NewReplayActivity), as it chooses the grid
 * guide view inside the player; otherwise the list guide (ReplayActivityOld) opens.
 */
public final class ReplayActivity {

	private ReplayActivity() {
	}

	public static Class<?> getReplayActivityClass() {
		if (AppFuncCfg.FUNCTION_ENABLE_NEW_REPLAY) {
			return NewReplayActivity.class;
		}
		return ReplayActivityOld.class;
	}
}
