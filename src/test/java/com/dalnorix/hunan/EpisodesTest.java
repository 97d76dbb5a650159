/*
 * Opens the detail page of the first video in the catalogue that has more than one episode, then
 * walks it with remote keys as a viewer would. It presses 播放 to open the episodes dialog and moves
 * to the second episode. It then checks that the player opened for that episode gets the same
 * video id and episode index 1.
 */
package com.dalnorix.hunan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.hunan.widget.NewEpisodesView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A series' detail page: 播放 opens the episodes, and the episode chosen is the one played. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class EpisodesTest {

	@Test
	public void playOpensTheEpisodesAndTheSecondEpisodePlaysEpisodeTwo() throws Exception {
		JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(new File("stubs/epg/catalogue.json").toPath()), "UTF-8"));
		JSONArray videos = catalogue.getJSONArray("videos");
		String series = null;
		// The scan stops at the first video whose "episodes" exceeds 1. A video without that key
		// counts as one episode, so films are skipped. If no video has several episodes, series
		// stays null.
		for (int i = 0; series == null && i < videos.length(); i++) {
			if (videos.getJSONObject(i).optInt("episodes", 1) > 1) {
				series = videos.getJSONObject(i).getString("id");
			}
		}
		Host host = Host.home();
		host.start(new Intent(RuntimeEnvironment.getApplication(), NewDetailedPageActivity.class).putExtra("videoId", series).putExtra("videoType", 0));
		host.settle(2000);

		// Down from the name, past the people, to 播放.
		for (int i = 0; i < 4 && host.front().getWindow().getDecorView().findFocus().getId() != R.id.btn_play; i++) {
			// At most four presses are made. The loop stops as soon as btn_play holds the focus,
			// so no key is sent if the page opens with the focus already there.
			host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.settle(1000);
		assertTrue(host.dialog() instanceof NewEpisodesView);
		// Android draws a window before it gets the focus.
		View window = host.dialog().getWindow().getDecorView();
		// The bitmap is sized to the dialog's decor view and is thrown away afterwards. Only the
		// draw pass over the window matters.
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
		// Down to the ranges, down to 第1集, right to 第2集.
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		View chosen = host.dialog().getWindow().getDecorView().findFocus();
		// StartTest.texts separates labels with "|" (HomeTest expects each label followed by one).
		// Stripping it leaves the bare label of the focused episode.
		assertEquals("第2集", StartTest.texts(chosen).replace("|", ""));
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(Mplayer.class, 5000));
		PlayerIntentParams played = (PlayerIntentParams) host.front().getIntent().getSerializableExtra("PINTENT");
		assertEquals(series, played.nns_videoInfo.videoId);
		// The index is zero-based: 第2集, the second episode, is index 1.
		assertEquals(1, played.nns_index);
	}
}
