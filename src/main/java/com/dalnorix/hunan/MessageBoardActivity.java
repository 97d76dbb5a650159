/*
 * Shows a QR code built from the current user's name and id, a numeric keypad for entering an
 * 11-digit phone number, and a column of messages fetched from the server. onCreate lays out the
 * views once, and each onResume rebuilds the QR image and requests the message list. The list
 * callback resets the column and starts addMessageInfo, which adds one message at a time. In a
 * pre-draw callback it adds each item's measured height to viewHeight and calls itself again while
 * the column still fits screenHeight, sharing messageIndex and viewHeight between those calls.
 * Digits come from grid clicks or number keys, the delete control or DEL key removes the last
 * digit, and the send control submits the number only at exactly 11 digits.
 */
package com.dalnorix.hunan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.config.MgtvUrl;
import com.dalnorix.core.domain.MessageBoardData;
import com.dalnorix.core.domain.MessageBoardDataBody;
import com.dalnorix.core.domain.MessageBoardSendRepond;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.uilogic.CommonUiTools;
import com.dalnorix.hunan.widget.MessageBoardDialog;
import com.dalnorix.hunan.widget.MessageBoardInfoLayout;
import com.dalnorix.hunan.widget.MessageBoardText;
import com.dalnorix.hunan.widget.TitleView;
import com.dalnorix.mgtv.api.MgtvApiGetMessageBoardDataTask;
import com.dalnorix.mgtv.api.MgtvApiGetMsgBoardSendRespondTask;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.ui.UITools;

import java.util.ArrayList;

/**
 * Acts as its own click and focus listener for the delete and send controls; onClick and
 * onFocusChange tell the two apart by comparing view references.
 */
