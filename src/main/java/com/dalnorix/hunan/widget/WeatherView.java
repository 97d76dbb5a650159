/*
 * Inflates the weather_view layout into this LinearLayout and restyles the icon, info and
 * temperature views for black text at a fixed scale. Callers then fill them through setInfo,
 * setTemp and setImg. The icon starts GONE and only setImg makes it visible, so a view that never
 * gets a bitmap shows text only.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

public class WeatherView extends LinearLayout {

	private ImageView image;
	private TextView tv_temp;
	private TextView tv_info;

	private Context mContext;

	public WeatherView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public WeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	private void initView() {
		// With this passed as the root, inflate attaches the children and returns this view, so
		// the cast to LinearLayout holds.
		LinearLayout layout = (LinearLayout)inflate(mContext, R.layout.weather_view, this);
		image = (ImageView) layout.findViewById(R.id.iv_weather_img);
		image.getLayoutParams().height = App.OperationHeight(22);
		image.getLayoutParams().width = App.OperationHeight(28);
		tv_info = (TextView) layout.findViewById(R.id.tv_weather_info);
		image.setVisibility(View.GONE);
		tv_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(15));
		tv_info.setTextColor(Color.BLACK);
		tv_info.setPadding(0, 0, 0, 0);
		tv_temp = (TextView) layout.findViewById(R.id.tv_weather_temp);
		tv_temp.setPadding(0, App.Operation(2), 0, 0);
		tv_temp.setTextColor(Color.BLACK);
		tv_temp.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(15));
	}

	public void setInfo(String str) {
		tv_info.setText(str);
	}

	public void setTemp(String str) {
		tv_temp.setText(str);
	}

	/**
	 * Making the icon visible here is what reveals it; initView hid it, and it stays shown after
	 * later calls.
	 */
	public void setImg(Bitmap map) {
		image.setVisibility(View.VISIBLE);
		image.setImageBitmap(map);
	}
}
