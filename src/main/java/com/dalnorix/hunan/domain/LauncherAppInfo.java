package com.dalnorix.hunan.domain;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * An installed application shown on the launcher apps page: its label, icon, package, the
 * application flags and the intent that starts its launcher activity.
 */
public class LauncherAppInfo {
	public CharSequence title;
	public Drawable icon;
	public String packageName;
	public int flags;
	public Intent intent;

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	/**
	 * Builds the MAIN/LAUNCHER intent for the given component with the given launch flags.
	 */
	public final void setActivity(ComponentName className, int launchFlags) {
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(className);
		intent.setFlags(launchFlags);
	}

	@Override
	public String toString() {
		return "LauncherAppInfo [title=" + title + ", packageName=" + packageName + "]";
	}
}
