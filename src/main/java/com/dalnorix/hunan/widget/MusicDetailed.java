/*
 * Fills a DetailedView with the music fields artist, area and type, in that order, each maxWidth
 * wide with a 6-unit top margin.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;

import com.dalnorix.hunan.App;
import com.dalnorix.ui.UITools;

public class MusicDetailed extends DetailedView {
    public MusicDetailed(Context context, int maxWidth) {
        super(context, maxWidth);
    }

    public MusicDetailed(Context context, int maxWidth, int fontSize) {
        super(context, maxWidth, fontSize);
    }

    @Override
    public void initViews() {
        artist = getDefaultView();
        addView(artist, maxWidth, LayoutParams.WRAP_CONTENT);
        UITools.setViewMargin(artist, 0, App.Operation(6), 0, 0);


        // Unlike the movie layout there is no shared row here; area takes its own full-width line.
        area = getDefaultView();
        addView(area, maxWidth, LayoutParams.WRAP_CONTENT);
        UITools.setViewMargin(area, 0, App.Operation(6), 0, 0);


        type = getDefaultView();
        addView(type, maxWidth, LayoutParams.WRAP_CONTENT);
        UITools.setViewMargin(type, 0, App.Operation(6), 0, 0);
    }


}
