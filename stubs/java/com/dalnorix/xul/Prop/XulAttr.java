// A plain stand-in of the maker's XUL engine (not rebuilt): an attribute of a view (its text, position, size ...).
package com.dalnorix.xul.Prop;

import com.dalnorix.xul.Utils.XulPropParser;

public class XulAttr {
	private final String _name;
	private final String _value;

	public XulAttr(String name, String value) {
		_name = name;
		_value = value;
	}

	public String getName() {
		return _name;
	}

	public String getValue() {
		return _value;
	}

	public String getStringValue() {
		return _value == null ? "" : _value;
	}

	/** The value parsed by XulPropParser for this name. */
	public Object getParsedValue() {
		return XulPropParser.parse(_name, _value);
	}
}
