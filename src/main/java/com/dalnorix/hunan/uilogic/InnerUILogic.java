package com.dalnorix.hunan.uilogic;

import android.content.Context;
import android.content.Intent;

import com.dalnorix.hunan.MyMediaActivity;

/**
 * Jumps between the app's own screens.
 */
public class InnerUILogic {

	/** The "my reservations" tab of the my-media page. */
	public static void showMyOrder(Context context) {
		Intent intent = new Intent(context, MyMediaActivity.class);
		intent.putExtra("Cmd", "com.dalnorix.hunan.cmd.show_my_order");
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		context.startActivity(intent);
	}
}
