package com.dalnorix.hunan.widget.gridview;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

/**
 * Look of the cells of a NewCustomGridView part (the content grid or the pager strip): cell size,
 * text sizes, colours and backgrounds for the normal, focused and selected states, text
 * alignment, columns, margins and scroll indicators.
 */
public class Properties {

	/**
	 * Called before a cell is drawn. The listener may move the rectangles in place, change the
	 * title and detail texts, replace the backgrounds through the holders, hide the picture or
	 * force the title to scroll. position is the cell's index in its page; data is the object
	 * added with the cell.
	 */
	public interface OnItemDrawingListener {
		default void onItemDraw(Rect itemRect, Rect picRect, Rect titleRect, Rect detailRect, Rect backgroundRect,
						Paint.Align textAlign, int textSize, int textColor, int detailTextSize, int detailTextColor,
						BitmapHolder background, BitmapHolder detailBackground, Bitmap picture,
						SpannableStringBuilder title, SpannableStringBuilder detail, int position,
						BooleanHolder picVisible, BooleanHolder forceMarquee, Object data) {
			onItemDraw(itemRect, picRect, titleRect, detailRect, backgroundRect, textAlign, textSize, textColor,
					detailTextSize, detailTextColor, background, picture, title, detail, position, picVisible,
					forceMarquee, data);
		}

		/** The older form, without the detail background, that some lists still implement. */
		default void onItemDraw(Rect itemRect, Rect picRect, Rect titleRect, Rect detailRect, Rect backgroundRect,
						Paint.Align textAlign, int textSize, int textColor, int detailTextSize, int detailTextColor,
						BitmapHolder background, Bitmap picture,
						SpannableStringBuilder title, SpannableStringBuilder detail, int position,
						BooleanHolder picVisible, BooleanHolder forceMarquee, Object data) {
		}
	}

	public static class BitmapHolder {
		private Bitmap value;

		public BitmapHolder(Bitmap value) {
			this.value = value;
		}

		public Bitmap getValue() {
			return value;
		}

		public void setValue(Bitmap value) {
			this.value = value;
		}
	}

	public static class BooleanHolder {
		private boolean value;

		public BooleanHolder(boolean value) {
			this.value = value;
		}

		public boolean getValue() {
			return value;
		}

		public void setValue(boolean value) {
			this.value = value;
		}
	}

	/**
	 * How a cell is drawn: the title alone, the title with a detail under it or on its left, the
	 * title after a picture (with or without a detail), or the picture above the title.
	 */
	public enum ItemType {
		TITLE, TITLE_WITH_DETAIL_ON_BOTTOM, TITLE_WITH_DETAIL_ON_LEFT, TITLE_WITH_LEFT_PIC,
		TITLE_WITH_LEFT_PIC_AND_DETAIL_ON_LEFT, TITLE_WITH_TOP_PIC
	}

	/**
	 * HORIZONTAL fills the cells row by row (columnCount per row) and scrolls by rows; VERTICAL
	 * fills them column by column (rowCount per column) and scrolls by columns.
	 */
	public enum ItemOrientation {
		HORIZONTAL, VERTICAL
	}

	protected int itemWidth = 100;
	protected int itemHeight = 40;
	protected int itemNormalTextSize = 20;
	protected int itemFocusedTextSize = 20;
	protected int itemSelectedTextSize = 20;
	protected int itemNormalTextColor = 0xFFA7A7A7;
	protected int itemFocusedTextColor = 0xFFFFFFFF;
	protected int itemSelectedTextColor = 0xFFFFFFFF;
	protected Bitmap itemNormalBackground;
	protected Bitmap itemFocusedBackground;
	protected Bitmap itemSelectedBackground;
	protected int itemTypeFaceStyle = Typeface.NORMAL;
	protected int itemFocusedTypeFaceStyle = Typeface.NORMAL;
	protected Paint.Align textAlign = Paint.Align.LEFT;
	protected int columnCount = 1;
	protected int marginLeft;
	protected int marginTop;
	protected Bitmap indicatorLeft;
	protected Bitmap indicatorRight;
	protected OnItemDrawingListener itemDrawingListener;

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	/**
	 * The text size of every state.
	 */
	public void setItemTextSize(int size) {
		itemNormalTextSize = size;
		itemFocusedTextSize = size;
		itemSelectedTextSize = size;
	}

	/**
	 * The text colour of every state.
	 */
	public void setItemTextColor(int color) {
		itemNormalTextColor = color;
		itemFocusedTextColor = color;
		itemSelectedTextColor = color;
	}

	public void setItemNormalTextColor(int color) {
		itemNormalTextColor = color;
	}

	public void setItemFocusedTextColor(int color) {
		itemFocusedTextColor = color;
	}

	public void setItemSelectedTextColor(int color) {
		itemSelectedTextColor = color;
	}

	public void setItemFocusedBackground(Bitmap background) {
		itemFocusedBackground = background;
	}

	public void setItemSelectedBackground(Bitmap background) {
		itemSelectedBackground = background;
	}

	/**
	 * The typeface style (Typeface.BOLD ...) of every state.
	 */
	public void setItemTypeFaceStyle(int style) {
		itemTypeFaceStyle = style;
		itemFocusedTypeFaceStyle = style;
	}

	public void setTextAlign(Paint.Align align) {
		textAlign = align;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = Math.max(1, columnCount);
	}

	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}

	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}

	public void setIndicatorLeft(Bitmap indicator) {
		indicatorLeft = indicator;
	}

	public void setIndicatorRight(Bitmap indicator) {
		indicatorRight = indicator;
	}

	public void setItemDrawingListener(OnItemDrawingListener listener) {
		itemDrawingListener = listener;
	}

	int textSizeFor(boolean focused, boolean selected) {
		return focused ? itemFocusedTextSize : (selected ? itemSelectedTextSize : itemNormalTextSize);
	}

	int textColorFor(boolean focused, boolean selected) {
		return focused ? itemFocusedTextColor : (selected ? itemSelectedTextColor : itemNormalTextColor);
	}

	Bitmap backgroundFor(boolean focused, boolean selected) {
		if (focused && itemFocusedBackground != null) {
			return itemFocusedBackground;
		}
		if (selected && itemSelectedBackground != null) {
			return itemSelectedBackground;
		}
		return focused || selected ? null : itemNormalBackground;
	}

	Typeface typefaceFor(boolean focused) {
		return Typeface.defaultFromStyle(focused ? itemFocusedTypeFaceStyle : itemTypeFaceStyle);
	}
}
