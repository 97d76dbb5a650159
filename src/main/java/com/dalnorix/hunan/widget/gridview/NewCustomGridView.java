/*
 * Keeps every cell in allItems and copies the selected page's cells into pageItems, and every
 * position the grid handles is an index into that copy. Each page title gets its own ItemData in
 * pagerItems. onDraw sets the focused and selected flags on the visible ItemData and hands them to
 * ViewPainter. Keys are routed to the page strip or the content by focusArea. firstLine and
 * firstPage scroll the two areas and are clamped through the geometry helpers. A marquee listener
 * together with a self-reposting Runnable scrolls long focused text.
 */
package com.dalnorix.hunan.widget.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.dalnorix.hunan.widget.AdvertisementView;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid drawn on one view, for the D-pad: a strip of page titles (optional, PagerProperties)
 * above a grid of cells (ContentProperties). Cells belong to pages; the content shows the cells
 * of the selected page, and positions given to and by the grid are indexes in that page.
 * <p>
 * The arrows move the focus among the cells and scroll the grid by rows (or by columns for the
 * VERTICAL orientation); up from the first row goes to the page strip, where left and right
 * change the page. OK on a cell calls OnItemSelectedListener.onItemSelected; a page change calls
 * onPageSelected. Arrows that would leave the grid are not consumed, so the focus can move on to
 * the next view.
 */
public class NewCustomGridView extends View {

	/**
	 * Both positions are indexes: a cell within the selected page, or a page in the strip.
	 */
	public interface OnItemSelectedListener {
		void onItemSelected(int position);

		void onPageSelected(int position);
	}

	/**
	 * focusArea takes one of these values and decides which handler gets the keys.
	 */
	private static final int AREA_CONTENT = 0;
	private static final int AREA_PAGER = 1;

	private ContentProperties contentProperties = new ContentProperties();
	private PagerProperties pagerProperties;
	private final ViewPainter painter = new ViewPainter();

	/**
	 * pageItems keeps the insertion order of allItems. Each pagerItems entry has page -1, carries
	 * its title as data, and has its page number as pageIndex.
	 */
	private final List<String> pages = new ArrayList<String>();
	private final List<ItemData> allItems = new ArrayList<ItemData>();
	private final List<ItemData> pageItems = new ArrayList<ItemData>();
	private final List<ItemData> pagerItems = new ArrayList<ItemData>();

	private int focusArea = AREA_CONTENT;
	/**
	 * focusedItem and selectedItem index pageItems, and -1 means no selection. firstLine is the
	 * first visible row (or column), firstPage is the first visible title, and preDefineFocusItem
	 * -1 means none.
	 */
	private int focusedItem = 0;
	private int selectedItem = -1;
	private int selectedPage = 0;
	private int focusedPage = 0;
	private int firstLine = 0;
	private int firstPage = 0;
	private int preDefineFocusItem = -1;

	/**
	 * Stores selectedPage, selectedItem, focusedItem, firstLine and focusArea, in that order.
	 * restorePreviousSavedState reads them back by index.
	 */
	private int[] savedState;

	private boolean isEmpty;
	private boolean isVip;
	private boolean isLoading;
	private AdvertisementView advertisement;

