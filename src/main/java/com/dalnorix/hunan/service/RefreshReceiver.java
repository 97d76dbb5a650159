/*
 * Forwards the "Time" long extra of each received broadcast, or 0 when it is absent, to each
 * listener registered in a static list that all receiver instances share.
 */
package com.dalnorix.hunan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收刷新广播，并把其中的时间转发给所有监听者
 */
public class RefreshReceiver extends BroadcastReceiver {
	/**
	 * Static, so a listener stays registered until it is removed, whichever receiver instance gets
	 * the broadcast.
	 */
	private static List<ReceiveListerner> listerners = new ArrayList<ReceiveListerner>();

	@Override
	public void onReceive(Context context, Intent intent) {
		long time = intent.getLongExtra("Time", 0);
		for (ReceiveListerner listerner : listerners) {
			if (listerner != null) {
				listerner.onReceive(time);
			}
		}
	}

	/**
	 * 注册接收消息
	 */
	public static void addReceiveListerner(ReceiveListerner l) {
		if (l != null) {
			listerners.add(l);
		}
	}

	public static void removeReceiveListerner(ReceiveListerner l) {
		if (l != null) {
			listerners.remove(l);
		}
	}

	public static interface ReceiveListerner {
		public void onReceive(long time);
	}
}
