/*
 * Builds the content drawers once, one per ItemType, and reuses them for every cell. Content cells
 * look up their drawer in that table; page titles always go through a separate drawer that has no
 * detail label. The state values come from the Properties lookups, where focus outranks selection.
 * The two bitmap helpers paint the view's own images, such as backgrounds and indicators, and
 * quietly skip a missing or recycled bitmap.
 */
package com.dalnorix.hunan.widget.gridview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.dalnorix.hunan.widget.gridview.drawers.ItemDrawer;
import com.dalnorix.hunan.widget.gridview.drawers.TitleWithDetailOnBottomItemDrawer;
import com.dalnorix.hunan.widget.gridview.drawers.TitleWithDetailOnLeftItemDrawer;
import com.dalnorix.hunan.widget.gridview.drawers.TitleWithLeftPicItemDrawer;
import com.dalnorix.hunan.widget.gridview.drawers.TopPicItemDrawer;

import java.util.EnumMap;

/**
 * Paints the cells of a NewCustomGridView: it picks the drawer of the content's item type and
 * hands it the sizes, colours, typefaces and backgrounds of the cell's state. Page titles are
 * drawn as plain title cells.
 */
public class ViewPainter {

	/**
	 * Lets a drawer scroll the title of the focused cell: startMarquee starts (or keeps) the
	 * scrolling of item's title, whose one turn is gapWidth pixels; getCurrentOffset is how far
	 * the title has scrolled.
	 */
	public interface MarqueeTextOffsetListener {
		/**
		 * The drawers in this package pass Integer.MAX_VALUE as repeatCount, so the title keeps
		 * scrolling until stopMarquee is called.
		 */
		void startMarquee(int repeatCount, int gapWidth, ItemData item);

		void stopMarquee();

		int getCurrentOffset();
	}

	/**
	 * TITLE and TITLE_WITH_LEFT_PIC map to separate instances of the same drawer class, because
	 * each drawer keeps its own paints and reconfigures them on every call.
	 */
	private final EnumMap<Properties.ItemType, ItemDrawer> drawers =
			new EnumMap<Properties.ItemType, ItemDrawer>(Properties.ItemType.class);
	/**
	 * Kept apart from the content table so that the content's itemType never changes how page
	 * titles look.
	 */
	private final ItemDrawer pagerDrawer = new TitleWithLeftPicItemDrawer(false);
	/**
	 * FILTER_BITMAP_FLAG smooths bitmaps that drawBitmapIn scales to a rectangle of a different
	 * size.
	 */
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public ViewPainter() {
		drawers.put(Properties.ItemType.TITLE, new TitleWithLeftPicItemDrawer(false));
		drawers.put(Properties.ItemType.TITLE_WITH_LEFT_PIC, new TitleWithLeftPicItemDrawer(false));
		drawers.put(Properties.ItemType.TITLE_WITH_LEFT_PIC_AND_DETAIL_ON_LEFT, new TitleWithLeftPicItemDrawer(true));
		drawers.put(Properties.ItemType.TITLE_WITH_DETAIL_ON_BOTTOM, new TitleWithDetailOnBottomItemDrawer());
		drawers.put(Properties.ItemType.TITLE_WITH_DETAIL_ON_LEFT, new TitleWithDetailOnLeftItemDrawer());
		drawers.put(Properties.ItemType.TITLE_WITH_TOP_PIC, new TopPicItemDrawer());
	}

	public void drawContentItem(Canvas canvas, ItemData item, Rect itemRect, ContentProperties cp,
								MarqueeTextOffsetListener marquee, boolean lastRow, boolean lastColumn) {
		boolean focused = item.isFocused();
		boolean selected = item.isSelected();
		// EnumMap.get returns null for a null key or an unmapped type, so a cell with no valid
		// itemType is drawn as a plain title.
		ItemDrawer drawer = drawers.get(cp.itemType);
		if (drawer == null) {
			drawer = drawers.get(Properties.ItemType.TITLE);
		}
		Bitmap detailBackground = cp.detailBackgroundImage;
		// Dividers are left out on the last row and the last column, so no line is drawn along the
		// outer edge of the grid.
		drawer.drawItem(canvas, item, itemRect, cp.textAlign,
				cp.textSizeFor(focused, selected), cp.textColorFor(focused, selected), cp.typefaceFor(focused),
				cp.detailTextSizeFor(focused, selected), cp.detailTextColorFor(focused, selected),
				Typeface.defaultFromStyle(cp.detailTypefaceStyle), detailBackground,
				cp.backgroundFor(focused, selected), cp.itemDrawingListener, marquee,
				lastRow ? null : cp.horizontalDivider, lastColumn ? null : cp.verticalDivider);
	}

	public void drawPagerItem(Canvas canvas, ItemData item, Rect itemRect, PagerProperties pp,
							  MarqueeTextOffsetListener marquee) {
		boolean focused = item.isFocused();
		boolean selected = item.isSelected();
		// With no detail label, the detail size, colour, typeface and background are placeholders,
		// and page titles never get dividers.
		pagerDrawer.drawItem(canvas, item, itemRect, pp.textAlign,
				pp.textSizeFor(focused, selected), pp.textColorFor(focused, selected), pp.typefaceFor(focused),
				0, 0, Typeface.DEFAULT, null, pp.backgroundFor(focused, selected),
				pp.itemDrawingListener, marquee, null, null);
	}

	/**
	 * Stretches the whole bitmap to fill dst; a recycled bitmap is skipped because drawing it
	 * would throw.
	 */
	public void drawBitmapIn(Canvas canvas, Bitmap bitmap, Rect dst) {
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, null, dst, paint);
		}
	}

	/**
	 * Draws at the bitmap's own size, with its top-left corner at (left, top).
	 */
	public void drawBitmapAt(Canvas canvas, Bitmap bitmap, int left, int top) {
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, left, top, paint);
		}
	}
}
