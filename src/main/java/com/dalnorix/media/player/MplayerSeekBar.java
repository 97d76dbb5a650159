package com.dalnorix.media.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.dalnorix.hunan.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom panel of the VOD player: the progress bar with the play position, the total time, the
 * marks of the film's time nodes (end of the opening, start of the credits) and the play/pause
 * state. LEFT/RIGHT move a seek cursor in steps that grow while the key is held; the seek is made
 * (onUserSeekEnd) once the keys have rested for a while. OK and PLAY_PAUSE toggle pause.
 * Positions on the bar run from 0 to getMax(); the listener converts them to and from play time.
 */
public class MplayerSeekBar extends View {
	private static final int UI_MAX = 1000;
	private static final int FOCUS_MODE_SIMPLE = 4;
	public static final int PLAY_STATUS_PLAY = 1;
	public static final int PLAY_STATUS_PAUSE = 2;

	public interface IMplayerSeekBarListener {
		void onUserPauseOrStart();

		void onUserSeekStart();

		void onUserSeekEnd(long seekPos);

		long uiProgress2PlayProgress(int uiProgress);

		int playProgress2uiProgress(long playProgress);

		String getPosDiscribByPlayPos(long pos);
	}

	private IMplayerSeekBarListener lsnr;
	/** Repeats of a held key closer than this (ms) are dropped. */
	private int keyInterval = 100;
	private long lastSeekKeyTime = 0;
	/** The most bar steps one repeat of a held key moves. */
	private int maxStepLen = 15;
	/** How long the keys must rest before the seek is made, in ms. */
	private int seekDelay = 500;

	private int progress = 0;
	private int seekProgress = 0;
	private boolean isSeeking = false;
	private int playStatus = PLAY_STATUS_PLAY;
	private String leftTime = "00:00:00";
	private String rightTime = "00:00:00";
	private String mainTitle = "";
	private String viceTitle = "";
	private String definition = "";
	private final List<Long> timeNodes = new ArrayList<Long>();

	private int focusMode = 1;
	private int marginLeft = 0;
	private int marginTop = 0;
	private int viewWidth = 0;
	private int viewHeight = 0;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint bgPaint = new Paint();
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint seekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	private final Runnable seekEnd = new Runnable() {
		@Override
		public void run() {
			if (!isSeeking) {
				return;
			}
			isSeeking = false;
			progress = seekProgress;
			if (lsnr != null) {
				lsnr.onUserSeekEnd(lsnr.uiProgress2PlayProgress(seekProgress));
			}
			invalidate();
		}
	};

