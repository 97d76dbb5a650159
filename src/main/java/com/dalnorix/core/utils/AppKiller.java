/*
 * Keeps one process-wide list of open pages and one of running services, with every change made
 * under the instance lock. Components register themselves, and killApp later finishes the pages,
 * stops the services and ends the process.
 */
package com.dalnorix.core.utils;

import android.app.Activity;
import android.app.Service;

import java.util.ArrayList;

/**
 * 退出应用：记录打开的页面与服务，退出时全部关闭并结束进程
 */
public class AppKiller {
	private static final String TAG = "AppKiller";
	private static AppKiller instance = null;

	private final ArrayList<Activity> activities = new ArrayList<Activity>();
	private final ArrayList<Service> services = new ArrayList<Service>();

	private AppKiller() {
	}

	public static synchronized AppKiller getInstance() {
		if (instance == null) {
			instance = new AppKiller();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		// Null is ignored and a page already listed is not added again, so each page is finished
		// at most once.
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public synchronized void delActivity(Activity activity) {
		// Removing a page that is not listed leaves the list unchanged.
		activities.remove(activity);
	}

	public synchronized void addServices(Service service) {
		if (service != null && !services.contains(service)) {
			services.add(service);
		}
	}

	/**
	 * Finishes every recorded page, stops every recorded service and ends the process.
	 */
	public void killApp() {
		ArrayList<Activity> pages;
		ArrayList<Service> running;
		// Copies and clears both lists under the lock, then works on the copies with the lock
		// released. Any later add or delete call then changes only the emptied lists, not the ones
		// being walked.
		synchronized (this) {
			pages = new ArrayList<Activity>(activities);
			running = new ArrayList<Service>(services);
			activities.clear();
			services.clear();
		}
		Logger.i(TAG, "killApp activities:" + pages.size() + ", services:" + running.size());
		for (Activity a : pages) {
			// Pages already finishing are skipped, so none is asked to finish twice.
			if (!a.isFinishing()) {
				a.finish();
			}
		}
		for (Service s : running) {
			s.stopSelf();
		}
		// Runs only after every page and service call, so each of them has been asked to close
		// before the process ends.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
