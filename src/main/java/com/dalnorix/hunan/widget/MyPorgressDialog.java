package com.dalnorix.hunan.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog of the pages: a spinner with a message, in the app's dialog theme.
 */
public class MyPorgressDialog extends ProgressDialog {

	public MyPorgressDialog(Context context, int theme) {
		super(context, theme);
	}
}
