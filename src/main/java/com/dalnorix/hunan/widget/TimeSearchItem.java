/*
 * A keypad cell inflated from time_search_item_v4 that shows a character label and a number label,
 * sized in design units scaled by App.Operation. setSelected switches both labels and the root
 * background between a white focused look and a grey plain look.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

public class TimeSearchItem extends LinearLayout{

	private TextView grid_chars;
	private TextView grid_num;
	private LinearLayout time_search_root;
	/**
	 * Defaults to 88 by 46 design units.
	 */
	public TimeSearchItem(Context context)
	{
		super(context);
		initview(context,88,46);
	}
	public TimeSearchItem(Context context,int width,int height)
	{
		super(context);
		initview(context,width,height);
	}
	/**
	 * Takes unscaled units like the constructors, so setSize(88, 46) restores the default size.
	 */
	public void setSize(int width,int height){
		if(time_search_root != null){
			time_search_root.getLayoutParams().height = App.Operation(height);
			time_search_root.getLayoutParams().width = App.Operation(width);
		}
	}
	private void initview(Context context,int width,int height)
	{	
		// Inflating with this as root attaches the layout, so the root already has layout params
		// to resize.
		View view = View.inflate(context, R.layout.time_search_item_v4, this);
		grid_chars = (TextView)view.findViewById(R.id.grid_chars);
		time_search_root = (LinearLayout)view.findViewById(R.id.time_search_root);
		
		
		time_search_root.getLayoutParams().height = App.Operation(height); 
		time_search_root.getLayoutParams().width = App.Operation(width);
		/* 布局居中 */
		time_search_root.setGravity(Gravity.CENTER);
		
		
		grid_num = (TextView)view.findViewById(R.id.grid_num);
		grid_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(20));
		
		grid_chars.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(20));
		grid_chars.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		grid_num.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	}	
	public void setnums(String text)
	{
		grid_num.setText(text);
	}
	/**
	 * Sets only the character label; the number label is set through setnums.
	 */
	public void setText(String text)
	{
		grid_chars.setText(text);
		Logger.i("Item", "setText=="+text);
	}	
	
	@Override
	public void setSelected(boolean b)
	{
		super.setSelected(b);
		grid_chars.setSelected(b);
		// When selected, text is white on the focus background. Otherwise the chars are 0xffd4d4d6
		// and the numbers 0xff8d8d8f on the plain key background, and both states keep bold type.
		if(b)
		{			
			grid_chars.setTextColor(Color.WHITE);
			time_search_root.setBackgroundResource(R.drawable.key_cliecked_focus_v4);
			grid_num.setTextColor(Color.WHITE);
			grid_chars.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			grid_num.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		}else{
			grid_chars.setTextColor(0xffd4d4d6);
			time_search_root.setBackgroundResource(R.drawable.key_clicked_v4);
			grid_num.setTextColor(0xff8d8d8f);
			grid_chars.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			grid_num.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		}
	}
}
