/*
 * Builds an about screen entirely in code as a vertical column: a logo chosen by device checks,
 * single-line info rows for version, licence number, network id and MAC address, then a scrollable
 * description box. The constructor sets padding and orientation before init adds children, and
 * every child is appended in call order, so the order of calls in init is the order on screen.
 * Sizes pass through App.OperationHeight or App.Operation. The scroll view is kept in a field so
 * setNextLeftButton can link its left focus to an outside button, which needs init to have run
 * first.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.config.MgtvVersion;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.interfaces.ServiceSelectBtnCallBack;

public class AboutView extends LinearLayout implements ServiceSelectBtnCallBack{

	/**
	 * 页面逻辑，需要对象
	 */
	private static final String PERMIT_NUM = "010304005"; //信息网络传播视听许可证
	/**
	 * Set in addDescTextView and read by setNextLeftButton; it stays null until init has finished.
	 */
	ScrollView scrollView = null; // 滚动窗体
	/**
	 * Fixed id so that focus links such as setNextFocusUpId below can refer to the scroll view by
	 * number.
	 */
	private static final int SCROLLID = 0x10;
	private int COMMON_LEFT_MARGIN = 0; //常规的margin
	private final int PIC_SHADOW_WIDTH = 13;// 图片的阴影部分的宽度
	
	public AboutView(Context context) {
	    super(context);
	    COMMON_LEFT_MARGIN = App.OperationHeight(116);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);
        // Left padding is the margin minus the shadow width. Children then add a raw leftMargin of
        // 13, equal to PIC_SHADOW_WIDTH, so their content lands back at COMMON_LEFT_MARGIN: for
        // example, (116 - 13) + 13 = 116 when OperationHeight(116) returns 116.
        this.setPadding(COMMON_LEFT_MARGIN-PIC_SHADOW_WIDTH,  0, COMMON_LEFT_MARGIN, 0);
        this.setOrientation(LinearLayout.VERTICAL);
        init(context);
    }

    /**
     * UI 初始化
     */
    private void init(Context context) {
    	LinearLayout.LayoutParams nlp = null;
    	ImageView ad = new ImageView(context);
    	// The first matching check wins, so a device that passes more than one check gets the
    	// earliest logo. Every branch uses the same top, left and bottom margins. Only the
    	// drawable and the box size differ: 338 by 77 for isSHYD, 257 by 87 for the default, and
    	// 450 by 87 otherwise.
    	if(DeviceInfo.isHunanTT() || DeviceInfo.isYNTT()){
            ad.setImageResource(R.drawable.about_logo2);
            nlp = new LinearLayout.LayoutParams(App.OperationHeight(450), App.OperationHeight(87));
            nlp.topMargin = App.OperationHeight(80);
            nlp.leftMargin = 13;
            nlp.bottomMargin = App.OperationHeight(10);
            addView(ad, nlp);
    	}else if(DeviceInfo.isFJYD()){
            ad.setImageResource(R.drawable.about_fujianmobil);
            nlp = new LinearLayout.LayoutParams(App.OperationHeight(450), App.OperationHeight(87));
            nlp.topMargin = App.OperationHeight(80);
            nlp.leftMargin = 13;
            nlp.bottomMargin = App.OperationHeight(10);
            addView(ad, nlp);
    	}else if(DeviceInfo.isSHYD()){
            ad.setImageResource(R.drawable.about_shanghaimobil);
            nlp = new LinearLayout.LayoutParams(App.OperationHeight(338), App.OperationHeight(77));
            nlp.topMargin = App.OperationHeight(80);
            nlp.leftMargin = 13;
            nlp.bottomMargin = App.OperationHeight(10);
            addView(ad, nlp);
    	}else if(DeviceInfo.isJLLT()){
            ad.setImageResource(R.drawable.about_jilinliantong);
            nlp = new LinearLayout.LayoutParams(App.OperationHeight(450), App.OperationHeight(87));
            nlp.topMargin = App.OperationHeight(80);
            nlp.leftMargin = 13;
            nlp.bottomMargin = App.OperationHeight(10);
            addView(ad, nlp);
        }else if(DeviceInfo.isDXJD()){
            ad.setImageResource(R.drawable.dxjd_tietong_logo);
            nlp = new LinearLayout.LayoutParams(App.OperationHeight(450), App.OperationHeight(87));
            nlp.topMargin = App.OperationHeight(80);
            nlp.leftMargin = 13;
            nlp.bottomMargin = App.OperationHeight(10);
            addView(ad, nlp);
        }else{
            ad.setImageResource(R.drawable.about_logo);
            nlp = new LinearLayout.LayoutParams(App.OperationHeight(257), App.OperationHeight(87));
            nlp.topMargin = App.OperationHeight(80);
            nlp.leftMargin = 13;
            nlp.bottomMargin = App.OperationHeight(10);
            addView(ad, nlp);
    	}
        // version
        TextView tv = new TextView(context);
        // setOtherTextViewStyle also adds the view, so this row is placed right under the logo
        // even though its text is set afterwards.
        setOtherTextViewStyle(tv);
        // Demo and Debug release types get a development-build suffix after the version string;
        // all other release types show the bare version.
        if(MgtvVersion.ReleaseType.Demo == MgtvVersion.getReleaseType() || MgtvVersion.ReleaseType.Debug == MgtvVersion.getReleaseType()){
        	tv.setText("版本号：" + DeviceInfo.getMGTVVersion() + "[开发版]");
        }else{
        	tv.setText("版本号：" + DeviceInfo.getMGTVVersion());
        }
        
        //信息网络传播视听许可证
        TextView tv_permit = new TextView(context);
        setOtherTextViewStyle(tv_permit);
        tv_permit.setText("信息网络传播视听许可证：" + PERMIT_NUM);
        
        //入网号
        if(!DeviceInfo.isJLLT() && !DeviceInfo.isFJYD()){
            TextView tv_imo = new TextView(context);
            setOtherTextViewStyle(tv_imo);
            tv_imo.setText("入网号： " + GlobalLogic.getInstance().getNetId());
        }
        
        // Mac address
        TextView tv_mac = new TextView(context);
        setOtherTextViewStyle(tv_mac);
        tv_mac.setText("mac地址："+DeviceInfo.getMac());

        // Added last, so the description box fills whatever height remains below the info rows.
        addDescTextView(context);
    }
    
    /**
     * Styles the row and appends it to this layout in one step; a null argument adds nothing. Each
     * row is 25 scaled units tall with a 20-unit gap above it.
     */
    private void setOtherTextViewStyle(TextView tv){
        if(tv != null){
            // 设置版本号、入网号、Mac地址的样式
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, App.OperationHeight(25));
            params.topMargin = App.OperationHeight(20);
            params.leftMargin = 13;
            tv.setTextColor(getResources().getColor(R.color.about_other_text_color));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(22f));
            tv.getPaint().setFakeBoldText(true);
            tv.setSingleLine(true);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            addView(tv, params);
        }
    }

    /**
     * 功能介绍 TextView
     */
    private void addDescTextView(Context context) {
        TextView textView = new TextView(context);
        final int padding = App.OperationHeight(20);
        textView.setPadding(padding, padding, padding, padding);
        // Each line is 1.2 times the normal height plus 5 extra pixels.
        textView.setLineSpacing(5, 1.2f);// 行间距 （公共属性）
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(22f));
        textView.setTextColor(getResources().getColor(R.color.about_desc_color));
		// Tabs indent the opening of each paragraph, and the "\n\r" sequence starts the second
		// paragraph.
		final String desc = "\t\t芒果互联网电视（简称芒果TV）是快乐阳光公司重点运营的新媒体业务。\n\r \t\t2011年7月，湖南广播电视台互联网电视集成播控平台及内容平台获广电总局验收通过后，获准开展互联网电视业务运营。芒果TV除了独家享有凤凰卫视军事栏目，SBS等优质内容资源，还拥有《快乐大本营》、《爸爸去哪儿》、《我是歌手》等湖南卫视出品节目独家互联网信息网络版权，芒果互联网电视也是以上内容的唯一互联网电视播映平台。 ";
        textView.setText(desc);
        textView.getPaint().setFakeBoldText(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView = new ScrollView(context);
        scrollView.setId(SCROLLID);
        scrollView.setBackgroundResource(R.drawable.treaty_bg);
        params.topMargin = App.OperationHeight(20);
        params.bottomMargin = App.OperationHeight(63);
        addView(scrollView, params);

        LayoutParams scrollViewPa = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView.addView(textView, scrollViewPa);
        // Swaps to the selected background while the scroll view holds focus and restores the
        // plain one when focus leaves.
        scrollView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    scrollView.setBackgroundResource(R.drawable.treaty_bg_selected);
                } else {
                    scrollView.setBackgroundResource(R.drawable.treaty_bg);
                }
            }
        });
        // Pressing up from the description keeps focus on it instead of moving into the info rows.
        scrollView.setNextFocusUpId(scrollView.getId());
    }

    @Override
	public void setNextLeftButton(HighLightButton mDefaultFocus) {
		// Requires init to have run so scrollView is set, and requires mDefaultFocus to already
		// carry its id. Pressing left from the description then moves to that button.
		scrollView.setNextFocusLeftId(mDefaultFocus.getId());
	}
}
