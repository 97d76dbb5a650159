/*
 * Shows one launcher app as a vertical tile, with an icon above a single-line marquee label, built
 * on ShortcutIcon. init creates both child views from info. setSelected switches the tile between
 * two looks: the focus background with white text, or no background with grey text. reSetIcon
 * points the same two views at another app without rebuilding them.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.domain.LauncherAppInfo;

public class ImgViewAndTextView extends ShortcutIcon {

    public ImgViewAndTextView(Context context, LauncherAppInfo info, int id) {
        super(context, info);
        setId(id);
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Marquee ellipsizing in a TextView scrolls only while the view is selected, so passing
        // the state on makes a long title scroll on the focused tile only.
        mAppName.setSelected(selected);
        if (selected) {
        	setBackgroundResource(R.drawable.image_focus);
            mAppName.setTextColor(0xffffffff);
        } else {
        	mAppName.setTextColor(0xffaaaaaa);
        	setBackgroundResource(0);
        }
    }

    @Override
    protected void init() {
        super.init();
        setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams lp;
		lp = new LinearLayout.LayoutParams(App.OperationWidth(80), App.OperationHeight(80));
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		lp.bottomMargin = App.OperationHeight(15);
		mIcon = new ImageView(mContext);
        mIcon.setImageDrawable(info.icon);
        addView(mIcon, lp);

		//TextView
		mAppName = new TextView(mContext);
		mAppName.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(20));
		mAppName.setTextColor(0xffaaaaaa);
		mAppName.setGravity(Gravity.CENTER);
		mAppName.setSingleLine(true);
		mAppName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mAppName.setText(info.title);
		mAppName.setVisibility(View.VISIBLE);

		// The label has a fixed width of OperationWidth(120), against the icon's
		// OperationWidth(80), so a wider title is cut to one line and scrolls only while selected.
		lp = new LinearLayout.LayoutParams(App.OperationWidth(120), LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		this.addView(mAppName, lp);
		setGravity(Gravity.CENTER);
	}


    @Override
    public void reSetIcon(LauncherAppInfo info, int id) {
        super.reSetIcon(info, id);
        mIcon.setImageDrawable(info.icon);
        mAppName.setText(info.title);
    }

}
