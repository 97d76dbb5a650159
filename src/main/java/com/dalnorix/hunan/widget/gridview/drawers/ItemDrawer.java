package com.dalnorix.hunan.widget.gridview.drawers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.dalnorix.hunan.widget.gridview.ItemData;
import com.dalnorix.hunan.widget.gridview.Properties;
import com.dalnorix.hunan.widget.gridview.ViewPainter;

/**
 * Draws one cell of a NewCustomGridView for one Properties.ItemType, with the text helpers that
 * the drawers share. Text rectangles are measured from the paint: the width of the text and the
 * height of the font.
 */
public abstract class ItemDrawer {

	public abstract void drawItem(Canvas canvas, ItemData item, Rect itemRect, Paint.Align align,
								  int textSize, int textColor, Typeface textStyle,
								  int detailTextSize, int detailTextColor, Typeface detailTextStyle,
								  Bitmap detailBackground, Bitmap backgroundImage,
								  Properties.OnItemDrawingListener itemDrawingListener,
								  ViewPainter.MarqueeTextOffsetListener marqueeTextOffsetListener,
								  Bitmap horizontalDivider, Bitmap verticalDivider);

	protected int getTextWidth(Paint paint, String text) {
		if (text == null || text.length() == 0) {
			return 0;
		}
		return (int) Math.ceil(paint.measureText(text));
	}

	protected int getTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	/**
	 * Moves textRect (already sized) into container: left, centred or right by align, and
	 * centred vertically.
	 */
	protected void determineTextRectForAlign(Paint.Align align, Rect container, Rect textRect) {
		int w = textRect.width();
		int h = textRect.height();
		int left;
		if (align == Paint.Align.CENTER) {
			left = container.centerX() - w / 2;
		} else if (align == Paint.Align.RIGHT) {
			left = container.right - w;
		} else {
			left = container.left;
		}
		int top = container.centerY() - h / 2;
		textRect.set(left, top, left + w, top + h);
	}

	private float baseline(Paint paint, Rect rect) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		float textHeight = fm.descent - fm.ascent;
		return rect.top + (rect.height() - textHeight) / 2 - fm.ascent;
	}

	/**
	 * Draws text[start, end) from the left of rect, vertically centred in it.
	 */
	protected void drawText(Canvas canvas, CharSequence text, int start, int end, Rect rect, Paint paint) {
		if (text == null || end <= start) {
			return;
		}
		Paint.Align old = paint.getTextAlign();
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(text, start, end, rect.left, baseline(paint, rect), paint);
		paint.setTextAlign(old);
	}

	/**
	 * Draws a title whose parts may carry ForegroundColorSpans (matched letters of a search):
	 * each part in its span's colour, the rest in color.
	 */
	protected void drawColorfulSpannableString(Canvas canvas, Paint paint, SpannableStringBuilder sb, int color, Rect rect) {
		if (sb == null || sb.length() == 0) {
			return;
		}
		Paint.Align old = paint.getTextAlign();
		int oldColor = paint.getColor();
		paint.setTextAlign(Paint.Align.LEFT);
		float x = rect.left;
		float y = baseline(paint, rect);
		int pos = 0;
		int len = sb.length();
		while (pos < len) {
			int next = sb.nextSpanTransition(pos, len, ForegroundColorSpan.class);
			ForegroundColorSpan[] spans = sb.getSpans(pos, next, ForegroundColorSpan.class);
			paint.setColor(spans.length > 0 ? spans[spans.length - 1].getForegroundColor() : color);
			canvas.drawText(sb, pos, next, x, y, paint);
			x += paint.measureText(sb, pos, next);
			pos = next;
		}
		paint.setColor(oldColor);
		paint.setTextAlign(old);
	}

	/**
	 * Draws text[start, end) shifted left by offset pixels (the scrolling title of a focused
	 * cell).
	 */
	protected void drawMarqueeText(Canvas canvas, String text, int start, int end, Rect rect, int offset, Paint paint) {
		if (text == null || end <= start) {
			return;
		}
		Paint.Align old = paint.getTextAlign();
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(text, start, end, rect.left - offset, baseline(paint, rect), paint);
		paint.setTextAlign(old);
	}
}
