package com.dalnorix.hunan.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items; subclasses only make the views. setItems(null) leaves an
 * empty list, so items is never null.
 */
public abstract class CustomBaseAdapter<T> extends BaseAdapter {
	protected List<T> items = new ArrayList<T>();

	public void setItems(List<T> items) {
		this.items = new ArrayList<T>();
		if (items != null) {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void addItems(List<T> items) {
		if (items != null) {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < 0 || position >= items.size()) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
