package com.dalnorix.hunan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.hunan.widget.ChannelListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The players, on the host's surfaces and decoder, with the replacement server's media: a film
 * from the detail page plays to its end, the timeshift carousel seeks back within the channel's
 * window, the play report reaches the server, and the V3 player plays a film.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class PlayerTest {
	private static final Pattern CLOCK = Pattern.compile("\\|(\\d\\d):(\\d\\d):(\\d\\d)\\|");
	private Host host;

	@Before
	public void startToHome() throws Exception {
		host = Host.home();
	}

	private String screen() {
		return "|" + StartTest.texts(host.front().getWindow().getDecorView());
	}

	/** The times (seconds) that the screen shows as hh:mm:ss, in order. */
	private List<Integer> clocks() {
		List<Integer> out = new ArrayList<>();
		Matcher m = CLOCK.matcher(screen());
		while (m.find()) {
			out.add(Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Integer.parseInt(m.group(3)));
		}
		return out;
	}

	private void waitForText(String text) throws Exception {
		for (int i = 0; i < 60 && !screen().contains(text); i++) {
			host.settle(300);
		}
		assertTrue(screen(), screen().contains(text));
	}

	/** Home's first poster, its detail page, and the play of its one episode. */
	private void playFirstPoster() throws Exception {
		host.key(KeyEvent.KEYCODE_DPAD_UP);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.settle(2000);
		// The inline detail takes the keys itself. Its one episode comes in HD and STD, so the first
		// button is 剧集列表, which opens the quality buttons and the episode; CENTER on the episode.
		assertTrue(screen(), screen().contains("|剧集列表|"));
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(Mplayer.class, 20000));
		// The catalogue's 山间小路 lasts 5400 s.
		waitForText("|01:30:00|");
		// A film that was left part-seen first asks whether to go on, and goes on by itself.
		int last = -1;
		for (int i = 0; i < 40; i++) {
			host.settle(500);
			int now = clocks().get(0);
			if (host.dialog() == null && last >= 0 && now > last) {
				return;
			}
			last = host.dialog() == null ? now : -1;
		}
		fail("the film does not play: " + screen());
	}

	@Test
	public void aFilmFromTheDetailPagePlaysSeeksAndAtItsEndQuitsThePlayer() throws Exception {
		playFirstPoster();
		// The title names the film, with no sub-title where the caller set none.
		assertTrue(screen(), screen().contains("：山间小路  ") && !screen().contains("null"));
		host.settle(2000);
		int before = clocks().get(0);
		assertTrue(before > 0);
		// Held, the seek steps grow: two seconds reach minutes ahead.
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, 2000);
		host.settle(1000);
		assertTrue(clocks().toString(), clocks().get(0) > before + 60);
		// The bar, on the 0-1000 scale of the player's progress, is as full as the share played.
		SeekBar bar = (SeekBar) host.front().findViewById(R.id.mc_seekbar);
		assertEquals(clocks().get(0) / 5400.0, bar.getProgress() / (double) bar.getMax(), 0.01);
		// Paused, the time stands.
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.settle(500);
		int paused = clocks().get(0);
		host.settle(2000);
		assertEquals(paused, (int) clocks().get(0));
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Held long, the seek reaches the end, less the ten seconds the player keeps; the film
		// then ends, and with no next episode the player quits.
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, 14000);
		for (int i = 0; i < 60 && host.front() instanceof Mplayer; i++) {
			host.settle(500);
		}
		assertTrue(host.log.toString(), host.log.contains("finish " + Mplayer.class.getName()));
		assertTrue(host.front() instanceof MainActivity);
	}

	@Test
	public void timeshiftSeeksBackWithinTheChannelsWindow() throws Exception {
		for (int i = 0; i < 3; i++) {
			host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(Mplayer.class, 20000));
		host.settle(2000);
		// The preview's channel list numbers each channel as the server does.
		ChannelListView list = (ChannelListView) host.front().findViewById(R.id.channel_list);
		Set<Integer> numbers = new TreeSet<>();
		for (int i = 0; i < list.getItemCount(); i++) {
			numbers.add(((FilmListItem) list.getItemData(i)).channel_index);
		}
		assertEquals("[1, 2, 3]", numbers.toString());
		// The channel's day has no gaps: at any hour the panel names the programme on air.
		assertTrue(screen(), Pattern.compile("\\|正在播出：\\S+  \\d\\d:\\d\\d - \\d\\d:\\d\\d\\|").matcher(screen()).find());
		// All channels show each channel once, in the channels' order.
		assertEquals(3, list.getDisplayItemCount());
		assertEquals(1, ((FilmListItem) list.getItemData(0)).channel_index);
		// OK plays the channel full screen; the first LEFT shows the bar with the window.
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.settle(2000);
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		waitForText("|您可以时移观看2小时内节目|");
		List<Integer> live = clocks();
		assertEquals(live.toString(), 2, live.size());
		host.key(KeyEvent.KEYCODE_DPAD_LEFT, 3000);
		host.settle(2000);
		List<Integer> back = clocks();
		// The play point is minutes behind live, within the two hours that can be seen again.
		int behind = back.get(1) - back.get(0);
		assertTrue(back.toString(), behind > 120 && behind < 7200);
		// The bar shows where in the window it plays.
		SeekBar bar = (SeekBar) host.front().findViewById(R.id.mc_seekbar);
		assertEquals(1 - behind / 7200.0, bar.getProgress() / (double) bar.getMax(), 0.01);
	}

	@Test
	public void aTimeshiftChannelWhosePlaybillFailsStillPlays() throws Exception {
		for (int i = 0; i < 3; i++) {
			host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(Mplayer.class, 20000));
		host.settle(2000);
		// From here the playbill address answers 404, as a failing playbill service does; the
		// channel is still allowed, and the next channel plays.
		String playbill = AppInfo.URL_n3_a_i[2];
		AppInfo.URL_n3_a_i[2] = playbill.replace("/api/", "/none/");
		try {
			ShadowLog.clear();
			host.key(KeyEvent.KEYCODE_DPAD_DOWN);
			host.key(KeyEvent.KEYCODE_DPAD_CENTER);
			waitForText("|正在播出：加载超时!|");
			String opened = "";
			for (int i = 0; i < 20 && !opened.contains("/tstv/ch2.ts"); i++) {
				host.settle(300);
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SPlayer.Surface")) {
					opened += item.msg + "\n";
				}
			}
			assertTrue(opened, opened.contains("/tstv/ch2.ts"));
		} finally {
			AppInfo.URL_n3_a_i[2] = playbill;
		}
	}

	@Test
	public void theFilmsPlayReportReachesTheServerWhenThePlayerQuits() throws Exception {
		ShadowLog.clear();
		playFirstPoster();
		host.settle(2000);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.settle(1000);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.settle(1000);
		// BACK hides the bar, BACK again asks, OK quits.
		host.key(KeyEvent.KEYCODE_BACK);
		host.settle(500);
		host.key(KeyEvent.KEYCODE_BACK);
		host.settle(500);
		assertNotNull(host.dialog());
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		String sent = null;
		String answer = null;
		for (int i = 0; i < 40 && answer == null; i++) {
			host.settle(250);
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReportTimerTask")) {
				if (item.msg.startsWith("commonReport paramString:")) {
					sent = item.msg.substring("commonReport paramString:".length());
				} else if (item.msg.startsWith("reportok: ")) {
					answer = item.msg;
				}
			}
		}
		assertNotNull(sent);
		assertTrue(answer, answer.startsWith("reportok: 200 , url: ") && answer.endsWith("/report/vod_video"));
		JSONObject report = new JSONObject(sent);
		assertTrue(report.getString("play_url").contains("/media/f01_0_"));
		assertEquals(1, report.getInt("play_pause_times"));
		assertTrue(report.getJSONArray("play_range").length() >= 2);
		assertFalse(host.front() instanceof Mplayer);
	}

	@Test
	public void theV3PlayerPlaysAFilmStartedAsItsCallersStartIt() throws Exception {
		PlayerIntentParams info = new PlayerIntentParams();
		info.nns_videoInfo = new VideoInfo();
		info.nns_videoInfo.videoType = 0;
		info.nns_videoInfo.videoId = "f04";
		info.nns_videoInfo.name = "夜行列车";
		info.nns_videoInfo.film_name = "夜行列车";
		info.nns_index = 0;
		info.mode = 2;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MplayerV2.class);
		intent.putExtra("Cmd", "com.dalnorix.hunan.cmd.play_video");
		intent.putExtra("exit_app", false);
		intent.putExtra(Mplayer.INTENT_FLAG, info);
		host.start(intent);
		MplayerV2 player = (MplayerV2) host.front();
		int pos = 0;
		for (int i = 0; i < 40 && pos < 2000; i++) {
			host.settle(250);
			pos = player.getCurrentPos();
		}
		assertTrue(host.front() == player && !player.isFinishing());
		assertTrue("position " + pos, pos >= 2000);
	}
}
