/*
 * Shows the initialization error screen in one of two modes chosen by the ERROE_MODE intent extra.
 * In network-error mode it adds a hint, a focusable button that opens system settings, and a
 * background thread. While the activity is resumed and the App service has reported ready, that
 * thread posts MSG_DOAPI to mHandler about every 2 s. The handler starts an InitApiData request,
 * replacing it only once it is 15 s old, and a successful callback stops the polling and opens
 * HuaWeiMainActivity. MAC-error mode only shows the device MAC and a contact hint and starts no
 * polling.
 */
package com.dalnorix.hunan.mangguopai;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.DialogActivity;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.uilogic.InitApiData;
import com.dalnorix.hunan.widget.MainMenuBar;

/***
 * 初始化错误界面
 */
public class InitErrorActivity extends DialogActivity{

	private static final String TAG = InitErrorActivity.class.getSimpleName();
	/**
	 * Key of the intent extra that picks the screen mode; a missing or unknown value still sizes
	 * the icon views but adds no text, images or polling.
	 */
	public static final String ERROE_MODE = "error_mode";
	public static final String NET_ERROE = "net_error";
	public static final String MAC_ERROR = "mac_error";
	
	private MainMenuBar main_menu_bar;
	private LinearLayout ll_content;
	private TextView bt_net;
	private LinearLayout.LayoutParams params;
	
	/**
	 * Volatile because the polling thread reads it while the main thread writes it; the thread's
	 * loop runs only while it is true.
	 */
	private volatile boolean isNetError;
	
