/*
 * Runs the user centre screen: a left column of buttons built from the entries in
 * AppInfo.userInfo, and a right panel that shows the chosen entry as a web page, a collection
 * list, a play-record list or a reservation list. Clicking a button clears the right panel and
 * either builds a WebView or asks GlobalApiTask for data, which comes back through mHandler and is
 * turned into an AccountScrollLayout. The web page and the native screen share the D-pad: key
 * presses are forwarded to page script, and the page sends custom-scheme URLs that move focus,
 * close the page or log out. isFoucsOnWEB, selView and selectedButton carry this focus state
 * between the key listener, the WebViewClient and the click listener.
 */
package com.dalnorix.hunan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.domain.UserInfo;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.domain.Reservation;
import com.dalnorix.hunan.service.ReservationService;
import com.dalnorix.hunan.widget.AccountScrollLayout;
import com.dalnorix.hunan.widget.HighLightButton;
import com.dalnorix.hunan.widget.ReservationsScrollLayout;
import com.dalnorix.hunan.widget.TitleView;
import com.dalnorix.mgtv.boss.webUrlBuilder;

import java.util.ArrayList;
import java.util.List;

public class UserManageActivity extends BaseActivity {
	/**
	 * Set in onCreate before initViews runs, so the handler, the click listener and loadWeb can
	 * use it.
	 */
	private Context mContext;
	private LinearLayout left_content;
	public LinearLayout right_content;
	private AccountScrollLayout accountScrollLayout;
	/**
	 * Shown instead of right_content when a list is empty or the page fails; each click hides it
	 * again.
	 */
	public ImageView imgEmpty;
	private ReservationsScrollLayout reservationsLayout;

	private WebView webView;
	private final int MSG_COLLECT_LIST_OK = 11;
	private final int MSG_PLAY_LIST_OK = 12;
	private final int MSG_DISMISS_PROCESS = 1000;
	/**
	 * When true, the WebView key listener consumes every key, so the page alone handles
	 * navigation; page URLs switch it off and on.
	 */
	private boolean isFoucsOnWEB = true;
	/**
	 * When false, dispatchKeyEvent swallows D-pad right; webIsNoData clears it and each button
	 * click sets it again.
	 */
	private boolean isfoucsCanRight = true;
	private static final int MSG_PLAY_LIST_OK_REFRESH = 5;
	/**
	 * The left button that last lost focus, used to hand focus back from the web page.
	 */
	public  View selView;

