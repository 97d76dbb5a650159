/*
 * Shows a rotating loading image followed by a tip label. show starts an endless one-second spin
 * and makes the view visible; hide stops the spin and sets the view to GONE.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.core.service.BitmapService;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

public class LoadingTip extends LinearLayout {

    private Context ctx;

    private ImageView loadingImg;
    private TextView tipText;

    private RotateAnimation rotateAnimation;

    public LoadingTip(Context content, AttributeSet attrs) {
        super(content, attrs);
        this.ctx = content;

        init();
    }


    public LoadingTip(Context content) {
        super(content);

        this.ctx = content;

        init();
    }



    private void init() {
        // Turns about the view's center at constant speed because of the linear interpolator, one
        // turn per 1000 ms, repeating until cleared.
        rotateAnimation = new RotateAnimation(0.0f, 359.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        loadingImg = new ImageView(ctx);
        // The bitmap, looked up by file name through BitmapService, is set as the background,
        // which stretches to the image view's OperationHeight(100) square bounds.
        loadingImg.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapService.getInstance(ctx).getBitmap("Loading_new.png")));
        LayoutParams imgLayout = new LayoutParams(App.OperationHeight(100), App.OperationHeight(100));
        loadingImg.setId(R.id.loading);
        addView(loadingImg, imgLayout);
        loadingImg.setFocusable(false);

        tipText = new TextView(ctx);
        tipText.setGravity(Gravity.CENTER_HORIZONTAL);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(24.0F));
        tipText.setFocusable(false);
        // The 100 by 100 sizes are replaced at once: the label is App.Operation(150) wide, as tall
        // as its text, with a top margin of App.Operation(10).
        LayoutParams tipTextLayout = new LayoutParams(App.OperationHeight(100), App.OperationHeight(100));
        tipTextLayout.width = App.Operation(150.0F);
        tipTextLayout.height = LayoutParams.WRAP_CONTENT;
        tipTextLayout.topMargin = App.Operation(10.0F);
        tipText.setLayoutParams(tipTextLayout);
        addView(tipText, tipTextLayout);
    }


    public void setTipText(CharSequence text) {
        tipText.setText(text);
    }

    public void show() {
        loadingImg.startAnimation(rotateAnimation);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Clearing stops the infinite animation so it doesn't keep running while the view is gone.
        loadingImg.clearAnimation();
        setVisibility(View.GONE);
    }
}
