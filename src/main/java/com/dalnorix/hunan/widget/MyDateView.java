/*
 * A vertical date item: a centered TextView above a small triangle ImageView that starts hidden.
 * setSelected, which onFocusChanged calls with the focus state, draws the selected look: white
 * text, a shadow and the selected background. When not selected, it falls back to the highlight
 * look (white text, focused background, arrow unless flag is 1) or the plain gray look, using the
 * highLight and flag fields. setHighLight changes those looks too, but leaves the selected
 * background alone while the view is selected.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

/**
 * 带小箭头的日期文本项
 */
public class MyDateView extends LinearLayout {

	private TextView txtDate;
	private ImageView imgArraw;
	private Context mContext;
	private int flag = 0;//	为1时不显示小箭头


	/**
	 * 选中时的填充色
	 */
	private final static int SELECTED_COLOR = 0xFF000000;

	private final static int TXT_FOUCUS_COLOR = 0xFFFFFFFF;// 焦点色

	private final static int TXT_NORMAL_COLOR = 0xFF707070;

	/**
	 * 获取焦点色
	 */
	private final static int BACKGROUND_COLOR = 0xFF3891FF;

	private final static int DEFAULT_COLOR = -10197916;

	public MyDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	public MyDateView(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	public String getText() {
		return (String) txtDate.getText();
	}

	public void setText(CharSequence text) {
		txtDate.setText(text);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);

		// This branch leaves the arrow's visibility as it was before selection.
		if (selected) {

			txtDate.setShadowLayer(3, 1, 1, 0xFF000000);

			txtDate.setTextColor(TXT_FOUCUS_COLOR);
			txtDate.setBackgroundResource(R.drawable.text_selected_bg_shape);

			Logger.d("MyDate设置选中项" + txtDate.getText());
		} else {

			// Losing focus brings back the highlight look if setHighLight(true) was called
			// earlier, so a highlighted item stays marked after focus moves on.
			if(highLight){

				txtDate.setTextColor(TXT_FOUCUS_COLOR);

				if(flag != 1){
					imgArraw.setVisibility(View.VISIBLE);
				}else{
					imgArraw.setVisibility(View.INVISIBLE);
				}
				txtDate.setShadowLayer(0, 0, 0, 0x00000000);
				txtDate.setBackgroundResource(R.drawable.text_focused_bg_shape);
			}else {
				

				txtDate.setBackgroundResource(0);
				txtDate.setShadowLayer(0, 0, 0, 0x00000000);
				txtDate.setTextColor(TXT_NORMAL_COLOR);
				txtDate.setBackgroundDrawable(null);
			}
		}

	}

	/**
	 * Read by setSelected whenever the view is unselected, so it must be set before focus leaves
	 * for the highlight look to be restored.
	 */
	private boolean highLight = false;

	public void setHighLight(boolean value) {

		highLight = value;
		if (value) {
			Logger.d("设置选中："+getText());
			txtDate.setTextColor(TXT_FOUCUS_COLOR);
			
			if(flag != 1){
				imgArraw.setVisibility(View.VISIBLE);
			}
			// While selected, the selected background stays; only the text color and the arrow
			// change.
			if (!isSelected()) {
				txtDate.setBackgroundResource(R.drawable.text_focused_bg_shape);
			}
		} else {
			Logger.d("取消设置："+getText());
			// The arrow is hidden whatever the flag is; a selected item keeps its white text and
			// shadow until it loses selection.
			imgArraw.setVisibility(View.INVISIBLE);
			if (!isSelected()) {
				txtDate.setTextColor(TXT_NORMAL_COLOR);
				txtDate.setBackgroundDrawable(null);
			}
		}
	}

	private void initViews() {
		// Focusable, so focus changes reach onFocusChanged and drive the selected state.
		setFocusable(true);
		this.setOrientation(LinearLayout.VERTICAL);
		txtDate = new TextView(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				App.OperationHeight(150), App.OperationHeight(35));

		txtDate.setGravity(Gravity.CENTER);
		// The size is given in pixels, so the scaled value from App.OperationHeight is used as is
		// and not scaled again by the font setting.
		txtDate.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				App.OperationHeight(28));
		txtDate.setTextColor(TXT_NORMAL_COLOR);
		addView(txtDate, lp);

		imgArraw = new ImageView(mContext);
		imgArraw.setImageResource(R.drawable.sanjiaoxing);

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				App.OperationHeight(43), App.OperationHeight(13));
		lp1.topMargin = App.OperationHeight(10);
		lp1.gravity = Gravity.CENTER_HORIZONTAL;
		// INVISIBLE rather than GONE keeps the arrow's space in the layout, so showing it later
		// does not move the text.
		imgArraw.setVisibility(View.INVISIBLE);
		addView(imgArraw, lp1);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		// The selected look is applied before the listener runs, so the listener sees the new
		// state.
		setSelected(gainFocus);
		if (FocusLintener != null)
			FocusLintener.focusChange(gainFocus);
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	public void setTextSize(int unit, float size) {
		this.txtDate.setTextSize(unit, size);
	}

	public void IsetOnFocusChange(IFocusChangeLintener focusChange) {
		this.FocusLintener = focusChange;
	}
	
	public void setFlag(int flag){
		this.flag = flag;
		// Any other value does not show the arrow at once; it appears on the next highlight.
		if(flag == 1) imgArraw.setVisibility(View.INVISIBLE);
	}

	private IFocusChangeLintener FocusLintener;

	public interface IFocusChangeLintener {
		/**
		 * 焦点变化
		 * @param gainFocus 焦点状态
		 */
		public void focusChange(boolean gainFocus);
	}

	/**
	 * 设置字体颜色
	 * @param color 颜色值
	 */
	public void setTextColor(int color) {
		txtDate.setTextColor(color);
	}
}
