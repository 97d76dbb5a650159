// A plain stand-in of the maker's XUL engine (not rebuilt): a style of a view (font-size, font-color, display ...).
package com.dalnorix.xul.Prop;

import com.dalnorix.xul.Utils.XulPropParser;

public class XulStyle {
	private final String _name;
	private final String _value;

	public XulStyle(String name, String value) {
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
