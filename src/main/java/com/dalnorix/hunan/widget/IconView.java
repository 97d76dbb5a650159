/*
 * A vertical tile with an icon above a single-line, centred caption, built in code. Its look
 * follows the selected state: when selected, the app_selected background appears behind the icon
 * and the caption turns blue; when unselected, the background is cleared and the light grey text
 * is restored.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

public class IconView extends LinearLayout {
    private Context mContext;
    private ImageView icon;
    private TextView name;
    private Shader shader;
    private static final int TXT_NORMAL_COLOR = 0xffe2e2e2;

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        icon = new ImageView(mContext);
        name = new TextView(mContext);

        icon.setPadding(App.Operation(5f), App.Operation(5f), App.Operation(5f), App.Operation(5f));

        // The text size is 24 raw pixels, not scaled through App like the padding and view sizes.
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24.0f);
        name.setTextColor(TXT_NORMAL_COLOR);
        name.setSingleLine();
        name.setGravity(Gravity.CENTER);

        addView(icon, App.Operation(169f), App.Operation(169f));
        addView(name, App.Operation(159f), App.Operation(70f));

        // A vertical gradient between two blues over 20 pixels, stored in the shader field.
        shader = new LinearGradient(0, 0, 0, 20, 0xff1aa9ec, 0xff0a6ce5, Shader.TileMode.CLAMP);
    }

    public void setIcon(Drawable iconDrawable) {
        icon.setImageDrawable(iconDrawable);
    }

    public void setName(String name) {
        this.name.setText(name);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            icon.setBackgroundResource(R.drawable.app_selected);
            name.setTextColor(0xff0a6ce5);
        } else {
            // Clearing the icon background removes the selection highlight; the padding set above
            // stays.
            icon.setBackgroundDrawable(null);
            name.setTextColor(TXT_NORMAL_COLOR);
        }
    }

    /**
     * Builds the same children as the attribute-set constructor.
     */
    public IconView(Context context) {
        super(context);
        mContext = context;

        initViews();
    }
}
