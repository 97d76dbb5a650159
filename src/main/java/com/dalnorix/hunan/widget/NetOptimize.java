/*
 * Builds a fixed picture: an empty spacer App.Operation(200) tall, then a container
 * App.Operation(320) tall that centers a 304 by 304 image. The image is the netoptimize_logo
 * resource. No orientation is set, so the LinearLayout default of horizontal applies to these two
 * children.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

/**
 * 网络优化背景
 */
public class NetOptimize extends LinearLayout {

	private Context mContext;

	public NetOptimize(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	public NetOptimize(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	private void initViews() {
		//网络优化头
		LinearLayout emp_head = new LinearLayout(mContext);
		LinearLayout.LayoutParams emp_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, App.Operation(200));
		addView(emp_head, emp_params);

		//网络优化图片
		LinearLayout layout_img = new LinearLayout(mContext);
		layout_img.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layout_img_p =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						App.Operation(320));

		ImageView iv_pic = new ImageView(mContext);
		LinearLayout.LayoutParams img_p =
				new LinearLayout.LayoutParams(App.Operation(304), App.Operation(304));
		layout_img.addView(iv_pic, img_p);

		// The logo is decoded into a new bitmap each time a view is built.
		Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.netoptimize_logo);
		iv_pic.setImageBitmap(logo);

		addView(layout_img, layout_img_p);

	}
}
