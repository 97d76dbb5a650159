/*
 * Adjusts PlayBill's layout for a sitcom poster by overriding initData: the poster rect is 208 x
 * 152, inset by half of 22 horizontally and half of 20 vertically, inside a 230 x 172 view. The
 * name field is 208 wide and shows a loading text until set, and the background comes from a
 * cached image.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.hunan.App;

public class SitcomPosterV2 extends PlayBill {
	// 节目单视图宽高
	private final static int PLAY_BILL_VIEW_WIDTH = 230;
	private final static int PLAY_BILL_VIEW_HEIGHT = 172;

	public SitcomPosterV2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SitcomPosterV2(Context context) {
		super(context);
	}

	@Override
	protected void initData() {
		// The insets come from halving OperationHeight(22) and OperationHeight(20), so the rect's
		// right and bottom edges are its width and height plus those same halves.
		playbillRect = new RectF(App.OperationHeight(22) / 2,
				App.OperationHeight(20) / 2,
				App.OperationHeight(208) + App.OperationHeight(22) / 2,
				App.OperationHeight(152) + App.OperationHeight(20) / 2);
		txtName.getLayoutParams().width = App.Operation(208.0F);
		txtName.setText("加载中..");
		playbillView.getLayoutParams().width = App.Operation(PLAY_BILL_VIEW_WIDTH);
		playbillView.getLayoutParams().height = App.Operation(PLAY_BILL_VIEW_HEIGHT);
		playbillView.setBackgroundDrawable(new BitmapDrawable(getResources(),
				BitmapCache.getInstance(mContext).getBitmapFromCache("default_filmlist_item_bkg_v2.png")));
	}
}
