/*
 * Collects one LabelSortItem per label element, in document order, into the list that getResult
 * returns. Elements with other names are ignored, so an answer with no label elements gives an
 * empty list, not null.
 */
package com.dalnorix.core.parser.sax;

// Reads the labels of one label type, e.g.
// <labels><label id="l1" name="Mainland" click_count="12" source=""/></labels>

import com.dalnorix.core.domain.LabelSortItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Gives an ArrayList of LabelSortItem.
 */
public class GetSortLabelItemSAXParser<T> extends BaseSAXParser<T> {
	private ArrayList<LabelSortItem> list;

	@Override
	protected DefaultHandler createHandler() {
		// Replaced on each createHandler call, so items from an earlier handler never reach the
		// new result.
		list = new ArrayList<LabelSortItem>();
		return new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attr) {
				if (localName.equalsIgnoreCase("label")) {
					LabelSortItem item = new LabelSortItem();
					item.id = str(attr, "id", null);
					item.name = str(attr, "name", null);
					item.click_count = num(attr, "click_count", 0);
					item.source = str(attr, "source", null);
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
