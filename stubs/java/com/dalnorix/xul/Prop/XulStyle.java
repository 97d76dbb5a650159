// A plain stand-in of the maker's XUL engine (not rebuilt): a style of a view (font-size,
// font-color, display ...).
package com.dalnorix.xul.Prop;

public class XulStyle extends XulProp {
	public XulStyle(String name, String value) {
		super(name, value);
	}
}
