package com.dalnorix.hunan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.domain.UserInfo;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.utils.AppKiller;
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

@SuppressLint("SetJavaScriptEnabled")
public class UserCenterActivity extends BaseActivity {

    private static final String TAG = "UserCenterActivity";
    private WebView webView;
    public ImageView imgEmpty;
    /**
     * Message code used only for the play-list refetch sent by onResume; the handler updates the
     * existing list layout in place instead of rebuilding it.
     */
    private static final int MSG_PLAY_LIST_OK_REFRESH = 5;
    private Context mContext;
    /**
     * 播放记录/我的收藏
     */
    private final int MSG_COLLECT_LIST_OK = 11;
    private final int MSG_PLAY_LIST_OK = 12;
    /**
     * Sent with a delay after a page finishes or fails; its handler ends the loading state for the
     * WebView.
     */
    private final int MSG_DISMISS_PROCESS = 0x3e8;

    /**
     * Type codes passed to the list layouts' constructors and compared against their getType();
     * they are also matched against the "myOrder" and "myCollect" intent extras.
     */
    private static final int UITYPE_COLLECT = 1;
    private static final int UITYPE_PLAY_RECORD = 2;
    private static final int UITYPE_RESERVATION = 4;
    private final static String ACTION_TYPE = "web";
    private AccountScrollLayout accountScrollLayout;
    private ReservationsScrollLayout reservationsLayout;
    public HighLightButton selectedButton;
    public LinearLayout right_content;
    private LinearLayout left_content;
    private HighLightButton bt_left_item;
    private HighLightButton myCollectButton;
    private HighLightButton myReservationsButton;
    /**
     * Last left-column button that lost focus (first button at start); the page and the BACK key
     * send focus back here when leaving the web content.
     */
    public View selView;
    /**
     * True while the web page owns the D-pad; key listeners then forward keys to the page instead
     * of moving native focus.
     */
    private boolean isFoucsOnWEB = false;
    /**
     * Cleared by webIsNoData to block DPAD_RIGHT, and set again on every button click.
     */
    private boolean isfoucsCanRight = true;
    private final Object webJsInterface = new Object() {
        // Exposed to the page as jsInterface; the annotation is what makes webIsNoData callable
        // from JavaScript on API 17 and later.
        @JavascriptInterface
        public void webIsNoData() {
            UserCenterActivity.this.webIsNoData();
        }
    };

