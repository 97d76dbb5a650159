/*
 * Draws a post-style panel whose background reflects three states: clicked, selected (tied to
 * focus) and default. Each state has two drawable families, picked by
 * AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING; without that flag, an 18 by 18 icon is added
 * as well. setSelected and setClick share the click and selection state but rank them differently
 * when both are on.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

public class MessageTipPostView extends LinearLayout{
	
	private ImageView mPostImage ;
	private boolean isSelected = false;
	/**
	 * Changed only through setClick; in system style, losing focus also clears it.
	 */
	private boolean click = false;
	private Context mContext;
	
	public MessageTipPostView(Context context) {
		super(context);
		mContext = context;
		initViews();
	} 

	public MessageTipPostView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}
	public void initViews(){
		setFocusable(false);
		if (AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING){
			setBackgroundResource(R.drawable.post_mg_default_bg_shape);
			setGravity(Gravity.CENTER);
		} else {
		    setBackgroundResource(R.drawable.post_default_bg_shape);
    		setGravity(Gravity.CENTER);
    		LayoutParams postimagelp = new LayoutParams(App.OperationWidth(18), App.OperationHeight(18));
    		mPostImage = new ImageView(mContext);
    		mPostImage.setBackgroundResource(R.drawable.message_post_shape);
    		addView(mPostImage,postimagelp);
		}
	}

	/**
	 * Focus drives selection, and only in system style does losing focus also reset the click
	 * state.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if(focused)
			setSelected(true);
		else if (AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING){
			setSelected(false);
			setClick(false);
		} else {
		    setSelected(false);
		}
	}
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		this.isSelected = selected;
		if (click){
			if (AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING){
				setBackgroundResource(R.drawable.post_mg_focused_bg_shape);
			} else {
			setBackgroundResource(R.drawable.post_focused_bg_shape);
			}
		} else if(isSelected){
			if (AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING){
				setBackgroundResource(R.drawable.post_mg_selected_bg_shape);
			} else {
			    setBackgroundResource(R.drawable.post_selected_bg_shape);
			}
		} else {
			if (AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING){
				setBackgroundResource(R.drawable.post_mg_default_bg_shape);
			} else{
			    setBackgroundResource(R.drawable.post_default_bg_shape);
			}
		}
	}
	/**
	 * Here selection outranks the click: while the panel is selected, the selected shape stays,
	 * and the clicked shape appears only once selection is gone. isSelected() is the view's own
	 * flag, which setSelected keeps equal to the field.
	 */
	public void setClick(boolean selected){
		this.click = selected;
		if (isSelected()){
			if (AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING){
				setBackgroundResource(R.drawable.post_mg_selected_bg_shape);
			} else {
			setBackgroundResource(R.drawable.post_selected_bg_shape);
			}
		} else if (click){
			if (AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING){
				setBackgroundResource(R.drawable.post_mg_focused_bg_shape);
			} else {
			setBackgroundResource(R.drawable.post_focused_bg_shape);
			}
		} else {
			if (AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING){
				setBackgroundResource(R.drawable.post_mg_default_bg_shape);
			} else {
			setBackgroundResource(R.drawable.post_default_bg_shape);
			}
		}
	}
	/**
	 * Uses the system-style selected and focused shapes whatever the flag, and shows the
	 * new-message shape only when the panel is neither selected nor clicked.
	 */
	public void setNewMessagePic() {
		if (isSelected())
			setBackgroundResource(R.drawable.post_mg_selected_bg_shape);
		else if (click)
			setBackgroundResource(R.drawable.post_mg_focused_bg_shape);
		else
			setBackgroundResource(R.drawable.post_new_message_bg_shape);
	}
	public boolean isClick(){
		return click;
	}
}
