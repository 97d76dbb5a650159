/*
 * A standard message box: its layout and scaled sizes are built once when it is created, both
 * image buttons start hidden until setShowType picks which to show, and OK clicks, cancel clicks
 * and back-key presses all go to a single IDialogInterface callback with an event code. The
 * callback must be registered through setOnEventListener, or these events are dropped. The title
 * is split into a large prefix and a smaller grey remainder.
 */
package com.dalnorix.player;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.widget.BaseDialog;

/**
 * 这是一个共通的dialog类，封住了标准的消息提示框
 * 
 * @category 功能
 * @steps 1.new 一个PlayerDialog<br>
 *        2.设置OK和Cancel按钮显示类型：</br> setShowType（SHOW_BUTTON_OK，SHOW_BUTTON_CANCEL）<br>
 *        3.设置标题 <br>
 *        4.设置消息内容 <br>
 *        5.设置事件监听器 <br>
 *        ....
 */

public class PlayerDialog extends BaseDialog {

	public static final int SHOW_BUTTON_OK = 11;
	public static final int SHOW_BUTTON_CANCEL = 22;

	public static final int EVENT_KEY_BACK = 1; // 按下返回键
	public static final int EVENT_CLICK_OK = 2; // 点击OK按钮
	public static final int EVENT_CLICK_EXIT = 4; // 点击退出按钮

	/**
	 * Stays null until setOnEventListener is called, and each handler checks it, so events
	 * arriving before then are ignored.
	 */
	private IDialogInterface mDialogInterface = null;
	private TextView messageText;
	private TextView dialogTitle;
	private ImageButton btnOk = null;
	private ImageButton btnCancel = null;
	private Context mContext;