	private OnItemSelectedListener onItemSelectedListener;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ItemData marqueeItem;
	private int marqueeOffset;
	private int marqueeGap;
	private final Runnable marqueeRunner = new Runnable() {
		@Override
		public void run() {
			if (marqueeItem == null) {
				return;
			}
			// The offset moves 2 px every 40 ms. With a gap of 120 it wraps to 0 after 60 ticks,
			// about 2.4 s. With a gap of 0 it grows without wrapping.
			marqueeOffset += 2;
			if (marqueeGap > 0 && marqueeOffset >= marqueeGap) {
				marqueeOffset = 0;
			}
			invalidate();
			// The runner reposts itself until stopMarquee removes it or clears marqueeItem.
			postDelayed(this, 40);
		}
	};
	private final ViewPainter.MarqueeTextOffsetListener marqueeListener = new ViewPainter.MarqueeTextOffsetListener() {
		@Override
		public void startMarquee(int repeatCount, int gapWidth, ItemData item) {
			// A repeated start for the item already scrolling returns here, so redraws do not
			// reset the offset to 0.
			if (marqueeItem == item) {
				return;
			}
			// Removing the old runner first keeps a single chain of posts. The first step comes
			// after an 800 ms pause.
			removeCallbacks(marqueeRunner);
			marqueeItem = item;
			marqueeGap = gapWidth;
			marqueeOffset = 0;
			postDelayed(marqueeRunner, 800);
		}

		@Override
		public void stopMarquee() {
			removeCallbacks(marqueeRunner);
			marqueeItem = null;
			marqueeOffset = 0;
		}

		@Override
		public int getCurrentOffset() {
			return marqueeOffset;
		}
	};

	public NewCustomGridView(Context context) {
		super(context);
		init();
	}

	public NewCustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NewCustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Being focusable lets D-pad focus land on this view, which is needed for the key handling.
	 * setWillNotDraw(false) makes sure onDraw runs.
	 */
	private void init() {
		setFocusable(true);
		setWillNotDraw(false);
		textPaint.setColor(Color.GRAY);
	}

	// ---------------------------------------------------------------- configuration

	public void setContentProperties(ContentProperties properties) {
		// Null is replaced by defaults, so geometry and drawing always have properties to read.
		contentProperties = properties == null ? new ContentProperties() : properties;
		invalidate();
	}

	public ContentProperties getContentProperties() {
		return contentProperties;
	}

	/**
	 * A null value hides the page strip, as hasPager checks.
	 */
	public void setPagerProperties(PagerProperties properties) {
		pagerProperties = properties;
		invalidate();
	}

	public void setOnItemSelectedItemListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	public void setAdvertisement(AdvertisementView advertisement) {
		this.advertisement = advertisement;
	}

	// ---------------------------------------------------------------- data

	public void addPage(String title) {
		// A null title is stored as an empty string, so the strip always has text to draw.
		pages.add(title == null ? "" : title);
		String pageTitle = pages.get(pages.size() - 1);
		ItemData pageItem = new ItemData(pageTitle, null, null, -1, pageTitle);
		pageItem.setPageIndex(pages.size() - 1);
		pagerItems.add(pageItem);
		invalidate();
	}

	public void addPages(List<String> titles) {
		if (titles != null) {
			for (String title : titles) {
				addPage(title);
			}
		}
	}

	public Object getPage(int position) {
		if (position < 0 || position >= pages.size()) {
			return null;
		}
		return pages.get(position);
	}

	/**
	 * The data objects of the cells of one page, in order.
	 */
	public List getPageDataList(int page) {
		List<Object> list = new ArrayList<Object>();
		// This scans allItems, so it also works for pages that are not selected.
		for (ItemData item : allItems) {
			if (item.getPage() == page) {
				list.add(item.getData());
			}
		}
		return list;
	}

	public void addItem(String title, Object data) {
		addItem(title, null, null, 0, data);
	}

	public void addItem(String title, String detail, Object data) {
		addItem(title, detail, null, 0, data);
	}

	public void addItem(String title, String detail, int page, Object data) {
		addItem(title, detail, null, page, data);
	}

	public void addItem(String title, Bitmap icon, int page, Object data) {
		addItem(title, null, icon, page, data);
	}

	public void addItem(String title, String detail, Bitmap icon, int page, Object data) {
		ItemData item = new ItemData(title, detail, icon, page, data);
		allItems.add(item);
		// Only cells of the selected page go into pageItems at once. For other pages, pageIndex
		// counts the earlier cells of that page. For example, with two cells already on page 2,
		// the new cell gets 2.
		if (page == selectedPage) {
			item.setPageIndex(pageItems.size());
			pageItems.add(item);
		} else {
			int index = 0;
			for (ItemData other : allItems) {
				if (other != item && other.getPage() == page) {
					index++;
				}
			}
			item.setPageIndex(index);
		}
		invalidate();
	}

