package com.dalnorix.core.parser.sax;

// Reads the entry answer (N1_A) with InitMainURL_Hander, e.g.
// <main><n3_a_2 url="http://host/n3_a_2?"/><n200_a url="http://host/api/n200_a?"/>
//  <n22_a url="http://host/api/n22_a?"/><key>login</key><value>http://host/web/login</value>
//  <key group="CDN">live</key><value>http://host/live/</value></main>
// (a key and its value are written with no whitespace between them)

import com.dalnorix.core.sax.InitMainURL_Hander;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Gives the number of entry URLs in the answer (elements with a url attribute) as an Integer; the
 * handler stores the URLs and settings in AppInfo, webUrlBuilder, GlobalEnv and AppFuncCfg as it
 * reads them.
 */
public class InitMainURLSAXParser<T> extends BaseSAXParser<T> {
	private int urlCount;

	@Override
	protected DefaultHandler createHandler() {
		urlCount = 0;
		return new InitMainURL_Hander() {
			@Override
			public void startElement(String uri, String localName, String name, Attributes attributes)
					throws SAXException {
				if (attributes.getValue("url") != null) {
					urlCount++;
				}
				super.startElement(uri, localName, name, attributes);
			}
		};
	}

	@Override
	protected Object getResult() {
		return Integer.valueOf(urlCount);
	}
}
