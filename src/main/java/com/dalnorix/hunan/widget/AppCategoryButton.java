/*
 * A MainCategoryButton whose icon and label are fixed in init, which both constructors call after
 * super. It shows a highlight background only while selected.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalnorix.hunan.R;

public class AppCategoryButton extends MainCategoryButton {

	public AppCategoryButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		mIcon.setImageResource(R.drawable.app);
		mName.setText("芒果应用");
	}

	public AppCategoryButton(Context context) {
		super(context);
		init();
	}
	
	/**
	 * When selected, shows category_selected; otherwise it removes the background. Either way the
	 * state is stored in selected.
	 */
	public void setSelected(boolean paramSelected) {
        if (paramSelected) {
            setBackgroundResource(R.drawable.category_selected);
        } else {
            setBackgroundDrawable(null);
        }
        selected = paramSelected;
	}

}