	/**
	 * initViews runs after super so the window and theme exist before the layout is inflated and
	 * the window is resized.
	 */
	public PlayerDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		initViews();
	}

	public PlayerDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
		initViews();
	}

	/**
	 * Falls back to the dialogNoTitle style.
	 */
	public PlayerDialog(Context context) {
		this(context, R.style.dialogNoTitle);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// The content view must be set first, because every findViewById call below searches it.
		setContentView(R.layout.comm_dialog);
		// 467x320 are design units; setDialogSize scales both through App.OperationHeight.
		setDialogSize(467, 320);
		View desView = findViewById(R.id.dialog_desc);
		desView.setPadding(App.OperationHeight(50), App.OperationHeight(25), App.OperationHeight(50), App.OperationHeight(25));
		this.messageText = (TextView) this.findViewById(R.id.txt_message);
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(22.0F));

		this.dialogTitle = (TextView) this.findViewById(R.id.dialog_title);
		dialogTitle.getLayoutParams().height = App.Operation(53.0F);
		dialogTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(24.0F));
		dialogTitle.setPadding(App.Operation(30.0F), 0, 0, 0);

		this.btnOk = (ImageButton) this.findViewById(R.id.ib_ok);
		this.btnOk.getLayoutParams().width = App.OperationHeight(115);
		this.btnOk.getLayoutParams().height = App.OperationHeight(57);
		this.btnOk.setOnClickListener(this.mClickListener);
		// Both buttons start GONE, so a dialog shown without calling setShowType has no buttons.
		this.btnOk.setVisibility(View.GONE);

		this.btnCancel = (ImageButton) this.findViewById(R.id.ib_cancel);
		this.btnCancel.getLayoutParams().width = App.OperationHeight(115);
		this.btnCancel.getLayoutParams().height = App.OperationHeight(57);
		this.btnCancel.setOnClickListener(this.mClickListener);
		this.btnCancel.setVisibility(View.GONE);

		this.setOnKeyListener(this.mKeyListener);
	}

	public void setDialogSize(int width, int height) {
		WindowManager.LayoutParams parames = this.getWindow().getAttributes();
		// Width and height both go through the same height-based scaling, so the design aspect
		// ratio holds on every screen.
		parames.width = App.OperationHeight(width);
		parames.height = App.OperationHeight(height);
		this.getWindow().setAttributes(parames);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show() {
		// Skips show when the dialog is already visible, so repeated calls are harmless.
		if (!this.isShowing()) {
			super.show();
		}
	}

	/**
	 * 设置确定按钮还是取消按钮显示
	 * 
	 * @param type
	 */
	public void setShowType(int type) {
		// A type matching no case leaves both buttons as they are.
		switch (type) {
		case SHOW_BUTTON_OK:
			this.btnOk.setVisibility(View.VISIBLE);
			this.btnCancel.setVisibility(View.GONE);
			break;
		case SHOW_BUTTON_CANCEL:
			this.btnOk.setVisibility(View.GONE);
			this.btnCancel.setVisibility(View.VISIBLE);
			break;
		// 31 has no named constant and shows both buttons.
		case 31:
			this.btnOk.setVisibility(View.VISIBLE);
			this.btnCancel.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void setOkButtonDrawable(Drawable draw) {
		// A null drawable is ignored and the current image stays.
		if (null != draw) {
			this.btnOk.setImageDrawable(draw);
		}
	}
	
	public void setCancelButtonDrawable(Drawable draw) {
		if (null != draw) {
			this.btnCancel.setImageDrawable(draw);
		}
	}

	/**
	 * 设置消息内容
	 * 
	 * @param msg
	 */
	public void setMessage(String msg) {
		// A null or empty message keeps whatever text was shown before.
		if (!TextUtils.isEmpty(msg)) {

			this.messageText.setText(msg);
		}
	}

	public void setTitle(String title) {
		// The first two characters are drawn at 24 px and the rest at 20 px in grey; for "01Song",
		// "01" is large and "Song" is small grey. A null title or one of two characters or fewer
		// returns null, and the title is left unchanged.
		SpannableStringBuilder bui = formaterTitle(title, 2, 24, 20, 0xff989898);
		if (bui != null) {
			this.dialogTitle.setText(bui);
		}
	}

	private SpannableStringBuilder formaterTitle(String title, int startInfos, int bigSize, int minSize, int minColor) {
		SpannableStringBuilder builder;
		// Returning null when startInfos is at or beyond the end guarantees that both span ranges
		// below are non-empty.
		if (title == null || startInfos >= title.length()) {
			return null;
		}
		builder = new SpannableStringBuilder(title);
		ForegroundColorSpan span = new ForegroundColorSpan(minColor);
		AbsoluteSizeSpan xSize = new AbsoluteSizeSpan(bigSize);
		AbsoluteSizeSpan nSize = new AbsoluteSizeSpan(minSize);
		builder.setSpan(xSize, 0, startInfos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(span, startInfos, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(nSize, startInfos, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Dispatches on the view id, because one listener is shared by both buttons.
			switch (v.getId()) {
			case R.id.ib_ok:
				if (null != PlayerDialog.this.mDialogInterface) {
					PlayerDialog.this.mDialogInterface.eventCallback(PlayerDialog.this, EVENT_CLICK_OK);
				}
				break;
			case R.id.ib_cancel:
				if (null != PlayerDialog.this.mDialogInterface) {
					PlayerDialog.this.mDialogInterface.eventCallback(PlayerDialog.this, EVENT_CLICK_EXIT);
				}
				break;
			}
		}
	};

	private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {

		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean ret = false;
			// Only the press (ACTION_DOWN) of Back is reported; returning true for it keeps the
			// dialog from handling that press itself.
			if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
				if(null != PlayerDialog.this.mDialogInterface) {
					PlayerDialog.this.mDialogInterface.eventCallback(PlayerDialog.this, EVENT_KEY_BACK);
				}
				ret = true;
			}

			return ret;
		}
	};

	public void setOnEventListener(IDialogInterface callback) {
		// Replaces any earlier listener; passing null stops all callbacks.
		this.mDialogInterface = callback;
	}

	/**
	 * 消息框中按钮被点击时的回调接口
	 * 
	 * @category 回调
	 */
	
	public interface IDialogInterface {

		/**
		 * eventType is one of EVENT_KEY_BACK, EVENT_CLICK_OK or EVENT_CLICK_EXIT.
		 */
		public void eventCallback(Dialog dialog, int eventType);
	}
}
