// A plain stand-in of the maker's XUL engine (not rebuilt): a view of a page that holds others.
// An area with a binding repeats its child views once for each data node that the binding
// selects, each copy moved by the area's "step" ("dx,dy").
package com.dalnorix.xul;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XulArea extends XulView {
	final List<XulView> _children = new ArrayList<XulView>();

	XulArea() {
		super("area");
	}

	XulArea(String tag) {
		super(tag);
	}

	public List<XulView> getChildren() {
		return _children;
	}

	/** Whether the view lies anywhere inside this area. */
	public boolean hasChild(XulView view) {
		for (XulView v = view == null ? null : view._parent; v != null; v = v._parent) {
			if (v == this) {
				return true;
			}
		}
		return false;
	}

	/** This area and every view inside it, in the page's order. */
	public List<XulView> getAllViews() {
		List<XulView> all = new ArrayList<XulView>();
		collect(all);
		return all;
	}

	void collect(List<XulView> out) {
		out.add(this);
		for (XulView child : _children) {
			if (child instanceof XulArea) {
				((XulArea) child).collect(out);
			} else {
				out.add(child);
			}
		}
	}

	@Override
	XulView newInstance() {
		return new XulArea();
	}

	@Override
	XulView makeClone(XulArea parent, XulDataNode node, Map<String, XulDataNode> data, int dx, int dy) {
		XulArea area = (XulArea) super.makeClone(parent, node, data, dx, dy);
		String repeat = _bindings.get("r");
		if (repeat == null) {
			for (XulView child : _children) {
				area._children.add(child.makeClone(area, node, data, 0, 0));
			}
			return area;
		}
		String[] step = getAttrString("step").split(",");
		int stepX = XulUtils.parseInt(step[0], 0);
		int stepY = step.length > 1 ? XulUtils.parseInt(step[1], 0) : 0;
		int i = 0;
		for (XulDataNode each : select(repeat, node, data)) {
			for (XulView child : _children) {
				area._children.add(child.makeClone(area, each, data, stepX * i, stepY * i));
			}
			i++;
		}
		return area;
	}
}
