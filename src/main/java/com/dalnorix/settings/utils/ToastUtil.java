package com.dalnorix.settings.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: a new text replaces the toast still showing.
 */
public class ToastUtil {
	private static Toast toast = null;

	public static synchronized void showToast(Context context, String text) {
		if (context == null) {
			return;
		}
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
				text, Toast.LENGTH_SHORT);
		toast.show();
	}
}
