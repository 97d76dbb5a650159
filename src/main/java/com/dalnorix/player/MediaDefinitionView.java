/*
 * Shows a vertical panel of three quality buttons. A click writes "HD", "STD" or "LOW" into the
 * shared PlayerIntentParams and sends it to the owning Handler as message 6. updataUI swaps in new
 * params and then posts a task that hides all three buttons, so the visibility change runs on the
 * handler's thread after the call returns. TextType gives each button its look and swaps colours
 * when focus changes.
 */
package com.dalnorix.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

public class MediaDefinitionView extends LinearLayout {

    private Context mContext;
    private Handler mHandler;
    TextType btHD;
    TextType btSTD;
    TextType btLOW;
    /**
     * Null until updataUI runs, and every click dereferences it, so updataUI must come first.
     * Clicks change this object and send the same reference, not a copy.
     */
    private PlayerIntentParams playerInfo;
    private int index;

    public MediaDefinitionView(Context context, Handler h) {
        super(context);
        this.mContext = context;
        this.mHandler = h;
        init();
    }

    /**
     * The buttons are added full width in the order HD, STD, LOW, each App.OperationHeight(40)
     * tall. All start GONE, so they take no layout space.
     */
    private void init() {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.media_controll_series);

        setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams btParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                App.OperationHeight(40));
        btHD = new TextType(mContext);
        btHD.setText("高清");
        btHD.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                playerInfo.mediaQuality = "HD";
                // All three buttons send the same what value 6, so the receiver can tell the
                // choices apart only by mediaQuality.
                Message msg = mHandler.obtainMessage();
                msg.what = 6;
                msg.obj = playerInfo;
                mHandler.sendMessage(msg);
            }
        });
        btHD.setVisibility(View.GONE);
        addView(btHD, btParams);
        btSTD = new TextType(mContext);
        btSTD.setText("标清");
        btSTD.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                playerInfo.mediaQuality = "STD";
                Message msg = mHandler.obtainMessage();
                msg.what = 6;
                msg.obj = playerInfo;
                mHandler.sendMessage(msg);

            }
        });
        btSTD.setVisibility(View.GONE);
        addView(btSTD, btParams);
        btLOW = new TextType(mContext);
        btLOW.setText("流畅");
        btLOW.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                playerInfo.mediaQuality = "LOW";
                Message msg = mHandler.obtainMessage();
                msg.what = 6;
                msg.obj = playerInfo;
                mHandler.sendMessage(msg);
            }
        });
        btLOW.setVisibility(View.GONE);
        addView(btLOW, btParams);

    }

    private void clearButton() {
        // Posting defers the hiding to the handler's looper, so the buttons are still in their old
        // state when updataUI returns.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                btHD.setVisibility(View.GONE);
                btSTD.setVisibility(View.GONE);
                btLOW.setVisibility(View.GONE);
            }
        });
    }

    /**
     * index is stored alongside the params. The buttons are hidden again after every update.
     */
    public void updataUI(PlayerIntentParams playerParams, int index) {
        this.index = index;
        this.playerInfo = playerParams;
        clearButton();
    }

    private class TextType extends Button {

        public TextType(Context context) {
            super(context);
            // Text size is given in raw pixels from App.OperationHeight(20), so it scales with the
            // value that helper returns.
            setBackgroundColor(Color.TRANSPARENT);
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    App.OperationHeight(20));
            setGravity(Gravity.CENTER);
            setTextColor(Color.GRAY);
            setShadowLayer(0.3f, 1, 1, Color.BLACK);
        }

        @Override
        protected void onFocusChanged(boolean focused, int direction,
                                      Rect previouslyFocusedRect) {

            // Focused buttons get the focus drawable and white text, and losing focus restores the
            // transparent background and grey text. super is still called so normal focus handling
            // runs.
            if (focused) {
                setBackgroundResource(R.drawable.function_button_focus);
                setTextColor(Color.WHITE);
            } else {
                setBackgroundColor(Color.TRANSPARENT);
                setTextColor(Color.GRAY);
            }
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }
}
