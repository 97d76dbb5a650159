package com.dalnorix.core.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框
 */
public class SupperToast {

	/**
	 * Shows text for duration (Toast.LENGTH_SHORT or Toast.LENGTH_LONG).
	 */
	public static void makeToast(Context context, String text, int duration) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, text, duration).show();
	}
}
