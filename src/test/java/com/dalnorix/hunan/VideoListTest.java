package com.dalnorix.hunan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.hunan.widget.FilmListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** 电影's poster list, opened from the home screen, and its label filter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class VideoListTest {

	/** The catalogue's films of the package, those with the label only when it is given. */
	private static Set<String> catalogue(String pkg, String label) throws Exception {
		JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(new File("stubs/epg/catalogue.json").toPath()), "UTF-8"));
		JSONArray videos = catalogue.getJSONArray("videos");
		Set<String> names = new TreeSet<String>();
		for (int i = 0; i < videos.length(); i++) {
			JSONObject v = videos.getJSONObject(i);
			if (v.getString("package").equals(pkg) && (label == null || v.getJSONArray("labels").toString().contains("\"" + label + "\""))) {
				names.add(v.getString("name"));
			}
		}
		return names;
	}

	private static Set<String> listed(FilmListView list) {
		Set<String> names = new TreeSet<String>();
		for (int i = 0; i < list.getItemCount(); i++) {
			names.add(((FilmListItem) list.getItemData(i)).film_name);
		}
		return names;
	}

	@Test
	public void theFilterOpensAndALabelNarrowsTheList() throws Exception {
		Host host = Host.home();
		// 电影, the first category button, has the focus.
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(VideoListActivity.class, 10000));
		host.settle(1500);
		FilmListView list = (FilmListView) host.front().findViewById(R.id.gv_moive_list2);
		assertEquals(catalogue("film", null), listed(list));

		// Up from the categories to 筛选, which opens the filter panel and lists the whole package.
		host.key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(R.id.img_btn_filter, host.front().getWindow().getDecorView().findFocus().getId());
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.settle(1500);
		assertEquals(View.VISIBLE, host.front().findViewById(R.id.movie_filter_view).getVisibility());
		// Down into the first label type (地区), right from 不限 to 内地, and choose it.
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.settle(1500);
		assertEquals(catalogue("film", "l_nd"), listed(list));
		assertTrue(listed(list).size() < catalogue("film", null).size());
	}
}