    @Override
    public boolean onAirControlTextInput(String input) {
        // The base class gets the first chance at the text; only unhandled input goes on to the
        // page.
        if (super.onAirControlTextInput(input)) {
            return true;
        }
        if (isFoucsOnWEB) {
            // escape for a JavaScript string literal
            input = input.replace("\\", "\\\\").replace("\"", "\\\"");
            // Backslashes are escaped before quotes, so the backslashes added for quotes are not
            // doubled: input a"b\ becomes a\"b\\ inside the quoted call.
            webView.loadUrl("javascript:setCurrentInputValue(\"" + input + "\")");
            Logger.i(TAG, "javascript:setCurrentInputValue(\"" + input + "\")");
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (left_content != null) {
            left_content.removeAllViews();
        }
        if (right_content != null) {
            right_content.removeAllViews();
        }

        if (webView != null) {
            // Rebinds the jsInterface name to an empty object before destroy, so page scripts no
            // longer reach webJsInterface or this activity.
            webView.addJavascriptInterface(new Object(), "jsInterface");
            webView.freeMemory();
            webView.destroyDrawingCache();
            webView.destroy();
            webView = null;
        }
        // The listeners and client are dropped so they stop holding references to this activity's
        // views after destroy.
        mHandler = null;
        mClient = null;
        mOnClickListener = null;
        hasDialog = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches the play list only when a native list layout is the first child of the right
        // pane; when a web page or reservations are showing, nothing is requested.
        if (accountScrollLayout == right_content.getChildAt(0)) {
            GlobalApiTask.getInstance().N3AA6_GetPlayList(mHandler, MSG_PLAY_LIST_OK_REFRESH);
        }
    }

    boolean isFromOut = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling runs first; when the activity was started with the
        // cmd_is_from_out extra, the whole app is then killed.
        if (isFromOut) {
            AppKiller.getInstance().killApp();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFromOut = getIntent().hasExtra("cmd_is_from_out");
        setContentView(R.layout.activity_user_manage);
        title.setType(TitleView.TYPE_CATEGROY);
        title.setTitleNameCN("用户中心");
        title.setTitleNameEN("User Center");
        mContext = this;
        initViews();
    }

    /**
     * Sizes the fixed layout parts, then builds the left buttons. All sizes go through
     * App.OperationHeight, and each cast assumes the parent container type named in it.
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
        imgEmpty.setImageDrawable(new BitmapDrawable(this.getResources(), BitmapCache.getInstance(this).getBitmapFromCache("gridview_empty.png")));

        // view is still user_space_view1 here, so this adds a top margin to the same spacer whose
        // height was set above.
        lp = view.getLayoutParams();
        ((LinearLayout.LayoutParams) lp).topMargin = App.OperationHeight(100);
        view = findViewById(R.id.user_space_view3);
        lp = view.getLayoutParams();
        lp.height = App.OperationHeight(70);
        lp.width = App.OperationHeight(100);

        LinearLayout ll_main = (LinearLayout) findViewById(R.id.ll_manager_right);
        ll_main.setBackgroundDrawable(new BitmapDrawable(this.getResources(), BitmapCache.getInstance(this).getBitmapFromCache("movelist_bg.jpg")));
        left_content = (LinearLayout) findViewById(R.id.user_ll_left_content);
        LinearLayout.LayoutParams lp22 = (LinearLayout.LayoutParams) left_content.getLayoutParams();
        lp22.width = App.OperationHeight(235);
        lp22.topMargin = App.OperationHeight(-40);
        left_content.setBackgroundColor(getResources().getColor(R.color.service_left_bg_color));

        ImageView img_vline = (ImageView) findViewById(R.id.user_manager_vline);
        RelativeLayout.LayoutParams rlLp = (RelativeLayout.LayoutParams) img_vline.getLayoutParams();
        rlLp.leftMargin = App.OperationHeight(218);
        rlLp.width = App.OperationHeight(36);
        rlLp.height = App.OperationHeight(649);
        rlLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        right_content = (LinearLayout) findViewById(R.id.user_ll_right_content);
        lp = right_content.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        ArrayList<MetadataInfo> userInfo = AppInfo.userInfo;
        // With an empty userInfo list no buttons are made and no content is opened.
        if (userInfo.size() != 0) {

            for (int i = 0; i < userInfo.size(); i++) {
                MetadataInfo info = userInfo.get(i);

                // Only "web" entries become buttons, but i keeps counting all entries, so button
                // ids can skip values; the id still equals the entry's index in userInfo.
                if (ACTION_TYPE.equals(info.action_type)) {
                    bt_left_item = new HighLightButton(mContext);
                    LinearLayout.LayoutParams btLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, App.OperationHeight(50));
                    btLP.topMargin = App.OperationHeight(18);

                    bt_left_item.setText(info.name);
                    // The tag holds packet_id; the click path looks entries up by id, not by tag.
                    bt_left_item.setTag(info.packet_id);
                    Logger.i(TAG, info.name);
                    // The two labels are matched literally after trimming; these buttons become
                    // the targets of the intent extras handled below.
                    if ("我的预约".equals(info.name.trim())) {
                        myReservationsButton = bt_left_item;
                    }
                    if ("我的收藏".equals(info.name.trim())) {
                        myCollectButton = bt_left_item;
                    }

                    // The id must stay equal to the list index, because onClick reads
                    // AppInfo.userInfo.get(v.getId()); reordering userInfo after this point would
                    // map clicks to the wrong entry.
                    bt_left_item.setId(i);
                    bt_left_item.setOnClickListener(mOnClickListener);
                    bt_left_item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                // Only losing focus is recorded, so selView ends up as the button
                                // the user left, for example when moving right into the page.
                                selView = v;
                            }
                        }
                    });
                    left_content.addView(bt_left_item, btLP);
                    // selectedButton is set only when entry 0 is a "web" item; otherwise it stays
                    // null and nothing opens automatically here.
                    if (i == 0) {
                        // Pointing UP at itself keeps focus from leaving the top of the column.
                        bt_left_item.setNextFocusUpId(bt_left_item.getId());
                        selectedButton = bt_left_item;
                        selView = bt_left_item;
                    }
                    // In onClick, v equals selectedButton here, so no restyling happens; the call
                    // only loads that entry's content into the right pane.
                    if (selectedButton != null) {
                        mOnClickListener.onClick(selectedButton);
                    }
                }
            }

            // bt_left_item now holds the last button created; pointing DOWN at itself stops focus
            // at the bottom of the column.
            if (bt_left_item != null) {
                bt_left_item.setNextFocusDownId(bt_left_item.getId());
            }

            // myOrder == UITYPE_RESERVATION opens reservations only when a web token exists.
            // myCollect == UITYPE_COLLECT below opens the collection with no token check.
            if (getIntent().getIntExtra("myOrder", 0) == UITYPE_RESERVATION
                    && !TextUtils.isEmpty(GlobalLogic.getInstance().getWebToken())) {
                // The old selection is unmarked before switching, because onClick skips restyling
                // when selectedButton is already the clicked view.
                if (myReservationsButton != null) {
                    if (selectedButton != null) {
                        selectedButton.setSelectedFalg(false);
                    }
                    selectedButton = myReservationsButton;
                    myReservationsButton.requestFocus();
                    mOnClickListener.onClick(myReservationsButton);
                }
            }

            if (getIntent().getIntExtra("myCollect", 0) == UITYPE_COLLECT) {
                if (myCollectButton != null) {
                    if (selectedButton != null) {
                        selectedButton.setSelectedFalg(false);
                    }
                    selectedButton = myCollectButton;
                    myCollectButton.requestFocus();
                    mOnClickListener.onClick(myCollectButton);
                }
            }

        }
    }

    /**
     * Every content switch goes through this listener, including reloads from refreshViews,
     * reservationDataChage and quit_web. It always empties the right pane before adding new
     * content.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            imgEmpty.setVisibility(View.GONE);
            right_content.setVisibility(View.VISIBLE);
            // A new click undoes a block on DPAD_RIGHT that webIsNoData set for the previous page.
            isfoucsCanRight = true;

            // The previous button is restyled only when focus moves to a different button;
            // clicking the current one again only reloads its content.
            if (selectedButton != null && selectedButton != v) {
                selectedButton.setBackgroundColor(Color.TRANSPARENT);
                selectedButton.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(23));
                selectedButton.getPaint().setFakeBoldText(false);
                selectedButton.getPaint().setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
                selectedButton.setSelectedFalg(false);
                // A collection layout registers a receiver that must be released before its view
                // is thrown away; play-record layouts are not unregistered here.
                if(accountScrollLayout!=null&&accountScrollLayout.getType()==UITYPE_COLLECT)
                    accountScrollLayout.unregisterReceiver();
            }
            selectedButton = (HighLightButton) v;
            selectedButton.setSelectedFalg(true);

            if (right_content != null) {
                right_content.removeAllViews();
            }
            // Throws if the id is out of range, which can happen when userInfo changed after the
            // buttons were built.
            MetadataInfo info = AppInfo.userInfo.get(v.getId());

            if (ACTION_TYPE.equals(info.action_type)) {
                Logger.i(TAG, "url=" + info.url);
                loadWeb(info.url);
                // loadWeb may call finish() for a logged-out user, but it always creates webView
                // first, so this line does not see null.
                webView.setFocusable(true);
            } else if ("cms".equals(info.action_type)) {
                // A "cms" entry runs at most one of these three branches, chosen by packet_id; an
                // unknown packet_id leaves the right pane empty.
                if ("my_collect".equals(info.packet_id)) {
                    GlobalApiTask.getInstance().N3AA6_GetCollectList(mHandler, MSG_COLLECT_LIST_OK);
                }
                if ("play_list".equals(info.packet_id)) {
                    GlobalApiTask.getInstance().N3AA6_GetPlayList(mHandler, MSG_PLAY_LIST_OK);
                }
                if ("my_order".equals(info.packet_id)) {
                    loadAndShowReservations();
                }
            }
        }
    };

    /**
     * Runs on the main thread. GlobalApiTask replies arrive here with the list in msg.obj; the
     * delayed dismiss message arrives here too.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COLLECT_LIST_OK:
                    processCollectionInfo(msg);
                    break;
                case MSG_PLAY_LIST_OK:
                    processPlayListInfo(msg);
                    break;
                case MSG_PLAY_LIST_OK_REFRESH:
                    // With no list layout yet, or no data, the refresh is dropped; nothing is
                    // rebuilt.
                    if (accountScrollLayout == null || msg.obj == null)
                        break;

                    Logger.i(TAG, "handleMessage  MSG_PLAY_LIST_OK_REFRESH");
                    ArrayList<CollectListItem> PlayListList = (ArrayList<CollectListItem>) msg.obj;
                    accountScrollLayout.refreshItem(PlayListList);

                    break;
                case MSG_DISMISS_PROCESS:
                    // On devices other than the one DeviceInfo.isXinjiangCBC() reports, the page
                    // gets key focus once loading ends, even after an error set it to false.
                    if (!DeviceInfo.isXinjiangCBC()) {
                        UserCenterActivity.this.isFoucsOnWEB = true;
                    }
                    dismissLoaddingDialog();
                    // Clearing this stops the WebView subclass painting its opaque cover color, so
                    // the page becomes visible on the next draw.
                    webViewDelayShow = false;
                    // These three device types get an explicit invalidate so the cover is removed
                    // at once.
                    if (DeviceInfo.isTclBox() || DeviceInfo.isBDYB() || DeviceInfo.isHMDQ5_HI796()) {
                        if (webView != null) {
                            webView.invalidate();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }

        // Builds a new play-record layout each time. A null msg.obj leaves an empty layout
        // visible, while an empty list shows the empty-state image instead.
        private void processPlayListInfo(Message msg) {
            LinearLayout.LayoutParams aclp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            accountScrollLayout = new AccountScrollLayout(mContext, UITYPE_PLAY_RECORD);
            right_content.removeAllViews();
            right_content.addView(accountScrollLayout, aclp1);
            if (msg.obj != null) {
                ArrayList<CollectListItem> PlayListList = (ArrayList<CollectListItem>) msg.obj;
                // The fetched list is also passed to UserCPLLogic before the empty check, so that
                // copy is refreshed even when the list is empty.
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
                            FilmListItem fItem = new FilmListItem();
                            fItem.video_id = collectInfo.video_id;
                            fItem.video_type = collectInfo.video_type;
                            fItem.item_id = collectInfo.id;
                            fItem.film_name = collectInfo.video_name;
                            fItem.uiStyle = collectInfo.uiStyle;
                            showDetailed(fItem, 0, accountScrollLayout.focuseItem);
                        }
                    });
                    // Every left button's RIGHT key is aimed at the layout's focused item, so
                    // moving right lands in the list.
                    for (int i = 0; i < left_content.getChildCount(); i++) {
                        left_content.getChildAt(i).setNextFocusRightId(accountScrollLayout.focuseItem.getId());
                    }

                }
            } else {
                right_content.setVisibility(View.VISIBLE);
                imgEmpty.setVisibility(View.GONE);
                Logger.e(TAG, "processAccountInfo  collectList:null");

            }
        }

        // Same flow as processPlayListInfo but for the collection, whose layout type also makes
        // onClick unregister its receiver when leaving.
        private void processCollectionInfo(Message msg) {
            LinearLayout.LayoutParams aclp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            accountScrollLayout = new AccountScrollLayout(mContext, UITYPE_COLLECT);
            right_content.removeAllViews();
            right_content.addView(accountScrollLayout, aclp);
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
                            showDetailed(fItem, 0, accountScrollLayout.focuseItem);

                        }
                    });
                    for (int i = 0; i < left_content.getChildCount(); i++) {
                        left_content.getChildAt(i).setNextFocusRightId(accountScrollLayout.focuseItem.getId());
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
     * True from the start of loadWeb until the dismiss message; while set, the WebView paints a
     * solid color over its content.
     */
    boolean webViewDelayShow = false;
    private WebViewClient mClient = new WebViewClient() {
        // Per-page error flag: reset when a load starts or a URL is intercepted, and set by
        // onReceivedError so onPageFinished does not show a failed page.
        boolean isError = false;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isError = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.d("onPageFinished" + UserCenterActivity.this.isFoucsOnWEB);
            // After a page without errors, the cover stays for 1600 ms before the dismiss message
            // removes it and ends the loading dialog.
            if (!isError) {
                webView.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_PROCESS, 1600);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.i(TAG, "errorCode=" + errorCode + "-->description=" + description + "-->url=" + failingUrl);
            // Only these two error codes switch to the error image; other errors leave the page
            // flow unchanged.
            if (-8 == errorCode || -1 == errorCode) {
                webView.setVisibility(View.GONE);
                right_content.setVisibility(View.GONE);
                imgEmpty.setVisibility(View.VISIBLE);
                // Must be set before onPageFinished fires for the failed load, which then skips
                // showing the WebView.
                isError = true;
                imgEmpty.setImageDrawable(new BitmapDrawable(getResources(),
                        BitmapCache.getInstance(UserCenterActivity.this).getBitmapFromCache("web_error.png")));
                isFoucsOnWEB = false;
                // The dismiss still runs, after 1100 ms, so the loading dialog closes on failure
                // too.
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_PROCESS, 1100);
            }
        }

