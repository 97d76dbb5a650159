/*
 * Builds a fixed panel from the weixin_weibo layout. The constructor inflates the layout into this
 * LinearLayout, and init sets text sizes, a grey colour on two notes, and margins, passing every
 * pixel value through App.Operation. Nothing changes after construction.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.interfaces.ServiceSelectBtnCallBack;

public class WeiXinWeiBoView extends LinearLayout implements ServiceSelectBtnCallBack{
	private TextView tvNoteFirst;
	private TextView tvNoteSecond;
	private TextView tvNoteThird;
	
	private TextView tvWeiXin;
	private TextView tvTengXunWeiBo;
	private TextView tvSinaWeiBo;
	private TextView tvScanDwload;
	private TextView tvSuiXinKong;
	
	
	/**
	 * Inflation must come before init, because init finds children by id.
	 */
	public WeiXinWeiBoView(Context context) {
		super(context);
		View.inflate(context, R.layout.weixin_weibo,this);
		init(context);
	}
	
	/**
	 * Each margin step casts a view's layout params to LinearLayout.LayoutParams, so every view
	 * adjusted here must sit directly inside a LinearLayout in the layout, or the cast throws.
	 */
	void init(Context context){
		tvNoteFirst = (TextView)findViewById(R.id.tv_note_first);
		// COMPLEX_UNIT_PX treats the value as raw pixels, so App.Operation's result is used
		// exactly as returned.
		tvNoteFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX,App.Operation(24.0F));
		((LinearLayout.LayoutParams)tvNoteFirst.getLayoutParams()).topMargin = App.Operation(20.0F);
		((LinearLayout.LayoutParams)tvNoteFirst.getLayoutParams()).bottomMargin = App.Operation(20.0F);
		
		tvNoteSecond = (TextView)findViewById(R.id.tv_note_second);
		// 0xFF818181 is an opaque grey in ARGB. Only the second and third notes get it; the rest
		// keep the layout's colours.
		tvNoteSecond.setTextColor(0xFF818181);
		tvNoteSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX,App.Operation(22.0F));
		
		tvNoteThird = (TextView)findViewById(R.id.tv_note_third);
		tvNoteThird.setTextColor(0xFF818181);
		tvNoteThird.setTextSize(TypedValue.COMPLEX_UNIT_PX,App.Operation(22.0F));
		((LinearLayout.LayoutParams)tvNoteThird.getLayoutParams()).bottomMargin = App.Operation(30.0F);
		
		((LinearLayout.LayoutParams)findViewById(R.id.llt_tv_img).getLayoutParams()).topMargin = App.Operation(15.0F);

		((LinearLayout.LayoutParams)findViewById(R.id.llt_tengxun_weibo).getLayoutParams()).leftMargin = App.Operation(55.0F);
		((LinearLayout.LayoutParams)findViewById(R.id.llt_tengxun_weibo).getLayoutParams()).rightMargin = App.Operation(55.0F);
		((LinearLayout.LayoutParams)findViewById(R.id.llt_sina_weibo).getLayoutParams()).rightMargin = App.Operation(55.0F);
		
		// The three icon captions share one size and the same top and bottom margins.
		tvWeiXin = (TextView)findViewById(R.id.tv_weixin);
		tvWeiXin.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(20.0F));
		((LinearLayout.LayoutParams)tvWeiXin.getLayoutParams()).topMargin = App.Operation(14.0F);
		((LinearLayout.LayoutParams)tvWeiXin.getLayoutParams()).bottomMargin = App.Operation(20.0F);
		
		tvTengXunWeiBo = (TextView)findViewById(R.id.tv_tengxun_weibo);
		tvTengXunWeiBo.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(20.0F));
		((LinearLayout.LayoutParams)tvTengXunWeiBo.getLayoutParams()).topMargin = App.Operation(14.0F);
		((LinearLayout.LayoutParams)tvTengXunWeiBo.getLayoutParams()).bottomMargin = App.Operation(20.0F);
		
		tvSinaWeiBo = (TextView)findViewById(R.id.tv_sina_weibo);
		tvSinaWeiBo.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(20.0F));
		((LinearLayout.LayoutParams)tvSinaWeiBo.getLayoutParams()).topMargin = App.Operation(14.0F);
		((LinearLayout.LayoutParams)tvSinaWeiBo.getLayoutParams()).bottomMargin = App.Operation(20.0F);
		
		// The scan caption's top margin comes from App.Operation(-5.0F), the only negative input
		// in this method.
		tvScanDwload = (TextView)findViewById(R.id.tv_scan_download);
		tvScanDwload.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(20.0F));
		((LinearLayout.LayoutParams)tvScanDwload.getLayoutParams()).topMargin = App.Operation(-5.0F);
		
		tvSuiXinKong = (TextView)findViewById(R.id.tv_suixinkong);
		tvSuiXinKong.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(20.0F));
		((LinearLayout.LayoutParams)tvSuiXinKong.getLayoutParams()).bottomMargin = App.Operation(10.0F);
	}

	/**
	 * Left empty, so the button passed in is not kept.
	 */
	@Override
	public void setNextLeftButton(HighLightButton nextLeftbutton) {
	}
	
	

}
