/*
 * Builds a vertical panel that shows the current version and a focusable check button, plus a
 * status line and update widgets that start hidden. A click on the check button sends a version
 * request through GlobalApiTask, passing mHandler and MESSAGE_CHECK_UPDATE. The reply arrives in
 * handleMessage, which either reports a network problem or reads the returned Version. If an
 * update exists, a "manual" type asks the user first through a dialog, and any other type starts
 * the upgrade at once. Both paths end in startUpgradeActivity.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.config.MgtvVersion;
import com.dalnorix.core.domain.Version;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.CheckVersionUpdataParams;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

public class UpdateView extends LinearLayout {

	private Context mContext;
	private TextView tv_checking;
	private TextView bt_update;
	private TextView tvNewVersion;
	private static final int MESSAGE_CHECK_UPDATE = 0x01;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this view, so the
	 * reply runs there and may touch the views directly.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_CHECK_UPDATE:
				// Any arg1 other than 200 ends here with a network message, so msg.obj is cast to
				// Version only when arg1 is 200.
				if(msg.arg1 != 200) {
					tv_checking.setText("您的网络状况异常，请检查网络！");
					return ;
				}
				
				Version version = (Version) msg.obj;

				// A state of 0 means a newer version exists; every other state shows the "already
				// latest" message instead.
				if (version.appVersion.state == 0) {
					
					tv_checking.setText("");
					
					// Only the exact string "manual" asks the user first; any other type,
					// including different casing, starts the upgrade without asking.
					if (version.appVersion.type.equals("manual")) {
						showUpgradeChoiceDialog(version);
					} else {
						// 自动更新
						startUpgradeActivity(version.appVersion.url);
					}
					
				} else {
					
					tv_checking.setText("您当前的版本为最新版本，不需要升级");
					
				}
				
				
				break;
			default:
				break;
			}
		};
	};
	
	private void showUpgradeChoiceDialog(final Version version) {
		// 提示用户升级
		ExitDialog dialog = new ExitDialog(mContext,
				R.style.dialogNoTitle);
		dialog.setMessage("已有新版本，是否立即升级");
		dialog.setPositiveButtonListener(
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is closed only when the launch fails; on success it is left
						// open behind the started activity.
						if(!startUpgradeActivity(version.appVersion.url)) {
							dialog.dismiss();
						}
					}
				});
		dialog.show();
	}
	

	public UpdateView(Context context) {
		super(context);
		this.mContext = context;
		initViews();
	}

	private void initViews() {
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.leftMargin = App.Operation(100);
		setLayoutParams(params);
		setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams frontParams = new LayoutParams(
				App.Operation(142), App.Operation(48));
		
		TextView tv_now_version = new TextView(mContext);
		tv_now_version.setText("当前版本为："+MgtvVersion.getVersion());
		tv_now_version.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				App.Operation(21));
		tv_now_version.setTextColor(Color.WHITE);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, App.Operation(60));
		params.topMargin = App.Operation(100);
		addView(tv_now_version, params);
		
		TextView bt_check = new TextView(mContext);
		bt_check.setFocusable(true);
		bt_check.setId(R.id.check_update);
		// Links this button and bt_update for up and down D-pad focus moves, matching the
		// setNextFocusUpId call on bt_update.
		bt_check.setNextFocusDownId(R.id.update);
		bt_check.setBackgroundResource(R.drawable.btn_check_updata);
		// Swaps between the normal and focused drawables so the button that has focus is visible
		// on a TV remote.
		bt_check.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					v.setBackgroundResource(R.drawable.btn_check_update_focus);
				} else {
					v.setBackgroundResource(R.drawable.btn_check_updata);
				}
			}
		});

		bt_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckVersionUpdataParams params = new CheckVersionUpdataParams(
						DeviceInfo.getMGTVVersion(),
						DeviceInfo.getMac(), "", "",
						GlobalLogic.getInstance().getUserId());
				// Shows the checking text before the request; handleMessage later overwrites it
				// with the result.
				tv_checking.setText("正在检查新版本...");
				tv_checking.setVisibility(View.VISIBLE);
				GlobalApiTask.getInstance().N22A_CheckVersionUpdata(mHandler,
						MESSAGE_CHECK_UPDATE, params);
			}
		});
		
		
		params = new LayoutParams(App.Operation(142),
				App.Operation(48));
		
		params.bottomMargin = App.Operation(70);
		
		addView(bt_check, params);

		// Created after the click listener above, but that listener reads the field only when
		// clicked, and the field is assigned by then.
		tv_checking = new TextView(mContext);
		tv_checking.setVisibility(View.GONE);
		tv_checking.setText("正在检查新版本...");
		tv_checking.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				App.Operation(21));
		tv_checking.setTextColor(Color.WHITE);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, App.Operation(60));
		addView(tv_checking, params);

		tvNewVersion = new TextView(mContext);
		tvNewVersion.setVisibility(View.GONE);
		tvNewVersion.setText("最新版本：V1.0.3");
		tvNewVersion.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				App.Operation(21));
		tvNewVersion.setTextColor(Color.WHITE);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, App.Operation(60));
		addView(tvNewVersion, params);

		bt_update = new TextView(mContext);
		bt_update.setFocusable(true);
		bt_update.setVisibility(View.GONE);
		bt_update.setBackgroundResource(R.drawable.btn_update);
		bt_update.setId(R.id.update);
		bt_update.setNextFocusUpId(R.id.check_update);
		bt_update.setOnFocusChangeListener(new OnFocusChangeListener() { 
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					v.setBackgroundResource(R.drawable.btn_update_focus);
				} else {
					v.setBackgroundResource(R.drawable.btn_update);
				}
			}
		});
		
		
		bt_update.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		params = new LayoutParams(App.Operation(142),
				App.Operation(48));
		addView(bt_update, params);
		
	}
	
	
	/**
	 * Returns true only when url is non-empty and startActivity does not throw; any exception is
	 * printed and gives false. The url is sent as a one-element String[] under "url", with
	 * upgrade_silently set to true and this app's package under error_start_package.
	 * FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the upgrade screen out of the recent tasks list.
	 */
	private boolean startUpgradeActivity(String url) {
		boolean ret = false;
		if (!TextUtils.isEmpty(url)) {
			try {
				Intent intent = new Intent("com.dalnorix.service.intent.action.UPGRADE");
				String[] aUrls = new String[] { url };
				intent.putExtra("url", aUrls);
				intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.putExtra("upgrade_silently", true);
				intent.putExtra("error_start_package", mContext.getPackageName());
				mContext.startActivity(intent);
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

}
