package com.dalnorix.core.interfaces;

import java.io.InputStream;

/**
 * A parser of one server answer. The JSON parsers add their own parser(byte[]) beside this.
 */
public interface IXmlParser<T> {
	public T parser(InputStream in);
}
