package com.dalnorix.hunan.widget;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.TextView;

import com.dalnorix.hunan.service.SystemTimeManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Clock of the title bar: shows the server time as HH:mm and refreshes itself each minute while
 * it is attached.
 */
public class DigitalClock extends TextView {
	private final SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");
	private Handler mHandler;
	private boolean mTickerStopped = true;

	private final Runnable mTicker = new Runnable() {
		public void run() {
			if (mTickerStopped) {
				return;
			}
			long now = SystemTimeManager.getCurrentServerTime();
			setText(mFormat.format(new Date(now)));
			invalidate();
			long uptime = SystemClock.uptimeMillis();
			// Next tick at the start of the next minute.
			long next = uptime + (60000 - now % 60000);
			mHandler.postAtTime(mTicker, next);
		}
	};

	public DigitalClock(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mTickerStopped = false;
		mHandler = new Handler();
		mTicker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mTickerStopped = true;
		if (mHandler != null) {
			mHandler.removeCallbacks(mTicker);
		}
	}
}
