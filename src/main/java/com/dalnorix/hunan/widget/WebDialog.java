package com.dalnorix.hunan.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.UserInfo;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.core.utils.SupperToast;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.DialogActivity;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.SplashActivity;
import com.dalnorix.jsdx.JSDXResultSave;
import com.dalnorix.mgtv.boss.webUrlBuilder;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class WebDialog extends WebDialogBase {
    /**
     * Last URL passed to setURL; reLoad sends it back through loadUrl.
     */
    private String URL = "";
    private WebView mWeb;
    private static final String TAG = "WebDialog";
    /**
     * Static, so it is shared by every dialog and the last setHandler call wins. The JSDX quit_web
     * path sends message -8001 to it, so it must be set before that path runs.
     */
    private static Handler hdl;

    /**
     * Notified after an auth reply, on quit_web, and in some dismiss calls. The MSG_USER_AUTH and
     * quit_web paths call it without a null check, so it must be set before either runs.
     */
    private onQuitWebListener mOnQuitWebListener;
    /**
     * Gates show(). It becomes true once a page finishes loading or reSetWindow supplies a size,
     * and loadUrl and close_web reset it to false.
     */
    private boolean isShow = false;
    /**
     * Window size used by setupViews and showWeb; reSetWindow replaces both values with
     * App.Operation of the page's numbers.
     */
    private int width = 200;
    private int height = 200;
    public boolean isFoucsOnWEB = true;
    private Context mContext;
    private static final int MSG_USER_AUTH = 1;
    private static final int MSG_SHOW_WEB = 2;
    /**
     * Dialog id the host DialogActivity uses for the loading indicator: loadUrl shows it, and
     * message 3 or close_web dismisses it.
     */
    private static final int DIALOG_TYPE_PROGRESS = 5;

    /**
     * Built with the no-argument Handler constructor, so it runs on the creating thread's looper.
     * It takes MSG_USER_AUTH replies from GlobalApiTask, MSG_SHOW_WEB from reSetWindow (which a
     * page calls on a bridge thread), and 3 to close the loading dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_USER_AUTH) {
                if (msg.obj != null) {
                    // A null obj skips the login step, but the dialog is still dismissed and the
                    // listener still notified.
                    UserInfo info = (UserInfo) msg.obj;
                    Logger.d("reason=" + info.reason);
                    if ("0".equals(info.state)) {
                    }
                    GlobalLogic.getInstance().userLogin(info);

                }

                dismiss();
                // 在这里重新启动WEB页面
                if (DeviceInfo.isBDYB()) {
                    // On BDYB devices the old WebView is destroyed and the layout inflated again,
                    // so setupViews must re-register the bridge and listeners on the new view.
                    if (mWeb != null) {
                        mWeb.destroy();
                        mWeb = null;
                    }
                    setContentView(R.layout.dailog_web);
                    setupViews(null);
                }

                mOnQuitWebListener.QuitWeb();

            }

            if (msg.what == MSG_SHOW_WEB) {
                showWeb();
            }

            // Posted one second after showWeb, or after quit_web on JSDX. The hasDialog check
            // stops the progress dialog from being dismissed twice.
            if (msg.what == 3) {// 关闭加载界面
                if (((DialogActivity) mContext).hasDialog) {
                    ((DialogActivity) mContext).dismissDialog(DIALOG_TYPE_PROGRESS);
                    ((DialogActivity) mContext).hasDialog = false;
                }
            }

        }

        // Applies the size stored by reSetWindow before calling show(), which only displays the
        // dialog because reSetWindow already set isShow.
        private void showWeb() {
            WindowManager.LayoutParams parames = getWindow().getAttributes();
            parames.height = height;
            parames.width = width;
            getWindow().setAttributes(parames);
            Logger.i(TAG, "js设置了窗体的大小->"+ isShow +",计算之后的大小：newHeight=" + parames.height + ", newWidth=" + parames.width);
            show();
            mHandler.sendEmptyMessageDelayed(3, 1000);
        }
    };

    /**
     * The context is stored and later cast to DialogActivity, so any other kind of context throws
     * at the first cast.
     */
    public WebDialog(Context context) {
        super(context);
        mContext = context;
    }

    public WebDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public static void setHandler(Handler hdl2) {
        hdl = hdl2;
    }

    public static Handler getHandler() {
        return hdl;
    }

    /**
     * The layout must be set before setupViews, which finds the WebView by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dailog_web);
        setupViews(savedInstanceState);
    }

    public void setURL(String url) {
        URL = url;
    }

    public void reLoad() {
        loadUrl(URL);
    }

    /**
     * Starts a load with the dialog hidden. It clears the old page, resets isShow so show() does
     * nothing until the page reports back, and shows the host's progress dialog with hasDialog set
     * so message 3 knows to dismiss it. mWeb exists only after setupViews has run.
     */
    @SuppressWarnings("deprecation")
    public void loadUrl(String url) {
        Logger.i(TAG, "loadUrl url:" + url);
        mWeb.clearView();
        mWeb.loadUrl(url);

        // JSDX builds leave focus unchanged here; other builds route keys back to the page.
        if (!DeviceInfo.isJSDX()) {
            isFoucsOnWEB = true;
        }
        mWeb.requestFocus();
        isShow = false;
        hide();
        ((DialogActivity) mContext).showDialog(DIALOG_TYPE_PROGRESS, null);
        ((DialogActivity) mContext).hasDialog = true;
    }

    /**
     * Wires the WebView: applies the window size, exposes this object to page scripts as
     * jsInterface (reSetWindow and doCheck carry the annotation), installs mClient, enables
     * JavaScript with no cache, and chooses where key events are caught.
     */
    public void setupViews(Bundle savedInstanceState) {
        mWeb = (WebView) findViewById(R.id.wv_logon);

        WindowManager.LayoutParams parames = getWindow().getAttributes();
        parames.height = height;
        parames.width = width;
        getWindow().setAttributes(parames);

        mWeb.addJavascriptInterface(this, "jsInterface");

        mWeb.setWebViewClient(mClient);
        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // On these three device kinds, keys are caught at dialog level and the WebView is made
        // unfocusable; elsewhere the WebView listens itself and takes focus.
        if (DeviceInfo.isTclBox() || DeviceInfo.isBDYB() || DeviceInfo.isHMDQ5_HI796()) {
            setOnKeyListener(mDialogKeyListener);
            mWeb.setFocusable(false);
            Log.i(TAG, "zhixingmei");
        } else {
            mWeb.setOnKeyListener(mKeyListener);
            mWeb.requestFocus();
        }


        if (!DeviceInfo.isJSDX()) {
            isFoucsOnWEB = true;
        }
        // Whenever the WebView gains focus, the page's getFocus function is called.
        mWeb.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Logger.i(TAG, "webView 得到了焦点");
                    mWeb.loadUrl("javascript:getFocus()");
                }

            }
        });

        // Returning true consumes long presses, so the WebView's default long-press handling never
        // runs.
        mWeb.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Rebinds jsInterface to an empty object before destroying, so page scripts can no longer
     * reach this dialog. mWeb is null afterward, so no page may be loaded after this call.
     */
    public void destroy() {
        Logger.i(TAG, "destroy webdialog");
        mWeb.addJavascriptInterface(new Object(), "jsInterface");
        mWeb.destroy();
        mWeb = null;
    }

    /**
     * Sends each key-down code n to the page as javascript:keymove(n). It returns isFoucsOnWEB for
     * both down and up events, so the app sees a key only while focus is off the page.
     */
    private View.OnKeyListener mKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Logger.i(TAG, "mWebView onKey action=" + event.getAction() + "  keycode:" + keyCode + " isfocusOnweb:" + isFoucsOnWEB);
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (isFoucsOnWEB) {
                    mWeb.loadUrl("javascript:keymove(" + keyCode + ")");
                    Logger.i(TAG, "javascript:keymove(" + keyCode + ")");
                }
            }
            return isFoucsOnWEB;
        }
    };

    /**
     * Same routing as mKeyListener, for the device kinds that catch keys at dialog level.
     */
    private DialogInterface.OnKeyListener mDialogKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Logger.i(TAG, "mWebView onKey action=" + event.getAction() + "  keycode:" + keyCode + " isfocusOnweb:" + isFoucsOnWEB);

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (isFoucsOnWEB) {
                    mWeb.loadUrl("javascript:keymove(" + keyCode + ")");
                }

            }
            return isFoucsOnWEB;
        }
    };

    private WebViewClient mClient = new WebViewClient() {

        // Marks the dialog as showable. On JSDX, focus starts with the app until the page sends
        // get_focuse.
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.i(TAG, "加载完成了" + url);
            if (DeviceInfo.isJSDX()) {
                isFoucsOnWEB = false;
            }

            isShow = true;
            if (DeviceInfo.isTclBox() || DeviceInfo.isBDYB() || DeviceInfo.isHMDQ5_HI796()) {
                mWeb.setFocusable(false);
            } else {
                mWeb.setFocusable(true);
            }
            mWeb.requestFocus();
        }

        // A load error hands keys back to the app.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.i(TAG, "onReceivedError errorCode=" + errorCode + "-->description=" + description + "-->url=" + failingUrl);
            isFoucsOnWEB = false;
        }

        public String subData(String str, String name) {
            String token = "";
            if (str.contains(name)) {
                String query = str.substring(str.indexOf('?') + 1);
                for (String param : query.split("&")) {
                    int eq = param.indexOf('=');
                    if (eq != -1 && param.substring(0, eq).equals(name)) {
                        token = param.substring(eq + 1);
                        break;
                    }
                }
            }
            return token;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.i(TAG, "shouldOverrideUrlLoading url:" + url);
            boolean result = true;
            if (!url.startsWith("mangofunc://")) {// 如果不是自定义的协议就交给当前webview处理来处理
                mWeb.loadUrl(url);
                if (!DeviceInfo.isJSDX()) {
                    isFoucsOnWEB = true;
                }
            } else if(url.startsWith("mangofunc://response_login?")) { // 获取用户信息
                result = procsssMangoFuncResponseLogin(view, url);
            } else if (url.startsWith("mangofunc://reLogin")) { // 重新登录
                // Loads the login URL built by webUrlBuilder and gives key focus to the page.
                view.loadUrl(webUrlBuilder.getLoginUrl());
                isFoucsOnWEB = true;
            } else if (url.startsWith("mangofunc://quit_web")) { // 退出WEB页面
                result = processMangoFuncQuitWeb(view, url);
            } else if (url.startsWith("mangofunc://close_web")) { // 关闭webDialog
                result = processMangoFuncCloseWeb(view, url);
            } else if (url.startsWith("mangofunc://get_focuse")) {// 焦点在WEB上
                Logger.i(TAG, "焦点在WEB上");
                isFoucsOnWEB = true;
            } else if (url.startsWith("mangofunc://return_focuse")) {// 焦点还到APK上
                Logger.i(TAG, "把焦点在apk上");
                isFoucsOnWEB = false;
            }
            return result;
        }

        // Dismisses the dialog and clears the page. On JSDX it also schedules the loading-dialog
        // close and looks for a clientid in data, which has the shape
        // data={"msg":"{\"clientid\":\"c1\"}"}: msg holds a JSON string that is parsed a second
        // time. A missing data or clientid in the URL, or a parse error, still notifies the
        // listener and sends -8001. Valid JSON that lacks msg or an inner clientid notifies
        // neither.
        private boolean processMangoFuncQuitWeb(WebView view, String url) {
            dismiss();
            mWeb.clearView();
            if (DeviceInfo.isJSDX()) {
                mHandler.sendEmptyMessageDelayed(3, 1000);
                if (url.indexOf("data=") != -1 && url.contains("clientid")) {
                    // The whole URL is decoded before the cut, so everything after the first data=
                    // must be the JSON; the offset of 5 skips the characters of data=.
                    url = URLDecoder.decode(url);
                    url = url.substring(url.indexOf("data=") + 5);
                    try {
                        JSONObject jso = new JSONObject(url);
                        if (jso.has("msg")) {
                            String msg = jso.getString("msg");
                            jso = new JSONObject(msg);
                            if (jso.has("clientid")) {
                                String clientid = jso.getString("clientid");
                                JSDXResultSave.getInstance().setClientId(clientid);
                                System.out.println("clientid:" + clientid);
                                JSDXResultSave.isNew = true;
                                mOnQuitWebListener.QuitWeb();
                                getHandler().sendEmptyMessage(-8001);
                            }
                        }
                    } catch (JSONException e) {
                        mOnQuitWebListener.QuitWeb();
                        getHandler().sendEmptyMessage(-8001);
                        e.printStackTrace();
                    }
                } else { // 返回时没有clientid
                    mOnQuitWebListener.QuitWeb();
                    getHandler().sendEmptyMessage(-8001);
                }
            } else {
                mOnQuitWebListener.QuitWeb();
            }

            return true;
        }

        // Acts only while the dialog is showing: it drops the loading dialog if present, clears
        // the page, returns keys to the app and cancels the dialog. isShow is reset, so the next
        // show needs a new size or page load.
        private boolean processMangoFuncCloseWeb(WebView view, String url) {
            if (isShowing()) {
                if (((DialogActivity) mContext).hasDialog) {
                    ((DialogActivity) mContext).dismissDialog(DIALOG_TYPE_PROGRESS);
                    ((DialogActivity) mContext).hasDialog = false;
                }
                mWeb.clearView();
                isFoucsOnWEB = false;
                cancel();
                isShow = false;
            }
            return true;
        }

        // When ret equals 0, the ticket goes to GlobalApiTask with mHandler, and the reply arrives
        // as MSG_USER_AUTH. Any other ret, including a missing one (subData returns an empty
        // string), shows a toast.
        private boolean procsssMangoFuncResponseLogin(WebView view, String url) {
            Logger.i(TAG, "收到登陆信息的时间=" + System.currentTimeMillis());
            String web_token = subData(url, "ticket");
            String ret = subData(url, "ret");
            if ("0".equals(ret)) {
                Logger.d("得到登录后的web_token=" + web_token);
                GlobalApiTask.getInstance().N200A18_CheckWebtoken(mHandler, MSG_USER_AUTH, web_token);
            } else {
                SupperToast.makeToast(mContext, "登陆错误", 1);
            }
            Logger.i("得到web_token====:" + web_token);
            return true;
        }

        // Any certificate error cancels the load.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Logger.e(TAG, "onReceivedSslError " + error.toString());
            handler.cancel();// Android默认的处理方式
        }
    };

    /**
     * 输入文字--向WEB控制器输入文字
     */
    public void onAirControlTextInput(String text) {
        if (! isFoucsOnWEB) {
            return;
        }

        // Backslashes are escaped first and quotes second, so the text fits inside a JavaScript
        // string literal. For example, a"b is sent as setCurrentInputValue("a\"b"). Reversing the
        // order would double the backslashes just added.
        String data = text.replace("\\", "\\\\").replace("\"", "\\\"");
        mWeb.loadUrl("javascript:setCurrentInputValue(\"" + data + "\")");
        Logger.i(TAG, "javascript:setCurrentInputValue(\"" + data + "\")");
    }

    public void setOnQuitWebListener(onQuitWebListener mOnQuitWebListener) {
        this.mOnQuitWebListener = mOnQuitWebListener;
    }

    /**
     * Called from page scripts on a bridge thread, and ignored unless both sizes are positive. The
     * window work is posted to mHandler 100 ms later rather than done here.
     */
    @JavascriptInterface
    public void reSetWindow(int w, int h) {
        Logger.i(TAG, "reSetWindow w:" + w + " ,h:" + h);
        if (w > 0 && h > 0) {
            width = App.Operation(w);
            height = App.Operation(h);
            isShow = true;
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_WEB, 100);
        }

    }

    /**
     * Does nothing until isShow is true, and catches any exception thrown by the underlying show.
     */
    @Override
    public void show() {
        Logger.i(TAG, "show  isShow:" + isShow + " hasDialog :" + ((DialogActivity) mContext).hasDialog);
        if (isShow) {
            Logger.e("显示了");
            try {
                super.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callable from page scripts. It sends web_token together with the device MAC, and the reply
     * comes back as MSG_USER_AUTH.
     */
    @JavascriptInterface
    public void doCheck(String web_token, String net_id) {
        Logger.d("调用了token认证的方法");
        GlobalApiTask.getInstance().N200A4_CheckValidByWebtoken(mHandler, MSG_USER_AUTH, web_token, DeviceInfo.getMac());
    }

    @Override
    protected void finalize() throws Throwable {
        Logger.i(TAG, "finalize");
        super.finalize();
    }

    /**
     * Notifies the listener only when hosted by a SplashActivity on FJYD devices. Under that
     * condition, paths such as MSG_USER_AUTH that call dismiss and then QuitWeb reach the listener
     * twice.
     */
    @Override
    public void dismiss() {
        if (mOnQuitWebListener != null && mContext instanceof SplashActivity && DeviceInfo.isFJYD()) {
            mOnQuitWebListener.QuitWeb();
        }
        super.dismiss();
    }
}
