/*
 * Shows a small focusable popup of five keys placed at center, left, up, right and down, each
 * labelled for one digit key and its letters. show(position) relabels the keys, sets focus on the
 * center key, links focus between keys and attaches the click listener. show itself calls no
 * PopupWindow display method. A click copies the key's label into gridkeyvalue and, if a listener
 * was set with setOnKeyValueSelected, passes the label to it. Without a listener, a click only
 * updates gridkeyvalue.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

public class TsearchKeysClick extends PopupWindow implements View.OnClickListener {
	private Context mContext;
	private TextView key_right;
	private TextView key_left;
	private TextView key_center;
	private TextView key_up;
	private TextView key_down;

	private View key_backg_center;
	public String gridkeyvalue;

	public TsearchKeysClick(Context context) {
		super(context);
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.time_search_popup, null);
		key_center = (TextView) view.findViewById(R.id.key_center);
		// Every size passes through App.Operation before use as a pixel value; the negative top
		// padding moves each label's text upward inside its 32 by 34 key.
		key_center.getLayoutParams().width = App.Operation(32.0F);
		key_center.getLayoutParams().height = App.Operation(34.0F);
		key_center.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(30.0F));
		key_center.setPadding(0, App.Operation(-5.0F), 0, 0);
		key_left = (TextView) view.findViewById(R.id.key_left);
		key_left.getLayoutParams().width = App.Operation(32.0F);
		key_left.getLayoutParams().height = App.Operation(34.0F);
		key_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(30.0F));
		key_left.setPadding(0, App.Operation(-5.0F), 0, 0);
		key_up = (TextView) view.findViewById(R.id.key_up);
		key_up.getLayoutParams().width = App.Operation(32.0F);
		key_up.getLayoutParams().height = App.Operation(34.0F);
		key_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(30.0F));
		key_up.setPadding(0, App.Operation(-5.0F), 0, 0);
		key_right = (TextView) view.findViewById(R.id.key_right);
		key_right.getLayoutParams().width = App.Operation(32.0F);
		key_right.getLayoutParams().height = App.Operation(34.0F);
		key_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(30.0F));
		key_right.setPadding(0, App.Operation(-5.0F), 0, 0);
		key_down = (TextView) view.findViewById(R.id.key_down);
		key_down.getLayoutParams().width = App.Operation(32.0F);
		key_down.getLayoutParams().height = App.Operation(34.0F);

		key_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(30.0F));
		key_down.setPadding(0, App.Operation(-5.0F), 0, 0);
		key_backg_center = view.findViewById(R.id.key_backg_center);

		// The popup is 96 by 102, three keys across (3 × 32) and three down (3 × 34), matching the
		// cross layout.
		setWidth(App.Operation(96.0F));
		setHeight(App.Operation(102.0F));
		setContentView(view);
		// PopupWindow needs a non-null background, even an empty one, to close on outside touch or
		// the back key on older platform versions.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
	}

	public void show(int position) {
		// initUI runs first so the keys have their labels and visibility before focus lands on the
		// center key.
		initUI(position);
		key_center.requestFocus();
		// The center key leads to all four neighbours; up and down lead back to it. Left and right
		// get no explicit link back, so the default focus search decides.
		key_center.setNextFocusDownId(R.id.key_down);
		key_center.setNextFocusUpId(R.id.key_up);
		key_center.setNextFocusLeftId(R.id.key_left);
		key_center.setNextFocusRightId(R.id.key_right);
		key_up.setNextFocusDownId(R.id.key_center);
		key_down.setNextFocusUpId(R.id.key_center);

		key_center.setOnClickListener(this);
		key_left.setOnClickListener(this);
		key_up.setOnClickListener(this);
		key_right.setOnClickListener(this);
		key_down.setOnClickListener(this);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Makes all five keys visible again first, so a key hidden by an earlier call does not stay
	 * hidden.
	 */
	private void initUI(int id) {
		key_center.setVisibility(View.VISIBLE);
		key_left.setVisibility(View.VISIBLE);
		key_up.setVisibility(View.VISIBLE);
		key_right.setVisibility(View.VISIBLE);
		key_down.setVisibility(View.VISIBLE);
		// Position 1 gives "2" in the center with A, B, C around it and the down key hidden. Only
		// 6 (P Q R S) and 8 (W X Y Z) use the down key. An id outside 1 to 8 keeps the previous
		// labels with all five keys visible.
		switch (id) {
		case 1:
			key_center.setText("2");
			key_left.setText("A");
			key_up.setText("B");
			key_right.setText("C");
			key_down.setVisibility(View.INVISIBLE);
			break;
		case 2:
			key_center.setText("3");
			key_left.setText("D");
			key_up.setText("E");
			key_right.setText("F");
			key_down.setVisibility(View.INVISIBLE);
			break;
		case 3:
			key_center.setText("4");
			key_left.setText("G");
			key_up.setText("H");
			key_right.setText("I");
			key_down.setVisibility(View.INVISIBLE);
			break;
		case 4:
			key_center.setText("5");
			key_left.setText("J");
			key_up.setText("K");
			key_right.setText("L");
			key_down.setVisibility(View.INVISIBLE);
			break;
		case 5:
			key_center.setText("6");
			key_left.setText("M");
			key_up.setText("N");
			key_right.setText("O");
			key_down.setVisibility(View.INVISIBLE);
			break;
		case 6:
			key_center.setText("7");
			key_left.setText("P");
			key_up.setText("Q");
			key_right.setText("R");
			key_down.setText("S");
			break;
		case 7:
			key_center.setText("8");
			key_left.setText("T");
			key_up.setText("U");
			key_right.setText("V");
			key_down.setVisibility(View.INVISIBLE);
			break;
		case 8:
			key_center.setText("9");
			key_left.setText("W");
			key_up.setText("X");
			key_right.setText("Y");
			key_down.setText("Z");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// An INVISIBLE key cannot take focus or clicks, so the down case is reached only after
		// positions 6 and 8 (or an id outside 1 to 8). The popup stays open after a click.
		switch (v.getId()) {
		case R.id.key_up:
			gridkeyvalue = (String) key_up.getText();
			if (null != mOnKeyValueSelected) {
				mOnKeyValueSelected.onKeyValueSelected(gridkeyvalue);
			}
			break;

		case R.id.key_left:
			gridkeyvalue = (String) key_left.getText();
			if (null != mOnKeyValueSelected) {
				mOnKeyValueSelected.onKeyValueSelected(gridkeyvalue);
			}
			break;
		case R.id.key_center:
			gridkeyvalue = (String) key_center.getText();
			if (null != mOnKeyValueSelected) {
				mOnKeyValueSelected.onKeyValueSelected(gridkeyvalue);
			}
			break;
		case R.id.key_right:
			gridkeyvalue = (String) key_right.getText();
			if (null != mOnKeyValueSelected) {
				mOnKeyValueSelected.onKeyValueSelected(gridkeyvalue);
			}
			break;
		case R.id.key_down:
			gridkeyvalue = (String) key_down.getText();
			if (null != mOnKeyValueSelected) {
				mOnKeyValueSelected.onKeyValueSelected(gridkeyvalue);
			}
			break;
		}
	}

	/**
	 * Receives the label of the clicked key, a digit or a single letter.
	 */
	public interface OnKeyValueSelected {
		void onKeyValueSelected(String value);
	}

	private OnKeyValueSelected mOnKeyValueSelected;

	public void setOnKeyValueSelected(OnKeyValueSelected l) {
		mOnKeyValueSelected = l;
	}
}
