/*
 * Shows the user's personal media screen: a left menu of buttons built from AppInfo.userInfo, and
 * a right pane (right_content) holding a collect list, a play record list, a reservation list or a
 * hosted web page. onCreate builds the views at once when the app interface is ready; otherwise it
 * waits for the service callback and InitApiData. A menu click goes through mOnClickListener,
 * which empties the pane and then either fills it at once (reservations) or asks GlobalApiTask for
 * a list whose reply comes back to mHandler under a message code. When a page is hosted by
 * loadWeb, isFoucsOnWEB decides whether keys go to the page or to the menu. The page flips that
 * flag by sending custom-scheme URLs that mClient intercepts.
 */
package com.dalnorix.hunan;

import android.content.Context;
import android.content.Intent;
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.domain.UserInfo;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.utils.AppKiller;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.domain.Reservation;
import com.dalnorix.hunan.service.ReservationService;
import com.dalnorix.hunan.uilogic.InitApiData;
import com.dalnorix.hunan.widget.AccountScrollLayout;
import com.dalnorix.hunan.widget.HighLightButton;
import com.dalnorix.hunan.widget.ReservationsScrollLayout;
import com.dalnorix.hunan.widget.TitleView;
import com.dalnorix.mgtv.boss.webUrlBuilder;

import java.util.ArrayList;
import java.util.List;

public class MyMediaActivity extends BaseActivity {
    private static final String TAG = "MyMediaActivity";
    /**
     * Message codes for mHandler. Each request passes its code to GlobalApiTask, so the reply
     * arrives under the matching case.
     */
    private final int MSG_COLLECT_LIST_OK = 11;
    private final int MSG_PLAY_LIST_OK = 12;
    private final int MSG_DISMISS_PROCESS = 1000;
    private static final int MSG_PLAY_LIST_OK_REFRESH = 5;
    /**
     * Added to a userInfo index to form a menu button's view id, so index 2 gives id 3002.
     * id2Index subtracts it again so a click can find its MetadataInfo.
     */
    private static final int ID_OFFSET = 3000;
    /**
     * Packet ids that decide which list a cms entry opens. The my_order entry is also dropped from
     * the menu when AppFuncCfg.FUNCTION_MY_ORDER is off.
     */
    private static final String PACKET_TYPE_MYCOLLECT = "my_collect";
    private static final String PACKET_TYPE_MYORDER = "my_order";
    private static final String PACKET_TYPE_PLAYLIST = "play_list";
    private AccountScrollLayout accountScrollLayout;
    private ReservationsScrollLayout reservationsLayout;
    private LinearLayout left_content;
    /**
     * The click listener empties this pane before each switch. onResume checks whether its first
     * child is accountScrollLayout.
     */
    public LinearLayout right_content;
    private WebView webView;
    private Context mContext;
    /**
     * bt_left_item is reused on each pass of the menu loop, so afterwards it refers to the last
     * button added. The other three are set only when their packet id appears and stay null
     * otherwise.
     */
    private HighLightButton bt_left_item,myCollectButton,myPlayListButton,myReservationsButton;
    /**
     * Passed to the scroll layouts. The collect type is checked before unregistering a layout's
     * receiver.
     */
    private static final int UITYPE_COLLECT = 1;
    private static final int UITYPE_PLAY_RECORD = 2;
    private static final int UITYPE_RESERVATION = 4;

    /**
     * True while key presses belong to the hosted page: they are sent to its keymove script and
     * consumed. Page URLs such as get_focuse and return_focuse switch it, and a timeout or unknown
     * load error clears it.
     */
    private boolean isFoucsOnWEB = true;
    /**
     * While false, dispatchKeyEvent swallows DPAD_RIGHT so focus cannot move right. webIsNoData
     * clears it, and each click that passes the click guard sets it again.
     */
    private boolean isfoucsCanRight = true;

