/*
 * Builds the settings screen entirely in code as one vertical column: a heading, one button per
 * entry of NAMES, and a line with the version and MAC address. A click on a button opens the
 * matching system settings intent. Every size and padding goes through App.Operation. Focus is put
 * on the first button after the content is set, so key navigation starts at the top of the list.
 */
package com.dalnorix.ui.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.config.MgtvVersion;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.BaseActivity;
import com.dalnorix.hunan.widget.HighLightButton;
import com.dalnorix.ui.UITools;

/**
 * 设置
 *
 * The settings screen of the boxes without a settings app of their own: it opens the system's
 * network, display, sound and date settings, and shows the box's version and MAC address.
 */
public class UISettingsActivity extends BaseActivity {
	private static final String TAG = "UISettingsActivity";
	/**
	 * NAMES and ACTIONS are parallel arrays: entry i of NAMES labels the button that opens entry i
	 * of ACTIONS. The loop indexes ACTIONS by NAMES.length, so the two arrays must keep the same
	 * length and order.
	 */
	private static final String[] NAMES = {"网络设置", "显示设置", "声音设置", "日期和时间"};
	private static final String[] ACTIONS = {Settings.ACTION_WIRELESS_SETTINGS, Settings.ACTION_DISPLAY_SETTINGS,
			Settings.ACTION_SOUND_SETTINGS, Settings.ACTION_DATE_SETTINGS};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xff101820);
		root.setPadding(App.Operation(80), App.Operation(40), App.Operation(80), App.Operation(40));

		TextView heading = new TextView(this);
		heading.setText("设置");
		heading.setTextColor(Color.WHITE);
		heading.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(34));
		root.addView(heading, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				App.Operation(70)));

		HighLightButton first = null;
		for (int i = 0; i < NAMES.length; i++) {
			// The action is copied into a final local so that each anonymous listener keeps its
			// own button's action instead of reading the loop variable.
			final String action = ACTIONS[i];
			HighLightButton button = new HighLightButton(this);
			button.setText(NAMES[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openSettings(action);
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(App.Operation(360), App.Operation(60));
			lp.bottomMargin = App.Operation(12);
			root.addView(button, lp);
			// first ends up holding the top button. The requestFocus call at the end needs NAMES
			// to be non-empty, because with no buttons first stays null.
			if (first == null) {
				first = button;
			}
		}

		TextView info = new TextView(this);
		info.setText("版本：" + MgtvVersion.getVersion() + "    MAC：" + DeviceInfo.getMac());
		info.setTextColor(0xffaaaaaa);
		info.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(22));
		LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ilp.topMargin = App.Operation(30);
		root.addView(info, ilp);
		setContentView(root);
		first.requestFocus();
	}

	private void openSettings(String action) {
		try {
			Intent intent = new Intent(action);
			// FLAG_ACTIVITY_NEW_TASK starts the system settings screen in its own task instead of
			// on top of this activity's task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			Logger.e(TAG, "openSettings " + action + " " + e);
			UITools.ShowCustomToast(this, "无法打开系统设置");
		}
	}
}
