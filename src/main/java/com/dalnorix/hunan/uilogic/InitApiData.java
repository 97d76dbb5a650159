package com.dalnorix.hunan.uilogic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalnorix.core.domain.MetadataGoup;
import com.dalnorix.core.domain.UserInfo;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.service.ErrorCode;
import com.dalnorix.service.ScHunanOTTQuickStartCore;

/**
 * 页面初始化接口数据
 *
 * A page that is opened before the app has its interface data (entry URLs, login, EPG metadata;
 * e.g. when started from outside) loads them through this class, by the start-up chain of
 * ScHunanOTTQuickStartCore. The listener gets onApiOk(1) when the data is there (at once, through
 * the main looper, when it already was), onGetApiDataError() when the chain failed and
 * onNeedFinishActivity() when the chain needs the start screen's own login step, which a page
 * cannot do. new InitApiData(context) starts at once; new InitApiData(context, false) waits for
 * getApiData(). After terminate() the listener hears nothing more.
 */
public class InitApiData {
	private static final String TAG = "InitApiData";
	public static final int API_OK = 1;

	private final Context mContext;
	private onApiOKListener mListener;
	private boolean started = false;
	private boolean terminated = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public interface onApiOKListener {
		void onApiOk(int result);

		void onNeedFinishActivity();

		void onGetApiDataError();
	}

	public InitApiData(Context context) {
		this(context, true);
	}

	public InitApiData(Context context, boolean autoStart) {
		mContext = context;
		if (autoStart) {
			getApiData();
		}
	}

	public void setOnApiOkListener(onApiOKListener listener) {
		mListener = listener;
	}

	/** Starts loading; a second call while loading does nothing. */
	public void getApiData() {
		if (started || terminated) {
			return;
		}
		started = true;
		if (GlobalLogic.getInstance().isAppInterfaceReady()) {
			Logger.i(TAG, "app interface is ready");
			post(RESULT_OK);
			return;
		}
		Logger.i(TAG, "getApiData start");
		ScHunanOTTQuickStartCore.getInstance(mContext).startInitApi(new ScHunanOTTQuickStartCore.InitApiResultListener() {
			@Override
			public void onError(ErrorCode error) {
				Logger.e(TAG, "getApiData onError " + error);
				post(RESULT_ERROR);
			}

			@Override
			public void onSuccess(MetadataGoup packet) {
				Logger.i(TAG, "getApiData onSuccess");
				post(RESULT_OK);
			}

			@Override
			public void doSpecialLogic(UserInfo userInfo) {
				Logger.i(TAG, "getApiData doSpecialLogic");
				post(RESULT_FINISH);
			}

			@Override
			public void hasUpdate(Message msg) {
				// a page goes on with the present version; the start screen offers the upgrade
				Logger.i(TAG, "getApiData hasUpdate");
			}
		});
	}

	/** Stops delivering results. */
	public void terminate() {
		terminated = true;
		mListener = null;
	}

	private static final int RESULT_OK = 0;
	private static final int RESULT_ERROR = 1;
	private static final int RESULT_FINISH = 2;

	private void post(final int result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				started = false;
				onApiOKListener l = mListener;
				if (terminated || l == null) {
					return;
				}
				switch (result) {
				case RESULT_OK:
					l.onApiOk(API_OK);
					break;
				case RESULT_ERROR:
					l.onGetApiDataError();
					break;
				default:
					l.onNeedFinishActivity();
					break;
				}
			}
		});
	}
}
