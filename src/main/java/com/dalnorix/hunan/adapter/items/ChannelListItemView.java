/*
 * Builds one row of a channel list in code: a fixed-size number label followed by a name label,
 * laid out horizontally. Callers fill it with setItemAttribute, which stores channel number,
 * category and billing type and picks the number badge. setSelected and setClick then restyle
 * colors, bold text and row background for three states: selected, clicked but not selected, and
 * neither. Both methods run the same branching on the current selected flag, click flag, type and
 * categoryNO, so whichever is called last settles the look.
 */
package com.dalnorix.hunan.adapter.items;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.hunan.R;

import java.text.DecimalFormat;

public class ChannelListItemView extends LinearLayout {
    /**
     * These codes are matched against the billing type in setItemAttribute; only 1 gets its own
     * badge, and a value outside 0 to 5 matches no case.
     */
    private static final int DEFAULT_CHANNEL_TYPE_COLOR = 0;
    private static final int VIP_CHANNEL_TYPE_COLOR = 1;
    private static final int PAYMENT_CHANNEL_TYPE_COLOR = 2;
    private static final int COLLECTION_CHANNEL_TYPE_COLOR = 3;
    private static final int OFFTEN_USED_CHANNEL_TYPE_COLOR = 4;
    private static final int TURN_PLAYING_CHANNEL_TYPE_COLOR = 5;

    /**
     * ARGB colors; the FF alpha byte makes each fully opaque.
     */
    private static final int CHANNEL_NO_DEFAULT_COLOR = 0xFF939393;
    private static final int CHANNEL_NAME_DEFAULT_COLOR = 0xFFA7A7A7;
    private static final int CHANNEL_NAME_CLICK_COLOR = 0xFFFFFFFF;

    private TextView txtChannelName;
    private TextView txtChannelNum;

    /**
     * Both sizes are pixel sizes (COMPLEX_UNIT_PX), applied in initViews and replaced by
     * setItemFontSize.
     */
    private int numberTextSize = 18;

    private int titleTextSize = 26;

    private String channel_name = null;
    /**
     * Category 1 selects the channel_offen background, any other value the default one; the
     * starting value 1 applies until setItemAttribute runs.
     */
    private int categoryNO = 1;
    /**
     * Billing type from setItemAttribute; 1 makes the number label read "VIP" while the row is
     * selected.
     */
    private int type = 0;
    /**
     * Channel number shown by the number label; 0 until setItemAttribute stores one.
     */
    private int channelNO;

    private Context mContext;
    private boolean click;
    /**
     * Pads to at least three digits: 7 becomes "007", 42 becomes "042", 1234 stays "1234".
     */
    private DecimalFormat df = new DecimalFormat("000");

    public ChannelListItemView(Context context) {
        super(context);
        // mContext must be set before initViews, which creates both TextViews from it.
        mContext = context;
        setGravity(Gravity.CENTER_VERTICAL);
        initViews();
    }

