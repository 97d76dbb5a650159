/*
 * Sets up a poster tile variant by overriding initData: it sizes the title label and poster view,
 * shows a loading title, and loads background, selected and mask bitmaps from the shared cache
 * into the view. The mask is drawn inside an inset rectangle, while the selected image fills the
 * whole tile.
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

public class SitcomPlayBill extends PlayBill {
	public SitcomPlayBill(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SitcomPlayBill(Context context) {
		super(context);
	}

	@Override
	protected void initData() {
		// With an OperationHeight that returned its argument, the insets are 11 and 10 and the
		// rectangle runs from (11, 10) to (219, 162).
		playbillRect = new RectF(
				App.OperationHeight(22) / 2,
				App.OperationHeight(20) / 2,
				App.OperationHeight(188 + 20) + App.OperationHeight(22) / 2,
				App.OperationHeight(152) + App.OperationHeight(20) / 2
		);
		txtName.getLayoutParams().width = App.Operation(208.0F);
		txtName.setText("加载中..");

		playbillView.getLayoutParams().width = App.Operation(230.0F);
		playbillView.getLayoutParams().height = App.Operation(172.0F);


		playbillView.setBackgroundDrawable(new BitmapDrawable(getResources(),
				BitmapCache.getInstance(mContext).getBitmapFromCache("playbill_default_h.png")));

		Bitmap bit = BitmapCache.getInstance(mContext).getBitmapFromCache("playbill_selected_h.png");
		// The source covers the whole bitmap, so it is stretched onto a scaled 230 by 172
		// destination.
		playbillView.setSelectedDrawable(bit, new Rect(0, 0, bit.getWidth(), bit.getHeight()),
				new RectF(0, 0, App.OperationHeight(230), App.OperationHeight(172)));

		bit = BitmapCache.getInstance(mContext).getBitmapFromCache("playbill_light_h.png");
		// Reusing playbillRect places the mask inside the inset area rather than across the full
		// view.
		playbillView.setMaskDrawable(bit, new Rect(0, 0, bit.getWidth(), bit.getHeight()), playbillRect);
	}
}
