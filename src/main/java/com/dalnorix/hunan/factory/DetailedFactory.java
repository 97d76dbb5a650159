/*
 * Picks which DetailedView subclass to build from a numeric uiStyle code; every branch passes the
 * same context, maximum width and twoEmWidth to the chosen constructor.
 */
package com.dalnorix.hunan.factory;

import android.content.Context;

import com.dalnorix.hunan.widget.AnimationDetailed;
import com.dalnorix.hunan.widget.DetailedView;
import com.dalnorix.hunan.widget.DocumentaryDetailed;
import com.dalnorix.hunan.widget.MoiveDetailed;
import com.dalnorix.hunan.widget.MusicDetailed;
import com.dalnorix.hunan.widget.TVSeriesDetailed;
import com.dalnorix.hunan.widget.VarietyDetailed;

/**
 * @ClassName: DetailedFactory
 */
public class DetailedFactory {

    public static DetailedView getDetailedView(Context ctx, int maxWidth, int uiStyle, int twoEmWidth) {
        DetailedView tmp = null;
        // Styles 2 to 6 each have their own view; any other value, including 0, 1 or a negative,
        // falls to MoiveDetailed, so the result is never null.
        switch (uiStyle) {
            case 2:
                tmp = new TVSeriesDetailed(ctx, maxWidth, twoEmWidth);
                break;
            case 3:
                tmp = new VarietyDetailed(ctx, maxWidth, twoEmWidth);
                break;
            case 4:
                tmp = new AnimationDetailed(ctx, maxWidth, twoEmWidth);
                break;
            case 5:
                tmp = new MusicDetailed(ctx, maxWidth, twoEmWidth);
                break;
            case 6:
                tmp = new DocumentaryDetailed(ctx, maxWidth, twoEmWidth);
                break;
            default:
                tmp = new MoiveDetailed(ctx, maxWidth, twoEmWidth);
                break;
        }
        return tmp;
    }

    public static DetailedView getDetailedView(Context ctx, int maxWidth, int uiStyle) {
        // Shorter form fills twoEmWidth with 17; for example, uiStyle 3 gives a VarietyDetailed
        // built with twoEmWidth 17.
        return getDetailedView(ctx, maxWidth, uiStyle, 17);
    }
}
