/*
 * Keeps every added channel in items and a display list of the item indexes that pass the current
 * category filter, which is what onDraw paints and the keys move through. addItem and
 * rebuildDisplay fill display through addToDisplay, whose rule depends on currentCategory. focused
 * and selected hold whole-list indexes, and firstRow scrolls display; ensureVisible keeps the
 * focused row on screen after each move. onKeyDown changes focus, category or selection first and
 * only then calls the listeners, so they read the new state.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Channel list of the timeshift player, drawn on one view: each row shows the channel number on
 * the badge of its item type and the channel name. Channels belong to categories ("a|b"); with
 * the category display on, a header shows the current category and left/right switch it, and
 * the list shows that category's channels (changeToAllCategory shows all, each channel once: the
 * comparator finds the data of its copies under several categories equal).
 * <p>
 * Item indexes are indexes in the whole list, in the order of addItem. Up and down move the
 * focus (onItemFocused); OK selects the focused channel (onItemClicked, then onItemSelected).
 */
public class ChannelListView extends View {

	public interface OnItemClickedListener {
		void onItemClicked(int itemIdx, Object data);
	}

	public interface OnItemSelectedListener {
		void onItemSelected(int itemIdx, Object data);
	}

	public interface OnItemFocusedListener {
		void onItemFocused(int itemIdx, Object data);
	}

	/**
	 * One channel row: type picks the badge bitmap in idxBkgs, idx is the text drawn on the badge,
	 * vip replaces it while the row is focused, and categories holds the non-empty parts of the
	 * '|' string.
	 */
	private static class Item {
		int type;
		String idx;
		String vip;
		String title;
		List<String> categories = new ArrayList<String>();
		Object data;
	}

	/**
	 * Row name colours: grey normally, white on the focused row, and blue on the selected row when
	 * it isn't focused; the white one is also used for badge numbers and the header name.
	 */
	private static final int NAME_COLOR = 0xFFA7A7A7;
	private static final int NAME_FOCUS_COLOR = 0xFFFFFFFF;
	private static final int NAME_SELECTED_COLOR = 0xFF2990FF;

	/**
	 * Every added channel in addItem order; positions here are the item indexes used by the public
	 * methods and passed to the listeners.
	 */
	private final List<Item> items = new ArrayList<Item>();
	/**
	 * Distinct category names in order of first appearance; currentCategory and the left/right
	 * cycling index into this list.
	 */
	private final List<String> categories = new ArrayList<String>();
	/**
	 * Index in categories of the shown category; -1 shows every channel.
	 */
	private int currentCategory = -1;
	/**
	 * Item indexes shown, in items order; screen row r below the header is display.get(firstRow +
	 * r). Rebuilt whenever currentCategory changes.
	 */
	private final List<Integer> display = new ArrayList<Integer>();

	/**
	 * focused and selected are item indexes, -1 for none; focused can point at an item not in
	 * display, which onFocusChanged and the up/down keys cope with.
	 */
	private int focused = -1;
	private int selected = -1;
	private int firstRow = 0;

	/**
	 * Layout in pixels: row paddings, badge size, gap between badge and name, row height (also the
	 * header height) and text sizes; setItemGrid and setTextSize replace them.
	 */
	private int paddingLeft = 10;
	private int paddingRight = 10;
	private int idxBkgWidth = 54;
	private int idxBkgHeight = 42;
	private int namePadding = 5;
	private int itemHeight = 52;
	private int idxTextSize = 18;
	private int titleTextSize = 24;
	/**
	 * Badge bitmap per item type; a row whose type has no entry draws no badge but still draws its
	 * number.
	 */
	private final SparseArray<Bitmap> idxBkgs = new SparseArray<Bitmap>();

	/**
	 * loopFocus makes up/down wrap at the ends. The header shows only when category display is
	 * enabled and not hidden, but left/right switch categories whenever it is enabled, even with
	 * the header hidden.
	 */
	private boolean loopFocus = false;
	private boolean categoryDisplayEnabled = false;
	private boolean categoryHidden = false;
	private Drawable categoryBackground;
	private Drawable categoryLeftArrow;
	private Drawable categoryRightArrow;

