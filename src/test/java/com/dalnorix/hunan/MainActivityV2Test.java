package com.dalnorix.hunan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;

import com.dalnorix.hunan.mangguopai.HuaWeiMainActivity;
import com.dalnorix.hunan.widget.MainPageBanner;

import com.dalnorix.xul.XulArea;
import com.dalnorix.xul.XulView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The XUL home screen (started by the host after the app's start): its page comes from the UI
 * package, its categories and films from the EPG data, its replay recommendations from its own
 * refresh; a film opens its detail page, a recommendation the replay guide and a menu item its screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class MainActivityV2Test {

	@Test
	public void homePageBindsTheCatalogueAndItsItemsOpenTheirScreens() throws Exception {
		JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(new File("stubs/epg/catalogue.json").toPath()), "UTF-8"));
		Host host = Host.home();
		host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivityV2.class));
		MainActivityV2 home = (MainActivityV2) host.front();
		for (int i = 0; i < 100 && !home.xulIsReady(); i++) {
			host.settle(200);
		}

		JSONArray menu = catalogue.getJSONObject("home").getJSONArray("menu");
		JSONArray packages = catalogue.getJSONArray("packages");
		List<String> categories = new ArrayList<String>();
		for (int i = 0; i < menu.length(); i++) {
			String name = menu.getJSONObject(i).optString("name", null);
			for (int p = 0; name == null && p < packages.length(); p++) {
				if (packages.getJSONObject(p).getString("id").equals(menu.getJSONObject(i).getString("package"))) {
					name = packages.getJSONObject(p).getString("name");
				}
			}
			categories.add(name);
		}
		assertEquals(categories, XulScreensTest.texts(home.xulFindViewsByClass("category_item")));
		// The banner's films: the recommended ones, by their rank.
		List<String> films = new ArrayList<String>();
		for (int rank = 1; films.size() < catalogue.getJSONObject("home").getInt("banner_videos"); rank++) {
			JSONArray videos = catalogue.getJSONArray("videos");
			for (int i = 0; i < videos.length(); i++) {
				if (videos.getJSONObject(i).optInt("recommend") == rank) {
					films.add(videos.getJSONObject(i).getString("name"));
				}
			}
		}
		assertEquals(films, XulScreensTest.texts(home.xulFindViewsByClass("poster_item")));

		// Its refresh, every half hour, binds the replay recommendations.
		XulArea suggest = (XulArea) home.xulFindViewById("suggest_list");
		assertTrue(suggest.getChildren().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
		for (int i = 0; i < 50 && ((XulArea) home.xulFindViewById("suggest_list")).getChildren().isEmpty(); i++) {
			host.settle(200);
		}
		TreeSet<String> recommended = new TreeSet<String>();
		JSONArray channels = catalogue.getJSONArray("channels");
		for (int c = 0; c < channels.length(); c++) {
			JSONArray programmes = channels.getJSONObject(c).getJSONArray("programmes");
			for (int p = 0; p < programmes.length(); p++) {
				if (programmes.getJSONObject(p).optInt("recommended") != 0) {
					recommended.add(channels.getJSONObject(c).getString("name"));
					recommended.add(programmes.getJSONObject(p).getString("text"));
				}
			}
		}
		suggest = (XulArea) home.xulFindViewById("suggest_list");
		assertFalse(suggest.getChildren().isEmpty());
		assertEquals(recommended, new TreeSet<String>(XulScreensTest.texts(suggest.getChildren())));

		// DOWN from the first category to the first film; CENTER opens its detail page.
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(NewDetailedPageActivity.class, 20000));
		assertEquals(films.get(0), host.front().getIntent().getSerializableExtra("mMetadataInfo") == null ? null
				: ((com.dalnorix.core.domain.MetadataInfo) host.front().getIntent().getSerializableExtra("mMetadataInfo")).name);
		// BACK once the page's loading dialog has gone
		for (int i = 0; i < 50 && host.dialog() != null; i++) {
			host.settle(200);
		}
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.waitFor(MainActivityV2.class, 20000));

		// A recommended programme opens the replay guide on its channel.
		XulView programme = suggest.getChildren().get(1);
		home.xulRequestFocus(programme);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(ReplayActivity.getReplayActivityClass().asSubclass(android.app.Activity.class), 20000));
		assertEquals(channels.getJSONObject(0).getString("id"), host.front().getIntent().getStringExtra("DefaultChannel"));

		// A menu item opens what the classic home opens for its action type: 专区 (web) its page.
		for (int i = 0; i < 50 && host.dialog() != null; i++) {
			host.settle(200);
		}
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.waitFor(MainActivityV2.class, 20000));
		home.xulRequestFocus(home.xulFindViewsByClass("category_item").get(categories.indexOf("专区")));
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(WebActivity.class, 20000));
		assertTrue(((com.dalnorix.core.domain.MetadataInfo) host.front().getIntent().getSerializableExtra("MetaDataInfo")).url.endsWith("/web/zone"));
	}

	/** The Huawei home opened before any EPG data shows its built-in posters, each filling its slot. */
	@Test
	public void huaweiHomeWithoutDataFillsTheBigSlotWithItsBuiltInPoster() throws Exception {
		Host host = Host.newProcess();
		host.start(new Intent(RuntimeEnvironment.getApplication(), HuaWeiMainActivity.class));
		MainPageBanner banner = (MainPageBanner) host.front().findViewById(1984914885);
		Bitmap shown = Bitmap.createBitmap(banner.getWidth(), banner.getHeight(), Bitmap.Config.ARGB_8888);
		banner.draw(new Canvas(shown));
		// The slot's right edge shows the poster too, not only its top left.
		assertEquals(banner.getPlayBill()[0].getPixel(0, 0), shown.getPixel(MainPageBanner.BIG_POSTER_WIDTH - 5, MainPageBanner.BIG_POSTER_HEIGHT / 2));
	}
}