	/**
	 * Removes every page and cell and resets focus, selection and scrolling.
	 */
	public void clearData() {
		pages.clear();
		pagerItems.clear();
		allItems.clear();
		pageItems.clear();
		focusedItem = 0;
		selectedItem = -1;
		selectedPage = 0;
		focusedPage = 0;
		firstLine = 0;
		firstPage = 0;
		preDefineFocusItem = -1;
		marqueeListener.stopMarquee();
		// With the titles cleared there is nothing to focus in the strip, so focus goes back to
		// the content.
		if (focusArea == AREA_PAGER) {
			focusArea = AREA_CONTENT;
		}
		invalidate();
	}

	public Object getItem(int position) {
		if (position < 0 || position >= pageItems.size()) {
			return null;
		}
		return pageItems.get(position).getData();
	}

	public int getItemCount() {
		return pageItems.size();
	}

	public Object getSelectedItemData() {
		return getItem(selectedItem);
	}

	public Object getFocusedItemData() {
		return getItem(focusedItem);
	}

	public int getSelectedItemPosition() {
		return selectedItem;
	}

	public int getFocusedItemPosition() {
		return focusedItem;
	}

	public int getFocusedPagePosition() {
		return focusedPage;
	}

	public int getSelectedPagePosition() {
		return selectedPage;
	}

	public int getFirstVisibleItem() {
		return firstLine * lineSize();
	}

	// ---------------------------------------------------------------- selection and scrolling

	public void setSelectedItem(int position) {
		// Any value is stored, so -1 clears the selection. Focus and scrolling change only for a
		// valid position.
		selectedItem = position;
		if (position >= 0 && position < pageItems.size()) {
			focusedItem = position;
			ensureVisible(position);
		}
		invalidate();
	}

	public void setSelectedPage(int page) {
		// The upper bound is checked only when pages exist, so a page can be selected before its
		// title is added.
		if (page < 0 || (pages.size() > 0 && page >= pages.size())) {
			return;
		}
		selectedPage = page;
		focusedPage = page;
		// pageItems is rebuilt from allItems, then focus, selection and scrolling are reset.
		pageItems.clear();
		for (ItemData item : allItems) {
			if (item.getPage() == page) {
				pageItems.add(item);
			}
		}
		focusedItem = 0;
		selectedItem = -1;
		firstLine = 0;
		ensurePageVisible(page);
		marqueeListener.stopMarquee();
		invalidate();
	}

	/**
	 * The cell that takes the focus the next time the grid gains it.
	 */
	public void setPreDefineFocusItem(int position) {
		preDefineFocusItem = position;
		if (position >= 0 && position < pageItems.size()) {
			focusedItem = position;
			ensureVisible(position);
		}
		invalidate();
	}

	/**
	 * Scrolls so that the line of the cell is the line-th visible line (or as near as the grid
	 * allows), and moves the focus to it.
	 */
	public void makeItemVisible(int position, int line) {
		if (position < 0 || position >= pageItems.size()) {
			return;
		}
		int target = position / lineSize() - line;
		firstLine = clampFirstLine(target);
		focusedItem = position;
		invalidate();
	}

	public void makeItemRowVisible(int position, int rows) {
		makeItemVisible(position, rows);
	}

	public void saveCurrentState() {
		savedState = new int[]{selectedPage, selectedItem, focusedItem, firstLine, focusArea};
	}

	public void restorePreviousSavedState() {
		if (savedState == null) {
			return;
		}
		// setSelectedPage resets focus, selection and scroll, so it must run before the saved
		// values are written back. focusedItem is clamped to the page's cell count, or 0 if the
		// page is empty.
		setSelectedPage(savedState[0]);
		selectedItem = savedState[1];
		focusedItem = Math.min(savedState[2], Math.max(0, pageItems.size() - 1));
		firstLine = clampFirstLine(savedState[3]);
		focusArea = savedState[4];
		invalidate();
	}

	// ---------------------------------------------------------------- states

