/*
 * A confirmation dialog with a two-part title, a message and up to two buttons chosen by a
 * bitmask. The setters only store values; onCreate sizes the window from default_width and
 * default_height, then initViews applies the title, message, button visibility and focus.
 * setMessage can enlarge those defaults, so it affects the window size only when called before the
 * dialog is created. setTitle likewise needs a later updateTitle call once the dialog exists.
 * setNeedFinish ties cancelling the dialog to finishing the activity it was built with.
 */
package com.dalnorix.hunan.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dialog对话框类
 */
public class MessageBoardDialog extends BaseDialog {
    private Context mContext;
    private TextView dialogTitle;
    private TextView dialogTitleDesc;
    private TextView messageText;
    private String msg;
    private DialogInterface.OnClickListener mNegativeButtonListener;
    private DialogInterface.OnClickListener mPositiveButtonListener;
    private boolean needFinish;
    private CharSequence title = "提示  按“返回”键取消";
    /**
     * Button mask: 5 is TYPE_BUTTON_OK | TYPE_BUTTON_CANCEL, so both buttons show by default.
     */
    private int type = 5;

    public final static  int TYPE_BUTTON_OK = 0x1;
    public final static  int TYPE_BUTTON_CANCEL = 0x4;
    /**
     * Base size before scaling. refreshDialog grows it for long messages, and onCreate applies it
     * to the window.
     */
    private int default_width = 460;
    private int default_height = 327;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // The OK button reports BUTTON_NEGATIVE to the listener from setNegativeButton, and
            // the cancel button below reports BUTTON_POSITIVE to the listener from
            // setPositiveButton. Both dismiss the dialog first.
            case R.id.ib_ok:
            	Logger.i("ApplicationException", "click ok, dialog dismiss");
                dismiss();
                if (mNegativeButtonListener != null) {
                	mNegativeButtonListener.onClick(MessageBoardDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                break;
            case R.id.ib_cancel:
                dismiss();
                if(mPositiveButtonListener != null) {
                    mPositiveButtonListener.onClick(MessageBoardDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                break;
            default:
                break;
            }
        }
    };

    public MessageBoardDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 带2个参数的构造函数
     *
     * @param context
     */
    public MessageBoardDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    /**
     * 构造一个dialog。
     *
     * @param context
     * @param cancelable
     * @param cancelListener 指定该Dialog被取消时，用户需要注册的监听器
     */
    public MessageBoardDialog(Context context, boolean cancelable,
                       DialogInterface.OnCancelListener cancelListener) {
        // mContext is kept here for setTitle(int), setMessage(int) and the needFinish cancel
        // handler.
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public boolean isNeedFinish() {
        return needFinish;
    }

    /**
     * Installing or clearing the listener here replaces any cancel listener the dialog already
     * had.
     */
    public void setNeedFinish(boolean needFinish) {
        this.needFinish = needFinish;
        if (!needFinish) {
            setOnCancelListener(null);
        }
        else {
            setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Logger.e("CommDialog", "setOnCancelListener onCancel need:" + MessageBoardDialog.this.needFinish);
                    if (MessageBoardDialog.this.needFinish) {
                        // Works only when mContext is an Activity. Otherwise the cast fails, the
                        // exception is printed and the flag is still cleared.
                        try {
                            ((Activity) mContext).finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Clearing the flag makes later cancels leave the activity alone until
                        // setNeedFinish(true) is called again.
                        MessageBoardDialog.this.needFinish = false;
                    }
                }
            });
            Logger.e("CommDialog", "CommDialog setNeedFinish");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_dialog);
        // Width and height both go through App.OperationHeight, so any growth from setMessage must
        // happen before this runs.
        WindowManager.LayoutParams parames = getWindow().getAttributes();
        parames.height = App.OperationHeight(default_height);
        parames.width = App.OperationHeight(default_width);
        getWindow().setAttributes(parames);
        initViews();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private void initViews() {
        dialogTitle = (TextView) findViewById(R.id.dialog_title);
        dialogTitleDesc = (TextView) findViewById(R.id.dialog_title_dsc);
        dialogTitleDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(18));
        updateTitle();
        dialogTitle.getLayoutParams().height = App.Operation(44);
        dialogTitle.setGravity((Gravity.CENTER_VERTICAL  | Gravity.LEFT));
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,App.Operation(24));
        dialogTitle.setPadding(App.Operation(30), 0, App.Operation(8), 0);
        messageText = (TextView) findViewById(R.id.txt_message);
        messageText.setText(msg);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(23.0f));
        messageText.setLineSpacing(1f, 1.2f);
        // The message width tracks default_width less 170, so it widens when refreshDialog grows
        // the dialog.
        messageText.getLayoutParams().width = App.Operation(default_width - 170);
        ((ViewGroup.MarginLayoutParams)messageText.getLayoutParams()).leftMargin = App.Operation(5);

        View btnOk = findViewById(R.id.ib_ok);
        btnOk.setOnClickListener(clickListener);

        btnOk.getLayoutParams().width = App.Operation(122);
        btnOk.getLayoutParams().height = App.Operation(66);
        View btnCancel = findViewById(R.id.ib_cancel);
        btnCancel.setOnClickListener(clickListener);

        btnCancel.getLayoutParams().width = App.Operation(115);
        btnCancel.getLayoutParams().height = App.Operation(57);

        // Examples: type 1 or 0 shows only OK, type 4 shows only cancel, and type 5 shows both. OK
        // is never hidden while the cancel bit is clear.
        if((type & TYPE_BUTTON_CANCEL)==0)
            btnCancel.setVisibility(View.GONE);
        else{
            if((type&TYPE_BUTTON_OK)==0)
                btnOk.setVisibility(View.GONE);

            // Focus moves to the cancel button after a 20 ms delay on the current thread's looper,
            // not at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    btnCancel.requestFocusFromTouch();
                }
            }, 20);

        }
    }


    /**
     * Splits the title at whitespace when it is exactly two non-blank tokens. The default title
     * yields its first word as the title and the rest as the description. Any other form goes
     * whole into dialogTitle and leaves the description untouched. Needs the views created by
     * initViews.
     */
    @SuppressWarnings("WeakerAccess")
    public void updateTitle()
    {
        Pattern p1 = Pattern.compile("(\\S+)\\s+(\\S+)");
        Matcher matcher = p1.matcher(title);
        if (matcher.matches())
        {
            dialogTitle.setText(matcher.group(1));
            dialogTitleDesc.setText(matcher.group(2));
            Logger.i("CommDialog", "updateTitle matcher");
        } else {
            Logger.i("CommDialog", "updateTitle");
            dialogTitle.setText(title);
        }
    }

    /**
     * Only stores the title; it reaches the screen through updateTitle, which initViews calls.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    @Override
    public void setTitle(int titleId) {
        title = mContext.getResources().getString(titleId);
    }

    public void setMessage(int resId) {
        msg = mContext.getResources().getString(resId);
        if (messageText != null) {
            messageText.setText(msg);
        }
        refreshDialog(msg);
    }

    public void setMessage(String msg) {
        this.msg = msg;
        if (messageText != null) {
            messageText.setText(msg);
        }
        refreshDialog(msg);
    }

    /**
     * Grows the stored size once a message reaches 27 characters. scale = length / 9, and each
     * step above 2 adds 5% to the height and 10% to the width. For 36 characters, scale is 4, so
     * the height of 327 becomes 359 (359.7 truncated) and the width becomes about 552. The current
     * values are the ones scaled, so repeated calls compound.
     */
    private void refreshDialog(String msg){
        if (!TextUtils.isEmpty(msg)) {
            int length = msg.length();
            int scale = length / 9;
            if (scale > 2) {
                default_height = (int) ((double) default_height * (1 + 0.1 * (scale - 2) / 2));
                default_width = (int) ((double) default_width * (1 + 0.1 * (scale - 2)));
            }
        }
    }

    public void setNegativeButton(DialogInterface.OnClickListener onClickListener) {
        mNegativeButtonListener = onClickListener;
    }
    @Override
    @SuppressWarnings("EmptyMethod")
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void setPositiveButton(DialogInterface.OnClickListener onClickListener) {
        mPositiveButtonListener = onClickListener;
    }
}
