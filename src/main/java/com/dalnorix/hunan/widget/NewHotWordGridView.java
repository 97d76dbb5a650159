/*
 * Configures a grid for hot words with a fixed size and seven rows of two text items each. Every
 * constructor runs initHotWordList, which sets the view's layout size and then hands one
 * ContentProperties object to setContentProperties of NewCustomGridView. That object holds the
 * item colors, text size, item size, left alignment, the two background bitmaps and a per-item
 * drawing callback. All pixel sizes go through App.Operation.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.widget.gridview.ContentProperties;
import com.dalnorix.hunan.widget.gridview.NewCustomGridView;
import com.dalnorix.hunan.widget.gridview.Properties;

public class NewHotWordGridView extends NewCustomGridView {

    public NewHotWordGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHotWordList();
    }

    public NewHotWordGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHotWordList();
    }

    public NewHotWordGridView(Context context) {
        super(context);
        initHotWordList();
    }

    /**
     * Width and height are written into the existing layout params or into new ones, so either way
     * the view asks for App.Operation(822) by App.Operation(500) before setLayoutParams.
     */
    private void initHotWordList() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = App.Operation(822);
            params.height = App.Operation(500);
        } else {
            params = new ViewGroup.LayoutParams(App.Operation(822), App.Operation(500));
        }
        setLayoutParams(params);

        Drawable selectedDrawable = this.getResources().getDrawable(R.drawable.search_item_selected);
        Drawable focusedDrawable = this.getResources().getDrawable(R.drawable.search_item_selected);

        ContentProperties properties = new ContentProperties();
        properties.setRowCount(7);
        properties.setColumnCount(2);
        properties.setItemNormalTextColor(Color.GRAY);
        properties.setItemFocusedTextColor(Color.WHITE);
        properties.setItemTextSize(App.Operation(24));
        // Two columns of 411 units fill the 822 units given to the view's width, and seven rows of
        // 60 take 420 of the 500 units of height.
        properties.setItemWidth(App.Operation(411));
        properties.setItemHeight(App.Operation(60));
        properties.setTextAlign(Paint.Align.LEFT);
        // Both backgrounds are turned into 380 by 62 unit bitmaps once here, not on every draw.
        properties.setItemSelectedBackground(GeneralUtils.drawable2Bitmap(selectedDrawable, App.Operation(380), App.Operation(62)));
        properties.setItemFocusedBackground(GeneralUtils.drawable2Bitmap(focusedDrawable, App.Operation(380), App.Operation(62)));
        properties.setItemDrawingListener(new Properties.OnItemDrawingListener() {
            @Override
            public void onItemDraw(Rect itemRect, Rect itemPicRect, Rect titleRect,
                                   Rect contentRect, Rect backgroundRect, Paint.Align textAlign,
                                   int textSize, int textColor, int contentSize, int contentColor,
                                   Properties.BitmapHolder bitmap, Properties.BitmapHolder detailSelectedBitmap,
                                   Bitmap itemPic, SpannableStringBuilder title, SpannableStringBuilder content,
                                   int position, Properties.BooleanHolder hasPic, Properties.BooleanHolder forceMarquee, Object data) {

                // Whenever the grid calls this callback, it pulls the right edge of the itemRect
                // it receives in by App.Operation(20). That narrows that item's area, and every
                // other argument is left unchanged.
                itemRect.right -= App.Operation(20);

            }
        });
        setContentProperties(properties);

    }
}