	public void showLoading(boolean loading) {
		isLoading = loading;
		invalidate();
	}

	public void setIsEmpty(boolean empty) {
		isEmpty = empty;
		invalidate();
	}

	public void setEmptyImage(Bitmap image) {
		contentProperties.setEmptyImage(image);
		invalidate();
	}

	public void setIsVip(boolean vip) {
		isVip = vip;
		invalidate();
	}

	public void setVipImage(Bitmap image) {
		contentProperties.setVipImage(image);
		invalidate();
	}

	// ---------------------------------------------------------------- geometry

	private boolean isRowMajor() {
		return contentProperties.itemOrientation != Properties.ItemOrientation.VERTICAL;
	}

	private boolean hasPager() {
		return pagerProperties != null && pages.size() > 0;
	}

	/**
	 * The content area starts below the strip, so it begins at marginTop plus the item height of
	 * the strip.
	 */
	private int pagerHeight() {
		return hasPager() ? pagerProperties.marginTop + pagerProperties.itemHeight : 0;
	}

	private int cellWidth() {
		return contentProperties.itemWidth + contentProperties.itemMarginLeft + contentProperties.itemMarginRight;
	}

	private int cellHeight() {
		return contentProperties.itemHeight + contentProperties.itemMarginTop + contentProperties.itemMarginBottom;
	}

	private int contentLeft() {
		return contentProperties.marginLeft;
	}

	private int contentTop() {
		return pagerHeight() + contentProperties.marginTop;
	}

	private int contentWidth() {
		return Math.max(0, getWidth() - contentProperties.marginLeft - contentProperties.marginRight);
	}

	private int contentHeight() {
		return Math.max(0, getHeight() - contentTop() - contentProperties.marginBottom);
	}

	/**
	 * The result is at least 1, even when a cell is larger than the area or has zero height.
	 */
	private int fitRows() {
		int rows = cellHeight() > 0 ? contentHeight() / cellHeight() : 1;
		return Math.max(1, rows);
	}

	private int fitColumns() {
		int cols = cellWidth() > 0 ? contentWidth() / cellWidth() : 1;
		return Math.max(1, cols);
	}

	/**
	 * Cells in one line: the columns of a row, or the rows of a column.
	 */
	private int lineSize() {
		// Row-major order uses columnCount cells per line (at least 1). Column-major order uses
		// rowCount, or as many rows as fit.
		if (isRowMajor()) {
			return Math.max(1, contentProperties.columnCount);
		}
		return contentProperties.rowCount > 0 ? contentProperties.rowCount : fitRows();
	}

	private int visibleLines() {
		if (isRowMajor()) {
			return contentProperties.rowCount > 0 ? contentProperties.rowCount : fitRows();
		}
		// Column-major order shows columnCount columns, capped by what fits and never fewer than
		// 1.
		return Math.max(1, Math.min(contentProperties.columnCount, fitColumns()));
	}

	private int lineCount() {
		// This is ceiling division. For example, 10 cells with lineSize 4 give 3 lines.
		return (pageItems.size() + lineSize() - 1) / lineSize();
	}

	private int clampFirstLine(int line) {
		// The result is the largest firstLine that still fills the view. For example, 3 lines with
		// 2 visible allow at most 1.
		int max = Math.max(0, lineCount() - visibleLines());
		return Math.max(0, Math.min(line, max));
	}

	private void ensureVisible(int position) {
		int line = position / lineSize();
		if (line < firstLine) {
			firstLine = line;
		} else if (line >= firstLine + visibleLines()) {
			firstLine = line - visibleLines() + 1;
		}
		firstLine = clampFirstLine(firstLine);
	}

	/**
	 * Scrolls the title strip the same way, using the strip's column count, without clamping.
	 */
	private void ensurePageVisible(int page) {
		if (pagerProperties == null) {
			return;
		}
		int cols = Math.max(1, pagerProperties.columnCount);
		if (page < firstPage) {
			firstPage = page;
		} else if (page >= firstPage + cols) {
			firstPage = page - cols + 1;
		}
	}

