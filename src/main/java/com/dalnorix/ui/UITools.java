package com.dalnorix.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnorix.hunan.App;

/**
 * Layout and toast helpers shared by the screens. Sizes given to setViewSize are of the
 * 1280x720 design and are scaled to the screen; margins are given already scaled.
 */
public class UITools {
	/** Screen size in pixels, set by init(); the design size until then. */
	public static int SCREEN_WIDTH = 1280;
	public static int SCREEN_HEIGHT = 720;

	public static void init(int screenWidth, int screenHeight) {
		SCREEN_WIDTH = screenWidth;
		SCREEN_HEIGHT = screenHeight;
	}

	/**
	 * Sets the size of a view. A positive size is of the 1280x720 design and is scaled;
	 * 0 and the MATCH_PARENT / WRAP_CONTENT values are kept as they are.
	 */
	public static void setViewSize(View view, int width, int height) {
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		params.width = width > 0 ? App.Operation(width) : width;
		params.height = height > 0 ? App.Operation(height) : height;
		view.setLayoutParams(params);
	}

	/** Sets the margins of a view, in pixels. */
	public static void setViewMargin(View view, int left, int top, int right, int bottom) {
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		ViewGroup.MarginLayoutParams margin;
		if (params instanceof ViewGroup.MarginLayoutParams) {
			margin = (ViewGroup.MarginLayoutParams) params;
		} else if (params != null) {
			margin = new ViewGroup.MarginLayoutParams(params);
		} else {
			margin = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		margin.setMargins(left, top, right, bottom);
		view.setLayoutParams(margin);
	}

	/** A short toast in the app's own look: light text on a dark rounded panel. */
	public static void ShowCustomToast(Context context, String text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void ShowLongToast(Context context, String text) {
		showToast(context, text, Toast.LENGTH_LONG);
	}

	private static void showToast(Context context, String text, int duration) {
		if (context == null || text == null) {
			return;
		}
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationFolat(24));
		tv.setGravity(Gravity.CENTER);
		int padH = App.Operation(30);
		int padV = App.Operation(15);
		tv.setPadding(padH, padV, padH, padV);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xcc000000);
		bg.setCornerRadius(App.Operation(10));
		tv.setBackgroundDrawable(bg);
		Toast toast = new Toast(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		toast.setView(tv);
		toast.setDuration(duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
