/*
 * Tests the home screen under Robolectric: each test starts from a fresh process whose front
 * activity is MainActivity, and drives it with remote keys through Host. The category bar's labels
 * are rebuilt from the catalogue file to check the bar's text and focus order. Back is checked to
 * ask before quitting. Deleting a reservation on my media must remove its row at once. Closing the
 * message list must leave no pending idle callback on its timer.
 */
package com.dalnorix.hunan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnorix.hunan.domain.Reservation;
import com.dalnorix.hunan.service.ReservationService;
import com.dalnorix.hunan.widget.ExitDialog;
import com.dalnorix.hunan.widget.MainCategoryBar;
import com.dalnorix.hunan.widget.MessageListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The home screen, filled from the replacement server's catalogue, its exit dialog, and my media's reservations. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class HomeTest {
	/**
	 * Each test gets a new host from Host.home(). Building a host ends the services and activities
	 * of the one before.
	 */
	private Host host;

	@Before
	public void startToHome() throws Exception {
		host = Host.home();
	}

	/**
	 * Depth-first, in child order, checking the view itself before its children. It returns the
	 * first match, or null when none is found.
	 */
	private static View find(View v, Class<?> c) {
		if (c.isInstance(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), c);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void categoryButtonsComeFromTheCatalogueAndTakeTheFocusInTurn() throws Exception {
		JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(new File("stubs/epg/catalogue.json").toPath()), "UTF-8"));
		JSONArray menu = catalogue.getJSONObject("home").getJSONArray("menu");
		JSONArray packages = catalogue.getJSONArray("packages");
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < menu.length(); i++) {
			// A menu entry without its own "name" takes the name of the package whose id equals
			// its "package". The inner loop stops at the first such package. If none matches, the
			// name stays null and "null|" is expected.
			String name = menu.getJSONObject(i).optString("name", null);
			for (int p = 0; name == null && p < packages.length(); p++) {
				if (packages.getJSONObject(p).getString("id").equals(menu.getJSONObject(i).getString("package"))) {
					name = packages.getJSONObject(p).getString("name");
				}
			}
			// Each label is followed by "|", as StartTest.texts writes the bar's labels, so the
			// joined list can be compared with the bar's text as a whole.
			expected.add(name + "|");
		}
		View bar = find(host.front().getWindow().getDecorView(), MainCategoryBar.class);
		assertEquals(String.join("", expected), StartTest.texts(bar));

		assertEquals(expected.get(0), focusedCategory());
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(expected.get(1), focusedCategory());
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		// Only leaving the second category is asserted. The new focus may be another category, a
		// view outside the bar (null here), or nothing.
		assertFalse(expected.get(1).equals(focusedCategory()));
	}

	/** The label of the category whose button has the focus, or null when none has. */
	private String focusedCategory() {
		View v = host.front().getWindow().getDecorView().findFocus();
		// Climbs from the focused view until its parent is ll_bar_root, leaving v on the bar's
		// direct child, the whole category button.
		while (v != null && v.getParent() instanceof View && ((View) v.getParent()).getId() != R.id.ll_bar_root) {
			v = (View) v.getParent();
		}
		// When the climb passes the top without meeting ll_bar_root, the decor view's parent is
		// not a View, so null is returned. The same happens when nothing has the focus.
		return v == null || !(v.getParent() instanceof View) ? null : StartTest.texts(v);
	}

	@Test
	public void backAsksWhetherToQuitAndQuitsOnlyOnConfirm() throws Exception {
		host.key(KeyEvent.KEYCODE_BACK);
		host.settle(300);
		assertTrue(host.dialog() instanceof ExitDialog);
		// Cancel keeps the app.
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.settle(300);
		assertNull(host.dialog());
		assertTrue(host.front() instanceof MainActivity);
		// Confirm quits.
		host.key(KeyEvent.KEYCODE_BACK);
		host.settle(300);
		// The dialog opens with cancel focused, as the first CENTER showed, so LEFT moves to
		// confirm.
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.settle(300);
		// No activity is left once settle has removed and destroyed every finishing activity.
		assertFalse(host.hasActivity());
	}

	private static View deleteButton(View v) {
		// Matches the label exactly. The depth-first order returns the first row's button before
		// any later row's.
		if (v instanceof TextView && "删除".equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = deleteButton(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void deletingAReservationOnMyMediaRemovesItsRowAtOnce() throws Exception {
		// Clears ReservationService's static instance field before the reservations below are
		// added through getinstance().
		ReflectionHelpers.setStaticField(ReservationService.class, "instance", null);
		String[][] programmes = {{"星河客栈", "193000"}, {"夜间新闻", "220000"}};
		for (int i = 0; i < programmes.length; i++) {
			Reservation r = new Reservation();
			r.setChannel("综合频道");
			r.setName(programmes[i][0]);
			r.setDay("20261216");
			r.setBeginTime(programmes[i][1]);
			// The times fall one and two hours ahead (i = 0 gives +3600000 ms, i = 1 gives
			// +7200000 ms). The test expects 星河客栈, the earlier one, in the first row.
			r.setReservation_time(System.currentTimeMillis() + (i + 1) * 3600000L);
			ReservationService.getinstance().addReservation(r);
		}
		// My media opened on its reservations, as the show_my_order command opens it.
		host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), MyMediaActivity.class.getName())
				.putExtra("Cmd", "com.dalnorix.hunan.cmd.show_my_order"));
		host.settle(1000);
		// The first row's 删除, as CENTER on it clicks it.
		deleteButton(host.front().getWindow().getDecorView()).performClick();
		host.settle(300);
		String texts = StartTest.texts(host.front().getWindow().getDecorView());
		assertFalse(texts, texts.contains("星河客栈"));
		// The row shows the channel and the programme name joined by two spaces. The text of the
		// whole window is the assertion's message, so a failure shows what was on screen.
		assertTrue(texts, texts.contains("综合频道  夜间新闻"));
	}

	@Test
	public void theMessageListsIdleTimerEndsOnceTheDialogIsClosed() throws Exception {
		// Clicking the message tip opens a dialog whose window holds the MessageListView.
		host.front().findViewById(R.id.message_tip_view).performClick();
		host.settle(300);
		MessageListView list = (MessageListView) find(host.dialog().getWindow().getDecorView(), MessageListView.class);
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		// DOWN from the first item selects index 1, so the list is known to be taking keys before
		// it is closed.
		assertEquals(1, list.getSelectedItem());
		host.key(KeyEvent.KEYCODE_BACK);
		// Two seconds of looper time after BACK, long enough for a timer that kept posting to
		// still hold a callback.
		host.settle(2000);
		assertNull(host.dialog());
		Handler timer = ReflectionHelpers.getField(list, "timerHandler");
		// Both fields are private and read by reflection. The assertion holds only if no post of
		// handlerInvocation is still queued on timerHandler.
		assertFalse(timer.hasCallbacks(ReflectionHelpers.getField(list, "handlerInvocation")));
	}
}