        // Returns the value after the first "=" that follows the first occurrence of name, cut at
        // the next "&". For example, "x?token=abc&y=1" with "token" gives "abc". When name is
        // absent it returns ""; when no "=" follows the match, the [1] index throws
        // ArrayIndexOutOfBoundsException.
        public String subData(String source, String name) {
            String result = "";
            if (source.contains(name)) {
                String sub = source.substring(source.indexOf(name));
                if (sub.contains("&")) {
                    result = sub.split("&")[0].split("=", -1)[1];
                } else {
                    result = sub.split("=", -1)[1];
                }
            }
            return result;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d(TAG, "用户 : " + url);
            isError = false;
            boolean ret = true;
            if (url.startsWith("mangofunc://moveLeft")) {
                Logger.i(TAG, "mangofunc://moveLeft");
                selectedButton.setFocusable(true);
                selView.requestFocus();
            } else if (url.startsWith("mangofunc://close_web")) {
                Logger.i(TAG, "mangofunc://close_web");
                selView.requestFocus();
            }

            // quit_login logs out only when its token parameter equals the current web token;
            // reLogin logs out with no check.
            if (url.startsWith("mangofunc://quit_login")) {// 退出登陆
                Logger.i(TAG, "mangofunc://quit_login");
                qutiLogin(url);

            } else if (url.startsWith("mangofunc://reLogin")) {
                Logger.i(TAG, "mangofunc://reLogin,  token验证失败，重新登陆");
                processQuitLogin();
            } else if (url.startsWith("mangofunc://get_focuse")) {
                Logger.i(TAG, "mangofunc://get_focuse,  把焦点给芒果");
                isFoucsOnWEB = true;
            }
            if (url.startsWith("mangofunc://return_focuse")) {
                Logger.i(TAG, "mangofunc://return_focuse,  把焦点给apk" + isFoucsOnWEB);
                isFoucsOnWEB = false;
                Logger.e("apk应该得到焦点" + isFoucsOnWEB);
            }
            // Moves focus back to the left column, then re-clicks the selected button, which
            // empties the pane and loads its page again.
            if (url.startsWith("mangofunc://quit_web")) {
                Logger.i(TAG, "mangofunc://quit_web");
                selView.requestFocus();

                mOnClickListener.onClick(selectedButton);//重新加载页面

            } else if (url.startsWith("mangofunc://")) {
            } else {
                // For normal links the page keeps focus, and the default WebViewClient decision
                // applies.
                Logger.i(TAG, " ! mangofunc://");
                isFoucsOnWEB = true;
                ret = super.shouldOverrideUrlLoading(view, url);
            }
            return ret;
        }

