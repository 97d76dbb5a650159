/*
 * A wide poster tile for replay lists: it hides the name label, sizes the image view, sets
 * background and selected bitmaps from BitmapCache, and loads big_img_url rather than the small
 * image. getProcess returns 0, so the compressed path sends no process bits and the other path
 * sends only 2 and 4.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.hunan.App;

public class ReplayPlayBill extends PlayBill {
    public ReplayPlayBill(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplayPlayBill(Context context) {
        super(context);
    }

    @Override
    protected void initData() {

        // The poster area is 327x182 scaled units inset by half of 8 on each side, so it sits
        // centred in the 335x190 view (327 + 8 = 335, 182 + 8 = 190).
        playbillRect = new RectF(App.OperationHeight(8) / 2, App.OperationHeight(8) / 2,
                App.OperationHeight(327) + App.OperationHeight(8) / 2,
                App.OperationHeight(182) + App.OperationHeight(8) / 2);

        txtName.setVisibility(View.GONE);
        playbillView.getLayoutParams().width = App.Operation(335f);
        playbillView.getLayoutParams().height = App.Operation(190f);

        playbillView.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapCache.getInstance(mContext).getBitmapFromCache("playbill_default_h2.png")));

        Bitmap bit = BitmapCache.getInstance(mContext).getBitmapFromCache("playbill_selected_h2.png");
        playbillView.setSelectedDrawable(bit, new Rect(0, 0, bit.getWidth(),bit.getHeight()),
                new RectF(0, 0, App.OperationHeight(335), App.OperationHeight(192)));


    }

    @Override
    protected String getUrl() {
        return mFilmItem != null ? mFilmItem.big_img_url : null;
    }

    @Override
    protected int getProcess() {
        return 0;
    }

}