	/**
	 * Used only by shownCopy to decide that two items' data are the same channel; with no
	 * comparator the all-channels view shows every copy.
	 */
	private Comparator<Object> comparator;
	private OnItemClickedListener onItemClickedListener;
	private OnItemSelectedListener onItemSelectedListener;
	private OnItemFocusedListener onItemFocusedListener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public ChannelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Focusable so D-pad keys reach onKeyDown.
		setFocusable(true);
	}

	// ---------------------------------------------------------------- data

	public void addCategory(String category) {
		// Null and duplicate names are ignored, so an existing category keeps its index as items
		// are added.
		if (category != null && !categories.contains(category)) {
			categories.add(category);
		}
	}

	/**
	 * categories are separated by '|'.
	 */
	public void addItem(int itemType, String idx, String vip, String title, String categories, Object data) {
		Item item = new Item();
		item.type = itemType;
		item.idx = idx;
		item.vip = vip;
		item.title = title == null ? "" : title;
		item.data = data;
		if (categories != null) {
			// split takes a regex, hence the escaped bar; empty parts from "a||b" or a trailing
			// bar are skipped. Example: "news|sport" adds both to the item and, when new, to
			// categories.
			for (String category : categories.split("\\|")) {
				if (category.length() > 0) {
					item.categories.add(category);
					addCategory(category);
				}
			}
		}
		// The item is tested against the current category right after it is appended, so an item
		// added while a category is shown appears only if it belongs to that category.
		items.add(item);
		addToDisplay(items.size() - 1);
		invalidate();
	}

	public void removeAllItems() {
		// Categories and scroll position are reset as well, so the next filling starts in the
		// all-channels view with nothing focused or selected.
		items.clear();
		categories.clear();
		display.clear();
		currentCategory = -1;
		focused = -1;
		selected = -1;
		firstRow = 0;
		invalidate();
	}

	public int getItemCount() {
		return items.size();
	}

	public int getDisplayItemCount() {
		return display.size();
	}

	/**
	 * Out-of-range indexes, including -1 for no focus, give null instead of throwing.
	 */
	public Object getItemData(int idx) {
		return idx >= 0 && idx < items.size() ? items.get(idx).data : null;
	}

	public String getItemIdx(int idx) {
		return idx >= 0 && idx < items.size() ? items.get(idx).idx : null;
	}

	public int getFocusedItem() {
		return focused;
	}

	public int getSelectedItem() {
		return selected;
	}

	/**
	 * Selects (and focuses) a channel without calling the listeners; if its category is not
	 * shown, all channels are shown.
	 */
	public void setSelectedItem(int idx) {
		if (idx < 0 || idx >= items.size()) {
			return;
		}
		// A channel hidden by the current category forces the all-channels view. There a channel
		// whose data equals an earlier shown item's is left out of display, so that shown copy is
		// selected instead: with items 2 and 7 equal by the comparator, asking for 7 selects 2.
		if (!display.contains(idx)) {
			currentCategory = -1;
			rebuildDisplay();
		}
		if (!display.contains(idx) && shownCopy(idx) >= 0) {
			idx = shownCopy(idx);
		}
		selected = idx;
		focused = idx;
		ensureVisible();
		invalidate();
	}

	public void setSelectedItem(Comparable<Object> comparable) {
		int idx = findItem(comparable);
		if (idx >= 0) {
			setSelectedItem(idx);
		}
	}

	/**
	 * The first channel whose data compares as 0, or -1.
	 */
	public int findItem(Comparable<Object> comparable) {
		// The probe's compareTo gets each item's data in turn, so the probe decides what matches;
		// the search is linear in the item count.
		for (int i = 0; i < items.size(); i++) {
			if (comparable.compareTo(items.get(i).data) == 0) {
				return i;
			}
		}
		return -1;
	}

	public void setComparator(Comparator<Object> comparator) {
		this.comparator = comparator;
	}

	// ---------------------------------------------------------------- look

	public void setItemGrid(int paddingLeft, int paddingRight, int idxBkgWidth, int idxBkgHeight, int namePadding, int itemHeight) {
		this.paddingLeft = paddingLeft;
		this.paddingRight = paddingRight;
		this.idxBkgWidth = idxBkgWidth;
		this.idxBkgHeight = idxBkgHeight;
		this.namePadding = namePadding;
		// Kept at least 1 because visibleRows divides by it.
		this.itemHeight = Math.max(1, itemHeight);
		invalidate();
	}

	public void setTextSize(int idxSize, int titleSize) {
		idxTextSize = idxSize;
		titleTextSize = titleSize;
		invalidate();
	}

	/**
	 * The number badge of the channels of one item type.
	 */
	public void addItemIdxBkg(int itemType, Bitmap bkg) {
		idxBkgs.put(itemType, bkg);
	}

	public void enableLoopFocus(boolean enable) {
		loopFocus = enable;
	}

	public void hideCategory(boolean hide) {
		categoryHidden = hide;
		invalidate();
	}

	public void changeToAllCategory() {
		currentCategory = -1;
		rebuildDisplay();
		invalidate();
	}

	public void setCategoryDisplayEnabled(boolean enabled) {
		categoryDisplayEnabled = enabled;
		invalidate();
	}

	public void setCategoryBackground(int resId) {
		categoryBackground = getResources().getDrawable(resId);
	}

	public void setCategoryLeftArrow(int resId) {
		categoryLeftArrow = getResources().getDrawable(resId);
	}

	public void setCategoryRightArrow(int resId) {
		categoryRightArrow = getResources().getDrawable(resId);
	}

	/**
	 * The shown category, or null when all channels are shown.
	 */
	public String getCurrentCategoryId() {
		// The range check maps -1, and any index no longer valid after categories change, to null,
		// meaning all channels.
		return currentCategory >= 0 && currentCategory < categories.size() ? categories.get(currentCategory) : null;
	}

	public void setOnItemClickedListener(OnItemClickedListener listener) {
		onItemClickedListener = listener;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	public void setOnItemFocusedListener(OnItemFocusedListener listener) {
		onItemFocusedListener = listener;
	}

	// ---------------------------------------------------------------- layout

	private void rebuildDisplay() {
		display.clear();
		for (int i = 0; i < items.size(); i++) {
			addToDisplay(i);
		}
	}

	/**
	 * Shows the item if it is in the shown category; all channels show a channel once.
	 */
	private void addToDisplay(int idx) {
		String category = getCurrentCategoryId();
		// With all channels shown, an item joins only if no item already in display is a copy of
		// it, so the first of each set of equal items wins; with a category shown, membership
		// alone decides.
		if (category == null ? shownCopy(idx) < 0 : items.get(idx).categories.contains(category)) {
			display.add(idx);
		}
	}

	/**
	 * The shown item whose data the comparator finds equal to the item's, or -1.
	 */
	private int shownCopy(int idx) {
		if (comparator != null) {
			// Linear scan over display; the item under test is not yet in display when called from
			// addToDisplay, so it cannot match itself.
			for (int shown : display) {
				if (comparator.compare(items.get(shown).data, items.get(idx).data) == 0) {
					return shown;
				}
			}
		}
		return -1;
	}

	private boolean showHeader() {
		return categoryDisplayEnabled && !categoryHidden;
	}

	private int headerHeight() {
		return showHeader() ? itemHeight : 0;
	}

	private int visibleRows() {
		// Whole rows that fit under the header, never fewer than 1. Example: height 500, header 52
		// and rows of 52 give (500 - 52) / 52 = 8 rows.
		return Math.max(1, (getHeight() - headerHeight()) / itemHeight);
	}

	private void ensureVisible() {
		// Does nothing when focus is not shown. Otherwise scrolls only as far as needed, then
		// clamps so the window never runs past the last row. Example: 20 shown rows, 8 visible,
		// firstRow 0, focus on row 12 gives firstRow 12 - 8 + 1 = 5.
		int row = display.indexOf(focused);
		if (row < 0) {
			return;
		}
		if (row < firstRow) {
			firstRow = row;
		} else if (row >= firstRow + visibleRows()) {
			firstRow = row - visibleRows() + 1;
		}
		firstRow = Math.max(0, Math.min(firstRow, Math.max(0, display.size() - visibleRows())));
	}

	// ---------------------------------------------------------------- drawing

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// The header takes the top itemHeight pixels: arrows inside the left and right paddings,
		// and the category name, or the all-channels label when none is chosen, centred.
		if (showHeader()) {
			Rect header = new Rect(0, 0, width, itemHeight);
			if (categoryBackground != null) {
				categoryBackground.setBounds(header);
				categoryBackground.draw(canvas);
			}
			drawArrow(canvas, categoryLeftArrow, paddingLeft, header);
			drawArrow(canvas, categoryRightArrow, width - paddingRight - (categoryRightArrow == null ? 0
					: categoryRightArrow.getIntrinsicWidth()), header);
			String name = getCurrentCategoryId();
			paint.setTextSize(titleTextSize);
			paint.setColor(NAME_FOCUS_COLOR);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(name == null ? "全部频道" : name, header.centerX(), baseline(header), paint);
		}
		int rows = visibleRows();
		// Draws at most visibleRows rows and stops early when display runs out.
		for (int r = 0; r < rows && firstRow + r < display.size(); r++) {
			int idx = display.get(firstRow + r);
			Item item = items.get(idx);
			int top = headerHeight() + r * itemHeight;
			Rect row = new Rect(0, top, width, top + itemHeight);
			// The highlight and white name need the view to have focus; without focus only the
			// selected row stands out, in blue.
			boolean isFocused = hasFocus() && idx == focused;
			if (isFocused) {
				paint.setColor(0x662a7fd4);
				canvas.drawRect(row, paint);
			}
			Rect badge = new Rect(paddingLeft, row.centerY() - idxBkgHeight / 2, paddingLeft + idxBkgWidth,
					row.centerY() - idxBkgHeight / 2 + idxBkgHeight);
			Bitmap bkg = idxBkgs.get(item.type);
			if (bkg != null && !bkg.isRecycled()) {
				canvas.drawBitmap(bkg, null, badge, paint);
			}
			// While focused, a row with vip set shows vip on its badge instead of idx.
			String number = isFocused && item.vip != null ? item.vip : item.idx;
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(idxTextSize);
			paint.setColor(NAME_FOCUS_COLOR);
			paint.setFakeBoldText(true);
			if (number != null) {
				canvas.drawText(number, badge.centerX(), baseline(badge), paint);
			}
			paint.setFakeBoldText(false);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(titleTextSize);
			paint.setColor(isFocused ? NAME_FOCUS_COLOR : (idx == selected ? NAME_SELECTED_COLOR : NAME_COLOR));
			int left = badge.right + namePadding;
			// breakText gives how many characters fit between the badge and the right padding, so
			// long names are cut there without an ellipsis.
			int end = paint.breakText(item.title, true, Math.max(0, width - paddingRight - left), null);
			canvas.drawText(item.title, 0, end, left, baseline(row), paint);
		}
	}

	private void drawArrow(Canvas canvas, Drawable arrow, int left, Rect header) {
		if (arrow == null) {
			return;
		}
		int w = arrow.getIntrinsicWidth();
		int h = arrow.getIntrinsicHeight();
		arrow.setBounds(left, header.centerY() - h / 2, left + w, header.centerY() - h / 2 + h);
		arrow.draw(canvas);
	}

	/**
	 * Centres the text's ascent-to-descent box in rect: top plus half the spare height, minus the
	 * negative ascent. Example: height 52, ascent -22, descent 6 give top + 12 + 22 = top + 34.
	 */
	private float baseline(Rect rect) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return rect.top + (rect.height() - (fm.descent - fm.ascent)) / 2 - fm.ascent;
	}

	// ---------------------------------------------------------------- keys

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// On gaining focus, a focus that isn't shown (none yet, or hidden by a category change)
		// moves to the selected item if shown, else to the first row; no listener is called here.
		if (gainFocus && !display.contains(focused) && !display.isEmpty()) {
			focused = display.contains(selected) ? selected : display.get(0);
			ensureVisible();
		}
		invalidate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (display.isEmpty()) {
			return super.onKeyDown(keyCode, event);
		}
		// row is -1 when focus isn't shown, so down then lands on the first row and up counts as
		// running off the top.
		int row = display.indexOf(focused);
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN: {
				int step = keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1;
				int next = row + step;
				if (next < 0 || next >= display.size()) {
					if (!loopFocus) {
						return super.onKeyDown(keyCode, event);
					}
					// Wrapping goes from the top to the last row and from the bottom to the first.
					next = next < 0 ? display.size() - 1 : 0;
				}
				moveFocus(display.get(next));
				return true;
			}
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				if (!categoryDisplayEnabled || categories.isEmpty()) {
					return super.onKeyDown(keyCode, event);
				}
				// Categories plus all channels form count positions; adding 1 maps -1 to position
				// 0, a non-negative modulo wraps, and subtracting 1 maps back. With 3 categories,
				// left from -1 gives ((0 - 1) % 4 + 4) % 4 - 1 = 2, the last category; right from
				// 2 gives 4 % 4 - 1 = -1.
				int count = categories.size() + 1;
				int step = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1;
				int cat = ((currentCategory + 1 + step) % count + count) % count - 1;
				currentCategory = cat;
				rebuildDisplay();
				// Reset before moveFocus so ensureVisible measures the new list from its top.
				firstRow = 0;
				// Focus stays on the selected channel if the new category has it, else goes to the
				// first row, and onItemFocused reports it; an empty category leaves focus where it
				// was.
				if (!display.isEmpty()) {
					moveFocus(display.contains(selected) ? selected : display.get(0));
				}
				invalidate();
				return true;
			}
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER: {
				// Nothing has been focused yet; the key is still consumed.
				if (focused < 0) {
					return true;
				}
				// selected is set and repainted before the listeners run, so getSelectedItem
				// already returns the new value; the click listener runs before the selected
				// listener.
				selected = focused;
				invalidate();
				Object data = getItemData(selected);
				if (onItemClickedListener != null) {
					onItemClickedListener.onItemClicked(selected, data);
				}
				if (onItemSelectedListener != null) {
					onItemSelectedListener.onItemSelected(selected, data);
				}
				return true;
			}
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Shared by up/down and category switching; the listener runs after focus and scrolling are
	 * updated.
	 */
	private void moveFocus(int idx) {
		focused = idx;
		ensureVisible();
		invalidate();
		if (onItemFocusedListener != null) {
			onItemFocusedListener.onItemFocused(idx, getItemData(idx));
		}
	}
}
