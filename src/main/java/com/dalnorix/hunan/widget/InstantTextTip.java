/*
 * Collects up to three digit key presses into key, shows them, and hands the digit string to a
 * KeyStrListener in three cases: when the third digit arrives, when Enter or D-pad center is
 * pressed, or once autoCompleteDelay ms pass with no new digit. After reporting, the shown text is
 * left-padded with "0" to three characters and key is emptied. A 200 ms polling loop starts in
 * startMonitorKeyStrComplete while lastKeyEventTime is 0. It runs checkKeyStrComplete until the
 * view stops being visible, or hides the view once autoHideDelay ms pass since the last key. Calls
 * must come from a looper thread such as the UI thread, because each tick posts through new
 * Handler().
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class InstantTextTip extends TextView {
    public interface KeyStrListener {
        public void onKeyStrEvent(String keyStr);
    }

    /**
     * Digits typed so far. Empty means no entry is in progress, which showText requires before it
     * shows anything.
     */
    String key = "";
    private int maxKeySeqLength = 3;
    private int DEFAULT_TEXT_COLOR = 0xffffffff;

    private String frontPaddingChar = "0";

    /**
     * Time of the last digit or showText call; 0 means no polling loop has been started, so the
     * next key starts one.
     */
    long lastKeyEventTime = 0;
    static int DEFAULT_HIDE_DELAY = 8000;
    /**
     * Key code whose ACTION_DOWN was consumed, so the matching ACTION_UP is consumed too and other
     * handlers never see half a key press.
     */
    int lastHandledKey = -1;

    int autoCompleteDelay = 3000;
    int autoHideDelay = DEFAULT_HIDE_DELAY;

    KeyStrListener keyStrListener;

    public InstantTextTip(Context context) {
        super(context);
        init();
    }

    public InstantTextTip(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public InstantTextTip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    void init() {
    }

    public void hide() {
        key = "";
        setVisibility(View.GONE);
        autoHideDelay = DEFAULT_HIDE_DELAY;
        lastKeyEventTime = 0;
    }

    public void showText(String keyString) {
        // Text passed here is only displayed, never put in key, so it is never reported. It is
        // ignored while digits are being entered or when it is longer than three characters.
        if (keyString.length() <= maxKeySeqLength && TextUtils.isEmpty(key)) {
            autoHideDelay = DEFAULT_HIDE_DELAY;
            setTextColor(DEFAULT_TEXT_COLOR);
            setText(keyString);
            startMonitorKeyStrComplete();
        }
    }

    public boolean processKeyPress(KeyEvent event) {
        boolean isHandled = false;

        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                lastHandledKey = -1;
                String inpuString = null;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // With nothing typed, Enter is left unhandled so it reaches the caller's
                        // other key handling.
                        if (key.length() <= 0) {
                            break;
                        }
                        isHandled = true;
                        lastHandledKey = event.getKeyCode();
                        notifyKeyStr();
                        break;
                    case KeyEvent.KEYCODE_0:
                        inpuString = "0";
                        break;
                    case KeyEvent.KEYCODE_1:
                        inpuString = "1";
                        break;
                    case KeyEvent.KEYCODE_2:
                        inpuString = "2";
                        break;
                    case KeyEvent.KEYCODE_3:
                        inpuString = "3";
                        break;
                    case KeyEvent.KEYCODE_4:
                        inpuString = "4";
                        break;
                    case KeyEvent.KEYCODE_5:
                        inpuString = "5";
                        break;
                    case KeyEvent.KEYCODE_6:
                        inpuString = "6";
                        break;
                    case KeyEvent.KEYCODE_7:
                        inpuString = "7";
                        break;
                    case KeyEvent.KEYCODE_8:
                        inpuString = "8";
                        break;
                    case KeyEvent.KEYCODE_9:
                        inpuString = "9";
                        break;
                    default:
                        break;
                }
                if (inpuString != null) {
                    isHandled = true;
                    lastHandledKey = event.getKeyCode();
                    autoHideDelay = DEFAULT_HIDE_DELAY;

                    startMonitorKeyStrComplete();
                    setTextColor(DEFAULT_TEXT_COLOR);
                    // For example, pressing 1, 2, 5 shows "1", "12", then "125". At three digits
                    // the listener gets "125" at once and key empties for the next number.
                    if (key.length() < maxKeySeqLength) {
                        key += inpuString;
                        setText(key);
                    }

                    if (key.length() == maxKeySeqLength) {
                        notifyKeyStr();
                    }
                }
                break;
            case KeyEvent.ACTION_UP:
                if (lastHandledKey == event.getKeyCode()) {
                    isHandled = true;
                }
                lastHandledKey = -1;
                break;
        }
        return isHandled;
    }

    private void checkKeyStrComplete() {
        if (getVisibility() == View.VISIBLE) {
            // With the defaults, a lone 7 left alone is reported as "7" and shown as "007" on the
            // first tick after 3000 ms. Later ticks skip notifying because key is empty, and the
            // view turns invisible on the first tick after 8000 ms.
            long time = System.currentTimeMillis() - lastKeyEventTime;

            if (time > autoCompleteDelay) {
                notifyKeyStr();
            }

            if (time > autoHideDelay) {
                key = "";
                autoHideDelay = DEFAULT_HIDE_DELAY;
                setVisibility(View.INVISIBLE);
                lastKeyEventTime = 0;
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkKeyStrComplete();
                    }
                }, 200);
            }
        }
    }

    private void startMonitorKeyStrComplete() {
        if (lastKeyEventTime == 0) {
            setVisibility(View.VISIBLE);
            lastKeyEventTime = System.currentTimeMillis();
            checkKeyStrComplete();
        } else {
            lastKeyEventTime = System.currentTimeMillis();
        }
    }

    private void notifyKeyStr() {
        if (!TextUtils.isEmpty(key)) {
            if (keyStrListener != null) {
                keyStrListener.onKeyStrEvent(key);
            }
            while (key.length() < maxKeySeqLength) {
                key = frontPaddingChar + key;
            }
            setText(key);
            key = "";
        }
    }

    public void delayHide(int delay) {
        // Sets autoHideDelay so the view hides delay ms from now: 2000 ms after the last key,
        // delayHide(5000) makes it 7000. It does nothing when no loop is running, and the next
        // digit restores the default.
        if (lastKeyEventTime != 0) {
            long time = System.currentTimeMillis() - lastKeyEventTime;
            autoHideDelay = (int)(delay + time);
        }
    }

    public void setKeyStrListener(KeyStrListener listener){
        keyStrListener = listener;
    }

    public void setAutoCompleteDelay(int ms){
        autoCompleteDelay = ms;
    }
}
