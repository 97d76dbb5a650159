/*
 * Draws a grid of poster cells on one view from the items list, loading each poster on a
 * three-thread pool into a static least-recently-used cache shared by every instance and handing
 * results back on the main thread. Cells are placed by slots: slotOf gives one slot per item, two
 * for a wide item in vertical scrolling, and an item's line is its slot divided by the line size,
 * so lineOf, cellRect, findInLine and scrolling share one numbering. selected and firstLine hold
 * the cursor and scroll, and ensureVisible keeps them consistent. generation grows on each clear,
 * so late loads for old items are dropped.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.xul.IXulExternalView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Poster grid drawn on one view: each cell shows a poster loaded from its URL (through an
 * optional ItemPicProcessor, and kept in a shared cache), an optional corner cover and the title
 * under it. A cursor frame marks the selected cell; the arrows move it, scrolling the grid by
 * lines (rows, or columns with FLAGS_HORIZONTAL_SCROLL), and OK calls the click listener.
 * <p>
 * Geometry: setViewGrid gives the visible columns and rows, setItemGrid the cell size, the
 * poster's inset in the cell and the poster size, setItemPadding how far the cursor frame
 * stands out of the poster, and setViewOffset where the first cell starts.
 */
public class FilmListView extends View implements View.OnFocusChangeListener, IXulExternalView {
	private static final String TAG = "FilmListView";

	/**
	 * Bits for addFlags and removeFlags. Horizontal scroll makes a line a column, fixed cursor
	 * position keeps the selected line about mid-window, no cursor hides the frame, loop cursor
	 * wraps left/right at the ends, and show placeholder forces the placeholder.
	 */
	public static final int FLAGS_HORIZONTAL_SCROLL = 0x0001;
	public static final int FLAGS_FIXED_CURSOR_POS = 0x0002;
	public static final int FLAGS_ENABLE_CURSOR_ANIMATION = 0x0004;
	public static final int FLAGS_NO_FADE_IN_EFFECT = 0x0008;
	public static final int FLAGS_NO_SCROLL_ANIMATION = 0x0010;
	public static final int FLAGS_NO_CURSOR = 0x0020;
	public static final int FLAGS_LOOP_CURSOR = 0x0040;
	public static final int FLAGS_SHOW_PLACE_HOLDER = 0x0080;

	/**
	 * Number of posters the shared cache keeps.
	 */
	public static int maxCachePicCount = 100;

	public interface OnClickListener {
		void onClick(int idx, Object itemData);
	}

	public interface OnSelectionChangedListener {
		void onSelectionChanged(int idx, Object itemData);
	}

	/**
	 * Turns a loaded poster into the drawn one. getCachePrefix tells processed posters apart in
	 * the cache (null: not processed); preloadMeasure may enlarge the requested size.
	 */
	public interface ItemPicProcessor {
		String getCachePrefix(int idx, Object itemData);

		void preloadMeasure(int idx, Object itemData, Rect size);

		Bitmap postloadProcess(int idx, Object itemData, int requestWidth, int requestHeight, Bitmap bmp);

		Bitmap postloadCacheProcess(int idx, Object itemData, int requestWidth, int requestHeight, Bitmap bmp);

		void destroy();
	}

	/**
	 * Adds a fading reflection under the poster (a quarter of its height).
	 */
	public static class ItemPicVMirrorProcessor implements ItemPicProcessor {
		/**
		 * A constant prefix keeps mirrored posters apart in the cache from plain ones of the same
		 * URL and size.
		 */
		@Override
		public String getCachePrefix(int idx, Object itemData) {
			return "vmirror";
		}

		@Override
		public void preloadMeasure(int idx, Object itemData, Rect size) {
			// Grows the requested height by a quarter for the reflection: 145x200 becomes 145x250.
			size.bottom = size.top + size.height() + size.height() / 4;
		}

