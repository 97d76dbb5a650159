package com.dalnorix.hunan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.service.InitService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/**
 * Android's part under Robolectric, for the start command's runner and the tests: starts the
 * activities and services that the app asks for, keeps the activity stack, finishes activities,
 * and lets the main looper and the app's network threads run.
 */
public class Host {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	public final List<String> log = new ArrayList<>();
	private int boundSeen = 0;
	private final HostMedia media = new HostMedia();
	/** The window that has the window focus: the top one, once it is laid out. */
	private View focused;
	/** The wall clock's time less the app's uptime, when the app's clock follows the wall clock. */
	private long wall = 0;

	/** The host of the test before: its services and activities end, as the process of a new run has none. */
	private static Host previous;

	/** A new process: the app's start-up state (static, as in one process) set anew, and its host. */
	public static Host newProcess() throws Exception {
		ReflectionHelpers.setStaticField(GlobalLogic.class, "globalLogic", null);
		GlobalLogic.getInstance().init(RuntimeEnvironment.getApplication());
		InitService.restartService();
		return new Host();
	}

	/** A new process started from the launcher, with the home page in front. */
	public static Host home() throws Exception {
		Host host = newProcess();
		host.launch(null);
		if (!host.waitFor(MainActivity.class, 20000)) {
			throw new AssertionError("the home page did not open: " + host.log);
		}
		return host;
	}

