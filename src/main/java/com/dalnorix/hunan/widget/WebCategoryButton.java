package com.dalnorix.hunan.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WebCategoryButton extends MainCategoryButton {

	public WebCategoryButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor sets the type to TYPE_WEB. The XML constructor keeps whatever the
	 * superclass sets.
	 */
	public WebCategoryButton(Context context) {
		super(context);
		setType(TYPE_WEB);
	}

}
