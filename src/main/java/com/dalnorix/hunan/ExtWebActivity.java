/*
 * Shows a single web page full screen in a WebView. The URL comes from the "MetaDataInfo" extra
 * or, when that extra is absent, the "url" string extra. The screen closes at once when neither
 * gives a URL.
 */
package com.dalnorix.hunan;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.utils.Logger;

/**
 * 外部网页
 *
 * A web entry of the home screen that belongs to an outside site (packet "fshd"): its page
 * (MetaDataInfo.url) full screen, without the app's title. Back goes back in the page's history
 * and closes the screen at its start.
 */
public class ExtWebActivity extends BaseActivity {
	private static final String TAG = "ExtWebActivity";
	private WebView mWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		mWeb = new WebView(this);
		root.addView(mWeb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// This is the View overload of setContentView, which BaseActivity does not override, so
		// the page is not wrapped with the title bar.
		setContentView(root);

		WebSettings settings = mWeb.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this WebView instead of being handed to another app,
				// which keeps it in the history that Back walks.
				view.loadUrl(url);
				return true;
			}
		});

		MetadataInfo info = (MetadataInfo) getIntent().getSerializableExtra("MetaDataInfo");
		// When the MetadataInfo extra is present its url is used even if empty, and the "url"
		// extra is then ignored.
		String url = info == null ? getIntent().getStringExtra("url") : info.url;
		Logger.i(TAG, "url:" + url);
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		mWeb.loadUrl(url);
		mWeb.requestFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWeb != null && mWeb.canGoBack()) {
			mWeb.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (mWeb != null) {
			// Clearing the field makes a later onKeyDown skip the history check and pass Back to
			// the base class.
			mWeb.destroy();
			mWeb = null;
		}
		super.onDestroy();
	}
}
