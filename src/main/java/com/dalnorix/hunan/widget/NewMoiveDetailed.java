/*
 * Builds the rows of a film detail block inside a NewDetailedView. The rows are a director row, an
 * actor row whose label is followed by a horizontally scrolling container, a type row, and one row
 * holding area and time side by side. Views come from getDefaultLayout and getDefaultView and are
 * stored in fields of the parent class. Rows are App.Operation(37) high, and the top margins set
 * the spacing between them.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.ui.UITools;

/**
 * 影片的详细信息
 */
public class NewMoiveDetailed extends  com.dalnorix.hunan.widget.NewDetailedView{

    public NewMoiveDetailed(Context context, int maxWidth) {
        super(context, maxWidth);



    }

    public NewMoiveDetailed(Context context, int maxWidth, int fontSize) {
		super(context, maxWidth, fontSize);
	}
    
    @Override
    public void initViews() {
    	layout_director = getDefaultLayout();
        layout_director.setGravity(Gravity.LEFT);
        director = getDefaultView();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the director row spans the width while
        // the director text wraps its content.
        this.addView(layout_director, -1, App.Operation(37));
        layout_director.addView(director,-2,App.Operation(37));
        UITools.setViewMargin(layout_director, 0, App.Operation(6), 0, 0);

        actor = getDefaultView();
        actor.setSingleLine(false);
        actor.setMaxLines(1);
        actor.setLineSpacing(1.0f,1.2f);
        actor.setPadding(0, App.Operation(5), 0, 0);

        // The scroller lets content added to layout_actor scroll sideways instead of being cut. It
        // and its containers are made non-focusable, so focus does not stop inside the detail
        // block.
        hScrollVew = new HorizontalScrollView(context);
        actorLayout = new LinearLayout(context);
        layout_actor = new LinearLayout(context);
        layout_actor.setFocusable(false);

        actorLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(actorLayout, -1, App.Operation(37));
        
        actorLayout.addView(actor,-2,App.Operation(37));
        actorLayout.addView(hScrollVew,-1,App.Operation(37));
        
        actorLayout.setFocusable(false);
        hScrollVew.addView(layout_actor, -1, App.Operation(37));
        hScrollVew.setFocusable(false);

        hScrollVew.setHorizontalScrollBarEnabled(false);
        hScrollVew.setVerticalScrollBarEnabled(false);
        UITools.setViewMargin(hScrollVew, 0, App.Operation(4), 0, 0);


        type = getDefaultView();
        this.addView(type, maxWidth, App.Operation(37));
        UITools.setViewMargin(type, 0, App.Operation(9), 0, 0);


       LinearLayout ll= new LinearLayout(context);
        // This last row is maxWidth wide and wraps its height.
        this.addView(ll,maxWidth ,-2);
        UITools.setViewMargin(ll, 0, App.Operation(6), 0, 0);
        
        area = getDefaultView();
        ll.addView(area, -2, App.Operation(37));
        
        time=getDefaultView();
        ll.addView(time,-2 ,App.Operation(37));
        
        // time was added to a LinearLayout, so its params are LinearLayout.LayoutParams and the
        // cast to MarginLayoutParams holds. The App.Operation(40) left margin separates time from
        // area.
        ViewGroup.MarginLayoutParams p=(ViewGroup.MarginLayoutParams)time.getLayoutParams();
         p.leftMargin=App.Operation(40);

        Logger.i("NewMoiveDetailed", "initViews2");



    }
}
