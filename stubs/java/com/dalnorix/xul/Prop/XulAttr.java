// A plain stand-in of the maker's XUL engine (not rebuilt): an attribute of a view (its text,
// position, size ...).
package com.dalnorix.xul.Prop;

public class XulAttr extends XulProp {
	public XulAttr(String name, String value) {
		super(name, value);
	}
}
