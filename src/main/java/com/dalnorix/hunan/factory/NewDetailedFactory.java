/*
 * Builds one NewDetailedView subclass from a numeric uiStyle code and logs the steps of the
 * choice. It then hands the isExitApp flag to setExitApp on the new view before returning it.
 */
package com.dalnorix.hunan.factory;

import android.content.Context;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.widget.NewAnimationDetailed;
import com.dalnorix.hunan.widget.NewDetailedView;
import com.dalnorix.hunan.widget.NewDocumentaryDetailed;
import com.dalnorix.hunan.widget.NewMoiveDetailed;
import com.dalnorix.hunan.widget.NewMusicDetailed;
import com.dalnorix.hunan.widget.NewTVSeriesDetailed;
import com.dalnorix.hunan.widget.NewVarietyDetailed;

/**
 * @ClassName: NewDetailedFactory
 */
public class NewDetailedFactory {

    public static NewDetailedView getDetailedView(Context ctx, int maxWidth, int uiStyle, int twoEmWidth, boolean isExitApp) {
        NewDetailedView tmp = null;
        // Numbered log lines trace which branch ran; this first one always prints null because
        // nothing has been assigned yet.
        Logger.i("NewDetailedFactory", "1getDetailedView view:" + tmp);
        switch (uiStyle) {
            case 2:
                tmp = new NewTVSeriesDetailed(ctx, maxWidth, twoEmWidth);
                break;
            case 3:
                tmp = new NewVarietyDetailed(ctx, maxWidth, twoEmWidth);
                break;
            case 4:
                tmp = new NewAnimationDetailed(ctx, maxWidth, twoEmWidth);
                break;
            case 5:
                Logger.i("NewDetailedFactory", "2getDetailedView view:" + tmp);
                tmp = new NewMusicDetailed(ctx, maxWidth, twoEmWidth);
                break;
            case 6:
                tmp = new NewDocumentaryDetailed(ctx, maxWidth, twoEmWidth);
                break;
            default:
                Logger.i("NewDetailedFactory", "3getDetailedView view:" + tmp);
                tmp = new NewMoiveDetailed(ctx, maxWidth, twoEmWidth);
                Logger.i("NewDetailedFactory", "4getDetailedView view:" + tmp);
                break;
        }
        // The default branch assigns tmp for every uiStyle outside 2 to 6, so the setExitApp call
        // below always has a view to act on.
        Logger.i("NewDetailedFactory", "5getDetailedView view:" + tmp);
        tmp.setExitApp(isExitApp);
        return tmp;
    }

    public static NewDetailedView getDetailedView(Context ctx, int maxWidth, int uiStyle) {
        // Shorter form uses twoEmWidth 17 and isExitApp false; for example, uiStyle 5 yields a
        // NewMusicDetailed with setExitApp(false).
        return getDetailedView(ctx, maxWidth, uiStyle, 17, false);
    }
}
