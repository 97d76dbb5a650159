package com.dalnorix.hunan;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.report.controller.ReportTask;
import com.dalnorix.core.utils.Logger;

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
	}

	public static App getInstance() {
		return app;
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
