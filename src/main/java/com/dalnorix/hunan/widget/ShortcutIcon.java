package com.dalnorix.hunan.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.domain.LauncherAppInfo;
import com.dalnorix.ui.UITools;

/**
 * Tile of an installed application on the launcher apps page. Subclasses build the icon and
 * name views in init(); a click starts the application.
 */
public class ShortcutIcon extends LinearLayout implements View.OnClickListener {
	private static final String TAG = "ShortcutIcon";

	protected Context mContext;
	protected LauncherAppInfo info;
	protected ImageView mIcon;
	protected TextView mAppName;

	public ShortcutIcon(Context context, LauncherAppInfo info) {
		super(context);
		this.mContext = context;
		this.info = info;
		init();
	}

	protected void init() {
		setOnClickListener(this);
	}

	/**
	 * Shows another application in this tile (the tile is reused by the page adapter).
	 */
	public void reSetIcon(LauncherAppInfo info, int id) {
		this.info = info;
		setId(id);
	}

	@Override
	public void onClick(View v) {
		if (info == null || info.intent == null) {
			return;
		}
		Intent intent = new Intent(info.intent);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.e(TAG, "cannot start " + info.packageName);
			UITools.ShowCustomToast(mContext, "应用无法启动");
		} catch (SecurityException e) {
			Logger.e(TAG, "cannot start " + info.packageName);
			UITools.ShowCustomToast(mContext, "应用无法启动");
		}
	}
}
