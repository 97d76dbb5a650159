package com.dalnorix.hunan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.report.controller.ReportTask;
import com.dalnorix.core.service.DownLoadService;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.mgtv.boss.webUrlBuilder;

public class App extends Application {
	private static final String TAG = "App";
	private static App app = null;
	public static Context mContext = null;

	/** Screen size in pixels; the layouts are designed for 1280x720. */
	public static int SCREEN_WIDTH = 1280;
	public static int SCREEN_HEIGHT = 720;
	public static float mainScale = 1.0f;

	public interface OnServiceOKListener {
		void onServiceOK();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		mContext = getApplicationContext();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		SCREEN_WIDTH = Math.max(dm.widthPixels, dm.heightPixels);
		SCREEN_HEIGHT = Math.min(dm.widthPixels, dm.heightPixels);
		mainScale = Math.min(SCREEN_HEIGHT / 720.0f, SCREEN_WIDTH / 1280.0f);
		Logger.i(TAG, "onCreate screen:" + SCREEN_WIDTH + "x" + SCREEN_HEIGHT);
		GlobalEnv.getInstance().init(this);
		GlobalLogic.getInstance().init(this);
		// The request engine binds its answers to this (the main) thread.
		ServerApiManager.i().init();
	}

	public static App getInstance() {
		return app;
	}

	/** The task service (API and picture downloads); made on first use. */
	private DownLoadService taskService = null;
	private OnServiceOKListener onServiceOKListener = null;
	private static boolean initCompleted = false;
	private static long initCompletedTime = 0;

	public synchronized DownLoadService getTaskService() {
		if (taskService == null) {
			taskService = new DownLoadService(this);
		}
		return taskService;
	}

	public static DownLoadService getService(Context context) {
		return ((App) context.getApplicationContext()).getTaskService();
	}

	/** The box settings (preferences "setting"). */
	public SharedPreferences getSettingService() {
		return getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	/** Whether the task and setting services are ready. */
	public boolean isServiceComplete() {
		return getTaskService() != null && getSettingService() != null;
	}

	/**
	 * Keeps the listener (null drops it) and calls it at once when the services are ready.
	 */
	public void setOnserviceOKListener(OnServiceOKListener listener) {
		onServiceOKListener = listener;
		if (listener != null && isServiceComplete()) {
			listener.onServiceOK();
		}
	}

	/** Set when the start-up chain has loaded its data, cleared when the data is dropped. */
	public static void setInitCompleted(boolean completed) {
		initCompleted = completed;
		initCompletedTime = completed ? System.currentTimeMillis() : 0;
	}

	/**
	 * Whether the start-up data (EPG data, user lists) is to be loaded again: the start-up chain
	 * has completed, longer ago than the main page's refresh time.
	 */
	public static boolean isNeedRequestEpg() {
		return initCompleted
				&& System.currentTimeMillis() - initCompletedTime >= webUrlBuilder.getMainPageRefreshTime();
	}

	/** The class name of the activity context (or of the context). */
	public static String getActivityName(Context context) {
		if (context instanceof Activity) {
			return ((Activity) context).getComponentName().getClassName();
		}
		return context == null ? null : context.getClass().getName();
	}

	public static Context getAppContext() {
		return mContext;
	}

	public static ReportTask getReportTask() {
		return ReportTask.getInstance(mContext);
	}

	/** Scales a size of the 1280x720 design to this screen. */
	public static int Operation(float px) {
		return (int) (px * mainScale);
	}

	public static int OperationHeight(float px) {
		return (int) (px * SCREEN_HEIGHT / 720.0f);
	}

	public static int OperationWidth(float px) {
		return (int) (px * SCREEN_WIDTH / 1280.0f);
	}

	public static float OperationFolat(float px) {
		return px * mainScale;
	}
}
