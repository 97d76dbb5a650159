/*
 * Configures the custom grid as a centered single-column title list by filling one
 * ContentProperties and handing it to setContentProperties. The properties cover item size, text
 * colors and sizes for the normal, focused and selected states, a bold focused typeface and
 * background bitmaps. Each constructor applies the same properties once the superclass is built.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.widget.gridview.ContentProperties;
import com.dalnorix.hunan.widget.gridview.NewCustomGridView;

public class SimpleTitleListView extends NewCustomGridView {
	private static final int DEFAULT_COLOR = 0xFF616161;

    public SimpleTitleListView(Context context) {
        super(context);
        initProperties();
    }
    

    public SimpleTitleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProperties();
    }

    public SimpleTitleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initProperties();
    }

    /**
     * The focused item grows from 26 to 27 through App.Operation and turns bold, while the
     * selected item keeps the normal size and only changes color and background. The two
     * background drawables are rasterized at 243 by 45, the same width as setItemWidth, so the
     * bitmaps line up with the item. Any change to the item width should change these bitmap sizes
     * too.
     */
    private void initProperties() {
        ContentProperties contentProperties = new ContentProperties();
        contentProperties.setTextAlign(Paint.Align.CENTER);
        contentProperties.setItemHeight(App.OperationHeight(65));
        contentProperties.setItemNormalTextColor(DEFAULT_COLOR);
        contentProperties.setItemFocusedTextColor(Color.WHITE);
        contentProperties.setItemSelectedTextColor(Color.WHITE);
        contentProperties.setItemNormalTextSize(App.Operation(26));
        contentProperties.setItemFocusedTextSize(App.Operation(27));
        contentProperties.setItemSelectedTextSize(App.Operation(26));
        contentProperties.setItemFocusedTypeFaceStyle(Typeface.BOLD);
        contentProperties.setItemMarginBottom(App.Operation(20));
        contentProperties.setItemFocusedBackground(GeneralUtils.drawable2Bitmap(getResources().getDrawable(
                R.drawable.text_selected_bg_shape), App.OperationWidth(243), App.OperationHeight(45)));
        contentProperties.setItemSelectedBackground(GeneralUtils.drawable2Bitmap(getResources().getDrawable(
                R.drawable.text_focused_bg_shape), App.OperationWidth(243), App.OperationHeight(45)));
        contentProperties.setItemWidth(App.OperationWidth(243));
        setContentProperties(contentProperties);
    }
}
