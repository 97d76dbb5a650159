package com.dalnorix.hunan.widget;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Confirmation dialog (exit the app, delete records, upgrade): a message with OK and cancel. OK
 * closes the dialog and then calls the positive-button listener; cancel and back only close it.
 */
public class ExitDialog extends CommDialog {

	public ExitDialog(Context context, int theme) {
		super(context, theme);
		setType(TYPE_BUTTON_OK | TYPE_BUTTON_CANCEL);
	}

	public void setPositiveButtonListener(DialogInterface.OnClickListener listener) {
		// CommDialog calls this listener from its OK button.
		setNegativeButton(listener);
	}
}
