/*
 * Shows a modal prompt with a two-part title, a message and up to two buttons, sized from
 * default_width and default_height when the dialog is created. Callers configure title, message,
 * type, size and listeners before showing it; onCreate then sizes the window and initViews wires
 * the views. Long messages grow the stored size through refreshDialog, but only a size set before
 * onCreate reaches the window. Both buttons share one click listener that dismisses first and then
 * calls the stored DialogInterface listener.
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
 * 通用dialog
 */
public class CommDialog extends BaseDialog {
    /**
     * Used to load string resources in setTitle and setMessage, and cast to Activity when a cancel
     * must finish the screen.
     */
    private Context mContext;

    public CommDialog(Context context) {
        super(context);
        mContext = context;
    }

    public CommDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public CommDialog(Context context, boolean cancelable,
                      OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_dialog);
        // The window size is only applied here, so resize or setMessage calls made after creation
        // change the stored fields but not the shown window.
        WindowManager.LayoutParams parames = getWindow().getAttributes();
        parames.height = App.OperationHeight(default_height);
        parames.width = App.OperationHeight(default_width);
        getWindow().setAttributes(parames);
        initViews();
    }

    /**
     * Bit flags tested against type with &, so they are combined with |.
     */
    public static final int TYPE_BUTTON_OK = 1;
    public static final int TYPE_BUTTON_CANCEL = 4;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The ok button reports to the listener given to setNegativeButton with
            // BUTTON_NEGATIVE, and the cancel button reports to the setPositiveButton listener
            // with BUTTON_POSITIVE; in both cases the dialog is dismissed before the callback
            // runs.
            switch (v.getId()) {
                case R.id.ib_ok:
                    Logger.i("ApplicationException", "click ok, dialog dismiss");
                    dismiss();
                    if (mNegativeButtonListener != null) {
                        mNegativeButtonListener.onClick(CommDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    }
                    break;

                case R.id.ib_cancel:
                    dismiss();

                    if (mPositiveButtonListener != null) {
                        mPositiveButtonListener.onClick(CommDialog.this, DialogInterface.BUTTON_POSITIVE);
                    }
                    break;

            }
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isNeedFinish() {
        return needFinish;
    }

    public void setNeedFinish(boolean needFinish) {
        // Passing false clears any cancel listener, including one given to the three-argument
        // constructor; passing true replaces it with one that finishes the host Activity.
        this.needFinish = needFinish;
        if (!needFinish) {
            setOnCancelListener(null);
        } else {
            setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Logger.e("CommDialog", "setOnCancelListener onCancel need:" + CommDialog.this.needFinish);

                    if (CommDialog.this.needFinish) {
                        // If the context is not an Activity the cast fails and the exception is
                        // only printed, so the dialog still cancels.
                        try {
                            ((Activity) mContext).finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Cleared so the Activity is finished at most once until
                        // setNeedFinish(true) is called again.
                        CommDialog.this.needFinish = false;
                    }
                }
            });
            Logger.e("CommDialog", "CommDialog setNeedFinish");
        }
    }

    private boolean needFinish;
    private TextView messageText;
    private TextView dialogTitle;
    /**
     * 5 is TYPE_BUTTON_OK | TYPE_BUTTON_CANCEL, so both buttons show by default.
     */
    private int type = 5;
    private int default_width = 429;
    private int default_height = 327;

    public void resize(int w, int h) {
        this.default_width = w;
        this.default_height = h;
    }

    private void initViews() {
        dialogTitle = (TextView) findViewById(R.id.dialog_title);
        dialogTitleDesc = (TextView) findViewById(R.id.dialog_title_dsc);
        dialogTitleDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(18));

        updateTitle();
        dialogTitle.getLayoutParams().height = App.Operation(44);
        dialogTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(24));
        dialogTitle.setPadding(App.Operation(30), 0, App.Operation(8), 0);

        messageText = (TextView) findViewById(R.id.txt_message);
        messageText.setText(msg);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(23));
        messageText.setLineSpacing(1.0f, 1.2f);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) messageText.getLayoutParams();
        lp.leftMargin = App.Operation(5);
        View btnOk = findViewById(R.id.ib_ok);
        btnOk.setOnClickListener(clickListener);

        btnOk.getLayoutParams().width = App.Operation(122);
        btnOk.getLayoutParams().height = App.Operation(66);

        final View btnCancel = findViewById(R.id.ib_cancel);
        btnCancel.setOnClickListener(clickListener);

        btnCancel.getLayoutParams().width = App.Operation(115);
        btnCancel.getLayoutParams().height = App.Operation(57);

        // Examples: type 5 shows both; type 4 hides ok; type 1 and type 0 hide cancel and keep ok,
        // because ok is only hidden when the cancel bit is set.
        if ((type & TYPE_BUTTON_CANCEL) == 0) {
            btnCancel.setVisibility(View.GONE);
        } else {
            if ((type & TYPE_BUTTON_OK) == 0) {
                btnOk.setVisibility(View.GONE);
            }

            // Cancel gets focus only when it is visible; the request runs 20 ms later on a Handler
            // bound to the creating thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    btnCancel.requestFocusFromTouch();
                }
            }, 20);
        }
    }

    private TextView dialogTitleDesc;

    /**
     * Needs the title views from initViews, so calling it before onCreate fails on null views.
     */
    public void updateTitle() {
        // The whole title must be exactly two runs of non-space characters split by whitespace;
        // the default title gives "提示" as the title and the rest as the description, while a one-
        // or three-word title goes entirely into dialogTitle.
        Pattern r = Pattern.compile("(\\S+)\\s+(\\S+)");
        Matcher m = r.matcher(title);
        if (m.matches()) {
            dialogTitle.setText(m.group(1));
            dialogTitleDesc.setText(m.group(2));
            Logger.i("CommDialog", "updateTitle matcher");
        } else {
            Logger.i("CommDialog", "updateTitle");
            dialogTitle.setText(title);
        }
    }

    private CharSequence title = "提示  按“返回”键取消";
    private String msg;

    /**
     * Only stores the value; the shown title changes when updateTitle runs, which initViews does
     * during onCreate.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
    }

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

    /**
     * Updates the text at once if the views exist, then grows the stored size, which only affects
     * the window when done before onCreate.
     */
    public void setMessage(String msg) {
        this.msg = msg;
        if (messageText != null) {
            messageText.setText(msg);
        }
        refreshDialog(msg);
    }

    public void setNegativeButton(final OnClickListener onClickListener) {
        mNegativeButtonListener = onClickListener;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void setPositiveButton(final OnClickListener onClickListener) {
        mPositiveButtonListener = onClickListener;
    }

    private DialogInterface.OnClickListener mNegativeButtonListener;
    private DialogInterface.OnClickListener mPositiveButtonListener;

    /**
     * 根据字数自动设置dialog大小,超过26字之后按比例增长
     *
     * @param msg
     */
    private void refreshDialog(String msg) {
        // Null or empty messages leave the size unchanged.
        if (!TextUtils.isEmpty(msg)) {
            int len = msg.length();
            // Example: a 36-character message gives level 4, so height becomes 327 * 1.1 = 359 and
            // width 429 * 1.2 = 514, since the compound assignment truncates to int. Each call
            // grows from the current size, so repeated setMessage calls compound.
            int level = len / 9;

            if (level > 2) {
                //按比例缩放
                default_height *= (1 + 0.1 * (level - 2) / 2);
                default_width *= (1 + 0.1 * (level - 2));
            }
        }
    }
}
