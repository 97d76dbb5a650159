/*
 * Checks the voice search service against the stub catalogue in stubs/epg/catalogue.json. A title
 * or actor keyword must return exactly the matching catalogue films, and the expected set is
 * computed here from the same file. A search with no keyword must return an empty list. The last
 * test starts the voice player activity as if a result had been picked and expects that film's
 * detail page. Each test first clears VoiceBinderService's static instance so that no result list
 * carries over from an earlier test.
 */
package com.dalnorix.hunan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.changhong.system.voice.search.video.aidls.VoiceVideoSearchMedia;
import com.changhong.system.voice.search.video.binder.VoiceBinderService;
import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.hunan.ch.CHSearchVideoService;
import com.sydevan.tv.voiceSearch.changhong.component.CHVideoPlayerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.TreeSet;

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

/** The Changhong voice search, answered from the catalogue, and a picked result opening in the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class ChanghongVoiceTest {
	private Host host;
	private Application app;

	@Before
	public void startToHome() throws Exception {
		ReflectionHelpers.setStaticField(VoiceBinderService.class, "instance", null);
		host = Host.home();
		app = RuntimeEnvironment.getApplication();
	}

	/** What the voice system got back after the search that these extras ask for. */
	private ArrayList<VoiceVideoSearchMedia> search(String... extras) throws Exception {
		// Extras are given as name/value pairs: extras[0] is a key and extras[1] its value, and so
		// on. The count must therefore be even.
		Intent intent = new Intent().setClassName(app, CHSearchVideoService.class.getName());
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		host.startService(intent);
		// Polls until the service has handed a list to VoiceBinderService, for at most 50 settles
		// of 200. If no list arrives in that time, the method returns null.
		for (int i = 0; i < 50 && VoiceBinderService.getInstance(app).getEpgList() == null; i++) {
			host.settle(200);
		}
		return VoiceBinderService.getInstance(app).getEpgList();
	}

	@Test
	public void spokenTitleGivesTheCatalogueFilmsWhoseNamesHoldIt() throws Exception {
		// The expected films are read from the catalogue file, relative to the working directory,
		// so the test follows any change to the stub data.
		JSONArray videos = new JSONObject(new String(Files.readAllBytes(new File("stubs/epg/catalogue.json").toPath()), "UTF-8")).getJSONArray("videos");
		TreeSet<String> expected = new TreeSet<String>();
		for (int i = 0; i < videos.length(); i++) {
			// A plain substring test on the film name is the rule the param1 search is expected to
			// follow.
			if (videos.getJSONObject(i).getString("name").contains("的")) {
				expected.add(videos.getJSONObject(i).getString("id") + " " + videos.getJSONObject(i).getString("name"));
			}
		}
		TreeSet<String> got = new TreeSet<String>();
		for (VoiceVideoSearchMedia m : search("type", "film", "param1", "的")) {
			// The first serial's URL carries the film id, so each result becomes "id name", in the
			// same form as the expected entries.
			got.add(m.getSerial().get(0).getUrl() + " " + m.getTitle());
		}
		// Requiring more than one match stops the equality check from passing on an empty or
		// single-film case.
		assertTrue(expected.size() > 1);
		assertEquals(expected, got);
		// The voice system must be told to open picked results in CHVideoPlayerActivity.
		assertEquals(CHVideoPlayerActivity.class.getName(), VoiceBinderService.getInstance(app).getStartApp().getActivity());
	}

	@Test
	public void spokenActorGivesTheCatalogueFilmsHePlaysIn() throws Exception {
		JSONArray videos = new JSONObject(new String(Files.readAllBytes(new File("stubs/epg/catalogue.json").toPath()), "UTF-8")).getJSONArray("videos");
		TreeSet<String> expected = new TreeSet<String>();
		for (int i = 0; i < videos.length(); i++) {
			// The actor is matched as a whole quoted JSON string, so a longer name that merely
			// contains the keyword is not counted.
			if (videos.getJSONObject(i).getJSONArray("actors").toString().contains("\"林晓\"")) {
				expected.add(videos.getJSONObject(i).getString("id") + " " + videos.getJSONObject(i).getString("name"));
			}
		}
		TreeSet<String> got = new TreeSet<String>();
		for (VoiceVideoSearchMedia m : search("type", "film", "param2", "林晓")) {
			got.add(m.getSerial().get(0).getUrl() + " " + m.getTitle());
		}
		assertTrue(expected.size() > 1);
		assertEquals(expected, got);
	}

	@Test
	public void noKeywordHandsOverAnEmptyList() throws Exception {
		// With neither param1 nor param2 set, the service must still hand over a list, and it must
		// be empty rather than null for the size check to work.
		assertEquals(0, search("type", "film").size());
	}

	@Test
	public void pickedResultOpensThatFilmsDetailPage() throws Exception {
		// Imitates the voice system opening a picked result: an intent with action search, where
		// index 0 selects the entry of urls that holds the film id.
		Intent pick = new Intent("search").setClassName(app, CHVideoPlayerActivity.class.getName());
		pick.putExtra("index", 0);
		pick.putExtra("urls", new String[] {"f05"});
		host.start(pick.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		// Which detail activity opens depends on AppFuncCfg.isMgVersion2, so the test waits for
		// whichever one this build uses.
		Class<? extends Activity> detail = AppFuncCfg.isMgVersion2 ? NewDetailedPageActivity.class : DetailedPageActivity.class;
		assertTrue(host.waitFor(detail, 10000));
		// The picked film id must reach the detail page in its videoId extra.
		assertEquals("f05", host.front().getIntent().getStringExtra("videoId"));
	}
}
