/*
 * Drives the GlobalLogic singleton against Robolectric's default shared preferences. The tests
 * check what a login, a logout and a fresh init leave behind: the user in memory, the stored
 * user_id and user_name keys, and the events sent through LocalBroadcastManager. Each test calls
 * init first, because the singleton keeps its state from one test to the next.
 */
package com.dalnorix.core.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.UserInfo;
import com.dalnorix.core.event.GlobalEventNotify;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login and logout rules that the start of the program rests on. */
@RunWith(RobolectricTestRunner.class)
public class GlobalLogicTest {

	private static UserInfo user(String id, String token, String name) {
		UserInfo u = new UserInfo();
		u.user_id = id;
		u.web_token = token;
		u.name = name;
		u.net_id = "net";
		return u;
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds the guest id the tests expect: "mgtvmac" followed by the device MAC with every '-',
	 * '_' and ':' removed. For example, a MAC of 00:11:22 gives mgtvmac001122.
	 */
	private static String guestId() {
		return ("mgtvmac" + DeviceInfo.getMac()).replace("-", "").replace("_", "").replace(":", "");
	}

	@Test
	public void tokenlessUserOneBecomesTheMacGuestAndIsNotLoggedIn() {
		GlobalLogic logic = GlobalLogic.getInstance();
		logic.init(RuntimeEnvironment.getApplication());
		// A user with an empty web token does not count as a real login. Its id is expected to be
		// replaced by the guest id, both in memory and in the user_id preference, while
		// isMacCheckOK still turns true.
		logic.userLogin(user("1", "", "guest"));
		assertEquals(guestId(), logic.getUserId());
		assertEquals(guestId(), prefs().getString("user_id", null));
		assertFalse(logic.isUserLogined());
		assertTrue(logic.isMacCheckOK());
		// A "guest" name is not stored.
		assertEquals("", prefs().getString("user_name", ""));
		// The private config path ends in the user id plus a slash, so a guest's files sit under a
		// folder named after the guest id.
		assertTrue(logic.getUserPrivateConfigPath().endsWith(guestId() + "/"));
	}

	@Test
	public void loginIsKeptAcrossInitAndLogoutClearsItBeforeTellingTheScreens() {
		Context app = RuntimeEnvironment.getApplication();
		final List<String> seen = new ArrayList<String>();
		// Each event records its Cmd extra together with the login flag and user id read when the
		// event is delivered. This shows what state GlobalLogic had at that moment.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				seen.add(intent.getStringExtra("Cmd") + " " + GlobalLogic.getInstance().isUserLogined()
						+ " " + GlobalLogic.getInstance().getUserId());
			}
		}, new IntentFilter(GlobalEventNotify.ACTION_USER_CPL));

		GlobalLogic logic = GlobalLogic.getInstance();
		logic.init(app);
		logic.userLogin(user("u7", "w7", "Tom"));
		assertTrue(logic.isUserLogined());
		// A second init on the same preferences must bring back the id, token and name, which
		// shows that a login survives a restart.
		logic.init(app);
		assertEquals("u7", logic.getUserId());
		assertEquals("w7", logic.getWebToken());
		assertEquals("Tom", logic.getUserName());

		logic.userLogout();
		assertFalse(logic.isUserLogined());
		assertEquals(guestId(), logic.getUserId());
		assertEquals("", logic.getNetId());
		// Logged out, the stored id is empty, so the next start begins with no user.
		logic.init(app);
		assertEquals("", logic.getUserId());
		// The expected string fixes both the order of the two events and the state each one saw.
		// The login event sees true, and the logout event already sees false.
		assertEquals("[" + GlobalEventNotify.CMD_USER_LOGIN + " true u7, " + GlobalEventNotify.CMD_USER_LOGOUT + " false u7]", seen.toString());
	}

	@Test
	public void nullLoginChangesNothing() {
		GlobalLogic logic = GlobalLogic.getInstance();
		logic.init(RuntimeEnvironment.getApplication());
		logic.userLogin(user("u8", "w8", "Ann"));
		// A null login must be ignored: the earlier user stays in place and is still logged in.
		logic.userLogin(null);
		assertEquals("u8", logic.getUserId());
		assertTrue(logic.isUserLogined());
	}
}
