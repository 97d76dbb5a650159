/*
 * Draws a horizontal button made of an optional icon and a single-line bold label. RefreshViews
 * sets the icon, background and text colour for one of three states: selected, pressed or default.
 * Focus changes become selection, so a focused button shows its focus resources. A click marks the
 * button pressed before it calls the listener set with setMOnClickListener; the pressed look is
 * used only after a pressed icon or background has been set. Each resource or state setter calls
 * RefreshViews, so changes show at once.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.hunan.App;
import com.dalnorix.xul.XulRenderContext;

public class ImageButtonV2 extends LinearLayout {

	private ImageView icon;
	protected TextView name;
	protected boolean isPlayed;
	private Context mContext;

	private OnClickListener listener;
	private int FOCUS_COLOR = Color.WHITE;
	private int DEFAULT_COLOR = Color.WHITE;
	private int PRESSED_COLOR = Color.WHITE;
	private int defaultIconResId;
	private int focusIconResId;
	private int pressIconResId;
	private int defaultBackGroundId;
	private int pressedBackGroundId;
	private int focusBackGroundId;
	/**
	 * Becomes true once a pressed icon or pressed background is set and is never reset; while
	 * false, the pressed flag alone does not change the look.
	 */
	private boolean havePressed = false;
	/**
	 * Set by a click and kept until a caller passes false to setPressedFlag.
	 */
	private boolean pressedFalg = false;
	private static final String TAG = ImageButton.class.getSimpleName();

	public ImageButtonV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
		setOrientation(HORIZONTAL);
	}

	public ImageButtonV2(Context context) {
		super(context);
		mContext = context;
		initViews();
		setOrientation(HORIZONTAL);
	}

	public int getPressIconResId() {
		return pressIconResId;
	}

	/**
	 * Example: after only setPressIconResId(x), a click shows icon x while pressedBackGroundId is
	 * still 0, and setBackgroundResource(0) leaves the button with no background.
	 */
	public void setPressIconResId(int pressIconResId) {
		this.pressIconResId = pressIconResId;
		havePressed = true;
		RefreshViews();
	}

	public int getPressedBackGroundId() {
		return pressedBackGroundId;
	}

	public void setPressedBackGroundId(int pressedBackGroundId) {
		this.pressedBackGroundId = pressedBackGroundId;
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
		icon.setVisibility(GONE);
		name.setPadding(App.Operation(0), App.Operation(0),
				App.Operation(0), App.Operation(0));
	}

	public ImageView getIcon() {
		return this.icon;
	}

	private void initViews() {
		setPadding(App.Operation(15), 0, App.Operation(15), 0);

		LayoutParams iconParams = new LayoutParams(App.Operation(36),
				App.Operation(25));
		iconParams.gravity = Gravity.CENTER;

		icon = new ImageView(mContext);
		icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(icon, iconParams);

		LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		nameParams.gravity = Gravity.CENTER;
		name = new TextView(mContext);
		// Label size in pixels: 22, or 24 when DeviceInfo.isFJYD() holds, scaled through
		// App.Operation.
		int textSize = 22;
        if (DeviceInfo.isFJYD()) {
            textSize = 24;
        }
		name.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(textSize));
		name.getPaint().setFakeBoldText(true);
		name.setShadowLayer(0.3f, 1.0f, 1.0f, 0xff000000);
		name.setSingleLine();
		name.setTextColor(Color.WHITE);
		if (XulRenderContext.getDefTextPaint() != null) {
			name.setTypeface(XulRenderContext.getDefTextPaint().getTypeface());
		}
		addView(name, nameParams);

		// Registered on the superclass while setMOnClickListener only stores the outer listener;
		// calling setOnClickListener directly would replace this handler, and clicks would no
		// longer set the pressed flag.
		super.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageButtonV2.this.setPressedFlag(true);
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// The label gets a left gap of App.Operation(10) only while the icon beside it is showing;
		// if this view or the icon is gone, the gap is dropped.
		if (visibility == GONE || icon.getVisibility() == GONE) {
			name.setPadding(App.Operation(0), App.Operation(0),
					App.Operation(0), App.Operation(0));
		} else if (visibility == VISIBLE) {
			name.setPadding(App.Operation(10), App.Operation(0),
					App.Operation(0), App.Operation(0));
		}
	}

	public void setMOnClickListener(OnClickListener l) {
		this.listener = l;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Mapping focus onto selection lets RefreshViews use isSelected() as the focus state.
		setSelected(gainFocus);
	}

	public void setText(String text) {
		name.setText(text);
	}

	public void setShowIcon(boolean show) {
		if (show) {
			icon.setVisibility(VISIBLE);
			name.setPadding(App.Operation(10), App.Operation(0),
					App.Operation(0), App.Operation(0));
		} else {
			icon.setVisibility(GONE);
			name.setPadding(App.Operation(0), App.Operation(0),
					App.Operation(0), App.Operation(0));
		}
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		RefreshViews();
	}

	/**
	 * Selection wins over pressed, and pressed wins over default. The icon image changes only
	 * while the icon is visible, so a hidden icon keeps its last image until the next refresh
	 * after it is shown.
	 */
	protected void RefreshViews() {
		if (isSelected()) {
			name.setTextColor(FOCUS_COLOR);
			if (icon.getVisibility() == VISIBLE) {
				icon.setImageResource(focusIconResId);
			}
			setBackgroundResource(focusBackGroundId);
		} else if (isPressedFlag() && havePressed) {
			name.setTextColor(PRESSED_COLOR);
			if (icon.getVisibility() == VISIBLE) {
				icon.setImageResource(pressIconResId);
			}
			setBackgroundResource(pressedBackGroundId);
		} else {
			name.setTextColor(DEFAULT_COLOR);
			if (icon.getVisibility() == VISIBLE) {
				icon.setImageResource(defaultIconResId);
			}
			setBackgroundResource(defaultBackGroundId);
		}
	}

	public boolean isPressedFlag() {
		return pressedFalg;
	}

	public void setPressedFlag(boolean flag) {
		this.pressedFalg = flag;
		RefreshViews();
	}

	public String getText() {
		return name.getText().toString();
	}

	/**
	 * Takes raw pixels and is not passed through App.Operation, unlike the size set in initViews.
	 */
	public void setTextSize(int size) {
		name.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

	}

	public void setDefaultColor(int color) {
		// All three state colours become the same, so after this the label colour no longer
		// changes with state.
		DEFAULT_COLOR = FOCUS_COLOR = PRESSED_COLOR = color;
		name.setTextColor(color);
	}
}
