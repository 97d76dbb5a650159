/*
 * Builds a fixed-size message dialog that shows either a scrolling list of messages or one
 * message's detail, chosen by addViewType before the dialog is first shown. The list is filled
 * from MessageService the first time the dialog is shown or fed messages. New messages go to its
 * head, and the list is held at 30 rows. Clicking a list row opens a second instance of this
 * dialog in single-message mode. Deleting a row can swap the tip text view for the post view
 * passed in through setMessageDomain, and canCelDialog closes both dialogs together.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.domain.MessageDomain;
import com.dalnorix.hunan.service.MessageService;
import com.dalnorix.ui.UITools;

import java.util.ArrayList;
import java.util.List;

public class MessageShowDialog extends BaseDialog {
	private static final String TAG = MessageShowDialog.class.getSimpleName();
	private Context context;
	
	private LinearLayout dialogLayout;
	private LinearLayout messageLayout;
	private LinearLayout titleLayout;
	private TextView titleText;
	private TextView descText;
	private MessageDomain messagedomain;
	private SingelMessageDealView singelmessageview;
	private MessageTipView messagetipview = null;
	private MessageListView messagelistview = null;
	/**
	 * Selects the content built by initViews: 1 loads the list view, and any other value,
	 * including the initial -1, loads the single-message view.
	 */
	private int loadViewType = -1;
	private List<MessageDomain> messagelist = new ArrayList<MessageDomain>();
	private List<MessageDomain> messagelists = null;
	/**
	 * Message the tip views currently announce; when the row with the same id is deleted, the tip
	 * text is hidden, the post view is shown, and this field is cleared.
	 */
	private MessageDomain newmessagedomain = null;
	private MessageTipTextView messagetiptext = null;
	private MessageTipPostView messagepostview = null;
	
	private ScrollView scrollView = null;
	/**
	 * Button labels for the single-message view: index 0 is used for message type 1, and index 1
	 * for any type other than 0 and 1.
	 */
	static private final String[] messageType = {"播 放","更 多"};
	/**
	 * Child dialog opened by a list row click; canCelDialog checks its single view and dismisses
	 * it.
	 */
	private MessageShowDialog showDialog = null;
	
	/**
	 * Shared by show and addMessageItems, so the stored messages are loaded into the list only
	 * once, by whichever of the two runs first.
	 */
	private boolean isInit = false;
	
    public MessageShowDialog(Context context) {
        super(context);
        this.context = context;
    }

    public MessageShowDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public MessageShowDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }
    
    public void setMessageDomain(MessageDomain newmessagedomain
    		,MessageTipTextView messageTipView, MessageTipPostView messagePostView){
    	this.newmessagedomain = newmessagedomain;
    	this.messagetiptext = messageTipView;
    	this.messagepostview = messagePostView;
    }
    
    public void setMessageTipView(MessageTipView messageTipView){
    	this.messagetipview = messageTipView;
    } 
    /**
     * Needs setMessageTipView to have been called first.
     */
    public void dealFocusState(){
    	messagetipview.setFocusState();
    }
    /**
     * Reuses an existing list view, then inserts every stored message from the service ahead of
     * any rows already there.
     */
    public void initListView(){
    	if (messagelistview == null)
    	    messagelistview = new MessageListView(context);
    	MessageService service = MessageService.getinstance();
    	List<MessageDomain> messages = service.findAllMessage();
    	InsertListView(messages);
    }
    /**
     * Keeps the list at no more than 30 rows. Rows past index 29 are trimmed first; then each
     * message is added at the head, and if that makes 31 rows the last row is dropped. For
     * example, 33 rows are trimmed to 30 by removing index 30 three times. Adding messages A then
     * B leaves B on top, A second, and the count at 30. With an empty list the row button is
     * deselected first, and a null list only trims.
     */
    public void InsertListView(List<MessageDomain> messageListW){
    	if (messagelistview != null){
    	    if (messagelistview.getListNum() == 0){
        	    messagelistview.setButtonSelected(false);
    	    }
    	    if (messagelistview.getListNum() > 30){
    	    	int len = messagelistview.getListNum() - 30;
    	    	for (int i = 0; i < len; i++){
    	    		messagelistview.removeItem(30);
    	    	}
    	    }
    	}
		if (messageListW != null)
			for (int k = 0; k < messageListW.size(); k++){
				//按照数据顺序，从最前插入，把新元素作为头元素 
				messagelistview.addFirstItem(messageListW.get(k).getMessageName(), messageListW.get(k).getMessageDesc(), messageListW.get(k));
		    	if (messagelistview.getListNum() == 31){
			    	messagelistview.removeLastItem(30);
		    		}
			}
    }
    
    /**
     * Logs and inserts the given messages. On the first call the stored messages are loaded first,
     * so the new ones land above them.
     */
    public void addMessageItems(List<MessageDomain> messages){
    	Logger.i(TAG, "添加消息到对话框2:desc:" + messages.toString());
    	if (!isInit){
    		isInit = true;
    	    initListView();
    	}
    	InsertListView(messages);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
    	super.onWindowFocusChanged(hasFocus);
    	if (singelmessageview != null){
            singelmessageview.isShowFocus();
    	}
    }
    
    /**
     * Runs from onCreate, which the first show() triggers, so loadViewType, and in single mode the
     * message, must be set beforehand. Sizes go through App.OperationWidth and OperationHeight.
     * The panel is 605 by 443, with a title row holding the caption and a grey hint, then a 411 by
     * 184 content area.
     */
    public void initViews(){
    	LinearLayout.LayoutParams dialogviewlp = new LinearLayout.LayoutParams(App.OperationWidth(605),App.OperationHeight(443));
    	dialogLayout = new LinearLayout(context);
    	dialogLayout.setOrientation(LinearLayout.VERTICAL);
    	dialogLayout.setBackgroundResource(R.drawable.message_show_dialog_bg);
    	
    	LinearLayout.LayoutParams titleviewlp = new LinearLayout.LayoutParams(App.OperationWidth(605),App.OperationHeight(54));
    	titleviewlp.topMargin = App.OperationWidth(79);
    	titleLayout = new LinearLayout(context);
    	titleLayout.setOrientation(LinearLayout.HORIZONTAL);
    	titleLayout.setGravity(Gravity.CENTER_VERTICAL);
    	
    	LinearLayout.LayoutParams titletextlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    	titletextlp.leftMargin = App.OperationWidth(90);
    	titleText = new TextView(context);
    	titleText.setGravity(Gravity.CENTER_VERTICAL);
    	titleText.setText("消息");
    	titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,App.Operation(24.0f));
    	titleText.setTextColor(Color.WHITE);
    	titleLayout.addView(titleText,titletextlp);
    	
    	String desc = "按 \"返回\" 键关闭";
        LinearLayout.LayoutParams messagetextlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        messagetextlp.leftMargin = App.OperationWidth(8);
        messagetextlp.topMargin = App.OperationWidth(2);
        descText = new TextView(context);
        descText.setText(desc);
        descText.setGravity(Gravity.CENTER_VERTICAL);
        descText.setTextSize(TypedValue.COMPLEX_UNIT_PX,App.Operation(21.0f));
        descText.setTextColor(0xff989898);
        titleLayout.addView(descText,messagetextlp);
        
        dialogLayout.addView(titleLayout, titleviewlp);
        
    	LinearLayout.LayoutParams messageviewlp = new LinearLayout.LayoutParams(App.OperationWidth(411),App.OperationHeight(184));
    	messageLayout = new LinearLayout(context);
    	// List mode relies on messagelistview, which show() creates through initListView before
    	// super.show() leads to onCreate.
    	if (loadViewType == 1){
    	    loadListView();
    	}
    	else{
    		loadSingalView();
    	}
    	dialogLayout.addView(messageLayout, messageviewlp);
    	UITools.setViewMargin(messageLayout, App.OperationWidth(80), App.OperationWidth(24), App.OperationWidth(118),App.OperationWidth(24));
    	addContentView(dialogLayout,dialogviewlp);
    }
    
    /*
     * 返回该用户自定义类中的信息的SingelMessageDealView
     * 
     */
    public SingelMessageDealView getSingelMessage(){
    	return singelmessageview;
    }
    /**
     * Acts only when the child dialog's single view reports that it is playing or showing detail.
     * It restores the tip view's focus state, dismisses both dialogs, and clears the flag, so a
     * later call does nothing.
     */
    public void canCelDialog(){
    	if (showDialog != null){
    		if (showDialog.getSingelMessage() != null){
    			if (showDialog.getSingelMessage().isPlayOrShowDetail() == true){
    				if (this != null) {
    					dealFocusState();
    				    showDialog.dismiss();
    				    this.dismiss();
    				}
    	    			showDialog.getSingelMessage().setPlayOrShowDetail(false);
    			}
    		}
    	}
    }
    /**
     * Wires row clicks and row button clicks, then adds the list and sets its size to 414 by 184
     * on the layout params it holds after addView.
     */
    public void loadListView(){
    	LinearLayout.LayoutParams messagelvlp = new LinearLayout.LayoutParams(App.OperationWidth(414),App.OperationHeight(184));    	
        messagelistview.setOnItemClickedListener(new MessageListView.OnItemClickedListener() {
			@Override
			public void onItemClicked(int item, Object data) {
				// Opens a separate dialog in single-message mode for the clicked row's message.
				showDialog = new MessageShowDialog(context, R.style.dialogNoTitle);
                showDialog.addViewType(0, (MessageDomain)data);
				showDialog.show();
			}
			@Override
			public void onItemButtonClicked(int item, Object data) {
    			// Removes the row and moves the selection to the same index, which now holds the
    			// row that followed it.
    			messagelistview.removeItem(item);
				messagelistview.setSelection(item);
    			// With the list now empty, the tip text is hidden and the post view shown, unless
    			// the system style flag is set.
    			if(messagelistview.getListItem().size()==0){
    				if (!AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING){
    			    if (messagetiptext != null)
    			        messagetiptext.setVisibility(View.GONE);
    			    if (messagepostview != null)
    			        messagepostview.setVisibility(View.VISIBLE);
    				}
    			} else {
    				// Otherwise the swap happens only when the deleted row is the message the tip
    				// announces, compared by id; that match is then forgotten.
    				if (newmessagedomain != null){
    			        if (((MessageDomain)data).getMessageId() == newmessagedomain.getMessageId()){
    			        	if (!AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING){
    			        	    messagetiptext.setVisibility(View.GONE);
    			        	    messagepostview.setVisibility(View.VISIBLE);
    			        	}
    			        	newmessagedomain = null;
    			        }
    				}
    			}
			}
        });
        messageLayout.addView(messagelistview);
        messagelistview.getLayoutParams().width = App.OperationWidth(414);
        messagelistview.getLayoutParams().height = App.OperationHeight(184);
    }
    public void setSelectedItem(int idx){
    	messagelistview.setSelection(idx);
    }
    public void setButtonSelected(boolean status) {
    	messagelistview.setButtonSelected(status);
    }
    /**
     * Requires messagedomain from addViewType. Type 0 hides the action button; type 1 shows it
     * with tag 1 and the first label; any other type shows it with tag 2 and the second label.
     */
    public void loadSingalView(){
        LinearLayout.LayoutParams singelviewlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
    	if (singelmessageview == null)
    	    singelmessageview = new SingelMessageDealView(context);
    	if (messagedomain.getMessageType() == 0)
    		singelmessageview.getPlayButton().setVisibility(View.GONE);
    	else if (messagedomain.getMessageType() == 1){
    		setSingelMessageView(1,messageType[0]);
    	}
    	else 
    		setSingelMessageView(2,messageType[1]);
    	singelmessageview.setMessageDomain(messagedomain);
        messageLayout.addView(singelmessageview, singelviewlp);
    }
    /**
     * Makes the action button visible and selected with the given label, and stores tag on it. The
     * message text is cut to one line, at most 333 wide, with an ending ellipsis.
     */
    public void setSingelMessageView(int tag,String messageType){
    	if (singelmessageview != null){
    	    singelmessageview.getPlayButton().setVisibility(View.VISIBLE);
    	    singelmessageview.getPlayButton().setText(messageType);
    	    singelmessageview.getPlayButton().setSelected(true);
    	    singelmessageview.getPlayButton().setTag(tag);
    	    singelmessageview.getTextView().setMaxWidth(App.OperationWidth(333));
    	    singelmessageview.getTextView().setSingleLine(true);
    	    singelmessageview.getTextView().setEllipsize(TextUtils.TruncateAt.valueOf("END"));
    	}
    }

    /**
     * Loads the stored messages on the first show, before super.show() creates the views, so list
     * mode has a list view to lay out.
     */
    @Override
    public void show() {
    	//未初始化
    	if (!isInit){
    		isInit = true;
    	    initListView();
    	}
    	super.show();
    }
    /**
     * Though it returns nothing, it passes the current rows to the service's writeFile; it does
     * nothing before the list view exists.
     */
    public void getListItem(){
    	if (messagelistview != null){
    	    MessageService service = MessageService.getinstance();
    	    service.writeFile(messagelistview.getListItem());
    	}
    }
    /**
     * Both branches store the type; the message is kept only for types other than 1, and it is
     * what the single view later reads.
     */
    public void addViewType(int viewtype,MessageDomain messagedomain){
        
    	if (viewtype == 1){
            loadViewType = viewtype;
    	}else{
        	loadViewType = viewtype;
    	    this.messagedomain = messagedomain;
    	}
    }
    

}
