/*
 * Draws one notice box of the VOD player; each setter ends in invalidate(), so any change of text,
 * countdown or sizes repaints it. onDraw sizes the box from the measured text and, when showAlarm
 * is set, from a countdown disc plus a gap of paddingH. It then centres the box horizontally
 * against the view's bottom edge. Nothing is drawn while the text is empty and the disc is hidden.
 */
package com.dalnorix.media.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dalnorix.hunan.App;

/**
 * A one-line notice of the VOD player (resume point, next episode, bandwidth ...), drawn centred at
 * the bottom of the view on a rounded dark box, with an optional countdown disc of seconds before
 * the text.
 */
public class MplayerNoticeView extends View {
	private String notice = "";
	private int alarmSeconds = 0;
	private boolean showAlarm = false;

	private int paddingH = 15;
	private int paddingV = 15;
	private int alarmWidth = 50;
	private int alarmHeight = 50;

	private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint alarmPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint alarmTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF box = new RectF();

	public MplayerNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		bgPaint.setColor(0xcc000000);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(App.Operation(24));
		alarmPaint.setColor(0xffff8a00);
		alarmTextPaint.setColor(Color.WHITE);
		alarmTextPaint.setTextSize(App.Operation(24));
		alarmTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Padding around the text, and the size of the countdown disc.
	 */
	public void initSize(int paddingH, int paddingV, int alarmWidth, int alarmHeight) {
		this.paddingH = paddingH;
		this.paddingV = paddingV;
		this.alarmWidth = alarmWidth;
		this.alarmHeight = alarmHeight;
		invalidate();
	}

	public void setPlayNotice(String notice) {
		// Null is stored as "" so that measureText and drawText in onDraw always get a string.
		this.notice = notice == null ? "" : notice;
		invalidate();
	}

	/**
	 * Seconds left in the countdown, and whether the countdown disc is shown.
	 */
	public void setAlarmTime(int seconds, boolean show) {
		alarmSeconds = seconds;
		showAlarm = show;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (TextUtils.isEmpty(notice) && !showAlarm) {
			return;
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float textHeight = fm.descent - fm.ascent;
		float textWidth = textPaint.measureText(notice);
		// With the disc shown, the taller of text and disc sets the height: a textHeight of 28 and
		// the default alarmHeight of 50 give 50, and adding 2 * paddingV (15) gives a boxHeight of
		// 80.
		float contentHeight = Math.max(textHeight, showAlarm ? alarmHeight : 0);
		// Text 200 wide with the disc shown and the defaults gives 200 + 50 + 15 = 265, so
		// boxWidth is 295; in a view 1280 wide, left is (1280 - 295) / 2 = 492.5.
		float contentWidth = textWidth + (showAlarm ? alarmWidth + paddingH : 0);
		float boxWidth = contentWidth + 2 * paddingH;
		float boxHeight = contentHeight + 2 * paddingV;
		float left = (getWidth() - boxWidth) / 2;
		// The box rests flush on the bottom edge; a box wider or taller than the view gets a
		// negative left or top and is clipped.
		float top = getHeight() - boxHeight;
		box.set(left, top, left + boxWidth, top + boxHeight);
		canvas.drawRoundRect(box, paddingV, paddingV, bgPaint);
		float x = left + paddingH;
		float centerY = top + boxHeight / 2;
		if (showAlarm) {
			float r = Math.min(alarmWidth, alarmHeight) / 2f;
			canvas.drawCircle(x + alarmWidth / 2f, centerY, r, alarmPaint);
			Paint.FontMetrics afm = alarmTextPaint.getFontMetrics();
			// Subtracting half of ascent + descent from centerY turns the centre line into a
			// baseline, so the digits sit vertically centred in the disc.
			canvas.drawText(String.valueOf(alarmSeconds), x + alarmWidth / 2f, centerY - (afm.ascent + afm.descent) / 2, alarmTextPaint);
			// Skips past the disc and the same gap of paddingH that contentWidth counted, so the
			// text ends inside the box.
			x += alarmWidth + paddingH;
		}
		canvas.drawText(notice, x, centerY - (fm.ascent + fm.descent) / 2, textPaint);
	}
}
