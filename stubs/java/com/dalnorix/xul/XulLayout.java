// A plain stand-in of the maker's XUL engine (not rebuilt): the root view of a shown page; it
// keeps the page's focus.
package com.dalnorix.xul;

public class XulLayout extends XulArea {
	final XulPage _page;
	XulRenderContext _ctx;
	private XulView _focus;

	XulLayout(XulPage page) {
		super("layout");
		_page = page;
	}

	@Override
	XulView newInstance() {
		return new XulLayout(_page);
	}

	public XulView getFocus() {
		return _focus;
	}

	public void requestFocus(XulView view) {
		if (_focus != null) {
			_focus.removeClass("focused");
		}
		_focus = view;
		if (view != null) {
			view.addClass("focused");
		}
	}
}
