package com.dalnorix.server.api.manage;

/**
 * A task whose answer the engine keeps in its cache for a while.
 */
public class ServerApiCachedTask extends ServerApiTask {
	/** Set when a start-up answer came from data kept on the device. */
	public static boolean userLocalDataFlag = false;

	private static final long CACHE_LIFE = 5 * 60 * 1000;

	@Override
	public long getCacheLife() {
		return CACHE_LIFE;
	}
}
