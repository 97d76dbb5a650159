// A plain stand-in of the maker's XUL engine (not rebuilt): the canvas that the renders draw on.
package com.dalnorix.xul.Graphics;

import android.graphics.Canvas;
import android.graphics.Paint;

public class XulDC {
	private final Canvas _canvas;

	public XulDC(Canvas canvas) {
		_canvas = canvas;
	}

	public void save() {
		_canvas.save();
	}

	public void restore() {
		_canvas.restore();
	}

	public void translate(float dx, float dy) {
		_canvas.translate(dx, dy);
	}

	public void scale(float sx, float sy, float px, float py) {
		_canvas.scale(sx, sy, px, py);
	}

	/** Clips to the rectangle at x, y of the given width and height. */
	public void clipRect(float x, float y, float width, float height) {
		_canvas.clipRect(x, y, x + width, y + height);
	}

	/** Draws chars [start, end) of the text with its baseline at y. */
	public void drawText(String text, int start, int end, float x, float y, Paint paint) {
		_canvas.drawText(text, start, end, x, y, paint);
	}

	public void drawRoundRect(float x, float y, float width, float height, float rx, float ry, Paint paint) {
		_canvas.drawRoundRect(x, y, x + width, y + height, rx, ry, paint);
	}
}
