package com.dalnorix.hunan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.hunan.widget.FilmListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The search keypad: letters come from the digit's popup, and the results list films and actors. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class SearchTest {
	private Host host;

	private TimeSearchActivity startSearch() throws Exception {
		host = Host.home();
		host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), TimeSearchActivity.class.getName()));
		host.settle(1000);
		return (TimeSearchActivity) host.front();
	}

	@Test
	public void lettersFromThePopupListTheMatchesAndTheActorWhoOpensHisFilms() throws Exception {
		TimeSearchActivity search = startSearch();

		// Key 5 (JKL) opens its popup on J; L is above it.
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("J", ((TextView) host.popup().getContentView().findFocus()).getText().toString());
		host.key(KeyEvent.KEYCODE_DPAD_UP);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertNull(host.popup());
		// Key 4 (GHI), left of it: I is above G.
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.key(KeyEvent.KEYCODE_DPAD_UP);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.settle(1500);
		assertEquals("LI", ((TextView) search.findViewById(R.id.edt_search_key)).getText().toString());

		FilmListView films = (FilmListView) search.findViewById(R.id.filmlistview_view);
		assertEquals("共" + films.getItemCount() + "个结果", ((TextView) search.findViewById(R.id.tv_searchresult_count)).getText().toString());
		assertTrue(films.getItemCount() > 0);
		View actor = search.findViewById(1000);
		assertEquals("林晓", ((TextView) actor).getText().toString());

		// Right past the keypad to the films; a film's detail shows over them, and BACK closes
		// it with the results still there.
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.settle(1000);
		assertTrue(search.isDetailedShow());
		int count = films.getItemCount();
		host.key(KeyEvent.KEYCODE_BACK);
		host.settle(500);
		assertFalse(search.isDetailedShow());
		assertEquals(count, films.getItemCount());
		// Up to the actor row; his button opens his films.
		host.key(KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(actor.isFocused());
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.waitFor(VIPListActivity.class, 5000));
		assertEquals("林晓", host.front().getIntent().getStringExtra("actor"));
	}

	@Test
	public void lettersThatNoFilmNorPersonMatchShowTheNoResultNotice() throws Exception {
		TimeSearchActivity search = startSearch();
		// Key 8 (TUV), below key 5: V above T, then U left of it.
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.key(KeyEvent.KEYCODE_DPAD_UP);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.settle(1500);
		assertEquals("VU", ((TextView) search.findViewById(R.id.edt_search_key)).getText().toString());
		assertEquals(View.VISIBLE, search.findViewById(R.id.searchkey_no_result).getVisibility());
	}

	@Test
	public void aPersonWhoActsAndDirectsKeepsOneButtonWithBothLabels() throws Exception {
		host = Host.home();
		host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), TimeSearchActivity.class.getName())
				.putExtra("key", "SONG"));
		host.settle(1500);
		// 宋雨, actor 0, has no label and no button; 宋晨 is actor 1 and directs too.
		TextView person = (TextView) host.front().findViewById(1001);
		assertEquals("宋晨", person.getText().toString());
		assertEquals("l_p6,l_p6", person.getTag());
		assertEquals(1, ((ViewGroup) person.getParent()).getChildCount());
	}

	@Test
	public void aKeyThatComesBeforeTheInterfaceIsReadyIsSearchedOnceItIs() throws Exception {
		host = Host.newProcess();
		host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), TimeSearchActivity.class.getName()));
		assertFalse(GlobalLogic.getInstance().isAppInterfaceReady());
		host.newIntent(new Intent().putExtra("key", "LX"));
		host.settle(3000);
		assertEquals("LX", ((TextView) host.front().findViewById(R.id.edt_search_key)).getText().toString());
	}

	@Test
	public void anActorFoundByHisNameKeepsHisFilmsUnderTheHotTab() throws Exception {
		host = Host.home();
		host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), VIPListActivity.class.getName())
				.putExtra("cmdstring", "actorinfo").putExtra("name", "林晓"));
		host.settle(1500);
		FilmListView films = (FilmListView) host.front().findViewById(R.id.gv_moive_list);
		int count = films.getItemCount();
		assertTrue(count > 0);
		// Up to the 最热 tab: the same films, by plays.
		host.key(KeyEvent.KEYCODE_DPAD_UP);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.settle(1500);
		assertEquals(View.VISIBLE, host.front().findViewById(R.id.vip_content).getVisibility());
		assertEquals(count, films.getItemCount());
	}
}
