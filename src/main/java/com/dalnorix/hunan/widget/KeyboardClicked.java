/*
 * Pops up a five-key cross (center, left, up, right, down) over a keypad number key. The keys are
 * labelled with that key's letters and the next digit, and the popup reports the text of whichever
 * key is clicked. The constructor inflates and sizes the layout once. Each show call relabels the
 * keys for keyIndex, sets the D-pad focus links and listeners, then shows the popup anchored to
 * parent. Results go to the OnKeyValueSelected listener inherited from KeyBoardBase; when none is
 * set, clicks are dropped.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.ui.UITools;

public class KeyboardClicked extends KeyBoardBase implements OnClickListener {

    private Context mContext;
    private TextView key_center;
    private TextView key_left;
    private TextView key_up;
    private TextView key_right;
    private TextView key_down;

    public KeyboardClicked(Context context) {
        super(context);
        mContext = context;
        //键盘
        View menuView = LayoutInflater.from(mContext).inflate(R.layout.time_search_popup, null);
        // The three background rows below stack 41 + 44 + 41 = 126 high, the same design height
        // the popup itself is given further down.
        UITools.setViewSize(menuView.findViewById(R.id.key_pupup_size), 142, 129);

        UITools.setViewSize(menuView.findViewById(R.id.key_backg_up), 142, 41);
        UITools.setViewSize(menuView.findViewById(R.id.key_backg_center_container), 142, 44);
        UITools.setViewSize(menuView.findViewById(R.id.key_backg_center), 142, 40);
        UITools.setViewSize(menuView.findViewById(R.id.key_backg_bottom), 142, 41);

        key_center = (TextView) menuView.findViewById(R.id.key_center);
        // The key sizes add up to the popup size: columns of 45 + 47 + 45 give 137 wide, and three
        // rows of 42 give 126 high, matching setWidth and setHeight.
        key_center.getLayoutParams().width = App.Operation(47.0F);
        key_center.getLayoutParams().height = App.Operation(42.0F);
        key_center.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(30.0F));
        key_left = (TextView) menuView.findViewById(R.id.key_left);
        key_left.getLayoutParams().width = App.Operation(45.0F);
        key_left.getLayoutParams().height = App.Operation(42.0F);
        key_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(30.0F));
        key_up = (TextView) menuView.findViewById(R.id.key_up);
        key_up.getLayoutParams().width = App.Operation(47.0F);
        key_up.getLayoutParams().height = App.Operation(42.0F);
        key_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(30.0F));
        key_right = (TextView) menuView.findViewById(R.id.key_right);
        key_right.getLayoutParams().width = App.Operation(45.0F);
        key_right.getLayoutParams().height = App.Operation(42.0F);
        key_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(30.0F));
        key_down = (TextView) menuView.findViewById(R.id.key_down);
        key_down.getLayoutParams().width = App.Operation(47.0F);
        key_down.getLayoutParams().height = App.Operation(42.0F);
        key_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(30.0F));

        setWidth(App.Operation(137.0F));
        setHeight(App.Operation(126.0F));

        setContentView(menuView);

        // A non-null background lets the popup close on outside touches and the back key on older
        // platform versions. Being focusable lets it take D-pad and key input away from the window
        // below.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
    }

    @Override
    public void show(int keyIndex, View parent) {
        initView(keyIndex);
        // Focus starts on the center key, so pressing OK straight away picks its letter.
        key_center.requestFocus();
        // Each arrow from the center moves to the matching key, and up and down lead back to the
        // center. Left and right have no explicit way back and rely on the default focus search.
        key_center.setNextFocusDownId(R.id.key_down);
        key_center.setNextFocusUpId(R.id.key_up);
        key_center.setNextFocusLeftId(R.id.key_left);
        key_center.setNextFocusRightId(R.id.key_right);

        key_up.setNextFocusDownId(R.id.key_center);
        key_down.setNextFocusUpId(R.id.key_center);

        // Listeners are set again on every show; setting the same one twice has no extra effect.
        key_center.setOnClickListener(this);
        key_left.setOnClickListener(this);
        key_up.setOnClickListener(this);
        key_right.setOnClickListener(this);
        key_down.setOnClickListener(this);
        // showAsDropDown places the popup below the anchor's bottom-left corner, so these negative
        // offsets move it left by App.Operation(23) and up by App.Operation(115) to sit over the
        // key.
        showAsDropDown(parent, App.Operation(-23.0F), App.Operation(-115.0F));
    }

    /**
     * Every key is made visible first because an earlier call may have hidden the down key. Index
     * 6 gives center P, left Q, up R, right 7 and down S. Index 1 gives A, B, C, right 2 and a
     * hidden down key. Any index outside 1 to 8 keeps the previous labels.
     */
    private void initView(int keyIndex) {
        key_center.setVisibility(View.VISIBLE);
        key_left.setVisibility(View.VISIBLE);
        key_up.setVisibility(View.VISIBLE);
        key_right.setVisibility(View.VISIBLE);
        key_down.setVisibility(View.VISIBLE);
        switch (keyIndex) {
            case 1:
                key_center.setText("A");
                key_left.setText("B");
                key_up.setText("C");
                key_right.setText("2");
                // INVISIBLE rather than GONE keeps the empty slot, so the cross keeps its shape.
                key_down.setVisibility(View.INVISIBLE);
                break;
            case 2:
                key_center.setText("D");
                key_left.setText("E");
                key_up.setText("F");
                key_right.setText("3");

                key_down.setVisibility(View.INVISIBLE);
                break;
            case 3:
                key_center.setText("G");
                key_left.setText("H");
                key_up.setText("I");
                key_right.setText("4");

                key_down.setVisibility(View.INVISIBLE);
                break;
            case 4:
                key_center.setText("J");
                key_left.setText("K");
                key_up.setText("L");
                key_right.setText("5");

                key_down.setVisibility(View.INVISIBLE);
                break;
            case 5:
                key_center.setText("M");
                key_left.setText("N");
                key_up.setText("O");
                key_right.setText("6");

                key_down.setVisibility(View.INVISIBLE);
                break;
            case 6:
                key_center.setText("P");
                key_left.setText("Q");
                key_up.setText("R");
                key_right.setText("7");
                // Only indexes 6 and 8 have a fourth letter, so only they use the down key.
                key_down.setText("S");
                break;
            case 7:
                key_center.setText("T");
                key_left.setText("U");
                key_up.setText("V");
                key_right.setText("8");

                key_down.setVisibility(View.INVISIBLE);
                break;
            case 8:
                key_center.setText("W");
                key_left.setText("X");
                key_up.setText("Y");
                key_right.setText("9");
                key_down.setText("Z");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each case sends the clicked key's current label, which initView set for the last
        // keyIndex.
        switch (v.getId()) {
            case R.id.key_up:
                if (null != mOnKeyValueSelected) {
                    mOnKeyValueSelected.onKeyValueSelected(key_up.getText().toString());
                }
                break;
            case R.id.key_left:
                if (null != mOnKeyValueSelected) {
                    mOnKeyValueSelected.onKeyValueSelected(key_left.getText().toString());
                }
                break;
            case R.id.key_center:
                if (null != mOnKeyValueSelected) {
                    mOnKeyValueSelected.onKeyValueSelected(key_center.getText().toString());
                }
                break;
            case R.id.key_right:
                if (null != mOnKeyValueSelected) {
                    mOnKeyValueSelected.onKeyValueSelected(key_right.getText().toString());
                }
                break;
            case R.id.key_down:
                if (null != mOnKeyValueSelected) {
                    mOnKeyValueSelected.onKeyValueSelected(key_down.getText().toString());
                }
                break;
            default:
                break;
        }
    }
}
