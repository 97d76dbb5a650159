package com.dalnorix.sccms.api;

// Entry of the EPG server (N1_A): GET MgtvUrl.N1_A() plus the common arguments of webUrlFormatter.
// Answer (XML, read by core.sax.InitMainURL_Hander; no whitespace between </key> and <value>), e.g.
// <main><n3_a_2 url="http://host/n3_a_2?"/><n200_a url="http://host/api/n200_a?"/>
//  <n21_a url="http://host/api/n21_a?"/><n22_a url="http://host/api/n22_a?"/>
//  <key>login</key><value>http://host/web/login</value>
//  <key>m3u8_vod_enable</key><value>1</value></main>
// The result is the number of elements that carry a url attribute (the addresses stored); the start-up
// goes on only when it is greater than 0.

import com.dalnorix.core.epgapi.params.InitMainURLParams;
import com.dalnorix.core.sax.InitMainURL_Hander;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;

import java.io.ByteArrayInputStream;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SccmsApiGetEpgIndexTask extends ServerApiParseTask<Integer> {
	public interface ISccmsApiGetEpgDataTaskListener extends ServerApiParseTask.Listener<Integer> {
	}

	public SccmsApiGetEpgIndexTask() {
	}

	public void setListener(ISccmsApiGetEpgDataTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		InitMainURLParams para = new InitMainURLParams();
		return webUrlFormatter.i().formatUrl(para.toString(), para.getApiName());
	}

	@Override
	public String getTaskName() {
		return "N1_A";
	}

	@Override
	protected Integer parse(byte[] data) throws Exception {
		final int[] count = new int[1];
		InitMainURL_Hander handler = new InitMainURL_Hander() {
			@Override
			public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
				if (attributes.getValue("url") != null) {
					count[0]++;
				}
				super.startElement(uri, localName, name, attributes);
			}
		};
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// the handler compares localName, which only a namespace-aware parser fills in
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new ByteArrayInputStream(data), handler);
		return Integer.valueOf(count[0]);
	}
}
