/*
 * Builds the rows of an audio detail block inside a NewDetailedView. First comes an artist row, a
 * label followed by a horizontal scroller that holds layout_artist. Then come an area row and a
 * type row, each maxWidth wide and App.Operation(37) high.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.widget.HorizontalScrollView;

import com.dalnorix.hunan.App;
import com.dalnorix.ui.UITools;

/**
 * 音频的详细信息
 */
public class NewMusicDetailed extends NewDetailedView {
    public NewMusicDetailed(Context context, int maxWidth, int fontSize) {
        super(context, maxWidth, fontSize);
    }

    public NewMusicDetailed(Context context, int maxWidth) {
        super(context, maxWidth);


    }

    @Override
    public void initViews() {
        layout_artist = getDefaultLayout();
        artistLayout= getDefaultLayout();
        artist = getDefaultView();
        hArtistScrollVew = new HorizontalScrollView(context);
        // artistLayout, the scroller and layout_artist are added without size arguments, so they
        // take their parents' default layout params, unlike the area and type rows.
        this.addView(artistLayout);
        artistLayout.addView(artist,-2,App.Operation(37));
        artistLayout.addView(hArtistScrollVew);
        hArtistScrollVew.addView(layout_artist);
        UITools.setViewMargin(artist, 0, App.Operation(6), 0, 0);
        UITools.setViewMargin(hArtistScrollVew, 0, App.Operation(4), 0, 0);
        area = getDefaultView();
        this.addView(area, maxWidth, App.Operation(37));
        UITools.setViewMargin(area, 0, App.Operation(6), 0, 0);
        type = getDefaultView();
        this.addView(type, maxWidth, App.Operation(37));
        UITools.setViewMargin(type, 0, App.Operation(6), 0, 0);
    }

}
