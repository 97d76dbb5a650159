// A plain stand-in of the maker's XUL engine (not rebuilt): one node of a page's bound data.
package com.dalnorix.xul;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An element of bound XML data: its name, its text, its attributes and its child elements. */
public class XulDataNode {
	private final String _name;
	private String _value = "";
	final Map<String, String> _attrs = new LinkedHashMap<String, String>();
	final List<XulDataNode> _children = new ArrayList<XulDataNode>();

	XulDataNode(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	/** The element's text. */
	public String getValue() {
		return _value;
	}

	public XulDataNode getChildNode(String name) {
		for (XulDataNode child : _children) {
			if (child._name.equals(name)) {
				return child;
			}
		}
		return null;
	}

	public List<XulDataNode> getChildren() {
		return _children;
	}

	@Override
	public String toString() {
		return _value;
	}

	public Map<String, String> getAttributes() {
		return _attrs;
	}

	/**
	 * The nodes that a path selects from this one: names separated by '/', each one optionally
	 * with a test [@attr=value]; "." is this node, "@attr" (last) a node holding an attribute.
	 */
	List<XulDataNode> select(String path) {
		List<XulDataNode> found = new ArrayList<XulDataNode>();
		found.add(this);
		for (String step : path.split("/")) {
			if (step.isEmpty() || step.equals(".")) {
				continue;
			}
			List<XulDataNode> next = new ArrayList<XulDataNode>();
			for (XulDataNode node : found) {
				if (step.startsWith("@")) {
					if (node._attrs.containsKey(step.substring(1))) {
						XulDataNode attr = new XulDataNode(step.substring(1));
						attr._value = node._attrs.get(step.substring(1));
						next.add(attr);
					}
					continue;
				}
				String name = step;
				String testAttr = null;
				String testValue = null;
				int b = step.indexOf("[@");
				if (b > 0 && step.endsWith("]") && step.indexOf('=', b) > 0) {
					name = step.substring(0, b);
					testAttr = step.substring(b + 2, step.indexOf('=', b));
					testValue = step.substring(step.indexOf('=', b) + 1, step.length() - 1);
				}
				for (XulDataNode child : node._children) {
					if (child._name.equals(name) && (testAttr == null || testValue.equals(child._attrs.get(testAttr)))) {
						next.add(child);
					}
				}
			}
			found = next;
		}
		return found;
	}

	/** Parses an XML stream into its root element, or null when it holds none. */
	static XulDataNode parse(InputStream in) throws Exception {
		XmlPullParser parser = android.util.Xml.newPullParser();
		parser.setInput(in, null);
		XulDataNode root = null;
		ArrayList<XulDataNode> stack = new ArrayList<XulDataNode>();
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type == XmlPullParser.START_TAG) {
				XulDataNode node = new XulDataNode(parser.getName());
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					node._attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
				}
				if (stack.isEmpty()) {
					root = node;
				} else {
					stack.get(stack.size() - 1)._children.add(node);
				}
				stack.add(node);
			} else if (type == XmlPullParser.TEXT && !stack.isEmpty()) {
				stack.get(stack.size() - 1)._value += parser.getText();
			} else if (type == XmlPullParser.END_TAG) {
				XulDataNode node = stack.remove(stack.size() - 1);
				node._value = node._value.trim();
			}
		}
		return root;
	}
}
