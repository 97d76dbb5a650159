package com.dalnorix.hunan.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 时移栏目上相应的菜单
 */
public class TimeshiftCategoryButton extends MainCategoryButton{
	
	/**
	 * This constructor leaves the type as MainCategoryButton sets it. Only the Context-only
	 * constructor sets TYPE_TIMESHIFT.
	 */
	public TimeshiftCategoryButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TimeshiftCategoryButton(Context context) {
		super(context);
		setType(TYPE_TIMESHIFT);
	}
}
