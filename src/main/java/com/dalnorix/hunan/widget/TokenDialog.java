package com.dalnorix.hunan.widget;

import android.content.Context;
import android.content.DialogInterface;

import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.hunan.R;

/**
 * Tells the user that the login is no longer valid: code 20000 when the token has expired, 20001
 * when another device logged in with the same account. OK logs the user out on this box.
 */
public class TokenDialog extends CommDialog {
	public static final int TOKEN_EXPIRED = 20000;
	public static final int TOKEN_KICKED = 20001;

	public TokenDialog(Context context, int code) {
		super(context, R.style.dialogNoTitle);
		if (code == TOKEN_KICKED) {
			setMessage("您的账号已在其他设备登录，请重新登录");
		} else {
			setMessage("您的登录已过期，请重新登录");
		}
		setType(TYPE_BUTTON_OK);
		setNegativeButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GlobalLogic.getInstance().userLogout();
			}
		});
	}
}