	private Rect cellRect(int position) {
		int line = position / lineSize() - firstLine;
		int inLine = position % lineSize();
		int col = isRowMajor() ? inLine : line;
		int row = isRowMajor() ? line : inLine;
		int left = contentLeft() + col * cellWidth() + contentProperties.itemMarginLeft;
		int top = contentTop() + row * cellHeight() + contentProperties.itemMarginTop;
		return new Rect(left, top, left + contentProperties.itemWidth, top + contentProperties.itemHeight);
	}

	private Rect pagerRect(int page) {
		// Titles sit side by side at itemWidth steps with no gap, shifted left by firstPage.
		int left = pagerProperties.marginLeft + (page - firstPage) * pagerProperties.itemWidth;
		int top = pagerProperties.marginTop;
		return new Rect(left, top, left + pagerProperties.itemWidth, top + pagerProperties.itemHeight);
	}

	// ---------------------------------------------------------------- drawing

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Focus flags are drawn only while this view has focus.
		boolean focused = hasFocus();
		if (hasPager()) {
			if (pagerProperties.getBackground() != null) {
				painter.drawBitmapIn(canvas, pagerProperties.getBackground(),
						new Rect(0, pagerProperties.marginTop, getWidth(), pagerHeight()));
			}
			int cols = Math.max(1, pagerProperties.columnCount);
			// At most columnCount titles are drawn, starting at firstPage.
			for (int p = firstPage; p < pages.size() && p < firstPage + cols; p++) {
				ItemData page = pagerItems.get(p);
				page.setPageIndex(p);
				page.setFocused(focused && focusArea == AREA_PAGER && p == focusedPage);
				page.setSelected(p == selectedPage);
				painter.drawPagerItem(canvas, page, pagerRect(p), pagerProperties, marqueeListener);
			}
			if (firstPage > 0 && pagerProperties.indicatorLeft != null) {
				painter.drawBitmapAt(canvas, pagerProperties.indicatorLeft, 0, pagerProperties.marginTop);
			}
			if (firstPage + cols < pages.size() && pagerProperties.indicatorRight != null) {
				painter.drawBitmapAt(canvas, pagerProperties.indicatorRight,
						getWidth() - pagerProperties.indicatorRight.getWidth(), pagerProperties.marginTop);
			}
		}

		Rect contentRect = new Rect(contentLeft(), contentTop(), contentLeft() + contentWidth(),
				contentTop() + contentHeight());
		// The order of checks is loading, then VIP (only with an image), then empty, then cells.
		// An empty state without an image draws nothing.
		if (isLoading) {
			drawCenteredText(canvas, "正在加载中...", contentRect);
			return;
		}
		if (isVip && contentProperties.vipImage != null) {
			drawCentered(canvas, contentProperties.vipImage, contentRect);
			return;
		}
		if (isEmpty || pageItems.isEmpty()) {
			if (isEmpty && contentProperties.emptyImage != null) {
				drawCentered(canvas, contentProperties.emptyImage, contentRect);
			}
			return;
		}