public class MessageBoardActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = "MessageBoardActivity";
    private Context mContext;
    private TextView tvMotheOne;
    private ImageView imgvTwoDimensional;
    private TextView tvMotheTwo;
    private TextView tvPhoneNums;
    private ImageView imgvDel;
    private TextView tvSend;
    private LinearLayout lltMessageEmpty;
    private LinearLayout lltMessageInfo;
    private GridView gvPhoneNum;
    private String TWO_DIMENSIONAL_URL = "http://qrcode.example/html/qrcode/comments/?";
    /**
     * onClick appends the trimmed 11-digit number directly after this prefix, with no encoding.
     */
    private  String PHONE_REPORT_URL = MgtvUrl.server("http://messages.example") + "/itv/phone?phone="; //手机号码上传接口

    /**
     * Running bottom edge of the message column: it starts at TOP_MARGIN, grows by each added
     * item's measured height, and is compared with screenHeight to decide whether another item
     * fits.
     */
    private int viewHeight = 70;
    /**
     * Used both through App.Operation as the column's top margin and, as is, to reset viewHeight
     * before each rebuild.
     */
    private static final int TOP_MARGIN = 70;

    /**
     * Height budget for the message column, set once in initview.
     */
    private int screenHeight = 0;

    /**
     * Index of the next message to render; reset to 0 on each successful fetch and advanced only
     * inside the pre-draw callback.
     */
    private int messageIndex = 0;

    /**
     * Keypad labels in grid order, with "0" at position 9 after the digits 1 to 9.
     */
    private String[] numArr = {"1" , "2", "3" ,"4", "5" ,"6", "7" ,"8", "9", "0"};


    /**
     * Messages from the last successful fetch; each fetch replaces the list rather than merging
     * into it.
     */
    ArrayList<MessageBoardDataBody> messageBoardData = new ArrayList<MessageBoardDataBody>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_board);
        mContext = this;
        // initview looks views up by id, so it must run after setContentView.
        initview();
    }

    @Override
    protected void onResume() {
        // The QR content is rebuilt on every resume from the current user name and id. Both are
        // appended, percent-encoded, after the "?" that already ends TWO_DIMENSIONAL_URL.
        String twoDimensionalUrl = TWO_DIMENSIONAL_URL + "username=" + Uri.encode(String.valueOf(GlobalLogic.getInstance().getUserName())) + "&userid=" + Uri.encode(String.valueOf(GlobalLogic.getInstance().getUserId()));
        Logger.i(TAG, "getTwoDimensionUrl url : " + twoDimensionalUrl + ",name :"+ GlobalLogic.getInstance().getUserName());
        // The bitmap is requested at App.Operation(500) square, while initview sizes the ImageView
        // to App.Operation(350).
        Bitmap bitmap = CommonUiTools.createImage(twoDimensionalUrl, App.Operation(500), App.Operation(500));
        imgvTwoDimensional.setImageBitmap(bitmap);

        // Requested on every resume; getMessageBoardData clears the column before refilling it, so
        // returning to the screen does not stack duplicate items.
        ServerApiManager.i().APIGetMessageBoardData(new getMessageBoardData());
        super.onResume();
    }

    /**
     * 对控件进行初始化
     */
    private void initview() {
        title.setType(TitleView.TYPE_CATEGROY);
        title.setTitleNameCN("留言板");
        title.setTitleNameEN("Message Boards");

        // Every size and margin set in initview goes through App.Operation, and text sizes are
        // applied with COMPLEX_UNIT_PX, so its result is taken as raw pixels.
        findViewById(R.id.llt_left_all).getLayoutParams().width = App.Operation(455);

        tvMotheOne = (TextView) findViewById(R.id.txtv_mothe_one);
        tvMotheOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(20));
        ((LinearLayout.LayoutParams) tvMotheOne.getLayoutParams()).topMargin = App.Operation(95);
        ((LinearLayout.LayoutParams) tvMotheOne.getLayoutParams()).leftMargin = App.Operation(34);

        imgvTwoDimensional = (ImageView) findViewById(R.id.imgv_two_dimensional);
        imgvTwoDimensional.getLayoutParams().height = App.Operation(350);
        imgvTwoDimensional.getLayoutParams().width = App.Operation(350);
        ((LinearLayout.LayoutParams) imgvTwoDimensional.getLayoutParams()).topMargin = App.Operation(-10);
        ((LinearLayout.LayoutParams) imgvTwoDimensional.getLayoutParams()).leftMargin = App.Operation(10);

        tvMotheTwo = (TextView) findViewById(R.id.txtv_mothe_two);
        tvMotheTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(20));
        ((LinearLayout.LayoutParams) tvMotheTwo.getLayoutParams()).leftMargin = App.Operation(34);

        ((LinearLayout.LayoutParams) findViewById(R.id.tv_cellphone_num).getLayoutParams()).leftMargin = App.Operation(52);
        ((LinearLayout.LayoutParams) findViewById(R.id.llt_del_send).getLayoutParams()).topMargin = App.Operation(10);

        // Same view whose left margin is set just above; it holds the digits entered so far, which
        // every input path reads back with trim().
        tvPhoneNums = (TextView) findViewById(R.id.tv_cellphone_num);
        tvPhoneNums.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(22));
        tvPhoneNums.setTextColor(Color.BLACK);
        tvPhoneNums.getLayoutParams().width = App.Operation(224);

        imgvDel = (ImageView) findViewById(R.id.imgv_delete);
        imgvDel.getLayoutParams().width = App.Operation(80);
        imgvDel.setOnClickListener(this);
        imgvDel.setOnFocusChangeListener(this);

        tvSend = (TextView) findViewById(R.id.tv_send);
        tvSend.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(22));
        ((LinearLayout.LayoutParams) tvSend.getLayoutParams()).leftMargin = App.Operation(-10);
        tvSend.getLayoutParams().width = App.Operation(86);
        tvSend.setOnClickListener(this);
        tvSend.setOnFocusChangeListener(this);
        lltMessageEmpty = (LinearLayout) findViewById(R.id.llt_message_empty);
        ((TextView)findViewById(R.id.tv_empty)).setTextColor(0xff6a6a6a);
        ((TextView)findViewById(R.id.tv_empty)).setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(60));
        lltMessageInfo = (LinearLayout) findViewById(R.id.llt_message_info);
        ((LinearLayout.LayoutParams)lltMessageInfo.getLayoutParams()).topMargin = App.Operation(TOP_MARGIN);
        ((LinearLayout.LayoutParams)lltMessageInfo.getLayoutParams()).leftMargin = App.Operation(-5);

        screenHeight = UITools.SCREEN_HEIGHT;
        // Any other height is used as is; a reported 672 is replaced by 720 for the column budget.
        if (UITools.SCREEN_HEIGHT == 672) {
            Logger.i(TAG, ", screenHeight:" + screenHeight);
            screenHeight = 720;
        }

        gvPhoneNum = (GridView) findViewById(R.id.gv_num);
        gvPhoneNum .getLayoutParams().width = App.Operation(389);
        gvPhoneNum .getLayoutParams().height = App.Operation(160);
        ((LinearLayout.LayoutParams)gvPhoneNum.getLayoutParams()).leftMargin = App.Operation(45);
        ((LinearLayout.LayoutParams)gvPhoneNum.getLayoutParams()).topMargin = App.Operation(5);

        // Up from the grid goes to send, and down from send or delete goes to the grid; the grid
        // itself starts non-focusable.
        gvPhoneNum.setNextFocusUpId(tvSend.getId());
        tvSend.setNextFocusDownId(gvPhoneNum.getId());
        imgvDel.setNextFocusDownId(gvPhoneNum.getId());
        gvPhoneNum.setFocusable(false);

        // Adapter over numArr; each cell is a MessageBoardText reused through convertView, and its
        // click listener appends that cell's label.
        gvPhoneNum.setAdapter(new BaseAdapter() {
            private AbsListView.LayoutParams lp;

            {
                // One LayoutParams instance, built when the adapter is created, is shared by every
                // cell.
                lp = new AbsListView.LayoutParams(App.Operation(82), App.Operation(56));
            }

            @Override
            public int getCount() {
                return numArr.length;
            }

            @Override
            public Object getItem(int position) {
                // Items are identified only by position; the labels are read from numArr in
                // getView.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final MessageBoardText textView;
                if (convertView == null) {
                    textView = new MessageBoardText(context);
                } else {
                    textView = (MessageBoardText) convertView;
                }
                String num = numArr[position];
                textView.setText(num);
                // The listener is reset on every bind and reads the label from the clicked view,
                // so a reused cell appends its current digit, not the one it showed before.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.i(TAG, " textview onclick,");
                        String str = tvPhoneNums.getText().toString().trim();
                        // Caps input at 11 characters: at length 10 one more digit is appended,
                        // and at 11 the click is ignored.
                        if (str.length() < 11) {
                            tvPhoneNums.setText(str + ((TextView)v).getText().toString().trim());
                        }

                    }
                });
                // Each time the cell at position 1 (label "2") is bound, the grid asks for focus,
                // selects it, and the cell gets a fixed id.
                if (position == 1) {
                    gvPhoneNum.requestFocus();
                    gvPhoneNum.setSelection(position);
                    textView.setId(1520);
                }
                textView.setLayoutParams(lp);
                return textView;
            }
        });

    }
    /**
     * Drops the last character of the trimmed number, so "1380" becomes "138"; empty text is left
     * unchanged.
     */
    private void deleteNum() {
        String value = tvPhoneNums.getText().toString().trim();
        if (value.length() == 0) {
            return;
        }
        tvPhoneNums.setText(value.subSequence(0, value.length() - 1));
    }

    /**
     * Only the delete and send controls register this listener; keypad cells have their own.
     */
    @Override
    public void onClick(View v) {
            if (v == imgvDel) {
                deleteNum();
            } else if (v == tvSend) {
                // Only exactly 11 characters are sent, with the reply going to phoneSendRespond;
                // any other length shows an error dialog and makes no request.
                if (tvPhoneNums.getText().toString().trim().length() == 11) {
                    Log.i(TAG, "PHONE_REPORT_URL :" + PHONE_REPORT_URL + tvPhoneNums.getText().toString().trim());
                    ServerApiManager.i().APIGetMsgBoardSendRespond(PHONE_REPORT_URL + tvPhoneNums.getText().toString().trim(), new phoneSendRespond());
                } else {
                    showDialog("您输入的手机号码有误，请重新输入! ");
                }
            }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Logger.i(TAG, "View  v :" + v + ", hasFocus :" + hasFocus);
        // Swaps the delete image and the send background and text colour to show focus; the grid
        // is handled only on gaining focus, where its selection moves to the first cell.
        if (hasFocus) {
            if (v == imgvDel) {
                imgvDel.setImageResource(R.drawable.message_board_delete_selected);
            } else if (v == tvSend) {
                tvSend.setTextColor(Color.WHITE);
                tvSend.setBackgroundResource(R.drawable.message_board_send_focus);
            } else if (v == gvPhoneNum) {
                gvPhoneNum.requestFocus();
                gvPhoneNum.setSelection(0);
            }
        } else {
            if (v == imgvDel) {
                imgvDel.setImageResource(R.drawable.message_board_delete_default);
            } else if (v == tvSend) {
                tvSend.setBackgroundResource(R.drawable.message_board_send_default);
            }
        }
    }

    /**
     * Lets hardware digit and DEL keys edit the number like the on-screen keypad, then always
     * passes the event to the superclass, so these keys are not consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.i(TAG, "onKeyDown keyCode :" + keyCode + ", event :"+ event);
        int length = 11;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            String str = tvPhoneNums.getText().toString().trim();
            // DEL works at any length, while digit keys append only below 11 characters, the same
            // limit as the keypad cells.
            if (keyCode ==KeyEvent.KEYCODE_DEL) {
                deleteNum();
            } else if (str.length() < length) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_0:
                        tvPhoneNums.setText(str + "0");
                        break;

                    case KeyEvent.KEYCODE_1:
                        tvPhoneNums.setText(str + "1");
                        break;

                    case KeyEvent.KEYCODE_2:
                        tvPhoneNums.setText(str + "2");
                        break;

                    case KeyEvent.KEYCODE_3:
                        tvPhoneNums.setText(str + "3");
                        break;

                    case KeyEvent.KEYCODE_4:
                        tvPhoneNums.setText(str + "4");
                        break;

                    case KeyEvent.KEYCODE_5:
                        tvPhoneNums.setText(str + "5");
                        break;

                    case KeyEvent.KEYCODE_6:
                        tvPhoneNums.setText(str + "6");
                        break;

                    case KeyEvent.KEYCODE_7:
                        tvPhoneNums.setText(str + "7");
                        break;

                    case KeyEvent.KEYCODE_8:
                        tvPhoneNums.setText(str + "8");
                        break;

                    case KeyEvent.KEYCODE_9:
                        tvPhoneNums.setText(str + "9");
                        break;

                    // Other keys change nothing here but still reach super.onKeyDown below.
                    default:
                        break;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a new one-button dialog on each call; used for the length error and for both send
     * outcomes.
     */
    private void showDialog(String content) {
        MessageBoardDialog mdialog = new MessageBoardDialog(context, R.style.dialogNoTitle);
        mdialog.setTitle("提示");
        mdialog.setMessage(content);
        mdialog.setType(MessageBoardDialog.TYPE_BUTTON_OK);
        mdialog.show();
    }
    /**
     * Receives the result of the message list request started in onResume.
     */
    private class getMessageBoardData implements MgtvApiGetMessageBoardDataTask.IMgtvApiGetMessageBoardDataTaskListener {

        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Logger.i(TAG, "getMessageBoardData error:" + error +", taskInfo :" + taskInfo);
            // On failure the empty placeholder is shown in place of the message column.
            lltMessageEmpty.setVisibility(View.VISIBLE);
            lltMessageInfo.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, MessageBoardData result) {
            // A null list leaves the views untouched; an empty list still shows the message
            // column, which stays empty because addMessageInfo then adds nothing.
            if (result.messageBoardDataList != null) {
                lltMessageEmpty.setVisibility(View.GONE);
                lltMessageInfo.setVisibility(View.VISIBLE);
                Logger.i(TAG, "getMessageBoardData Success result:" + result + ", taskInfo :" +taskInfo);
                messageBoardData = result.messageBoardDataList;
                // Clearing the views and resetting messageIndex and viewHeight must happen before
                // addMessageInfo, since that method continues from their current values.
                lltMessageInfo.removeAllViews();
                messageIndex = 0;
                viewHeight = TOP_MARGIN;
                addMessageInfo();
            }
        }
    }

    /**
     * Receives the server's reply to the phone number sent from onClick.
     */
    class phoneSendRespond implements MgtvApiGetMsgBoardSendRespondTask.IMgtvApiGetMsgBoardSendRespondTaskListener{

        @Override
        public void onError(ServerApiTaskInfo taskInfo,
                ServerApiCommonError error) {
            Log.i(TAG, "error :" + error + ", taskInfo :" + taskInfo);
            showDialog("发送失败，请稍后再试");
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo,
                MessageBoardSendRepond result) {
            Log.i(TAG, "result.msg :" + result.msg + ", result.err :" + result.err + ", result.code" + result.code + ", taskInfo :" + taskInfo);

            // The server's message is shown whatever the code; only code "200" clears the entered
            // number.
            showDialog(result.msg);
            if ("200".equals(result.code)) {
                tvPhoneNums.setText("");
            }
        }

    }

    /**
     * Adds the message at messageIndex if it fits, and the pre-draw callback chains the next call;
     * because the index must be at most 20, no more than 21 messages are shown.
     */
    private void addMessageInfo() {

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Stops when the column is already past the budget, the 21-item limit is reached, or the
        // list is used up.
        if (screenHeight >= viewHeight && (messageIndex <= 20) && (messageBoardData.size() > messageIndex)) {
            final MessageBoardInfoLayout messageBoardInfoLayout = new MessageBoardInfoLayout(mContext,
                    messageBoardData.get(messageIndex).username,
                    messageBoardData.get(messageIndex).dt,
                    messageBoardData.get(messageIndex).content,
                    viewHeight, screenHeight);
            lltMessageInfo.addView(messageBoardInfoLayout, lp);
            // The next item is added only after this one has been measured, so the column grows by
            // one message per pre-draw pass instead of in a single loop.
            ViewTreeObserver vto = messageBoardInfoLayout.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // count each item's height only once
                    messageBoardInfoLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    // messageIndex advances here rather than when the view is added, so the next
                    // call renders the following message.
                    messageIndex ++;
                    viewHeight = viewHeight + messageBoardInfoLayout.getMeasuredHeight();

                    // Example: screenHeight 720, start 70, items 150 high: after four items
                    // viewHeight is 670 and 720 ≤ 720, so a fifth is added; that gives 820, and
                    // 870 > 720 stops the chain.
                    if (viewHeight + 50 <= screenHeight) {
                        Logger.e(TAG, "addOnGlobalLayoutListener ----" + "height :" + messageBoardInfoLayout.getHeight() + " ,screenHeight :" + screenHeight + ", viewHeight :" + viewHeight + ", i :" + messageIndex);
                        addMessageInfo();
                    }

                    // Returning true lets the current frame go on to draw.
                    return true;
                }
            });
        }
    }
}