		@Override
		public Bitmap postloadProcess(int idx, Object itemData, int requestWidth, int requestHeight, Bitmap bmp) {
			if (bmp == null) {
				return null;
			}
			// The output is the poster with, below it, its bottom quarter flipped vertically.
			// Example: 145x200 gives 145x250 with a 50-pixel mirror.
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			int mirror = h / 4;
			Bitmap out = Bitmap.createBitmap(w, h + mirror, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			canvas.drawBitmap(bmp, 0, 0, null);
			Matrix matrix = new Matrix();
			matrix.preScale(1, -1);
			Bitmap flipped = Bitmap.createBitmap(bmp, 0, h - mirror, w, mirror, matrix, false);
			canvas.drawBitmap(flipped, 0, h, null);
			Paint fade = new Paint();
			// DST_IN keeps the mirrored pixels only as far as the gradient's alpha, so the
			// reflection fades from alpha 0x70 at the poster edge to transparent.
			fade.setShader(new LinearGradient(0, h, 0, h + mirror, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
			fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, h, w, h + mirror, fade);
			return out;
		}

		@Override
		public Bitmap postloadCacheProcess(int idx, Object itemData, int requestWidth, int requestHeight, Bitmap bmp) {
			// A cached bitmap already holds the reflection, so it is returned unchanged.
			return bmp;
		}

		@Override
		public void destroy() {
		}
	}

	/**
	 * Gives the colour of each character of a title (colors has one entry per character, filled
	 * with defaultColor); false keeps the default colour.
	 */
	public interface ItemTextColorizer {
		boolean getItemTextColors(int idx, Object itemData, String text, int[] colors, int defaultColor);
	}

	public enum ListViewDrawingPhase {
		ITEM_PRE_DRAW_PHASE, ITEM_POST_DRAW_PHASE
	}

	public interface OnDrawItemListener {
		void onDrawItem(int idx, Object itemData, Canvas canvas, Rect itemRect, Rect picRect, ListViewDrawingPhase phase);
	}

	/**
	 * Per-cell state: picture is set once loaded or found in the cache; loading stops a second
	 * download starting while one is pending; cover is drawn with its right edge coverDx inside
	 * the poster's right and its top coverDy below the poster's top.
	 */
	private static class Item {
		String title;
		String imgUrl;
		Object data;
		boolean wide;
		Bitmap picture;
		boolean loading;
		Bitmap cover;
		String coverUrl;
		int coverDx;
		int coverDy;
	}

	/**
	 * The third argument makes the map access-ordered, so get moves an entry to the end and
	 * removeEldestEntry drops the least recently used bitmap once the size passes
	 * maxCachePicCount. Loader threads write it too, so every access synchronizes on the map.
	 */
	private static final Map<String, Bitmap> picCache = new LinkedHashMap<String, Bitmap>(32, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			return size() > maxCachePicCount;
		}
	};
	/**
	 * At most three downloads run at once across all instances; further tasks queue.
	 */
	private static final ExecutorService loader = Executors.newFixedThreadPool(3);

	private final List<Item> items = new ArrayList<Item>();
	/**
	 * Load results are applied and repainted on the main thread through this handler.
	 */
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private int flags = 0;
	private int viewCols = 5;
	private int viewRows = 2;
	private int cellWidth = 180;
	private int cellHeight = 260;
	private int picPadding = 5;
	private int picWidth = 145;
	private int picHeight = 200;
	private int offsetX = 0;
	private int offsetY = 0;
	private int cursorLeft, cursorTop, cursorRight, cursorBottom;
	private int textSize = 22;
	private boolean textBold = false;
	private Typeface typeface = Typeface.DEFAULT;
	private boolean cursorAlwaysVisible = true;
	private boolean drawPlaceHolder = true;
	private float focusScalarX = 1.0f;
	private float focusScalarY = 1.0f;

	/**
	 * selected is an item index and firstLine the first visible line; generation counts clears,
	 * and each load compares the value it captured before touching its item.
	 */
	private int selected = 0;
	private int firstLine = 0;
	private int generation = 0;

	private OnClickListener onClickListener;
	private OnSelectionChangedListener onSelectionChangedListener;
	private ItemPicProcessor picProcessor;
	private ItemTextColorizer textColorizer;
	private OnDrawItemListener onDrawItemListener;

	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FilmListView(Context context) {
		super(context);
		init();
	}

