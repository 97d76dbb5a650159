// Stand-in for the maker's native OTT proxy client com.dalnorix.OTTTV (a native library that no
// registry serves): it offers the members that PlayerControl, MplayerVODView, MainPageBanner, SoSwitch
// and SwitchBar call and proxies nothing, so it knows no stream.
package com.dalnorix;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class OTTTV {
	/** The proxy's debug mode, which shows debug views; off. */
	public static boolean Debug = false;

	/** Return code of a proxy that started, or stopped, without fault. */
	private static final int RET_OK = 0;
	/** The proxy's return code for a stream index it does not serve. */
	private static final int RET_NO_STREAM = -1;

	public static int init(Context context) {
		return RET_OK;
	}

	public static int stop() {
		return RET_OK;
	}

	/**
	 * Answers on the handler with message what and obj = a GetStreamInfoResult. No stream is
	 * proxied, so the answer never carries one.
	 */
	public static void getStreamInfo(Handler handler, int what, int streamIndex) {
		GetStreamInfoResult result = new GetStreamInfoResult();
		result.httpcode = 200;
		result.result.ret = RET_NO_STREAM;
		result.result.reason = "no stream " + streamIndex;
		Message msg = handler.obtainMessage(what, result);
		handler.sendMessage(msg);
	}
}
