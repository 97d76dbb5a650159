/*
 * Keeps one shared map from each receiver to the context it was registered on, so that
 * unregisterReceiver can unregister through that same context. Both methods lock the instance, so
 * a registration and a removal from different threads cannot interleave.
 */
package com.dalnorix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import com.dalnorix.core.utils.Logger;

import java.util.HashMap;

/**
 * Registers receivers whose broadcasts are handled on a given Handler's thread, and remembers
 * the context of each so that it can unregister them.
 */
public class BroadCastDispather {
	private static final String TAG = "BroadCastDispather";
	private static BroadCastDispather instance = null;
	private final HashMap<BroadcastReceiver, Context> receivers = new HashMap<BroadcastReceiver, Context>();

	public static synchronized BroadCastDispather getInstance() {
		if (instance == null) {
			instance = new BroadCastDispather();
		}
		return instance;
	}

	public synchronized void registerReceiver(Context context, Handler handler, BroadcastReceiver receiver, IntentFilter filter) {
		// The handler makes onReceive run on that handler's thread. The receiver is recorded only
		// after this call returns, so a registration that throws leaves nothing in the map.
		context.registerReceiver(receiver, filter, null, handler);
		receivers.put(receiver, context);
	}

	public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
		// The entry is removed before unregistering. A second call for the same receiver then
		// finds no context and only logs, rather than asking the framework to unregister an
		// unknown receiver.
		Context context = receivers.remove(receiver);
		if (context == null) {
			Logger.i(TAG, "unregisterReceiver: not registered");
			return;
		}
		context.unregisterReceiver(receiver);
	}
}
