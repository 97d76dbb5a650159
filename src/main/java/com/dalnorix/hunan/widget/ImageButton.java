/*
 * A button made of an optional icon and a bold single-line label, with three looks chosen by
 * RefreshViews: focused, pressed and default, each with its own text colour, icon and background
 * resource. Gaining or losing focus calls setSelected, which repaints. A click sets a pressed
 * flag, which stays on until setPressedFlag(false), and then forwards to the listener from
 * setMOnClickListener. The pressed look is used only after a pressed icon or background has been
 * supplied, and every resource setter repaints at once.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.hunan.App;

public class ImageButton extends LinearLayout {
    private static final String TAG = ImageButton.class.getSimpleName();
    private Context mContext;
    private ImageView icon;
    protected TextView name;
    private OnClickListener listener;

    protected boolean isPlayed;

    private int defaultBackGroundId;
    private int focusBackGroundId;
    private int pressedBackGroundId;
    private int pressIconResId;
    private int focusIconResId;
    /**
     * Resource ids default to 0; in RefreshViews, a background id of 0 removes the background.
     */
    private int defaultIconResId;

    /**
     * Label colours per state; setDefaultColor overwrites all three with one colour.
     */
    private int DEFAULT_COLOR = 0xff888888;
    private int FOCUS_COLOR = 0xffffffff;
    private int PRESSED_COLOR = 0xffffffff;

    /**
     * havePressed enables the pressed look once a pressed icon or background is set; pressedFalg
     * records that a click happened.
     */
    private boolean havePressed = false;
    private boolean pressedFalg = false;

    public ImageButton(Context context) {
        super(context);
        mContext = context;

        initViews();
    }

    public ImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initViews();
    }

    public int getPressIconResId() {
        return pressIconResId;
    }

    public void setPressIconResId(int pressIconResId) {
        this.pressIconResId = pressIconResId;
        havePressed = true;
        RefreshViews();
    }

    public int getPressedBackGroundId() {
        return pressedBackGroundId;
    }

    public void setPressedBackGroundId(int ResId) {
        this.pressedBackGroundId = ResId;
        havePressed = true;
        RefreshViews();
    }

    public int getDefaultBackGroundId() {
        return defaultBackGroundId;
    }

    public void setDefaultBackGroundId(int defaultBackGroundId) {
        this.defaultBackGroundId = defaultBackGroundId;
        RefreshViews();
    }

    public int getFocusBackGroundId() {
        return focusBackGroundId;
    }

    public void setFocusBackGroundId(int focusBackGroundId) {
        this.focusBackGroundId = focusBackGroundId;
        RefreshViews();
    }

    public int getDefaultIconResId() {
        return defaultIconResId;
    }

    public int getFocusIconResId() {
        return focusIconResId;
    }

    public void setDefaultIconResId(int defaultIconResId) {
        this.defaultIconResId = defaultIconResId;
        RefreshViews();
    }

    public void setFocusIconResId(int focusIconResId) {
        this.focusIconResId = focusIconResId;
        RefreshViews();
    }

    public void HideIcon() {
        icon.setVisibility(View.GONE);
    }

    public ImageView getIcon() {
        return icon;
    }

    private void initViews() {
        setGravity(Gravity.CENTER);

        icon = new ImageView(mContext);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        iconParams.rightMargin = App.Operation(8.0f);
        addView(icon, iconParams);

        name = new TextView(mContext);
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(23f));
        name.getPaint().setFakeBoldText(true);
        name.setShadowLayer(0.3f, 1.000000f, 1.000000f, 0xff000000);
        name.setGravity(Gravity.CENTER);
        name.setSingleLine();
        name.setTextColor(DEFAULT_COLOR);
        addView(name);

        // The handler is installed on the superclass so the pressed flag is set before the
        // caller's listener runs. Calling setOnClickListener would replace it, so callers use
        // setMOnClickListener.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageButton.this.setPressedFlag(true);
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setMOnClickListener(OnClickListener l) {
        this.listener = l;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Focus is mirrored into the selected state so RefreshViews shows the focused look.
        setSelected(gainFocus);
    }

    public void setText(String id) {
        name.setText(id);
    }

    /**
     * Icon images are updated only while the icon is visible, so after it is shown again the image
     * catches up on the next repaint.
     */
    public void setShowIcon(boolean isShow) {
        if (isShow) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        RefreshViews();
    }

    /**
     * Selected takes priority over pressed. For example, a clicked button that loses focus shows
     * the pressed look only if havePressed is set, and the default look otherwise.
     */
    protected void RefreshViews() {

        if (this.isSelected()) {
            name.setTextColor(FOCUS_COLOR);
            if (icon.getVisibility() == View.VISIBLE) {
                icon.setImageResource(focusIconResId);
            }
            setBackgroundResource(focusBackGroundId);
        } else {
            // Both conditions are needed: a click alone does not switch to the pressed look unless
            // pressed resources were supplied.
            if (this.isPressedFlag() && havePressed == true) {
                name.setTextColor(PRESSED_COLOR);
                if (icon.getVisibility() == View.VISIBLE) {
                    icon.setImageResource(pressIconResId);
                }
                setBackgroundResource(pressedBackGroundId);
            } else {
                name.setTextColor(DEFAULT_COLOR);
                if (icon.getVisibility() == View.VISIBLE) {
                    icon.setImageResource(defaultIconResId);
                }
                setBackgroundResource(defaultBackGroundId);
            }
        }
    }

    public boolean isPressedFlag() {
        return pressedFalg;
    }

    public void setPressedFlag(boolean pressedFlag) {
        this.pressedFalg = pressedFlag;
        this.RefreshViews();
    }

    public String getText() {
        return name.getText().toString();
    }

    /**
     * The size is taken in raw pixels.
     */
    public void setTextSize(int dimension) {
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
    }

    /**
     * Sets one colour for all three states, so the label no longer changes colour with focus or
     * press; icons and backgrounds still do.
     */
    public void setDefaultColor(int color) {
        FOCUS_COLOR = color;
        DEFAULT_COLOR = color;
        PRESSED_COLOR = color;
        name.setTextColor(color);
    }
}
