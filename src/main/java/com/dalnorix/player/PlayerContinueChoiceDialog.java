/*
 * Asks the viewer whether to resume playback from the last watched position, using a styled title,
 * a message and up to two image buttons. The theme constructor, and the one-argument constructor
 * through it, inflates the layout and sets a default title, an OK-only button row and a
 * placeholder message; callers then fill in the played time. Button clicks, back presses and an
 * optional timeout all go to one DialogEventListener. show arms the timeout on mHandler, which
 * fires timeOutEvent only if the dialog is still showing.
 */
package com.dalnorix.player;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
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

import java.util.Formatter;
import java.util.Locale;

/**
 * 续播提示对话框
 */
public class PlayerContinueChoiceDialog extends BaseDialog {
	// Title设置
	private TextView dialogTitle;
	// Title描述
	private TextView dialogTitleDesc;
	// message设置
	private TextView messageText;
	// 事件
	private DialogEventListener mDialogEventListener = null;
	// btn_ok
	private ImageButton btnOk = null;
	// btn_cancel
	private ImageButton btnCancel = null;

	/**
	 * Delay in milliseconds before timeOutEvent; 0 or less means no timeout. It is read in show,
	 * so it must be set before the dialog is shown.
	 */
	private long timeOut = 0L;

	private static final int MSG_TIME_OUT = 1;

	/**
	 * 仅仅显示OK按钮
	 */
	public static final int SHOW_BUTTON_OK = 11;

	/**
	 * 仅仅显示Cancel按钮
	 */
	public static final int SHOW_BUTTON_CANCEL = 22;

	public static final int EVENT_CLICK_EXIT = 4;

	public PlayerContinueChoiceDialog(Context context, int theme) {
		super(context, theme);
		initViews();
		showDefaultType();
	}

	/**
	 * Unlike the theme constructor, this one calls neither initViews nor showDefaultType.
	 */
	public PlayerContinueChoiceDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public PlayerContinueChoiceDialog(Context context) {
		this(context, R.style.dialogNoTitle);
	}

