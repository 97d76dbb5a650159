/*
 * A five-day date strip inflated from widget_time_banner. setTime supplies yyyyMMdd strings that
 * the views show as MM月dd日, with the middle view fixed as 今日. Each view's tag is its index into
 * that array, so clicks, getSelectedDate and the listener all map a view back to its date. A
 * single selectedView carries the highlight, and clicking another view moves it and reports the
 * new date. setTime must run before a click or getSelectedDate, since both read dateYear.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeBanner extends LinearLayout implements OnClickListener {
	private static final int TXT_NORMAL_COLOR = 0xff707070;

	/**
	 * Ordered from the day before yesterday (0) to the day after tomorrow (4), and each index
	 * equals that view's tag.
	 */
	private MyDateView[] textDay = new MyDateView[5];
	private Context mContext;

	private MyDateView selectedView;
	private String[] dateYear;
	private OnTimeChangeListener listener;
	
	public final static int TYPE_BILL_DEFULT = 1; 
	public final static int TYPE_BILL_2 = 2;

	public TimeBanner(Context context) {
		this(context, TYPE_BILL_DEFULT);
	}
	
	public TimeBanner(Context context,int type) {
		super(context);
		mContext = context;
		initViews(type);
	}

	public TimeBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews(TYPE_BILL_DEFULT);
	}

	private void initViews(int type) {
		LayoutInflater.from(mContext).inflate(R.layout.widget_time_banner, this);
		View view1 =findViewById(R.id.rl_timer_root);
		view1.getLayoutParams().height=App.OperationHeight(60);
		findViewById(R.id.iv_line).getLayoutParams().height=App.OperationHeight(4);

		
		textDay[0] = (MyDateView) findViewById(R.id.txt_before_yesterday);
		// Pointing next-focus-up at the view itself keeps D-pad up from leaving the strip.
		textDay[0].setNextFocusUpId(textDay[0].getId());

		textDay[1] = (MyDateView) findViewById(R.id.txt_yesterday);
		textDay[1].setNextFocusUpId(textDay[1].getId());

		textDay[2] = (MyDateView) findViewById(R.id.txt_today);
		textDay[2].setNextFocusUpId(textDay[2].getId());

		textDay[3] = (MyDateView) findViewById(R.id.txt_tomorrow);
		textDay[3].setNextFocusUpId(textDay[3].getId());

		textDay[4] = (MyDateView) findViewById(R.id.txt_after_tomorrow);
		textDay[4].setNextFocusUpId(textDay[4].getId());
		
		// TYPE_BILL_2 gets 20-unit text and any other type gets 28. Both branches set the click
		// listener and the index tag.
		if (TYPE_BILL_2 == type) {
			for (int i = 0; i < 5; i++) {
				textDay[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, App
						.OperationHeight(20));
				textDay[i].setOnClickListener(this);
				textDay[i].setTag(i);
			}
		}else {
			for (int i = 0; i < 5; i++) {
				textDay[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, App
						.OperationHeight(28));
				textDay[i].setOnClickListener(this);
				textDay[i].setTag(i);
			}
		}
		

		textDay[0].setOnClickListener(this);
		
		textDay[1].setOnClickListener(this);
		
		textDay[2].setOnClickListener(this);

		textDay[3].setOnClickListener(this);
		
		textDay[4].setOnClickListener(this);
	}

	
	
	public void setDefaultSelected(){
		if(selectedView!=null){
			selectedView.setHighLight(false);
		}
		// Index 2 is the 今日 view, and this does not notify the listener.
		selectedView = textDay[2];
		selectedView.setHighLight(true);
		Logger.d("设置默认选中项"+selectedView.getText());
		selectedView.requestFocus();
	}
	
	public void setDefaultSelectedNotRequest(){
		if(selectedView!=null){
			selectedView.setHighLight(false);
		}
		selectedView = textDay[2];
		selectedView.setHighLight(true);
		Logger.d("设置默认选中项"+selectedView.getText());
	}
	
	/**
	 * Needs at least five strings, because updateViews reads indexes 0 to 4. The string at index 2
	 * is not shown, but getSelectedDate still returns it.
	 */
	public void setTime(String... dateYear) {
		this.dateYear = dateYear;
		updateViews();
	}
	
	private void updateViews() {
		for (int i = 0; i < textDay.length; i++) {
			if(i != 2)
				textDay[i].setText(convertTimeFormat(dateYear[i]));
			else{
				textDay[i].setText("今日");
			}
		}
	}

	/**
	 * @param srcTime
	 * 20131202 =>12月02日
	 * @return
	 */
	private String convertTimeFormat(String srcTime) {
		SimpleDateFormat formatSrc = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat formatDsc = new SimpleDateFormat("MM月dd日");
		Date date = null;
		try {
			date = formatSrc.parse(srcTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// An unparseable string returns null, so that day's view shows no text.
		if (date != null) {
			return formatDsc.format(date);
		}
		return null;
	}


	
	public MyDateView getSelected() {
		return selectedView;
	}

	public String getSelectedDate() {
		// With nothing selected, index 0 is used, so the day before yesterday's string is returned
		// rather than today's.
		int index = 0;
		if (selectedView != null) {
			index = (Integer) selectedView.getTag();
		}
		return dateYear[index];
	}
	
	public void setOnTimeChangeListener(OnTimeChangeListener l){
		listener = l;
	}
	
	@Override
	public void onClick(View v) {
		// Clicking the view that is already selected does nothing, so the listener fires only when
		// the date changes.
		if(v != selectedView){
			if(selectedView != null){
				selectedView.setHighLight(false);
				Logger.d("取消选中项"+selectedView.getText());
			}
			selectedView = (MyDateView) v;
			selectedView.setHighLight(true);
			Logger.d("增加选中项"+selectedView.getText());
			if(listener != null){
				int index = (Integer)v.getTag();
				listener.onTimeChange(dateYear[index],index);
			}
		}
	}
	
	/**
	 * After this, getSelectedDate falls back to index 0, and the next click on any view counts as
	 * a change and is reported.
	 */
	public void unSelect(){
		if(selectedView != null){
			selectedView.setHighLight(false);
		}
		selectedView = null;
	}
	
	public static interface OnTimeChangeListener{
		/**
		 * @param date 8位时间串
		 */
		public void onTimeChange(String date,int index);
	}
	
	public static interface IFocusChangeLintener{
		void focusChange(boolean hasFocus);
	}
	private IFocusChangeLintener FocusLintener;
	public void IsetOnFocusChange(IFocusChangeLintener f){
			FocusLintener = f;
	}
	
	/**
	 * The flag argument is ignored, and every day view gets flag 1.
	 */
	public void setFlag(int flag){
		setAllFlag();
	}
	
	public void setAllFlag(){
		textDay[0].setFlag(1);
		textDay[1].setFlag(1);
		textDay[2].setFlag(1);
		textDay[3].setFlag(1);
		textDay[4].setFlag(1);
	}
}
