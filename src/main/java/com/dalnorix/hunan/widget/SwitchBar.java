/*
 * Builds a horizontal row of switches from SwitchItemFacotry by index. Index 1 is bluetooth, left
 * out on BDYB boxes, then 0 for wifi, and 2 for the OTTTV switch only when OTTTV.Debug is set.
 * Callers push wifi and bluetooth states through the setters and call destroy to stop those two
 * items' listeners.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalnorix.OTTTV;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.factory.SwitchItemFacotry;

public class SwitchBar extends LinearLayout {
	private Context mContext;
	private SwitchItem wifiItem;
	private SwitchItem bluetoothItem;

	public SwitchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public SwitchBar(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public void setWifiType(int state) {
		// The casts rely on index 0 and 1 returning WifiSwitch and BlueToothSwitch. The null check
		// covers the bluetooth item, which is absent on BDYB boxes.
		if (wifiItem != null) {
			((WifiSwitch)wifiItem).setType(state);
		}
	}
	
	public void setBluetoothSwitch(int item) {
		if (bluetoothItem != null) {
			((BlueToothSwitch) bluetoothItem).setType(item);
		}
	}

	private void init() {
		if (!DeviceInfo.isBDYB()) {// BDYB 盒子不显示蓝牙开关
			bluetoothItem = SwitchItemFacotry
					.getSwitch(1, mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					App.Operation(44), App.OperationHeight(44));
			lp.leftMargin = App.OperationHeight(16);
			addView(bluetoothItem, lp);
		}

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				App.Operation(44), App.OperationHeight(44));
		wifiItem = SwitchItemFacotry.getSwitch(0,
				mContext);
		addView(wifiItem, lp);
		if (OTTTV.Debug) {//调试状态显示
			SwitchItem soSwitch = SwitchItemFacotry
					.getSwitch(2, mContext);
			addView(soSwitch, lp);
		}

	}


	public void destroy() {
		if (wifiItem != null)
			wifiItem.stopStateListener();
		if (bluetoothItem != null)
			bluetoothItem.stopStateListener();
	}
}
