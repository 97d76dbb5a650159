// A plain stand-in of the maker's XUL engine (not rebuilt): makes the render of a view from its tag
// and type ("item"/"label" is XulLabelRender); any other view gets a XulViewRender.
package com.dalnorix.xul.Render;

import com.dalnorix.xul.XulRenderContext;
import com.dalnorix.xul.XulView;

import java.util.HashMap;
import java.util.Map;

public class XulRenderFactory {
	public abstract static class RenderBuilder {
		abstract XulViewRender createRender(XulRenderContext ctx, XulView view);
	}

	private static final Map<String, RenderBuilder> _builders = new HashMap<String, RenderBuilder>();

	public static synchronized void registerBuilder(String tag, String type, RenderBuilder builder) {
		_builders.put(tag + "/" + type, builder);
	}

	public static synchronized XulViewRender createRender(String tag, String type, XulRenderContext ctx, XulView view) {
		RenderBuilder builder = _builders.get(tag + "/" + type);
		return builder == null ? new XulViewRender(ctx, view) : builder.createRender(ctx, view);
	}
}
