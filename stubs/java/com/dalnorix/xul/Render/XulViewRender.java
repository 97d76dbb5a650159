// A plain stand-in of the maker's XUL engine (not rebuilt): the render of a view. It places the
// view at its x, y, width and height inside its parent (no layout engine) and draws nothing;
// XulLabelRender draws a label's text.
package com.dalnorix.xul.Render;

import android.graphics.Rect;
import android.view.KeyEvent;

import com.dalnorix.xul.Graphics.XulDC;
import com.dalnorix.xul.XulRenderContext;
import com.dalnorix.xul.XulUtils;
import com.dalnorix.xul.XulView;

public class XulViewRender {
	protected XulRenderContext _ctx;
	protected XulView _view;
	/** The view's place on the page, in pixels. */
	protected Rect _rect = new Rect();
	protected Rect _padding = new Rect();
	protected int _screenX = 0;
	protected int _screenY = 0;
	protected int _offsetX = 0;
	protected int _offsetY = 0;
	protected boolean _isVisible = true;
	protected boolean _isDataChanged = true;
	protected double _scalarX = 1;
	protected double _scalarY = 1;
	protected double _scalarXAlign = 0.5;
	protected double _scalarYAlign = 0.5;
	protected int _scaleStep = 0;

	public XulViewRender(XulRenderContext ctx, XulView view) {
		_ctx = ctx;
		_view = view;
	}

	public void draw(XulDC dc, Rect rect, int xBase, int yBase) {
	}

	public boolean onKeyEvent(KeyEvent event) {
		return false;
	}

	/** The view's data changed: it is read again at the next layout. */
	public void reset() {
		_isDataChanged = true;
	}

	public void markDirtyView() {
		_ctx.invalidate();
	}

	public Rect getRect() {
		return _rect;
	}

	/** Places the view inside its parent, whose left and top on the page are offsetX, offsetY. */
	public void doLayout(int offsetX, int offsetY) {
		_offsetX = offsetX;
		_offsetY = offsetY;
		_isVisible = _view.isVisible();
		Rect rc = new Rect(size("x"), size("y"), size("width"), size("height"));
		preprocessPosRect(rc);
		_rect = rc;
		_isDataChanged = false;
	}

	private int size(String name) {
		return XulUtils.parseInt(_view.getAttrString(name), Integer.MAX_VALUE);
	}

	/** From x, y, width, height (MAX_VALUE when not given) to the place on the page. */
	protected void preprocessPosRect(Rect rc) {
		double xScalar = _ctx.getXScalar();
		double yScalar = _ctx.getYScalar();
		rc.left = (rc.left == Integer.MAX_VALUE ? 0 : XulUtils.roundToInt(rc.left * xScalar)) + _offsetX;
		rc.top = (rc.top == Integer.MAX_VALUE ? 0 : XulUtils.roundToInt(rc.top * yScalar)) + _offsetY;
		rc.right = rc.left + (rc.right >= Integer.MAX_VALUE - 2 ? 0 : XulUtils.roundToInt(rc.right * xScalar));
		rc.bottom = rc.top + (rc.bottom >= Integer.MAX_VALUE - 2 ? 0 : XulUtils.roundToInt(rc.bottom * yScalar));
	}

	/** A width that matches the parent's: the given right edge, as no layout engine sizes it. */
	protected int calMatchedParentWidth(int right) {
		return right;
	}

	protected int calMatchedParentHeight(int bottom) {
		return bottom;
	}

	public int getDefaultFocusMode() {
		return 0;
	}
}
