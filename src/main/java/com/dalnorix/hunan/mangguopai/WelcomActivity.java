/*
 * Builds a three-page welcome screen driven by D-pad keys: an intro page with a play button, a
 * network page showing wifi status, and an agreement page holding a TreatyView. initViews sizes
 * and wires every view once from onCreate. After that, onClick, onFocusChange and onKey share the
 * title and content fields to switch pages. Each showLLContent method leaves one content layout
 * visible, widens its title to 65 and narrows the other titles to 45. Pressing the agree button
 * opens the main activity, finishes this one and clears the first-start flag.
 */
package com.dalnorix.hunan.mangguopai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.net.NetTools;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.widget.TreatyView;
import com.dalnorix.ui.UITools;

/**
 * The activity is its own key, focus and click listener, so each callback finds its source view by
 * comparing it with the stored fields using ==.
 */
public class WelcomActivity extends Activity implements View.OnKeyListener, View.OnFocusChangeListener ,View.OnClickListener{
	
	/**
	 * Vertical page titles plus the play, wifi-status and agree controls; all are assigned once in
	 * initViews and compared by identity in the callbacks.
	 */
	private TextView tv_title1, tv_title2, tv_title3, tv_play, tv_net, tv_treaty;
	private LinearLayout ll_content1, ll_content2, ll_content3, ll_net_false,
			ll_net_true;
	private TextView bt_net;
	private ImageView iv_net;
	/**
	 * Created in code rather than taken from the layout; the listeners go on its webView field, so
	 * the callbacks test treView.webView, not treView.
	 */
	private TreatyView treView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// Must run after setContentView, because every findViewById in initViews reads the
		// inflated layout.
		initViews();
	}

	private void initViews() {
		/**
		 * 手机买个框的大小
		 */
		LinearLayout layout_phone = (LinearLayout) findViewById(R.id.ll_phone);
		UITools.setViewSize(layout_phone, 1035, 400);
		UITools.setViewMargin(layout_phone, App.Operation(125),
				App.Operation(200), 0, 0);
		layout_phone.setPadding(App.Operation(10), App.Operation(10),
				App.Operation(10), App.Operation(10));

		tv_title1 = (TextView) findViewById(R.id.tv_title1); //芒果互联网电视介绍
		tv_title1 = initTextView(tv_title1);
		tv_title1.setText("芒\n果\n互\n联\n网\n电\n视\n介\n绍 \n\n\n\n\n1");
		// The first title starts widened to 65 with the focus background, so the intro page looks
		// selected; the other titles keep the width of 45 from initTextView.
		tv_title1.getLayoutParams().width = App.Operation(65);
		tv_title1.setBackgroundResource(R.drawable.bg_banner_title_focus);
		//添加点击事件
		tv_title1.setOnClickListener(this);

		ll_content1 = (LinearLayout) findViewById(R.id.ll_content1); //第一个页面内容
		initLayout(ll_content1);

		tv_play = (TextView) findViewById(R.id.tv_play);
		// Focus on tv_play restyles the first title, the right key moves to the network page, and
		// a click starts the player.
		setListeners(tv_play);
		ViewGroup.LayoutParams llp = tv_play.getLayoutParams();
		UITools.setViewMargin(tv_play, App.Operation(500),
				App.Operation(200), 0, 0);
		 llp.width = App.Operation(273);
		 llp.height = App.Operation(59);

		tv_title2 = (TextView) findViewById(R.id.tv_title2);  //网络设置
		tv_title2 = initTextView(tv_title2);
		tv_title2.setText("网\n络\n设\n置\n\n\n\n\n\n\n\n\n\n2");
		tv_title2.setOnClickListener(this);

		ll_content2 = (LinearLayout) findViewById(R.id.ll_content2); //第二个页面内容
		initLayout(ll_content2);

		iv_net = (ImageView) findViewById(R.id.iv_net);
		// The cast needs iv_net's parent to be a LinearLayout, otherwise it throws
		// ClassCastException; the same holds for the later casts.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_net.getLayoutParams();
		params.width = App.Operation(600);
		params.height = App.Operation(100);
		params.topMargin = App.Operation(110);
		params.leftMargin = App.Operation(150);

		ll_net_false = (LinearLayout) findViewById(R.id.ll_net_false);
		ll_net_true = (LinearLayout) findViewById(R.id.ll_net_true);
		ImageView iv_net_success= (ImageView) findViewById(R.id.iv_net_success);
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) iv_net_success.getLayoutParams();
		params1.leftMargin = App.Operation(270);

		tv_net = (TextView) findViewById(R.id.tv_net);
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) tv_net.getLayoutParams();
		params2.leftMargin = App.Operation(30);
		params2.topMargin = App.Operation(15);
		params2.rightMargin = App.Operation(30);
		tv_net.setGravity(Gravity.CENTER);
		setListeners(tv_net);
		// showLLContent2 and onKey later flip tv_net and bt_net so that only one of them can take
		// focus, depending on whether a wifi name is present.
		tv_net.setFocusable(true);
		tv_net.setTextColor(0xff4abf4a);
		tv_net.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationFolat(21.0f));
		// This text reflects the wifi name at creation; onFocusChange refreshes it whenever the
		// network page gains focus with a non-empty name.
		tv_net.setText("无线  " + NetTools.getWifiName() + " 连接成功");

		TextView tv_net_error = (TextView) findViewById(R.id.tv_net_error);
		tv_net_error.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationFolat(21.0f));
		tv_net_error.setTextColor(0xffff0000);
		LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) tv_net_error.getLayoutParams();
		params3.leftMargin = App.Operation(350);
		params3.topMargin = App.Operation(30);

		bt_net = (TextView) findViewById(R.id.bt_net);
		bt_net.getLayoutParams().width = App.Operation(100);
		bt_net.getLayoutParams().height = App.Operation(50);
		LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) bt_net.getLayoutParams();
		params4.topMargin = App.Operation(10);
		params4.leftMargin = App.Operation(10);
		setListeners(bt_net);

		tv_title3 = (TextView) findViewById(R.id.tv_title3);  //用户协议
		tv_title3 = initTextView(tv_title3);
		tv_title3.setText("用\n户\n协\n议\n\n\n\n\n\n\n\n\n\n3");
		tv_title3.setOnClickListener(this);

		ll_content3 = (LinearLayout) findViewById(R.id.ll_content3); //第三个页面的内容
		initLayout(ll_content3);
		ll_content3.setPadding(App.Operation(30), App.Operation(60), 0, 0);
		
		// The wrapper is inserted at index 0, so the agreement view sits above the existing
		// children of ll_content3, including tv_treaty.
		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(params5);
		ll_content3.addView(ll, 0);
		treView = new TreatyView(this, true);
		// Giving the view an id lets setNextFocusUpId point up-focus navigation from treView back
		// to treView itself.
		treView.setId(R.id.hs_hs);
		setListeners(treView.webView);
		ll.addView(treView, 0);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) treView.getLayoutParams();
		treView.setNextFocusUpId(R.id.hs_hs);

		tv_treaty = (TextView) findViewById(R.id.tv_treaty);
		setListeners(tv_treaty);
		LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) tv_treaty.getLayoutParams();
		params6.width = App.Operation(100);
		params6.height = App.Operation(40);
		params6.topMargin = App.Operation(5);
		params6.leftMargin = App.Operation(700);
	}

	/**
	 * Only views passed here reach onKey and onFocusChange; the titles get just a click listener.
	 */
	private void setListeners(View v) {
		v.setOnFocusChangeListener(this);
		v.setOnKeyListener(this);
		v.setOnClickListener(this);
	}

	/**
	 * 初始化每一个页面的内容
	 * @param l 每个页面的父布局
	 */
	private LinearLayout initLayout(LinearLayout l) {
		// Gives each content page the same box of 890 by 355, matching the 355 height of the
		// titles, with a left margin of 35.
		ViewGroup.LayoutParams llp = l.getLayoutParams();
		llp.width = App.Operation(890);
		llp.height = App.Operation(355);
		UITools.setViewMargin(l, App.Operation(35), 0, 0, 0);
		return l;
	}

	/**
	 * 页面的标题 初始化
	 */
	private TextView initTextView(TextView view) {
		// Applies the unselected title look (width 45, height 355, plain background); callers
		// override only what marks a selected title. bringToFront moves the title to the end of
		// its parent's child order, so it draws over its neighbours.
		ViewGroup.LayoutParams llp = view.getLayoutParams();
		llp.width = App.Operation(45);
		llp.height = App.Operation(355);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationFolat(18.0f));
		view.setGravity(Gravity.LEFT);
		view.setPadding(App.Operation(15), App.Operation(10), 0, 0);
		view.setBackgroundResource(R.drawable.bg_banner_title);
		view.bringToFront();
		return view;
	}

	/**
	 * The first two ifs stand apart from the else-if chain, but a view equals at most one field,
	 * so only one branch acts per click.
	 */
	@Override
	public void onClick(View v) {
		/** 点击设置网络 **/
		if(v == bt_net){
			// Opens the system settings screen for network setup; this activity stays in the back
			// stack.
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			startActivity(intent);
		}
		if(v == tv_play){
			Intent intent = new Intent(this, MangGuoPaiPlayer.class);
			// FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the started activity out of the recent
			// tasks list.
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(intent);
		}
		if(v == tv_treaty){
			startMainActivity();
		}else if(v == tv_title1){
			showLLContent1();
		}else if(v == tv_title2){
			showLLContent2();
		}else if(v == tv_title3){
			showLLContent3();
		}
	}

	/**
	 * Gaining focus on a page's control marks that page's title as selected. The agreement branch
	 * has no case for losing focus, so title 3 keeps its selected look until a showLLContent
	 * method or a left key in onKey resets it.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == tv_play) {
			if (hasFocus) {
				tv_title1.setBackgroundResource(R.drawable.bg_banner_title_focus);
				tv_title1.getLayoutParams().width = App.Operation(65);
				v.setBackgroundResource(R.drawable.welcom_play_focus);
			}else {
				tv_title1.setBackgroundResource(R.drawable.bg_banner_title);
				tv_title1.getLayoutParams().width = App.Operation(45);
				v.setBackgroundResource(R.drawable.welcom_play);
			}
		}else if(v == tv_net || v == bt_net){
			if (hasFocus) {
				tv_title2.setBackgroundResource(R.drawable.bg_banner_title_focus);
				tv_title2.getLayoutParams().width = App.Operation(65);
				
				// TextUtils.isEmpty treats null and zero length alike; with no name the error
				// image and ll_net_false show, otherwise the success image, ll_net_true and a
				// refreshed name show.
				if (TextUtils.isEmpty(NetTools.getWifiName())) {
					iv_net.setImageResource(R.drawable.welcom_net_error);
					ll_net_true.setVisibility(View.GONE);
					ll_net_false.setVisibility(View.VISIBLE);
				} else {
					iv_net.setImageResource(R.drawable.welcome_net_success);
					ll_net_true.setVisibility(View.VISIBLE);
					ll_net_false.setVisibility(View.GONE);
					tv_net.setText("无线  " + NetTools.getWifiName() + " 连接成功");
				}
			}else {
				tv_title2.setBackgroundResource(R.drawable.bg_banner_title);
				tv_title2.getLayoutParams().width = App.Operation(45);
			}
		}else if(v == tv_treaty || v == treView.webView){
			if(hasFocus){
				tv_title3.setBackgroundResource(R.drawable.bg_banner_title_focus);
				tv_title3.getLayoutParams().width = App.Operation(65);
				// When the webView takes focus, the agree button falls back to its plain
				// background, so only one of them looks focused.
				if(v == tv_treaty){
					tv_treaty.setBackgroundResource(R.drawable.welcome_agree_focus);
				}else{
					tv_treaty.setBackgroundResource(R.drawable.welcome_agree);
				}
			}
		}
	}

	/**
	 * Returns true only for the back key, which this screen therefore consumes on every listened
	 * view. Other keys return false, so the framework still runs its own handling after the page
	 * switches done here.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent evt) {
		boolean flag = false;
		// the back key is consumed here
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		// Only ACTION_DOWN switches pages, so one press switches once and the matching key up does
		// nothing.
		if (evt.getAction() == KeyEvent.ACTION_DOWN) {
			if (v == tv_play) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					showLLContent2();
				}
			}
			if (v == tv_net || v == bt_net) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					showLLContent1();
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					showLLContent3();
				}
			}
			// Left returns to the network page inline, with the same focus choice as
			// showLLContent2 plus a reset of tv_treaty's background. Right moves focus to the
			// agree button.
			if (v == treView.webView) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					ll_content3.setVisibility(View.GONE);
					ll_content1.setVisibility(View.GONE);
					tv_title3.setBackgroundResource(R.drawable.bg_banner_title);
					tv_treaty.setBackgroundResource(R.drawable.welcome_agree);
					tv_title3.getLayoutParams().width = App.Operation(45);
					ll_content2.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(NetTools.getWifiName())) {
						tv_net.setFocusable(false);
						bt_net.setFocusable(true);
						bt_net.requestFocus();
					} else {
						tv_net.setFocusable(true);
						bt_net.setFocusable(false);
						tv_net.requestFocus();
					}
				}
				if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ){
					tv_treaty.requestFocus();					
				}
			}
			// Same left-key handling as for the webView, so leaving either agreement control ends
			// on the network page.
			if (v == tv_treaty && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				ll_content3.setVisibility(View.GONE);
				ll_content1.setVisibility(View.GONE);
				tv_title3.setBackgroundResource(R.drawable.bg_banner_title);
				tv_treaty.setBackgroundResource(R.drawable.welcome_agree);
				tv_title3.getLayoutParams().width = App.Operation(45);
				ll_content2.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(NetTools.getWifiName())) {
					tv_net.setFocusable(false);
					bt_net.setFocusable(true);
					bt_net.requestFocus();
				} else {
					tv_net.setFocusable(true);
					bt_net.setFocusable(false);
					tv_net.requestFocus();
				}
			}
		}
		return flag;
	}

	/**
	 * Focusing the webView fires onFocusChange, which styles title 3 again and sets tv_treaty's
	 * background.
	 */
	private void showLLContent3() {
		tv_title1.setBackgroundResource(R.drawable.bg_banner_title);
		tv_title1.getLayoutParams().width = App.Operation(45);
		tv_title3.setBackgroundResource(R.drawable.bg_banner_title_focus);
		tv_title3.getLayoutParams().width = App.Operation(65);
		tv_title2.setBackgroundResource(R.drawable.bg_banner_title);
		tv_title2.getLayoutParams().width = App.Operation(45);
		ll_content3.setVisibility(View.VISIBLE);
		ll_content1.setVisibility(View.GONE);
		ll_content2.setVisibility(View.GONE);
		treView.webView.requestFocus();
	}

	private void showLLContent1() {
		tv_title2.setBackgroundResource(R.drawable.bg_banner_title);
		tv_title2.getLayoutParams().width = App.Operation(45);
		tv_title3.setBackgroundResource(R.drawable.bg_banner_title);
		tv_title3.getLayoutParams().width = App.Operation(45);
		tv_title1.setBackgroundResource(R.drawable.bg_banner_title_focus);
		tv_title1.getLayoutParams().width = App.Operation(65);
		ll_content1.setVisibility(View.VISIBLE);
		ll_content3.setVisibility(View.GONE);
		ll_content2.setVisibility(View.GONE);
		// Focusing tv_play fires onFocusChange, which reapplies the selected styling of title 1.
		tv_play.requestFocus();
	}

	private void showLLContent2() {
		tv_title1.setBackgroundResource(R.drawable.bg_banner_title);
		tv_title1.getLayoutParams().width = App.Operation(45);
		tv_title3.setBackgroundResource(R.drawable.bg_banner_title);
		tv_title3.getLayoutParams().width = App.Operation(45);
		tv_title2.setBackgroundResource(R.drawable.bg_banner_title_focus);
		tv_title2.getLayoutParams().width = App.Operation(65);
		ll_content1.setVisibility(View.GONE);
		ll_content3.setVisibility(View.GONE);
		ll_content2.setVisibility(View.VISIBLE);
		// Example: with an empty wifi name, tv_net becomes unfocusable and bt_net takes focus; its
		// focus callback then shows ll_net_false and the error image.
		if (TextUtils.isEmpty(NetTools.getWifiName())) {
			tv_net.setFocusable(false);
			bt_net.setFocusable(true);
			bt_net.requestFocus();
		} else {
			tv_net.setFocusable(true);
			bt_net.setFocusable(false);
			tv_net.requestFocus();
		}
	}
	/**
	 * 跳转到主Activity
	 */
	private void startMainActivity(){
		// The only path that leaves this screen for the main activity; opening the player or
		// settings leaves the first-start flag unchanged.
		Intent intent = new Intent();
		intent.setClass(this, HuaWeiMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		startActivity(intent);
		// finish removes the welcome screen, so going back from the main activity does not return
		// here.
		finish();
		// The flag lives on the shared GlobalEnv instance and is cleared only after the agree
		// button is pressed.
		GlobalEnv.getInstance().setAppFirstStart(false);
	}
}
