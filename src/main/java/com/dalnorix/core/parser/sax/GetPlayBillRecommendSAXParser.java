package com.dalnorix.core.parser.sax;

// Reads the recommended programmes of all channels (N3_A_A_17), e.g.
// <playbill><day day="20240102"><item channel_name="CH1" video_id="ch1" text="News"
//  begin="190000" time_len="1800" can_play="1" huawei_cid="" summary="" img_big=""
//  img_normal="" img_small=""/></day></playbill>

import com.dalnorix.core.domain.PlayBillRecommendItem;
import com.dalnorix.core.domain.PlayBillRecommendStrut;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Gives an ArrayList of PlayBillRecommendStrut, one per day; videoId of an item is its channel.
 */
public class GetPlayBillRecommendSAXParser<T> extends BaseSAXParser<T> {
	private ArrayList<PlayBillRecommendStrut> list;

	@Override
	protected DefaultHandler createHandler() {
		list = new ArrayList<PlayBillRecommendStrut>();
		return new DefaultHandler() {
			private PlayBillRecommendStrut day;

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attr) {
				if (localName.equalsIgnoreCase("day")) {
					day = new PlayBillRecommendStrut();
					day.day = str(attr, "day", null);
					day.arrPlayBill = new ArrayList<PlayBillRecommendItem>();
					list.add(day);
				} else if (localName.equalsIgnoreCase("item") && day != null) {
					PlayBillRecommendItem item = new PlayBillRecommendItem();
					item.channel_name = str(attr, "channel_name", null);
					item.videoId = str(attr, "video_id", null);
					item.desc = str(attr, "text", null);
					item.begin = str(attr, "begin", null);
					item.timeLen = num(attr, "time_len", 0);
					item.can_play = num(attr, "can_play", 0);
					item.huawei_cid = str(attr, "huawei_cid", null);
					item.summary = str(attr, "summary", null);
					item.img_big = str(attr, "img_big", null);
					item.img_normal = str(attr, "img_normal", null);
					item.img_small = str(attr, "img_small", null);
					day.arrPlayBill.add(item);
				}
			}
		};
	}

	@Override
	protected Object getResult() {
		return list;
	}
}
