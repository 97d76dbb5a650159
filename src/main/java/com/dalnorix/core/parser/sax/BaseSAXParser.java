package com.dalnorix.core.parser.sax;

import com.dalnorix.core.interfaces.IXmlParser;
import com.dalnorix.core.utils.Logger;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the XML answer parsers: runs a namespace-aware SAX parse of the stream with the
 * subclass's handler (which compares localName) and returns the subclass's result, or null when
 * the stream is null or is not well-formed XML.
 */
public abstract class BaseSAXParser<T> implements IXmlParser<T> {

	/** The handler for one parse; made anew for each call. */
	protected abstract DefaultHandler createHandler();

	/** The result of the parse just done. */
	protected abstract Object getResult();

	@SuppressWarnings("unchecked")
	@Override
	public T parser(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(in, createHandler());
			return (T) getResult();
		} catch (Exception e) {
			Logger.e(getClass().getSimpleName(), "parser error:" + e);
			return null;
		}
	}

	/** An attribute as text, or def when it is absent. */
	protected static String str(Attributes attr, String name, String def) {
		String v = attr.getValue(name);
		return v == null ? def : v;
	}

	/** An attribute as an int, or def when it is absent or not a number. */
	protected static int num(Attributes attr, String name, int def) {
		String v = attr.getValue(name);
		if (v == null) {
			return def;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			try {
				return (int) Float.parseFloat(v.trim());
			} catch (NumberFormatException e2) {
				return def;
			}
		}
	}
}