    /**
     * Set when an intent carries a non-empty cmd_is_from_out extra. It is never cleared, and it
     * makes Back leave the app or go to the main screen.
     */
    private boolean isFromOut = false;
    /**
     * Lets the first click run even though initViews selects child 1 before clicking it, which
     * would otherwise fail the selectedButton != v guard.
     */
    private boolean firstLoadCategory = true;
    private static final String ACTION_TYPE = "cms";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hasDialog = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-requests the play record list each time the screen resumes, but only while
        // accountScrollLayout is the pane's first child. The reply uses MSG_PLAY_LIST_OK_REFRESH,
        // which updates the items in place instead of rebuilding the view.
        if (right_content != null && accountScrollLayout == right_content.getChildAt(0)) {
            GlobalApiTask.getInstance().N3AA6_GetPlayList(mHandler, MSG_PLAY_LIST_OK_REFRESH);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty extra leaves isFromOut false.
        String cmd_is_from_out = getIntent().getStringExtra("cmd_is_from_out");
        if (!TextUtils.isEmpty(cmd_is_from_out)) {
            isFromOut = true;
        }
        setContentView(R.layout.activity_user_manage);
        title.setType(TitleView.TYPE_CATEGROY);
        title.setTitleNameCN("我的片单");
        title.setTitleNameEN("My Media");
        mContext = this;
        // When the interface isn't ready, only the divider line is sized and the loading dialog is
        // shown. initViews runs later, from onApiOk.
        if (GlobalLogic.getInstance().isAppInterfaceReady()) {
            initViews();
        } else {
            showLoaddingDialog();
            ImageView img_vline = (ImageView) findViewById(R.id.user_manager_vline);
            RelativeLayout.LayoutParams rlLp = (RelativeLayout.LayoutParams) img_vline.getLayoutParams();
            rlLp.leftMargin = App.OperationHeight(218);
            rlLp.width = App.OperationHeight(36);
            rlLp.height = App.OperationHeight(649);
            rlLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            App.getInstance().setOnserviceOKListener(new App.OnServiceOKListener() {

                @Override
                public void onServiceOK() {
                    Logger.i(TAG, "onServiceOK");
                    InitApiData init = new InitApiData(MyMediaActivity.this);
                    init.setOnApiOkListener(new InitApiData.onApiOKListener() {

                        @Override
                        public void onNeedFinishActivity() {
                            finish();
                        }

                        @Override
                        public void onGetApiDataError() {
                        }

                        @Override
                        public void onApiOk(int result) {
                            // Only result 1 builds the views. Other results and onGetApiDataError
                            // change nothing here, and onNeedFinishActivity closes the screen.
                            if (result == 1) {
                                Logger.i(TAG, "initApi ok");
                                initViews();
                            }
                        }
                    });
                }
            });
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the from-out flag is read from the new intent. The menu and the Cmd selection made
        // in initViews stay as they were built.
        String cmd_is_from_out = intent.getStringExtra("cmd_is_from_out");
        if (!TextUtils.isEmpty(cmd_is_from_out)) {
            isFromOut = true;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is taken over only for a from-out launch with no detail view showing. It then
        // routes to the main screen or kills the app, depending on the config flag, and returns
        // true so the base class never sees the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && isFromOut && !isDetailedShow()) {
            Logger.i(TAG, "is from out--exit");
            if (AppFuncCfg.FUNCTION_ENABLE_NEW_LAUNCHER_INTERACTION_RULES) {
                //使用新路由策略
                gotoMainActivityIfFromOut(true);
            } else {
                AppKiller.getInstance().killApp();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Sizes the fixed views, builds one menu button per qualifying userInfo entry, sets up
        // focus, and then opens either the entry named by the Cmd extra or the default entry.
        View view = findViewById(R.id.user_space_view1);
        LayoutParams lp = view.getLayoutParams();
        lp.height = App.OperationHeight(75);
        findViewById(R.id.user_space_view4).getLayoutParams().height = App.OperationHeight(0);
        imgEmpty = (ImageView) findViewById(R.id.iv_no_content);
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) imgEmpty.getLayoutParams();
        lp2.height = App.OperationHeight(250);
        lp2.width = App.OperationHeight(680);
        lp2.topMargin = App.OperationHeight(150);

        // The empty-state picture comes from BitmapCache by name. Other paths replace it, so
        // loadAndShowReservations sets it again.
        imgEmpty.setImageDrawable(new BitmapDrawable(getResources(), BitmapCache.getInstance(MyMediaActivity.this).getBitmapFromCache("gridview_empty.png")));

        // lp still holds user_space_view1's params at this point, so this sets that view's top
        // margin.
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) lp;
        lp1.topMargin = App.OperationHeight(100);

        lp = findViewById(R.id.user_space_view3).getLayoutParams();
        lp.height = App.OperationHeight(70);
        lp.width = App.OperationHeight(100);
        LinearLayout ll_main = (LinearLayout) findViewById(R.id.ll_manager_right);
        ll_main.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapCache
                .getInstance(MyMediaActivity.this).getBitmapFromCache("movelist_bg.jpg")));

