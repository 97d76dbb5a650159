/*
 * Turns a video search answer into one SearchStruct. The list element supplies item_num, and each
 * item element adds one SearchListItem to sItemList in document order. Element names are matched
 * without regard to case. The two branches don't depend on each other, so items are still kept
 * when no list element comes first; item_num is then never set by this handler.
 */
package com.dalnorix.core.parser.sax;

// Reads a video search result, e.g.
// <list count_num="3"><item id="i1" name="Film" img_big="" img_normal="" img_small="" video_id="v1"
//  video_type="0" ui_style="1" play_count="10" user_score="8" point="0" corner_mark=""
//  billing="0" media_asset_id="p1" category_id="c1"/></list>

import com.dalnorix.core.domain.SearchListItem;
import com.dalnorix.core.domain.SearchStruct;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Gives a SearchStruct: item_num is the total count on the server, sItemList this page.
 */
public class SearchMediaAssetsItemSAXParser<T> extends BaseSAXParser<T> {
	private SearchStruct result;

	@Override
	protected DefaultHandler createHandler() {
		// A fresh struct and list are built per handler. The list exists before any element
		// arrives, so an answer without items leaves sItemList empty rather than null.
		result = new SearchStruct();
		result.sItemList = new ArrayList<SearchListItem>();
		return new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attr) {
				if (localName.equalsIgnoreCase("list")) {
					result.item_num = num(attr, "count_num", 0);
				} else if (localName.equalsIgnoreCase("item")) {
					SearchListItem item = new SearchListItem();
					item.item_id = str(attr, "id", null);
					item.name = str(attr, "name", null);
					item.big_img_url = str(attr, "img_big", null);
					item.normal_img_url = str(attr, "img_normal", null);
					item.small_img_url = str(attr, "img_small", null);
					item.video_id = str(attr, "video_id", null);
					item.video_type = num(attr, "video_type", 0);
					item.ui_style = num(attr, "ui_style", 0);
					item.play_count = num(attr, "play_count", 0);
					item.user_score = num(attr, "user_score", 0);
					item.point = num(attr, "point", 0);
					item.corner_mark = str(attr, "corner_mark", null);
					item.billing = num(attr, "billing", 0);
					// The answer's media_asset_id is stored as package_id; the item keeps the
					// media package under that name.
					item.package_id = str(attr, "media_asset_id", null);
					item.category_id = str(attr, "category_id", null);
					result.sItemList.add(item);
				}
			}
		};
	}

	@Override
	protected Object getResult() {
		return result;
	}
}
