package com.dalnorix.core.parser.sax;

// Reads the label types (filters) of a media package, e.g.
// <label_types><label_type type_name="Area" label_id="t1" label_count="5"/></label_types>

import com.dalnorix.core.domain.LabelSort;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Gives an ArrayList of LabelSort; label_id is the id of the label type.
 */
public class GetSortLabelSAXParser<T> extends BaseSAXParser<T> {
	private ArrayList<LabelSort> list;

	@Override
	protected DefaultHandler createHandler() {
		list = new ArrayList<LabelSort>();
		return new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attr) {
				if (localName.equalsIgnoreCase("label_type")) {
					LabelSort sort = new LabelSort();
					sort.type_name = str(attr, "type_name", null);
					sort.label_id = str(attr, "label_id", null);
					sort.label_count = num(attr, "label_count", 0);
					list.add(sort);
				}
			}
		};
	}

	@Override
	protected Object getResult() {
		return list;
	}
}
