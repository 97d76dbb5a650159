/*
 * Tests login through the server's login page and logout through the user centre's page, starting
 * each test on the home screen. Each test drives the screens with D-pad keys and reads the front
 * web page's title and text to check where it is. It also checks GlobalLogic's login state and the
 * menu bar's login button.
 */
package com.dalnorix.hunan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.hunan.widget.MainMenuButton;
import com.dalnorix.hunan.widget.WebDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Login through the server's login page in the app's WebDialog (HostWeb plays the browser), and
 * logout through the user centre's page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class LoginTest {
	/**
	 * Replaced before each test by startToHome, so no test sees another test's screens.
	 */
	private Host host;

	@Before
	public void startToHome() throws Exception {
		host = Host.home();
	}

	/**
	 * Joins title and text with "|" so a title check can use startsWith, for example "登录|".
	 */
	private String pageText() {
		HostWeb.Page p = HostWeb.page(host.front());
		// Answers "" when the front screen has no page, so the assertions fail and show the empty
		// text.
		return p == null ? "" : p.title + "|" + p.text;
	}

	/**
	 * LinkedHashMap keeps the fields in the order user, then password.
	 */
	private void submit(String user, String password) throws Exception {
		Map<String, String> values = new LinkedHashMap<>();
		values.put("user", user);
		values.put("password", password);
		HostWeb.submit(host.front(), values, host.log);
		// Polls up to 25 times at 200 ms each, about 5 s, and stops early once logged in; a wrong
		// password waits the full time.
		for (int i = 0; i < 25 && !GlobalLogic.getInstance().isUserLogined(); i++) {
			host.settle(200);
		}
	}

	/** 登录 on the home page: the login page in the web dialog. */
	private void openLoginPage() throws Exception {
		// DOWN then CENTER reaches the 登录 button from the home's starting focus.
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.settle(1500);
		assertTrue(host.dialog() instanceof WebDialog);
		assertTrue(pageText(), pageText().startsWith("登录|"));
	}

	@Test
	public void aWrongPasswordShowsThePageErrorAndTheRightOneLogsTheUserIn() throws Exception {
		openLoginPage();
		submit("u1001", "wrong");
		assertTrue(pageText(), pageText().contains("用户名或密码错误"));
		assertFalse(GlobalLogic.getInstance().isUserLogined());

		// Submits on the same page that showed the error, so the page stays usable after a
		// failure.
		submit("u1001", "1001");
		assertTrue(GlobalLogic.getInstance().isUserLogined());
		assertEquals("u1001", GlobalLogic.getInstance().getUserId());
		assertFalse(host.dialog() instanceof WebDialog);
		// The menu bar's first button shows the user once the focus leaves it.
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		MainMenuButton button = (MainMenuButton) host.front().findViewById(R.id.main_login_button);
		assertEquals("测试用户", button.getmTextView().getText().toString());
	}

	@Test
	public void logoutOnTheUserCentrePageReturnsToAGuest() throws Exception {
		openLoginPage();
		submit("u1001", "1001");
		// The dialog has closed after login, and CENTER on the focused button opens the user
		// centre.
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(UserCenterActivity.class, 5000));
		// The screen's loading dialog closes 1.6 s after the page has loaded.
		host.settle(2500);
		assertTrue(pageText(), pageText().contains("u1001"));
		// Three DOWNs move to the item whose page is 退出登录, as the startsWith check below confirms.
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.settle(2500);
		assertTrue(pageText(), pageText().startsWith("退出登录|"));

		HostWeb.link(host.front(), "退出登录", host.log);
		assertTrue(host.waitFor(MainActivity.class, 5000));
		assertFalse(GlobalLogic.getInstance().isUserLogined());
		// After logout the user id falls back to a guest id beginning "mgtvmac".
		assertTrue(GlobalLogic.getInstance().getUserId().startsWith("mgtvmac"));
		MainMenuButton button = (MainMenuButton) host.front().findViewById(R.id.main_login_button);
		assertEquals(host.front().getString(R.string.main_menu_bar_login), button.getmTextView().getText().toString());
	}
}
