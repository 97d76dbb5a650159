/*
 * Pops up a small row of up to five keys below a pressed key of a phone-style keypad, so the user
 * can pick one of that key's letters or its digit. The constructor inflates the layout, sizes the
 * five TextViews and the window, and makes the popup focusable. show(position, key) fills and
 * sizes the popup through initView, then focuses the first key, attaches this class as click
 * listener and places the popup below the key. onClick reports the clicked key's text through
 * mOnKeyValueSelected from KeyBoardBase.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

public class NewKeyBoardClicked extends KeyBoardBase implements View.OnClickListener {

    /**
     * Row holding the five keys; its background switches between a short and a long drawable to
     * match the number of visible keys.
     */
    private LinearLayout search_root;
    private TextView key_1;
    private TextView key_2;
    private TextView key_3;
    private TextView key_4;
    private TextView key_5;
    private Context mContext;

    public NewKeyBoardClicked(Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.time_search_popup_version4, null);
        search_root = (LinearLayout) view.findViewById(R.id.search_root);
        key_1 = (TextView) view.findViewById(R.id.key_1);
        key_2 = (TextView) view.findViewById(R.id.key_2);
        key_3 = (TextView) view.findViewById(R.id.key_3);
        key_4 = (TextView) view.findViewById(R.id.key_4);
        key_5 = (TextView) view.findViewById(R.id.key_5);

        // Every key gets the same 38 by 54 unit box and 22 unit text through App.Operation. Four
        // keys at 38 come to 152, which fits the 158 unit popup, and five come to 190, which fits
        // the 196 unit one.
        key_1.getLayoutParams().width = App.Operation(38);
        key_1.getLayoutParams().height = App.Operation(54);
        key_2.getLayoutParams().width = App.Operation(38);
        key_2.getLayoutParams().height = App.Operation(54);
        key_3.getLayoutParams().width = App.Operation(38);
        key_3.getLayoutParams().height = App.Operation(54);
        key_4.getLayoutParams().width = App.Operation(38);
        key_4.getLayoutParams().height = App.Operation(54);
        key_5.getLayoutParams().width = App.Operation(38);
        key_5.getLayoutParams().height = App.Operation(54);

        key_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(22));
        key_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(22));
        key_3.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(22));
        key_4.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(22));
        key_5.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(22));

        // Default size for four keys; initView sets the width again on each show, 158 for four
        // keys and 196 for five.
        setWidth(App.Operation(158));
        setHeight(App.Operation(60));
        setContentView(view);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);

    }

    @Override
    public void show(int position, View key) {
        // initView runs first so the texts, visible keys and width are in place when the popup is
        // placed.
        initView(position);
        // Focus starts on the first key of the group, so a confirm press acts on that key unless
        // the user moves.
        key_1.requestFocus();
        // Listeners are set again on every show; setOnClickListener replaces the previous
        // listener, so repeated shows do not stack them.
        key_1.setOnClickListener(this);
        key_2.setOnClickListener(this);
        key_3.setOnClickListener(this);
        key_4.setOnClickListener(this);
        key_5.setOnClickListener(this);

        // The horizontal offset depends on the key. Positions 2 and 5 use a negative x offset of
        // App.Operation(-70), and position 8 uses App.Operation(-108). Every other position keeps
        // the popup at the key's left edge.
        if (position == 2 || position == 5) {
            showAsDropDown(key, App.Operation(-70), App.Operation(0));
        } else if (position == 8) {//W
            showAsDropDown(key, App.Operation(-108), App.Operation(0));
        } else {
            showAsDropDown(key, App.Operation(0), App.Operation(0));
        }
    }

    /**
     * Makes all five keys visible and bold before the switch, so a key hidden for a four-key group
     * shows again when a five-key group follows. Positions 1 to 8 fill the keys with three or four
     * letters, then the digit. Positions 6 and 8 use all five keys, a 196 unit width and the long
     * background. The rest hide key_5 and use 158 with the short background. Any other position
     * matches no case: the texts, width and background from the previous call stay, and all five
     * keys are visible.
     */
    private void initView(int position) {
        key_1.setVisibility(View.VISIBLE);
        key_2.setVisibility(View.VISIBLE);
        key_3.setVisibility(View.VISIBLE);
        key_4.setVisibility(View.VISIBLE);
        key_5.setVisibility(View.VISIBLE);
        key_1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        key_2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        key_3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        key_4.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        key_5.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        switch (position) {
            case 1:        //A B C 2
                key_1.setText("A");
                key_2.setText("B");
                key_3.setText("C");
                key_4.setText("2");
                // GONE rather than INVISIBLE, so key_5 takes no space and the four keys fit the
                // narrower width.
                key_5.setVisibility(View.GONE);
                setWidth(App.Operation(158));
                search_root.setBackgroundResource(R.drawable.key_selected_v4);
                break;
            case 2:        //D E F 3
                key_1.setText("D");
                key_2.setText("E");
                key_3.setText("F");
                key_4.setText("3");
                key_5.setVisibility(View.GONE);
                setWidth(App.Operation(158));
                search_root.setBackgroundResource(R.drawable.key_selected_v4);
                break;
            case 3:        //G H I 4
                key_1.setText("G");
                key_2.setText("H");
                key_3.setText("I");
                key_4.setText("4");
                key_5.setVisibility(View.GONE);
                setWidth(App.Operation(158));
                search_root.setBackgroundResource(R.drawable.key_selected_v4);
                break;
            case 4:        //J K L 5
                key_1.setText("J");
                key_2.setText("K");
                key_3.setText("L");
                key_4.setText("5");
                key_5.setVisibility(View.GONE);
                setWidth(App.Operation(158));
                search_root.setBackgroundResource(R.drawable.key_selected_v4);
                break;
            case 5:        //M N O 6
                key_1.setText("M");
                key_2.setText("N");
                key_3.setText("O");
                key_4.setText("6");
                key_5.setVisibility(View.GONE);
                setWidth(App.Operation(158));
                search_root.setBackgroundResource(R.drawable.key_selected_v4);
                break;
            case 6:        //P Q R S 7
                key_1.setText("P");
                key_2.setText("Q");
                key_3.setText("R");
                key_4.setText("S");
                key_5.setText("7");
                setWidth(App.Operation(196));
                search_root.setBackgroundResource(R.drawable.key_selected_long_v4);
                break;
            case 7:        //T U V 8
                key_1.setText("T");
                key_2.setText("U");
                key_3.setText("V");
                key_4.setText("8");
                key_5.setVisibility(View.GONE);
                setWidth(App.Operation(158));
                search_root.setBackgroundResource(R.drawable.key_selected_v4);
                break;
            case 8:        //W X Y Z 9
                key_1.setText("W");
                key_2.setText("X");
                key_3.setText("Y");
                key_4.setText("Z");
                key_5.setText("9");
                setWidth(App.Operation(196));
                search_root.setBackgroundResource(R.drawable.key_selected_long_v4);
                break;
        }
    }

    /**
     * Maps the clicked view's id to its key and sends that key's current text, a single letter or
     * digit, to the listener. Nothing is sent when no listener is set, and clicks on any other id
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.key_1:
                if (mOnKeyValueSelected != null)
                    mOnKeyValueSelected.onKeyValueSelected(key_1.getText().toString());
                break;
            case R.id.key_2:
                if (mOnKeyValueSelected != null)
                    mOnKeyValueSelected.onKeyValueSelected(key_2.getText().toString());
                break;
            case R.id.key_3:
                if (mOnKeyValueSelected != null)
                    mOnKeyValueSelected.onKeyValueSelected(key_3.getText().toString());
                break;
            case R.id.key_4:
                if (mOnKeyValueSelected != null)
                    mOnKeyValueSelected.onKeyValueSelected(key_4.getText().toString());
                break;
            case R.id.key_5:
                if (mOnKeyValueSelected != null)
                    mOnKeyValueSelected.onKeyValueSelected(key_5.getText().toString());
                break;
        }
    }
}
