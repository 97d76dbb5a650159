/*
 * Paints the VOD player's top panel entirely in onDraw from strings kept in fields; each setter
 * stores its values, turns null into "", and calls invalidate(). When initUIPara has given a
 * positive width and height, those fix the size; otherwise normal measuring applies. The clock
 * text is formatted from SystemTimeManager.getCurrentServerTime() at construction and on every
 * display(), and it does not advance while the panel stays visible. onInputEvent consumes every
 * key, either showing or hiding the panel.
 */
package com.dalnorix.media.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.dalnorix.hunan.App;
import com.dalnorix.hunan.service.SystemTimeManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The top panel of the VOD player: the film's title, episode and definition on the left, the clock
 * and "press MENU to show the menu" on the right, over a shadow that fades downwards.
 */
public class MplayerTitleView extends View {
	private static final int FOCUS_MODE_SIMPLE = 4;

	private String mainTitle = "";
	private String viceTitle = "";
	private String definition = "";
	private String currentTime = "";
	private String menuPress = "";
	private String menuShow = "";
	private String menuKey = "";

	private int focusMode = 1;
	private int marginLeft = 0;
	private int marginTop = 0;
	private int viewWidth = 0;
	private int viewHeight = 0;

	private final Paint bgPaint = new Paint();
	private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * "HH:mm" gives 24-hour hours and minutes, e.g. 21:05.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

	public MplayerTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		titlePaint.setColor(Color.WHITE);
		titlePaint.setTextSize(App.Operation(32));
		textPaint.setColor(0xffcccccc);
		textPaint.setTextSize(App.Operation(22));
		keyPaint.setColor(0xffff8a00);
		keyPaint.setTextSize(App.Operation(22));
		// Reading the clock here means the first draw already has a time, even before display() is
		// called.
		setCurrentTime();
	}

	/**
	 * The three parts of the menu hint: "press", the key's name, "to show the menu".
	 */
	public void initMenuNoticeText(String press, String show, String key) {
		menuPress = press == null ? "" : press;
		menuShow = show == null ? "" : show;
		menuKey = key == null ? "" : key;
		invalidate();
	}

	/**
	 * Layout style (4: the plain style of some devices, without the shadow), the text's offset
	 * from the top left, and the panel's size.
	 */
	public void initUIPara(int focusMode, int marginLeft, int marginTop, int width, int height) {
		this.focusMode = focusMode;
		this.marginLeft = marginLeft;
		this.marginTop = marginTop;
		this.viewWidth = width;
		this.viewHeight = height;
		// requestLayout makes onMeasure run again and pick up the new width and height; invalidate
		// alone would only repaint at the old size.
		requestLayout();
		invalidate();
	}

	public void setVideoDiscribForVod(String mainTitle, String viceTitle, String definition) {
		this.mainTitle = mainTitle == null ? "" : mainTitle;
		this.viceTitle = viceTitle == null ? "" : viceTitle;
		this.definition = definition == null ? "" : definition;
		invalidate();
	}

	/**
	 * Reads the clock again (server time).
	 */
	public void setCurrentTime() {
		currentTime = timeFormat.format(new Date(SystemTimeManager.getCurrentServerTime()));
		invalidate();
	}

	public void display() {
		setCurrentTime();
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.INVISIBLE);
	}

	/**
	 * BACK hides the panel; any other key shows it.
	 */
	public boolean onInputEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			hide();
		} else {
			display();
		}
		// Every key is reported as handled, BACK included, so the caller never passes a key on
		// from here.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (viewWidth > 0 && viewHeight > 0) {
			// When both sizes are set, the parent's measure specs are ignored entirely.
			setMeasuredDimension(viewWidth, viewHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The gradient spans 0 to h, so it must be rebuilt when the size changes; it fades from
		// 0xcc black at the top to transparent at the bottom.
		bgPaint.setShader(new LinearGradient(0, 0, 0, h, 0xcc000000, 0x00000000, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (focusMode != FOCUS_MODE_SIMPLE) {
			canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
		}
		int pad = App.Operation(30);
		float x = marginLeft + pad;
		// ascent() is negative, so subtracting it turns the top edge marginTop + pad into a
		// baseline, putting the top of the title text pad below marginTop.
		float y = marginTop + pad - titlePaint.ascent();
		canvas.drawText(mainTitle, x, y, titlePaint);
		// Each part moves x on by its width plus pad / 2; an empty viceTitle or definition is
		// skipped without adding a gap.
		x += titlePaint.measureText(mainTitle) + pad / 2;
		if (viceTitle.length() > 0) {
			canvas.drawText(viceTitle, x, y, textPaint);
			x += textPaint.measureText(viceTitle) + pad / 2;
		}
		if (definition.length() > 0) {
			canvas.drawText(definition, x, y, keyPaint);
		}
		float right = getWidth() - pad;
		// The clock is right-aligned to getWidth() - pad on the title's baseline; marginLeft does
		// not affect it.
		canvas.drawText(currentTime, right - titlePaint.measureText(currentTime), y, titlePaint);
		float hintY = y + App.Operation(40);
		// The whole hint is right-aligned by subtracting all three widths from right. It is then
		// drawn left to right as press, key, show, which differs from the order of
		// initMenuNoticeText's parameters (press, show, key); the key's name uses keyPaint's
		// colour.
		float hintX = right - textPaint.measureText(menuPress) - keyPaint.measureText(menuKey) - textPaint.measureText(menuShow);
		canvas.drawText(menuPress, hintX, hintY, textPaint);
		hintX += textPaint.measureText(menuPress);
		canvas.drawText(menuKey, hintX, hintY, keyPaint);
		hintX += keyPaint.measureText(menuKey);
		canvas.drawText(menuShow, hintX, hintY, textPaint);
	}
}
