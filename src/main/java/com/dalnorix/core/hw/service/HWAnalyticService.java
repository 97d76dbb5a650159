/*
 * Reports playback events to a remote analytics service that is bound through an Android intent,
 * using one shared instance. initialize starts the bind, and the connection callback then sends
 * device and viewer details. Only when that remote call succeeds does initialized become true.
 * Until then each playback method returns early; after that it builds an MAEvent whose name and
 * arguments onPluginEvent forwards. The stream position attached to several events is read from
 * the callback given to open. State changes run under the instance's monitor, and the connection
 * callbacks take the same monitor.
 */
package com.dalnorix.core.hw.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.media.aidl.IAnalyticCallback;
import com.huawei.media.aidl.IAnalyticService;
import com.huawei.media.aidl.MAParam;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;

import java.util.concurrent.atomic.AtomicLong;

@SuppressWarnings("unchecked")
public class HWAnalyticService {

	/**
	 * Values a caller can pass as playEnd's endReasonCode; playEnd forwards the string unchanged
	 * as an event argument.
	 */
	public static final String playEnd_TYPE_ENDED = "Ended";
	public static final String PLAYEND_TYPE_CLOSED = "Closed";
	public static final String PLAYEND_TYPE_SWITCHED = "Switched";
	public static final String PLAYEND_TYPE_STOPPED = "Stopped";

	private static final String TAG = HWAnalyticService.class.getSimpleName();

	private static final HWAnalyticService mService = new HWAnalyticService();

	/**
	 * Sequence source shared by all events: it starts at the wall-clock milliseconds when the
	 * class loads and goes up by one per MAEvent. Only MAEvent.toString reads the result.
	 */
	private static AtomicLong sno = new AtomicLong(System.currentTimeMillis());

	private IAnalyticService mIAnalyticService;

	/**
	 * Moves NOT_CONNECTED to CONNECTING when a bind starts, then to CONNECTED when a binder
	 * arrives. It returns to NOT_CONNECTED on a refused bind, a null binder, a disconnect or
	 * destory.
	 */
	private ConnectState mState = ConnectState.NOT_CONNECTED;
	/**
	 * Stored by open and read by close, switchStart, switchEnd, enterBackground, exitBackground
	 * and error to attach the current stream time; those events omit that argument while it is
	 * null.
	 */
	private IAnalyticCallback analyticCallback;
	/**
	 * Becomes true only after the remote initialize call returns normally; the event methods check
	 * it before sending anything.
	 */
	private boolean initialized = false;
	private boolean isPlayStart = false;//防止连续调用playEnd方法；
	private Context mContext;
	private HWAnalyticServiceConnection mConnection;

	private HWAnalyticService() {}

	public boolean isInitialized() {
		return initialized;
	}

	public static synchronized HWAnalyticService getInstance() {
		return mService;
	}

	/**
	 * Drops the binder and callback and releases the binding, so the next initialize starts a
	 * fresh bind. mContext is non-null here whenever mConnection is, because initialize sets both
	 * together.
	 */
	public synchronized void destory() {
		analyticCallback = null;
		mIAnalyticService = null;
		initialized = false;
		mState = ConnectState.NOT_CONNECTED;
		if (mConnection != null) {
			mContext.unbindService(mConnection);
			mConnection = null;
		}
	}

	public synchronized void initialize(Context context) {
		if (initialized) {
			Logger.d(TAG, "already initialized");
		} else {
			// A bind is already in flight and onServiceConnected will finish initialization, so no
			// second bind is started.
			if (mState == ConnectState.CONNECTING) {
				Logger.d(TAG, "service connecting...");
				return;
			}
			if (mState == ConnectState.NOT_CONNECTED) {
				mState = ConnectState.CONNECTING;
				final Intent intent = new Intent(
						"com.huawei.mediaService.MediaAnalyticService");
				// After a disconnect the old connection object is still bound; it is released
				// before a new one is created.
				if (mConnection != null) {
					mContext.unbindService(mConnection);
				}
				// The application context is kept because this singleton outlives any single
				// component that calls it.
				mContext = context.getApplicationContext();
				mConnection = new HWAnalyticServiceConnection();
				boolean ret = mContext.bindService(
						intent, mConnection,
						Context.BIND_AUTO_CREATE);
				Logger.d(TAG, "initialize bindService ret:" + ret);
				// The bind was refused; resetting to NOT_CONNECTED lets a later initialize call
				// try again.
				if (ret == false) {
					mState = ConnectState.NOT_CONNECTED;
					mConnection = null;
				}
			} else {
				// CONNECTED but not initialized means the earlier remote initialize threw, so it
				// is retried with the binder already held.
				initializeAnalyticService();
			}
		}
	}

