package com.dalnorix.hunan.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * A status icon of the title bar's switch bar (wifi, bluetooth ...): it follows a state that its
 * subclass listens to between startStateListener and stopStateListener.
 */
public abstract class SwitchItem extends ImageView {
	protected boolean mState = false;

	public SwitchItem(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setState(boolean state) {
		mState = state;
		invalidate();
	}

	public boolean getState() {
		return mState;
	}

	public abstract void startStateListener();

	public abstract void stopStateListener();

	@Override
	protected void onDetachedFromWindow() {
		stopStateListener();
		super.onDetachedFromWindow();
	}
}
