// A plain stand-in of the maker's XUL engine (not rebuilt): a named datum of a view, a text or a
// bound data node (XulDataNode), e.g. the "userdata" handed on with an action.
package com.dalnorix.xul.Prop;

public class XulData {
	private final Object _value;

	public XulData(Object value) {
		_value = value;
	}

	public Object getValue() {
		return _value;
	}

	public String getStringValue() {
		return _value == null ? "" : _value.toString();
	}
}