	/**
	 * On RemoteException, initialized stays false while the state stays CONNECTED, so the next
	 * initialize call comes back here to retry.
	 */
	private synchronized void initializeAnalyticService() {
		MAParam initParam = new MAParam();
		initParam.addParam("DeviceType", "Android STB");
		initParam.addParam("RegisterAddress", "TCP://203.0.113.10:37000");
		initParam.addParam("PlayerName", "ImgoTV");
		initParam.addParam("PlayerVersion", "3.2");
		initParam.addParam("ViewerID", GlobalLogic.getInstance().getUserName());
		initParam.addParam("STBID", GlobalLogic.getInstance().getDeviceId());
		initParam.addParam("MACAddress", DeviceInfo.getMac());

		try {
			mIAnalyticService.initialize(initParam);
			initialized = true;
			Logger.d(TAG, "onServiceConnected initialize finish");
		} catch (RemoteException e) {
			Logger.e(TAG, "onServiceConnected initialize failure");
			e.printStackTrace();
		}
	}

	private class HWAnalyticServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Binder callbacks arrive on a different thread from the callers, so they lock the
			// outer instance to avoid interleaving with the synchronized methods.
			synchronized (HWAnalyticService.this) {
				mIAnalyticService = IAnalyticService.Stub.asInterface(service);
				// asInterface yields null for a null binder; the state is reset so initialize can
				// bind again.
				if (mIAnalyticService == null) {
					mState = ConnectState.NOT_CONNECTED;
					Logger.e(TAG,
							"onServiceConnected failure IAnalyticService is null");
					return;
				}
				mState = ConnectState.CONNECTED;
				Logger.d(TAG, "onServiceConnected scuccess");
				initializeAnalyticService();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.d(TAG, "onServiceDisconnected:" + name);
			synchronized (HWAnalyticService.this) {
				// mConnection is left bound here; the next initialize unbinds it before rebinding.
				// The stale binder stays in mIAnalyticService, but the initialized flag keeps it
				// unused.
				mState = ConnectState.NOT_CONNECTED;
				initialized = false;
			}
		}
	}

	// {{插件方法

	public synchronized void open(IAnalyticCallback callback, String category,
			String title, String url) {
		if (!initialized) {
			Logger.i(TAG, "open initialized=" + initialized);
			return;
		}
		// The callback is stored before the remote call, so even if open throws, later events
		// still read the position from it.
		analyticCallback = callback;
		try {
			Logger.d(
					TAG,
					"open, callback=" + callback + ", category=" + category
							+ ", title=" + title + ", url=" + url);
			mIAnalyticService.open(callback, category, title, url);
		} catch (Exception e) {
			Logger.e(TAG, "open Exception:" + e.getLocalizedMessage());
		}
	}

	public synchronized void close() {
		if (!initialized) {
			Logger.i(TAG, "close initialized=" + initialized);
			return;
		}

		// A RemoteException from the position query only drops that argument; the close event is
		// still sent.
		final MAEvent event = new MAEvent(MAEventType.close);
		if (null != analyticCallback) {
			try {
				event.addEventArg(EventArgType.currentStreamTime,
						analyticCallback.getCurrentPosition());
			} catch (RemoteException e) {
				Logger.e(TAG, "close Exception:" + e.getLocalizedMessage());
			}
		}
		onPluginEvent(event);

	}

	/**
	 * Not synchronized itself, but it is only reached from synchronized methods after the
	 * initialized check, which is true only while mIAnalyticService is set. Any exception is
	 * logged and swallowed, so callers never see a send failure.
	 */
	private void onPluginEvent(MAEvent event) {
		final String eventCode = event.getEventCode();
		try {
			mIAnalyticService.onEvent(eventCode, event.getParam());
			Logger.i(TAG, "onPluginEvent eventCode:" + eventCode);
		} catch (Exception e) {
			Logger.e(TAG, "onPluginEvent Exception:" + e.getLocalizedMessage());
		}
	}

	/**
	 * Sends the bitrate passed in, plus the stream time when open supplied a callback.
	 */
	public synchronized void switchEnd(double bitrate) {
		if (!initialized) {
			Logger.i(TAG, "switchEnd initialized=" + initialized);
			return;
		}

		final MAEvent event = new MAEvent(MAEventType.switchEnd);
		event.addEventArg(EventArgType.bitrate, bitrate);
		if (null != analyticCallback) {
			try {
				event.addEventArg(EventArgType.currentStreamTime,
						analyticCallback.getCurrentPosition());
			} catch (RemoteException e) {
				Logger.e(TAG, "switchEnd Exception:" + e.getLocalizedMessage());
			}
		}
		onPluginEvent(event);
	}

	public synchronized void switchStart(double bitrate) {
		if (!initialized) {
			Logger.i(TAG, "switchStart initialized=" + initialized);
			return;
		}

		final MAEvent event = new MAEvent(MAEventType.switchStart);
		event.addEventArg(EventArgType.bitrate, bitrate);
		if (null != analyticCallback) {
			try {
				event.addEventArg(EventArgType.currentStreamTime,
						analyticCallback.getCurrentPosition());
			} catch (RemoteException e) {
				Logger.e(TAG, "switchStart Exception:" + e.getLocalizedMessage());
			}
		}
		onPluginEvent(event);
	}

	public synchronized void exitBackground() {
		if (!initialized) {
			Logger.i(TAG, "exitBackground initialized=" + initialized);
			return;
		}

		final MAEvent event = new MAEvent(MAEventType.exitBackground);
		if (null != analyticCallback) {
			try {
				event.addEventArg(EventArgType.currentStreamTime,
						analyticCallback.getCurrentPosition());
			} catch (RemoteException e) {
				Logger.e(TAG, "exitBackground Exception:" + e.getLocalizedMessage());
			}
		}
		onPluginEvent(event);
	}

	public synchronized void enterBackground() {
		if (!initialized) {
			Logger.i(TAG, "enterBackground initialized=" + initialized);
			return;
		}
		final MAEvent event = new MAEvent(MAEventType.enterBackground);
		if (null != analyticCallback) {
			try {
				event.addEventArg(EventArgType.currentStreamTime,
						analyticCallback.getCurrentPosition());
			} catch (RemoteException e) {
				Logger.e(TAG, "enterBackground Exception:" + e.getLocalizedMessage());
			}
		}
		onPluginEvent(event);
	}

	/**
	 * The event is built before the check and simply discarded when not initialized.
	 */
	public synchronized void error(String errorCode) {
		final MAEvent event = new MAEvent(MAEventType.error);
		event.addEventArg(EventArgType.errorCode, errorCode);
		if (!initialized) {
			Logger.i(TAG, "error initialized=" + initialized);
			return;
		}
		if (null != analyticCallback) {
			try {
				event.addEventArg(EventArgType.currentStreamTime,
						analyticCallback.getCurrentPosition());
			} catch (RemoteException e) {
				Logger.e(TAG, "error Exception:" + e.getLocalizedMessage());
			}
		}
		onPluginEvent(event);
	}

	/**
	 * Carries only the target position passed in; no callback reading is added.
	 */
	public synchronized void seekEnd(double toPosition) {
		final MAEvent event = new MAEvent(MAEventType.seekEnd);
		event.addEventArg(EventArgType.toPosition, toPosition);
		if (!initialized) {
			Logger.i(TAG, "seekEnd initialized=" + initialized);
			return;
		}
		onPluginEvent(event);
	}

	public synchronized void seekStart(double currentPosition) {
		final MAEvent event = new MAEvent(MAEventType.seekStart);
		event.addEventArg(EventArgType.currentPosition, currentPosition);
		if (!initialized) {
			Logger.i(TAG, "seekStart initialized=" + initialized);
			return;
		}
		onPluginEvent(event);
	}

	public synchronized void playEnd(String endReasonCode) {
		final MAEvent event = new MAEvent(MAEventType.playEnd);
		event.addEventArg(EventArgType.endReasonCode, endReasonCode);
		if (!initialized) {
			Logger.i(TAG, "playEnd initialized=" + initialized);
			return;
		}
		// playStart, playEnd, playEnd sends one playEnd, because the first clears the flag and the
		// second returns here.
		if (!isPlayStart) {
			Logger.i(TAG, "Do not call the PlayStart()");
			return;
		}
		isPlayStart = false;
		onPluginEvent(event);
	}

	public synchronized void resume() {
		final MAEvent event = new MAEvent(MAEventType.resume);
		if (!initialized) {
			Logger.i(TAG, "resume initialized=" + initialized);
			return;
		}
		onPluginEvent(event);
	}

	public synchronized void pause() {
		final MAEvent event = new MAEvent(MAEventType.pause);
		if (!initialized) {
			Logger.i(TAG, "pause initialized=" + initialized);
			return;
		}
		onPluginEvent(event);
	}

	public synchronized void playStart() {
		final MAEvent event = new MAEvent(MAEventType.playStart);
		if (!initialized) {
			Logger.i(TAG, "playStart initialized=" + initialized);
			return;
		}
		// Repeated playStart calls keep the flag true, so a single playEnd clears it.
		isPlayStart = true;
		onPluginEvent(event);
	}

	public synchronized void bufferEnd() {
		final MAEvent event = new MAEvent(MAEventType.bufferEnd);
		if (!initialized) {
			Logger.i(TAG, "bufferEnd initialized=" + initialized);
			return;
		}
		onPluginEvent(event);
	}

	public synchronized void bufferStart() {
		final MAEvent event = new MAEvent(MAEventType.bufferStart);
		if (!initialized) {
			Logger.i(TAG, "bufferStart initialized=" + initialized);
			return;
		}
		onPluginEvent(event);
	}

	// }}插件方法

	private static enum EventArgType {
		/**
		 * Each constant's name becomes the parameter key through toString, for example bitrate
		 * becomes the key "bitrate".
		 */
		currentStreamTime, bitrate, errorCode, toPosition, currentPosition, endReasonCode, callback, category, title, url, initParam
	}

	private static enum ConnectState {
		CONNECTING, CONNECTED, NOT_CONNECTED,
	}

	/**
	 * Constant names are sent verbatim as event codes, so renaming one changes what the remote
	 * service receives.
	 */
	private static enum MAEventType {
		switchEnd, switchStart, close, exitBackground, enterBackground, error, seekEnd, seekStart, playEnd, resume, pause, playStart, bufferEnd, bufferStart, open
	}

	private final class MAEvent {
		/**
		 * Assigned once at construction from the shared counter.
		 */
		private long sequence = sno.getAndIncrement();
		private MAEventType type;
		private MAParam argValues;

		public MAEvent(MAEventType eventType) {
			this.type = eventType;
			this.argValues = new MAParam();
		}

		public void addEventArg(EventArgType argType, Object argValue) {
			argValues.addParam(argType.toString(), argValue);
		}

		/**
		 * Unchecked cast: the caller chooses T, and a mismatch fails with ClassCastException where
		 * the value is used.
		 */
		public <T> T getEventArg(EventArgType argType) {
			return (T) argValues.getParam(argType.toString());
		}

		public String getEventCode() {
			return type.toString();
		}

		public MAParam getParam() {
			return this.argValues;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("EventType=").append(type).append(", Sequence=")
					.append(sequence).append(", argValues=")
					.append(argValues);
			return sb.toString();
		}
	}
}