        left_content = (LinearLayout) findViewById(R.id.user_ll_left_content);
        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) left_content.getLayoutParams();
        lp3.width = App.OperationHeight(235);
        lp3.topMargin = App.OperationHeight(-40);
        left_content.setBackgroundColor(getResources().getColor(R.color.service_left_bg_color));

        ImageView img_vline = (ImageView) findViewById(R.id.user_manager_vline);

        RelativeLayout.LayoutParams rlLp = (RelativeLayout.LayoutParams) img_vline.getLayoutParams();
        rlLp.leftMargin = App.OperationHeight(218);
        rlLp.width = App.OperationHeight(36);
        rlLp.height = App.OperationHeight(649);
        rlLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        right_content = (LinearLayout) findViewById(R.id.user_ll_right_content);

        LayoutParams rlLp1 = right_content.getLayoutParams();

        rlLp1.width = LayoutParams.MATCH_PARENT;
        rlLp1.height = LayoutParams.MATCH_PARENT;

        // Buttons follow AppInfo.userInfo order. Entries whose action_type isn't cms are skipped,
        // as is my_order when the feature flag is off. Because ids come from the list index,
        // skipped entries leave gaps: for [web, cms, cms] the buttons get ids 3001 and 3002.
        ArrayList<MetadataInfo> userInfo = AppInfo.userInfo;
        if (userInfo != null) {
            for (int i = 0; i < userInfo.size(); i++) {
                MetadataInfo info = userInfo.get(i);
                if (!ACTION_TYPE.equals(info.action_type)) {
                    continue;
                }
                if (!AppFuncCfg.FUNCTION_MY_ORDER && PACKET_TYPE_MYORDER.equals(info.packet_id)) {
                    continue;
                }
                bt_left_item = new HighLightButton(mContext);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, App.OperationHeight(50));
                lParams.topMargin = App.OperationHeight(18);
                bt_left_item.setText(info.name);
                // The packet id is stored as the tag and also matched here, to remember the three
                // special buttons for initFuncButton and reservationDataChage.
                bt_left_item.setTag(info.packet_id);
                Logger.i(TAG, info.packet_id);
                if (PACKET_TYPE_MYORDER.equals(info.packet_id)) {
                    Logger.i(TAG, "intiviews bt_left_item:" + bt_left_item.getTag());
                    myReservationsButton = bt_left_item;
                }
                if (PACKET_TYPE_MYCOLLECT.equals(info.packet_id)) {
                    myCollectButton = bt_left_item;
                }
                if (PACKET_TYPE_PLAYLIST.equals(info.packet_id)) {
                    myPlayListButton = bt_left_item;
                }

                // The id carries the userInfo index, so the click listener can look the entry up
                // again through id2Index.
                bt_left_item.setId(index2Id(i));
                bt_left_item.setOnClickListener(mOnClickListener);
                // A button that loses focus is stored in selView. When focus later returns to
                // left_content, or the page hands focus back, it lands on that button.
                bt_left_item.setOnFocusChangeListener(new OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            selView = v;
                        }
                    }
                });
                left_content.addView(bt_left_item, lParams);
            }
            // The code treats child 1 as the first menu entry, so a count of one or less counts as
            // an empty menu. It then starts an ApplicationException dialog with code 1002007 and
            // returns before any focus or selection setup.
            if (left_content.getChildCount() <= 1) {
                ApplicationException applicationException = new ApplicationException(mContext,
                        "1002007");
                applicationException.setShowDialog(true);
                applicationException.setDialogType(10);
                applicationException.start();
                return;
            }
            // Up from the first entry points to itself so focus stays in the menu. The same is
            // done for Down on the last button below.
            left_content.getChildAt(1).setNextFocusUpId(left_content.getChildAt(1).getId());
            left_content.setFocusable(true);
            // The container is focusable too. When it gains focus it hands focus to selView and
            // marks it selected.
            left_content.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (selView != null && hasFocus) {
                        Logger.i(TAG, "onFocusChange" + selView.getId());
                        selView.requestFocus();
                        selView.setSelected(true);
                    }
                }
            });

            // Both start at child 1. initFuncButton may move selectedButton before any click runs.
            selectedButton = (HighLightButton) left_content.getChildAt(1);
            selView = (HighLightButton) left_content.getChildAt(1);
            bt_left_item.setNextFocusDownId(bt_left_item.getId());
            // initFuncButton returns the raw Cmd extra. Only a null value triggers the default
            // click, so a non-null value that matches no button leaves the pane empty.
            String mFlag = initFuncButton();
            if (mFlag == null && selectedButton != null) {
                mOnClickListener.onClick(selectedButton);
            }

        }

    }

    /**
     * Reads Cmd from the launching intent and checks it against three command strings. For a match
     * whose button exists, it clears the old button's selected flag, focuses the new one and runs
     * the click listener on it. The return value is the extra itself, whether or not anything
     * matched.
     */
    private String initFuncButton() {
        String myOrderFlag = getIntent().getStringExtra("Cmd");

        if ("com.dalnorix.hunan.cmd.show_my_order".equals(myOrderFlag)) {
            Logger.i(TAG, "initviews myOrderFlag:" + myOrderFlag);
            if (myReservationsButton != null) {
                if (selectedButton != null) {
                    selectedButton.setSelectedFalg(false);
                }
                Logger.i(TAG, "intiviews bt_left_item:" + myReservationsButton.getTag());
                Logger.i(TAG, "initviews myOrderFlag:" + myOrderFlag);
                selectedButton = myReservationsButton;
                myReservationsButton.requestFocus();
                mOnClickListener.onClick(myReservationsButton);
            }
        }
        if ("com.dalnorix.hunan.cmd.show_collect_list".equals(myOrderFlag) && myCollectButton != null) {
            if (selectedButton != null) {
                selectedButton.setSelectedFalg(false);
            }
            selectedButton = myCollectButton;
            myCollectButton.requestFocus();
            mOnClickListener.onClick(myCollectButton);
        }
        if ("com.dalnorix.hunan.cmd.show_play_list".equals(myOrderFlag) && myPlayListButton != null) {
            if (selectedButton != null) {
                selectedButton.setSelectedFalg(false);
            }
            selectedButton = myPlayListButton;
            myPlayListButton.requestFocus();
            mOnClickListener.onClick(myPlayListButton);
        }

        return myOrderFlag;
    }

    /**
     * For example, index 0 maps to 3000 and id 3004 maps back to index 4.
     */
    private int index2Id(int index) {
        return ID_OFFSET + index;
    }

    private int id2Index(int id) {
        return id - ID_OFFSET;
    }

    /**
     * The entry whose content is shown. The click listener compares it by reference with the
     * clicked view.
     */
    public HighLightButton selectedButton = null;
    /**
     * Where focus goes back to when it leaves the page or the list: moveLeft, close_web, quit_web
     * and Back all call requestFocus on it.
     */
    public View selView;
    /**
     * Switches the right pane to the clicked entry. Nothing happens when the view is already
     * selected, except on the very first load.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectedButton != v || firstLoadCategory) {
                firstLoadCategory = false;
                imgEmpty.setVisibility(View.GONE);
                right_content.setVisibility(View.VISIBLE);

                isfoucsCanRight = true;
                // Returns the previous button to its plain look: transparent background, 23-unit
                // text, no fake bold and no shadow.
                if (selectedButton != null && selectedButton != v) {
                    selectedButton.setBackgroundColor(Color.TRANSPARENT);
                    selectedButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(23));
                    selectedButton.getPaint().setFakeBoldText(false);
                    selectedButton.getPaint().setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
                    selectedButton.setSelectedFalg(false);
                    // A collect layout has its receiver unregistered before the pane is cleared. A
                    // play record layout has the same type check applied and so keeps its
                    // receiver.
                    if (accountScrollLayout != null && accountScrollLayout.getType() == UITYPE_COLLECT) {
                        accountScrollLayout.unregisterReceiver();
                    }
                }

                // isAuto is set after refreshViews. The next click that passes the guard leaves
                // the selection flags as they are and clears isAuto.
                if (!isAuto) {
                    if (selectedButton != null) {
                        selectedButton.setBackgroundColor(Color.TRANSPARENT);
                        selectedButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(23));
                        selectedButton.getPaint().setFakeBoldText(false);
                        selectedButton.getPaint().setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
                        selectedButton.setSelectedFalg(false);
                        if (accountScrollLayout != null && accountScrollLayout.getType() == UITYPE_COLLECT) {
                            accountScrollLayout.unregisterReceiver();
                        }
                    }
                    ((HighLightButton) v).setSelectedFalg(true);
                } else {
                    isAuto = false;
                }
                selectedButton = (HighLightButton) v;
                if (right_content != null) {
                    // The old view is removed first. List views arrive later through mHandler, so
                    // the pane stays empty while the request runs.
                    right_content.removeAllViews();
                }


                // Reverses index2Id, so id 3002 reads userInfo.get(2). This relies on
                // AppInfo.userInfo keeping the order it had when the buttons were built.
                MetadataInfo info = AppInfo.userInfo.get(id2Index(v.getId()));

                if ("web".equals(info.action_type)) {
                    Logger.i(TAG, "url=" + info.url);
                    loadWeb(info.url);
                    webView.setFocusable(true);
                } else if (ACTION_TYPE.equals(info.action_type)) {
                    // The collect and play lists load asynchronously behind the loading dialog and
                    // are handled in mHandler. Reservations are read and shown synchronously.
                    if (PACKET_TYPE_MYCOLLECT.equals(info.packet_id)) {
                        showLoaddingDialog();
                        GlobalApiTask.getInstance().N3AA6_GetCollectList(mHandler, MSG_COLLECT_LIST_OK);
                    }
                    if (PACKET_TYPE_PLAYLIST.equals(info.packet_id)) {
                        showLoaddingDialog();
                        GlobalApiTask.getInstance().N3AA6_GetPlayList(mHandler, MSG_PLAY_LIST_OK);
                    }
                    if (PACKET_TYPE_MYORDER.equals(info.packet_id)) {
                        Logger.i(TAG, "mOnClickListener  myorder");
                        loadAndShowReservations();
                    }
                }
            }
        }
    };
    /**
     * True while the WebView itself holds focus. Together with isFoucsOnWEB, it decides key
     * routing in dispatchKeyEvent on the three listed device types.
     */
    private boolean focus = false;

    /**
     * Creates a new hidden WebView, adds it to right_content and loads the user-center URL built
     * from url. mClient makes it visible when the page finishes without error. Nothing is done if
     * the activity is finishing.
     */
    public void loadWeb(String url) {
        if (isFinishing()) {
            return;
        }
        Logger.i(TAG, "loadWeb url:" + url);
        webView = new WebView(mContext);
        webView.setVisibility(View.GONE);
        // The page is fetched without cache on each load, rendered at high priority, and its
        // script may open windows.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        showLoaddingDialog();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // On gaining focus it calls the page's getFocus script function, so the page can draw its
        // own focus.
        webView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.i(TAG, "webview hasFocus: " + hasFocus);
                if (hasFocus) {
                    focus = true;
                    webView.loadUrl("javascript:getFocus()");
                } else {
                    focus = false;
                }
            }
        });

        right_content.addView(webView, params);
        // Below 4.2 a page's script reaches every public method of an added object, so none is added there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(this, "jsInterface");
        }
        webView.setWebViewClient(mClient);
        // The address is built by webUrlBuilder from the entry's url, with an empty second
        // argument.
        webView.loadUrl(webUrlBuilder.getUserCenterWebUrl(url, ""));

        // On the three listed device types, key routing for the page is done in dispatchKeyEvent.
        // On all other devices, this listener does it.
        if (!DeviceInfo.isTclBox() && !DeviceInfo.isBDYB() && !DeviceInfo.isHMDQ5_HI796()) {
            webView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back on a from-out launch calls endApp and then still runs the checks below.
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_BACK && isFromOut) {
                        endApp();
                    }

                    Logger.i(TAG, "setOnKeyListener  keyCode:" + keyCode + "  isFoucsOnWEB:" + isFoucsOnWEB);

                    // Volume keys return false so the system still handles them, even while the
                    // page has focus.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_VOLUME_UP:
                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                            return false;
                    }

                    if (KeyEvent.ACTION_DOWN == event.getAction()) {

                        // On key down the keycode goes to the page script. For example, DPAD_LEFT
                        // (21) becomes keymove(21).
                        if (isFoucsOnWEB) {
                            //焦点在web控件上
                            //处理web控件的上下左右
                            webView.loadUrl("javascript:keymove(" + keyCode + ")");
                        }

                        //焦点不在web上时，返回键把焦点交回左侧菜单
                        if (keyCode == KeyEvent.KEYCODE_BACK && !isFoucsOnWEB) {
                            // With the page not holding key focus, Back moves focus to the
                            // remembered menu button and is consumed.
                            selView.requestFocus();
                            return true;
                        }
                    }

                    // Both down and up events are consumed while the page holds key focus, so
                    // focus never moves by the system's own navigation.
                    if (isFoucsOnWEB) {
                        //焦点在web上，自己处理，此处直接返回true
                        return true;
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Runs before any view listener. DPAD_RIGHT is swallowed first whenever isfoucsCanRight is
     * false, on every device. On the three device types, key events are consumed while both
     * isFoucsOnWEB and focus are true, and key-down events are also sent to the page's keymove
     * script, as the WebView listener does elsewhere.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (!isfoucsCanRight) {
                Logger.i(TAG, "dispatchKeyEvent stop");
                return true;
            }
        }

        if (DeviceInfo.isTclBox() || DeviceInfo.isBDYB() || DeviceInfo.isHMDQ5_HI796()) {
            Logger.i(TAG, "onKeyDown setOnKeyListener  focus：" + focus + "keyCode:" + event.getKeyCode() + "  isFoucsOnWEB:" + isFoucsOnWEB);
            if (isFoucsOnWEB && focus) {

                Logger.i(TAG, "setOnKeyListener  keyCode:" + event.getKeyCode() + "  isFoucsOnWEB:" + isFoucsOnWEB);

                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        return false;
                }

                if (KeyEvent.ACTION_DOWN == event.getAction()) {

                    if (isFoucsOnWEB) {
                        //焦点在web控件上
                        //处理web控件的上下左右
                        webView.loadUrl("javascript:keymove(" + event.getKeyCode() + ")");
                    }

                    //焦点不在web上时，返回键把焦点交回左侧菜单
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !isFoucsOnWEB) {
                        selView.requestFocus();
                        return true;
                    }
                }
                if (isFoucsOnWEB) {
                    //焦点在web上，自己处理，此处直接返回true
                    return true;
                }

                return false;
            } else {
                return super.dispatchKeyEvent(event);
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Set by refreshViews and read once by the click listener.
     */
    private boolean isAuto = false;

    /**
     * Re-runs the click for the selected entry, then sets isAuto so the next click that passes the
     * guard keeps the current selection flags.
     */
    @Override
    public void refreshViews() {
        super.refreshViews();
        mOnClickListener.onClick(selectedButton);
        isAuto = true;

    }

    /**
     * Drives the hosted page's visibility and turns its custom-scheme URLs into screen actions.
     */
    private WebViewClient mClient = new WebViewClient() {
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
            // isError is set by onReceivedError and reset when the next page starts or by the next
            // overridden URL. It keeps a failed page hidden even though onPageFinished still fires.
            if (!isError) {
                webView.setVisibility(View.VISIBLE);
                // The loading dialog is dismissed 1100 ms later through MSG_DISMISS_PROCESS.
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_PROCESS, 1100);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            Logger.i(TAG, "errorCode=" + errorCode + "-->description=" + description + "-->url=" + failingUrl);
            if (-8 == errorCode // ERROR_TIMEOUT
                    || -1 == errorCode) { // ERROR_UNKNOWN
                // Only these two codes swap in the web_error picture and hand key focus back to
                // the app. Other error codes leave the page as it is.
                webView.setVisibility(View.GONE);
                right_content.setVisibility(View.GONE);
                imgEmpty.setVisibility(View.VISIBLE);
                isError = true;
                imgEmpty.setImageDrawable(new BitmapDrawable(getResources(),
                        BitmapCache.getInstance(MyMediaActivity.this).getBitmapFromCache("web_error.png")));
                isFoucsOnWEB = false;
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_PROCESS, 1100);

            }
        }

        // Returns the value after the first place name occurs in text, up to the next '&'. For
        // "a=1&token=xy&b=2" and "token", it cuts to "token=xy&b=2", keeps "token=xy" and returns
        // "xy". It returns "" when name is absent, and it also matches name inside a longer key.
        public String subData(String text, String name) {
            String result = "";
            if (text.contains(name)) {
                String sub = text.substring(text.indexOf(name));
                if (sub.contains("&")) {
                    // If the matched part has no '=', as in "token&x", index 1 throws
                    // ArrayIndexOutOfBoundsException; an empty value gives "".
                    result = sub.split("&")[0].split("=", -1)[1];
                } else {
                    result = sub.split("=", -1)[1];
                }
            }
            return result;
        }

        // Logs out only when the token taken from the URL equals GlobalLogic's web token. After
        // userLogout, the previous UserInfo object is reset to an empty token, user id "1" and
        // name "guest", logged in again, and the screen closes. A different token changes nothing.
        private void qutiLogin(String url) {
            String temp = subData(url, "token");
            String token = GlobalLogic.getInstance().getWebToken();
            Logger.i(TAG, "退出登陆");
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
        }

        // Custom-scheme commands return true, so the WebView never loads them. moveLeft and
        // close_web send focus to the menu, quit_login and reLogin end the session or the screen,
        // get_focuse and return_focuse set isFoucsOnWEB, and quit_web refocuses the menu and
        // re-runs the click. Any other URL gives the page key focus and uses the default result,
        // which lets the WebView load it.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d("用户:" + url);
            isError = false;
            boolean flag = true;
            if (url.startsWith("mangofunc://moveLeft")) {
                Logger.i(TAG, "mangofunc://moveLeft");
                // The selected button is made focusable before focus moves to selView.
                selectedButton.setFocusable(true);
                selView.requestFocus();
            } else {
                if (url.startsWith("mangofunc://close_web")) {
                    selView.requestFocus();
                }

                if (url.startsWith("mangofunc://quit_login")) {
                    qutiLogin(url);

                } else if (url.startsWith("mangofunc://reLogin")) {
                    finish();
                } else {
                    if (url.startsWith("mangofunc://get_focuse")) {
                        Logger.e("把焦点给芒果");
                        isFoucsOnWEB = true;
                    }

                    if (url.startsWith("mangofunc://return_focuse")) {
                        Logger.e("把焦点给apk" + isFoucsOnWEB);
                        isFoucsOnWEB = false;
                        Logger.e("apk应该得到焦点" + isFoucsOnWEB);
                    }
                    if (url.startsWith("mangofunc://quit_web")) {
                        selView.requestFocus();
                        mOnClickListener.onClick(selectedButton);
                    } else if (!url.startsWith("mangofunc://")) {
                        isFoucsOnWEB = true;
                        flag = super.shouldOverrideUrlLoading(view, url);
                    }
                }
            }
            return flag;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Every SSL error cancels the load, so the page is never shown over a failing
            // certificate.
            handler.cancel();
        }

    };

    /**
     * Clears isfoucsCanRight, so DPAD_RIGHT is swallowed until a click on another entry sets it
     * again.
     */
    public void webIsNoData() {
        Logger.i(TAG, "webIsNoData");
        isfoucsCanRight = false;
    }

    /**
     * Created without a Looper argument, so replies run on the thread that built the activity and
     * can touch the views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case MSG_COLLECT_LIST_OK:
                    processCollectionInfo(msg);
                    break;
                case MSG_PLAY_LIST_OK:
                    processPlayListInfo(msg);
                    break;
                case MSG_DISMISS_PROCESS:
                    dismissLoaddingDialog();
                    if (DeviceInfo.isTclBox() || DeviceInfo.isBDYB() || DeviceInfo.isHMDQ5_HI796()) {
                        // On the three listed device types, the WebView is also redrawn once the
                        // dialog closes.
                        webView.invalidate();
                    }
                    break;
                case MSG_PLAY_LIST_OK_REFRESH:// 刷新观看记录
                    // Updates the existing layout in place, and only when one exists and the reply
                    // carries data.
                    if (accountScrollLayout != null && msg.obj != null) {
                        Logger.i(TAG, "handleMessage  MSG_PLAY_LIST_OK_REFRESH");

                        ArrayList<CollectListItem> PlayListList = (ArrayList<CollectListItem>) msg.obj;
                        accountScrollLayout.refreshItem(PlayListList);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }


        // Always puts a new play record layout into the pane before checking the data. A non-empty
        // list goes to UserCPLLogic and is shown from position 0, with each menu button's
        // right-focus pointing at the list's focused item. A null or empty list shows imgEmpty
        // instead.
        private void processPlayListInfo(Message msg) {
            dismissLoaddingDialog();
            LinearLayout.LayoutParams rlLp1 = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            accountScrollLayout = new AccountScrollLayout(mContext, UITYPE_PLAY_RECORD);
            right_content.removeAllViews();
            right_content.addView(accountScrollLayout, rlLp1);
            if (msg.obj != null) {
                ArrayList<CollectListItem> PlayListList = (ArrayList<CollectListItem>) msg.obj;
                // UserCPLLogic receives the list even when it is empty, as long as the reply
                // object is not null.
                UserCPLLogic.getInstance().refreshPlayRecordList(PlayListList);
                if (PlayListList == null || PlayListList.size() == 0) {
                    imgEmpty.setVisibility(View.VISIBLE);
                    right_content.setVisibility(View.GONE);

                } else {
                    Logger.i(TAG, "processPlayListInfo  collectList:" + PlayListList.toString());
                    accountScrollLayout.setCollectInfos(PlayListList, 0);
                    accountScrollLayout.setShowDetailedListener(new AccountScrollLayout.IShowDetailedListener() {
                        @Override
                        public void showDetail(CollectListItem collectInfo) {
                            // Copies the fields the detail screen needs from the list item. The
                            // item's id becomes item_id.
                            FilmListItem fItem = new FilmListItem();
                            fItem.video_id = collectInfo.video_id;
                            fItem.video_type = collectInfo.video_type;
                            fItem.item_id = collectInfo.id;
                            fItem.film_name = collectInfo.video_name;
                            fItem.uiStyle = collectInfo.uiStyle;

                            MetadataInfo mInfo = null;
                            // A media-assets MetadataInfo is passed only when both its id and its
                            // name are non-empty. Otherwise showDetailedV3 gets null.
                            if (!TextUtils.isEmpty(collectInfo.media_assets_id) && !TextUtils.isEmpty(collectInfo.media_assets_name)) {
                                mInfo = new MetadataInfo();
                                mInfo.packet_id = collectInfo.media_assets_id;
                                mInfo.name = collectInfo.media_assets_name;
                            } else {
                                Logger.i(TAG, "媒资包Id 或 中文名为空");
                            }
                            showDetailedV3(fItem, 0, accountScrollLayout.focuseItem, mInfo);
                        }
                    });
                    // Every menu button's right-focus points at the list's focused item, so Right
                    // from the menu lands inside the list.
                    for (int i = 0; i < left_content.getChildCount(); i++) {
                        left_content.getChildAt(i).setNextFocusRightId(
                                accountScrollLayout.focuseItem.getId());
                    }
                }
            } else {
                imgEmpty.setVisibility(View.VISIBLE);
                right_content.setVisibility(View.GONE);
                Logger.e(TAG, "processAccountInfo  collectList:null");
            }
        }

        // Follows the same flow as the play record handler, but with a collect layout and
        // refreshCollectList. The only difference is a null reply, which keeps the pane visible
        // and hides imgEmpty instead of showing it.
        private void processCollectionInfo(Message msg) {
            dismissLoaddingDialog();
            LinearLayout.LayoutParams rlLp1 = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            accountScrollLayout = new AccountScrollLayout(mContext, UITYPE_COLLECT);
            right_content.removeAllViews();
            right_content.addView(accountScrollLayout, rlLp1);

            if (msg.obj != null) {
                ArrayList<CollectListItem> collectList = (ArrayList<CollectListItem>) msg.obj;
                UserCPLLogic.getInstance().refreshCollectList(collectList);
                if (collectList == null || collectList.size() == 0) {
                    imgEmpty.setVisibility(View.VISIBLE);
                    right_content.setVisibility(View.GONE);
                } else {
                    Logger.i(TAG, "processAccountInfo  collectList:" + collectList.toString());
                    accountScrollLayout.setCollectInfos(collectList, 0);
                    accountScrollLayout.setShowDetailedListener(new AccountScrollLayout.IShowDetailedListener() {
                        @Override
                        public void showDetail(CollectListItem collectInfo) {
                            FilmListItem fItem = new FilmListItem();
                            fItem.video_id = collectInfo.video_id;
                            fItem.video_type = collectInfo.video_type;
                            fItem.item_id = collectInfo.id;
                            fItem.film_name = collectInfo.video_name;
                            fItem.uiStyle = collectInfo.uiStyle;

                            MetadataInfo mInfo = null;
                            if (!TextUtils.isEmpty(collectInfo.media_assets_id) && !TextUtils.isEmpty(collectInfo.media_assets_name)) {
                                mInfo = new MetadataInfo();
                                mInfo.packet_id = collectInfo.media_assets_id;
                                mInfo.name = collectInfo.media_assets_name;
                            } else {
                                Logger.i(TAG, "媒资包Id 或 中文名为空");
                            }

                            showDetailedV3(fItem, 0, accountScrollLayout.focuseItem, mInfo);
                        }
                    });
                    for (int i = 0; i < left_content.getChildCount(); i++) {
                        left_content.getChildAt(i).setNextFocusRightId(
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

    /**
     * Shown in place of right_content when a list is empty or the page fails. Each click hides it
     * again.
     */
    public ImageView imgEmpty;

    @Override
    public void onDetachedFromWindow() {
        // Unregisters the receiver of the last collect or play record layout, if one was created.
        if (accountScrollLayout != null) {
            accountScrollLayout.unregisterReceiver();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Adds a reservation layout without clearing right_content, so callers empty the pane first,
     * as the click listener and reservationDataChage both do. Reservations are read synchronously
     * from ReservationService.
     */
    public void loadAndShowReservations() {
        LinearLayout.LayoutParams rlLp1 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        reservationsLayout = new ReservationsScrollLayout(mContext, UITYPE_RESERVATION);
        right_content.addView(reservationsLayout, rlLp1);
        List<Reservation> reservations = ReservationService.getinstance().getAllReservation();
        if (reservations != null && reservations.size() > 0) {
            Log.e("UserManager", "" + reservations.size());
            // The cast expects getAllReservation to return an ArrayList. Any other List type would
            // throw ClassCastException here.
            ArrayList<Reservation> reservationList = (ArrayList<Reservation>) reservations;
            reservationsLayout.setReservations(reservationList, 0);
            for (int i = 0; i < left_content.getChildCount(); i++) {
                left_content.getChildAt(i).setNextFocusRightId(reservationsLayout.focuseItem.getId());
            }
        } else {
            // Restores the empty-grid picture, because a page error may have left web_error.png in
            // imgEmpty.
            imgEmpty.setImageDrawable(new BitmapDrawable(getResources(), BitmapCache.getInstance(MyMediaActivity.this).getBitmapFromCache("gridview_empty.png")));
            imgEmpty.setVisibility(View.VISIBLE);
            right_content.setVisibility(View.GONE);
        }
    }

    @Override
    protected void reservationDataChage() {
        // Rebuilds the reservation view only while the reservation entry is the selected one.
        // Other entries ignore the change.
        if (selectedButton != null && selectedButton == myReservationsButton && right_content != null) {
            imgEmpty.setVisibility(View.GONE);
            right_content.setVisibility(View.VISIBLE);
            right_content.removeAllViews();
            loadAndShowReservations();
        }
    }

}
