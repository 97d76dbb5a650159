package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.core.utils.SupperToast;
import com.dalnorix.mgtv.boss.webUrlBuilder;

public class MGFunWebView extends WebView {
	
	private static final String TAG = "MGFunWebView";
	private Context mContext;
	
	public MGFunWebView(Context context) {
		super(context);
		mContext = context;
		initViews();
	}
	
	public MGFunWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	private void initViews() {
		
		// The interface is registered only on API 17 and later, where only methods marked
		// @JavascriptInterface (here reSetWindow) can be called from the page; on older releases
		// the page cannot reach reSetWindow at all.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			addJavascriptInterface(this, "jsInterface");
		setWebViewClient(mClient);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// LOAD_NO_CACHE makes every load go to the network, so a page always reflects the server's
		// current state.
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}
	
	boolean isShow;
	/**
	 * True while key presses belong to the page; set on ordinary navigation, reLogin and
	 * get_focuse, cleared on load errors and return_focuse.
	 */
	boolean isFoucsOnWEB;

	
	private WebViewClient mClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Logger.i(TAG, "加载完成了"+url);
			isShow=true;
			// Taking focus after every finished page triggers onFocusChanged, which calls the
			// page's getFocus script.
			MGFunWebView.this.setFocusable(true);
			MGFunWebView.this.requestFocus();
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Logger.i(TAG, "onReceivedError errorCode="+errorCode+"-->description="+description+"-->url="+failingUrl);
			isFoucsOnWEB = false;
		}

		


		public String subData(String url,String key){
			
			String newUrl="";
			if(url.contains(key))
			{
				newUrl = url.substring(url.indexOf(key));
				if(newUrl.contains("&"))
					newUrl=newUrl.split("&")[0].split("=", -1)[1];
				else 
					newUrl=newUrl.split("=", -1)[1];	
			}
			return newUrl;
		}
		
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView not to load the URL itself, so ordinary URLs are
			// loaded explicitly below, and any mangofunc URL matching no branch is simply dropped.
			boolean isSyncReturn = true;
			Logger.i(TAG, "shouldOverrideUrlLoading url:" + url);
			if (!url.startsWith("mangofunc://")) {//非特殊url
				loadUrl(url);
				isFoucsOnWEB = true;
			}else if (url.startsWith("mangofunc://response_login?")) {
                isSyncReturn = procsssMangoFuncResponseLogin(view, url);
            }else if(url.startsWith("mangofunc://reLogin")){
            	view.loadUrl(webUrlBuilder.getLoginUrl());
    			isFoucsOnWEB=true;
			} else if (url.startsWith("mangofunc://quit_web")) {
                isSyncReturn = processMangoFuncQuitWeb(view, url);
            } else if (url.startsWith("mangofunc://close_web")) {
                isSyncReturn = processMangoFuncCloseWeb(view, url);
            } else if (url.startsWith("mangofunc://get_focuse")) {
            	isFoucsOnWEB = true;
            	Logger.i(TAG, "焦点在WEB上");
            }else if(url.startsWith("mangofunc://return_focuse")){
            	isFoucsOnWEB = false;
            	Logger.i(TAG, "把焦点在apk上");
            }
			return isSyncReturn;
		}

		private boolean processMangoFuncQuitWeb(WebView view,
				String url) {
			// Clears the displayed content while leaving the view in place.
			clearView();
			return true;
		}

		private boolean processMangoFuncCloseWeb(WebView view,
				String url) {
			return true;
		}

		/* 
		 * 处理登陆返回的信息
		 */
		private boolean procsssMangoFuncResponseLogin(WebView view,
				final String url) {
			Logger.i(TAG, "收到登陆信息的时间="+System.currentTimeMillis());
            final String web_token=subData(url, "ticket");
            final String ret =subData(url, "ret");
            // A ret of "0" counts as a successful login; the ticket is only logged, either way,
            // and not stored.
            if("0".equals(ret)){
                Logger.d("得到登录后的web_token="+web_token);
            }else{
            	SupperToast.makeToast(mContext, "登陆错误", Toast.LENGTH_LONG);
            }
		
			Logger.i("得到web_token====:"+web_token);
			return true;
		}
		

		@Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
			Logger.e(TAG, "onReceivedSslError " + error.toString());
			// Cancelling stops the load of any page whose certificate reports an error.
			handler.cancel();
		}
	
	};
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The raw Android key code is handed to the page's keymove function; returning false lets
		// the key travel on to the host.
		if(isFoucsOnWEB)
			loadUrl("javascript:keymove("+keyCode+")");
		return isFoucsOnWEB;
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			Logger.i(TAG, "webView 得到了焦点");
			loadUrl("javascript:getFocus()");
		}
	}
	/**
	 * Callbacks the host implements so the page can drive the surrounding dialog.
	 */
	public static interface ShouldCtrlDialogListener
	{
		public void shouldCloseDialog();

		public void reSetWindowSize(int h,int w);
	}
	
	public void setShouldCtrlDialogListener(ShouldCtrlDialogListener l)
	{
		this.mShouldCtrlDialogListener=l;
	}
	private ShouldCtrlDialogListener mShouldCtrlDialogListener;
	/**
	 * Called by page script on the WebView's JavaScript thread, not the UI thread, and does
	 * nothing until a listener is set.
	 */
	@JavascriptInterface
	public void reSetWindow(int h,int w)
	{
		if(mShouldCtrlDialogListener!=null)
			mShouldCtrlDialogListener.reSetWindowSize(h, w);
	}
}