	public FilmListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setFocusable(true);
		// Lets onDraw run for this view.
		setWillNotDraw(false);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(4);
		framePaint.setColor(0xff2a7fd4);
		// The view listens to its own focus changes to repaint the cursor.
		setOnFocusChangeListener(this);
	}

	/**
	 * Redraws the cursor when the focus comes or goes; an owner that sets its own focus listener
	 * calls this from it.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		invalidate();
	}

	// ---------------------------------------------------------------- data

	public int addItem(String title, String imgUrl, Object data) {
		return addItem(title, imgUrl, data, null, 0, 0);
	}

	public int addItem(String title, String imgUrl, Object data, Bitmap cover, int dx, int dy) {
		Item item = new Item();
		item.title = title == null ? "" : title;
		item.imgUrl = imgUrl;
		item.data = data;
		item.cover = cover;
		item.coverDx = dx;
		item.coverDy = dy;
		items.add(item);
		invalidate();
		// The returned index is the item's position for the other methods and the listeners.
		return items.size() - 1;
	}

	/**
	 * A cell twice as wide (a banner among posters).
	 */
	public int addWideItem(String title, String imgUrl, Object data, Bitmap cover, int dx, int dy) {
		int idx = addItem(title, imgUrl, data, cover, dx, dy);
		// wide doubles the cell only in vertical scrolling; slotOf and cellRect ignore it
		// otherwise.
		items.get(idx).wide = true;
		return idx;
	}

	public void removeAllItems() {
		items.clear();
		// Raising generation makes pending callbacks ignore their results; downloads already
		// running still put their bitmaps into the shared cache.
		selected = 0;
		firstLine = 0;
		generation++;
		invalidate();
	}

	public int getItemCount() {
		return items.size();
	}

	public Object getItemData(int idx) {
		return idx >= 0 && idx < items.size() ? items.get(idx).data : null;
	}

	public int getSelectedItem() {
		return selected;
	}

	public void setSelectedItem(int idx) {
		if (idx < 0 || idx >= items.size()) {
			return;
		}
		// Moves the cursor without calling the selection listener.
		selected = idx;
		ensureVisible();
		invalidate();
	}

	/**
	 * The line (row, or column with FLAGS_HORIZONTAL_SCROLL) of the selected cell.
	 */
	public int getCursorLine() {
		return lineOf(selected);
	}

	public void setItemCover(int idx, Bitmap cover, int dx, int dy) {
		if (idx < 0 || idx >= items.size()) {
			return;
		}
		Item item = items.get(idx);
		item.cover = cover;
		item.coverDx = dx;
		item.coverDy = dy;
		invalidate();
	}

