/*
 * Helpers shared by the tasks: deciding whether a response failed, building the two kinds of
 * error, and preparing a URL for more query arguments.
 */
package com.dalnorix.server.api.manage;

import com.dalnorix.httpapi.core.SCResponse;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class ServerApiTools {

	public static boolean isSCResponseError(SCResponse rep) {
		// A 200 response with null contents still counts as an error, so parse never gets null
		// bytes.
		return rep == null || rep.getRunState() != 1 || rep.getHttpCode() != 200 || rep.getContents() == null;
	}

	public static ServerApiCommonError buildCommonError(SCResponse rep) {
		if (rep == null) {
			// -1 stands for no HTTP answer.
			return new ServerApiCommonError(-1, null, false, "no response");
		}
		return new ServerApiCommonError(rep.getHttpCode(), rep.getHttpReason(), false, null);
	}

	public static ServerApiCommonError buildParseError(SCResponse rep, String msg) {
		return new ServerApiCommonError(rep == null ? -1 : rep.getHttpCode(), rep == null ? null : rep.getHttpReason(), true, msg);
	}

	/** The url followed by "?" or "&", as it needs before another argument. */
	public static String openQuery(String url) {
		// For example, "h/a" becomes "h/a?" and "h/a?x=1" becomes "h/a?x=1&"; "h/a?" is returned
		// unchanged.
		if (!url.contains("?")) {
			return url + "?";
		}
		return url.endsWith("?") || url.endsWith("&") ? url : url + "&";
	}

	public static Header buildHttpHeader(String name, String value) {
		return new BasicHeader(name, value);
	}
}