        // A null current token, or one that differs from the URL's token, leaves the session as it
        // is.
        private void qutiLogin(String url) {
            String temp = subData(url, "token");
            String token = GlobalLogic.getInstance().getWebToken();
            Logger.i(TAG, "退出登陆--》" + temp + "--->" + token);
            if (token != null && token.equals(temp)) {
                processQuitLogin();
            }
        }

        private void processQuitLogin() {
            // The user object is read before logout, so the same object can be set to guest values
            // (empty token, id "1") and logged in again; the activity then closes.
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

        // Passes on to the default WebViewClient handling, which cancels a load that has an SSL
        // error.
        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    };

    /**
     * Reuses one WebView for all web entries and does nothing while the activity is finishing. It
     * shows the loading dialog, which the dismiss message later closes, and loads the URL only for
     * a logged-in user; otherwise it finishes the activity.
     */
    public void loadWeb(String urlSub) {
        if (!isFinishing()) {
            Logger.i(TAG, "loadWeb url:" + urlSub);
            // The old instance is detached before being added again, because a view cannot have
            // two parents.
            if (webView != null) {
                right_content.removeView(webView);
            } else {
                webView = new WebView(mContext) {
                    @Override
                    protected void finalize() throws Throwable {
                        Logger.i(TAG, "finalize " + getClass().getSimpleName());
                        super.finalize();
                    }

                    @Override
                    protected void onDraw(Canvas canvas) {
                        super.onDraw(canvas);
                        if (webViewDelayShow) {
                            canvas.drawColor(0xff252525);
                        }
                    }
                };
            }
            webViewDelayShow = true;
            // Caching is off, so each click fetches the page again.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            showLoaddingDialog();

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            webView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Logger.i(TAG, "webview hasFocus: " + hasFocus);
                    if (hasFocus) {
                        // When the WebView gains focus, the page's getFocus() is called; the focus
                        // flag lets dispatchKeyEvent forward keys on the three device types
                        // handled there.
                        webView.loadUrl("javascript:getFocus()");
                        focus = true;
                    } else {
                        focus = false;
                    }
                }
            });
            right_content.addView(webView, params);
            // Added again on each load under the same name that onDestroy later rebinds to an
            // empty object.
            webView.addJavascriptInterface(webJsInterface, "jsInterface");
            webView.setWebViewClient(mClient);
            // The entry's url is turned into the full address by webUrlBuilder; the second
            // argument is passed as an empty string.
            String url = webUrlBuilder.getUserCenterWebUrl(urlSub, "");
            Logger.i(TAG, "GlobalLogic.getInstance().isUserLogined():" + GlobalLogic.getInstance().isUserLogined());
            if (GlobalLogic.getInstance().isUserLogined()) {
                isFoucsOnWEB = false;
                webView.loadUrl(url);
            } else {
                finish();
            }
            // These three device types get no key listener; dispatchKeyEvent forwards their keys
            // instead.
            if (DeviceInfo.isTclBox() || DeviceInfo.isBDYB() || DeviceInfo.isHMDQ5_HI796()) {

            } else {
                webView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        Logger.i(TAG, "setOnKeyListener  keyCode:" + keyCode + "  isFoucsOnWEB:" + isFoucsOnWEB);
                        // Keys are consumed while the page owns focus, so native focus does not
                        // move; volume keys always pass through.
                        boolean bRet = isFoucsOnWEB;
                        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                            bRet = false;

                        } else {
                            // Only key-down events are sent to keymove, so each press reaches the
                            // page once.
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                if (isFoucsOnWEB) {
                                    webView.loadUrl("javascript:keymove(" + keyCode + ")");
                                }
                                // With focus on the app side, BACK inside the WebView returns
                                // focus to the left column instead of leaving the screen.
                                if (keyCode == KeyEvent.KEYCODE_BACK && !isFoucsOnWEB) {
                                    selView.requestFocus();
                                    return true;
                                }
                            }
                        }
                        return bRet;
                    }
                });
            }
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A blocked RIGHT key is dropped for both press and release, so focus cannot enter a page
        // that reported no data.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && !isfoucsCanRight) {
            Logger.i(TAG, "dispatchKeyEvent stop");
            return true;
        }
        if (DeviceInfo.isTclBox() || DeviceInfo.isBDYB() || DeviceInfo.isHMDQ5_HI796()) {
            Logger.i(TAG, "onKeyDown setOnKeyListener  focus：" + focus + "keyCode:" + event.getKeyCode() + "  isFoucsOnWEB:" + isFoucsOnWEB);
            // On the three device types, keys go to the page only when it owns focus and the
            // WebView itself is focused; otherwise normal dispatch runs.
            if (isFoucsOnWEB && focus) {
                Logger.i(TAG, "setOnKeyListener  keyCode:" + event.getKeyCode() + "  isFoucsOnWEB:" + isFoucsOnWEB);

                boolean bRet = isFoucsOnWEB;
                if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    bRet = false;

                } else {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (isFoucsOnWEB) {
                            webView.loadUrl("javascript:keymove(" + event.getKeyCode() + ")");
                        }
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !isFoucsOnWEB) {
                            selView.requestFocus();
                            return true;
                        }
                    }
                }
                return bRet;
            } else {
                return super.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Tracks whether the WebView currently has view focus; set by its focus listener.
     */
    private boolean focus = false;

    /**
     * Adds a fresh reservations layout to the right pane, which onClick has already emptied, then
     * fills it from ReservationService.
     */
    public void loadAndShowReservations() {

        LinearLayout.LayoutParams aclp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        reservationsLayout = new ReservationsScrollLayout(mContext, UITYPE_RESERVATION);
        right_content.addView(reservationsLayout, aclp);
        List<Reservation> reservations = ReservationService.getinstance().getAllReservation();
        if (reservations == null || reservations.size() <= 0) {
            // The image is set again because a web error may have replaced it with the error
            // picture.
            imgEmpty.setImageDrawable(new BitmapDrawable(getResources(), BitmapCache.getInstance(this).getBitmapFromCache("gridview_empty.png")));
            imgEmpty.setVisibility(View.VISIBLE);
            right_content.setVisibility(View.GONE);
        } else {
            Log.e("UserManager", reservations.size() + "");
            // The cast requires the service to return an ArrayList; any other List type throws
            // ClassCastException.
            ArrayList<Reservation> reservationList = (ArrayList<Reservation>) reservations;
            reservationsLayout.setReservations(reservationList, 0);
            // As with the other lists, each left button's RIGHT key is aimed at the first focused
            // reservation.
            for (int i = 0; i < left_content.getChildCount(); i++) {
                left_content.getChildAt(i).setNextFocusRightId(reservationsLayout.focuseItem.getId());
            }

        }
    }

    /**
     * Releases the list layout's receiver when the window goes, whether or not onClick already did
     * so.
     */
    @Override
    public void onDetachedFromWindow() {
        if (accountScrollLayout != null)
            accountScrollLayout.unregisterReceiver();
        super.onDetachedFromWindow();
    }

    @Override
    protected void reservationDataChage() {
        // Reloads only when the reservations layout is the one in the right pane; the change is
        // ignored while another entry is showing.
        if (reservationsLayout != null && reservationsLayout.getParent() == right_content) {
            mOnClickListener.onClick(selectedButton);
        }
    }

    @Override
    public void refreshViews() {
        super.refreshViews();
        // Re-clicking the selected button rebuilds the right pane from scratch.
        mOnClickListener.onClick(selectedButton);
    }

    /**
     * Called from page JavaScript through jsInterface, which runs off the main thread, so this
     * only sets a flag and touches no views.
     */
    public void webIsNoData() {
        Logger.i(TAG, "webIsNoData");
        isfoucsCanRight = false;
    }
}
