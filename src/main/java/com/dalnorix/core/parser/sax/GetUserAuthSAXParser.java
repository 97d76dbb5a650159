package com.dalnorix.core.parser.sax;

// Reads the authorisation of a video for the user (N200_A_2, get_authorize_by_video_id), e.g.
// <result state="1" reason="not bought" order_url="http://host/web/buy?video_id=v1"/>
// state 0: may play; 1: must buy (or log in first); 3: token error.

import com.dalnorix.core.domain.UserAuth;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Gives a UserAuth; null when the answer has no result element.
 */
public class GetUserAuthSAXParser<T> extends BaseSAXParser<T> {
	private UserAuth auth;

	@Override
	protected DefaultHandler createHandler() {
		auth = null;
		return new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attr) {
				if (localName.equalsIgnoreCase("result")) {
					auth = new UserAuth();
					auth.setState(num(attr, "state", -1));
					auth.setReason(str(attr, "reason", null));
					auth.setOrder_url(str(attr, "order_url", null));
				}
			}
		};
	}

	@Override
	protected Object getResult() {
		return auth;
	}
}
