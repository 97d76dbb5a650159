// A plain stand-in of the maker's XUL engine (not rebuilt): a named value of a view, read as text
// or parsed by XulPropParser for its name.
package com.dalnorix.xul.Prop;

import com.dalnorix.xul.Utils.XulPropParser;

public abstract class XulProp {
	private final String _name;
	private final String _value;

	protected XulProp(String name, String value) {
		_name = name;
		_value = value;
	}

	public String getValue() {
		return _value;
	}

	public String getStringValue() {
		return _value == null ? "" : _value;
	}

	public Object getParsedValue() {
		return XulPropParser.parse(_name, _value);
	}
}
