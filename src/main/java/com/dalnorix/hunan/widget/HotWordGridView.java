/*
 * A GridView subclass that adds no behaviour: each constructor and setSelection pass straight
 * through to GridView.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class HotWordGridView extends GridView {

	public HotWordGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HotWordGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HotWordGridView(Context context) {
		super(context);
	}

	@Override
	public void setSelection(int position) {
		super.setSelection(position);
	}

}
