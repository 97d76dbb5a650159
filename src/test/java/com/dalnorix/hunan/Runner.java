package com.dalnorix.hunan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host of the start command: starts the manifest's launcher activity under Robolectric, then
 * reads lines from standard input as a remote control and adb would give them (a key name, "am start",
 * "am broadcast", "am startservice", "content query"), and after each line prints the front activity,
 * the focused view and the visible texts, and saves a PNG of the screen under target/screens/.
 * Not part of the test run (surefire excludes it); README's start command runs its main().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class Runner {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private int shot = 0;

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(Runner.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
		launch.setClassName(app, found.get(0).activityInfo.name);
		start(launch);
		report("start " + launch.getComponent().getClassName());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			try {
				command(line);
			} catch (Throwable t) {
				System.out.println("! " + line + ": " + t);
				t.printStackTrace(System.out);
			}
			report(line);
		}
	}

	private void command(String line) throws Exception {
		String[] w = line.split("\\s+");
		Application app = RuntimeEnvironment.getApplication();
		if (w[0].equals("am") && w.length > 1) {
			Intent intent = new Intent();
			for (int i = 2; i < w.length; i++) {
				if (w[i].equals("-n")) {
					String n = w[++i];
					intent.setComponent(n.contains("/") ? ComponentName.unflattenFromString(n) : new ComponentName(app.getPackageName(), n));
				} else if (w[i].equals("-a")) {
					intent.setAction(w[++i]);
				} else if (w[i].equals("--es")) {
					intent.putExtra(w[i + 1], w[i + 2]);
					i += 2;
				} else if (w[i].equals("--ei")) {
					intent.putExtra(w[i + 1], Integer.parseInt(w[i + 2]));
					i += 2;
				} else if (w[i].equals("--ez")) {
					intent.putExtra(w[i + 1], Boolean.parseBoolean(w[i + 2]));
					i += 2;
				}
			}
			if (w[1].equals("start")) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				start(intent);
			} else if (w[1].equals("broadcast")) {
				app.sendBroadcast(intent);
			} else if (w[1].equals("startservice")) {
				@SuppressWarnings("unchecked")
				Class<? extends Service> c = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				Robolectric.buildService(c, intent).create().startCommand(0, 1);
			}
		} else if (w[0].equals("content") && w.length > 3 && w[1].equals("query")) {
			Cursor c = app.getContentResolver().query(Uri.parse(w[3]), null, null, null, null);
			if (c == null) {
				System.out.println("No result found.");
				return;
			}
			int row = 0;
			while (c.moveToNext()) {
				StringBuilder sb = new StringBuilder("Row: " + row++);
				for (int i = 0; i < c.getColumnCount(); i++) {
					sb.append(i == 0 ? " " : ", ").append(c.getColumnName(i)).append('=').append(c.getString(i));
				}
				System.out.println(sb);
			}
			c.close();
		} else {
			String name = w[0].startsWith("KEYCODE_") ? w[0] : "KEYCODE_" + w[0];
			int code = KeyEvent.keyCodeFromString(name);
			if (code == KeyEvent.KEYCODE_UNKNOWN) {
				System.out.println("! unknown key or command: " + line);
				return;
			}
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing()) {
				d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			} else if (!stack.isEmpty()) {
				Activity a = front();
				a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			}
		}
	}

	private Activity front() {
		return stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) throws Exception {
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		stack.add(Robolectric.buildActivity(c, intent).setup());
	}

	/** Lets the main looper and pending network work run, following started and finished activities. */
	private void settle() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(50);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				System.out.println("> started " + next.getComponent().getClassName() + " " + next.getExtras());
				start(next);
				i = 0;
			}
			while (!stack.isEmpty() && front().isFinishing()) {
				ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
				done.pause().stop().destroy();
				System.out.println("> finished " + done.get().getClass().getName());
				if (!stack.isEmpty()) {
					stack.get(stack.size() - 1).restart().resume();
				}
			}
		}
	}

	private void report(String what) throws Exception {
		settle();
		System.out.println("=== " + what);
		if (stack.isEmpty()) {
			System.out.println("front: (none, app closed)");
			return;
		}
		Activity a = front();
		View root = a.getWindow().getDecorView();
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			System.out.println("dialog: " + d.getClass().getName());
			root = d.getWindow().getDecorView();
		}
		View focus = root.findFocus();
		System.out.println("front: " + a.getClass().getName());
		System.out.println("focus: " + (focus == null ? "none" : describe(focus)));
		StringBuilder texts = new StringBuilder();
		texts(a.getWindow().getDecorView(), texts);
		if (root != a.getWindow().getDecorView()) {
			texts(root, texts);
		}
		System.out.println("texts:" + texts);
		File dir = new File("target/screens");
		dir.mkdirs();
		View screen = a.getWindow().getDecorView();
		if (screen.getWidth() > 0 && screen.getHeight() > 0) {
			Bitmap b = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(b);
			screen.draw(canvas);
			if (root != screen) {
				int[] at = new int[2];
				root.getLocationOnScreen(at);
				canvas.translate(at[0], at[1]);
				root.draw(canvas);
			}
			File f = new File(dir, String.format("%03d.png", shot++));
			try (FileOutputStream o = new FileOutputStream(f)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, o);
			}
			System.out.println("screen: " + f.getPath());
		}
	}

	private static String describe(View v) {
		String id = "";
		try {
			id = v.getId() == View.NO_ID ? "" : "#" + v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			id = "#" + v.getId();
		}
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		return v.getClass().getSimpleName() + id + text;
	}

	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), out);
			}
		}
	}
}
