package com.dalnorix.hunan.widget;

import android.content.Context;

/**
 * Prompt shown when a VIP programme needs a purchase: a message and a buy button (the common
 * dialog's OK button). The buy button closes the dialog and calls the negative-button listener (which opens the purchase or login
 * page); type 1 shows only that button.
 */
public class BuyVipDialog extends CommDialog {

	public BuyVipDialog(Context context, int theme) {
		super(context, theme);
	}
}