	private void initViews() {
		setContentView(R.layout.comm_dialog);
		// Both sizes go through App.OperationHeight, as the padding and button sizes below do.
		setDialogSize(467, 360);

		View descView = findViewById(R.id.dialog_desc);
		descView.setPadding(App.OperationHeight(20),
				App.OperationHeight(25), App.OperationHeight(20),
				App.OperationHeight(25));

		messageText = (TextView) findViewById(R.id.txt_message);
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				App.Operation(22));
		dialogTitle = (TextView) findViewById(R.id.dialog_title);
		dialogTitleDesc = (TextView) findViewById(R.id.dialog_title_dsc);
		dialogTitleDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				App.Operation(18));
		dialogTitle.getLayoutParams().height = App.Operation(53);
		dialogTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				App.Operation(24));

		dialogTitle.setPadding(App.Operation(30), 0, 0, 0);
		btnOk = (ImageButton) findViewById(R.id.ib_ok);
		btnOk.getLayoutParams().width = App.OperationHeight(115);
		btnOk.getLayoutParams().height = App.OperationHeight(57);
		btnOk.setOnClickListener(mClickListener);
		// Both buttons start hidden, and setShowType decides which ones appear.
		btnOk.setVisibility(View.GONE);

		btnCancel = (ImageButton) findViewById(R.id.ib_cancel);
		btnCancel.getLayoutParams().width = App.OperationHeight(115);
		btnCancel.getLayoutParams().height = App.OperationHeight(57);
		btnCancel.setOnClickListener(mClickListener);
		btnCancel.setVisibility(View.GONE);

		setOnKeyListener(mKeyListener);

	}

	private void showDefaultType() {
		// setTitle draws the first two characters large and the rest smaller and in gray.
		setTitle("提示    按\"返回\"键从头播放");
		setShowType(SHOW_BUTTON_OK);
		setMessage("您上次观看至??:??处,您是否自动续播?");
	}

	/**
	 * 设置信息
	 *
	 * @param playedTime
	 */
	public void setMessage(long playedTime) {
		// playedTime is in milliseconds and is cast to int; a value of 0 or less shows 00:00.
		if (playedTime > 0) {
			String ms = timeToHHMMSSShow((int) playedTime);
			setMessage("您上次观看至" + ms + "处,您是否自动续播?");
		} else {
			setMessage("您上次观看至00:00处,您是否自动续播?");
		}
	}

	/**
	 * 将时间转化为HH:mm:ss
	 * @param ms
	 * @return
	 */
	public String timeToHHMMSSShow(int ms) {
		// Example: 3725000 ms gives 3725 s, which is 1 h 2 min 5 s and shows as 01:02:05; 65000 ms
		// gives 01:05 because the hour field is dropped when it is zero.
		int totalSeconds = ms / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		StringBuilder mFormatBuilder = new StringBuilder();
		// Digits are formatted in the device locale.
		Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		mFormatBuilder.setLength(0);
		if (hours > 0) {
			return mFormatter.format("%02d:%02d:%02d", hours, minutes,
					seconds).toString();
		} else {
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	/**
	 * 显示Dialog
	 */
	@Override
	public void show() {
		// The timeout is armed before the dialog appears.
		sendMs();
		super.show();
	}
	/**
	 * 设置超时时间
	 *
	 * @param timeOut
	 */
	public void setTimeOut(long timeOut) {
		this.timeOut = timeOut;
	}

	/**
	 * 设置Dialog大小
	 * @param width 
	 * @param height 
	 */
	public void setDialogSize(int width,int height) {
		WindowManager.LayoutParams parames = getWindow().getAttributes();
		parames.width = App.OperationHeight(width);
		parames.height = App.OperationHeight(height);
		getWindow().setAttributes(parames);
	}

	/**
	 * 发送超时消息
	 */
	private void sendMs() {
		if (timeOut > 0) {
			// Removing any pending timeout first means that showing the dialog twice does not
			// queue two timeout events.
			mHandler.removeMessages(MSG_TIME_OUT);
			mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, timeOut);
		}
	}

	/**
	 * 设置显示的类型
	 *
	 * @param type
	 */
	public void setShowType(int type) {
		switch (type) {
		case SHOW_BUTTON_OK:
			btnOk.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.GONE);
			break;
		case SHOW_BUTTON_CANCEL:
			btnOk.setVisibility(View.GONE);
			btnCancel.setVisibility(View.VISIBLE);
			break;
		// 显示俩个按钮
		case 31:
			btnOk.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	public void setOkButtonDrawable(Drawable draw) {
		// A null drawable is ignored and the current image is kept.
		if (draw != null) {
			btnOk.setImageDrawable(draw);
		}

	}

	public void setCancelButtonDrawable(Drawable draw) {
		if (draw != null) {
			btnCancel.setImageDrawable(draw);
		}
	}

	/**
	 * Dialog显示的消息
	 *
	 * @param msg
	 */
	public void setMessage(String msg) {
		// Empty or null text is ignored and the previous message stays.
		if (!TextUtils.isEmpty(msg)) {
			messageText.setText(msg);
		}
	}

	/**
	 * 设置title
	 * @param title
	 */
	public void setTitle(String title) {
		SpannableStringBuilder bui = formaterTitle(title, 2,App.Operation(24),App.Operation(18),0xFF989898);
		// A null result, from a null title or one of at most two characters, leaves the old title;
		// otherwise the description line is cleared because the whole title now lives in one view.
		if (bui!= null) {
			dialogTitle.setText(bui);
			dialogTitleDesc.setText("");
		}
	}

	/**
	 * 对标题进行排版
	 */
	private SpannableStringBuilder formaterTitle(String title,int startInfos,int bigSize,int minSize,int minColor){
		// Span ranges: [0, startInfos) gets bigSize, and [startInfos, end) gets minSize and
		// minColor; requiring startInfos to be below the length keeps the second range non-empty.
		if (title != null && startInfos < title.length()) {
			SpannableStringBuilder builder = new SpannableStringBuilder(title);
			 ForegroundColorSpan span = new ForegroundColorSpan(minColor);
			 AbsoluteSizeSpan xSize = new AbsoluteSizeSpan(bigSize);
			 AbsoluteSizeSpan nSize = new AbsoluteSizeSpan(minSize);
			 builder.setSpan(xSize, 0, startInfos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			 builder.setSpan(span, startInfos, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			 builder.setSpan(nSize, startInfos, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			 return builder;
		}
		return null;
	}

	/**
	 * 设置Dialog事件监听器
	 *
	 * @param l
	 */
	public void setOnEventDialogListener(DialogEventListener l) {
		mDialogEventListener = l;
	}

	/**
	 * 点击事件监听器
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Buttons are told apart by view id, and clicks do nothing when no listener is set.
			switch (v.getId()) {
			case R.id.ib_ok:
				if (mDialogEventListener != null) {
					mDialogEventListener.clickOk(PlayerContinueChoiceDialog.this);
				}
				break;
			case R.id.ib_cancel:
				if (mDialogEventListener != null) {
					mDialogEventListener
							.clickCancle(PlayerContinueChoiceDialog.this);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * KEY_BACK事件监听
	 */
	private DialogInterface.OnKeyListener mKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean mark = false;
			// Only the key-down of BACK is handled; returning true consumes it even with no
			// listener, so the dialog's own back handling does not run for that event.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_BACK) {
				if (mDialogEventListener != null) {
					mDialogEventListener
							.keyEventByBack(PlayerContinueChoiceDialog.this);
				}
				mark = true;
			}
			return mark;
		}
	};

	/**
	 * Dialog按钮点击和退出事件监听
	 *
	 */
	public static interface DialogEventListener {
		public void clickOk(Dialog d);

		public void clickCancle(Dialog d);

		public void keyEventByBack(Dialog d);

		public void timeOutEvent(Dialog d);
	}

	/**
	 * Handler() binds to the looper of the thread that builds the dialog, so the timeout is
	 * delivered on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIME_OUT:
				// A timeout that arrives after the dialog is dismissed is dropped.
				if (isShowing()) {
					if (mDialogEventListener != null) {
						mDialogEventListener.timeOutEvent(PlayerContinueChoiceDialog.this);
					}
				}
				break;
			}
		};
	};
}
