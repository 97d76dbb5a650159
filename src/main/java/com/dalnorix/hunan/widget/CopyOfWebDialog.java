/*
 * Hosts a web page in a dialog that stays hidden until the page reports its size. loadUrl hides
 * the dialog, clears isShow and has the owning DialogActivity show a progress dialog. The web
 * view's size callback reaches reSetWindow, which sets isShow and posts MSG_SHOW_WEB; the handler
 * then resizes and shows the window, and a second later dismisses the progress dialog. doCheck
 * runs a token check whose result also comes through mHandler; it may log the user in, and then it
 * closes the dialog.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.ApiTask;
import com.dalnorix.core.domain.UserInfo;
import com.dalnorix.core.epgapi.params.CheckTokenParams;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.parser.sax.CheckUserInfoSAXParser;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.DialogActivity;
import com.dalnorix.hunan.R;

public class CopyOfWebDialog extends BaseDialog {
	public interface onQuitWebListener {
		void QuitWeb();
	}

	/**
	 * Id of the activity's progress dialog, shown in loadUrl and dismissed on message 3.
	 */
	private static final int DIALOG_TYPE_PROGRESS = 5;
	private MGFunWebView mWeb;
	private String URL = "";
	private onQuitWebListener mOnQuitWebListener;
	private static final String TAG = "WebDialog";
	private Context mContext;
	/**
	 * Gate for show(): false from loadUrl until reSetWindow accepts a size, so show() calls in
	 * between do nothing.
	 */
	private boolean isShow = false;
	private static final int MSG_USER_AUTH = 1;/* 关闭当前显示 */
	private static final int MSG_SHOW_WEB = 2;/* js监听是否可以显示 */

	/**
	 * Last size sent by the page, 200 by 200 until reSetWindow changes it; both values pass
	 * through App.OperationHeight before use.
	 */
	private int width = 200;
	private int height = 200;

	public boolean isFoucsOnWEB = true;

	public CopyOfWebDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		setupViews(null);

	}

	public CopyOfWebDialog(Context context) {
		super(context);
		mContext = context;
		setupViews(null);
	}

	public void setURL(String url) {
		URL = url;
	}

	public void reLoad() {
		loadUrl(URL);
	}

	/**
	 * The constructor's context must be a DialogActivity, since it is cast to one here.
	 */
	public void loadUrl(String url) {
		Logger.i(TAG, "loadUrl url:" + url);
		mWeb.clearView();
		mWeb.loadUrl(url);
		isFoucsOnWEB = true;
		mWeb.requestFocus();
		isShow = false;
		hide();
		((DialogActivity) mContext).showDialog(DIALOG_TYPE_PROGRESS, null);
		((DialogActivity) mContext).hasDialog = true;

	}

	public void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.dailog_web);
		mWeb = (MGFunWebView) findViewById(R.id.wv_logon);


		WindowManager.LayoutParams parames = getWindow().getAttributes();

		parames.height = App.OperationHeight(height);
		parames.width = App.OperationHeight(width);

		this.getWindow().setAttributes(parames);

		mWeb.setShouldCtrlDialogListener(new MGFunWebView.ShouldCtrlDialogListener() {
			@Override
			public void shouldCloseDialog() {
			}

			@Override
			public void reSetWindowSize(int width, int height) {
				CopyOfWebDialog.this.reSetWindow(width, height);
			}
		});

	}

	/**
	 * mWeb is null afterwards, so loadUrl and reLoad must not be called again.
	 */
	public void destroy() {
		Logger.i(TAG, "destroy webdialog");
		mWeb.addJavascriptInterface(new Object(), "jsInterface");
		// Drops a pending show so the handler does not touch the destroyed web view.
		mHandler.removeMessages(MSG_SHOW_WEB);
		mWeb.destroy();
		mWeb = null;
	}

	public void setOnQuitWebListener(onQuitWebListener l) {
		mOnQuitWebListener = l;
	}

	public void reSetWindow(final int w, final int h) {
		Logger.i(TAG, "reSetWindow w:" + w + " ,h:" + h);
		// A zero or negative size is ignored; for example, (0, 300) leaves width, height and
		// isShow unchanged and the dialog hidden.
		if (w <= 0 || h <= 0) {
			return;
		}
		width = w;
		height = h;

		isShow = true;

		// Resizing and showing happen 100 ms later on mHandler, not here.
		mHandler.sendEmptyMessageDelayed(MSG_SHOW_WEB, 100);
	}

	/**
	 * Shows only when isShow is set; exceptions from Dialog.show are printed and swallowed.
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

	public void doCheck(String web_token, String net_id) {
		Logger.d("调用了token认证的方法");
		CheckTokenParams api = new CheckTokenParams(web_token, DeviceInfo.getMac());
		CheckUserInfoSAXParser<UserInfo> parser = new CheckUserInfoSAXParser<UserInfo>(
				GeneralUtils.getDeviceid(mContext), DeviceInfo.getMac());
		ApiTask task = new ApiTask();
		task.setApi(api);
		task.setParser(parser);
		task.setCacheEnable(false);
		// The result returns to mHandler as MSG_USER_AUTH with a UserInfo in obj.
		task.setHandler(mHandler);
		task.setMessageNumber(MSG_USER_AUTH);
		Logger.i(TAG, "开始请求认证权限" + System.currentTimeMillis());
		App.getInstance().getTaskService().addTask(task);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_USER_AUTH) {
				if (msg.obj != null) {
					UserInfo u = (UserInfo) msg.obj;
					Logger.d("reason=" + u.reason);
					// Only state "0" logs the user in; any other state or a null obj still falls
					// through to closing the dialog.
					if ("0".equals(u.state)) {// 认证成功
						GlobalLogic.getInstance().userLogin(u);
					}
				}
				dismiss();
				// setOnQuitWebListener must be called before a result arrives, because the
				// listener is invoked without a null check.
				mOnQuitWebListener.QuitWeb();
			}
			if (msg.what == MSG_SHOW_WEB) {
				WindowManager.LayoutParams parames = getWindow().getAttributes();
				parames.height = App.OperationHeight(height);
				parames.width = App.OperationHeight(width);
				getWindow().setAttributes(parames);

				Logger.i(TAG, "js设置了窗体的大小" + isShow);
				mWeb.capturePicture();
				show();
				// One second after showing, message 3 dismisses the activity's progress dialog.
				mHandler.sendEmptyMessageDelayed(3, 1000);
			}
			if (msg.what == 3) {
				// hasDialog keeps dismissDialog from running when no progress dialog is up.
				if (((DialogActivity) mContext).hasDialog) {
					((DialogActivity) mContext).dismissDialog(DIALOG_TYPE_PROGRESS);
					((DialogActivity) mContext).hasDialog = false;
				}
			}
		}

	};

	@Override
	protected void finalize() throws Throwable {
		Logger.i(TAG, "finalize");
		super.finalize();
	}

}
