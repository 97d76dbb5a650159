// A plain stand-in of the maker's XUL engine (not rebuilt): an area of type "group" as a group of
// checkable items (its items with a click action; a checked item has the class "checked").
package com.dalnorix.xul.Wrapper;

import com.dalnorix.xul.XulArea;
import com.dalnorix.xul.XulView;

import java.util.ArrayList;

public class XulGroupAreaWrapper {
	private final XulArea _area;

	private XulGroupAreaWrapper(XulArea area) {
		_area = area;
	}

	public static XulGroupAreaWrapper fromXulView(XulView view) {
		if (view instanceof XulArea && "group".equals(view.getType())) {
			return new XulGroupAreaWrapper((XulArea) view);
		}
		return null;
	}

	public ArrayList<XulView> getAllGroupItems() {
		ArrayList<XulView> items = new ArrayList<XulView>();
		for (XulView v : _area.getAllViews()) {
			if (v != _area && v.getAction("click") != null) {
				items.add(v);
			}
		}
		return items;
	}

	/** The checked items, or null when none is. */
	public ArrayList<XulView> getAllCheckedItems() {
		ArrayList<XulView> checked = new ArrayList<XulView>();
		for (XulView v : getAllGroupItems()) {
			if (v.hasClass("checked")) {
				checked.add(v);
			}
		}
		return checked.isEmpty() ? null : checked;
	}

	/** Checks the item, and unchecks the others. */
	public void setChecked(XulView item) {
		for (XulView v : getAllGroupItems()) {
			if (v == item) {
				v.addClass("checked");
			} else {
				v.removeClass("checked");
			}
		}
	}

	public void setAllChecked() {
		for (XulView v : getAllGroupItems()) {
			v.addClass("checked");
		}
	}

	public void setAllUnchecked() {
		for (XulView v : getAllGroupItems()) {
			v.removeClass("checked");
		}
	}
}
