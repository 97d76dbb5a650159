/*
 * Fills a DetailedView with movie fields: director, a two-line actor list and type, each maxWidth
 * wide. Area and time follow in one shared row.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalnorix.hunan.App;
import com.dalnorix.ui.UITools;

public class MoiveDetailed extends DetailedView {
    public MoiveDetailed(Context context, int maxWidth) {
        super(context, maxWidth);
    }

    public MoiveDetailed(Context context, int maxWidth, int fontSize) {
        super(context, maxWidth, fontSize);
    }

    @Override
    public void initViews() {
        // Each view comes from getDefaultView and gets a top margin of 6 scaled units once it is
        // added.
        director = getDefaultView();
        addView(director, maxWidth, LayoutParams.WRAP_CONTENT);
        UITools.setViewMargin(director, 0, App.Operation(6), 0, 0);

        actor = getDefaultView();
        // Actors may wrap to two lines; the 1-pixel extra plus the 1.2 multiplier spaces those
        // lines apart.
        actor.setSingleLine(false);
        actor.setMaxLines(2);
        actor.setLineSpacing(1, 1.2f);
        addView(actor, maxWidth, LayoutParams.WRAP_CONTENT);
        UITools.setViewMargin(actor, 0, App.Operation(6), 0, 0);

        type = getDefaultView();
        addView(type, maxWidth, LayoutParams.WRAP_CONTENT);
        UITools.setViewMargin(type, 0, App.Operation(6), 0, 0);

        // A LinearLayout is horizontal by default, so area and time sit side by side in this row.
        LinearLayout ll = new LinearLayout(context);
        addView(ll, maxWidth, LayoutParams.WRAP_CONTENT);
        UITools.setViewMargin(ll, 0, App.Operation(6), 0, 0);

        area = getDefaultView();
        ll.addView(area, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        time = getDefaultView();
        ll.addView(time, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The cast holds because children of a LinearLayout get LinearLayout.LayoutParams; the
        // 40-unit left margin separates time from area.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) time.getLayoutParams();
        lp.leftMargin = App.Operation(40);
    }


}
