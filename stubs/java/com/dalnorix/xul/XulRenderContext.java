// A plain stand-in of the maker's XUL engine (not rebuilt): one shown page. It reads the page's
// bound data on a worker thread (the activity's data, or fetched), makes the page's views and
// their renders on the main thread, shows them in an Android view (with the page's external
// views as its children), moves the page's focus with the remote's arrows and hands a clicked
// view's action to its activity. No layout engine and no animation: a view stands at its x, y.
package com.dalnorix.xul;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dalnorix.xul.Graphics.XulDC;
import com.dalnorix.xul.Prop.XulAction;
import com.dalnorix.xul.Prop.XulData;
import com.dalnorix.xul.Render.XulLabelRender;
import com.dalnorix.xul.Render.XulRenderFactory;
import com.dalnorix.xul.Render.XulViewRender;
import com.dalnorix.xul.Wrapper.XulGroupAreaWrapper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class XulRenderContext {
	private static final String TAG = "XulRenderContext";
	private static Paint _defTextPaint;
	private static Paint _defShadowTextPaint;
	private static Paint _defSolidShadowPaint;

	static {
		XulLabelRender.register();
	}

	public static Typeface getDefTypeFace() {
		return Typeface.DEFAULT;
	}

	public static synchronized Paint getDefTextPaint() {
		if (_defTextPaint == null) {
			_defTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			_defTextPaint.setTypeface(getDefTypeFace());
		}
		return _defTextPaint;
	}

	public static synchronized Paint getDefShadowTextPaint() {
		if (_defShadowTextPaint == null) {
			_defShadowTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			_defShadowTextPaint.setTypeface(getDefTypeFace());
		}
		return _defShadowTextPaint;
	}

	public static synchronized Paint getDefSolidShadowPaint() {
		if (_defSolidShadowPaint == null) {
			_defSolidShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			_defSolidShadowPaint.setStyle(Paint.Style.FILL);
		}
		return _defSolidShadowPaint;
	}

	private final Context _context;
	private final String _pageId;
	private final Handler _handler = new Handler(Looper.getMainLooper());
	private final Map<String, XulDataNode> _data = new HashMap<String, XulDataNode>();
	private final FrameLayout _host;
	private XulPage _page;
	private XulLayout _layout;
	private boolean _ready = false;

	public XulRenderContext(Context context, String pageId) {
		_context = context;
		_pageId = pageId;
		_host = new FrameLayout(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				if (_layout != null) {
					drawView(new XulDC(canvas), _layout, 0, 0);
				}
			}

			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				// An external view with the focus has the key first.
				if (findFocus() != this && super.dispatchKeyEvent(event)) {
					return true;
				}
				return event.getAction() == KeyEvent.ACTION_DOWN && onKeyEvent(event);
			}
		};
		_host.setWillNotDraw(false);
		_host.setFocusable(true);
	}

	/** The data of the page's file:///.app/PATH addresses (on the worker thread). */
	protected abstract InputStream getAppData(String path);

	/** Loads the page into XulManager when it is not there yet (on the worker thread). */
	protected abstract void onPageMissing(String pageId);

	protected abstract boolean doAction(XulView view, String action, String type, String command, Object userdata);

	/** The page's views are made and bound to its data. */
	protected abstract void onReady();

	public View getView() {
		return _host;
	}

	public XulLayout getLayout() {
		return _layout;
	}

	public boolean isReady() {
		return _ready;
	}

	public double getXScalar() {
		return _context.getResources().getDisplayMetrics().widthPixels / 1280.0;
	}

	public double getYScalar() {
		return _context.getResources().getDisplayMetrics().heightPixels / 720.0;
	}

	public void uiRun(Runnable runnable, int delay) {
		_handler.postDelayed(runnable, delay);
	}

	/** Reads all of the page's data and shows the page. */
	public void start() {
		load(null);
	}

	/** Reads one binding of the page again and shows the page anew. */
	public void refreshBinding(String bindingId) {
		load(bindingId);
	}

	private void load(final String bindingId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				XulPage page = XulManager.getPage(_pageId);
				if (page == null) {
					onPageMissing(_pageId);
					page = XulManager.getPage(_pageId);
				}
				if (page == null) {
					Log.w(TAG, "no xul page " + _pageId);
					return;
				}
				final Map<String, XulDataNode> data = new HashMap<String, XulDataNode>();
				for (Map.Entry<String, String> b : page.getBindings().entrySet()) {
					if (bindingId == null || bindingId.equals(b.getKey())) {
						data.put(b.getKey(), read(page, b.getValue()));
					}
				}
				final XulPage loaded = page;
				_handler.post(new Runnable() {
					@Override
					public void run() {
						_page = loaded;
						_data.putAll(data);
						if (bindingId == null || _layout == null) {
							build();
						} else {
							rebind(bindingId);
						}
						if (!_ready) {
							_ready = true;
							onReady();
						}
					}
				});
			}
		}, "xul-" + _pageId).start();
	}

	private XulDataNode read(XulPage page, String address) {
		InputStream in = null;
		try {
			if (address.startsWith("file:///.app/")) {
				in = getAppData(address.substring("file:///.app/".length()));
			} else {
				in = new URL(new URL(page.getUrl()), address).openStream();
			}
			return in == null ? null : XulDataNode.parse(in);
		} catch (Exception e) {
			Log.w(TAG, "binding " + address + " of " + page.getId() + ": " + e);
			return null;
		} finally {
			XulUtils.close(in);
		}
	}

	private void build() {
		_layout = _page.createLayout(_data);
		_layout._ctx = this;
		_host.removeAllViews();
		attach(_layout.getAllViews());
		focusFirst();
		if (_host.getParent() != null) {
			_host.requestFocus();
		}
		invalidate();
	}

	/** Makes the areas that repeat the data of the binding anew; the other views stay. */
	private void rebind(String bindingId) {
		List<XulView> rebuilt = new ArrayList<XulView>();
		for (XulView v : _layout.getAllViews()) {
			String repeat = v._template == null ? null : v._template._bindings.get("r");
			boolean detached = false;
			for (XulView p = v._parent; p != null; p = p._parent) {
				detached |= rebuilt.contains(p);
			}
			if (detached || repeat == null || !repeat.startsWith("#" + bindingId)) {
				continue;
			}
			XulArea area = (XulArea) v;
			for (XulView old : area.getAllViews()) {
				if (old._externalView != null) {
					_host.removeView((View) old._externalView);
				}
			}
			XulArea fresh = (XulArea) area._template.makeClone(area._parent, area._bindingNode, _data, 0, 0);
			area._children.clear();
			for (XulView child : fresh._children) {
				child._parent = area;
				area._children.add(child);
			}
			List<XulView> added = area.getAllViews();
			added.remove(area);
			attach(added);
			rebuilt.add(area);
		}
		XulView focus = _layout.getFocus();
		for (XulView p = focus; p != null; p = p._parent) {
			if (rebuilt.contains(p)) {
				focusFirst();
				break;
			}
		}
		invalidate();
	}

	private void focusFirst() {
		for (XulView v : _layout.getAllViews()) {
			if (v.isFocusable()) {
				_layout.requestFocus(v);
				return;
			}
		}
		_layout.requestFocus(null);
	}

	/** Makes the renders of the views and the Android views of their external items. */
	private void attach(List<XulView> views) {
		for (XulView v : views) {
			v._render = XulRenderFactory.createRender(v._tag, v.getType(), this, v);
			String external = v.getAttrString("external");
			if (!external.isEmpty()) {
				try {
					View view = (View) Class.forName(external).getConstructor(Context.class).newInstance(_context);
					int[] rc = v.getFocusRect();
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
							XulUtils.roundToInt((rc[2] - rc[0]) * getXScalar()), XulUtils.roundToInt((rc[3] - rc[1]) * getYScalar()));
					lp.leftMargin = XulUtils.roundToInt(rc[0] * getXScalar());
					lp.topMargin = XulUtils.roundToInt(rc[1] * getYScalar());
					_host.addView(view, lp);
					v._externalView = (IXulExternalView) view;
				} catch (Exception e) {
					Log.w(TAG, "external view " + external + ": " + e);
				}
			}
		}
	}

	/** Draws the page again, showing or hiding its external views as their items are. */
	public void invalidate() {
		if (_layout != null) {
			for (XulView v : _layout.getAllViews()) {
				if (v._externalView != null) {
					((View) v._externalView).setVisibility(v.isVisible() ? View.VISIBLE : View.GONE);
				}
			}
		}
		_host.invalidate();
	}

	private void drawView(XulDC dc, XulView view, int x, int y) {
		XulViewRender render = view._render;
		if (render == null) {
			return;
		}
		render.doLayout(x, y);
		if (!view.isVisible()) {
			return;
		}
		render.draw(dc, render.getRect(), 0, 0);
		if (view instanceof XulArea) {
			for (XulView child : ((XulArea) view)._children) {
				drawView(dc, child, render.getRect().left, render.getRect().top);
			}
		}
	}

	private boolean onKeyEvent(KeyEvent event) {
		XulView focus = _layout == null ? null : _layout.getFocus();
		if (focus == null) {
			return false;
		}
		if (focus._render != null && focus._render.onKeyEvent(event)) {
			return true;
		}
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return moveFocus(focus, -1, 0);
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return moveFocus(focus, 1, 0);
		case KeyEvent.KEYCODE_DPAD_UP:
			return moveFocus(focus, 0, -1);
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return moveFocus(focus, 0, 1);
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return click(focus);
		default:
			return false;
		}
	}

	/**
	 * Moves the focus to the nearest view in the direction (dx, dy) that is focusable or shows an
	 * external view, the views that face the focused one first; false when there is none.
	 */
	private boolean moveFocus(XulView focus, int dx, int dy) {
		int[] from = focus.getFocusRect();
		XulView best = null;
		long bestScore = Long.MAX_VALUE;
		for (XulView v : _layout.getAllViews()) {
			if (v == focus || !(v.isFocusable() || v._externalView != null && v.isVisible())) {
				continue;
			}
			int[] to = v.getFocusRect();
			long main = dx * ((to[0] + to[2]) - (from[0] + from[2])) + dy * ((to[1] + to[3]) - (from[1] + from[3]));
			long side = Math.abs(dy * ((to[0] + to[2]) - (from[0] + from[2])) + dx * ((to[1] + to[3]) - (from[1] + from[3])));
			boolean facing = dx != 0 ? to[1] < from[3] && from[1] < to[3] : to[0] < from[2] && from[0] < to[2];
			long score = facing ? main : main + 3 * side + 100000;
			if (main > 0 && score < bestScore) {
				best = v;
				bestScore = score;
			}
		}
		if (best == null) {
			return false;
		}
		_layout.requestFocus(best);
		if (best._externalView != null) {
			((View) best._externalView).requestFocus();
		} else if (!_host.isFocused()) {
			_host.requestFocus();
		}
		return true;
	}

	/** Hands the view's click action to the activity; a view in a group is checked first. */
	private boolean click(XulView view) {
		XulAction action = view.getAction("click");
		if (action == null) {
			return false;
		}
		for (XulArea area = view._parent; area != null; area = area._parent) {
			XulGroupAreaWrapper group = XulGroupAreaWrapper.fromXulView(area);
			if (group != null) {
				group.setChecked(view);
				break;
			}
		}
		XulData userdata = view.getData("userdata");
		return doAction(view, "click", action.getType(), action.getStringValue(), userdata == null ? null : userdata.getValue());
	}
}
