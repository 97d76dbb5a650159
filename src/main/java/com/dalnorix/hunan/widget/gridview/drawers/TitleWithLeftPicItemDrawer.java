/*
 * Each call lays out the picture, the detail label and the title in fresh rectangles, then lets
 * the drawing listener move them or swap texts and backgrounds before anything is painted.
 * Painting is clipped to the cell and runs in this order: background, picture, detail (badge, then
 * text), title, dividers. A focused title that needs scrolling is drawn as two copies side by side
 * and shifted by the marquee listener's offset. An unfocused title keeps the colours of its spans.
 */
package com.dalnorix.hunan.widget.gridview.drawers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import com.dalnorix.hunan.widget.gridview.ItemData;
import com.dalnorix.hunan.widget.gridview.Properties;
import com.dalnorix.hunan.widget.gridview.ViewPainter;

/**
 * Draws the plain title cells and the cells with a picture on the left of the title; with
 * withDetail a detail label (a channel number on its badge ...) stands left of the title. A
 * focused title that does not fit scrolls, as does one that the listener forces to.
 */
public class TitleWithLeftPicItemDrawer extends ItemDrawer {
	/**
	 * When false, the detail rectangle has zero width, so the title area starts right after the
	 * picture and no detail is drawn.
	 */
	private final boolean withDetail;
	/**
	 * These paints are reused for every cell, and their size, colour and bold flag are reset at
	 * the start of each drawItem.
	 */
	private final Paint titlePaint = new Paint();
	private final Paint detailPaint = new Paint();
	private final Paint backgroundPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public TitleWithLeftPicItemDrawer(boolean withDetail) {
		this.withDetail = withDetail;
		titlePaint.setAntiAlias(true);
		titlePaint.setSubpixelText(true);
		detailPaint.setAntiAlias(true);
		detailPaint.setSubpixelText(true);
	}

