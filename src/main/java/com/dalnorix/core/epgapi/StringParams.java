package com.dalnorix.core.epgapi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * One text argument of a request. toString() gives "&name=value" (the value url-encoded) or ""
 * while the value is null, so that a params class can join its arguments one after another.
 */
public class StringParams {
	private String name;
	private String value;

	public StringParams(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The value as a multipart part (UTF-8); an empty part while the value is null.
	 */
	public ContentBody getBody() {
		return new StringBody(value == null ? "" : value, ContentType.create("text/plain", Consts.UTF_8));
	}

	@Override
	public String toString() {
		if (value == null) {
			return "";
		}
		try {
			return "&" + name + "=" + URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "&" + name + "=" + value;
		}
	}
}
