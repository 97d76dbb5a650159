/*
 * Shows the URL from the launching intent's data string in a full-screen WebView, and closes the
 * activity if that string is null or empty. The WebViewClient callbacks set isPageFinished and
 * show or hide a progress dialog while a page loads. A background loop ticks every 5 seconds. On
 * every third tick, if the page has not finished, it posts a message to the Handler, which reloads
 * the URL on the UI thread. onStop and onDestroy clear needToRun to end the loop, and onRestart
 * starts a new worker if none is alive.
 */
package com.dalnorix.hunan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalnorix.core.utils.Logger;

public class FullWebActivity extends BaseActivity {

	private final static String TAG = "FullWebActivity";
	private final static int MESSAGE_REFRESH_PAGE = 1;

	private WebView loginView;
	private String loginUrl;
	/**
	 * Written by the WebView callbacks on the UI thread and read by the polling thread.
	 */
	private boolean isPageFinished = false;
	
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		Logger.i(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		loginView = new WebView(this);
		loginView.getSettings().setJavaScriptEnabled(true);
		loginView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		loginView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.i(TAG, "shouldOverrideUrlLoading()");
				view.loadUrl(url);
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Logger.i(TAG, "onReceivedError() errorCode:" + errorCode //
						+ ", description:" + description //
						+ ", failingUrl:" + failingUrl);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logger.i(TAG, "onPageStarted() url:" + url);
				isPageFinished = false;
				startLoadingUI();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Logger.i(TAG, "onPageFinished() url:" + url);
				isPageFinished = true;
				stopLoadingUI();
				super.onPageFinished(view, url);
			}
		});

		setContentView(loginView);

		startToLoadPage();
		refreshPageThread.start();
	}

	private void startToLoadPage() {
		try {
			// The intent data is read again on every call, so a periodic reload always goes back
			// to the starting URL, not to the page currently shown.
			loginUrl = getIntent().getDataString();
			if (loginUrl == null || loginUrl.length() == 0) {
				Logger.i(TAG, "loginUrl is invalid");
				finish();
			} else {
				loginView.loadUrl(loginUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ////////////////////////////////////////Thread/////////////////////////////////////////////////////////
	private volatile boolean needToRun = true;
	/**
	 * A Thread object can be started only once, so onRestart wraps refreshPageThread as a Runnable
	 * in a fresh thread.
	 */
	private Thread refreshWorker;
	// Every third 5-second tick, reload the page if it has not finished loading yet
	Thread refreshPageThread = new Thread() {
		public void run() {
			super.run();
			int count = 0;
			while (needToRun) {
				count++;
				try {
					// Tick 1 runs at 0s, tick 2 at 5s and tick 3 at 10s, so a reload check happens
					// 10s after start and then every 15s.
					if (count % 3 == 0) {
						if (!isPageFinished)
							mHandler.sendEmptyMessage(MESSAGE_REFRESH_PAGE);
					}
					sleep(5000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};

	/**
	 * Created while the activity is built on the UI thread, so handleMessage runs there, the
	 * thread that owns the WebView.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			int msgNum = msg.what;
			switch (msgNum) {
			case MESSAGE_REFRESH_PAGE:
				Logger.i(TAG, "handleMessage() refreshPage");
				startToLoadPage();
				break;
			default:
				break;
			}
		};
	};

	// /////////////////////////////////////loading ui/////////////////////////////////////////

	void startLoadingUI() {
		// hasDialog stops a second dialog from being shown if onPageStarted fires again before
		// onPageFinished.
		if (!isFinishing() && !hasDialog) {
			showDialog(DIALOG_TYPE_PROGRESS, null);
			hasDialog = true;
		}
	}

	void stopLoadingUI() {
		hasDialog = false;
		try {
			// dismissDialog throws if the dialog was never shown, for example while finishing, so
			// the exception is only logged.
			dismissDialog(DIALOG_TYPE_PROGRESS);
		} catch (Exception e) {
			Logger.i(TAG, "stopLoading dismissDilog Error:" + e.getMessage());
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		needToRun = true;
		// If a loop is still alive, its cleared flag was set back to true above, so it keeps
		// running and no second worker is started.
		if (refreshPageThread.isAlive() || (refreshWorker != null && refreshWorker.isAlive()))
			return;
		refreshWorker = new Thread(refreshPageThread);
		refreshWorker.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		needToRun = false;
		Logger.i(TAG, "FullWebActivity onStop!!!");
	}

	@Override
	protected void onDestroy() {
		Logger.i(TAG, "FullWebActivity ondestroy!!!");
		needToRun = false;
		super.onDestroy();
	}
}
