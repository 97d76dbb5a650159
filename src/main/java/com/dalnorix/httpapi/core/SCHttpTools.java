/*
 * Sends one HTTP request described by an SCHttpApiTask over HttpURLConnection and packs the status
 * code, reason phrase and body bytes into an SCResponse. Headers go on first, then for POST either
 * the task's entity or its form is written. After that the status is read, and the body comes from
 * the normal stream or, at 400 and above, the error stream. A null URL or any exception yields
 * null, and the connection is disconnected on every path once opened.
 */
package com.dalnorix.httpapi.core;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class SCHttpTools {
	private static final String TAG = "SCHttpTools";

	/**
	 * Runs the task's request. Returns a response with runState 1 for any status line received,
	 * or null when the transport fails.
	 */
	public static SCResponse doRequest(SCHttpApiTask task, int connectTimeout, int readTimeout) {
		String url = task.getUrl();
		if (url == null) {
			return null;
		}
		HttpURLConnection conn = null;
		SCResponse rep = new SCResponse();
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setInstanceFollowRedirects(true);
			// The User-Agent is set before the task's headers, so a task header with the same name
			// replaces it.
			conn.setRequestProperty("User-Agent", DeviceInfo.getUserAgent());
			List<Header> headers = task.getReqHeaders();
			if (headers != null) {
				for (Header h : headers) {
					conn.setRequestProperty(h.getName(), h.getValue());
				}
			}
			if (task.getRequestMethod() == SCHttpApiTask.REQUEST_POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				HttpEntity body = task.getPostBody();
				List<NameValuePair> form = task.getPostForm();
				OutputStream out;
				if (body != null) {
					// The entity's own content type is used only when none of the task's headers
					// already set Content-Type.
					if (body.getContentType() != null && conn.getRequestProperty("Content-Type") == null) {
						conn.setRequestProperty("Content-Type", body.getContentType().getValue());
					}
					out = conn.getOutputStream();
					body.writeTo(out);
				} else {
					// The form branch always sets this type, overriding any task header; with a
					// null form an empty body is posted.
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					out = conn.getOutputStream();
					if (form != null) {
						out.write(URLEncodedUtils.format(form, "UTF-8").getBytes("UTF-8"));
					}
				}
				out.close();
			}
			int code = conn.getResponseCode();
			rep.setHttpCode(code);
			rep.setHttpReason(conn.getResponseMessage());
			// getErrorStream can be null for an error status; the null check then leaves contents
			// null while the code and reason are still filled in.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					baos.write(buf, 0, n);
				}
				in.close();
				rep.setContents(baos.toByteArray());
			}
			rep.setRunState(1);
			return rep;
		} catch (Exception e) {
			Logger.e(TAG, "doRequest failed " + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
