package com.dalnorix.ui.haier;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.RemoteViews;

import com.dalnorix.hunan.R;

/**
 * The Haier home-screen widget (layout ott_widget): an update starts WidgetService, which fetches
 * a page of recommendations and hands each item back here ("video_info", with its poster "bitmap"
 * and its place "index" on the page); the poster goes into that slot of every widget, and a click
 * on it opens the video's detail page through the app's command broadcast (show_video_detail).
 */
public class OttWidgetProvider extends AppWidgetProvider {
    private static final int[] IMAGES = {R.id.image0, R.id.image1, R.id.image2, R.id.image3,
            R.id.image4, R.id.image5, R.id.image6};
    /** The posters shown, by slot: an update of the widget sets them all. */
    private static final Bitmap[] posters = new Bitmap[IMAGES.length];
    /** What a click on each slot does. */
    private static final PendingIntent[] clicks = new PendingIntent[IMAGES.length];

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("lx", "OttWidgetProvider----onUpdate");
        context.startService(new Intent(context, WidgetService.class));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        WidgetVideoInfo info = intent.getParcelableExtra("video_info");
        Bitmap bitmap = intent.getParcelableExtra("bitmap");
        int index = intent.getIntExtra("index", -1);
        if (info == null || bitmap == null || index < 0 || index >= IMAGES.length) {
            return;
        }
        Log.d("lx", "OttWidgetProvider----" + index + " " + info.video_name);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.ott_widget);
        synchronized (posters) {
            posters[index] = bitmap;
            Intent detail = new Intent("com.dalnorix.hunan.mgtv").setPackage(context.getPackageName())
                    .putExtra("cmd_ex", "show_video_detail").putExtra("video_id", info.video_id)
                    .putExtra("video_type", 0).putExtra("video_ui_style", info.video_ui_style);
            clicks[index] = PendingIntent.getBroadcast(context, index, detail, PendingIntent.FLAG_UPDATE_CURRENT);
            for (int i = 0; i < IMAGES.length; i++) {
                if (posters[i] != null) {
                    views.setImageViewBitmap(IMAGES[i], posters[i]);
                    views.setOnClickPendingIntent(IMAGES[i], clicks[i]);
                }
            }
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, OttWidgetProvider.class)), views);
    }
}
