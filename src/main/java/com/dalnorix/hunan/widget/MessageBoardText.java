/*
 * A focusable, clickable, single-line text view with white centered text whose background switches
 * between a default and a selected drawable as focus comes and goes. Every constructor runs init,
 * which sets the styling and registers the view as its own focus listener. onFocusChange then
 * routes each focus change through setSelected, so the selected state and the background always
 * change together.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

public class MessageBoardText extends TextView implements View.OnFocusChangeListener{

    public static final String TAG = "TimeSearchTView";

    public MessageBoardText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MessageBoardText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageBoardText(Context context) {
        super(context);
        init();
    }
    public void init(){
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(24.0f));
        setSingleLine(true);
        setFocusable(true);
        setClickable(true);
        setOnFocusChangeListener(this);
        setBackgroundResource(R.drawable.message_board_nums_default);
    }
    /**
     * Overrides TextView's setSelected so that calling it directly also swaps the background, not
     * only a focus change.
     */
    public void setSelected(boolean preSelected) {
        super.setSelected(preSelected);
        if(preSelected){
            setBackgroundResource(R.drawable.message_board_nums_selected);
        }else{
            setBackgroundResource(R.drawable.message_board_nums_default);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            setSelected(true);
        }else{
            setSelected(false);
        }
    }
}