	public MplayerSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		trackPaint.setColor(0x66ffffff);
		progressPaint.setColor(0xffff8a00);
		seekPaint.setColor(Color.WHITE);
		nodePaint.setColor(0xff00c0ff);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(App.Operation(22));
		titlePaint.setColor(Color.WHITE);
		titlePaint.setTextSize(App.Operation(26));
	}

	/**
	 * Layout style (4: the plain style of some devices), the bar's offset and the panel's size.
	 */
	public void initUIPara(int focusMode, int marginLeft, int marginTop, int width, int height) {
		this.focusMode = focusMode;
		this.marginLeft = marginLeft;
		this.marginTop = marginTop;
		this.viewWidth = width;
		this.viewHeight = height;
		requestLayout();
		invalidate();
	}

	/**
	 * The listener, the shortest time in ms between two repeats of a held key, the most bar steps
	 * one repeat moves, and the rest in ms after which the seek is made.
	 */
	public void init(IMplayerSeekBarListener lsnr, int keyInterval, int maxStepLen, int seekDelay) {
		this.lsnr = lsnr;
		this.keyInterval = keyInterval;
		this.maxStepLen = Math.max(1, maxStepLen);
		this.seekDelay = seekDelay;
	}

	public void unInit() {
		handler.removeCallbacks(seekEnd);
		isSeeking = false;
		lsnr = null;
	}

	public int getMax() {
		return UI_MAX;
	}

	public void reset() {
		handler.removeCallbacks(seekEnd);
		isSeeking = false;
		progress = 0;
		seekProgress = 0;
		playStatus = PLAY_STATUS_PLAY;
		leftTime = "00:00:00";
		rightTime = "00:00:00";
		timeNodes.clear();
		invalidate();
	}

	public void display() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.INVISIBLE);
	}

	public void setRightSideTime(String time) {
		rightTime = time == null ? "" : time;
		invalidate();
	}

	public void setVideoDiscribForVod(String mainTitle, String viceTitle, String definition) {
		this.mainTitle = mainTitle == null ? "" : mainTitle;
		this.viceTitle = viceTitle == null ? "" : viceTitle;
		this.definition = definition == null ? "" : definition;
		invalidate();
	}

	/**
	 * Play positions (ms) to mark on the bar; null clears the marks. The descriptions are not
	 * drawn.
	 */
	public void setTimeNodeData(List<Long> nodes, List<Integer> discribs) {
		timeNodes.clear();
		if (nodes != null) {
			timeNodes.addAll(nodes);
		}
		invalidate();
	}

	/**
	 * The play position (ms) as the player reports it; ignored while the user seeks.
	 */
	public void refreshProgressByPlay(int playPos) {
		if (isSeeking || lsnr == null) {
			return;
		}
		progress = clamp(lsnr.playProgress2uiProgress(playPos));
		leftTime = lsnr.getPosDiscribByPlayPos(playPos);
		invalidate();
	}

	/**
	 * 1: playing, 2: paused.
	 */
	public void updatePlayStatus(int status) {
		playStatus = status;
		invalidate();
	}

	/**
	 * Moves the cursor to a bar position; with seekNow the seek is made at once.
	 */
	public void seekTo(int uiPos, boolean seekNow) {
		handler.removeCallbacks(seekEnd);
		seekProgress = clamp(uiPos);
		isSeeking = true;
		if (lsnr != null) {
			leftTime = lsnr.getPosDiscribByPlayPos(lsnr.uiProgress2PlayProgress(seekProgress));
		}
		if (seekNow) {
			seekEnd.run();
		} else {
			handler.postDelayed(seekEnd, seekDelay);
		}
		invalidate();
	}

	public boolean onInputEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				hide();
			}
			return true;
		}
		display();
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (event.getRepeatCount() > 0 && event.getEventTime() - lastSeekKeyTime < keyInterval) {
				return true;
			}
			lastSeekKeyTime = event.getEventTime();
			if (!isSeeking) {
				seekProgress = progress;
				if (lsnr != null) {
					lsnr.onUserSeekStart();
				}
			}
			int step = Math.min(maxStepLen, 1 + event.getRepeatCount());
			seekTo(seekProgress + (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -step : step), false);
			return true;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			if (isSeeking) {
				seekTo(seekProgress, true);
			} else if (lsnr != null) {
				lsnr.onUserPauseOrStart();
			}
			return true;
		default:
			return false;
		}
	}

	private int clamp(int pos) {
		return Math.max(0, Math.min(UI_MAX, pos));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (viewWidth > 0 && viewHeight > 0) {
			setMeasuredDimension(viewWidth, viewHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		bgPaint.setShader(new LinearGradient(0, 0, 0, h, 0x00000000, 0xcc000000, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		if (focusMode != FOCUS_MODE_SIMPLE) {
			canvas.drawRect(0, 0, w, h, bgPaint);
		}
		float barLeft = marginLeft + App.Operation(20);
		float barRight = w - marginLeft - App.Operation(20);
		float barTop = h - marginTop - App.Operation(70);
		float barHeight = App.Operation(6);
		float barWidth = barRight - barLeft;
		if (mainTitle.length() > 0) {
			canvas.drawText(mainTitle + " " + viceTitle + " " + definition, barLeft, barTop - App.Operation(60), titlePaint);
		}
		rect.set(barLeft, barTop, barRight, barTop + barHeight);
		canvas.drawRect(rect, trackPaint);
		rect.set(barLeft, barTop, barLeft + barWidth * progress / UI_MAX, barTop + barHeight);
		canvas.drawRect(rect, progressPaint);
		if (lsnr != null) {
			for (Long node : timeNodes) {
				if (node == null) {
					continue;
				}
				float x = barLeft + barWidth * clamp(lsnr.playProgress2uiProgress(node)) / UI_MAX;
				canvas.drawCircle(x, barTop + barHeight / 2, barHeight, nodePaint);
			}
		}
		float cursor = barLeft + barWidth * (isSeeking ? seekProgress : progress) / UI_MAX;
		canvas.drawCircle(cursor, barTop + barHeight / 2, barHeight * 2, isSeeking ? seekPaint : progressPaint);
		float textY = barTop + barHeight + App.Operation(36);
		canvas.drawText(leftTime, barLeft, textY, textPaint);
		canvas.drawText(rightTime, barRight - textPaint.measureText(rightTime), textY, textPaint);
		String status = playStatus == PLAY_STATUS_PAUSE ? "||" : ">";
		canvas.drawText(status, (barLeft + barRight - textPaint.measureText(status)) / 2, textY, textPaint);
	}
}
