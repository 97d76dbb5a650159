/*
 * Runs one scenario end to end on a 1280x720 television configuration. The test starts the air
 * sharing service and, through LiveRoomServer, plays the phone by sending JSON to phoneSend and
 * phoneQuery. It checks that a startPlay opens MplayerV2 on the film mapped from the media code,
 * and that player state, volume and a trick-play pause travel between phone and app. It also
 * checks that a second startPlay replaces the first player. Host.waitFor and settle give the app
 * time to act between each message and its check.
 */
package com.dalnorix.hunan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.hunan.hwairsharing.services.HWAirSharingService;
import com.dalnorix.hunan.uilogic.ActivityAdapter;
import com.huawei.iptv.remote.framework.LiveRoomServer;
import com.huawei.iptv.remote.framework.LiveRoomServerImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The Huawei phone's air sharing: its messages, handed to the app that the service registers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class AirSharingTest {

	@Test
	public void playMessageOpensThePlayerOnTheNamedFilmAndVolumeAndTrickPlayReachTheirProcessors() throws Exception {
		Host host = Host.home();
		Application app = RuntimeEnvironment.getApplication();
		host.startService(new Intent().setClassName(app, HWAirSharingService.class.getName()));
		// This object is how the test speaks as the phone, both sending commands and reading state
		// back.
		LiveRoomServerImpl phone = LiveRoomServer.getInstance(app, null);
		// Before any player state, the phone reads the default one: nothing plays.
		assertEquals(0, new JSONObject(phone.phoneQuery(Vendors.HUAWEI_APP_TYPE,
				"{\"action\":\"getAppState\",\"stateType\":\"playerState\"}")).getInt("playBackState"));

		// The catalogue's import id IMP0002 is the film f02.
		assertTrue(phone.phoneSend(Vendors.HUAWEI_APP_TYPE,
				"{\"action\":\"functionCall\",\"functionType\":\"startPlay\",\"mediaCode\":\"IMP0002\",\"mediaType\":\"2\"}", ""));
		// The wait for MplayerV2 to reach the front is bounded by 10000. A false result means the
		// play message never opened the player.
		assertTrue(host.waitFor(MplayerV2.class, 10000));
		Intent play = host.front().getIntent();
		assertEquals("com.dalnorix.hunan.cmd.play_video", play.getStringExtra("Cmd"));
		// The player receives its parameters as a Serializable, stored under the key held in
		// ActivityAdapter's MPlayer_INTENT_FLAG. The media code IMP0002 must arrive as video f02
		// with mode 2.
		PlayerIntentParams params = (PlayerIntentParams) play.getSerializableExtra(ActivityAdapter.getInstance().MPlayer_INTENT_FLAG);
		assertEquals("f02", params.nns_videoInfo.videoId);
		assertEquals(2, params.mode);
		// The player answers the service's state requests; the phone reads its state.
		host.settle(1500);
		JSONObject state = new JSONObject(phone.phoneQuery(Vendors.HUAWEI_APP_TYPE, "{\"action\":\"getAppState\",\"stateType\":\"playerState\"}"));
		assertEquals("2", state.getString("mediaType"));
		assertEquals("IMP0002", state.getString("mediaCode"));

		// 60 of 100 on a stream of 15 steps is step 10; the phone reads it back scaled to 100.
		phone.phoneSend(Vendors.HUAWEI_APP_TYPE, "{\"action\":\"eventInfo\",\"eventType\":\"setVolume\",\"newVolume\":60}", "");
		// The volume is read straight from AudioManager's music stream, so the check is on the
		// system volume, not on a value the app keeps.
		assertEquals(10, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
		String volume = phone.phoneQuery(Vendors.HUAWEI_APP_TYPE, "{\"action\":\"getAppState\",\"stateType\":\"playerVolume\"}");
		// currentVolume comes back as a string, so it is compared with the text "70".
		assertEquals("70", new JSONObject(volume).getString("currentVolume"));

		final List<String> codes = new ArrayList<String>();
		// This receiver is registered only now, so it hears the control codes sent from here on,
		// starting with the trick-play message.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				codes.add(intent.getStringExtra("ctrl_code"));
			}
		}, new IntentFilter("com.dalnorix.hunan.logic_event.ctrl_in_current"));
		// trickPlayMode 1 is expected to reach the player as the code pause on the ctrl_in_current
		// local broadcast.
		phone.phoneSend(Vendors.HUAWEI_APP_TYPE, "{\"action\":\"functionCall\",\"functionType\":\"trickPlayControl\",\"trickPlayMode\":1}", "");
		host.settle(300);
		// The list of codes is the assertion message, so a failure shows which codes did arrive.
		assertTrue(codes.toString(), codes.contains("pause"));

		// A second film from the phone opens its own player; the player that it covers ends itself.
		Activity first = host.front();
		phone.phoneSend(Vendors.HUAWEI_APP_TYPE,
				"{\"action\":\"functionCall\",\"functionType\":\"startPlay\",\"mediaCode\":\"IMP0011\",\"mediaType\":\"2\"}", "");
		// Polls up to 50 times, settling 200 each time, until a different activity is in front.
		// The test then reads which film that activity was given.
		for (int i = 0; i < 50 && host.front() == first; i++) {
			host.settle(200);
		}
		params = (PlayerIntentParams) host.front().getIntent().getSerializableExtra(ActivityAdapter.getInstance().MPlayer_INTENT_FLAG);
		assertEquals("f11", params.nns_videoInfo.videoId);
		// isDestroyed on the earlier player shows that it finished itself once the new player
		// covered it.
		assertTrue(first.isDestroyed());
	}
}