	public void setItemCoverUrl(int idx, String url, int dx, int dy) {
		if (idx < 0 || idx >= items.size() || TextUtils.isEmpty(url)) {
			return;
		}
		final Item item = items.get(idx);
		item.coverUrl = url;
		item.coverDx = dx;
		item.coverDy = dy;
		// The cover_ prefix keeps covers apart from posters in the cache; covers are downloaded at
		// their own size, since width and height 0 skip scaling.
		final String key = "cover_" + url;
		synchronized (picCache) {
			item.cover = picCache.get(key);
		}
		if (item.cover != null) {
			invalidate();
			return;
		}
		// The callback applies the cover only if no clear happened since the load started.
		final int gen = generation;
		final String coverUrl = url;
		loader.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = download(coverUrl, 0, 0);
				if (bmp == null) {
					return;
				}
				synchronized (picCache) {
					picCache.put(key, bmp);
				}
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (gen == generation) {
							item.cover = bmp;
							invalidate();
						}
					}
				});
			}
		});
	}

	public void destroy() {
		// Drops the items and stales pending loads like removeAllItems, and also lets the
		// processor release what it holds; the static cache and thread pool stay as they are.
		generation++;
		items.clear();
		if (picProcessor != null) {
			picProcessor.destroy();
		}
	}

	// ---------------------------------------------------------------- configuration

	public void setViewGrid(int cols, int rows) {
		// Kept at least 1 so lineSize and visibleLines never divide by or count zero.
		viewCols = Math.max(1, cols);
		viewRows = Math.max(1, rows);
		invalidate();
	}

	public void setItemGrid(int cx, int cy, int padding, int picW, int picH) {
		cellWidth = cx;
		cellHeight = cy;
		picPadding = padding;
		picWidth = picW;
		picHeight = picH;
		invalidate();
	}

	public void setViewOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
		invalidate();
	}

	public void setItemPadding(int left, int top, int right, int bottom) {
		cursorLeft = left;
		cursorTop = top;
		cursorRight = right;
		cursorBottom = bottom;
		invalidate();
	}

	public void setTextSize(int size) {
		textSize = size;
		invalidate();
	}

	public void setTextBold(boolean bold) {
		textBold = bold;
		invalidate();
	}

	public void setTextTypeFace(Typeface tf) {
		typeface = tf == null ? Typeface.DEFAULT : tf;
		invalidate();
	}

	public void addFlags(int f) {
		flags |= f;
		invalidate();
	}

	public void removeFlags(int f) {
		flags &= ~f;
		invalidate();
	}

	public void setCursorAlwaysVisible(boolean visible) {
		cursorAlwaysVisible = visible;
		invalidate();
	}

	public void setDrawPlaceHolder(boolean draw) {
		drawPlaceHolder = draw;
		invalidate();
	}

	public void setFocusScalar(float sx, float sy) {
		focusScalarX = sx;
		focusScalarY = sy;
		invalidate();
	}

	public void setOnItemClickListener(OnClickListener listener) {
		onClickListener = listener;
	}

	public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
		onSelectionChangedListener = listener;
	}

	public void setItemPicProcessor(ItemPicProcessor processor) {
		picProcessor = processor;
	}

	public void setItemTextColorizer(ItemTextColorizer colorizer) {
		textColorizer = colorizer;
		invalidate();
	}

	public void setOnDrawItemListener(OnDrawItemListener listener) {
		onDrawItemListener = listener;
	}

	/**
	 * The picture drawn while a poster is not loaded yet; subclasses give their own.
	 */
	public Bitmap loadBkgBitmap(int picWidth, int picHeight, String imgName) {
		// Returns null here, so onDraw fills a dark rectangle instead.
		return null;
	}

	// ---------------------------------------------------------------- geometry

	private boolean horizontal() {
		return (flags & FLAGS_HORIZONTAL_SCROLL) != 0;
	}

	/**
	 * Vertically a line is a row of viewCols cells and viewRows lines are visible; horizontal
	 * scrolling swaps the two.
	 */
	private int lineSize() {
		return horizontal() ? viewRows : viewCols;
	}

	private int visibleLines() {
		return horizontal() ? viewCols : viewRows;
	}

	/**
	 * Slot of each cell (a wide cell takes two slots of its line).
	 */
	private int slotOf(int idx) {
		int slot = 0;
		for (int i = 0; i < idx && i < items.size(); i++) {
			slot += items.get(i).wide && !horizontal() ? 2 : 1;
		}
		return slot;
	}

	private int lineOf(int idx) {
		return slotOf(idx) / lineSize();
	}

	private int lineCount() {
		if (items.isEmpty()) {
			return 0;
		}
		// The last item's line plus one, as slots only grow along the list.
		return lineOf(items.size() - 1) + 1;
	}

	private void ensureVisible() {
		int line = lineOf(selected);
		if ((flags & FLAGS_FIXED_CURSOR_POS) != 0) {
			firstLine = Math.max(0, line - visibleLines() / 2);
		} else if (line < firstLine) {
			firstLine = line;
		} else if (line >= firstLine + visibleLines()) {
			firstLine = line - visibleLines() + 1;
		}
		int max = Math.max(0, lineCount() - visibleLines());
		if ((flags & FLAGS_FIXED_CURSOR_POS) == 0) {
			firstLine = Math.min(firstLine, max);
		}
	}

	private Rect cellRect(int idx) {
		int slot = slotOf(idx);
		int line = slot / lineSize() - firstLine;
		int inLine = slot % lineSize();
		int col = horizontal() ? line : inLine;
		int row = horizontal() ? inLine : line;
		int left = getPaddingLeft() + offsetX + col * cellWidth;
		int top = getPaddingTop() + offsetY + row * cellHeight;
		int width = items.get(idx).wide && !horizontal() ? cellWidth * 2 : cellWidth;
		return new Rect(left, top, left + width, top + cellHeight);
	}

	private Rect picRect(int idx, Rect cell) {
		// The poster sits picPadding in from the cell's top-left; a wide poster spans its own
		// width plus one cell step.
		int width = items.get(idx).wide && !horizontal() ? cellWidth + picWidth : picWidth;
		int left = cell.left + picPadding;
		int top = cell.top + picPadding;
		return new Rect(left, top, left + width, top + picHeight);
	}

	// ---------------------------------------------------------------- drawing

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (items.isEmpty()) {
			return;
		}
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(typeface);
		textPaint.setFakeBoldText(textBold);
		// The cursor shows when not disabled and either the view has focus or it is set to always
		// show.
		boolean showCursor = (flags & FLAGS_NO_CURSOR) == 0 && (hasFocus() || cursorAlwaysVisible);
		int lastLine = firstLine + visibleLines();
		Rect selectedPic = null;
		for (int i = 0; i < items.size(); i++) {
			// Lines never decrease along the list, so earlier lines are skipped and the loop ends
			// at the first line past the window.
			int line = lineOf(i);
			if (line < firstLine) {
				continue;
			}
			if (line >= lastLine) {
				break;
			}
			Item item = items.get(i);
			Rect cell = cellRect(i);
			Rect pic = picRect(i, cell);
			// The pre phase runs before the poster and the post phase after the title, so a
			// listener can paint under or over a cell.
			if (onDrawItemListener != null) {
				onDrawItemListener.onDrawItem(i, item.data, canvas, cell, pic, ListViewDrawingPhase.ITEM_PRE_DRAW_PHASE);
			}
			Bitmap bmp = picture(i, item, pic);
			if (bmp != null && !bmp.isRecycled()) {
				// Height of the bitmap at the poster's width, keeping its aspect, computed in long
				// with the width at least 1; the destination is never shorter than the poster, so
				// a taller bitmap extends below it. Example: 145x250 in a 145-wide poster gives
				// 250.
				int drawnHeight = (int) ((long) bmp.getHeight() * pic.width() / Math.max(1, bmp.getWidth()));
				canvas.drawBitmap(bmp, null, new Rect(pic.left, pic.top, pic.right, pic.top + Math.max(pic.height(), drawnHeight)), bitmapPaint);
			} else if (drawPlaceHolder || (flags & FLAGS_SHOW_PLACE_HOLDER) != 0) {
				// The placeholder name depends on whether the cell is wide.
				Bitmap holder = loadBkgBitmap(pic.width(), pic.height(), item.wide ? "playbill_default_h.png" : "playbill_default_v.png");
				if (holder != null && !holder.isRecycled()) {
					canvas.drawBitmap(holder, null, pic, bitmapPaint);
				} else {
					bitmapPaint.setColor(0xff2b2b2b);
					canvas.drawRect(pic, bitmapPaint);
				}
			}
			if (item.cover != null && !item.cover.isRecycled()) {
				canvas.drawBitmap(item.cover, pic.right - item.cover.getWidth() - item.coverDx, pic.top + item.coverDy, bitmapPaint);
			}
			// The title turns white only while this cell is selected and the view has focus.
			drawTitle(canvas, i, item, pic, i == selected && hasFocus());
			if (onDrawItemListener != null) {
				onDrawItemListener.onDrawItem(i, item.data, canvas, cell, pic, ListViewDrawingPhase.ITEM_POST_DRAW_PHASE);
			}
			if (i == selected) {
				selectedPic = pic;
			}
		}
		// The frame is drawn after all cells, so it stays on top of neighbouring posters.
		if (showCursor && selectedPic != null) {
			RectF frame = new RectF(selectedPic.left - cursorLeft, selectedPic.top - cursorTop,
					selectedPic.right + cursorRight, selectedPic.bottom + cursorBottom);
			// While focused the frame grows about its centre by the scalars: width 155 with 1.1
			// adds 7.75 on each side.
			if (hasFocus() && (focusScalarX != 1.0f || focusScalarY != 1.0f)) {
				float dx = frame.width() * (focusScalarX - 1) / 2;
				float dy = frame.height() * (focusScalarY - 1) / 2;
				frame.inset(-dx, -dy);
			}
			canvas.drawRoundRect(frame, 6, 6, framePaint);
		}
	}

	private void drawTitle(Canvas canvas, int idx, Item item, Rect pic, boolean focused) {
		String text = item.title;
		if (TextUtils.isEmpty(text)) {
			return;
		}
		int defaultColor = focused ? Color.WHITE : 0xffa7a7a7;
		// The title may use the larger of the poster width and the cell's inner width.
		float maxWidth = Math.max(pic.width(), cellWidth - 2 * picPadding);
		int end = textPaint.breakText(text, true, maxWidth, null);
		// When cut, one more character is dropped to make room for the ellipsis: if 8 of 12
		// characters fit, 7 are kept plus the ellipsis.
		String shown = end < text.length() ? text.substring(0, Math.max(0, end - 1)) + "…" : text;
		float width = textPaint.measureText(shown);
		float x = pic.centerX() - width / 2;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// The baseline sits picPadding below the poster with the ascent added, so the text top
		// touches that line.
		float y = pic.bottom + picPadding - fm.ascent;
		// One colour per character of the full title, prefilled with the default; the colorizer
		// may overwrite entries.
		int[] colors = new int[text.length()];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = defaultColor;
		}
		boolean colored = textColorizer != null
				&& textColorizer.getItemTextColors(idx, item.data, text, colors, defaultColor);
		if (!colored) {
			textPaint.setColor(defaultColor);
			canvas.drawText(shown, x, y, textPaint);
			return;
		}
		// Draws character by character, advancing by each one's measured width; the ellipsis takes
		// the colour at its own position.
		for (int i = 0; i < shown.length(); i++) {
			textPaint.setColor(i < colors.length ? colors[i] : defaultColor);
			String c = shown.substring(i, i + 1);
			canvas.drawText(c, x, y, textPaint);
			x += textPaint.measureText(c);
		}
	}

	private String cacheKey(int idx, Item item) {
		// Key is the optional processor prefix, the configured poster size and the URL, for
		// example vmirror_145x200_ followed by the URL, so other sizes or processors are cached
		// apart.
		String prefix = picProcessor != null ? picProcessor.getCachePrefix(idx, item.data) : null;
		return (prefix == null ? "" : prefix + "_") + picWidth + "x" + picHeight + "_" + item.imgUrl;
	}

	private Bitmap picture(final int idx, final Item item, Rect pic) {
		// A poster already known, or an item with no URL, returns at once; otherwise a cache hit
		// goes through postloadCacheProcess and is kept on the item.
		if (item.picture != null || TextUtils.isEmpty(item.imgUrl)) {
			return item.picture;
		}
		final String key = cacheKey(idx, item);
		Bitmap cached;
		synchronized (picCache) {
			cached = picCache.get(key);
		}
		if (cached != null) {
			if (picProcessor != null) {
				cached = picProcessor.postloadCacheProcess(idx, item.data, pic.width(), pic.height(), cached);
			}
			item.picture = cached;
			return cached;
		}
		// Each onDraw would otherwise queue another download for the same item.
		if (item.loading) {
			return null;
		}
		item.loading = true;
		final Rect size = new Rect(0, 0, pic.width(), pic.height());
		if (picProcessor != null) {
			picProcessor.preloadMeasure(idx, item.data, size);
		}
		final int gen = generation;
		// The processor and size are captured now, so changing them later doesn't affect this
		// load.
		final ItemPicProcessor processor = picProcessor;
		final int reqW = pic.width();
		final int reqH = pic.height();
		loader.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = download(item.imgUrl, reqW, reqH);
				if (bmp != null && processor != null) {
					bmp = processor.postloadProcess(idx, item.data, reqW, reqH, bmp);
				}
				final Bitmap result = bmp;
				// Failed loads are not cached; loading is still cleared, so a later draw tries
				// again.
				if (result != null) {
					synchronized (picCache) {
						picCache.put(key, result);
					}
				}
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						item.loading = false;
						if (gen == generation && result != null) {
							item.picture = result;
							invalidate();
						}
					}
				});
			}
		});
		return null;
	}

	/**
	 * Loads a picture over HTTP, scaled to width x height when both are given.
	 */
	private static Bitmap download(String url, int width, int height) {
		// Decodes the whole response with 10-second connect and read timeouts; any exception is
		// logged and gives null. Scaling ignores the aspect ratio.
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			if (bmp != null && width > 0 && height > 0 && (bmp.getWidth() != width || bmp.getHeight() != height)) {
				bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
			}
			return bmp;
		} catch (Exception e) {
			Logger.e(TAG, "load " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// ---------------------------------------------------------------- keys

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		invalidate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int count = items.size();
		// With no items the key goes to the parent.
		if (count == 0) {
			return super.onKeyDown(keyCode, event);
		}
		int target = -1;
		int size = lineSize();
		boolean h = horizontal();
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				// OK is consumed even without a listener.
				if (onClickListener != null) {
					onClickListener.onClick(selected, items.get(selected).data);
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Horizontally left jumps one column back by lineSize items; vertically it stops
				// at the first slot of a line.
				target = h ? selected - size : (slotOf(selected) % size == 0 ? -1 : selected - 1);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// Vertically right may not cross into the next line; horizontally, running past
				// the end while a later column exists lands on the last item.
				target = h ? selected + size : selected + 1;
				if (!h && target < count && lineOf(target) != lineOf(selected)) {
					target = -1;
				}
				if (h && target >= count && lineOf(selected) < lineCount() - 1) {
					target = count - 1;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				// Horizontally up stops at the top slot of a column; vertically it looks for the
				// same column in the line above.
				target = h ? (slotOf(selected) % size == 0 ? -1 : selected - 1) : findInLine(lineOf(selected) - 1);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				target = h ? selected + 1 : findInLine(lineOf(selected) + 1);
				if (h && target < count && lineOf(target) != lineOf(selected)) {
					target = -1;
				}
				break;
			default:
				return super.onKeyDown(keyCode, event);
		}
		// Moves that leave the grid wrap only for left/right with loop cursor, right to the first
		// item and left to the last; otherwise the parent gets the key, which lets focus leave the
		// view.
		if (target < 0 || target >= count) {
			if ((flags & FLAGS_LOOP_CURSOR) != 0 && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
				target = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 0 : count - 1;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		// The selection listener runs after scrolling, with the new item.
		selected = target;
		ensureVisible();
		invalidate();
		if (onSelectionChangedListener != null) {
			onSelectionChangedListener.onSelectionChanged(selected, items.get(selected).data);
		}
		return true;
	}

	/**
	 * The cell of the given line in the column of the selected cell (or the line's last cell).
	 */
	private int findInLine(int line) {
		// Walks items in order; within the target line it returns the first whose position reaches
		// the selected column, else the line's last item. Example: 5 columns, selected in column
		// 3, the next line has 2 items: it lands on the second.
		if (line < 0 || line >= lineCount()) {
			return -1;
		}
		int column = slotOf(selected) % lineSize();
		int best = -1;
		for (int i = 0; i < items.size(); i++) {
			if (lineOf(i) == line) {
				best = i;
				if (slotOf(i) % lineSize() >= column) {
					return i;
				}
			} else if (best >= 0) {
				break;
			}
		}
		return best;
	}
}
