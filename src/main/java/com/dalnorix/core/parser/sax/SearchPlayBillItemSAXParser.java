/*
 * Turns a playbill search answer into one SearchPlayStruct. The list element gives item_num, and
 * each item element adds one SearchLiveListItem to searchItems in document order. Only video_type
 * is read as a number. day, time_begin and time_len stay the server's text, so time_begin
 * "20240102190000" is stored exactly as written.
 */
package com.dalnorix.core.parser.sax;

// Reads a playbill search result, e.g.
// <list count_num="1"><item desc="News" video_id="ch1" video_name="CH1" video_type="1"
//  day="20240102" time_begin="20240102190000" time_len="00:30:00"/></list>

import com.dalnorix.core.domain.SearchLiveListItem;
import com.dalnorix.core.domain.SearchPlayStruct;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Gives a SearchPlayStruct: item_num is the total count on the server, searchItems this page.
 */
public class SearchPlayBillItemSAXParser<T> extends BaseSAXParser<T> {
	private SearchPlayStruct result;

	@Override
	protected DefaultHandler createHandler() {
		// Built anew on each createHandler call, so searchItems is empty, not null, when no item
		// elements come.
		result = new SearchPlayStruct();
		result.searchItems = new ArrayList<SearchLiveListItem>();
		return new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attr) {
				if (localName.equalsIgnoreCase("list")) {
					result.item_num = num(attr, "count_num", 0);
				} else if (localName.equalsIgnoreCase("item")) {
					SearchLiveListItem item = new SearchLiveListItem();
					item.desc = str(attr, "desc", null);
					item.video_id = str(attr, "video_id", null);
					item.video_name = str(attr, "video_name", null);
					item.video_type = num(attr, "video_type", 0);
					item.day = str(attr, "day", null);
					item.time_begin = str(attr, "time_begin", null);
					item.time_len = str(attr, "time_len", null);
					result.searchItems.add(item);
				}
			}
		};
	}

	@Override
	protected Object getResult() {
		return result;
	}
}
