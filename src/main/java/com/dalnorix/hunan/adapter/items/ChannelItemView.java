package com.dalnorix.hunan.adapter.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.hunan.App;

/**
 * A channel row of the player's channel and guide lists: the channel number on its badge
 * (the VIP badge for paid channels) followed by the channel name. The clicked (playing) channel
 * is shown white and bold; a selected row scrolls a long name.
 */
public class ChannelItemView extends LinearLayout {
	private static final int CHANNEL_NO_COLOR = 0xFFE5E5E5;
	private static final int CHANNEL_NAME_DEFAULT_COLOR = 0xFFA7A7A7;
	private static final int CHANNEL_NAME_CLICK_COLOR = 0xFFFFFFFF;

	private Context mContext;
	private TextView txtChannelNum;
	private TextView txtChannelName;
	private boolean click = false;
	private int billingType = 0;

	public ChannelItemView(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	private void initViews() {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams numParams = new LinearLayout.LayoutParams(App.Operation(54), App.Operation(32));
		numParams.leftMargin = App.Operation(8);
		txtChannelNum = new TextView(mContext);
		txtChannelNum.setGravity(Gravity.CENTER);
		txtChannelNum.setTextColor(CHANNEL_NO_COLOR);
		txtChannelNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(18));
		txtChannelNum.getPaint().setFakeBoldText(true);
		addView(txtChannelNum, numParams);

		LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, App.Operation(42), 1);
		nameParams.leftMargin = App.Operation(14);
		txtChannelName = new TextView(mContext);
		txtChannelName.setSingleLine();
		txtChannelName.setEllipsize(TruncateAt.MARQUEE);
		txtChannelName.setDuplicateParentStateEnabled(true);
		txtChannelName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		txtChannelName.setTextColor(CHANNEL_NAME_DEFAULT_COLOR);
		txtChannelName.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(22));
		txtChannelName.setShadowLayer(3, 1, 1, 0xff000000);
		addView(txtChannelName, nameParams);
	}

	public void setItemAttribute(int channelIndex, String channelName) {
		txtChannelNum.setText(String.valueOf(channelIndex));
		txtChannelName.setText(channelName == null ? "" : channelName);
	}

	/**
	 * Sizes of the number and of the name, in 720p pixels.
	 */
	public void setItemFontSize(int numSize, int nameSize) {
		txtChannelNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(numSize));
		txtChannelName.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(nameSize));
	}

	/**
	 * The number's badge; billingType 1 is a VIP channel.
	 */
	public void setItemNumBackground(Bitmap background, int billingType) {
		this.billingType = billingType;
		if (background != null) {
			txtChannelNum.setBackgroundDrawable(new BitmapDrawable(getResources(), background));
		} else {
			txtChannelNum.setBackgroundDrawable(null);
		}
	}

	/**
	 * Marks the row of the channel being played.
	 */
	public void setClick(boolean click) {
		this.click = click;
		txtChannelName.setTextColor(click || isSelected() ? CHANNEL_NAME_CLICK_COLOR : CHANNEL_NAME_DEFAULT_COLOR);
		txtChannelName.getPaint().setFakeBoldText(click);
		txtChannelName.invalidate();
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		txtChannelName.setTextColor(click || selected ? CHANNEL_NAME_CLICK_COLOR : CHANNEL_NAME_DEFAULT_COLOR);
	}
}
