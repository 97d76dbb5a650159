/*
 * Configures a poster-style PlayBill tile in the initData override. It sizes the name label and
 * the poster view, then loads the default background, selected frame and light mask from
 * BitmapCache. The mask is drawn into an inset playbillRect.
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

/**
 * 
 * desplayed as posters
 * 
 */
public class SitcomPoster extends PlayBill {

	public SitcomPoster(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SitcomPoster(Context context) {
		super(context);
	}
	
	@Override
	protected void initData() {
		// The mask is inset by half the spare space on each side. In design units that is 11 + 208
		// + 11 = 230 wide and 10 + 152 + 10 = 172 high, matching the poster view size set below.
		this.playbillRect = new RectF(App.OperationHeight(22)/2,App.OperationHeight(20)/2,
				App.OperationHeight(208)+App.OperationHeight(22)/2,App.OperationHeight(152)+App.OperationHeight(20)/2);
		
		txtName.getLayoutParams().width = App.Operation(208);
		txtName.setText("加载中..");
		
		playbillView.getLayoutParams().width = App.Operation(230);
		playbillView.getLayoutParams().height = App.Operation(172);
		playbillView.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapCache.getInstance(mContext).getBitmapFromCache(
				"playbill_default_h.png")));
		// The cached bitmap must exist, because its width and height are read at once.
		Bitmap bit = BitmapCache.getInstance(mContext).getBitmapFromCache(
				"playbill_selected_h.png");
		playbillView.setSelectedDrawable(bit, 
				new Rect(0,0,bit.getWidth(),bit.getHeight()), 
				new RectF(0, 0,App.OperationHeight(230),App.OperationHeight(172)));
		
		bit = BitmapCache.getInstance(mContext).getBitmapFromCache(
				"playbill_light_h.png");
		playbillView.setMaskDrawable(bit,new Rect(0,0,bit.getWidth(),bit.getHeight()), playbillRect);
	}
}
