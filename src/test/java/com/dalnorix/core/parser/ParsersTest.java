/*
 * Feeds fixed XML and JSON strings to four parsers and checks the domain fields they fill: EPG
 * groups and URLs, user info, film lists and live bills. in() turns each string into a UTF-8 byte
 * stream. Two tests check that malformed text or a null stream makes parser return null rather
 * than throw.
 */
package com.dalnorix.core.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.MetadataGoup;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.domain.PlayBillStruct;
import com.dalnorix.core.domain.UserInfo;
import com.dalnorix.core.parser.json.GetFilmItemSAXParserJson;
import com.dalnorix.core.parser.json.GetLiveBillSAXParserJson;
import com.dalnorix.core.parser.sax.CheckUserInfoSAXParser;
import com.dalnorix.core.parser.sax.IniEPGUrlSAXParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsers turn the server's XML and JSON answers into the domain objects. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	private static InputStream in(String s) throws Exception {
		return new ByteArrayInputStream(s.getBytes("UTF-8"));
	}

	@Test
	public void epgXmlGivesGroupsPagesItemsAndUrls() throws Exception {
		// The XML has two URL elements, then a menu group with two items and a recom group with
		// one item. The second menu item has a non-numeric ui_style, and the whole parse must
		// still succeed.
		String xml = "<epg><n3_a_a url=\"http://h/api/n3_a_a?\"/><n3_a_d url=\"http://h/api/n3_a_d?\"/>"
				+ "<data><group type=\"menu\"><page page=\"1\">"
				+ "<item name=\"电影\" packet_id=\"p1\" action_type=\"movie\" order=\"2\" ui_style=\"1\"/>"
				+ "<item name=\"综艺\" packet_id=\"p2\" action_type=\"movie\" order=\"1\" ui_style=\"x\"/>"
				+ "</page></group><group type=\"recom\"><page page=\"1\">"
				+ "<item name=\"Film\" video_id=\"v1\" video_type=\"0\" img0=\"http://h/img/a.png\"/>"
				+ "</page></group></data></epg>";
		ArrayList<MetadataGoup> groups = new IniEPGUrlSAXParser<ArrayList<MetadataGoup>>().parser(in(xml));
		assertEquals(2, groups.size());
		assertEquals("menu", groups.get(0).type);
		ArrayList<MetadataInfo> menu = groups.get(0).meta_index_list.get(0).meta_item_list;
		assertEquals(2, menu.size());
		assertEquals("p1", menu.get(0).packet_id);
		// order is read from its attribute as an int, and items keep document order: p1, with
		// order 2, still comes before p2, with order 1.
		assertEquals(2, menu.get(0).order);
		MetadataInfo film = groups.get(1).meta_index_list.get(0).meta_item_list.get(0);
		assertEquals("v1", film.video_id);
		assertEquals("http://h/img/a.png", film.img_url);
		// Parsing the EPG also fills the static AppInfo.URL_n3_a_i table. The n3_a_a url lands at
		// index 0 and the n3_a_d url at index 3, so this test changes global state that other code
		// reads.
		assertEquals("http://h/api/n3_a_a?", AppInfo.URL_n3_a_i[0]);
		assertEquals("http://h/api/n3_a_d?", AppInfo.URL_n3_a_i[3]);
	}

	@Test
	public void userXmlGivesUserInfoAndKeepsDeviceIdWhenAbsent() throws Exception {
		String xml = "<result state=\"0\" status=\"0\"><user user_id=\"u1\" name=\"Tom\" web_token=\"w1\" expires_in=\"7200\"/></result>";
		// The user element carries no device id, so the one passed to the constructor ends up on
		// the result. expires_in arrives as text and is read as the int 7200.
		UserInfo u = new CheckUserInfoSAXParser<UserInfo>("dev9", "00-11").parser(in(xml));
		assertEquals("u1", u.user_id);
		assertEquals("w1", u.web_token);
		assertEquals(7200, u.expires_in);
		assertEquals("dev9", u.device_id);
	}

	@Test
	public void malformedXmlGivesNull() throws Exception {
		// The XML stops in the middle of an element, so the SAX parse fails and the parser returns
		// null.
		assertNull(new CheckUserInfoSAXParser<UserInfo>("d", "m").parser(in("<result state=\"0\"><user ")));
		// A null stream also gives null instead of an exception.
		assertNull(new IniEPGUrlSAXParser<Object>().parser(null));
	}

	@Test
	public void filmListJsonGivesFilmItems() throws Exception {
		// count_num is a string in the JSON and becomes the int film_num, 12. The second item
		// lacks media_asset_id, category_id and img_small, yet it is still parsed into the list.
		String json = "{\"count_num\":\"12\",\"item\":[{\"media_asset_id\":\"p1\",\"category_id\":\"c1\",\"id\":\"v1\","
				+ "\"name\":\"Film one\",\"img_small\":\"http://h/img/1.png\",\"ui_style\":1},"
				+ "{\"id\":\"v2\",\"name\":\"Film two\",\"ui_style\":0}]}";
		FilmItem item = new GetFilmItemSAXParserJson<FilmItem>().parser(in(json));
		assertEquals(12, item.film_num);
		assertEquals(2, item.filmList.size());
		// JSON names map to differently named fields: media_asset_id goes to package_id, id to
		// item_id and name to film_name.
		assertEquals("p1", item.filmList.get(0).package_id);
		assertEquals("v1", item.filmList.get(0).item_id);
		assertEquals("Film two", item.filmList.get(1).film_name);
	}

	@Test
	public void liveBillJsonGivesEachDay() throws Exception {
		// The JSON holds two days with one programme each. time_len and begin are quoted strings
		// but are expected to come out as numbers.
		String json = "{\"ts_limit_max\":\"7200\",\"day\":[{\"day\":\"20240101\",\"item\":[{\"text\":\"News\","
				+ "\"time_len\":\"1800\",\"begin\":\"190000\"}]},{\"day\":\"20240102\",\"item\":[{\"text\":\"Film\","
				+ "\"time_len\":\"3600\",\"begin\":\"200000\"}]}]}";
		ArrayList<PlayBillStruct> days = new GetLiveBillSAXParserJson<ArrayList<PlayBillStruct>>().parser(in(json));
		assertEquals(2, days.size());
		assertEquals("20240101", days.get(0).day);
		// A programme's text field becomes desc, and its time_len of 3600 becomes the int timeLen.
		assertEquals("News", days.get(0).arrPlayBill.get(0).desc);
		assertEquals(3600, days.get(1).arrPlayBill.get(0).timeLen);
	}

	@Test
	public void malformedJsonGivesNull() throws Exception {
		// A bad count falls back to 0, but an "item" that is not an array is an error, as a null stream is.
		assertNull(new GetFilmItemSAXParserJson<FilmItem>().parser(in("{\"count_num\":\"x\",\"item\":{\"id\":\"v1\"}}")));
		// The cast selects the InputStream form of parser for the null argument.
		assertNull(new GetFilmItemSAXParserJson<FilmItem>().parser((InputStream) null));
	}
}
