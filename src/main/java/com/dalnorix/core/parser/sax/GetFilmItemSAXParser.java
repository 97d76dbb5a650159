package com.dalnorix.core.parser.sax;

// Reads a film list (video list, list by label, VIP zone), e.g.
// <list count_num="42"><item id="i1" media_asset_id="p1" category_id="c1" name="Film"
//  img_big="" img_normal="" img_small="http://.../s.jpg" desc="" ui_style="1" corner_mark=""
//  corner_mark_img="" video_id="v1" video_type="0" play_count="10" user_score="8" billing="0"
//  point="0"/></list>; a channel's item also carries its number, c_no="1".

import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.FilmListItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Gives a FilmItem: film_num is the total count on the server, filmList the items of this page.
 */
public class GetFilmItemSAXParser<T> extends BaseSAXParser<T> {
	private FilmItem filmItem;

	@Override
	protected DefaultHandler createHandler() {
		filmItem = new FilmItem();
		filmItem.filmList = new ArrayList<FilmListItem>();
		return new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attr) {
				if (localName.equalsIgnoreCase("list")) {
					filmItem.film_num = num(attr, "count_num", 0);
				} else if (localName.equalsIgnoreCase("item")) {
					FilmListItem item = new FilmListItem();
					item.item_id = str(attr, "id", null);
					item.package_id = str(attr, "media_asset_id", null);
					item.category_id = str(attr, "category_id", null);
					item.film_name = str(attr, "name", null);
					item.big_img_url = str(attr, "img_big", null);
					item.normal_img_url = str(attr, "img_normal", null);
					item.small_img_url = str(attr, "img_small", null);
					item.desc = str(attr, "desc", null);
					item.uiStyle = num(attr, "ui_style", 0);
					item.corner_mark = str(attr, "corner_mark", null);
					item.corner_mark_img_url = str(attr, "corner_mark_img", null);
					item.video_id = str(attr, "video_id", null);
					item.video_type = num(attr, "video_type", -1);
					item.play_count = num(attr, "play_count", 0);
					item.user_score = num(attr, "user_score", 0);
					item.billing = num(attr, "billing", 0);
					item.point = num(attr, "point", 0);
					item.channel_index = num(attr, "c_no", 0);
					filmItem.filmList.add(item);
				}
			}
		};
	}

	@Override
	protected Object getResult() {
		return filmItem;
	}
}
