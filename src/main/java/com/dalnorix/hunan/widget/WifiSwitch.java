/*
 * Shows a Wi-Fi signal icon that is visible only while the active network is Wi-Fi. On attach it
 * checks the current state and level, then registers a receiver on the application context for
 * RSSI, network-id and connectivity broadcasts, and each broadcast repeats the same check. type
 * chooses which drawable family the level maps to. stopStateListener is the only place the
 * receiver is unregistered.
 */
package com.dalnorix.hunan.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

public class WifiSwitch extends SwitchItem {
	
	public static final int TYPE_BLUE=0;//蓝色背景下的wifi信号图标
	public static final int TYPE_WHITE=1;//白色背景下的wif信号图标
	
	/**
	 * Icon family; setType changes it and refreshes visibility and icon straight away.
	 */
	private int type=0;
	private Context mContext;
	
	private NetWorkStatusReceiver receiver;
	
	public WifiSwitch(Context context) {
		super(context);
		mContext=context;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
		checkWifiState(mContext);
		setWifiLevel(getWifiLevel(mContext));
	}

	@Override
	protected void onAttachedToWindow() {
		checkWifiState(mContext);
		setWifiLevel(getWifiLevel(mContext));
	    startStateListener();
		super.onAttachedToWindow();
	}

	public void setSwichthResid() {
	}
	
	
	/**
	 * Hides the view completely with GONE when off, before passing the state on.
	 */
	@Override
	public void setState(boolean state) {
		if(state){
			setVisibility(View.VISIBLE);
		}else{
			setVisibility(View.GONE);
		}
		super.setState(state);
	}

	/**
	 * Maps the level to a drawable by name, with levels 0 and 1 both giving suffix 0. For example,
	 * level 3 with TYPE_BLUE loads wifi2, and with any other type loads index_wifi2. getIdentifier
	 * returns 0 if no such drawable exists.
	 */
	public void setWifiLevel(int level){
		String str="wifi";
		if(type==TYPE_BLUE){
			str="wifi";
		}else{
			str="index_wifi";
		}
		int res=mContext.getResources().getIdentifier(str+((level-1)<0?0:(level-1)), "drawable", mContext.getPackageName());
		setImageResource(res);
	}
	
	@Override
	public void startStateListener() {
		// Each call creates and registers a new receiver and overwrites the previous reference,
		// and onAttachedToWindow calls this on every attach.
		receiver = new NetWorkStatusReceiver();  
        IntentFilter mFilter = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);  
        mFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);  
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.getApplicationContext().registerReceiver(receiver, mFilter); 
	}

	@Override
	public void stopStateListener() {
		// Unregister failures are caught and printed.
		try {
			if (receiver != null) {
				mContext.getApplicationContext().unregisterReceiver(receiver);
				receiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 0 when no BSSID is reported; otherwise the RSSI is bucketed into five levels, 0 to
	 * 4.
	 */
	private int getWifiLevel(Context context) {
		WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
		int level = 0;
		if (mWifiInfo.getBSSID() != null) {
			level = WifiManager.calculateSignalLevel(mWifiInfo.getRssi(), 5);
		}
		return level;
	}
	
	/**
	 * A missing active network, or one that is not Wi-Fi, hides the switch.
	 */
	private void checkWifiState(Context mCon) {
		ConnectivityManager cm = (ConnectivityManager) mCon.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			setState(false);
		} else {
			if (ConnectivityManager.TYPE_WIFI == info.getType()) {
				setState(true);
			} else {
				setState(false);
			}
		}
	}

	class NetWorkStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			checkWifiState(context);
			setWifiLevel(getWifiLevel(context));
		}
	}
	

}
