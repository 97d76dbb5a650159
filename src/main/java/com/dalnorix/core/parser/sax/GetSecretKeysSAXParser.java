package com.dalnorix.core.parser.sax;

// Reads the keys for URL encryption (N41_A_1), e.g.
// <result state="0" reason="ok"><key id="1" type="1" value="k1"/></result>

import com.dalnorix.core.domain.GetSecretKeysInfo;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Gives a GetSecretKeysInfo with the keys in answer order.
 */
public class GetSecretKeysSAXParser extends BaseSAXParser<GetSecretKeysInfo> {
	private GetSecretKeysInfo info;

	@Override
	protected DefaultHandler createHandler() {
		info = new GetSecretKeysInfo();
		return new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attr) {
				if (localName.equalsIgnoreCase("result")) {
					info.state = str(attr, "state", null);
					info.reason = str(attr, "reason", null);
				} else if (localName.equalsIgnoreCase("key")) {
					GetSecretKeysInfo.SecretKey key = new GetSecretKeysInfo.SecretKey();
					key.id = str(attr, "id", null);
					key.type = str(attr, "type", null);
					key.value = str(attr, "value", null);
					info.keys.add(key);
				}
			}
		};
	}

	@Override
	protected Object getResult() {
		return info;
	}
}