	@Override
	public void drawItem(Canvas canvas, ItemData item, Rect itemRect, Paint.Align align,
						 int textSize, int textColor, Typeface textStyle,
						 int detailTextSize, int detailTextColor, Typeface detailTextStyle,
						 Bitmap detailBackground, Bitmap backgroundImage,
						 Properties.OnItemDrawingListener itemDrawingListener,
						 ViewPainter.MarqueeTextOffsetListener marqueeTextOffsetListener,
						 Bitmap horizontalDivider, Bitmap verticalDivider) {
		titlePaint.setTextSize(textSize);
		titlePaint.setColor(textColor);
		// Only the bold bit of the typeface is used, as fake bold; the typeface itself is never
		// set on the paint.
		titlePaint.setFakeBoldText(textStyle != null && textStyle.isBold());
		detailPaint.setTextSize(detailTextSize);
		detailPaint.setColor(detailTextColor);
		detailPaint.setFakeBoldText(detailTextStyle != null && detailTextStyle.isBold());

		Bitmap picture = item.getPicture();
		Rect picRect = new Rect();
		// Without a picture, picRect stays empty. Otherwise it keeps the picture's own size,
		// centred vertically: a 32-pixel-high picture in a cell with top 100 and height 40 gets
		// top 120 − 16 = 104.
		if (picture != null) {
			int top = itemRect.centerY() - picture.getHeight() / 2;
			picRect.set(itemRect.left, top, itemRect.left + picture.getWidth(), top + picture.getHeight());
		}
		Rect detailRect = new Rect(0, 0, withDetail ? getTextWidth(detailPaint, item.getDetail()) : 0,
				getTextHeight(detailPaint));
		int textLeft = picture != null ? picRect.right : itemRect.left;
		detailRect.offsetTo(textLeft, itemRect.centerY() - detailRect.height() / 2);
		Rect titleRect = new Rect(0, 0, getTextWidth(titlePaint, item.getTitle()), getTextHeight(titlePaint));
		// The area spans the cell's full height, so determineTextRectForAlign centres the title
		// vertically and aligns it horizontally between the detail (or picture) and the right
		// edge.
		Rect textArea = new Rect(withDetail ? detailRect.right : textLeft, itemRect.top, itemRect.right, itemRect.bottom);
		determineTextRectForAlign(align, textArea, titleRect);

		// A copy, so a listener can move the background without moving the cell rectangle that is
		// used for clipping.
		Rect bgRect = new Rect(itemRect);
		SpannableStringBuilder title = new SpannableStringBuilder(item.getTitle());
		SpannableStringBuilder detail = new SpannableStringBuilder(item.getDetail());
		Properties.BitmapHolder backgroundHolder = new Properties.BitmapHolder(backgroundImage);
		Properties.BitmapHolder detailBackgroundHolder = new Properties.BitmapHolder(detailBackground);
		Properties.BooleanHolder picVisible = new Properties.BooleanHolder(picture != null);
		Properties.BooleanHolder forceMarquee = new Properties.BooleanHolder(false);
		if (itemDrawingListener != null) {
			itemDrawingListener.onItemDraw(itemRect, picRect, titleRect, detailRect, bgRect, align,
					textSize, textColor, detailTextSize, detailTextColor, backgroundHolder,
					detailBackgroundHolder, picture, title, detail, item.getPageIndex(), picVisible,
					forceMarquee, item.getData());
			// Backgrounds that the listener replaced through the holders take effect here; any
			// rectangles it moved are used as they now stand.
			backgroundImage = backgroundHolder.getValue();
			detailBackground = detailBackgroundHolder.getValue();
		}

		// The clip keeps scrolling text and oversized pictures inside the cell; it is undone by
		// restore at the end.
		canvas.save();
		canvas.clipRect(itemRect);
		if (backgroundImage != null) {
			canvas.drawBitmap(backgroundImage, null, bgRect, backgroundPaint);
		}
		// Hidden when the listener has set picVisible to false.
		if (picture != null && picVisible.getValue()) {
			canvas.drawBitmap(picture, null, picRect, backgroundPaint);
		}
		if (withDetail) {
			if (detailBackground != null) {
				canvas.drawBitmap(detailBackground, null, detailRect, backgroundPaint);
			}
			// The detail text is centred on its (possibly moved) rectangle.
			int w = getTextWidth(detailPaint, detail.toString());
			// For example, a detailRect at left 10 and 30 pixels wide, holding 20-pixel-wide text,
			// puts the text at left 15.
			Rect detailTextRect = new Rect(detailRect.centerX() - w / 2, detailRect.top,
					detailRect.centerX() - w / 2 + w, detailRect.bottom);
			drawText(canvas, detail, 0, detail.length(), detailTextRect, detailPaint);
		}
		// For example, with the cell's right edge at 300 and the title at left 200, room is 100,
		// so a 130-pixel-wide title scrolls once the cell is focused.
		int room = itemRect.right - titleRect.left;
		String text = title.toString();
		if (item.isFocused() && marqueeTextOffsetListener != null
				&& (titleRect.width() > room || forceMarquee.getValue())) {
			// gapWidth is the width of the title plus its trailing spaces. The drawn string is
			// title, gap, title, so when the offset reaches gapWidth the second copy sits exactly
			// where the first began and the loop looks seamless.
			String marqueeText = text + "        ";
			int gapWidth = getTextWidth(titlePaint, marqueeText);
			marqueeTextOffsetListener.startMarquee(Integer.MAX_VALUE, gapWidth, item);
			String shown = marqueeText + text;
			Rect marqueeRect = new Rect(titleRect.left, titleRect.top, titleRect.left + gapWidth + titleRect.width(),
					titleRect.bottom);
			drawMarqueeText(canvas, shown, 0, shown.length(), marqueeRect,
					marqueeTextOffsetListener.getCurrentOffset(), titlePaint);
		} else if (item.isFocused()) {
			if (marqueeTextOffsetListener != null) {
				marqueeTextOffsetListener.stopMarquee();
			}
			drawText(canvas, title, 0, title.length(), titleRect, titlePaint);
		} else {
			// Unfocused cells show the span colours, such as the letters matched by a search.
			drawColorfulSpannableString(canvas, titlePaint, title, textColor, titleRect);
		}
		// Dividers are drawn at their own size, along the bottom and right edges inside the cell,
		// so the clip keeps them within the cell.
		if (horizontalDivider != null) {
			canvas.drawBitmap(horizontalDivider, itemRect.left, itemRect.bottom - horizontalDivider.getHeight(),
					backgroundPaint);
		}
		if (verticalDivider != null) {
			canvas.drawBitmap(verticalDivider, itemRect.right - verticalDivider.getWidth(), itemRect.top,
					backgroundPaint);
		}
		canvas.restore();
	}
}
