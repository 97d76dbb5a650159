/*
 * Runs the app under Robolectric as an interactive console. run() builds the host and, unless
 * COLD_START is set, launches the app; a daemon thread then queues standard-input lines while the
 * main loop keeps settling the host. Each line goes to command(), which handles the am, content,
 * vendor, widget and web forms, or else treats the line as a key name. report() then prints the
 * host log, new toasts, the front activity with its dialogs, the focus and the visible texts, and
 * saves a numbered PNG. A failing line is printed with "!" and the loop goes on.
 */
package com.dalnorix.hunan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host of the start command: starts the manifest's launcher activity under Robolectric, then
 * reads lines from standard input as a remote control and adb would give them (a key name, held for
 * the milliseconds that may follow it, "am start",
 * "am broadcast", "am startservice", "content query"), and after each line prints the front activity,
 * the focused view and the visible texts, and saves a PNG of the screen under target/screens/.
 * Not part of the test run (surefire leaves it out); README's start command runs its main().
 * With the environment variable COLD_START set, only the Application is created, as Android starts
 * the process for an outside command: the first line's "am start" or "am broadcast" starts the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class Runner {
	private Host host;
	/**
	 * Number of the next screenshot, formatted by %03d, so files go 000.png, 001.png and so on.
	 */
	private int shot = 0;
	/**
	 * Index of the first shown toast not yet printed; the shown-toast list only grows, so each
	 * toast is printed once.
	 */
	private int toasts = 0;
	/**
	 * Written by the reader thread at end of input and read by the main loop, hence volatile.
	 */
	private volatile boolean ended = false;

	/**
	 * Runs this class through JUnit so the Robolectric runner sets up the Android environment; the
	 * exit status is 0 only when run() passed.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Runner.class);
		for (Failure f : result.getFailures()) {
			System.out.println("! " + f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		host = new Host();
		host.wallClock();
		XulPart.installApps();
		if (System.getenv("COLD_START") == null) {
			host.launch(null);
		}
		// Prints the state before any input, so the first screenshot shows the app as launched, or
		// with no front activity on a cold start.
		report("start");
		// Lines are read aside; while none waits the app runs on to the wall clock, as a box does,
		// and each line is handed on once it has caught up.
		final BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try {
				String l;
				while ((l = in.readLine()) != null) {
					lines.add(l);
				}
			} catch (IOException e) {
				System.out.println("! stdin: " + e);
			}
			ended = true;
		});
		reader.setDaemon(true);
		reader.start();
		String line;
		// The 100 ms poll keeps the loop turning while no line waits, so host.settle(0) runs on
		// between commands. The loop ends only when the reader has ended, the queue is empty and
		// the poll returned null.
		while ((line = lines.poll(100, TimeUnit.MILLISECONDS)) != null || !ended || !lines.isEmpty()) {
			host.settle(0);
			if (line == null) {
				continue;
			}
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			// Errors are caught separately for the command and for the report, so a bad line still
			// gets a report and never ends the session.
			try {
				command(line);
			} catch (Throwable t) {
				System.out.println("! " + line + ": " + t);
				t.printStackTrace(System.out);
			}
			try {
				report(line);
			} catch (Throwable t) {
				System.out.println("! report after " + line + ": " + t);
				t.printStackTrace(System.out);
			}
		}
	}

	/**
	 * Words are split on whitespace, so an extra value cannot contain spaces. A missing value
	 * after an option throws out of range, and run() prints that error.
	 */
	private void command(String line) throws Exception {
		String[] w = line.split("\\s+");
		Application app = RuntimeEnvironment.getApplication();
		if (w[0].equals("am") && w.length > 1) {
			Intent intent = new Intent();
			// Options start after "am" and its subcommand; unknown words are skipped one at a
			// time. With "-n Foo" the component is the app's own package with class Foo, while "-n
			// pkg/.Foo" is unflattened as given.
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
				} else if (w[i].equals("--el")) {
					intent.putExtra(w[i + 1], Long.parseLong(w[i + 2]));
					i += 2;
				} else if (w[i].equals("--ez")) {
					intent.putExtra(w[i + 1], Boolean.parseBoolean(w[i + 2]));
					i += 2;
				}
			}
			// A subcommand other than start, broadcast or startservice parses its options and does
			// nothing.
			if (w[1].equals("start")) {
				XulPart.metadataExtra(intent);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				host.start(intent);
			} else if (w[1].equals("broadcast")) {
				// An app-widget update aimed at a component but carrying no widget ids gets that
				// component's ids from WidgetHost before it is sent.
				if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()) && intent.getComponent() != null
						&& !intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
					intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, WidgetHost.ids(intent.getComponent()));
				}
				app.sendBroadcast(intent);
			} else if (w[1].equals("startservice")) {
				host.startService(intent);
			}
		} else if (w[0].equals("content") && w.length > 3 && w[1].equals("query")) {
			// Only w[3] is used, as the URI after an option word such as --uri, with no projection
			// or selection. Rows print as "Row: 0 a=1, b=2".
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
		} else if (w[0].equals("huawei") || w[0].equals("changhong")) {
			Vendors.command(w, line, host);
		} else if (w[0].equals("widget") && w.length > 2 && w[1].equals("click")) {
			WidgetHost.click(w[2]);
		} else if (w[0].equals("web")) {
			HostWeb.command(line.substring(3), host.front(), host.log);
		} else {
			// Both "DPAD_UP" and "KEYCODE_DPAD_UP" are accepted. A second word is the hold time in
			// milliseconds, as in "DPAD_RIGHT 2000".
			int code = KeyEvent.keyCodeFromString(w[0].startsWith("KEYCODE_") ? w[0] : "KEYCODE_" + w[0]);
			if (code == KeyEvent.KEYCODE_UNKNOWN) {
				System.out.println("! unknown key or command: " + line);
				return;
			}
			if (w.length > 1) {
				host.key(code, Long.parseLong(w[1]));
			} else {
				host.key(code);
			}
		}
	}

	private void report(String what) throws Exception {
		// Lets three seconds pass first, so the command's effects show in the log, texts and
		// screenshot.
		host.settle(3000);
		for (String l : host.log) {
			System.out.println("> " + l);
		}
		host.log.clear();
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			StringBuilder text = new StringBuilder();
			texts(shown.get(toasts).getView(), text);
			// The toast's plain text is read from its shadow's "text" field; when that is null,
			// the texts of the toast's view are printed instead.
			String plain = ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text");
			System.out.println("toast:" + (plain != null ? " " + plain : text));
		}
		System.out.println("=== " + what);
		for (String l : WidgetHost.describe()) {
			System.out.println(l);
		}
		Activity a = host.front();
		if (a == null) {
			System.out.println("front: (none)");
			return;
		}
		View screen = a.getWindow().getDecorView();
		List<Dialog> dialogs = host.dialogs();
		// Focus is looked up in the popup's window if a popup is shown, otherwise in the topmost
		// dialog, otherwise in the activity.
		View top = dialogs.isEmpty() ? screen : dialogs.get(dialogs.size() - 1).getWindow().getDecorView();
		PopupWindow popup = host.popup();
		View focus = (popup != null ? popup.getContentView().getRootView() : top).findFocus();
		StringBuilder front = new StringBuilder("front: " + a.getClass().getName());
		StringBuilder texts = new StringBuilder();
		texts(screen, texts);
		for (Dialog d : dialogs) {
			front.append(" + dialog ").append(d.getClass().getName());
			texts.append(" | dialog:");
			texts(d.getWindow().getDecorView(), texts);
		}
		System.out.println(front);
		System.out.println("focus: " + (focus == null ? "none" : describe(focus)));
		if (popup != null) {
			texts.append(" | popup:");
			texts(popup.getContentView(), texts);
		}
		System.out.println("texts:" + texts);
		System.out.print(HostWeb.describe(a));
		if (XulPart.texts(a) != null) {
			System.out.println("xul focus: " + XulPart.focus(a) + "\nxul texts:" + XulPart.texts(a));
		}
		// The screenshot is taken only once the decor view has a size. The popup is drawn at its
		// layout x,y, and each dialog is centred: a 600x400 dialog on 1280x720 is drawn at
		// (340,160).
		if (screen.getWidth() > 0 && screen.getHeight() > 0) {
			Bitmap b = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(b);
			screen.draw(canvas);
			if (popup != null) {
				View window = popup.getContentView().getRootView();
				WindowManager.LayoutParams at = (WindowManager.LayoutParams) window.getLayoutParams();
				canvas.save();
				canvas.translate(at.x, at.y);
				window.draw(canvas);
				canvas.restore();
			}
			for (Dialog d : dialogs) {
				View w = d.getWindow().getDecorView();
				canvas.save();
				canvas.translate((screen.getWidth() - w.getWidth()) / 2, (screen.getHeight() - w.getHeight()) / 2);
				w.draw(canvas);
				canvas.restore();
			}
			File dir = new File("target/screens");
			dir.mkdirs();
			File f = new File(dir, String.format("%03d.png", shot++));
			try (FileOutputStream o = new FileOutputStream(f)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, o);
			}
			System.out.println("screen: " + f.getPath());
		}
	}

	/**
	 * Gives the class name, then "#" with the resource entry name, or the raw id when the name
	 * lookup throws, then the view's texts.
	 */
	private static String describe(View v) {
		String id = "";
		if (v.getId() != View.NO_ID) {
			try {
				id = "#" + v.getResources().getResourceEntryName(v.getId());
			} catch (Exception e) {
				id = "#" + v.getId();
			}
		}
		StringBuilder text = new StringBuilder();
		texts(v, text);
		return v.getClass().getSimpleName() + id + text;
	}

	/**
	 * Walks the tree depth first and skips any view that is not VISIBLE, together with its whole
	 * subtree; each non-empty TextView adds " [text]".
	 */
	private static void texts(View v, StringBuilder out) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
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
