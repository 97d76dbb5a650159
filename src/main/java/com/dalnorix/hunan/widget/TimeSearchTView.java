/*
 * An underlined, bold text link that turns blue while focused. When clicked, it opens
 * VIPListActivity with its trimmed text as the actor extra and its tag as labelID. Focus drives
 * setSelected, which alone picks the text color.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.TextView;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.VIPListActivity;

public class TimeSearchTView extends TextView implements OnFocusChangeListener, OnClickListener {
	public static final String TAG = "TimeSearchTView"; 
	private Context mContext;
	
	/** 
	 * 多个时间内容搜索
	 */
	public TimeSearchTView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	public TimeSearchTView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	public TimeSearchTView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public void init() {
		setTextColor(0xffeeeeee);
		setGravity(Gravity.LEFT);
		
		TextPaint tp = getPaint();
		tp.setFakeBoldText(true);
		setPadding(0, 0, App.Operation(20),0);
		// OR-ing the flag keeps the paint's existing flags while adding underline.
		tp.setFlags(tp.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(26));
		setSingleLine(true);
		
		setFocusable(true);
		setClickable(true);
		
		setOnFocusChangeListener(this);
		setOnClickListener(this);
		
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (selected) {
			// Selected text is 0xff2b91ff, otherwise 0xffeeeeee, the same color init sets.
			setTextColor(0xff2b91ff);
		} else {
			setTextColor(0xffeeeeee);
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			setSelected(true);
		} else {
			setSelected(false);
		} 
	}

	@Override
	public void onClick(View v) {
		// Reads the text from the clicked view v, which is this view because it is its own
		// listener.
		final String str =((TextView)v).getText().toString().trim(); 
		Logger.i(TAG, "onClick str:"+str);
		
		Intent intent = new Intent();
		intent.setClass(mContext, VIPListActivity.class);
		intent.putExtra("actor", str);
		// A tag must be set before the view is clicked, since it is read with toString.
		intent.putExtra("labelID", v.getTag().toString());
		// Keeps the launched list activity out of the recent tasks list.
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		mContext.startActivity(intent);
	}
	
	 
}
