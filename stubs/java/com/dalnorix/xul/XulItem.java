// A plain stand-in of the maker's XUL engine (not rebuilt): a leaf view of a page (a label, an
// image, an external Android view).
package com.dalnorix.xul;

public class XulItem extends XulView {
	XulItem() {
		super("item");
	}
}
