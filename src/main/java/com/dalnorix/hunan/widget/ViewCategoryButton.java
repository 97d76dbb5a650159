package com.dalnorix.hunan.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ViewCategoryButton extends MainCategoryButton {

	public ViewCategoryButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor sets the type to TYPE_VIEW. The XML constructor keeps whatever the
	 * superclass sets.
	 */
	public ViewCategoryButton(Context context) {
		super(context);
		setType(TYPE_VIEW);
	}

}
