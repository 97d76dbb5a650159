// Stand-in for the Huawei iptv remote framework (vendor SDK, not on any registry): the entry that
// gives the app the one live-room server of the box.
package com.huawei.iptv.remote.framework;

import android.content.Context;
import android.os.Handler;

public class LiveRoomServer {
	private static LiveRoomServerImpl server;

	public static synchronized LiveRoomServerImpl getInstance(Context context, Handler handler) {
		if (server == null) {
			server = new LiveRoomServerImpl(handler);
		}
		return server;
	}
}
