/*
 * Shows a message-notice widget that pairs an icon child with, outside the system style, a text
 * tip child, and opens a MessageShowDialog when clicked.
 * AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING picks the layout: when true only the icon is
 * built; when false a text tip is added too and replaces the icon while a message is pending.
 * ShowMessageTip sets hasNewMessage and clears IsClick. A click sets IsClick, shows the dialog and
 * hooks its cancel so focus comes back. onFocusChanged reads both flags to choose between a
 * selected look and the new-message background. Both constructors create the dialog before the
 * children.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.domain.MessageDomain;

import java.util.List;

public class MessageTipView extends RelativeLayout {
    protected static final String TAG = "MessageTipView";
    private Context mContext;
    private MessageTipTextView mTextLayoutView;
    private MessageTipPostView mImageLayoutView;
    /**
     * Created once in initMessageDialog and reused for every click and every ShowMessageTip
     * update.
     */
    private MessageShowDialog messagedialog;
    private MessageShowDialog messagesignaldialog;
    private MessageDomain messagedomain;
    private boolean selected = false;

    private boolean focus = false;
    /**
     * Set by a click in the system style and cleared by each ShowMessageTip call; while it is
     * false, a pending message keeps the new-message look across focus changes.
     */
    private boolean IsClick = false;
    /**
     * Copied from ShowMessageTip's argument and cleared by a system-style click; together with
     * IsClick it decides whether gaining focus shows selection or the new-message background.
     */
    private boolean hasNewMessage = false;

    public MessageTipView(Context context) {
        super(context);
        mContext = context;
        initMessageDialog();
        initViews();
    }

    public MessageTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initMessageDialog();
        initViews();
    }

    /**
     * The null check stops a second call from replacing the dialog; when a constructor calls this,
     * messagedomain has not been assigned yet and is still null.
     */
    public void initMessageDialog() {
        if (messagedialog == null) {
            messagedialog = new MessageShowDialog(mContext, R.style.dialogNoTitle);
            messagedialog.addViewType(1, messagedomain);
            messagedialog.setMessageTipView(this);
        }
    }

    public void setNextUPViews(int configMenu_DownId) {
        if (null != this) {
            setNextFocusUpId(configMenu_DownId);
            Logger.i(TAG, "messagetipview setNextUPViews()");
        }
    }

    public void initViews() {
         this.setFocusable(true);
        // The text tip is created only when the system-style flag is false, so in the system style
        // mTextLayoutView stays null.
        if (!AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING) {
            // The size is 264 by 33 units, scaled through App.OperationWidth and OperationHeight;
            // the -1 is RelativeLayout.TRUE for the CENTER_VERTICAL rule.
            LayoutParams textviewlp = new LayoutParams(App.OperationWidth(264), App.OperationHeight(33));
            textviewlp.addRule(ALIGN_PARENT_TOP);
            textviewlp.addRule(CENTER_VERTICAL, -1);
            textviewlp.addRule(ALIGN_PARENT_LEFT);
            mTextLayoutView = new MessageTipTextView(mContext);
            mTextLayoutView.setVisibility(GONE);
            // onKeyDown reuses ids 10000 and 20000 as each child's own right-focus target.
            mTextLayoutView.setId(10000);
            this.addView(mTextLayoutView, textviewlp);
        }
        LayoutParams imageviewlp = new LayoutParams(App.OperationWidth(46), App.OperationHeight(36));
        imageviewlp.addRule(ALIGN_PARENT_TOP);
        imageviewlp.addRule(CENTER_VERTICAL, -1);
        if (!AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING) {
            // A left margin of 214 puts the 46-wide icon over units 214 to 260 of the 264-wide
            // text tip. The system style has no text tip, so the icon sits 4 units from the left.
            imageviewlp.leftMargin = App.OperationWidth(214);
        } else {
            imageviewlp.leftMargin = App.OperationWidth(4);
        }
        mImageLayoutView = new MessageTipPostView(mContext);
        mImageLayoutView.setVisibility(VISIBLE);
        mImageLayoutView.setId(20000);
        this.addView(mImageLayoutView, imageviewlp);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the system style a click marks the message as seen. IsClick true and
                // hasNewMessage false make later focus changes show plain selection instead of the
                // new-message background.
                if (AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING) {
                    mImageLayoutView.setSelected(false);
                    mImageLayoutView.setClick(true);
                    IsClick = true;
                    hasNewMessage = false;
                    messagedialog.show();
                } else {

                    // A visible, selected text tip is swapped back to the icon before the dialog
                    // opens, so the icon is what shows once the dialog closes.
                    if (mTextLayoutView.getVisibility() == VISIBLE && mTextLayoutView.isSelected()) {
                        mTextLayoutView.setVisibility(GONE);
                        mImageLayoutView.setVisibility(VISIBLE);
                        mImageLayoutView.setClick(false);
                        mImageLayoutView.setSelected(false);
                        messagedialog.show();
                    } else {
                        mImageLayoutView.setSelected(false);
                        mImageLayoutView.setClick(true);
                        messagedialog.show();
                    }
                }
                // Whichever branch ran, every open starts on the first item with the button not
                // selected.
                messagedialog.setSelectedItem(0);
                messagedialog.setButtonSelected(false);
                // Each click sets a new cancel listener, replacing the last one. On cancel it
                // hands focus and selection back to whichever child is showing, then calls
                // WriteFile.
                messagedialog
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING) {
                                    mImageLayoutView.requestFocus();
                                    mImageLayoutView.setClick(false);
                                    mImageLayoutView.setSelected(true);
                                } else {

                                    if (mTextLayoutView.getVisibility() == VISIBLE) {
                                        mTextLayoutView.requestFocus();
                                        mTextLayoutView.setSelected(true);
                                    } else {
                                        mImageLayoutView.requestFocus();
                                        mImageLayoutView.setClick(false);
                                        mImageLayoutView.setSelected(true);
                                    }
                                }
                                WriteFile();
                            }
                        });
            }
        });
    }

    /**
     * Only calls the dialog's getListItem; it runs after every dialog cancel.
     */
    public void WriteFile() {
        messagedialog.getListItem();
    }

    public void canCelDialog() {
        messagedialog.canCelDialog();
    }

    //设置默认状态
    public void setFocusState() {
        // Selection is set after requestFocus, so it still applies when the view already had focus
        // and onFocusChanged did not run.
        this.requestFocus();
        if (AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING) {
            mImageLayoutView.setClick(false);
            mImageLayoutView.setSelected(true);
        } else {

            if (mTextLayoutView.getVisibility() == VISIBLE) {
                mTextLayoutView.setSelected(true);
            } else {
                mImageLayoutView.setClick(false);
                mImageLayoutView.setSelected(true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only DPAD_RIGHT returns true. Other keys still go to the superclass, but this method
        // returns false for them whatever the superclass did.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            {
                // Pointing each visible child's right-focus id at itself keeps a right press from
                // moving focus off that child.
                if (mImageLayoutView.getVisibility() == VISIBLE)
                    mImageLayoutView.setNextFocusRightId(20000);
                if (!AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING)
                    if (mTextLayoutView.getVisibility() == VISIBLE)
                        mTextLayoutView.setNextFocusRightId(10000);
                super.onKeyDown(keyCode, event);
                handled = true;
            }
        } else
            super.onKeyDown(keyCode, event);
        return handled;
    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            focus = true;
            // Plain selection is used outside the system style, or inside it once the message was
            // clicked or none is pending. Example: system style with hasNewMessage true and
            // IsClick false takes the else branch and shows the focused new-message background.
            if (!AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING || (IsClick || !hasNewMessage)) {
                if (!AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING) {
                    if (mTextLayoutView.getVisibility() == VISIBLE) {
                        mTextLayoutView.setSelected(true);
                        mImageLayoutView.setClick(false);
                        mImageLayoutView.setSelected(false);
                    } else {
                        mTextLayoutView.setSelected(false);
                        mImageLayoutView.setClick(false);
                        mImageLayoutView.setSelected(true);
                    }
                } else {
                    mImageLayoutView.setClick(false);
                    mImageLayoutView.setSelected(true);
                }
            } else {
                mImageLayoutView.setBackgroundResource(R.drawable.post_new_message_focus_bg);
            }
        } else {
            // On focus loss the icon is deselected. In the system style an unread, unclicked
            // message puts the new-message picture back.
            focus = false;
            mImageLayoutView.setClick(false);
            mImageLayoutView.setSelected(false);

            if (AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING && (!IsClick && hasNewMessage)) {
                mImageLayoutView.setNewMessagePic();
            }
            if (!AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING) {
                mTextLayoutView.setSelected(false);
            }
        }
    }

    //判断是否显示提示文字以及弹出message内容
    public void ShowMessageTip(boolean HasMessage, MessageDomain messagedomain, List<MessageDomain> messages) {
        // Every update clears IsClick, so an earlier click no longer counts against the new state.
        hasNewMessage = HasMessage;
        IsClick = false;
        // With no message the icon is shown; outside the system style the text tip is hidden as
        // well.
        if (!HasMessage) {
            if (AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING) {
                mImageLayoutView.setVisibility(VISIBLE);
            } else {
                mTextLayoutView.setVisibility(GONE);
                mImageLayoutView.setVisibility(VISIBLE);
            }
        } else {
            if (AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING) {
                mImageLayoutView.setNewMessagePic();
                if (messagedialog != null) {
                    // The dialog gets the whole list. If the dialog is already open, it is also
                    // pointed at the given message and the icon.
                    Logger.i(TAG, "List<MessageDomain> messages = " + messages.toString());
                    messagedialog.addMessageItems(messages);
                    if (messagedialog.isShowing()) {
                        messagedialog.setMessageDomain(messagedomain, null, mImageLayoutView);
                    }
                }
            } else {
                // Moves an icon selection over to the text tip before the icon is hidden, so the
                // highlight stays on a visible child.
                if (mImageLayoutView.isSelected())
                    mTextLayoutView.setSelected(true);
                mImageLayoutView.setVisibility(GONE);
                if (messagedialog != null) {
                    Logger.i(TAG, "List<MessageDomain> messages = " + messages.toString());
                    messagedialog.addMessageItems(messages);
                    // While the dialog is open, the text tip is deselected so it does not look
                    // focused behind the dialog.
                    if (messagedialog.isShowing()) {
                        messagedialog.setMessageDomain(messagedomain, mTextLayoutView, mImageLayoutView);
                        mTextLayoutView.setSelected(false);
                    }
                }
                mTextLayoutView.setVisibility(VISIBLE);
                mTextLayoutView.ShowMessageTipData(messagedomain);
                if (mTextLayoutView.isSelected())
                    mTextLayoutView.setSelected(true);
                this.messagedomain = messagedomain;
                if (messagesignaldialog != null && messagesignaldialog.isShowing()) {
                    mTextLayoutView.setSelected(false);
                }
            }
        }
    }

    /**
     * Updates the text tip's content without touching visibility or selection; a null message is
     * ignored.
     */
    public void setMessageData(MessageDomain messagedomain) {
        if (null != messagedomain)
            mTextLayoutView.ShowMessageTipData(messagedomain);
    }

    ICallback mCallback = null;
    public void setOnCallback(ICallback callback){
        mCallback = callback;
    }
    public interface ICallback{
        void onCallback();
    }
}
