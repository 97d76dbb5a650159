/*
 * Documentary detail panel that adds only area, type and episode-count rows under the description,
 * each maxWidth wide. The name-row fields stay null, so fillData() skips director, actor, artist
 * and host.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;

import com.dalnorix.hunan.App;
import com.dalnorix.ui.UITools;

/**
 * 纪录片详情类
 */
public class NewDocumentaryDetailed extends NewDetailedView {

    public NewDocumentaryDetailed(Context context, int maxWidth) {
        super(context, maxWidth);
    }

    public NewDocumentaryDetailed(Context context, int maxWidth, int fontSize) {
        super(context, maxWidth, fontSize);
    }


    @Override
    public void initViews() {
        area = getDefaultView();
        addView(area, maxWidth, LayoutParams.WRAP_CONTENT);
        // Adds a top margin, scaled by App.Operation, to separate this row from the one above.
        UITools.setViewMargin(area, 0, App.Operation(6.0F), 0, 0);

        type = getDefaultView();
        addView(type, maxWidth, LayoutParams.WRAP_CONTENT);
        UITools.setViewMargin(type, 0, App.Operation(6.0F), 0, 0);
        number = getDefaultView();
        addView(number, maxWidth, LayoutParams.WRAP_CONTENT);
        UITools.setViewMargin(number, 0, App.Operation(6.0F), 0, 0);
    }

}
