/*
 * Shows a one-line tip made of an icon and "name: desc" text for one message. Focus toggles
 * selection, and selection swaps the background, recolours the text and switches between a marquee
 * and an ending ellipsis. ShowMessageTipData stores the message that the recolouring later
 * rebuilds the text from.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.domain.MessageDomain;

public class MessageTipTextView extends LinearLayout {
   
	
	private ImageView mImageView ;
	private TextView mTextView;
	private MessageDomain messagedomain;
	private boolean isSelected = false;
	private Context mContext;
	public MessageTipTextView(Context context) {
		super(context);
		this.mContext = context;
		initViews();
	}

	public MessageTipTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initViews();
	}
	public void setsingle(){
		mTextView.setSingleLine(true);
	}
	/**
	 * Adds an 18 by 18 icon with left margin 14, then text 218 wide with left margin 10. The text
	 * starts blue, on one line, cut with an ending ellipsis.
	 */
	public void initViews(){
		setFocusable(false);
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundResource(R.drawable.message_tip_bg_default_shape);
		setGravity(Gravity.CENTER_VERTICAL);
		
		LayoutParams imageviewlp = new LayoutParams(App.OperationWidth(18), App.OperationHeight(18));
		imageviewlp.leftMargin = App.OperationWidth(14);
		mImageView = new ImageView(mContext);
		mImageView.setBackgroundResource(R.drawable.messagetip);
		
		addView(mImageView,imageviewlp);
    		LayoutParams textviewlp = new LayoutParams(App.OperationWidth(218),LayoutParams.WRAP_CONTENT);
		textviewlp.leftMargin = App.OperationWidth(10);
		
		mTextView = new TextView(mContext);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,App.Operation(21.0f));
		mTextView.setGravity(Gravity.CENTER_VERTICAL);
		mTextView.setTextColor(0xff1181FF);
		mTextView.setSingleLine(true);
		mTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		addView(mTextView,textviewlp);
	}
	/**
	 * Rebuilds the text from the stored message with one colour span over the whole string. For
	 * example, name "A" and desc "B" give "A: B", spanned from 0 to 4. With no message stored yet,
	 * the text is left as it was.
	 */
	private void setTextColor(int color,MessageDomain messagedomain){
		if (messagedomain != null){
			String textString = String.format("%s: %s", messagedomain.getMessageName(), messagedomain.getMessageDesc());
			if (textString != null){
				SpannableStringBuilder style=new SpannableStringBuilder(textString);
				int start;
				start = 0;
				if (start != -1){
					int end = start+textString.length();
					style.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mTextView.setText(style);
				}
			}
		}
	}
	/**
	 * Sets plain text without spans; a null message leaves both the text and the stored message
	 * unchanged.
	 */
	public void ShowMessageTipData(MessageDomain messagedomain){
		if (messagedomain != null) {
			this.messagedomain = messagedomain;
			String textString = String.format("%s: %s", messagedomain.getMessageName(), messagedomain.getMessageDesc());
			if (textString != null)
			    mTextView.setText(textString);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if(focused)
			setSelected(true);
		else
			setSelected(false);
	}
	/**
	 * When selected, the text turns white and scrolls without end (repeat limit -1);
	 * super.setSelected also passes selection to the child TextView, which the marquee needs in
	 * order to run. When unselected, the text returns to blue with an ending ellipsis.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		this.isSelected = selected;
		if(isSelected){
			setBackgroundResource(R.drawable.message_tip_bg_selected_shape);
			this.setTextColor(0xffffffff,messagedomain);
			mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			mTextView.setMarqueeRepeatLimit(-1);  
		}else{ 
			setBackgroundResource(R.drawable.message_tip_bg_default_shape);
			this.setTextColor(0xff1180FF,messagedomain);
			mTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		}
	}
}
