package com.dalnorix.core.parser.sax;

// Reads the answer to a search-key report, e.g.
// <result state="0" count="12"/>

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Gives the count of the reported key as an Integer (0 when the answer has none).
 */
public class TotalVisitCountSAXParser<T> extends BaseSAXParser<T> {
	private Integer count;

	@Override
	protected DefaultHandler createHandler() {
		count = Integer.valueOf(0);
		return new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attr) {
				if (localName.equalsIgnoreCase("result")) {
					count = Integer.valueOf(num(attr, "count", 0));
				}
			}
		};
	}

	@Override
	protected Object getResult() {
		return count;
	}
}
