/*
 * Shows a bundled HTML agreement page in a web view inside a framed container, and swaps the frame
 * background when the web view gains or loses focus. In welcome mode the web view is fixed at a
 * scaled 800 by 200 on a welcome background and loads the welcome page. Otherwise it fills the
 * container and loads a page chosen by device type. Left and right D-pad keys are passed on
 * instead of being consumed by the web view, so focus can leave it. setNextLeftButton chooses
 * where left focus goes.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.interfaces.ServiceSelectBtnCallBack;

public class TreatyView extends LinearLayout implements ServiceSelectBtnCallBack {
	public WebView webView = null;
	private boolean isWelcome;
	/**
	 * Always refers to this view; the focus listener uses it to repaint the frame.
	 */
	private TreatyView parent = null;

	/**
	 * isWelcome must be set before init, because init reads it. The one-argument constructor
	 * leaves it false.
	 */
	public TreatyView(Context context,boolean isWelcome) {
		super(context);
		parent = this;
		this.isWelcome = isWelcome;
		init(context);
	}

	public TreatyView(Context context) {
		super(context);
		parent = this;
		init(context);
	}
	void init(Context context) {
		webView = new WebView(context) {

			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Returning false marks these keys as unhandled, so the framework can move focus
				// sideways instead of the page scrolling or consuming them.
				if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
						|| (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
					return false;
				} else {
					return super.onKeyDown(keyCode, event);
				}
			}
		};
		webView.setOnFocusChangeListener(new OnFocusChangeListener() {           
		     @Override
		     public void onFocusChange(View v, boolean hasFocus) {
		          if (hasFocus){
		        	  parent.setBackgroundResource(R.drawable.treaty_bg_selected);
		          }
		          else{
		        	  parent.setBackgroundResource(R.drawable.treaty_bg);
		          }
		     }
		});
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setId(R.id.web_main);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// The same params object is reused. In the non-welcome branch it is applied to both
			// the web view and this container; in the welcome branch it is replaced.
			this.setLayoutParams(params);
			parent.setBackgroundResource(R.drawable.treaty_bg);
			addView(webView);
			
			if(isWelcome){
				params = new LinearLayout.LayoutParams(App.Operation(800.0f), App.Operation(200.0f));
				webView.setLayoutParams(params);
				this.setBackgroundResource(R.drawable.welcome_bg3);
				webView.loadUrl("file:///android_asset/treaty_normal_welcome.htm");
			}else {
				webView.setLayoutParams(params);
				
				this.setLayoutParams(params);
				if (DeviceInfo.isFJYD()) {
					webView.loadUrl("file:///android_asset/treaty_normal_huawei.htm");
				}else {
					webView.loadUrl("file:///android_asset/treaty_normal.htm");
				}
				// Pointing down-focus at itself keeps focus on the web view when the down key is
				// pressed.
				webView.setNextFocusDownId(webView.getId());
				
			}
	}

	@Override
	public void setNextLeftButton(HighLightButton button) {
		// The button needs a view id; focus moves to that id on a left key press.
		webView.setNextFocusLeftId(button.getId());
	}
}
