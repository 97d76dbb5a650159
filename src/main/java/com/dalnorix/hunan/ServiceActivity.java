/*
 * Builds the service screen in code. A heading sits above a row made of a fixed-width button
 * column and a content frame that holds one page per button. Focusing a button calls showPage,
 * which marks that button selected, shows only its page and hands the page the button for Left.
 * The NAMES, pages and buttons arrays are matched by index.
 */
package com.dalnorix.hunan;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.hunan.interfaces.ServiceSelectBtnCallBack;
import com.dalnorix.hunan.widget.AboutView;
import com.dalnorix.hunan.widget.HighLightButton;
import com.dalnorix.hunan.widget.OthersView;
import com.dalnorix.hunan.widget.TreatyView;
import com.dalnorix.hunan.widget.WeiXinWeiBoView;

/**
 * 服务页面
 *
 * The service screen of the home menu bar: a column of buttons on the left (about, WeChat and
 * Weibo, user agreement, others) and the page of the focused button on the right. Right goes
 * into the page; the page sends Left back to its button.
 */
public class ServiceActivity extends BaseActivity {
	/**
	 * The order of these names must match the order of the pages array below; the number of names
	 * drives every loop.
	 */
	private static final String[] NAMES = {"关于我们", "微信微博", "用户协议", "其他"};

	private FrameLayout content;
	private View[] pages;
	private HighLightButton[] buttons;
	private HighLightButton selected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xff101820);

		TextView heading = new TextView(this);
		heading.setText("服务");
		heading.setTextColor(Color.WHITE);
		heading.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(34));
		heading.setPadding(App.Operation(60), App.Operation(30), 0, App.Operation(20));
		root.addView(heading, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout body = new LinearLayout(this);
		body.setOrientation(LinearLayout.HORIZONTAL);
		// Height 0 with weight 1 makes the body take all height left below the heading.
		root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout column = new LinearLayout(this);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setPadding(App.Operation(60), 0, App.Operation(20), 0);
		// The button column has a fixed scaled width, e.g. 280 design pixels become 420 on a
		// 1920x1080 screen.
		body.addView(column, new LinearLayout.LayoutParams(App.Operation(280), ViewGroup.LayoutParams.MATCH_PARENT));

		content = new FrameLayout(this);
		body.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

		pages = new View[]{new AboutView(this), new WeiXinWeiBoView(this), new TreatyView(this), new OthersView(this)};
		buttons = new HighLightButton[NAMES.length];
		for (int i = 0; i < NAMES.length; i++) {
			final int index = i;
			HighLightButton button = new HighLightButton(this);
			// Each button gets a generated id because the up and down focus links below refer to
			// buttons by id.
			button.setId(View.generateViewId());
			button.setText(NAMES[i]);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					App.Operation(60));
			lp.bottomMargin = App.Operation(10);
			column.addView(button, lp);
			button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						showPage(index);
					}
				}
			});
			buttons[i] = button;
			// Every page starts hidden; showPage makes one visible.
			pages[i].setVisibility(View.GONE);
			content.addView(pages[i], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		for (int i = 0; i < buttons.length; i++) {
			// The first button's up link and the last button's down link point to themselves, so
			// up and down never leave the column. With four buttons, Up on button 0 stays on 0 and
			// Down on button 3 stays on 3.
			buttons[i].setNextFocusUpId(buttons[i > 0 ? i - 1 : i].getId());
			buttons[i].setNextFocusDownId(buttons[i < buttons.length - 1 ? i + 1 : i].getId());
		}
		setContentView(root);
		// The focus request can already call showPage(0) through the listener; the explicit call
		// makes sure page 0 is shown, and repeating it changes nothing.
		buttons[0].requestFocus();
		showPage(0);
	}

	/**
	 * Each page is cast to ServiceSelectBtnCallBack and given the selected button, so Left from
	 * the page returns focus to the button that opened it.
	 */
	private void showPage(int index) {
		// The previous button loses its selected mark before the new one gets it, so at most one
		// button is marked.
		if (selected != null) {
			selected.setSelectedFalg(false);
		}
		selected = buttons[index];
		selected.setSelectedFalg(true);
		for (int i = 0; i < pages.length; i++) {
			pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
		((ServiceSelectBtnCallBack) pages[index]).setNextLeftButton(selected);
	}
}