    public ChannelListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setGravity(Gravity.CENTER_VERTICAL);
        initViews();
    }

    /**
     * Changes only the shown text; channelNO is not updated, so a later setSelected or setClick on
     * a type 1 row brings back the number stored by setItemAttribute.
     */
    public void setItemAttributeColor(int channelNum, String channelName) {
        txtChannelNum.setText(df.format(channelNum));
        txtChannelName.setText(channelName);
    }

    public void hideNumImage() {
        if (txtChannelNum != null) {
            // INVISIBLE keeps the 54 px slot, so the name label does not shift left.
            txtChannelNum.setVisibility(View.INVISIBLE);
        }
    }

    private void initViews() {
        // Number label is 54 by 42 px with an 8 px left margin; the name label below is 246 by 42
        // px, 14 px further right.
        LinearLayout.LayoutParams numparams = new LinearLayout.LayoutParams(54, 42);
        numparams.leftMargin = 8;
        txtChannelNum = new TextView(mContext);
        txtChannelNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberTextSize);
        txtChannelNum.setTextColor(CHANNEL_NO_DEFAULT_COLOR);
        txtChannelNum.setGravity(Gravity.CENTER);
        txtChannelNum.getPaint().setFakeBoldText(true);  //加粗
        addView(txtChannelNum, numparams);

        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(246, 42);
        Params.leftMargin = 14;
        txtChannelName = new TextView(mContext);
        txtChannelName.setSingleLine();
        txtChannelName.setEllipsize(TruncateAt.MARQUEE);
        // The name label takes its drawable state from this row rather than from its own focus.
        txtChannelName.setDuplicateParentStateEnabled(true);
        txtChannelName.setShadowLayer(3, 1, 1, 0xff000000); //设置阴影半径
        txtChannelName.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        txtChannelName.setTextColor(CHANNEL_NAME_DEFAULT_COLOR);
        txtChannelName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(txtChannelName, Params);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Restores the formatted number first, so a type 1 row leaving selection shows "012" again
        // instead of a stale "VIP" (channelNO 12).
        if (type == 1) {
            txtChannelNum.setText(df.format(channelNO));
        }
        if (selected) {
            if (type == 1) {
                txtChannelNum.setText("VIP");
            }
            txtChannelNum.setTextColor(CHANNEL_NAME_CLICK_COLOR);
            txtChannelName.setTextColor(CHANNEL_NAME_CLICK_COLOR);
            txtChannelName.getPaint().setFakeBoldText(true);  //加粗
            setBackgroundResource(R.drawable.channel_selected_bg_shape);
        } else {
            // Clicked but not selected: white, non-bold name, grey number and the focused
            // background.
            if (click) {
                txtChannelName.setTextColor(CHANNEL_NAME_CLICK_COLOR);
                txtChannelName.getPaint().setFakeBoldText(false);
                txtChannelNum.setTextColor(CHANNEL_NO_DEFAULT_COLOR);
                setBackgroundResource(R.drawable.channel_focused_bg_shape);
            } else {
                txtChannelNum.setTextColor(CHANNEL_NO_DEFAULT_COLOR);
                txtChannelName.getPaint().setFakeBoldText(false);
                txtChannelName.setTextColor(CHANNEL_NAME_DEFAULT_COLOR);
                // Neither selected nor clicked falls back to the category background, as
                // setItemAttribute chooses it.
                if (categoryNO == 1) {
                    setBackgroundResource(R.drawable.channel_offen_bg_shape);
                } else {
                    setBackgroundResource(R.drawable.channel_default_bg_shape);
                }
            }
        }
    }

    /**
     * Stores the click flag, then applies the same styling as setSelected using the current
     * isSelected(); the selection itself is left unchanged.
     */
    public void setClick(boolean selected) {
        click = selected;
        if (type == 1) {
            txtChannelNum.setText(df.format(channelNO));
        }
        if (isSelected()) {
            if (type == 1) {
                txtChannelNum.setText("VIP");
            }
            txtChannelNum.setTextColor(CHANNEL_NAME_CLICK_COLOR);
            txtChannelName.setTextColor(CHANNEL_NAME_CLICK_COLOR);
            txtChannelName.getPaint().setFakeBoldText(true);  //加粗
            setBackgroundResource(R.drawable.channel_selected_bg_shape);
        } else {
            if (click) {
                txtChannelNum.setTextColor(CHANNEL_NO_DEFAULT_COLOR);
                txtChannelName.setTextColor(CHANNEL_NAME_CLICK_COLOR);
                txtChannelName.getPaint().setFakeBoldText(false);
                setBackgroundResource(R.drawable.channel_focused_bg_shape);
            } else {
                txtChannelNum.setTextColor(CHANNEL_NO_DEFAULT_COLOR);
                txtChannelName.setTextColor(CHANNEL_NAME_DEFAULT_COLOR);
                txtChannelName.getPaint().setFakeBoldText(false);
                if (categoryNO == 1) {
                    setBackgroundResource(R.drawable.channel_offen_bg_shape);
                } else {
                    setBackgroundResource(R.drawable.channel_default_bg_shape);
                }
            }
        }
    }

    public boolean isClick() {
        return click;
    }

    /**
     * Sizes are in pixels; both labels are resized at once.
     */
    public void setItemFontSize(int numSize, int nameSize) {
        numberTextSize = numSize;
        titleTextSize = nameSize;
        txtChannelNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberTextSize);
        txtChannelName.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
    }

    /**
     * Stores the values that setSelected and setClick read later.
     */
    private void setChannelStructValue(int ChannelNO, int categoryNO, String channel_name, int billing) {
        this.channelNO = ChannelNO;
        this.channel_name = channel_name;
        this.categoryNO = categoryNO;
        this.type = billing;
    }

    /**
     * Position becomes the channel number. When default_flag is true, the row background is left
     * as it is, so an existing selected or focused background survives.
     */
    public void setItemAttribute(int Position, boolean default_flag, int categoryNO, String channel_name, int billing) {

        setChannelStructValue(Position, categoryNO, channel_name, billing);
        if (!default_flag) {
            if (this.categoryNO == 1) {
                setBackgroundResource(R.drawable.channel_offen_bg_shape);
            } else {
                setBackgroundResource(R.drawable.channel_default_bg_shape);
            }
        }
        // Billing 1 with Position 5 shows "005" on the VIP badge; 0 and 2 to 5 use the plain
        // number badge. Any other value leaves badge and both texts untouched.
        switch (this.type) {
            case VIP_CHANNEL_TYPE_COLOR:
                txtChannelNum.setBackgroundResource(R.drawable.timeshift_vip_bg);
                txtChannelNum.setText(df.format(channelNO));
                txtChannelName.setText(this.channel_name);
                break;
            case DEFAULT_CHANNEL_TYPE_COLOR:
            case PAYMENT_CHANNEL_TYPE_COLOR:
            case COLLECTION_CHANNEL_TYPE_COLOR:
            case OFFTEN_USED_CHANNEL_TYPE_COLOR:
            case TURN_PLAYING_CHANNEL_TYPE_COLOR:
                txtChannelNum.setBackgroundResource(R.drawable.timeshiftplay_num);
                txtChannelNum.setText(df.format(channelNO));
                txtChannelName.setText(this.channel_name);
                break;
        }

    }
}