		// For example, with firstLine 1, 2 visible lines, lineSize 4 and 10 cells, cells 4 to 9
		// are drawn.
		int first = firstLine * lineSize();
		int last = Math.min(pageItems.size(), (firstLine + visibleLines()) * lineSize());
		boolean markedFocus = false;
		for (int i = first; i < last; i++) {
			ItemData item = pageItems.get(i);
			boolean itemFocused = focused && focusArea == AREA_CONTENT && i == focusedItem;
			markedFocus |= itemFocused;
			item.setFocused(itemFocused);
			item.setSelected(i == selectedItem);
			int line = i / lineSize();
			int inLine = i % lineSize();
			// In either orientation, the first flag passed marks cells in the last drawn row and
			// the second marks cells in the last drawn column.
			boolean lastLine = line == firstLine + visibleLines() - 1 || line == lineCount() - 1;
			boolean lastInLine = inLine == lineSize() - 1 || i == pageItems.size() - 1;
			painter.drawContentItem(canvas, item, cellRect(i), contentProperties, marqueeListener,
					isRowMajor() ? lastLine : lastInLine, isRowMajor() ? lastInLine : lastLine);
		}
		// When no visible cell holds focus and the strip is not focused, the marquee stops, so a
		// cell scrolled out of view does not keep ticking.
		if (!markedFocus && !(focused && focusArea == AREA_PAGER)) {
			marqueeListener.stopMarquee();
		}
		drawScrollHints(canvas, contentRect);
	}

	private void drawScrollHints(Canvas canvas, Rect contentRect) {
		boolean before = firstLine > 0;
		boolean after = firstLine + visibleLines() < lineCount();
		ContentProperties cp = contentProperties;
		if (isRowMajor()) {
			if (before && cp.indicatorTop != null) {
				painter.drawBitmapAt(canvas, cp.indicatorTop, contentRect.centerX() - cp.indicatorTop.getWidth() / 2,
						contentRect.top - cp.indicatorTop.getHeight() / 2);
			}
			if (after && cp.indicatorBottom != null) {
				painter.drawBitmapAt(canvas, cp.indicatorBottom, contentRect.centerX() - cp.indicatorBottom.getWidth() / 2,
						contentRect.bottom - cp.indicatorBottom.getHeight());
			}
			if (cp.verticalScrollBarEnabled && cp.verticalScrollBarImage != null && lineCount() > visibleLines()) {
				// For example, with a 400 px area and 2 of 5 lines visible, the bar is 160 px. Its
				// top moves by 240 × firstLine / 3, so it reaches the bottom at firstLine 3.
				int barHeight = Math.max(10, contentRect.height() * visibleLines() / lineCount());
				int top = contentRect.top + (contentRect.height() - barHeight) * firstLine
						/ Math.max(1, lineCount() - visibleLines());
				// The bar is at least 4 px wide and sits at the right edge of the view.
				int width = Math.max(4, cp.verticalScrollBarImage.getIntrinsicWidth());
				cp.verticalScrollBarImage.setBounds(getWidth() - width, top, getWidth(), top + barHeight);
				cp.verticalScrollBarImage.draw(canvas);
			}
		} else {
			if (before && cp.indicatorLeft != null) {
				painter.drawBitmapAt(canvas, cp.indicatorLeft, 0, contentRect.centerY() - cp.indicatorLeft.getHeight() / 2);
			}
			if (after && cp.indicatorRight != null) {
				painter.drawBitmapAt(canvas, cp.indicatorRight, getWidth() - cp.indicatorRight.getWidth(),
						contentRect.centerY() - cp.indicatorRight.getHeight() / 2);
			}
		}
	}

	private void drawCentered(Canvas canvas, Bitmap bitmap, Rect rect) {
		painter.drawBitmapAt(canvas, bitmap, rect.centerX() - bitmap.getWidth() / 2,
				rect.centerY() - bitmap.getHeight() / 2);
	}

	private void drawCenteredText(Canvas canvas, String text, Rect rect) {
		textPaint.setTextSize(contentProperties.itemNormalTextSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, rect.centerX(), rect.centerY(), textPaint);
	}

	// ---------------------------------------------------------------- focus and keys

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			// The preset cell is used once and then cleared. Otherwise focus is clamped in case
			// the page has fewer cells.
			if (preDefineFocusItem >= 0 && preDefineFocusItem < pageItems.size()) {
				focusedItem = preDefineFocusItem;
				preDefineFocusItem = -1;
			} else if (focusedItem >= pageItems.size()) {
				focusedItem = Math.max(0, pageItems.size() - 1);
			}
			// A page with no cells starts with focus on the strip when the strip is focusable.
			if (pageItems.isEmpty() && hasPager() && pagerProperties.isPagerFocusable()) {
				focusArea = AREA_PAGER;
			} else {
				focusArea = AREA_CONTENT;
				ensureVisible(focusedItem);
			}
		} else {
			marqueeListener.stopMarquee();
		}
		invalidate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys that are not handled go to View, so the framework can move focus to another view.
		boolean handled = focusArea == AREA_PAGER ? pagerKey(keyCode) : contentKey(keyCode);
		if (handled) {
			invalidate();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean isOk(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER;
	}

	private boolean contentKey(int keyCode) {
		int count = pageItems.size();
		// On an empty page the only key handled is up, which goes to the strip.
		if (count == 0) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP && hasPager() && pagerProperties.isPagerFocusable()) {
				focusArea = AREA_PAGER;
				return true;
			}
			return false;
		}
		// OK reports the focused cell but does not change selectedItem.
		if (isOk(keyCode)) {
			if (onItemSelectedListener != null) {
				onItemSelectedListener.onItemSelected(focusedItem);
			}
			return true;
		}
		// acrossLines is true for moves to another line: up and down in row-major order, left and
		// right in column-major order.
		int step;
		boolean acrossLines;
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				step = -1;
				acrossLines = !isRowMajor();
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				step = 1;
				acrossLines = !isRowMajor();
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				step = -1;
				acrossLines = isRowMajor();
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				step = 1;
				acrossLines = isRowMajor();
				break;
			default:
				return false;
		}
		int size = lineSize();
		int target;
		if (acrossLines) {
			target = focusedItem + step * size;
			// For example, with 10 cells and lineSize 4, down from cell 6 gives 10, which is past
			// the end, so focus goes to 9. From the last line the target stays out of range.
			if (target >= count && focusedItem / size < lineCount() - 1) {
				// The next line is shorter: go to its last cell.
				target = count - 1;
			}
		} else {
			// Moves within a line never spill into the next line. For example, with size 4, right
			// from cell 3 gives inLine 4, which marks the target -1.
			int inLine = focusedItem % size + step;
			target = focusedItem + step;
			if (inLine < 0 || inLine >= size) {
				target = -1;
			}
		}
		if (target < 0 || target >= count) {
			// Only up leaves the content for the strip, and it opens the strip on the selected
			// page.
			boolean towardsPager = keyCode == KeyEvent.KEYCODE_DPAD_UP && hasPager() && pagerProperties.isPagerFocusable();
			if (towardsPager) {
				focusArea = AREA_PAGER;
				focusedPage = selectedPage;
				return true;
			}
			if (contentProperties.loopFocusEnabled && acrossLines) {
				// Forward moves go to the same slot in the first line. Backward moves go to the
				// same slot in the last line, limited to count-1. For example, with 10 cells and
				// size 4, slot 2 leads to cell 9.
				focusedItem = step > 0 ? focusedItem % size : Math.min(count - 1, (lineCount() - 1) * size + focusedItem % size);
				ensureVisible(focusedItem);
				return true;
			}
			// Returning false leaves the key unconsumed, so focus can leave the grid.
			return false;
		}
		focusedItem = target;
		ensureVisible(focusedItem);
		return true;
	}

	private boolean pagerKey(int keyCode) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Left and right change the selected page right away and notify the listener. At
				// either end the key is not consumed.
				if (focusedPage > 0) {
					changePage(focusedPage - 1);
					return true;
				}
				return false;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (focusedPage < pages.size() - 1) {
					changePage(focusedPage + 1);
					return true;
				}
				return false;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// Down returns to the content at focusedItem, which changePage has reset to 0.
				if (!pageItems.isEmpty()) {
					focusArea = AREA_CONTENT;
					ensureVisible(focusedItem);
					return true;
				}
				return false;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				// OK is always consumed, even on an empty page where focus stays on the strip.
				if (!pageItems.isEmpty()) {
					focusArea = AREA_CONTENT;
				}
				return true;
			default:
				return false;
		}
	}

	private void changePage(int page) {
		// The page is switched before the listener runs, so the listener sees the new pageItems.
		setSelectedPage(page);
		if (onItemSelectedListener != null) {
			onItemSelectedListener.onPageSelected(page);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopping the marquee removes the runner, so it does not keep posting after the view is
		// detached.
		marqueeListener.stopMarquee();
		super.onDetachedFromWindow();
	}
}