	/**
	 * Receives the results of the GlobalApiTask list requests and the delayed signal to close the
	 * loading dialog, all on the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Refresh only updates the items of the layout already shown and does not rebuild it,
			// unlike MSG_PLAY_LIST_OK.
			case MSG_PLAY_LIST_OK_REFRESH:
				// 刷新
				if (accountScrollLayout != null && msg.obj != null) {
					Logger.i(TAG, "handleMessage  MSG_PLAY_LIST_OK_REFRESH");
					ArrayList<CollectListItem> PlayListList = (ArrayList<CollectListItem>) msg.obj;
					accountScrollLayout.refreshItem(PlayListList);
				}
				break;
			case MSG_COLLECT_LIST_OK:
				processCollectionInfo(msg);

				break;
			case MSG_PLAY_LIST_OK:
				processPlayListInfo(msg);
				break;
			case MSG_DISMISS_PROCESS:
				dismissLoaddingDialog();
				break;

			}
			super.handleMessage(msg);
		}

		// Builds a play-record layout (type 2), stores the list in UserCPLLogic, and shows either
		// the empty image or the items; a null result leaves the new empty layout visible.
		private void processPlayListInfo(Message msg) {
			android.widget.LinearLayout.LayoutParams aclp1 = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
					android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
			accountScrollLayout = new AccountScrollLayout(mContext, 2);
			right_content.removeAllViews();
			right_content.addView(accountScrollLayout, aclp1);
			if (msg.obj != null) {
				ArrayList<CollectListItem> PlayListList = (ArrayList<CollectListItem>) msg.obj;
				// 刷新内存
				UserCPLLogic.getInstance().refreshPlayRecordList(PlayListList);
				if (PlayListList == null || PlayListList.size() == 0) {
					imgEmpty.setVisibility(View.VISIBLE);
					right_content.setVisibility(View.GONE);
				} else {
					Logger.i(TAG, "processPlayListInfo  collectList:"
							+ PlayListList.toString());
					// Wiring each left button's right-focus to the first focused item lets D-pad
					// right jump from the column into the list.
					accountScrollLayout.setCollectInfos(PlayListList, 0);
					accountScrollLayout
							.setShowDetailedListener(new AccountScrollLayout.IShowDetailedListener() {
								@Override
								public void showDetail(CollectListItem collectInfo) {
									FilmListItem fItem = new FilmListItem();
									fItem.video_id = collectInfo.video_id;
									fItem.video_type = collectInfo.video_type;
									fItem.item_id = collectInfo.id;
									fItem.film_name = collectInfo.video_name;
									fItem.uiStyle = collectInfo.uiStyle;
									showDetailed(fItem, 0, accountScrollLayout.focuseItem);
								}
							});
					for (int i = 0; i < left_content.getChildCount(); i++) {
						left_content
								.getChildAt(i)
								.setNextFocusRightId(
										accountScrollLayout.focuseItem.getId());
					}
				}
			} else {
				right_content.setVisibility(View.VISIBLE);
				imgEmpty.setVisibility(View.GONE);
				Logger.e(TAG, "processAccountInfo  collectList:null");
			}
			
		}

		// Same flow as the play-record path, but with a collection layout (type 1) and the
		// collection cache in UserCPLLogic.
		private void processCollectionInfo(Message msg) {
			android.widget.LinearLayout.LayoutParams aclp = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
					android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
			accountScrollLayout = new AccountScrollLayout(mContext, 1);
			right_content.removeAllViews();
			right_content.addView(accountScrollLayout, aclp);
			if (msg.obj != null) {
				@SuppressWarnings("unchecked")
				ArrayList<CollectListItem> collectList = (ArrayList<CollectListItem>) msg.obj;
				// 刷新内存
				UserCPLLogic.getInstance().refreshCollectList(collectList);
				if (collectList == null || collectList.size() == 0) {
					imgEmpty.setVisibility(View.VISIBLE);
					right_content.setVisibility(View.GONE);
				} else {
					Logger.i(TAG, "processAccountInfo  collectList:"
							+ collectList.toString());
					accountScrollLayout.setCollectInfos(collectList, 0);
					accountScrollLayout
							.setShowDetailedListener(new AccountScrollLayout.IShowDetailedListener() {
								@Override
								public void showDetail(CollectListItem collectInfo) {
									FilmListItem fItem = new FilmListItem();
									 fItem.video_id = collectInfo.video_id;
									 fItem.video_type = collectInfo.video_type;
									 fItem.item_id = collectInfo.id;
									 fItem.film_name = collectInfo.video_name;
									 fItem.uiStyle = collectInfo.uiStyle;
									showDetailed(fItem, 0,accountScrollLayout.focuseItem);
								}
							});
					for (int i = 0; i < left_content.getChildCount(); i++) {
						left_content
								.getChildAt(i)
								.setNextFocusRightId(
										accountScrollLayout.focuseItem.getId());
					}
				}
			} else {
				Logger.e(TAG, "processAccountInfo  collectList:null");
				right_content.setVisibility(View.VISIBLE);
				imgEmpty.setVisibility(View.GONE);
			}
			
		}
	};
	private static final String TAG = "UserManageActivity";
	public HighLightButton selectedButton = null;
	private HighLightButton bt_left_item;
	private HighLightButton myReservationsButton;
	private static final int UITYPE_COLLECT = 1;
	private static final int UITYPE_PLAY_RECORD = 2;
	private static final int UITYPE_RESERVATION = 4;

	/**
	 * The WebView is taken out of the panel before destroy so it is no longer attached when it is
	 * released.
	 */
	protected void onDestroy() {
		super.onDestroy();
		hasDialog = false;
		if (webView != null) {
			right_content.removeView(webView);
			webView.destroy();
		}
	}

