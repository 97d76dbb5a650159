/*
 * Draws a rounded, translucent banner showing a warning icon followed by one line of text, and
 * turns a Back key release into a cancel callback. The caller supplies the height through initSize
 * and a listener through init. onMeasure then derives the width and every position and rect from
 * the text bounds, and onDraw paints from those rects, so a measure pass must come before the
 * first draw.
 */
package com.dalnorix.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

public class MplayerQuitView extends View {
  private static final String TAG = "MplayerQuitView";

  /**
   * This gap appears three times across the width: before the icon, between the icon and the text,
   * and after the text.
   */
  private final int ITEM_SPACE = App.OperationHeight(15);

  private IMplayerQuitViewListener lsnr;

  private Bitmap warnIcon;

  private RectF bgRect;
  private RectF warnIconRect;

  private Paint bgPaint;
  private Paint buttonTextPaint;

  private int paddingLeft = 0;
  private int paddingRight = 0;
  private int bkgWidth = 0;
  private int bkgHeight = 0;
  private int warnIconLeft = 0;
  private int warnIconTop = 0;
  private int buttonTextLeft = 0;
  private int buttonTextTop = 0;
  String buttonText;
  Context context;
  public MplayerQuitView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    buttonText = "";
    initViews();
  }

  public MplayerQuitView(Context context, String quitMsg) {
    super(context);
    this.context = context;
    buttonText = quitMsg;
    initViews();
  }

  private void initViews() {
    bgPaint = new Paint();
    bgPaint.setColor(0xe5305da0);
    bgPaint.setAntiAlias(true);

    buttonTextPaint = new Paint();
    buttonTextPaint.setColor(0xffffffff);
    buttonTextPaint.setAntiAlias(true);

    buttonTextPaint.setTextSize(App.OperationHeight(24));
    warnIcon = BitmapFactory.decodeResource(getResources(), R.drawable.warn_icon);

  }

  /**
   * Only bkgHeight lasts from here, because onMeasure recomputes bkgWidth from the text every
   * time. The padding values are stored but not read by the layout math.
   */
  public void initSize(int paddingLeft, int paddingRight, int bkgWidth, int bkgHeight) {
    this.paddingLeft = paddingLeft;
    this.paddingRight = paddingRight;
    this.bkgWidth = bkgWidth;
    this.bkgHeight = bkgHeight;
    requestLayout();
    invalidate();
  }

  public void init(IMplayerQuitViewListener lsnr) {
    this.lsnr = lsnr;
  }

  /**
   * The measure specs are ignored, so the view always asks for exactly the text-driven width and
   * the height set by initSize.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (buttonTextPaint != null) {
      Rect strRect = new Rect();
      // Needs buttonText set; the attribute set constructor leaves it empty.
      buttonTextPaint.getTextBounds(buttonText, 0, buttonText.length(), strRect);
      // For example, with a gap of 15, a scaled icon 40 wide and text 100 wide, the width is
      // 15+40+15+100+15=185.
      bkgWidth = ITEM_SPACE + App.Operation(warnIcon.getWidth()) + ITEM_SPACE + strRect.width() + ITEM_SPACE;
      // This centers the icon, gap and text group. With the same numbers: 92-50-20-7=15, so the
      // text starts at 15+40+15=70 and ends at 170, leaving 15 on the right.
      warnIconLeft = (bkgWidth/2 - strRect.width()/2 - App.Operation(warnIcon.getWidth())/2) - ITEM_SPACE/2;
      warnIconTop = (bkgHeight - App.Operation(warnIcon.getHeight()))/2;
      buttonTextLeft = warnIconLeft + App.Operation(warnIcon.getWidth()) + ITEM_SPACE;
      // This is the text baseline, placed half the text height below the vertical center and
      // nudged up slightly.
      buttonTextTop = bkgHeight/2 + strRect.height()/2 - App.OperationHeight(3);
      bgRect = new RectF(0, 0, bkgWidth, bkgHeight);
      warnIconRect = new RectF(warnIconLeft, warnIconTop,
          warnIconLeft + App.Operation(warnIcon.getWidth()),
          warnIconTop + App.Operation(warnIcon.getHeight()));
    }
    setMeasuredDimension(bkgWidth, bkgHeight);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.save();
    
    canvas.clipRect(bgRect);
    canvas.drawRoundRect(bgRect, App.OperationHeight(6), App.OperationHeight(6), bgPaint);
    // A null source rect scales the whole bitmap into warnIconRect, and the paint's alpha makes
    // the icon as translucent as the background.
    canvas.drawBitmap(warnIcon, null, warnIconRect, bgPaint);
    canvas.drawText(buttonText, buttonTextLeft, buttonTextTop, buttonTextPaint);

    canvas.restore();
  }

  public boolean onInputEvent(KeyEvent event) {
    boolean result = false;
    // Every key press is consumed here, but only a release triggers an action.
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      Logger.i(TAG, "onInputEvent() keyDown code:" + event.getKeyCode());
      result = true;
    } else if (event.getAction() == KeyEvent.ACTION_UP) {
      Logger.i(TAG, "onInputEvent() keyUp code:" + event.getKeyCode());
      switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK: {
          result = true;
          // Other key releases return false, leaving them to the caller.
          lsnr.onCancel();
          break;
        }
      }
    }
    return result;
  }

  public static interface IMplayerQuitViewListener {
    void onCancel();
  }

}
