/*
 * Holds the look of the content cells of a grid. Each setter only stores its value, and the grid
 * reads the package-private fields directly when it measures and draws. setDetailTextSize and
 * setDetailTextColor set all three states at once, and the two ...For helpers pick the value for a
 * cell's state.
 */
package com.dalnorix.hunan.widget.gridview;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;

/**
 * Look of the content cells of a NewCustomGridView: besides the shared cell settings, the rows,
 * the cell margins, the detail text, the cell type and orientation, the scroll indicators and
 * scroll bar, loop focus, and the images for the empty and the VIP state.
 */
public class ContentProperties extends Properties {
	/**
	 * In the grid, 0 means the count comes from the view height. For HORIZONTAL this is the number
	 * of visible rows; for VERTICAL it is the number of cells in a column.
	 */
	int rowCount = 0;
	/**
	 * The item margins are added to itemWidth and itemHeight to give the cell pitch. For example,
	 * itemWidth 200 with left and right margins of 10 gives a column every 220 px.
	 */
	int itemMarginTop;
	int itemMarginBottom;
	int itemMarginLeft;
	int itemMarginRight;
	/**
	 * The grid subtracts these from the view width and height to get the content area. The left
	 * and top margins come from the shared Properties.
	 */
	int marginRight;
	int marginBottom;
	int detailNormalTextSize = 18;
	int detailFocusedTextSize = 18;
	int detailSelectedTextSize = 18;
	int detailNormalTextColor = 0xFFA7A7A7;
	int detailFocusedTextColor = 0xFFFFFFFF;
	int detailSelectedTextColor = 0xFFFFFFFF;
	int detailTypefaceStyle = Typeface.NORMAL;
	Bitmap detailBackgroundImage;
	/**
	 * Any orientation other than VERTICAL makes the grid row-major, so its lines are rows.
	 */
	ItemType itemType = ItemType.TITLE;
	ItemOrientation itemOrientation = ItemOrientation.HORIZONTAL;
	/**
	 * The top and bottom indicators are drawn only in row-major order, and only when rows are
	 * hidden above or below.
	 */
	Bitmap indicatorTop;
	Bitmap indicatorBottom;
	Bitmap horizontalDivider;
	Bitmap verticalDivider;
	/**
	 * The bar is drawn only when it is enabled, the image is set, and there are more lines than
	 * fit.
	 */
	NinePatchDrawable verticalScrollBarImage;
	boolean verticalScrollBarEnabled;
	boolean verticalScrollIndicatorEnabled;
	boolean horizontalScrollIndicatorEnabled;
	/**
	 * Looping applies only to moves across lines. Moving past the last line goes to the first, and
	 * the reverse.
	 */
	boolean loopFocusEnabled;
	/**
	 * The VIP image, when set and the VIP state is on, is drawn instead of the empty image.
	 */
	Bitmap emptyImage;
	Bitmap vipImage;

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public void setItemMarginTop(int margin) {
		itemMarginTop = margin;
	}

	public void setItemMarginBottom(int margin) {
		itemMarginBottom = margin;
	}

	public void setItemMarginLeft(int margin) {
		itemMarginLeft = margin;
	}

	public void setItemMarginRight(int margin) {
		itemMarginRight = margin;
	}

	public void setMarginRight(int margin) {
		marginRight = margin;
	}

	public void setMarginBottom(int margin) {
		marginBottom = margin;
	}

	/**
	 * These write fields inherited from Properties. The normal size is also used for the grid's
	 * loading text.
	 */
	public void setItemNormalTextSize(int size) {
		itemNormalTextSize = size;
	}

	public void setItemFocusedTextSize(int size) {
		itemFocusedTextSize = size;
	}

	public void setItemSelectedTextSize(int size) {
		itemSelectedTextSize = size;
	}

	public void setItemFocusedTypeFaceStyle(int style) {
		itemFocusedTypeFaceStyle = style;
	}

	public void setItemNormalBackground(Bitmap background) {
		itemNormalBackground = background;
	}

	/**
	 * The detail size of every state.
	 */
	public void setDetailTextSize(int size) {
		detailNormalTextSize = size;
		detailFocusedTextSize = size;
		detailSelectedTextSize = size;
	}

	/**
	 * The detail colour of every state.
	 */
	public void setDetailTextColor(int color) {
		detailNormalTextColor = color;
		detailFocusedTextColor = color;
		detailSelectedTextColor = color;
	}

	public void setDetailNormalTextColor(int color) {
		detailNormalTextColor = color;
	}

	public void setDetailFocusedTextColor(int color) {
		detailFocusedTextColor = color;
	}

	public void setDetailSelectedTextColor(int color) {
		detailSelectedTextColor = color;
	}

	public void setDetailTypefaceStyle(int style) {
		detailTypefaceStyle = style;
	}

	public void setDetailBackgroundImage(Bitmap image) {
		detailBackgroundImage = image;
	}

	public void setItemType(ItemType itemType) {
		this.itemType = itemType;
	}

	public void setItemOrientation(ItemOrientation itemOrientation) {
		this.itemOrientation = itemOrientation;
	}

	public void setIndicatorTop(Bitmap indicator) {
		indicatorTop = indicator;
	}

	public void setIndicatorBottom(Bitmap indicator) {
		indicatorBottom = indicator;
	}

	public void setHorizontalDivider(Bitmap divider) {
		horizontalDivider = divider;
	}

	public void setVerticalScrollBarImage(NinePatchDrawable image) {
		verticalScrollBarImage = image;
	}

	public void setVerticalScrollBarEnabled(boolean enabled) {
		verticalScrollBarEnabled = enabled;
	}

	public void setVerticalScrollIndicatorEnabled(boolean enabled) {
		verticalScrollIndicatorEnabled = enabled;
	}

	public void setHorizontalScrollIndicatorEnabled(boolean enabled) {
		horizontalScrollIndicatorEnabled = enabled;
	}

	public void setLoopFocusEnabled(boolean enabled) {
		loopFocusEnabled = enabled;
	}

	public void setEmptyImage(Bitmap image) {
		emptyImage = image;
	}

	public void setVipImage(Bitmap image) {
		vipImage = image;
	}

	/**
	 * Focus wins over selection. A cell that is both focused and selected gets the focused value.
	 */
	int detailTextSizeFor(boolean focused, boolean selected) {
		return focused ? detailFocusedTextSize : (selected ? detailSelectedTextSize : detailNormalTextSize);
	}

	int detailTextColorFor(boolean focused, boolean selected) {
		return focused ? detailFocusedTextColor : (selected ? detailSelectedTextColor : detailNormalTextColor);
	}
}
