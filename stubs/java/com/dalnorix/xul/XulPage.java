// A plain stand-in of the maker's XUL engine (not rebuilt): a page as its XML gives it: its id, the
// data that it binds (id and address), the styles of its classes and its views.
package com.dalnorix.xul;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XulPage {
	final String _id;
	/** The address that the page came from; a relative binding address is taken from it. */
	final String _url;
	final Map<String, String> _bindings = new LinkedHashMap<String, String>();
	final Map<String, Map<String, String>> _selectors = new LinkedHashMap<String, Map<String, String>>();
	final XulLayout _layout = new XulLayout(this);

	XulPage(String id, String url) {
		_id = id;
		_url = url;
	}

	public String getId() {
		return _id;
	}

	public String getUrl() {
		return _url;
	}

	/** The binding ids of the page and their addresses. */
	public Map<String, String> getBindings() {
		return _bindings;
	}

	/** A new instance of the page's views, bound to the data given by binding id. */
	public XulLayout createLayout(Map<String, XulDataNode> data) {
		return (XulLayout) _layout.makeClone(null, null, data, 0, 0);
	}

	public static ArrayList<XulView> findItemsByClass(XulArea area, String cls) {
		List<XulView> all = new ArrayList<XulView>();
		area.collect(all);
		ArrayList<XulView> found = new ArrayList<XulView>();
		for (XulView v : all) {
			if (v != area && v.hasClass(cls)) {
				found.add(v);
			}
		}
		return found;
	}

	public static XulView findItemById(XulArea area, String id) {
		List<XulView> all = new ArrayList<XulView>();
		area.collect(all);
		for (XulView v : all) {
			if (id.equals(v._id)) {
				return v;
			}
		}
		return null;
	}
}
