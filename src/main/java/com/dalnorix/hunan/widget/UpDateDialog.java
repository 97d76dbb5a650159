/*
 * Static helpers that show one upgrade prompt at a time and start the upgrade activity through an
 * intent action. Both methods share the static context. startUpgradeActivity uses the context
 * stored by showUpgradeChoiceDialog, so it depends on that method having run at least once.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.dalnorix.core.domain.Version;
import com.dalnorix.hunan.R;

public class UpDateDialog {
	
	private static  ExitDialog exitDialog;
	private static Context mContext;
	
	public static void showUpgradeChoiceDialog(final Version version, Context context) {
		mContext = context;
		// A new dialog is built only when none is currently showing. Calls made while a prompt is
		// open are ignored, even if they carry a different version.
		if (exitDialog == null || !exitDialog.isShowing()){
			exitDialog = new ExitDialog(context, R.style.dialogNoTitle);
			exitDialog.setMessage("已有新版本，是否立即升级");
			exitDialog.setPositiveButtonListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					// On success the dialog is left open; it is dismissed only when the activity
					// could not be started.
					boolean r = startUpgradeActivity(version.appVersion.url);
					if (!r){
						dialog.dismiss();
					}
				}
			});
			
			exitDialog.show();
		}
	}
	
	/**
	 * Returns true only when the URL is non-empty and startActivity did not throw. For example, a
	 * URL with no activity handling the action returns false. The URL is sent as a one-element
	 * array under "url", along with a silent-upgrade flag and this package's name.
	 */
	public static boolean startUpgradeActivity(String url){
		boolean r = false;
		if (!TextUtils.isEmpty(url)) {
			Intent upgrade = null;
			try {
				upgrade = new Intent("com.dalnorix.service.intent.action.UPGRADE");
				String[] urls = new String[1];
				urls[0] = url;
				upgrade.putExtra("url", urls);
				upgrade.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				upgrade.putExtra("upgrade_silently", true);
				upgrade.putExtra("error_start_package", mContext.getPackageName());
				mContext.startActivity(upgrade);
				r = true;
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return r;
	}

}
