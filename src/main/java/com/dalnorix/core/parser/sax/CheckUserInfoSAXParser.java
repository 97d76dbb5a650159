/*
 * Builds a UserInfo from the token-check XML answer: the result element supplies state, status and
 * reason, and the user element supplies the account and token fields. Each parse starts from a
 * fresh UserInfo seeded with the constructor's device id.
 */
package com.dalnorix.core.parser.sax;

// Reads the token check answer (N200_A_4), e.g.
// <result state="0" status="0" reason="ok"><user user_id="u1" name="Tom" web_token="w1"
//  nn_token="n1" expires_in="7200" ex_data="" net_id="" device_id="d1"/></result>

import com.dalnorix.core.domain.UserInfo;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Gives a UserInfo; an answer without device_id keeps the device id passed in.
 */
public class CheckUserInfoSAXParser<T> extends BaseSAXParser<T> {
	private String deviceId;
	private String mac;
	private UserInfo userInfo;

	public CheckUserInfoSAXParser(String deviceId, String mac) {
		this.deviceId = deviceId;
		this.mac = mac;
	}

	@Override
	protected DefaultHandler createHandler() {
		// Reset for each parse so that a second use of the parser does not carry over the previous
		// answer's values.
		userInfo = new UserInfo();
		userInfo.device_id = deviceId;
		return new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attr) {
				if (localName.equalsIgnoreCase("result")) {
					// Each absent attribute falls back to the field's current value, so a missing
					// device_id keeps the seeded one and a repeated element overwrites only what
					// it carries.
					userInfo.state = str(attr, "state", userInfo.state);
					userInfo.status = str(attr, "status", userInfo.status);
					userInfo.reason = str(attr, "reason", userInfo.reason);
				} else if (localName.equalsIgnoreCase("user")) {
					userInfo.user_id = str(attr, "user_id", userInfo.user_id);
					userInfo.name = str(attr, "name", userInfo.name);
					userInfo.web_token = str(attr, "web_token", userInfo.web_token);
					userInfo.nn_token = str(attr, "nn_token", userInfo.nn_token);
					// num reads "7200" as 7200 and "7200.5" as 7200; text that is not a number
					// keeps the old value.
					userInfo.expires_in = num(attr, "expires_in", userInfo.expires_in);
					userInfo.ex_data = str(attr, "ex_data", userInfo.ex_data);
					userInfo.net_id = str(attr, "net_id", userInfo.net_id);
					userInfo.device_id = str(attr, "device_id", userInfo.device_id);
				}
			}
		};
	}

	@Override
	protected Object getResult() {
		return userInfo;
	}

	@Override
	public String toString() {
		return "CheckUserInfoSAXParser [deviceId=" + deviceId + ", mac=" + mac + "]";
	}
}
