/*
 * A GridView that pages a list of VideoIndex items and shows bold gray shadowed text when it has
 * nothing to display. The inner EpisodesListAdapter splits the items into pages of 10 laid out in
 * 5 columns and tracks the current page. pageNext, pagePrevious and setItems all delegate to it.
 * Each page change calls notifyDataSetChanged, so getCount and getItem then read the new page.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dalnorix.core.domain.VideoIndex;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.adapter.CustomBaseAdapter;

import java.util.List;

public class DetailedList extends GridView {

	private EpisodesListAdapter adapter;
	private TextView emptyView;
	private Context mContext;

	public DetailedList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initViews();
	}

	public DetailedList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initViews();
	}

	public DetailedList(Context context) {
		super(context);
		this.mContext = context;
		initViews();
	}

	private void initViews() {

		// GridView shows this view in place of the grid when the adapter has no items; setEmptyMsg
		// sets its text.
		emptyView = new TextView(mContext);
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(24.0f));
		emptyView.setTextColor(Color.GRAY);
		emptyView.getPaint().setFakeBoldText(true);
		emptyView.setShadowLayer(0.3f, 3, 3, Color.BLACK);
		this.setEmptyView(emptyView);

		adapter = new EpisodesListAdapter();

	}

	/**
	 * Page moves are bounds-checked here and again inside the adapter, so a call at either end
	 * does nothing.
	 */
	public void pageNext() {
		if (adapter.hasNextPage()) {
			adapter.toNextPage();
		}
	}

	public void pagePrevious() {
		if (adapter.hasPreviousPage()) {
			adapter.toPreviousPage();
		}
	}

	public void setItems(List<VideoIndex> items) {
		adapter.setItems(items);
	}

	public void setOnItemClickListener() {

	}

	public void setEmptyMsg(String msg) {
		emptyView.setText(msg);
	}

	class EpisodesListAdapter extends CustomBaseAdapter<VideoIndex> {

		private int currentPage = 0;// 从0开始，0 即无
		private int pageCount = 0;
		private int pageSize = 10;// 页大小
		/**
		 * Ten items over five columns make two rows per full page.
		 */
		private int cloumsNum = 5;// 列数

		public void setItems(List<VideoIndex> items) {
			if (items != null) {
				// Example: 23 items give ceil(2.3) = 3 pages.
				pageCount = (int) Math.ceil(items.size() * 1.0F / pageSize);
				Logger.i("DetaiedList", "setItems[" + items.size()
						+ "] pageCount:" + pageCount + ",getCount:" + getCount());
				// A non-null list, even an empty one, starts on page 1; null resets both counters
				// to 0.
				currentPage = 1;
			} else {
				currentPage = 0;
				pageCount = 0;
			}
			super.setItems(items);
		}

		@Override
		public int getCount() {
			// With no pages every item counts, earlier pages are full, and the last page holds the
			// remainder. Example: 23 items give 10, 10, then 3; 20 items give 10 and 10, because a
			// remainder of 0 means a full last page.
			if (pageCount < 1) {
				return items.size();
			} else if (currentPage < pageCount) {
				return pageSize;
			} else {
				int size = items.size() % pageSize;
				return size == 0 ? pageSize : size;
			}
		}

		public boolean hasNextPage() {
			return currentPage < pageCount;
		}

		public boolean hasPreviousPage() {
			// Pages are 1-based, so neither page 1 nor the empty state 0 has a previous page.
			return currentPage > 1;
		}

		public void toNextPage() {
			if (hasNextPage()) {
				currentPage++;
				// Refreshing makes the grid re-read getCount and getItem for the new page.
				notifyDataSetChanged();
			}
		}

		public void toPreviousPage() {
			if (hasPreviousPage()) {
				currentPage--;
				notifyDataSetChanged();
			}
		}

		/**
		 * 获取当前选择列表中的VideoIndex
		 * 
		 * @param position
		 *            GridView.Location
		 * @return VideoIndex
		 */
		@Override
		public Object getItem(int position) {
			return items.get(position2Index(position));
		}

		/**
		 * 
		 * 位置转换，转换到页Index
		 * 
		 * @param position
		 *            按页计算的列表Index
		 * @return 转换后的Index
		 */
		private int position2Index(int position) {
			// On page 1 of a full page, position 5 gives 1 and position 1 gives 0 + 2 + 0 = 2;
			// every column adds the page offset.
			return position % cloumsNum == 0 ? position / cloumsNum + (currentPage - 1) * pageSize
					: position / cloumsNum
							+ (int) Math.ceil(getCount() * 1.0f / cloumsNum)
							+ (currentPage - 1) * pageSize;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			position2Index(position);
			return null;
		}
	}

}
