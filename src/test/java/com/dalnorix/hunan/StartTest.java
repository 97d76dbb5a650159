package com.dalnorix.hunan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.service.InitService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: SplashActivity runs InitService's start-up chain against the replacement EPG server
 * (.ci/run starts it; the setting dalnorix.server points at it) and opens the home screen, or
 * shows the chain's error.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class StartTest {
	private String server;

	@Before
	public void freshStart() {
		// The start-up state is static, as in one process: each test starts a new one.
		server = System.getProperty("dalnorix.server");
		ReflectionHelpers.setStaticField(GlobalLogic.class, "globalLogic", null);
		GlobalLogic.getInstance().init(RuntimeEnvironment.getApplication());
		InitService.restartService();
	}

	@After
	public void restoreServer() {
		if (server != null) {
			System.setProperty("dalnorix.server", server);
		}
	}

	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	@Test
	public void splashRunsTheStartUpChainAndOpensTheHomeScreen() throws Exception {
		Host host = new Host();
		assertTrue(host.launch(null) instanceof SplashActivity);
		assertTrue(host.waitFor(MainActivity.class, 20000));
		assertTrue(GlobalLogic.getInstance().isAppInterfaceReady());
		// The guest of this box is logged in, and the EPG groups are kept for the home screen.
		assertTrue(GlobalLogic.getInstance().getUserId().startsWith("mgtvmac"));
		assertFalse(GlobalLogic.getInstance().getN3A2MetaGroups().isEmpty());
		assertTrue(host.log.contains("finish " + SplashActivity.class.getName()));
	}

	@Test
	public void withTheServerDownSplashShowsTheEntryErrorAndQuitsOnConfirm() throws Exception {
		System.setProperty("dalnorix.server", "http://127.0.0.1:9");
		Host host = new Host();
		host.launch(null);
		Dialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			host.settle(200);
			dialog = host.dialog();
		}
		assertNotNull(dialog);
		assertTrue(host.front() instanceof SplashActivity);
		assertTrue(texts(dialog.getWindow().getDecorView()), texts(dialog.getWindow().getDecorView()).contains(InitService.Error.ERROR_CONNECT_FAILED.getMsg()));
		assertEquals(InitService.Error.ERROR_CONNECT_FAILED.getMsg(), ((TextView) host.front().findViewById(R.id.splash_txt_descript)).getText().toString());
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.settle(500);
		assertFalse(host.hasActivity());
	}
}
