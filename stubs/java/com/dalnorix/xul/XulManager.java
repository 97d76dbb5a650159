// A plain stand-in of the maker's XUL engine (not rebuilt): reads XUL files and keeps their pages.
//
// A file: <xul><page id=".."> <binding id="..">address</binding> <select class="..">styles</select>
// <layout> views </layout> </page> ... </xul>. A view is <area> (holding views) or <item>; its
// XML attributes id, class (space separated) and binding ("#binding_id/path" repeats an area's
// views for each node selected) are its own, the others (type, x, y, width, height, step,
// external ...) are its attributes. Inside a view: <attr name="..">, <style name="..">,
// <action name=".." type="..">command</action>, <data name="..">; each of them may take its
// value from the bound data by binding="path" ("name", "@attr", "." or "#binding_id/path").
// An address "file:///.app/path" is asked of the activity (xulGetAppData); any other is fetched,
// relative to the page's own address.
package com.dalnorix.xul;

import com.dalnorix.xul.Prop.XulAction;
import com.dalnorix.xul.Prop.XulData;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class XulManager {
	private static final Map<String, XulPage> _pages = new HashMap<String, XulPage>();

	public static synchronized boolean loadXul(InputStream in, String path) {
		try {
			XmlPullParser parser = android.util.Xml.newPullParser();
			parser.setInput(in, null);
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && "page".equals(parser.getName())) {
					XulPage page = new XulPage(parser.getAttributeValue(null, "id"), path);
					readPage(parser, page);
					_pages.put(page._id, page);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			XulUtils.close(in);
		}
	}

	public static synchronized XulPage getPage(String id) {
		return _pages.get(id);
	}

	public static synchronized void clear() {
		_pages.clear();
	}

	private static void readPage(XmlPullParser parser, XulPage page) throws Exception {
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String tag = parser.getName();
			if ("binding".equals(tag)) {
				String id = parser.getAttributeValue(null, "id");
				page._bindings.put(id, parser.nextText().trim());
			} else if ("select".equals(tag)) {
				String cls = parser.getAttributeValue(null, "class");
				Map<String, String> styles = new LinkedHashMap<String, String>();
				while (parser.nextTag() == XmlPullParser.START_TAG) {
					String name = parser.getAttributeValue(null, "name");
					styles.put(name, parser.nextText().trim());
				}
				page._selectors.put(cls, styles);
			} else if ("layout".equals(tag)) {
				readChildren(parser, page._layout);
			} else {
				skip(parser);
			}
		}
	}

	private static void readChildren(XmlPullParser parser, XulView view) throws Exception {
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String tag = parser.getName();
			String name = parser.getAttributeValue(null, "name");
			String binding = parser.getAttributeValue(null, "binding");
			if ("area".equals(tag) || "item".equals(tag)) {
				XulView child = "area".equals(tag) ? new XulArea() : new XulItem();
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					String a = parser.getAttributeName(i);
					String v = parser.getAttributeValue(i);
					if ("id".equals(a)) {
						child._id = v;
					} else if ("class".equals(a)) {
						for (String cls : v.trim().split("\\s+")) {
							child._classes.add(cls);
						}
					} else if ("binding".equals(a)) {
						child._bindings.put("r", v);
					} else {
						child.setAttr(a, v);
					}
				}
				child._parent = (XulArea) view;
				((XulArea) view)._children.add(child);
				readChildren(parser, child);
				continue;
			}
			String kind = tag.substring(0, 1);
			if ("action".equals(tag)) {
				String type = parser.getAttributeValue(null, "type");
				view._actions.put(name, new XulAction(type, parser.nextText().trim()));
				kind = "c";
			} else if ("attr".equals(tag)) {
				view.setAttr(name, parser.nextText().trim());
			} else if ("style".equals(tag)) {
				view.setStyle(name, parser.nextText().trim());
			} else if ("data".equals(tag)) {
				view._datas.put(name, new XulData(parser.nextText().trim()));
			} else {
				skip(parser);
				continue;
			}
			if (binding != null) {
				view._bindings.put(kind + name, binding);
			}
		}
	}

	private static void skip(XmlPullParser parser) throws Exception {
		for (int depth = 1; depth > 0; ) {
			int type = parser.next();
			depth += type == XmlPullParser.START_TAG ? 1 : type == XmlPullParser.END_TAG ? -1 : 0;
		}
	}
}
