package com.dalnorix.core.parser.sax;

// Reads the update check answer (N22_A, check_version_update), e.g.
// <result><app_version state="0" ver="2.1.0" url="http://host/app/2.1.0.apk" url_backup=""
//  type="manual" update_time="2024-01-02 10:00:00"/></result>
// state 0: this version is offered (type force or manual); 1: no newer version.

import com.dalnorix.core.domain.AppVersion;
import com.dalnorix.core.domain.Version;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Gives a Version; its appVersion stays null when the answer has no app_version element.
 */
public class CheckVersionUpdataSAXParser<T> extends BaseSAXParser<T> {
	private Version version;

	@Override
	protected DefaultHandler createHandler() {
		version = new Version();
		return new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attr) {
				if (localName.equalsIgnoreCase("app_version")) {
					AppVersion app = new AppVersion();
					app.state = num(attr, "state", 1);
					app.ver = str(attr, "ver", null);
					app.url = str(attr, "url", null);
					app.url_backup = str(attr, "url_backup", null);
					app.type = str(attr, "type", null);
					app.update_time = str(attr, "update_time", null);
					version.appVersion = app;
				}
			}
		};
	}

	@Override
	protected Object getResult() {
		return version;
	}
}
