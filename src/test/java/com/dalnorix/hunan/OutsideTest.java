package com.dalnorix.hunan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.system.provider.FJYDTokenErrorBroadcastTools;
import com.dalnorix.ui.haier.OttWidgetProvider;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * What comes from outside the app: the command broadcasts of the app and of the TV makers, the
 * IPTV auth status, the network check, the content providers and the home-screen widget, all
 * through the manifest, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class OutsideTest {
	private Host host;
	private Application app;

	@Before
	public void freshProcess() throws Exception {
		app = RuntimeEnvironment.getApplication();
		host = Host.newProcess();
	}

	private void started() throws Exception {
		host.launch(null);
		assertTrue(host.waitFor(MainActivity.class, 20000));
	}

	private Activity broadcast(Intent intent) throws Exception {
		app.sendBroadcast(intent);
		host.settle(3000);
		return host.front();
	}

	private static String texts(Activity a) {
		return StartTest.texts(a.getWindow().getDecorView());
	}

	@Test
	public void commandBroadcastsOpenWhatTheyNameAndBadOnesAreDropped() throws Exception {
		started();
		Activity home = host.front();
		assertEquals(home, broadcast(new Intent("com.dalnorix.hunan.mgtv").putExtra("cmd_ex", "show_video_detail")));
		assertEquals(home, broadcast(new Intent("com.dalnorix.hunan.hmd.record").putExtra("cmd_ex", "{video_id")));
		assertEquals(home, broadcast(new Intent("com.dalnorix.hunan.hmd.record")));
		Activity list = broadcast(new Intent("com.dalnorix.hunan").putExtra("cmdstring", "voicecontrol").putExtra("category", "电影"));
		assertTrue(list instanceof VideoListActivity);
		// the category command opens its category, the film category 动作 with its one film
		Activity category = broadcast(new Intent("com.dalnorix.hunan.mgtv").putExtra("cmd_ex", "show_category")
				.putExtra("packet_id", "film").putExtra("category_id", "1003"));
		assertTrue(category instanceof VideoListActivity);
		assertTrue(texts(category), texts(category).contains("共1个结果"));
		Activity detail = broadcast(new Intent("com.dalnorix.hunan.hmd.record")
				.putExtra("cmd_ex", "{\"video_id\":\"f03\",\"video_type\":0,\"video_ui_style\":0}"));
		assertTrue(detail instanceof NewDetailedPageActivity);
		assertEquals("远方来信", ((TextView) detail.findViewById(R.id.txt_moive_name)).getText().toString());
		Activity player = broadcast(new Intent("com.dalnorix.hunan.mgtv").putExtra("cmd_ex", "play_video")
				.putExtra("video_id", "f01").putExtra("video_type", 0).putExtra("play_video_direct", 1));
		assertTrue(player instanceof Mplayer);
		assertTrue(texts(player), texts(player).contains("山间小路"));
		// TCL's jump to episode 3 (id 97) while a series plays plays its 第3集
		broadcast(new Intent("com.dalnorix.hunan.mgtv").putExtra("cmd_ex", "play_video")
				.putExtra("video_id", "f09").putExtra("video_type", 0).putExtra("play_video_direct", 1));
		player = broadcast(new Intent("com.dalnorix.hunan").putExtra("cmdstring", "voicecontrol").putExtra("id", "97").putExtra("value", "3"));
		assertTrue(texts(player), texts(player).contains("星河客栈  第3集"));
		// 试看 on the film not bought plays its preview to its free share, then offers the buy page
		host.start(new Intent().setClass(app, NewDetailedPageActivity.class).putExtra("videoId", "f03"));
		host.settle(3000);
		for (int i = 0; i < 5 && !host.front().findViewById(R.id.btn_play).isFocused(); i++) {
			host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(Mplayer.class, 20000));
		host.settle(2000);
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, 6000);
		for (int i = 0; i < 20 && host.dialog() == null; i++) {
			host.settle(500);
		}
		assertTrue(texts(host.front()), StartTest.texts(host.dialog().getWindow().getDecorView()).contains("您的试看已结束"));
	}

	@Test
	public void aPlayCommandThatStartsTheAppOpensThePlayerOnItsVideo() throws Exception {
		// a new process: the command goes through the splash, which opens the player once the data is there
		app.sendBroadcast(new Intent("com.dalnorix.hunan.mgtv").putExtra("cmd_ex", "play_video")
				.putExtra("video_id", "f02").putExtra("play_video_direct", 1));
		assertTrue(host.waitFor(Mplayer.class, 20000));
		host.settle(2000);
		assertTrue(texts(host.front()), texts(host.front()).contains("海边的风"));
	}

	@Test
	public void authSuccessSendsTheTokenCheck() throws Exception {
		started();
		host.settle(2000);
		String user = GlobalLogic.getInstance().getUserId();
		ReflectionHelpers.setField(GlobalLogic.getInstance(), "userId", "");
		FJYDTokenErrorBroadcastTools.flag = false;
		broadcast(new Intent("com.android.action.IPTV.AUTH_STATUS_CHANGE").putExtra("newStatus", "AuthSuccess"));
		assertTrue(FJYDTokenErrorBroadcastTools.flag);
		assertEquals(user, GlobalLogic.getInstance().getUserId());
	}

	@Test
	public void networkCheckShowsItsDialogOnTheFrontActivity() throws Exception {
		started();
		broadcast(new Intent("CHECK_NETWORK").putExtra("error_code", "1001002").putExtra("isShowDialog", true));
		Dialog dialog = host.dialog();
		assertNotNull(dialog);
		assertTrue(StartTest.texts(dialog.getWindow().getDecorView()).contains("无法连接到网络，请检查网络后再试。"));
	}

	/** The detail page that the makers' commands open below version 2 shows the film. */
	@Test
	public void olderDetailPageShowsTheFilm() throws Exception {
		started();
		host.start(new Intent().setClass(app, DetailedPageActivity.class).putExtra("videoId", "f01"));
		host.settle(3000);
		String texts = StartTest.texts(host.front().getWindow().getDecorView());
		assertTrue(texts, texts.contains("主演：林晓/周远"));
		// An outside play command for a film that needs no purchase plays it.
		host.start(new Intent().setClass(app, DetailedPageActivity.class).putExtra("videoId", "f01")
				.putExtra("Cmd", "com.dalnorix.hunan.cmd.play_video"));
		assertTrue(host.waitFor(Mplayer.class, 20000));
	}

	@Test
	public void myMediaProviderListsAFilmCollectedOnItsDetailPage() throws Exception {
		started();
		host.start(new Intent().setClass(app, NewDetailedPageActivity.class).putExtra("videoId", "f01"));
		host.settle(3000);
		// down past the director and actor links to 播放, then right to 收藏
		for (int i = 0; i < 5 && !host.front().findViewById(R.id.btn_play).isFocused(); i++) {
			host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		View collect = host.front().findViewById(R.id.btn_collect);
		// the server keeps its collects: a collect of an earlier run is taken back first
		for (int i = 0; i < 2 && !StartTest.texts(collect).contains("取消收藏"); i++) {
			host.key(KeyEvent.KEYCODE_DPAD_CENTER);
			host.settle(2000);
		}
		Cursor c = app.getContentResolver().query(Uri.parse("content://com.dalnorix.core.domain.CollectListItem/collectlist"), null, null, null, null);
		assertNotNull(c);
		assertTrue(c.moveToFirst());
		assertEquals("山间小路", c.getString(c.getColumnIndex("video_name")));
		assertEquals("电影", c.getString(c.getColumnIndex("media_assets_name")));
		assertTrue(c.getString(c.getColumnIndex("add_time")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		c.close();
		// played from the page (which closes) and quit (BACK hides the bar, BACK asks, OK quits): the
		// player marks the play records stale, and they are fetched again with the film and its
		// played time
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(Mplayer.class, 20000));
		// a film left part-seen (by another test) first asks whether to go on, and goes on by itself
		for (int i = 0; i < 40 && (host.dialog() != null || !StartTest.texts(host.front().getWindow().getDecorView()).contains("01:30:00")); i++) {
			host.settle(500);
		}
		host.settle(3000);
		host.key(KeyEvent.KEYCODE_BACK);
		host.settle(500);
		host.key(KeyEvent.KEYCODE_BACK);
		host.settle(500);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(MainActivity.class, 5000));
		// the player records the play as it ends, after the home is back in front
		String first = null;
		for (int i = 0; i < 25 && !"f01".equals(first); i++) {
			host.settle(200);
			c = app.getContentResolver().query(Uri.parse("content://com.dalnorix.core.domain.CollectListItem/playlist"), null, null, null, null);
			first = c != null && c.moveToFirst() ? c.getString(c.getColumnIndex("video_id")) : null;
		}
		assertEquals("f01", first);
		assertTrue(c.getInt(c.getColumnIndex("played_time")) > 0);
		// the server's record (fetched once the server has it), not this box's alone
		assertNotNull(c.getString(c.getColumnIndex("add_time")));
		c.close();
	}

	@Test
	public void aPageOpenedFromOutsideOnAColdStartLoadsAndStoresTheBootAdForItsProvider() throws Exception {
		assertNull(app.getContentResolver().query(Uri.parse("content://com.dalnorix.provider/advertisement/boot/data"), null, null, null, null));
		// a new process: no address of the EPG data is known yet, and no launcher runs; a detail
		// page that another app starts runs the quick start
		Arrays.fill(AppInfo.URL_n3_a_i, "");
		host.start(new Intent().setClass(app, NewDetailedPageActivity.class).putExtra("videoId", "f01")
				.putExtra("cmd_is_from_out", "cmd_is_from_out"));
		Cursor c = null;
		for (int i = 0; i < 50 && c == null; i++) {
			host.settle(200);
			c = app.getContentResolver().query(Uri.parse("content://com.dalnorix.provider/advertisement/boot/data"), null, null, null, null);
		}
		assertNotNull(c);
		assertTrue(c.moveToFirst());
		assertEquals("开机图片", c.getString(c.getColumnIndex("name")));
		assertEquals(1, c.getInt(c.getColumnIndex("type")));
		assertEquals(5, c.getInt(c.getColumnIndex("duration")));
		String path = c.getString(c.getColumnIndex("path"));
		c.close();
		File image = new File(app.getFilesDir(), new File(path).getName());
		for (int i = 0; i < 25 && !image.exists(); i++) {
			host.settle(200);
		}
		assertTrue(image.length() > 0);
		// the quick start went on to the login and the data: the page has loaded
		host.settle(2000);
		assertNull(host.dialog());
		assertEquals("山间小路", ((TextView) host.front().findViewById(R.id.txt_moive_name)).getText().toString());
	}

	@Test
	public void widgetUpdateFillsThePostersFromTheServerAndAClickOpensItsFilm() throws Exception {
		started();
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		int id = shadowOf(manager).createWidget(OttWidgetProvider.class, R.layout.ott_widget);
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(app, OttWidgetProvider.class))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
		// a page is seven posters; the server recommends seven videos, the last the series 星河客栈
		int[] slots = {R.id.image0, R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5, R.id.image6};
		int filled = 0;
		for (int i = 0; i < 50 && filled < slots.length; i++) {
			host.settle(200);
			filled = 0;
			for (int slot : slots) {
				filled += ((ImageView) shadowOf(manager).getViewFor(id).findViewById(slot)).getDrawable() instanceof BitmapDrawable ? 1 : 0;
			}
		}
		assertEquals(slots.length, filled);
		shadowOf(manager).getViewFor(id).findViewById(R.id.image6).performClick();
		assertTrue(host.waitFor(NewDetailedPageActivity.class, 5000));
		host.settle(2000);
		assertEquals("星河客栈", ((TextView) host.front().findViewById(R.id.txt_moive_name)).getText().toString());
	}
}
