package com.dalnorix.hunan.service;

import com.dalnorix.core.utils.Logger;

/**
 * The trace of the XUL screens' redrawn (dirty) views, readied once per process by the XUL home
 * screen. This build records no traces.
 */
public class DirtyTraceLogic {
	private static final String TAG = "DirtyTraceLogic";
	private static DirtyTraceLogic instance;
	private boolean inited = false;

	public static synchronized DirtyTraceLogic getInstance() {
		if (instance == null) {
			instance = new DirtyTraceLogic();
		}
		return instance;
	}

	public void init() {
		if (!inited) {
			inited = true;
			Logger.i(TAG, "init");
		}
	}
}
