/*
 * Builds one row of a collected-items list: a hidden wrapper holding a selection image, a
 * focusable name, a date, and a delete button. setCollectItem binds a CollectListItem and must run
 * before the name is clicked, because the click reads item. Clicking the name either opens Mplayer
 * directly, when video_type is 1, or hands the row to IShowDetailedListener. Clicking delete hands
 * the row to IRemoveItemListener. The isSelect flag decides which of four backgrounds iv_sel shows
 * across focus, click, setSelect and disSelect. Focus handlers cast the context to
 * MyMediaActivity, so the row must be created with that activity.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.Mplayer;
import com.dalnorix.hunan.MyMediaActivity;
import com.dalnorix.hunan.R;

import java.util.ArrayList;

public class AccountCollectItem extends LinearLayout {
	private LinearLayout layout;
	public HighLightTextView nameText;
	private HighLightTextView timeText;
	public HighLightTextView deleteText;
	private ImageView iv_sel;
	private Context mContext;
	private CollectListItem item;
	private int video_type;
	private boolean isSelect = false;
	private IShowDetailedListener showDetailedListener;
	IRemoveItemListener removeItemListener;
	public interface IShowDetailedListener {
		public void showDetailed(AccountCollectItem item);
	}
	public interface IRemoveItemListener{
		public void remove(View item);
	}
	
	
	/**
	 * An instance field that starts at 100 in every row. initViews therefore gives the delete
	 * button id 100 and the name id 1100, then moves the counter to 101.
	 */
	public int id = 100;
	public AccountCollectItem(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	/**
	 * Field initializers run before the constructor body, so this list already exists when
	 * initViews adds to it.
	 */
	public ArrayList<Integer> idList = new ArrayList<Integer>();
	
	/**
	 * For the first row, pressing up from the name or delete goes to the view with id 2001.
	 * Pressing right from delete stays on delete.
	 */
	public void setFristFocus(){
		nameText.setNextFocusUpId(2001);
		deleteText.setNextFocusUpId(2001);
		deleteText.setNextFocusRightId(deleteText.getId());
	}
	
	/**
	 * Sets where down leads from the last row: a value of 1 goes to id 2003, 2 goes to id 2002,
	 * and any other value keeps focus on the same view.
	 */
	public void setLastFocus(int canChangePage){
		if(canChangePage == 1){
			nameText.setNextFocusDownId(2003);
			deleteText.setNextFocusDownId(2003);
			iv_sel.setNextFocusDownId(2003);
		}else if(canChangePage == 2){
			nameText.setNextFocusDownId(2002);
			deleteText.setNextFocusDownId(2002);
			iv_sel.setNextFocusDownId(2002);
		}else{
			nameText.setNextFocusDownId(nameText.getId());
			deleteText.setNextFocusDownId(deleteText.getId());
			iv_sel.setNextFocusDownId(iv_sel.getId());
		}
	}
	
	private void initViews(){
		
		LinearLayout.LayoutParams nlp = new LinearLayout.LayoutParams(App.OperationWidth(100),
				App.OperationHeight(60));
		layout = new LinearLayout(mContext);
		
		nlp.leftMargin = App.OperationHeight(50);
		layout.setGravity(Gravity.CENTER);
		// INVISIBLE keeps the 100-unit slot in the layout while hiding the selection image inside
		// it.
		layout.setVisibility(View.INVISIBLE);
		layout.setFocusable(false);
		addView(layout,nlp);
		
		iv_sel = new ImageView(mContext);
		
		LinearLayout.LayoutParams salp = new LinearLayout.LayoutParams(App.OperationHeight(20),
				App.OperationHeight(20));
		iv_sel.setFocusable(false);
		iv_sel.setId(10001);
		iv_sel.setBackgroundResource(R.drawable.sel_all);
		iv_sel.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus, left is redirected to the host activity's selView. The focused image
				// is sel_all_focuse when unselected and sel_all_click when selected; without focus
				// it falls back to sel_all or sel_all_sel.
				if(hasFocus == true){
					iv_sel.setNextFocusLeftId(((MyMediaActivity)mContext).selView.getId());
					if(isSelect == false){
						iv_sel.setBackgroundResource(R.drawable.sel_all_focuse);
					}else{
						iv_sel.setBackgroundResource(R.drawable.sel_all_click);
					}
				}else{
					if(isSelect == false){
						iv_sel.setBackgroundResource(R.drawable.sel_all);
					}else{
						iv_sel.setBackgroundResource(R.drawable.sel_all_sel);
					}
				}
			}
		});
		
		iv_sel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click flips isSelect and shows the matching focused-state image.
				if(isSelect == false){
					Logger.d("CollectItem","选择了");
					iv_sel.setBackgroundResource(R.drawable.sel_all_click);
					isSelect = true;
				}else{
					iv_sel.setBackgroundResource(R.drawable.sel_all_focuse);
					isSelect = false;
				}
			}
		});
		layout.addView(iv_sel,salp);
		
		nameText = new HighLightTextView(mContext);
		nameText.setFocusable(true);
		nameText.setSingleLine(true);
		nameText.setId(id + 1000);
		nameText.setGravity(Gravity.CENTER);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(20));
		// The marquee lets long names scroll instead of being cut off while the view is focused.
		nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		nameText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus==true){
					nameText.setNextFocusLeftId(((MyMediaActivity)mContext).selView.getId());
					nameText.setBackgroundResource(R.drawable.replay_focus);
				}else{
					nameText.setBackgroundResource(0);
				}
			}
		});
		
		nameText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Recorded before branching, so clickVideoId holds the last clicked id even when a
				// listener handles the click.
				clickVideoId = item.video_id;
				// Type 1 plays straight away: it copies the item's ids, name, package and
				// time-shift fields into PlayerIntentParams starting at index 0. These are passed
				// under the key "PINTENT", and the player is kept out of the recent-apps list.
				if(video_type ==1){
					PlayerIntentParams info = new PlayerIntentParams();
					info.nns_index = 0;
					info.nns_videoInfo = new VideoInfo();
					info.nns_videoInfo.categoryId = item.category_id;
					info.nns_videoInfo.videoId = item.video_id;
					info.nns_videoInfo.videoType = item.video_type;
					info.nns_videoInfo.name = item.video_name;
					info.nns_videoInfo.packageId = item.media_assets_id;
					info.nns_day = item.ts_day;
					info.nns_timeLen = item.ts_time_len;
					info.nns_beginTime = item.ts_begin;
					Logger.i("View","onClick played_time:" + info.toString());
					Intent intent = new Intent(mContext,Mplayer.class);
					intent.putExtra("PINTENT", info);
					intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					mContext.startActivity(intent);
					
				}else if(showDetailedListener != null){
					showDetailedListener.showDetailed(AccountCollectItem.this);
				}
			}
		});
		
		LinearLayout.LayoutParams nlp1 = new LinearLayout.LayoutParams(App.OperationWidth(305),
				App.OperationHeight(60));
		addView(nameText,nlp1);
		
		// LinearLayout turns these FrameLayout params into its own params when the view is added,
		// keeping the width and height.
		FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(App.OperationWidth(300), App.OperationHeight(60));
		timeText = new HighLightTextView(mContext);
		timeText.setFocusable(false);
		timeText.setGravity(Gravity.CENTER);
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(20));
		addView(timeText,tlp);
		
		// This is only the starting target; the focus handler above replaces it with the
		// activity's selView.
		nameText.setNextFocusLeftId(iv_sel.getId());

		FrameLayout.LayoutParams dlp = new FrameLayout.LayoutParams(App.OperationWidth(120),
				App.OperationHeight(50));
		deleteText = new HighLightTextView(mContext);
		deleteText.setFocusable(true);
		deleteText.setId(id);
		// Records the delete button's id before the counter moves on.
		idList.add(id);
		id = id + 1;
		deleteText.setGravity(Gravity.CENTER);
		deleteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(20));
		deleteText.setText("删除");
		deleteText.setBackgroundResource(R.drawable.bt_del_bg);
		deleteText.setNextFocusRightId(deleteText.getId());
		deleteText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus == true){
					deleteText.setBackgroundResource(R.drawable.bt_del_bg_select);
				}else{
					deleteText.setBackgroundResource(R.drawable.bt_del_bg);
				}
			}
		});
		deleteText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no remove listener set, clicking delete has no effect; removal is left to
				// the listener.
				if(removeItemListener != null){
					removeItemListener.remove(AccountCollectItem.this);
				}
			}
		});
		addView(deleteText, dlp);
	}
	
	public void setSelection(){
		deleteText.requestFocus();
	}
	
	public CollectListItem getCollection(){
		return item;
	}
	
	public void setCollectItem(CollectListItem collectItem){
		Logger.d("CollectItem","collectItem=" + collectItem);
		video_type = collectItem.video_type;
		item = collectItem;
		// The tag is the video id, so a parent can find this row with findViewWithTag.
		setTag(collectItem.video_id);
		if(nameText != null){
			nameText.setText(collectItem.video_name);
		}
		if(timeText != null){
			try{
				// Keeps the first ten characters, the date part of a timestamp; for example, a
				// 19-character timestamp shows 10. A null or shorter string throws and is caught,
				// which shows the placeholder instead.
				timeText.setText(collectItem.add_time.substring(0, 10));
			}catch(Exception e){
				timeText.setText("????-??-??");
			}
		}
	}

	public CollectListItem getItem(){
		return item;
	}
	
	/**
	 * Public and overwritten on each name click; it stays null until the first click.
	 */
	public String clickVideoId;
	public void setRemoveItemListener(IRemoveItemListener remove){
		this.removeItemListener = remove;
	}
	//设置显示详情的回调
	public void setShowDetailedListener(IShowDetailedListener show){
		showDetailedListener = show;
	}
	
	public boolean isSelect(){
		return isSelect;
	}
	
	/**
	 * Uses the unfocused selected image, so it suits rows marked from outside while they do not
	 * hold focus.
	 */
	public void setSelect(){
		isSelect = true;
		iv_sel.setBackgroundResource(R.drawable.sel_all_sel);
	}
	
	public void disSelect(){
		isSelect = false;
		isSelect = false;
		iv_sel.setBackgroundResource(R.drawable.sel_all);
	}
}