	/** Creates the manifest's services that the app binds, so that it can bind them. */
	@SuppressWarnings("unchecked")
	public Host() throws Exception {
		if (previous != null) {
			previous.close();
		}
		previous = this;
		// A TV is driven by a remote's keys: its windows are not in touch mode.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		Application app = RuntimeEnvironment.getApplication();
		ServiceInfo[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
		if (declared != null) {
			for (ServiceInfo s : declared) {
				if (s.name.equals("com.dalnorix.hunan.msgsys.mqtt.service.MqttConnectService")) {
					continue; // started, not bound: its creation connects to the broker
				}
				Class<? extends Service> c = (Class<? extends Service>) Class.forName(s.name);
				Intent intent = new Intent().setClassName(app, s.name);
				ServiceController<? extends Service> sc = Robolectric.buildService(c, intent).create();
				IBinder binder = sc.get().onBind(intent);
				if (binder == null) {
					sc.destroy(); // not bound: created when started
					endTimers(sc.get());
					continue;
				}
				shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, s.name), binder);
				services.put(s.name, sc);
			}
		}
	}

	private void close() {
		for (ServiceController<? extends Service> sc : services.values()) {
			try {
				sc.destroy();
			} catch (Throwable t) {
				// the service's own clean-up failed in the ended run: nothing is left to end
			}
			endTimers(sc.get());
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			try {
				stack.get(i).pause().stop().destroy();
			} catch (Throwable t) {
				// likewise
			}
			endTimers(stack.get(i).get());
		}
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
	}

	/** The timers that an ended service or activity holds stop, as the threads of an ended process do. */
	public static void endTimers(Object ended) {
		for (Class<?> c = ended.getClass(); c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Timer.class.isAssignableFrom(f.getType()) && !Modifier.isStatic(f.getModifiers())) {
					try {
						f.setAccessible(true);
						Timer timer = (Timer) f.get(ended);
						if (timer != null) {
							timer.cancel();
						}
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	/** Starts the manifest's MAIN/LAUNCHER activity, with the extras given. */
	public Activity launch(Intent extras) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
		launch.setClassName(app, found.get(0).activityInfo.name);
		if (extras != null) {
			launch.putExtras(extras);
		}
		start(launch);
		return front();
	}

	@SuppressWarnings("unchecked")
	public void start(Intent intent) throws Exception {
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		if (!stack.isEmpty()) {
			focus(null);
			stack.get(stack.size() - 1).pause().stop();
		}
		log.add("start " + c.getName());
		stack.add(Robolectric.buildActivity(c, intent).setup());
		// As on a device, the window gets the focus once it is laid out (its first frame).
		shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
		if (!front().isFinishing()) {
			focus(window());
		}
	}

	/** Hands a new intent to the front activity, as a launch with FLAG_ACTIVITY_SINGLE_TOP does. */
	public void newIntent(Intent intent) {
		stack.get(stack.size() - 1).newIntent(intent);
	}

	/**
	 * The start command's clock: the app's clock follows the wall clock, and its frames come as
	 * the clock runs, as on a box (the tests keep their own, faster pace).
	 */
	public void wallClock() {
		ShadowChoreographer.setPaused(true);
		wall = System.currentTimeMillis() - SystemClock.uptimeMillis();
	}

	/** Runs the main looper for the given time, or to the wall clock's time when it follows it. */
	private void tick(long millis) {
		if (wall != 0) {
			millis = Math.max(0, System.currentTimeMillis() - wall - SystemClock.uptimeMillis());
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The top window, which takes the keys: a focusable popup, else a dialog, else the front screen. */
	private View window() {
		PopupWindow p = popup();
		Dialog d = dialog();
		return p != null ? p.getContentView().getRootView() : d != null ? d.getWindow().getDecorView() : front() != null ? front().getWindow().getDecorView() : null;
	}

	/** As on a box, the window focus goes to the given window once it is laid out, from the one that had it. */
	private void focus(View top) {
		if (top == focused || (top != null && (top.getViewRootImpl() == null || !top.isLaidOut()))) {
			return;
		}
		if (focused != null && focused.getViewRootImpl() != null) {
			focused.getViewRootImpl().windowFocusChanged(false);
		}
		if (top != null) {
			top.getViewRootImpl().windowFocusChanged(true);
		}
		focused = top;
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	public void startService(Intent intent) throws Exception {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> sc = services.get(name);
		if (sc == null) {
			sc = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
			services.put(name, sc);
		}
		log.add("startService " + name);
		sc.withIntent(intent).startCommand(0, services.size());
	}

	public boolean hasActivity() {
		return !stack.isEmpty();
	}

	public Activity front() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The dialog in front, if one is showing. */
	public Dialog dialog() {
		List<Dialog> all = dialogs();
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	/** The showing dialogs of the front screen (or of none), the one shown last (in front) last. */
	public List<Dialog> dialogs() {
		List<Dialog> all = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			Context c = d.getContext();
			while (c instanceof ContextWrapper && !(c instanceof Activity)) {
				c = ((ContextWrapper) c).getBaseContext();
			}
			all.remove(d);
			if (d.isShowing() && (!(c instanceof Activity) || c == front())) {
				all.add(d);
			}
		}
		return all;
	}

	/** The focusable popup window in front, if one is showing: as on Android, it takes the keys. */
	public PopupWindow popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() && p.isFocusable() ? p : null;
	}

	/** A key pressed and released on the front window, held as a remote's tap is. */
	public void key(int code) {
		key(code, 150);
	}

	/**
	 * A key held for the given time: as on a box, it repeats after half a second, and the app's
	 * looper and timers run while it is held.
	 */
	public void key(int code, long holdMillis) {
		Dialog d = dialog();
		PopupWindow p = popup();
		View window = window();
		if (window == null) {
			return;
		}
		// Through the window's input pipeline, as a remote's key comes: the focused view, then
		// the window, then focus navigation.
		focus(window);
		long now = SystemClock.uptimeMillis();
		window.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
		for (int held = 0, repeat = 0; held < holdMillis; held += 50) {
			tick(50);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
			if (window.getViewRootImpl() == null) {
				break; // the key closed its window
			}
			if (held >= 500) {
				window.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, code, ++repeat));
			}
		}
		if (window.getViewRootImpl() != null) {
			window.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
		log.add("key " + KeyEvent.keyCodeToString(code) + " to " + (p != null ? p : d != null ? d : front()).getClass().getName());
	}

	/**
	 * Lets the main looper and the app's worker threads run for about the given time, starting
	 * the activities and services that the app asks for and closing finished activities.
	 */
	public void settle(long millis) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + millis;
		do {
			tick(100);
			HostWeb.pump(log);
			Thread.sleep(20);
			media.run(front());
			// Robolectric lists a bound service as started too; binding does not start it.
			int binds = shadowOf(app).getBoundServiceConnections().size() - boundSeen;
			boundSeen += binds;
			Intent service;
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				if (binds > 0) {
					binds--;
					log.add("bindService " + service.getComponent().getClassName());
				} else {
					startService(service);
				}
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() == null) {
				log.add("start " + next.getAction() + (next.getData() != null ? " " + next.getData() : "") + " (another app)");
			} else if (next != null && !app.getPackageName().equals(next.getComponent().getPackageName())) {
				log.add("start " + next.getComponent().flattenToShortString() + " (another app)");
			} else if (next != null) {
				start(next);
			}
			boolean frontDone = !stack.isEmpty() && front().isFinishing();
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					ActivityController<? extends Activity> done = stack.remove(i);
					done.pause().stop().destroy();
					log.add("finish " + done.get().getClass().getName());
				}
			}
			if (frontDone && !stack.isEmpty()) {
				stack.get(stack.size() - 1).restart().resume();
			}
			if (ShadowProcess.wasKilled(Process.myPid())) {
				ShadowProcess.clearKilledProcesses();
				log.add("process killed");
				while (!stack.isEmpty()) {
					ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
					if (!done.get().isDestroyed()) {
						done.pause().stop().destroy();
					}
				}
			}
			focus(window());
		} while (System.currentTimeMillis() < end);
	}

	/** Settles until the front activity is of the given class, or the time is up. */
	public boolean waitFor(Class<? extends Activity> c, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			settle(200);
			if (front() != null && c.isInstance(front())) {
				return true;
			}
		}
		return false;
	}
}
