package com.dalnorix.hunan.widget;

import android.content.Context;

/**
 * Base of the web dialogs: the type that ActivityAdapterV3.createWebDialog hands out, and the home
 * of the listener told when the user leaves the web page.
 */
public abstract class WebDialogBase extends BaseDialog {

	public interface onQuitWebListener {
		public void QuitWeb();
	}

	public WebDialogBase(Context context) {
		super(context);
	}

	public WebDialogBase(Context context, int theme) {
		super(context, theme);
	}
}
