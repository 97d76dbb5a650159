/*
 * Sets up the larger movie-poster variant of PlayBill: a 172 by 233 image inside a 186 by 247
 * frame. Its default, selected and mask bitmaps are loaded by name from BitmapCache.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.hunan.App;

public class MoivePoster extends PlayBill {

    public MoivePoster(Context context) {
        super(context);
    }

    @Override
    protected void initData() {
        // The image rectangle is inset by half of 14 on each side, running from 7,7 to 179,240
        // scaled units. The frame is therefore 172 + 14 by 233 + 14, which gives 186 by 247.
        playbillRect = new RectF(App.OperationHeight(14) / 2, App.OperationHeight(14) / 2, App.OperationHeight(172) + App.OperationHeight(14) / 2, App.OperationHeight(233) + App.OperationHeight(14) / 2);
        txtName.getLayoutParams().width=App.Operation(172);
        txtName.setText("加载中..");
        playbillView.getLayoutParams().width = App.Operation(186);
        playbillView.getLayoutParams().height = App.Operation(247);
        
        playbillView.setBackgroundDrawable(new BitmapDrawable(getResources(),BitmapCache.getInstance(mContext).getBitmapFromCache("playbill_default_v2.png")));
        Bitmap bit =  BitmapCache.getInstance(mContext).getBitmapFromCache("playbill_selected_v.png");
        // The selected bitmap is stretched over the whole 186 by 247 frame, while the mask below
        // covers only the inset image rectangle.
        playbillView.setSelectedDrawable(bit, new Rect(0,0,bit.getWidth(),bit.getHeight()), new RectF(0,0,App.OperationHeight(186), App.OperationHeight(247)));
        bit =  BitmapCache.getInstance(mContext).getBitmapFromCache("playbill_light_v.png");
        playbillView.setMaskDrawable(bit, new Rect(0,0,bit.getWidth(),bit.getHeight()), playbillRect);
        
    }
}
