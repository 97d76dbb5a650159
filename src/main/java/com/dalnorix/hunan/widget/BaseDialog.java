package com.dalnorix.hunan.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs (CommDialog, WebDialog, the episode and score dialogs ...): a plain
 * dialog that subclasses fill in onCreate.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	public BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
}
