/*
 * Checks that the XUL screens started after the app's start show the catalogue's data and answer
 * the remote's keys. Before each test the catalogue file is read as the expected data and the host
 * is brought to the home screen. `open` starts a screen, optionally with a MetadataInfo extra, and
 * waits for its XUL page before the test reads views by id or class. Each test compares texts,
 * film list items or grid channels with the catalogue's entries. It then sends keys through the
 * host and checks the focus, the activity that comes to the front, or the host's log.
 */
package com.dalnorix.hunan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.dalnorix.core.domain.ChannelItemInfoV2;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.hunan.widget.FilmListView;
import com.dalnorix.hunan.widget.gridview.NewCustomGridView;
import com.dalnorix.xul.XulView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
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

/**
 * The XUL screens that the host starts (am start -n), after the app's start: the catalogue's data
 * reaches the views of their XUL pages (and the replay screen's own views), and the remote's keys
 * reach their actions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class XulScreensTest {
	private Host host;
	private JSONObject catalogue;

	@Before
	public void startToHome() throws Exception {
		// The file path is relative to the working directory and is read as UTF-8. A new copy is
		// read for each test.
		catalogue = new JSONObject(new String(Files.readAllBytes(new File("stubs/epg/catalogue.json").toPath()), "UTF-8"));
		host = Host.home();
	}

	/**
	 * Builds an explicit intent for the screen. Only when packetId is given does it attach a
	 * MetadataInfo with packet_id and name under "MetaDataInfo". The front activity is cast to
	 * DialogActivity, so a screen of another kind fails here. It then polls xulIsReady up to 100
	 * times at 200 ms, about 20 s. A timeout does not fail this method; the caller's assertions
	 * do. The extra second of settling lets the page's data loads land.
	 */
	private DialogActivity open(Class<? extends DialogActivity> screen, String packetId, String name) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		if (packetId != null) {
			MetadataInfo info = new MetadataInfo();
			info.packet_id = packetId;
			info.name = name;
			intent.putExtra("MetaDataInfo", info);
		}
		host.start(intent);
		DialogActivity a = (DialogActivity) host.front();
		for (int i = 0; i < 100 && !a.xulIsReady(); i++) {
			host.settle(200);
		}
		host.settle(1000);
		return a;
	}

	/**
	 * Keeps the given order and any duplicates, so the comparison with a list checks order too.
	 */
	static List<String> texts(List<XulView> views) {
		List<String> texts = new ArrayList<String>();
		for (XulView v : views) {
			texts.add(v.getAttrString("text"));
		}
		return texts;
	}

	@Test
	public void videoListShowsThePackagesCategoriesAndFilmsAndAFilmOpensItsDetailPage() throws Exception {
		DialogActivity list = open(VideoListActivityV2.class, "film", "电影");
		List<String> categories = new ArrayList<String>();
		JSONArray packages = catalogue.getJSONArray("packages");
		// Only the first package's categories are taken, in file order. The special-topics name is
		// then appended last, so list equality also checks order.
		JSONArray cats = packages.getJSONObject(0).getJSONArray("categories");
		for (int i = 0; i < cats.length(); i++) {
			categories.add(cats.getJSONObject(i).getString("name"));
		}
		// The special topics of the package come last, as one more category.
		categories.add(com.dalnorix.hunan.uilogic.ActivityAdapter.STR_VIDEOLIST_SPECIAL_NAME);
		assertEquals(categories, texts(list.xulFindViewsByClass("category_item")));
		assertEquals("电影", list.xulFindViewById("page_title").getAttrString("text"));

		// Both sides are TreeSets, so the check ignores list order and duplicate titles.
		TreeSet<String> films = new TreeSet<String>();
		JSONArray videos = catalogue.getJSONArray("videos");
		for (int i = 0; i < videos.length(); i++) {
			if (videos.getJSONObject(i).getString("package").equals("film")) {
				films.add(videos.getJSONObject(i).getString("name"));
			}
		}
		FilmListView filmList = (FilmListView) list.xulFindViewById("film_list_view").getExternalView();
		TreeSet<String> shown = new TreeSet<String>();
		for (int i = 0; i < filmList.getItemCount(); i++) {
			shown.add(((FilmListItem) filmList.getItemData(i)).film_name);
		}
		assertEquals(films, shown);
		// For example, 12 films give "1/1页共12个结果", which also asserts that every film fits on one
		// page.
		assertEquals("1/1页共" + films.size() + "个结果", list.xulFindViewById("page_details_info").getAttrString("text"));

		// From the first category into the film list; CENTER opens the first film's detail page.
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		// The RIGHT key moves the focus from the first category to the first film, and CENTER
		// opens that film.
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(NewDetailedPageActivity.class, 5000));
		// The detail page must receive the first item's video_id as its "videoId" extra.
		assertEquals(((FilmListItem) filmList.getItemData(0)).video_id, host.front().getIntent().getStringExtra("videoId"));
	}

	@Test
	public void appStoreListsTheInstalledAppsAndStartsTheChosenOne() throws Exception {
		// The fake packages must be installed before the store opens, since the store lists what
		// is installed when it loads.
		XulPart.installApps();
		DialogActivity store = open(AppStoreActivity.class, null, null);
		List<String> apps = texts(store.xulFindViewsByClass("app_item"));
		assertEquals(2, apps.size());
		assertTrue(apps.toString(), apps.contains("媒体中心") && apps.contains("设置"));

		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		// `focus` returns "#id [text]". The regex keeps the bracketed text, so "#a [设置]" becomes
		// "设置".
		assertEquals(apps.get(0), XulPart.focus(store).replaceAll(".*\\[(.*)\\]", "$1"));
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.settle(300);
		// The store's order is not fixed, so the expected package follows whichever app is listed
		// first.
		String pkg = apps.get(0).equals("设置") ? "com.box.settings" : "com.box.mediacenter";
		assertTrue(host.log.toString(), host.log.contains("start " + pkg + "/.Main (another app)"));

		// The launcher apps page lists them too, and OK on a tile starts its app.
		host.log.clear();
		// The log is cleared, so the next check sees only the launcher page's start.
		host.start(new Intent(RuntimeEnvironment.getApplication(), LauncherAppsActivity.class));
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.settle(300);
		assertTrue(host.log.toString(), host.log.contains("start com.box.settings/.Main (another app)"));
	}

	@Test
	public void replayShowsTheChannelsAfterItsXulPageIsReady() throws Exception {
		DialogActivity replay = open(NewReplayActivityForV4.class, "live", "回看");
		assertEquals("回看", replay.xulFindViewById("page_title").getAttrString("text"));
		NewCustomGridView channelList = (NewCustomGridView) replay.findViewById(R.id.channel_list);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < channelList.getItemCount(); i++) {
			// Index 0 is skipped, and only ChannelItemInfoV2 items count. The rest must equal the
			// catalogue's channels in file order.
			if (channelList.getItem(i) instanceof ChannelItemInfoV2 && i > 0) {
				shown.add(((ChannelItemInfoV2) channelList.getItem(i)).name);
			}
		}
		List<String> channels = new ArrayList<String>();
		JSONArray all = catalogue.getJSONArray("channels");
		for (int i = 0; i < all.length(); i++) {
			channels.add(all.getJSONObject(i).getString("name"));
		}
		assertEquals(channels, shown);
	}
}
