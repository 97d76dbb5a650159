// Stand-in for the Changhong TV voice-search SDK's binder to the voice system (vendor classes, not on
// any registry; the voice system itself is not rebuilt): binding succeeds at once (the listener hears
// it on the main thread); it keeps the registered application and the last result list with its
// start info, and hands them on when a host asks (getEpgList, getStartApp).
package com.changhong.system.voice.search.video.binder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.changhong.system.voice.search.video.aidls.VoiceStartVideoApp;
import com.changhong.system.voice.search.video.aidls.VoiceVideoSearchMedia;

import java.util.ArrayList;

public class VoiceBinderService {
	private static final String TAG = "VoiceBinderService";
	private static VoiceBinderService instance;
	private final Context context;
	private String registered;
	private ArrayList<VoiceVideoSearchMedia> epgList;
	private VoiceStartVideoApp startApp;

	private VoiceBinderService(Context context) {
		this.context = context;
	}

	public static synchronized VoiceBinderService getInstance(Context context) {
		if (instance == null) {
			instance = new VoiceBinderService(context.getApplicationContext());
		}
		return instance;
	}

	public void setBindedListener(final IVoiceBinderListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onBinded(context, true);
			}
		});
	}

	public synchronized void registerApplication(String authId) throws RemoteException {
		registered = authId;
		Log.i(TAG, "registerApplication " + authId);
	}

	public synchronized void setEpgList(ArrayList<VoiceVideoSearchMedia> list, VoiceStartVideoApp start) throws RemoteException {
		if (registered == null) {
			throw new RemoteException("no application registered");
		}
		epgList = new ArrayList<VoiceVideoSearchMedia>(list);
		startApp = start;
		Log.i(TAG, "setEpgList " + list.size() + " results, " + start);
	}

	public synchronized void unRegister(String authId) throws RemoteException {
		if (authId != null && authId.equals(registered)) {
			registered = null;
		}
	}

	public synchronized void release() {
		Log.i(TAG, "release");
	}

	public synchronized ArrayList<VoiceVideoSearchMedia> getEpgList() {
		return epgList;
	}

	public synchronized VoiceStartVideoApp getStartApp() {
		return startApp;
	}
}
