// A plain stand-in of the maker's XUL engine (not rebuilt): a view of a page, with its id, classes,
// attributes, styles, actions and data, as the page's XML gives them and the code sets them.
package com.dalnorix.xul;

import com.dalnorix.xul.Prop.XulAction;
import com.dalnorix.xul.Prop.XulAttr;
import com.dalnorix.xul.Prop.XulData;
import com.dalnorix.xul.Prop.XulStyle;
import com.dalnorix.xul.Render.XulViewRender;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XulView {
	String _id;
	final String _tag;
	XulArea _parent;
	/** The data node that this copy of the page's view was bound to. */
	XulDataNode _bindingNode;
	final List<String> _classes = new ArrayList<String>();
	final Map<String, XulAttr> _attrs = new LinkedHashMap<String, XulAttr>();
	final Map<String, XulStyle> _styles = new LinkedHashMap<String, XulStyle>();
	final Map<String, XulAction> _actions = new LinkedHashMap<String, XulAction>();
	final Map<String, XulData> _datas = new LinkedHashMap<String, XulData>();
	/** Where a prop takes its value from ("name" + kind + binding path), as the page's XML says. */
	final Map<String, String> _bindings = new LinkedHashMap<String, String>();
	/** The page's view that this one is a copy of. */
	XulView _template;
	XulViewRender _render;
	IXulExternalView _externalView;
	boolean _enabled = true;

	XulView(String tag) {
		_tag = tag;
	}

	public String getId() {
		return _id;
	}

	public String getType() {
		return getAttrString("type");
	}

	public boolean hasClass(String cls) {
		return _classes.contains(cls);
	}

	public void addClass(String cls) {
		if (!_classes.contains(cls)) {
			_classes.add(cls);
			resetRender();
		}
	}

	public void removeClass(String cls) {
		if (_classes.remove(cls)) {
			resetRender();
		}
	}

	public XulAttr getAttr(String name) {
		return _attrs.get(name);
	}

	/** The attribute's text, or "" when the view has none. */
	public String getAttrString(String name) {
		XulAttr attr = _attrs.get(name);
		return attr == null ? "" : attr.getStringValue();
	}

	public void setAttr(String name, String value) {
		_attrs.put(name, new XulAttr(name, value));
	}

	/** The view's own style, else the style that a class of the view gives in the page. */
	public XulStyle getStyle(String name) {
		XulStyle style = _styles.get(name);
		XulLayout layout = getRootLayout();
		for (int i = _classes.size() - 1; style == null && layout != null && i >= 0; i--) {
			Map<String, String> styles = layout._page._selectors.get(_classes.get(i));
			if (styles != null && styles.containsKey(name)) {
				style = new XulStyle(name, styles.get(name));
			}
		}
		return style;
	}

	public String getStyleString(String name) {
		XulStyle style = getStyle(name);
		return style == null ? "" : style.getStringValue();
	}

	public void setStyle(String name, String value) {
		_styles.put(name, new XulStyle(name, value));
	}

	public XulAction getAction(String name) {
		return _actions.get(name);
	}

	public XulData getData(String name) {
		return _datas.get(name);
	}

	public String getDataString(String name) {
		XulData data = _datas.get(name);
		return data == null ? "" : data.getStringValue();
	}

	public void setEnabled(boolean enabled) {
		_enabled = enabled;
	}

	/** Shown when neither the view nor one of its parents has display:none. */
	public boolean isVisible() {
		return !"none".equals(getStyleString("display")) && (_parent == null || _parent.isVisible());
	}

	/** A view takes the focus when it has a click action or says focusable="true". */
	public boolean isFocusable() {
		return _enabled && isVisible() && (_actions.containsKey("click") || "true".equals(getAttrString("focusable")));
	}

	public IXulExternalView getExternalView() {
		return _externalView;
	}

	public XulLayout getRootLayout() {
		XulView v = this;
		while (v._parent != null) {
			v = v._parent;
		}
		return v instanceof XulLayout ? (XulLayout) v : null;
	}

	/** The data changed: the render reads the view again before it draws. */
	public void resetRender() {
		if (_render != null) {
			_render.reset();
		}
		markDirtyView();
	}

	/** Asks for the page to be drawn again. */
	public void markDirtyView() {
		XulLayout layout = getRootLayout();
		if (layout != null && layout._ctx != null) {
			layout._ctx.invalidate();
		}
	}

	/** The absolute left, top, right and bottom of the view: its x and y added to its parents'. */
	public int[] getFocusRect() {
		int x = 0;
		int y = 0;
		for (XulView v = this; v != null; v = v._parent) {
			x += XulUtils.parseInt(v.getAttrString("x"), 0);
			y += XulUtils.parseInt(v.getAttrString("y"), 0);
		}
		return new int[]{x, y, x + XulUtils.parseInt(getAttrString("width"), 0), y + XulUtils.parseInt(getAttrString("height"), 0)};
	}

	XulView newInstance() {
		return new XulItem();
	}

	/**
	 * A copy of this page view for one instance of the page, its props bound to data: a binding
	 * "#id/path" selects from the page's binding id, any other path from the node that the copy
	 * is bound to. dx and dy move the copy.
	 */
	XulView makeClone(XulArea parent, XulDataNode node, Map<String, XulDataNode> data, int dx, int dy) {
		XulView v = newInstance();
		v._id = _id;
		v._template = this;
		v._parent = parent;
		v._bindingNode = node;
		v._classes.addAll(_classes);
		v._attrs.putAll(_attrs);
		v._styles.putAll(_styles);
		v._actions.putAll(_actions);
		v._datas.putAll(_datas);
		if (dx != 0 || dy != 0) {
			v.setAttr("x", String.valueOf(XulUtils.parseInt(getAttrString("x"), 0) + dx));
			v.setAttr("y", String.valueOf(XulUtils.parseInt(getAttrString("y"), 0) + dy));
		}
		for (Map.Entry<String, String> b : _bindings.entrySet()) {
			String name = b.getKey().substring(1);
			List<XulDataNode> found = select(b.getValue(), node, data);
			if (found.isEmpty()) {
				continue;
			}
			XulDataNode value = found.get(0);
			switch (b.getKey().charAt(0)) {
			case 'a':
				v.setAttr(name, value.getValue());
				break;
			case 's':
				v.setStyle(name, value.getValue());
				break;
			case 'c':
				XulAction action = _actions.get(name);
				v._actions.put(name, new XulAction(action == null ? "usr_cmd" : action.getType(), value.getValue()));
				break;
			default:
				v._datas.put(name, new XulData(value.getChildren().isEmpty() && value.getAttributes().isEmpty() ? value.getValue() : value));
			}
		}
		return v;
	}

	static List<XulDataNode> select(String binding, XulDataNode node, Map<String, XulDataNode> data) {
		if (binding.startsWith("#")) {
			int slash = binding.indexOf('/');
			node = data.get(slash < 0 ? binding.substring(1) : binding.substring(1, slash));
			binding = slash < 0 ? "" : binding.substring(slash + 1);
		}
		return node == null ? new ArrayList<XulDataNode>() : node.select(binding);
	}
}
