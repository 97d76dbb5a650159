/*
 * Lays out adapter items as a grid with a fixed number of columns, placing each item at an exact
 * position inside a tall RelativeLayout that scrolls vertically. It creates child views only for a
 * window of rows around the scroll point and removes the ones that leave that window. Layout
 * starts in initailzeViews, which needs a non-empty adapter, attachment to a window and a size
 * measured by onMeasure. After that, scroll and adapter changes run through getPosition,
 * refreshViews and refreshCache, which share viewCache keyed by adapter position. D-pad keys move
 * selectePosition and mark the selected view, and hovering over the top or bottom edge strip
 * starts a handler loop that repeatedly moves one row up or down.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.domain.MovieAdapter;

import java.util.HashMap;
import java.util.Map;

public class CustomGridView extends RelativeLayout {

	private static final String TAG = "CustomGridView";
	/**
	 * Time in milliseconds between repeated automatic row moves while the pointer hovers in an
	 * edge strip.
	 */
	protected static final long PAGE_DELAY_TIME = 2000;
	/**
	 * Message codes for autoPageHandler; checkAutoPageDirection also returns these codes as
	 * directions.
	 */
	protected static final int AUTO_PAGE_NEXT = 256;
	protected static final int AUTO_PAGE_PREVIOUS = 257;
	private static final int CACHE_PAGE = 2;
	/**
	 * Compared against MotionEvent.getAction() in onHoverEvent.
	 */
	private static final int ACTION_HOVER_ENTER = 9;
	private static final int ACTION_HOVER_EXIT = 10;
	private static final int ATION_HOVER_MOVE = 7;

	public static class Size {
		int width;
		int height;

		public Size() {
		}

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * Edge strips in view coordinates, built once layout runs; while they are null, hovering never
	 * starts auto paging.
	 */
	private Rect topRect;
	private Rect bottomRect;

	private MovieAdapter mAdapter;
	private DataSetObserver mDataSetObserver;
	/**
	 * Size of this view as captured by onMeasure; it stays zero until the first measure, which
	 * keeps initailzeViews from laying out.
	 */
	private Size mDisplay = new Size();

	/**
	 * Size of one item, measured from adapter position 0 and used for every cell.
	 */
	private Size mChild = new Size();
	private Context mContext = null;
	private int columnNum = 6;
	private int columnWidth;
	private boolean isAttachedWindow = false;

	private int HorizontalSpacing = 0;
	private int verticalSpacing = 0;

	/**
	 * Number of adapter positions kept as children: twice the rows per screen times the column
	 * count. It stays zero until layout, and AdapterDataSetObserver checks for that zero.
	 */
	private int maxViewsCount;
	/**
	 * Rows that fit on one screen, rounded up.
	 */
	private int desplayMaxLine;

	/**
	 * Maps an adapter position to the child view currently added for it; selection, clicks and
	 * refreshes all look views up here.
	 */
	private Map<Integer, View> viewCache = new HashMap<Integer, View>();
	private Map<Integer, View> recycleCache = new HashMap<Integer, View>();

	private int recycleMaxNum;

	/**
	 * True while scrollToAnimation runs; during that time key presses are swallowed and refreshes
	 * driven by scrolling are skipped.
	 */
	private boolean isAnimation;
	private boolean isMockKeyEvent = false;
	private boolean isChangePage = false;

	private ChangePageListener chagePageListener;
	private ItemOnClickListener itemOnClickListener;

	public void setItemSelectedChangeListener(ItemSelectedChangeListener listener) {
		this.mItemSelectedChangeListener = listener;
	}

	public ChangePageListener getChagePageListener() {
		return chagePageListener;
	}

	public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
		this.itemOnClickListener = itemOnClickListener;
	}

	public void setChagePageListener(ChangePageListener chagePageListener) {
		this.chagePageListener = chagePageListener;
	}

	/**
	 * Selected adapter position, or -1 when nothing is selected.
	 */
	private int selectePosition = -1;

	public int getHorizontalSpacing() {
		return HorizontalSpacing;
	}

	/**
	 * Negative values are ignored; an accepted value rebuilds the whole grid.
	 */
	public void setHorizontalSpacing(int horizontalSpacing) {
		if (horizontalSpacing >= 0) {
			this.HorizontalSpacing = horizontalSpacing;
			initailzeViews();
		}
	}

	public int getVerticalSpacing() {
		return verticalSpacing;
	}

	public void setVerticalSpacing(int verticalSpacing) {
		if (verticalSpacing >= 0) {
			this.verticalSpacing = verticalSpacing;
			initailzeViews();
		}
	}

	public BaseAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Maps the new top offset to a window of positions, adds missing children for it and drops
	 * children outside it. This is skipped during animation; scrollToAnimation triggers it once
	 * when the animation ends.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (isAnimation || mAdapter == null) {
			return;
		} else {
			PositionViewInfo info = getPosition(t);
			refreshViews(info);
			refreshCache(info.position, info.position + maxViewsCount);
		}
	}

	/**
	 * Removes, cancels and recycles every cached view whose position lies outside min..max, with
	 * both ends included; recycle() passes -1,-1 so every position goes. Each view is cast to
	 * PlayBill, so the adapter must produce that type.
	 */
	private void refreshCache(int min, int max) {
		for (int i = 0; i < mAdapter.getCount(); i++) {
			if (i < min || i > max) {
				View view = viewCache.remove(i);
				if (view != null) {
					if (recycleCache.size() >= recycleMaxNum) {
						View recycleView = recycleCache.remove(i - desplayMaxLine / 2);
						if (recycleView != null) {
							((PlayBill) recycleView).cancelTask();
							((PlayBill) recycleView).recycle();
						}
						recycleView = recycleCache.remove(i + desplayMaxLine / 2);
						if (recycleView != null) {
							((PlayBill) recycleView).cancelTask();
							((PlayBill) recycleView).recycle();
						}
					}
					removeView(view);
					((PlayBill) view).cancelTask();
					((PlayBill) view).recycle();

				}
			}
		}
	}

	/**
	 * Moves the data set observer from the old adapter to the new one before rebuilding, so the
	 * old adapter stops triggering refreshes here.
	 */
	public void setAdapter(MovieAdapter adapter) {
		if (mAdapter != null && mDataSetObserver != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;

		if (mAdapter != null) {
			mDataSetObserver = new AdapterDataSetObserver();
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		initailzeViews();
	}

	/**
	 * Resets scroll, children, caches and selection on every call, then lays out only when the
	 * adapter is non-empty, the view is attached and a size has been measured.
	 */
	private void initailzeViews() {
		setVisibility(1);
		setFocusable(true);
		scrollTo(0, App.Operation(-9.0f));
		removeAllViews();
		recycleCache.clear();
		viewCache.clear();
		selectePosition = -1;

		if (mAdapter == null || mAdapter.getCount() == 0 || !isAttachedWindow) {
			return;
		}

		if (mDisplay.width > 0 && mDisplay.height > 0) {
			// Example: width 1200, 6 columns and spacing 20 give (1200 - 5*20) / 6 = 183 pixels
			// per column.
			columnWidth = (mDisplay.width - (columnNum - 1) * HorizontalSpacing) / columnNum;
			mChild = getChildSize(mAdapter.getView(0, null, null));

			int adapterLineHeight = verticalSpacing + mChild.height;
			// Example: 20 items in 6 columns need ceil(20/6) = 4 rows; with a line height of 220
			// the view becomes 880 tall, or the display height if that is larger.
			int line = (int) Math.ceil(mAdapter.getCount() * 1.0f / columnNum);
			int realHeight = line * adapterLineHeight;
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			layoutParams.height = realHeight < mDisplay.height ? mDisplay.height : realHeight;

			// With a display height of 660 and a line height of 220 this is 3 rows, which gives
			// maxViewsCount = 3*6*2 = 36.
			desplayMaxLine = (int) Math.ceil(mDisplay.height * 1.0f / adapterLineHeight);
			maxViewsCount = (desplayMaxLine) * columnNum * 2;
			recycleMaxNum = columnNum * desplayMaxLine;
			// recycling of off-screen views is disabled
			recycleMaxNum = 0;

			// Starts at position 0 and marks the first screen, positions 0 up to
			// desplayMaxLine*columnNum, as visible.
			PositionViewInfo info = new PositionViewInfo();
			info.ViewEndPosition = desplayMaxLine * columnNum;
			refreshViews(info);
			// Strips along the top and bottom edges that onHoverEvent checks for auto paging.
			topRect = new Rect(0, 0, mDisplay.width, App.Operation(20.0f));
			bottomRect = new Rect(0, mDisplay.height - App.Operation(20.0f), mDisplay.width, mDisplay.height);

		}
	}

	/**
	 * Recomputes the content height after a data change, as initailzeViews does but with an extra
	 * margin, and leaves the children and the scroll position untouched.
	 */
	private void resetPrantHeight() {
		int adapterLineHeight = verticalSpacing + mChild.height;
		int line = (int) Math.ceil(mAdapter.getCount() * 1.0f / columnNum);
		int realHeight = line * adapterLineHeight + App.Operation(10.0f);
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.height = realHeight < mDisplay.height ? mDisplay.height : realHeight;
		Logger.i("animation", "resetPrantHeight:" + realHeight + ",adapter:" + mAdapter.getCount());
	}

	/**
	 * Adds a child for each position from info.position up to maxViewsCount positions further,
	 * clipped to the adapter count, and skips positions already cached. Positions from
	 * ViewStartPosition up to ViewEndPosition (end excluded) are requested at high level, or
	 * refreshed at high level if already present. Returns at once when there is no task service;
	 * otherwise its high queue is cleared first.
	 */
	private void refreshViews(PositionViewInfo info) {
		if (App.getInstance().getTaskService() == null) {
			return;
		}
		int len = info.position + maxViewsCount;
		if (len > mAdapter.getCount()) {
			len = mAdapter.getCount();
		}
		App.getInstance().getTaskService().clearHighQueue();
		for (int i = info.position; i < len; i++) {
			if (!viewCache.containsKey(i)) {
				Point point = getViewPoint(i);
				// Margins taken from getViewPoint place each child at an exact spot in the tall
				// content.
				LayoutParams lp = new LayoutParams(mChild.width, mChild.height);
				lp.leftMargin = point.x;
				lp.topMargin = point.y;
				// A view taken back from recycleCache is reused instead of asking the adapter for
				// a new one.
				View view = recycleCache.remove(i);
				if (view != null) {
					if (i >= info.ViewStartPosition && i < info.ViewEndPosition) {
						((PlayBill) view).doRefrshHigh();
						Logger.i("refreshViews", "refreshViews doRefrshHigh i:" + i + ",name:" + ((PlayBill) view).getFilmItem().film_name + ",haveImage:" + ((PlayBill) view).isHaveImage());
					}else {						
						Logger.i("refreshViews", "refreshViews view is not i:" + i);						
					}

				} else {
					view = mAdapter.getViewByLevel(i, i >= info.ViewStartPosition && i < info.ViewEndPosition);
					Logger.i("refreshViews", "refreshViews view is null i:" + i);
				}
				if (view != null) {
					viewCache.put(i, view);
					addView(view, lp);
				}
			} else {
				if (i >= info.ViewStartPosition && i < info.ViewEndPosition) {
					((PlayBill) viewCache.get(i)).doRefrshHigh();
					Logger.i("refreshViews", "refreshViews formViewCacheHigh i:" + i + ",name:" + ((PlayBill) viewCache.get(i)).getFilmItem().film_name + ",haveImage:" + ((PlayBill) viewCache.get(i)).isHaveImage());
				}
			}
		}
	}

	/**
	 * Turns a scroll offset y into the cache window and the visible window. Example with 60 items,
	 * 6 columns, line height 220 and 3 rows per screen: y = 440 gives currentLineNum ceil(2) + 1 =
	 * 3 and startLine max(3 - 3, 0) = 0, so position is 0 and the visible range is 12 to 30. Near
	 * the end, y = 1540 gives currentLineNum 8, minvalue min(10 - 11, 0) = -1 and startLine 4, so
	 * the window shifts back to start at position 24.
	 */
	private final PositionViewInfo getPosition(int y) {
		int maxLineNum = (int) Math.ceil(mAdapter.getCount() * 1.0f / columnNum);
		Size child = mChild;
		int adapterLineHeight = child.height + verticalSpacing;
		int currentLineNum = (int) Math.ceil((y * 1.0f) / adapterLineHeight) + desplayMaxLine / 2;
		int cacheLine = desplayMaxLine * 2;
		int minvalue = Math.min(maxLineNum - (cacheLine / 2 + currentLineNum), 0);
		int startLine = Math.max(currentLineNum - (cacheLine / 2) + minvalue, 0);

		PositionViewInfo info = new PositionViewInfo();
		info.position = startLine * columnNum;
		info.ViewStartPosition = (currentLineNum - 1) * columnNum;
	 	info.ViewEndPosition = info.ViewStartPosition + desplayMaxLine * columnNum;
	
	 	Logger.i("refreshViews", "getPosition " + info.toString());
		return info;
	}

	/**
	 * Result of getPosition: position is the first position to keep as a child, and
	 * ViewStartPosition to ViewEndPosition, end excluded, bounds the positions treated as on
	 * screen.
	 */
	class PositionViewInfo {
		int position;
		int ViewStartPosition;
		int ViewEndPosition;
		@Override
		public String toString() {
			return "PositionViewInfo [position=" + position
					+ ", ViewStartPosition=" + ViewStartPosition
					+ ", ViewEndPosition=" + ViewEndPosition + "]";
		}
	}

	public void recycle() {
		refreshCache(-1, -1);
	}

	/**
	 * Top-left corner of a cell within the content. Example: position 13 with 6 columns, a 183x200
	 * item and spacing 20 falls in column 1, row 2, so x = 203 and y = 440.
	 */
	private final Point getViewPoint(int position) {
		Point point = new Point();
		point.x = (position % columnNum) * (mChild.width + HorizontalSpacing);
		point.y = (position / columnNum) * (mChild.height + verticalSpacing);
		return point;
	}

	public boolean isChangePage() {
		return isChangePage;
	}

	public void setChangePage(boolean isChangePage) {
		this.isChangePage = isChangePage;
	}

	/**
	 * Values below 1 are ignored, which also keeps the divisions by columnNum from dividing by
	 * zero.
	 */
	public void setColumnNum(int columnNum) {
		if (columnNum >= 1) {
			this.columnNum = columnNum;
			initailzeViews();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Being attached is one of the conditions initailzeViews needs before it lays out.
		isAttachedWindow = true;
		initailzeViews();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		isAttachedWindow = false;
		// Removes pending auto-page messages so the handler stops moving the selection of a
		// detached view.
		stopAutoPage();
	}

	public CustomGridView(Context context) {
		super(context);
		this.mContext = context;
		initailze();
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initailze();
	}

	private void initailze() {
		setVerticalFadingEdgeEnabled(false);
	}

	/**
	 * On gaining focus, selects position 0 if nothing is selected and that view exists, then marks
	 * the selected view. On losing focus, it only clears the mark and keeps selectePosition.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			if (selectePosition == -1 && viewCache.get(0) != null) {
				selectePosition = 0;
			}
			if (viewCache.get(selectePosition) != null) {
				viewCache.get(selectePosition).setSelected(true);
			}
		} else {
			if (viewCache.get(selectePosition) != null) {
				viewCache.get(selectePosition).setSelected(false);
			}
		}
	}

	/**
	 * Measures an item with unbounded height and, once columnWidth is known, exactly the column
	 * width; an item without layout params gets wrap-content params first.
	 */
	private Size getChildSize(View child) {
		LayoutParams p = (LayoutParams) child.getLayoutParams();
		if (p == null) {
			p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			child.setLayoutParams(p);
		}
		int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, p.height);

		int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(columnWidth, columnWidth > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED), 0, p.width);
		child.measure(childWidthSpec, childHeightSpec);
		return new Size(child.getMeasuredWidth(), child.getMeasuredHeight());
	}

	/**
	 * Stores the measured size and rebuilds the grid only when both width and height differ from
	 * the stored values.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mDisplay.height != getMeasuredHeight() && mDisplay.width != getMeasuredWidth()) {
			mDisplay.height = getMeasuredHeight();
			mDisplay.width = getMeasuredWidth();
			initailzeViews();
		}
	}

	/**
	 * A change keeps the scroll position and updates the height and the child window in place; an
	 * invalidation rebuilds everything.
	 */
	class AdapterDataSetObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			isChangePage = false;
			// maxViewsCount is still zero when initailzeViews has never reached layout, so a full
			// rebuild is needed instead.
			if (maxViewsCount == 0) {
				initailzeViews();
				return;
			}
			resetPrantHeight();
			PositionViewInfo info = getPosition(getScrollY());
			refreshViews(info);
			refreshCache(info.position, info.position + maxViewsCount);
		}

		@Override
		public void onInvalidated() {
			initailzeViews();
		}
	}

	private ItemSelectedChangeListener mItemSelectedChangeListener;

	/**
	 * @param selectePosition the selectePosition to set
	 */
	public void setSelectePosition(int selectePosition) {
		// No range check: the new value is stored as given, and only a view present in viewCache
		// gets marked.
		View view = viewCache.get(this.selectePosition);
		if (view != null) {
			view.setSelected(false);
		}
		this.selectePosition = selectePosition;
		view = viewCache.get(selectePosition);
		if (view != null) {
			view.setSelected(true);
		}
	}

	/**
	 * @return the selectePosition
	 */
	public int getSelectePosition() {
		return selectePosition;
	}

	/**
	 * Moves the selection by one cell or one row for D-pad keys and reports clicks for ENTER and
	 * DPAD_CENTER; during an animation every key is swallowed. A move that ends outside 0..count-1
	 * restores the old selection and returns the default handling's result, for example LEFT in
	 * the first column, which may let focus leave the grid.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isAnimation) {
			return true;
		}

		int oldSelcetd = selectePosition;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (selectePosition % columnNum == 0) {
					selectePosition = -1;
				} else {
					selectePosition--;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// no move past the last item or the end of the row
				if (selectePosition + 1 != mAdapter.getCount() && selectePosition % columnNum != columnNum - 1) {
					selectePosition++;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// May go past the item count; the check below handles that.
				selectePosition = selectePosition + columnNum;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				selectePosition = selectePosition - columnNum;
				break;
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (itemOnClickListener != null && selectePosition >= 0 && selectePosition < mAdapter.getCount()) {
					if (viewCache.get(selectePosition) != null) {
						itemOnClickListener.onItemClick(viewCache.get(selectePosition));
					}

				}

				return true;
			case KeyEvent.KEYCODE_BACK:
				return super.onKeyDown(keyCode, event);
			default:
				return super.onKeyDown(keyCode, event);
			}

			// A move past the end snaps to the last item unless the old position was already on
			// the last row. Example with 20 items in 6 columns: from 14, ceil(15/6) = 3 differs
			// from ceil(20/6) = 4, so 20 becomes 19; from 18 both values are 4, so 24 stays out of
			// range and the move is rejected.
			if (selectePosition >= mAdapter.getCount()) {
				if (Math.ceil((oldSelcetd + 1) * 1.0f / columnNum) != Math.ceil(mAdapter.getCount() * 1.0f / columnNum))
					selectePosition = mAdapter.getCount() - 1;
			}
			if (selectePosition >= 0 && selectePosition < mAdapter.getCount()) {
				View view = viewCache.get(oldSelcetd);
				// toNextPage and toPreviousPage set this flag to move without changing highlights.
				// It is cleared after one move, successful or not.
				if (view != null && !isMockKeyEvent) {
					view.setSelected(false);
				}
				view = viewCache.get(selectePosition);
				if (view != null && !isMockKeyEvent) {
					view.setSelected(true);
				}
				isMockKeyEvent = false;
				// The target scroll puts the selected row near the top of the view, less an
				// offset.
				Point point = getViewPoint(selectePosition);
				int scrollY = point.y - App.OperationHeight(10);
				// Only up and down moves scroll; left and right stay within the current row.
				if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
					scrollToAnimation(getScrollY(), scrollY - getScrollY());
					Logger.i(TAG, "value:" + (scrollY - getScrollY()) + "," + getChildAt(0).getHeight());
				}
				// The listener hears only about moves that land in range.
				if (mItemSelectedChangeListener != null) {
					mItemSelectedChangeListener.onItemSelectedChange(selectePosition);
				}
			} else {
				selectePosition = oldSelcetd;
				isMockKeyEvent = false;
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	/**
	 * Simulates a DOWN key with isMockKeyEvent set, so the selection moves one row and scrolls
	 * without changing which view is marked selected.
	 */
	public void toNextPage() {
		isMockKeyEvent = true;
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
		onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, event);
	}

	/**
	 * Same as toNextPage, but one row up.
	 */
	public void toPreviousPage() {
		isMockKeyEvent = true;
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
		onKeyDown(KeyEvent.KEYCODE_DPAD_UP, event);
	}

	private boolean autoPage;

	/**
	 * Each handled message moves one row and, while autoPage stays true, schedules itself again
	 * after PAGE_DELAY_TIME. The loop ends when stopAutoPage clears the flag and removes pending
	 * messages.
	 */
	private Handler autoPageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (autoPage) {
				if (msg.what == AUTO_PAGE_NEXT) {
					toNextPage();
					sendEmptyMessageDelayed(msg.what, PAGE_DELAY_TIME);
				} else if (msg.what == AUTO_PAGE_PREVIOUS) {
					toPreviousPage();
					sendEmptyMessageDelayed(msg.what, PAGE_DELAY_TIME);
				}
			}
		}
	};

	// scrolls linearly over 190 ms, then refreshes the visible views
	private void scrollToAnimation(final int start, final int disY) {
		isAnimation = true;
		// Example: disY = 220 gives about 1.16 pixels per millisecond, so at 95 ms the target is
		// start + 110.
		final float incrementPerMs = disY * 1.0f / 190;
		final long startTime = System.currentTimeMillis();
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				long now = System.currentTimeMillis();
				// Elapsed time is capped at 190 ms so the last frame uses the full distance.
				float currentMs = Math.min(190.0f, now - startTime);
				int target = (int) (start + incrementPerMs * currentMs + 0.5f);
				scrollTo(0, target);
				if (currentMs < 190) {
					// Reposted on the view's handler each frame until the time is up.
					getHandler().post(this);
				} else {
					isAnimation = false;
					Logger.d("tag", "getScroll:" + getScrollY() + "," + (disY + start) + "," + isAnimation);
					// isAnimation is cleared first because onScrollChanged ignores calls while it
					// is set. oldt differs by one only so the call counts as a scroll change,
					// which refreshes the window once at the final offset.
					onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY() + 1);
				}
			}
		});
	}

	public interface ItemSelectedChangeListener {
		void onItemSelectedChange(int position);
	}

	public interface ItemOnClickListener {
		void onItemClick(View view);
	}

	public interface ChangePageListener {
		void pageDown();

		void pageUp();
	}

	private void changeSelectItem(int direction) {
		if (selectePosition == -1) {
			selectePosition = 0;

		} else
			switch (direction) {
			case KeyEvent.KEYCODE_DPAD_UP:
				if (selectePosition - columnNum >= 0) {
					selectePosition -= columnNum;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (selectePosition + columnNum < mAdapter.getCount()) {
					selectePosition += columnNum;
				} else if (Math.ceil((selectePosition * 1.0f) / columnNum) != Math.ceil(mAdapter.getCount() * 1.0f / columnNum))
					selectePosition = mAdapter.getCount() - 1;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (selectePosition % columnNum != 0) {
					selectePosition = selectePosition - 1;

				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (selectePosition + 1 != mAdapter.getCount() && selectePosition % columnNum != columnNum - 1) {
					selectePosition = selectePosition + 1;
				}
				break;

			default:
				break;
			}
	}

	/**
	 * A hover move inside an edge strip starts paging in that direction, and a move elsewhere or
	 * leaving the view stops it. It always returns false, so the event is never consumed.
	 */
	@Override
	public boolean onHoverEvent(MotionEvent event) {
		if (event.getAction() == ATION_HOVER_MOVE) {

			int ret = checkAutoPageDirection(event.getX(), event.getY());
			if (ret != -1) {
				startAutoPage(ret);
			} else if (autoPage) {
				stopAutoPage();
			}
		} else if (event.getAction() == ACTION_HOVER_EXIT) {
			stopAutoPage();
		} else if(event.getAction() == ACTION_HOVER_ENTER)
		{
		}
		return false;
	}

	/**
	 * The top strip means previous, the bottom strip means next, and any other point gives -1.
	 */
	private int checkAutoPageDirection(float x, float y) {
		if (topRect == null || bottomRect == null) {
			return -1;
		}
		if (topRect.contains((int) x, (int) y)) {
			return AUTO_PAGE_PREVIOUS;
		} else if (bottomRect.contains((int) x, (int) y)) {
			return AUTO_PAGE_NEXT;
		}
		return -1;
	}

	/**
	 * Ignored while paging is already running, so changing direction needs stopAutoPage first; the
	 * first move happens at once through sendEmptyMessage.
	 */
	public void startAutoPage(int pageDirection) {
		if (!autoPage) {
			autoPage = true;
			autoPageHandler.removeMessages(AUTO_PAGE_NEXT);
			autoPageHandler.removeMessages(AUTO_PAGE_PREVIOUS);
			autoPageHandler.sendEmptyMessage(pageDirection);
		}
	}

	/**
	 * Does nothing when paging is not running.
	 */
	public void stopAutoPage() {
		if (autoPage) {
			autoPage = false;
			autoPageHandler.removeMessages(AUTO_PAGE_NEXT);
			autoPageHandler.removeMessages(AUTO_PAGE_PREVIOUS);
		}
	}
}
