/*
 * Builds a vertically stacked info page: a device-specific logo, two styled text lines and a
 * RelativeLayout of labels and barcode images, all wrapped in one ScrollView. init adds the pieces
 * straight to this layout, and the constructor then moves them into an inner page that becomes the
 * ScrollView's only child, so init must run before that move. setNextLeftButton ties the
 * ScrollView's Left focus to a HighLightButton and relies on the constructor having created
 * scrollView.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.interfaces.ServiceSelectBtnCallBack;

public class OthersView extends LinearLayout implements ServiceSelectBtnCallBack {
	ScrollView scrollView = null;
	private int COMMON_LEFT_MARGIN = 0;
	private final int PIC_SHADOW_WIDTH = 13;
	private static final String PERMIT_NUM = "010304005";
	private static final int SCROLLID = 0x10;

	public OthersView(Context context) {
		super(context);
		COMMON_LEFT_MARGIN = App.OperationHeight(116);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(layoutParams);
		// With COMMON_LEFT_MARGIN written as m, the left padding is m - 13 and a child's
		// leftMargin of PIC_SHADOW_WIDTH (13, not passed through App.Operation) puts its edge back
		// at m; the right padding is the full m.
		setPadding(COMMON_LEFT_MARGIN - PIC_SHADOW_WIDTH, 0, COMMON_LEFT_MARGIN, 0);
		setOrientation(LinearLayout.VERTICAL);

		init(context);
		// The page scrolls as one, as AboutView's does: its views go into the ScrollView that
		// takes the focus and sends Left back to the button.
		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		// Always taking child 0 keeps the original order. removeViewAt must come first because a
		// View that still has a parent cannot be added again, and addView would throw
		// IllegalStateException. Each child keeps its LayoutParams, so margins set in init still
		// apply inside page.
		while (getChildCount() > 0) {
			View child = getChildAt(0);
			removeViewAt(0);
			page.addView(child);
		}
		scrollView = new ScrollView(context);
		scrollView.setId(SCROLLID);
		scrollView.addView(page);
		addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private void init(Context context) {
		ImageView logoImageView = new ImageView(context);
		// Branches are tried in order, so a device matching more than one check gets the first
		// logo; all four share top 80, bottom 10 and left PIC_SHADOW_WIDTH margins and differ only
		// in drawable and size (450x87, 450x87, 338x77, 257x87).
		if (DeviceInfo.isHunanTT() || DeviceInfo.isYNTT()) {
			logoImageView.setImageResource(R.drawable.about_logo2);
			LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(
					App.OperationHeight(450), App.OperationHeight(87));
			logoParams.topMargin = App.OperationHeight(80);
			logoParams.leftMargin = PIC_SHADOW_WIDTH;
			logoParams.bottomMargin = App.OperationHeight(10);
			addView(logoImageView, logoParams);
		} else if (DeviceInfo.isFJYD()) {
			logoImageView.setImageResource(R.drawable.about_fujianmobil);
			LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(
					App.OperationHeight(450), App.OperationHeight(87));
			logoParams.topMargin = App.OperationHeight(80);
			logoParams.leftMargin = PIC_SHADOW_WIDTH;
			logoParams.bottomMargin = App.OperationHeight(10);
			addView(logoImageView, logoParams);
		} else if (DeviceInfo.isSHYD()) {
			logoImageView.setImageResource(R.drawable.about_shanghaimobil);
			LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(
					App.OperationHeight(338), App.OperationHeight(77));
			logoParams.topMargin = App.OperationHeight(80);
			logoParams.leftMargin = PIC_SHADOW_WIDTH;
			logoParams.bottomMargin = App.OperationHeight(10);
			addView(logoImageView, logoParams);
		} else {
			logoImageView.setImageResource(R.drawable.about_logo);
			LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(
					App.OperationHeight(257), App.OperationHeight(87));
			logoParams.topMargin = App.OperationHeight(80);
			logoParams.leftMargin = PIC_SHADOW_WIDTH;
			logoParams.bottomMargin = App.OperationHeight(10);
			addView(logoImageView, logoParams);
		}

		TextView versionTextView = new TextView(context);
		// The style helpers also add the view to this layout, so the calls here fix the child
		// order: logo, versionTextView, macTextView, then barcodeContainer.
		setFirstTextViewStyle(versionTextView);
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("关注示例通信星光盒官方微信平台，了解最新资讯，参与活动赢取丰富奖品！");
		// highlight the product name
		spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFFDC4F03), 6, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		versionTextView.setText(spannableStringBuilder);

		TextView macTextView = new TextView(context);
		setSecondTextViewStyle(macTextView);
		macTextView.setText("还在犹豫什么？赶紧来关注吧!");

		// These are plain ViewGroup.LayoutParams, which LinearLayout.addView converts to its own
		// params without margins, so this block gets no PIC_SHADOW_WIDTH offset.
		RelativeLayout barcodeContainer = new RelativeLayout(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		barcodeContainer.setLayoutParams(params);
		addView(barcodeContainer);

		TextView wechatDes = new TextView(context);
		// Children are placed by RIGHT_OF chains on view ids: wechatDes, wechatNumber, downloadDes
		// in one and wechatImage, scanImage, clientBarcodeImage in another. Each anchor's id is
		// set before the next view's rule refers to it.
		RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, App.OperationHeight(25));
		relativeParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relativeParams1.topMargin = App.OperationHeight(60);
		relativeParams1.leftMargin = App.Operation(140);
		relativeParams1.bottomMargin = App.OperationHeight(10);
		wechatDes.setId(0x200001);
		wechatDes.setLayoutParams(relativeParams1);
		wechatDes.setText("微信号:");
		wechatDes.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(18F));
		wechatDes.setTextColor(0xFF818181);
		barcodeContainer.addView(wechatDes);

		TextView wechatNumber = new TextView(context);
		RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, App.OperationHeight(30));
		relativeParams2.addRule(RelativeLayout.RIGHT_OF, wechatDes.getId());
		relativeParams2.topMargin = App.OperationHeight(55);
		relativeParams2.bottomMargin = App.OperationHeight(10);
		wechatNumber.setId(0x2000002);
		wechatNumber.setText("examplewxtv");
		wechatNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(22F));
		wechatNumber.setTextColor(0xFFFFFFFF);
		wechatNumber.setLayoutParams(relativeParams2);
		barcodeContainer.addView(wechatNumber);

		TextView downloadDes = new TextView(context);
		RelativeLayout.LayoutParams relativeParams3 = new RelativeLayout.LayoutParams(App.Operation(180), App.OperationHeight(30));
		relativeParams3.addRule(RelativeLayout.RIGHT_OF, wechatNumber.getId());
		relativeParams3.topMargin = App.OperationHeight(60);
		// This margin is added to the position right of wechatNumber, so downloadDes starts 230
		// units past the number's right edge, in a fixed 180-wide box.
		relativeParams3.leftMargin = App.Operation(230);
		relativeParams3.bottomMargin = App.OperationHeight(10);
		downloadDes.setText("下载随心控客户端");
		downloadDes.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(22F));
		downloadDes.setTextColor(0xFFFFFFFF);
		downloadDes.setLayoutParams(relativeParams3);
		barcodeContainer.addView(downloadDes);

		ImageView wechatImage = new ImageView(context);
		wechatImage.setImageResource(R.drawable.barcode_wechat);
		wechatImage.setId(0x2000010);
		RelativeLayout.LayoutParams relativeParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// wechatImage has no horizontal rule, so it sits at the container's left edge plus 60; the
		// scan icon and client barcode follow it with tops at 120 and 100.
		relativeParams4.topMargin = App.OperationHeight(65);
		relativeParams4.leftMargin = App.Operation(60);
		wechatImage.setLayoutParams(relativeParams4);
		barcodeContainer.addView(wechatImage);

		ImageView scanImage = new ImageView(context);
		scanImage.setImageResource(R.drawable.scan_scan);
		scanImage.setId(0x2000011);
		RelativeLayout.LayoutParams relativeParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeParams5.topMargin = App.OperationHeight(120);
		relativeParams5.leftMargin = App.Operation(20);
		relativeParams5.rightMargin = App.Operation(20);
		relativeParams5.addRule(RelativeLayout.RIGHT_OF, wechatImage.getId());
		scanImage.setLayoutParams(relativeParams5);
		barcodeContainer.addView(scanImage);

		ImageView clientBarcodeImage = new ImageView(context);
		// clientBarcodeImage gets no id because no other view is positioned against it.
		clientBarcodeImage.setImageResource(R.drawable.barcode_suixinkong);
		RelativeLayout.LayoutParams relativeParams6 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeParams6.topMargin = App.OperationHeight(100);
		relativeParams6.addRule(RelativeLayout.RIGHT_OF, scanImage.getId());
		clientBarcodeImage.setLayoutParams(relativeParams6);
		barcodeContainer.addView(clientBarcodeImage);
	}

	private void setFirstTextViewStyle(TextView versionTextView) {
		// A null argument skips both the styling and the adding, so no line is added.
		if (versionTextView != null) {
			LinearLayout.LayoutParams otherParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, App.OperationHeight(30));
			otherParams.topMargin = App.OperationHeight(20);
			otherParams.leftMargin = PIC_SHADOW_WIDTH;
			versionTextView.setTextColor(0xFFFFFFFF);
			versionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) App.Operation(24));
			TextPaint textTP = versionTextView.getPaint();
			// Fake bold is set on this TextView's own paint, so only this line is drawn bold.
			textTP.setFakeBoldText(true);

			versionTextView.setSingleLine(true);
			versionTextView.setGravity(Gravity.CENTER_VERTICAL);
			addView(versionTextView, otherParams);
		}
	}

	private void setSecondTextViewStyle(TextView deviceTextView) {
		// Same pattern as setFirstTextViewStyle but with grey 22-size text, a 27-high box and no
		// bold; it also adds the view to this layout.
		if (deviceTextView != null) {
			LinearLayout.LayoutParams otherParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, App.OperationHeight(27));
			otherParams.topMargin = App.OperationHeight(20);
			otherParams.leftMargin = PIC_SHADOW_WIDTH;
			deviceTextView.setTextColor(0xFF818181);
			deviceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) App.Operation(22));

			deviceTextView.setSingleLine(true);
			deviceTextView.setGravity(Gravity.CENTER_VERTICAL);
			addView(deviceTextView, otherParams);
		}
	}

	@Override
	public void setNextLeftButton(HighLightButton button) {
		// Pressing Left while the ScrollView has focus moves focus to button. A button whose id is
		// View.NO_ID leaves no left target set.
		scrollView.setNextFocusLeftId(button.getId());
	}
}
