package com.dalnorix.core.parser.sax;

// Reads a record list of the user (N3_A_A_6, get_record_list: collects, play records or catch-up
// records), newest first, e.g.
// <records count="1"><record id="r1" video_id="v1" video_name="Film" video_type="0"
//  video_index="0" video_index_name="" media_assets_id="p1" media_assets_name="Films"
//  category_id="c1" played_time="120" duration="5400" add_time="2024-01-02 10:00:00" ts_day=""
//  ts_begin="" ts_time_len="" online="1" ui_style="1" small_img_url="http://host/img/v1_s.jpg"
//  billing="0" corner_mark=""/></records>

import com.dalnorix.core.domain.CollectListItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Gives an ArrayList of CollectListItem in the order of the answer (empty when it has none).
 */
public class GetCollectListSAXParser<T> extends BaseSAXParser<T> {
	private ArrayList<CollectListItem> list;

	@Override
	protected DefaultHandler createHandler() {
		list = new ArrayList<CollectListItem>();
		return new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attr) {
				if (localName.equalsIgnoreCase("record")) {
					CollectListItem item = new CollectListItem();
					item.id = str(attr, "id", null);
					item.video_id = str(attr, "video_id", null);
					item.video_name = str(attr, "video_name", null);
					item.video_type = num(attr, "video_type", 0);
					item.video_index = num(attr, "video_index", 0);
					item.videoIndexName = str(attr, "video_index_name", null);
					item.media_assets_id = str(attr, "media_assets_id", null);
					item.media_assets_name = str(attr, "media_assets_name", null);
					item.category_id = str(attr, "category_id", null);
					item.played_time = num(attr, "played_time", 0);
					item.duration = num(attr, "duration", 0);
					item.add_time = str(attr, "add_time", null);
					item.ts_day = str(attr, "ts_day", null);
					item.ts_begin = str(attr, "ts_begin", null);
					item.ts_time_len = str(attr, "ts_time_len", null);
					item.online = num(attr, "online", 1);
					item.uiStyle = num(attr, "ui_style", 0);
					item.small_img_url = str(attr, "small_img_url", null);
					item.billing = num(attr, "billing", 0);
					item.corner_mark = str(attr, "corner_mark", null);
					list.add(item);
				}
			}
		};
	}

	@Override
	protected Object getResult() {
		return list;
	}
}
