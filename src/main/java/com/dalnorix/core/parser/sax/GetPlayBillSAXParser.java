/*
 * Builds a channel playbill as one PlayBillStruct per day element. The playbill root's time-shift
 * limits are held in the handler and copied onto every day, and each item adds a PlayBillItem to
 * the day most recently opened.
 */
package com.dalnorix.core.parser.sax;

// Reads the playbill of a channel, e.g.
// <playbill ts_limit_min="0" ts_limit_max="7200" ts_default_pos="0"><day day="20240102">
//  <item text="News" begin="190000" time_len="1800" can_play="1" huawei_cid="" summary=""
//   img_big="" img_normal="" img_small=""/></day></playbill>

import com.dalnorix.core.domain.PlayBillItem;
import com.dalnorix.core.domain.PlayBillStruct;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Gives an ArrayList of PlayBillStruct, one per day; every day carries the channel's limits.
 */
public class GetPlayBillSAXParser<T> extends BaseSAXParser<T> {
	private ArrayList<PlayBillStruct> list;

	@Override
	protected DefaultHandler createHandler() {
		list = new ArrayList<PlayBillStruct>();
		return new DefaultHandler() {
			// These stay 0 unless a playbill element has been seen; each day copies whatever they
			// hold when it starts.
			private int tsLimitMin, tsLimitMax, tsDefaultPos;
			private PlayBillStruct day;

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attr) {
				if (localName.equalsIgnoreCase("playbill")) {
					tsLimitMin = num(attr, "ts_limit_min", 0);
					tsLimitMax = num(attr, "ts_limit_max", 0);
					tsDefaultPos = num(attr, "ts_default_pos", 0);
				} else if (localName.equalsIgnoreCase("day")) {
					day = new PlayBillStruct();
					day.day = str(attr, "day", null);
					day.tsLimitMin = tsLimitMin;
					day.tsLimitMax = tsLimitMax;
					// With the example's ts_limit_max="7200", every day gets tsLimitMax 7200.
					day.tsDefaultPos = tsDefaultPos;
					day.arrPlayBill = new ArrayList<PlayBillItem>();
					list.add(day);
				} else if (localName.equalsIgnoreCase("item") && day != null) {
					PlayBillItem item = new PlayBillItem();
					item.desc = str(attr, "text", null);
					// begin stays text such as "190000"; time_len "1800" becomes 1800, and a
					// missing or non-numeric value becomes 0.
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
