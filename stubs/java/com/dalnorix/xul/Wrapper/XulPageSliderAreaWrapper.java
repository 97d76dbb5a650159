// A plain stand-in of the maker's XUL engine (not rebuilt): an area of type "slider" shows one of
// its child views at a time; sliding shows the next one (no animation).
package com.dalnorix.xul.Wrapper;

import com.dalnorix.xul.XulArea;
import com.dalnorix.xul.XulView;

import java.util.List;

public class XulPageSliderAreaWrapper {
	private final XulArea _area;

	private XulPageSliderAreaWrapper(XulArea area) {
		_area = area;
	}

	public static XulPageSliderAreaWrapper fromXulView(XulView view) {
		if (view instanceof XulArea && "slider".equals(view.getType())) {
			return new XulPageSliderAreaWrapper((XulArea) view);
		}
		return null;
	}

	public void slideNext() {
		List<XulView> pages = _area.getChildren();
		if (pages.isEmpty()) {
			return;
		}
		int current = 0;
		for (int i = 0; i < pages.size(); i++) {
			if (!"none".equals(pages.get(i).getStyleString("display"))) {
				current = i;
				break;
			}
		}
		for (int i = 0; i < pages.size(); i++) {
			pages.get(i).setStyle("display", i == (current + 1) % pages.size() ? "block" : "none");
			pages.get(i).resetRender();
		}
	}

	public void slideRight() {
		slideNext();
	}
}
