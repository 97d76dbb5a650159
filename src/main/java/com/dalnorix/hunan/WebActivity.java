package com.dalnorix.hunan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.ApiTask;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.params.GetFilmIdParams;
import com.dalnorix.core.epgapi.params.GetFilmInfoParams;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.interfaces.IXmlParser;
import com.dalnorix.core.parser.sax.GetFilmIdSAXParser;
import com.dalnorix.core.parser.sax.GetFilmInfoSAXParser;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.widget.CustomWebView;
import com.dalnorix.hunan.widget.TitleView;
import com.dalnorix.mgtv.boss.webUrlBuilder;

import java.net.URLDecoder;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity {
    private final static String TAG = "WebActivity";
    private MetadataInfo info;
    private ImageView iv_img;
    private CustomWebView mWeb;
    /**
     * The two message numbers the background tasks report back to mHandler with;
     * MESSAGE_DISMISS_DIALOG is posted by onPageFinished instead.
     */
    private static final int MESSAGE_GET_VIDEO_ID = 1;
    private static final int MESSAGE_GET_VIDEO_INFO = 2;
    private static final int MESSAGE_DISMISS_DIALOG = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        View v = findViewById(R.id.spaceview_web);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = App.OperationHeight(70);
        mWeb=(CustomWebView)findViewById(R.id.web_main);
        // The activity requires this extra, since info.name is read below without a null check.
        info=(MetadataInfo) getIntent().getSerializableExtra("MetaDataInfo");
        iv_img=(ImageView)findViewById(R.id.iv_img);
        iv_img.setImageDrawable(new BitmapDrawable(getResources(),BitmapCache.getInstance(WebActivity.this).getBitmapFromCache("web_error.png")));
        title.setType(TitleView.TYPE_CATEGROY);
        title.setTitleNameCN(info.name);
        // For these two section names, and for action type web below, the title bar and its spacer
        // are both hidden.
        if("专题".equals(info.name) || "专区".equals(info.name)){
            title.setVisibility(View.GONE);
            findViewById(R.id.spaceview_web).setVisibility(View.GONE);
        }
        if("web".equals(info.action_type)){
            title.setVisibility(View.GONE);
            findViewById(R.id.spaceview_web).setVisibility(View.GONE);
        }
        title.setTitleNameEN(GeneralUtils.conversionFirstLetter(info.packet_id));
        mWeb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        String url = webUrlBuilder.getMainWebUrl(info.url, "");
        Logger.i(TAG,"webActivityurl "+"url:"+url);
        mWeb.loadUrl(url);
        mWeb.setWebViewClient(mClient);
        // The dialog is shown only while the activity is not finishing; hasDialog then allows the
        // delayed dismissal in mHandler.
        if (!isFinishing()) {
            showDialog(DIALOG_TYPE_PROGRESS, null);
            hasDialog = true;
        }
        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//设置js可以直接打开窗口，如window.open()，默认为false
        // 要分开处理如果是遥控器需要捕获按键事件。
        if (!DeviceInfo.isTclBox() && !DeviceInfo.isBDYB() && !DeviceInfo.isHMDQ5_HI796()) {
            // On devices other than the three listed, keys reach the page through this listener
            // while the WebView has focus; those three use dispatchKeyEvent instead.
            mWeb.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back walks the WebView history and returns false on the first page so the
                    // activity handles it; any other pressed key is consumed and passed to the
                    // page's keymove function, so KEYCODE_DPAD_UP (19) becomes
                    // javascript:keymove('19').
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            Logger.d("按下了返回键");
                            if (mWeb.canGoBack()) {
                                mWeb.goBack(); // goBack()表示返回WebView的上一页面
                            } else {
                                return false;
                            }
                            return true;
                        } else {
                            mWeb.loadUrl("javascript:keymove('" + keyCode + "')");
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        mWeb.setNeedDrawBg(true);
        // Each time the WebView gains focus the page's getFocus function is called.
        mWeb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Logger.i(TAG, "webView 得到了焦点");
                    mWeb.loadUrl("javascript:getFocus()");
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On these devices keys are caught here before views see them, but only key-down events
        // while the WebView has focus; everything else goes through normal dispatch.
        if (DeviceInfo.isTclBox() || DeviceInfo.isBDYB() || DeviceInfo.isHMDQ5_HI796()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && this.mWeb.isFocused()) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    Logger.d("按下了返回键");
                    if (mWeb.canGoBack()) {
                        mWeb.goBack(); // goBack()表示返回WebView的上一页面
                    } else {
                        return super.dispatchKeyEvent(event);
                    }
                    return true;
                } else {
                    mWeb.loadUrl("javascript:keymove('" + event.getKeyCode() + "')");
                }
                return true;
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onProgressDialogDismissWithBackPressed() {
        // gotoMainActivityIfFromOut is called with false here and with true in onKeyDown.
        gotoMainActivityIfFromOut(false);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed only when gotoMainActivityIfFromOut returns true; otherwise normal
            // handling applies.
            if (gotoMainActivityIfFromOut(true)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /*拦截加载页面，判断是否跳转到播放页面*/
    private WebViewClient mClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The dialog is not dismissed here but 1000 ms later through mHandler.
            mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_DIALOG, 1000);
            super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) { // 当webview加载页面中的任何内容(包括frame, 图片等等)的调用
            Logger.i("onLoadResource 加载了url" + url);
        }

        // Cuts the URL from the first occurrence of name, keeps the part before the next &, and
        // returns what follows the first =. For x=1&asset_id=42&index=3, asset_id gives 42; an
        // absent name gives an empty string.
        public String subData(String str, String name) {
            String afterCut = "";
            String temp = "";
            if (str.contains(name)) {
                afterCut = str.substring(str.indexOf(name));
                if (afterCut.contains("&")) {
                    temp = afterCut.split("&")[0];
                    temp = temp.split("=", -1)[1];
                } else {
                    temp = afterCut.split("=", -1)[1];
                }
            }
            return temp;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean ret = false;
            Logger.i(TAG, "shouldOverrideUrlLoading overload=" + url);
            // Returning true keeps the WebView from loading these scheme URLs itself; any other
            // URL returns false and loads normally.
            if (url.startsWith("mangofunc://product_content?")) {
                ret = startVipListActivity(url);

			} else if (url.startsWith("mangofunc://open_video?")) {
                ret = true;
                getVideoInfoById(url);
            }
            return ret;
        }
        /**播放专区内容*/
        private void getVideoInfoById(String url) {
            // index must be numeric, since an empty or missing value makes parseInt throw
            // NumberFormatException.
            String asset_id = subData(url, "asset_id");
            String index_id = subData(url, "index");
            Logger.i(TAG,"getVideoInfoById  asset_id:"+asset_id+"  index_id:"+index_id);
            Api api = new GetFilmIdParams(asset_id, Integer.parseInt(index_id));
            IXmlParser<VideoInfo> parser = new GetFilmIdSAXParser<>();
            ApiTask task = new ApiTask();
            task.setApi(api);
            task.setParser(parser);
            // The result returns to mHandler as MESSAGE_GET_VIDEO_ID, which starts the second
            // lookup.
            task.setHandler(mHandler);
            task.setMessageNumber(MESSAGE_GET_VIDEO_ID);
            App.getInstance().getTaskService().addTask(task);
        }
        /**
         * 专区跳转。
         */
        private boolean startVipListActivity(String url) {
            String itemId = subData(url, "svc_item_id");
            String category_id = subData(url, "category_id");
            // The name parameter is URL-decoded before it becomes the list title; svc_item_id
            // becomes packet_id of the new MetadataInfo.
            String product_name = URLDecoder.decode(subData(url, "name"));
            MetadataInfo vipInfo = new MetadataInfo();
            vipInfo.packet_id = itemId;
            vipInfo.category_id = category_id;
            vipInfo.name = product_name;
            Intent intent = new Intent(WebActivity.this, VideoListActivity.class);
            intent.putExtra("Type", 0);
            intent.putExtra("MetaDataInfo", vipInfo);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.setClass(WebActivity.this, VideoListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            WebActivity.this.startActivity(intent);
            // Always true, so the WebView never loads the product_content URL itself.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { /*网页加载出错*/
            // On a load error the dialog closes at once, without the 1000 ms delay, and the error
            // image takes the page's place.
            dismissDialog(DIALOG_TYPE_PROGRESS);
            mWeb.setVisibility(View.GONE);
            iv_img.setVisibility(View.VISIBLE);
        }
    };

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Task results are acted on only when msg.obj is non-null, so an empty lookup ends the
            // chain with nothing shown.
            if (msg.what == MESSAGE_GET_VIDEO_ID && msg.obj != null) {
                getVideoInfo(msg);
            }
            if (msg.what == MESSAGE_GET_VIDEO_INFO && msg.obj != null) {
                playVideo(msg);
            }
            // hasDialog is cleared in onDestroy, so a delayed dismiss message arriving after
            // destruction does nothing.
            if (msg.what == MESSAGE_DISMISS_DIALOG && hasDialog) {
                mWeb.setNeedDrawBg(false);
                dismissDialog(DIALOG_TYPE_PROGRESS);
            }
        }

        private void playVideo(android.os.Message msg) {
            VideoInfo newInfo = (VideoInfo) msg.obj;
            Logger.d("newInfo="+newInfo.toString());
            Intent intent = new Intent().setClass(WebActivity.this, Mplayer.class);
            PlayerIntentParams params = new PlayerIntentParams();
            // Playback starts at index 0 of the VideoInfo returned by the film-info lookup.
            params.nns_index = 0;
            params.nns_videoInfo = newInfo;
            Logger.i(TAG,"playVideo nns_index:"+params.nns_index+ "  playerInfo.nns_videoInfo"+ params.nns_videoInfo.toString());
            intent.putExtra("PINTENT", params);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
        }

        private void getVideoInfo(android.os.Message msg) {
            VideoInfo info = (VideoInfo) msg.obj;
            Logger.i(TAG+"getVideoInfo  info"+info.toString());
            // The id and type found by the first lookup drive the second; its result returns as
            // MESSAGE_GET_VIDEO_INFO and reaches playVideo.
            Api api = new GetFilmInfoParams(info.videoId, info.videoType);
            IXmlParser<VideoInfo> parser = new GetFilmInfoSAXParser<>();
            ApiTask task = new ApiTask();
            task.setApi(api);
            task.setParser(parser);
            task.setHandler(mHandler);
            task.setMessageNumber(MESSAGE_GET_VIDEO_INFO);
            App.getInstance().getTaskService().addTask(task);
        }
    };

    @Override
    protected void onDestroy() {
        hasDialog = false;
        super.onDestroy();
    }
}
