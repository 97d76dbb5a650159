// A plain stand-in of the maker's XUL engine (not rebuilt): an action of a view, e.g. "click" of
// type "usr_cmd" whose value is the command that the page hands to its activity.
package com.dalnorix.xul.Prop;

public class XulAction {
	private final String _type;
	private final String _value;

	public XulAction(String type, String value) {
		_type = type;
		_value = value;
	}

	public String getType() {
		return _type;
	}

	public String getStringValue() {
		return _value == null ? "" : _value;
	}
}