	/**
	 * Coming back to the screen reloads the play records only while that list is the panel's
	 * current child, since viewing an item elsewhere may have changed them.
	 */
	protected void onResume() {
		super.onResume();
		if (accountScrollLayout == right_content.getChildAt(0)
				&& accountScrollLayout.getType() == UITYPE_PLAY_RECORD) {
			GlobalApiTask.getInstance().N3AA6_GetPlayList(mHandler,
					MSG_PLAY_LIST_OK_REFRESH);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_manage);
		title.setType(TitleView.TYPE_CATEGROY);
		title.setTitleNameCN("用户中心");
		title.setTitleNameEN("User Center");
		mContext = this;
		initViews();
	}

	/**
	 * Sizes the fixed views through App.OperationHeight and builds one left button per user-centre
	 * entry.
	 */
	private void initViews() {
		View view = findViewById(R.id.user_space_view1);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = App.OperationHeight(75);
		findViewById(R.id.user_space_view4).getLayoutParams().height = App.OperationHeight(0);
		imgEmpty = (ImageView) findViewById(R.id.iv_no_content);
		LinearLayout.LayoutParams lp111 = (LinearLayout.LayoutParams) imgEmpty.getLayoutParams();
		lp111.height = App.OperationHeight(250);
		lp111.width = App.OperationHeight(680);
		lp111.topMargin = App.OperationHeight(150);
		imgEmpty.setImageDrawable(new BitmapDrawable(getResources(),
				BitmapCache.getInstance(this).getBitmapFromCache(
						"gridview_empty.png")));
		((LinearLayout.LayoutParams) lp).topMargin = App
				.OperationHeight(100);
		view = findViewById(R.id.user_space_view3);
		lp = view.getLayoutParams();
		lp.height = App.OperationHeight(70);
		lp.width = App.OperationHeight(100);
		LinearLayout ll_main = (LinearLayout) findViewById(R.id.ll_manager_right);
		ll_main.setBackgroundDrawable(new BitmapDrawable(getResources(),
				BitmapCache.getInstance(this).getBitmapFromCache(
						"movelist_bg.jpg")));
		left_content = (LinearLayout) findViewById(R.id.user_ll_left_content);
		LinearLayout.LayoutParams lp22 = (LinearLayout.LayoutParams) left_content
				.getLayoutParams();
		lp22.width = App.OperationHeight(235);
		lp22.topMargin = App.OperationHeight(-40);
		left_content.setBackgroundColor(getResources().getColor(
				R.color.service_left_bg_color));
		ImageView img_vline = (ImageView) findViewById(R.id.user_manager_vline);
		RelativeLayout.LayoutParams rlLp = (RelativeLayout.LayoutParams) img_vline
				.getLayoutParams();
		rlLp.leftMargin = App.OperationHeight(218);
		rlLp.width = App.OperationHeight(36);
		rlLp.height = App.OperationHeight(649);
		rlLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		right_content = (LinearLayout) findViewById(R.id.user_ll_right_content);
		lp = right_content.getLayoutParams();
		lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
		ArrayList<MetadataInfo> userInfo = AppInfo.userInfo;
		// Each button's id is its index in AppInfo.userInfo; the click listener relies on this to
		// find the entry, so the list must not change order while the screen is open.
		for (int i = 0; i < userInfo.size(); i++) {
			MetadataInfo info = userInfo.get(i);
			bt_left_item = new HighLightButton(mContext);
			LinearLayout.LayoutParams btLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, App.OperationHeight(47));
			btLP.topMargin = App.OperationHeight(18);
			bt_left_item.setText(info.name);
			bt_left_item.setTag(info.packet_id);
			Logger.i(TAG, info.name);
			if ("我的预约".equals(info.name.trim())) {
				myReservationsButton = bt_left_item;
			}
			// Losing focus records the button in selView, so when focus moves from the column into
			// the web page, selView holds the button to return to.
			bt_left_item.setId(i);
			bt_left_item.setOnClickListener(mOnClickListener);
			bt_left_item
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (!hasFocus) {
								selView = v;
							}
						}
					});
			left_content.addView(bt_left_item, btLP);
			// The first button points up-focus at itself, and after the loop the last button
			// points down-focus at itself, so vertical moves stay inside the column.
			if (i == 0) {
				bt_left_item.setNextFocusUpId(bt_left_item.getId());
				selectedButton = bt_left_item;
				this.selView=bt_left_item;
			}
			if (selectedButton != null) {
				mOnClickListener.onClick(this.selectedButton);
			}
		}
		bt_left_item.setNextFocusDownId(bt_left_item.getId());
		// A caller can open the reservations entry directly by passing 4 as myOrder; this only
		// happens with a non-empty web token and a button whose trimmed name matches the
		// reservations label.
		int intExtra = getIntent().getIntExtra("myOrder", 0);
		if (intExtra == UITYPE_RESERVATION) {
			if (!TextUtils.isEmpty(GlobalLogic.getInstance().getWebToken())
					&& myReservationsButton != null) {
				if (selectedButton != null) {
					// The previous selection is unmarked first, because onClick only resets the
					// style of a button that differs from the clicked one and here selectedButton
					// already points to the new one.
					selectedButton.setSelectedFalg(false);
				}
				selectedButton = myReservationsButton;
				myReservationsButton.requestFocus();
				mOnClickListener.onClick(myReservationsButton);
			}
		}
	}

	/**
	 * Expects onClick to have emptied right_content, since it adds its layout without removing
	 * anything; a null or empty list shows the empty image and leaves the layout unfilled.
	 */
	public void loadAndShowReservations() {
		android.widget.LinearLayout.LayoutParams aclp = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
		reservationsLayout = new ReservationsScrollLayout(mContext,
				UITYPE_RESERVATION);
		right_content.addView(reservationsLayout, aclp);
		List<Reservation> reservations = ReservationService.getinstance()
				.getAllReservation();
		if (reservations == null || reservations.size() <= 0) {
			imgEmpty.setImageDrawable(new BitmapDrawable(getResources(),
					BitmapCache.getInstance(UserManageActivity.this)
							.getBitmapFromCache("gridview_empty.png")));
			imgEmpty.setVisibility(View.VISIBLE);
			right_content.setVisibility(View.GONE);
			return;
		}
		Log.e("UserManager", reservations.size() + "");

		ArrayList<Reservation> reservationList = (ArrayList<Reservation>) reservations;
		// Like the account lists, the left buttons' right-focus goes to the first focused
		// reservation.
		reservationsLayout.setReservations(reservationList, 0);
		for (int i = 0; i < left_content.getChildCount(); i++) {
			left_content.getChildAt(i).setNextFocusRightId(
					reservationsLayout.focuseItem.getId());
		}
	}

	/**
	 * Shared by real clicks and by the code paths that reload the current entry: it resets the
	 * empty state, restyles the old and new buttons, empties the panel and then loads content by
	 * action type.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 清除缺省状态的状态
			imgEmpty.setVisibility(View.GONE);
			right_content.setVisibility(View.VISIBLE);

			isfoucsCanRight = true;

			if (selectedButton != null) {
				if (selectedButton != v) {
					selectedButton.setBackgroundColor(Color.TRANSPARENT);
					selectedButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							App.OperationHeight(23));
					selectedButton.getPaint().setFakeBoldText(false);
					selectedButton.getPaint().setShadowLayer(0, 0, 0, 0);
					selectedButton.setSelectedFalg(false);
					// The collection layout holds a registered receiver, so it is unregistered
					// when the user leaves that entry.
					if (accountScrollLayout != null
							&& accountScrollLayout.getType() == UITYPE_COLLECT) {
						accountScrollLayout.unregisterReceiver();
					}
				}
			}
			selectedButton = (HighLightButton) v;
			((HighLightButton) v).setSelectedFalg(true);
			if (right_content != null) {
				right_content.removeAllViews();
			}
			// Entries whose action type is neither web nor cms, or whose cms packet id is not one
			// of the three handled here, leave the panel empty.
			MetadataInfo info = AppInfo.userInfo.get(v.getId());
			if ("web".equals(info.action_type)) {
				Logger.i(TAG, "url=" + info.url);
				loadWeb(info.url);
				webView.setFocusable(true);
			} else if ("cms".equals(info.action_type)) {
				// 读取服务端数据
				if ("my_collect".equals(info.packet_id)) {
					GlobalApiTask.getInstance().N3AA6_GetCollectList(mHandler,
							MSG_COLLECT_LIST_OK);
				}
				if ("play_list".equals(info.packet_id)) {
					GlobalApiTask.getInstance().N3AA6_GetPlayList(mHandler,
							MSG_PLAY_LIST_OK);
				}
				if ("my_order".equals(info.packet_id)) {
					loadAndShowReservations();
				}
			}
		}
	};

	@Override
	public void onDetachedFromWindow() {
		if (accountScrollLayout != null) {
			accountScrollLayout.unregisterReceiver();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Reloads the selected entry only while the reservations list is the panel's current child, so
	 * data changes do not replace other content.
	 */
	@Override
	protected void reservationDataChage() {
		if (reservationsLayout != null
				&& reservationsLayout == right_content.getChildAt(0)) {
			mOnClickListener.onClick(selectedButton);
		}
	}

	/**
	 * Each call destroys the previous WebView and builds a new one; it stays hidden until
	 * onPageFinished succeeds, with the loading dialog shown meanwhile.
	 */
	public void loadWeb(String url) {
		if (!isFinishing()) {
			Logger.i(TAG, "loadWeb " + "url:" + url);
			if (webView != null) {
				webView.destroy();
			}
			webView = new WebView(mContext);
			webView.setVisibility(View.GONE);

			// WebView Cache
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			showLoaddingDialog();
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// Each time the WebView gains focus it calls the page's getFocus function so the page
			// can mark its own selection.
			webView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					Logger.i(TAG, "webview hasFocus: " + hasFocus);
					if (hasFocus) {
						webView.loadUrl("javascript:getFocus()");
					}
				}
			});
			right_content.addView(webView, params);
			// Below 4.2 a page's script reaches every public method of an added object, so none is added there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				webView.addJavascriptInterface(this, "jsInterface");
			}
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			// support window.open
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webView.setWebViewClient(mClient);
			String url1 = webUrlBuilder.getUserCenterWebUrl(url, "");
			// A logged-out user is not shown the page at all; the activity is closed instead.
			if (GlobalLogic.getInstance().isUserLogined()) {
				isFoucsOnWEB = true;
				webView.loadUrl(url1);
			} else {
				// 退出用户中心
				finish();
			}
			// Every key press goes to the page's keymove function, even when the native side owns
			// focus.
			webView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						// js中需要将66改为23
						if (keyCode == KeyEvent.KEYCODE_ENTER) {
							keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
						}
						webView.loadUrl("javascript:keymove(" + keyCode + ")");
						Logger.i(TAG, "setOnKeyListener  keyCode:" + keyCode
								+ "  isFoucsOnWEB:" + isFoucsOnWEB);
						// With focus not on the page, Back returns focus to the last left button
						// instead of leaving the screen.
						if (keyCode == KeyEvent.KEYCODE_BACK && isFoucsOnWEB == false) {
							selView.requestFocus();
							return true;
						}
					}
					// Returning isFoucsOnWEB means that while the page owns focus the WebView
					// itself and the focus search never see the key.
					return isFoucsOnWEB;
				}
			});
		}
	}

	/**
	 * Decides whether the page becomes visible, turns page failures into the error image, and
	 * interprets the custom-scheme URLs the page uses to talk to the screen.
	 */
	private WebViewClient mClient = new WebViewClient() {
		// Reset at each page start and each URL override, so a later load can show the page after
		// an earlier failure.
		boolean isError = false;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			isError = false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Logger.d("onPageFinished" + isFoucsOnWEB);
			if (!isError) {
				webView.setVisibility(View.VISIBLE);
				// The dialog is closed 1100 ms later through the handler rather than at once.
				mHandler.sendEmptyMessageDelayed(MSG_DISMISS_PROCESS, 1100);
			}
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Logger.i(TAG, "errorCode=" + errorCode + "-->description="
					+ description + "-->url=" + failingUrl);
			// Only these two codes switch to the error image and give focus back to the native
			// side; other errors leave the view state as it is.
			if (-8 == errorCode || -1 == errorCode) {
				webView.setVisibility(View.GONE);
				right_content.setVisibility(View.GONE);
				imgEmpty.setVisibility(View.VISIBLE);
				isError = true;
				imgEmpty.setImageDrawable(new BitmapDrawable(getResources(),
						BitmapCache.getInstance(UserManageActivity.this)
								.getBitmapFromCache("web_error.png")));
				isFoucsOnWEB = false;
				mHandler.sendEmptyMessageDelayed(MSG_DISMISS_PROCESS, 1100);
			}
		};

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			handler.cancel();
		}

		// Returns the value after name up to the next ampersand, or an empty string when name is
		// absent; for example source "x?token=ab&k=1" with name "token" gives "token=ab&k=1", then
		// "token=ab", then "ab".
		public String subData(String source, String name) {
			String result = "";
			if (source.contains(name)) {
				String string = source.substring(source.indexOf(name));
				if (string.contains("&")) {
					result = string.split("&")[0].split("=", -1)[1];
				} else {
					result = string.split("=", -1)[1];
				}
			}
			return result;
		}

		// Returns true for every URL starting with the custom scheme so the WebView never loads
		// them; other URLs go to the default handling and give focus to the page.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.d("用户:" + url);
			isError = false;
			boolean ret = true;
			if(url.startsWith("mangofunc://moveLeft")){
				Logger.i(TAG, "mangofunc://moveLeft");
				// Makes the selected button focusable again before focus moves back to the last
				// left button.
				selectedButton.setFocusable(true);  
				selView.requestFocus();
			}else{
				if (url.startsWith("mangofunc://close_web")) {
					selView.requestFocus();
				}
				if (url.startsWith("mangofunc://quit_login")) {
					// 退出登录
					String temp = subData(url, "token");
					String token = GlobalLogic.getInstance().getWebToken();
					Logger.i(TAG, "退出登陆--》");
					// Logout happens only when the token in the URL equals the current web token;
					// on a match the user is logged in again as guest with id "1" and an empty
					// token, and the screen closes.
					if (token != null && token.equals(temp)) {
						UserInfo userInfo = GlobalLogic.getInstance().getUserInfo();
						GlobalLogic.getInstance().userLogout();
						if (userInfo != null) {
							userInfo.web_token = "";
							userInfo.user_id = "1";
							userInfo.name = "guest";
							GlobalLogic.getInstance().userLogin(userInfo);
						}
	
						finish();
					}
				} else if (url.startsWith("mangofunc://reLogin")) {
					finish();
				} else if (url.startsWith("mangofunc://get_focuse")) {
					// 把焦点给我
					Logger.e("把焦点给芒果");
					isFoucsOnWEB = true;
				} else if (url.startsWith("mangofunc://return_focuse")) {
					Logger.e("把焦点给apk" + isFoucsOnWEB);
					isFoucsOnWEB = false;
					Logger.e("apk应该得到焦点" + isFoucsOnWEB);
				} else if (url.startsWith("mangofunc://quit_web")) {
					selView.requestFocus();
					// Reloading the selected entry rebuilds the WebView, so quitting the page
					// reopens it from the start.
					mOnClickListener.onClick(selectedButton);
				} else if (!url.startsWith("mangofunc://")) {
					isFoucsOnWEB = true;
					ret = super.shouldOverrideUrlLoading(view, url);
				}
			}
			return ret;
		}
	};

	/**
	 * Only D-pad right can be blocked; all other keys pass through unchanged.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (!isfoucsCanRight) {
				Logger.i(TAG, "dispatchKeyEvent stop");
				return true;
			} else {
				return super.dispatchKeyEvent(event);
			}
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void refreshViews() {
		super.refreshViews();
		mOnClickListener.onClick(selectedButton);
	}

	/**
	 * Stops D-pad right from leaving the left column until the next button click sets the flag
	 * back.
	 */
	public void webIsNoData() {
		Logger.i(TAG, "webIsNoData");
		isfoucsCanRight = false;
	}
}
