package com.dalnorix.hunan.service;

import com.dalnorix.config.MgtvUrl;
import com.dalnorix.core.utils.Logger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 服务器时间与定时任务
 *
 * SynchronizedTime reads the Date header of the EPG entry server and keeps the difference to
 * the local clock; getCurrentServerTime is the local clock corrected by it (ms since 1970). The
 * same object runs the report tasks on one background timer.
 */
public class SystemTimeManager {
	private static final String TAG = "SystemTimeManager";
	private static final int TIMEOUT = 10000;

	private static SystemTimeManager instance = null;

	// server time minus local time, ms
	private static volatile long timeOffset = 0;

	private Timer timer = null;

	private SystemTimeManager() {
	}

	public static synchronized SystemTimeManager getInstance() {
		if (instance == null) {
			instance = new SystemTimeManager();
		}
		return instance;
	}

	public static long getCurrentServerTime() {
		return System.currentTimeMillis() + timeOffset;
	}

	/**
	 * The server date as "yyyyMMdd".
	 */
	public static String getCurrentServerDate() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date(getCurrentServerTime()));
	}

	/**
	 * Asks the entry server for its time in the background. On failure the previous offset stays.
	 */
	public void SynchronizedTime() {
		new Thread("SynchronizedTime") {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					long begin = System.currentTimeMillis();
					conn = (HttpURLConnection) new URL(MgtvUrl.N1_A()).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setUseCaches(false);
					int code = conn.getResponseCode();
					long serverDate = conn.getDate();
					long end = System.currentTimeMillis();
					if (serverDate > 0) {
						// the Date header has whole seconds; take the middle of the request
						timeOffset = serverDate - (begin + end) / 2;
						Logger.i(TAG, "SynchronizedTime code:" + code + ", offset:" + timeOffset + "ms");
					} else {
						Logger.e(TAG, "SynchronizedTime no Date header, code:" + code);
					}
				} catch (Exception e) {
					Logger.e(TAG, "SynchronizedTime " + e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	private synchronized Timer getTimer() {
		if (timer == null) {
			timer = new Timer("SystemTimeManager", true);
		}
		return timer;
	}

	/**
	 * Runs the task once, now.
	 */
	public void addTask(TimerTask task) {
		getTimer().schedule(task, 0);
	}

	/**
	 * Runs the task now and then every period ms.
	 */
	public void addTask(TimerTask task, long period) {
		getTimer().schedule(task, 0, period);
	}

	public static void cancel(TimerTask task) {
		if (task != null) {
			task.cancel();
		}
		if (instance != null && instance.timer != null) {
			instance.timer.purge();
		}
	}
}
