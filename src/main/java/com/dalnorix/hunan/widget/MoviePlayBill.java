/*
 * Sets up the smaller movie-playbill variant of PlayBill: a 144 by 196 image in a 160 by 212
 * frame. It uses the playbill_default_v background together with the selected and light bitmaps.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.hunan.App;

public class MoviePlayBill extends PlayBill {
    public MoviePlayBill(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoviePlayBill(Context context) {
        super(context);
    }

    @Override
    protected void initData() {
        // The rectangle is inset by half of 16 on each side, from 8,8 to 152,204. The frame is
        // therefore 144 + 16 by 196 + 16, which gives the 160 by 212 set below.
        playbillRect = new RectF(App.OperationHeight(16) / 2, App.OperationHeight(16) / 2, App.OperationHeight(144) + App.OperationHeight(16) / 2, App.OperationHeight(196) + App.OperationHeight(16) / 2);
        // The name label matches the 144-unit image width.
        txtName.getLayoutParams().width=App.Operation(144);
        txtName.setText("加载中..");
        playbillView.getLayoutParams().width = App.Operation(160);
        playbillView.getLayoutParams().height = App.Operation(212);
        
        playbillView.setBackgroundDrawable(new BitmapDrawable(getResources(),BitmapCache.getInstance(mContext).getBitmapFromCache("playbill_default_v.png")));
        Bitmap bit =  BitmapCache.getInstance(mContext).getBitmapFromCache("playbill_selected_v.png");
        // Each bitmap's source rect is its full size. The selected overlay is stretched to the
        // whole frame, and the light mask to the inset image rectangle.
        playbillView.setSelectedDrawable(bit, new Rect(0,0,bit.getWidth(),bit.getHeight()), new RectF(0,0,App.OperationHeight(160), App.OperationHeight(212)));
        bit =  BitmapCache.getInstance(mContext).getBitmapFromCache("playbill_light_v.png");
        playbillView.setMaskDrawable(bit, new Rect(0,0,bit.getWidth(),bit.getHeight()), playbillRect);
        
    }
    
}