	/**
	 * Set once by the OnServiceOK callback; until then the thread only sleeps and the handler
	 * ignores messages.
	 */
	private boolean isServiceReady = false;
	private InitApiData init;
	/**
	 * Starts true so nothing polls or requests until onResume clears it.
	 */
	private boolean isPaused = true;
	/**
	 * Millisecond time from timestamp() at which the current InitApiData request was started.
	 */
	private long apiWaitTimer;
	private long API_WAIT_DURATION = 15000;//15s
	private static final int MSG_DOAPI = 1;
	/**
	 * Monotonic milliseconds from nanoTime, so wall-clock changes don't affect the timeout;
	 * 5,000,000,000 ns gives 5000 ms.
	 */
	private long timestamp(){
		return System.nanoTime() / 1000000;
	}
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped unless the service is ready, the screen is resumed and still in
			// network-error mode.
			if (!isServiceReady || isPaused){
				return;
			}
			if (!isNetError)
				return;
			if (msg.what != MSG_DOAPI)
				return;
			// A pending request is left alone until it is old enough: started at 1000 ms, a
			// message at 9000 ms sees 8000 < 15000 and returns, while one at 17000 ms sees 16000
			// and replaces it.
			if (init != null){
				long waitTime = timestamp() - apiWaitTimer;
				if(waitTime < API_WAIT_DURATION){
					return;
				}
				Logger.i(TAG,"wait api timeout !! - "+waitTime + " - "+apiWaitTimer);
 				init.terminate();
				init = null;
			}
			// The timer is reset before each new request so the next timeout is measured from this
			// start.
			apiWaitTimer = timestamp();
			init = new InitApiData(InitErrorActivity.this, false);
			init.setOnApiOkListener(new OnApiOk());
			init.getApiData();
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init_error);
		// Registers the readiness listener before building the views so isServiceReady can flip
		// while the screen is shown.
		checkAppInterfaceReady();
		initView();
		
	}
		
	private void checkAppInterfaceReady(){
		App.getInstance().setOnserviceOKListener(new OnServiceOK());
	}
	
	private class OnServiceOK implements App.OnServiceOKListener{

		@Override
		public void onServiceOK() {
			isServiceReady = true;
		}
		
	}
	
	private void initView(){
		ll_content = (LinearLayout)findViewById(R.id.ll_content);
		ll_content.getLayoutParams().height = App.Operation(640f);
		main_menu_bar = (MainMenuBar)findViewById(R.id.main_menu_bar);
		main_menu_bar.getLayoutParams().height = App.Operation(80f);
		main_menu_bar.setBackgroundResource(R.drawable.welcome_main_menu_bar_bg);
		main_menu_bar.setErrorMode();
		
		String errorMode = getIntent().getStringExtra(ERROE_MODE);
		
		ImageView iv_info_icon = (ImageView) findViewById(R.id.iv_info_icon);
		// params is reused; each assignment edits the layout params object belonging to that view.
		params = (LinearLayout.LayoutParams) iv_info_icon.getLayoutParams();
		params.width = App.Operation(300f);
		params.height = App.Operation(80f);
		params.topMargin = App.Operation(200f);
		params.leftMargin = App.Operation(300f);
		
		LinearLayout iv_info_content = (LinearLayout) findViewById(R.id.iv_info_content);
		ImageView iv_info = (ImageView) findViewById(R.id.iv_info);
		params = (LinearLayout.LayoutParams) iv_info.getLayoutParams();
		params.width = App.Operation(200f);
		params.height = App.Operation(200f);
		params.topMargin = App.Operation(180f);
		params.leftMargin = App.Operation(200f);
		
		// Constant-first equals, so a missing extra (null) falls through both branches without
		// throwing.
		if (NET_ERROE.equals(errorMode)) {
			iv_info_icon.setImageResource(R.drawable.huawei_net_erroe_icon);
			iv_info.setImageResource(R.drawable.huawei_net_error);
			
			TextView tv_info = new TextView(this);
			tv_info.setText("请检查");
			tv_info.setTextColor(0xff6d6d6d);
			tv_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationFolat(22f));
			iv_info_content.addView(tv_info);
			// Read after addView, which gives the new child default LinearLayout params when it
			// has none.
			params = (LinearLayout.LayoutParams) tv_info.getLayoutParams();
			params.leftMargin = App.Operation(300f);		
			
			// Swaps the button background on each focus change to show which state it is in.
			bt_net = new TextView(this){
				@Override
				protected void onFocusChanged(boolean gainFocus, int direction,
						Rect previouslyFocusedRect) {
					super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
					if (gainFocus) {
						bt_net.setBackgroundResource(R.drawable.net_huawei_net_focus);
					}else {
						bt_net.setBackgroundResource(R.drawable.btn_huawei_net);
					}
				}
     
			};
			bt_net.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					startActivity(new Intent("android.settings.SETTINGS"));
				}
			});
			
			
			// Set before the thread starts so its loop condition holds on the first check.
			isNetError = true;
			
			bt_net.setFocusable(true);
			bt_net.setTextColor(0xffffffff);
			bt_net.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationFolat(22f));
			bt_net.setGravity(Gravity.CENTER);
			bt_net.setText("网络设置");
			iv_info_content.addView(bt_net);
			bt_net.setBackgroundResource(R.drawable.btn_huawei_net);
			params = (LinearLayout.LayoutParams) bt_net.getLayoutParams();
			params.width = App.Operation(120f);
			params.height = App.Operation(45f);
			params.leftMargin = App.Operation(10f);
			// Polls the API while the network error screen is shown
			new Thread(){
				@Override
				public void run() {
					try {
						while(isNetError){
							if (isPaused){
								sleep(500);
								continue;
							}
							if (isServiceReady){
								sleep(2000);
								mHandler.sendEmptyMessage(MSG_DOAPI);
							}else{
								sleep(500);
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					super.run();
				}
				
			}.start();
			
		}else if(MAC_ERROR.equals(errorMode)) {
			iv_info_icon.setImageResource(R.drawable.huawei_mac_error_icon);
			iv_info.setImageResource(R.drawable.huawei_mac_error);
			
			TextView tv_mac = new TextView(this);
			tv_mac.setText("MAC地址："+DeviceInfo.getMac());
			tv_mac.setTextColor(Color.BLACK);
			tv_mac.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationFolat(22f));
			iv_info_content.addView(tv_mac);
			params = (LinearLayout.LayoutParams) tv_mac.getLayoutParams();
			params.leftMargin = App.Operation(300f);
			
			TextView tv_info = new TextView(this);
			tv_info.setText("请联系客服！");
			tv_info.setTextColor(0xff6d6d6d);
			tv_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationFolat(22f));
			iv_info_content.addView(tv_info);
			params = (LinearLayout.LayoutParams) tv_info.getLayoutParams();
			params.leftMargin = App.Operation(300f);
			
		}
		
		
	}
	
	/**
	 * The incoming intent's extras are copied after MetadataInfo, so an incoming extra with that
	 * key would replace it. The error screen is finished so it is no longer on the back stack.
	 */
	private void startMainActivity(){
		Intent outIntent = getIntent();
		Intent intent=new Intent();
		intent.setClass(InitErrorActivity.this, HuaWeiMainActivity.class);
		intent.putExtra(
				"MetadataInfo",
				GlobalLogic.getInstance()
						.getN3A2MetaGroups());
		if(outIntent != null){
			intent.putExtras(outIntent);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		startActivity(intent);
		finish(); 
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the user cannot leave the error screen with it; other keys go to the
		// default handling.
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops any request in flight; after resume the next polled message starts a fresh one at
		// once because init is null.
		isPaused = true;
		if(init != null){
			init.terminate();
			init = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Ends the polling loop; the thread exits at its next check after the current sleep.
		isNetError = false;
		super.onDestroy();
	}
	
	/**
	 * Every callback terminates and drops the request; only onApiOk navigates on. After an error
	 * init is null, so the next poll starts a new request without waiting 15 s.
	 */
	class OnApiOk implements InitApiData.onApiOKListener{

		@Override
		public void onApiOk(int result) {
			isNetError = false;
			if(init != null){
				init.terminate();
				init = null;
			}
			startMainActivity();
		}

		@Override
		public void onNeedFinishActivity() {
			if(init != null){
				init.terminate();
				init = null;
			}
		}

		@Override
		public void onGetApiDataError() {
			if(init != null){
				init.terminate();
				init = null;
			}	
		}
		
	}
	
	
}
