/*
 * Fills in PlayBill's initData hook for a film poster. It defines playbillRect, sizes the name and
 * the poster view, and gives the poster view its default background, a selected frame and a mask.
 * All three bitmaps are taken from BitmapCache by file name.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.hunan.App;

/**
 * 影片海报
 */
public class NewMoivePoster extends PlayBill {

    public NewMoivePoster(Context context) {
        super(context);
    }

    /*  (non-Javadoc)
     * @see com.dalnorix.hunan.widget.PlayBill#initData()
     */
    @Override
    protected void initData() {
        // The image area is inset 8 units from the top left of the 196 by 276 poster view: 182
        // wide and 259 tall before App.OperationHeight. The mask below is drawn over this same
        // rect.
        playbillRect = new RectF(App.OperationHeight(8), App.OperationHeight(8), App.OperationHeight(190), App.OperationHeight(267));
        txtName.getLayoutParams().width = App.Operation(196);
        txtName.setText("加载中..");
        playbillView.getLayoutParams().width=App.Operation(196);
        playbillView.getLayoutParams().height=App.Operation(276);
        playbillView.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapCache.getInstance(mContext).getBitmapFromCache("playbill_default_v3.png")));
        Bitmap bit = BitmapCache.getInstance(mContext).getBitmapFromCache("playbill_selected_v.png");
        playbillView.setSelectedDrawable(bit, new Rect(0, 0, bit.getWidth(), bit.getHeight()), new RectF(0,0, App.OperationHeight(211), App.OperationHeight(282)));
        bit = BitmapCache.getInstance(mContext).getBitmapFromCache("playbill_light_v.png");
        playbillView.setMaskDrawable(bit, new Rect(0, 0, bit.getWidth(), bit.getHeight()), playbillRect);
    }

}
