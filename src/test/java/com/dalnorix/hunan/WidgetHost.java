package com.dalnorix.hunan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * Host part: the home screen that holds the app's widgets. An update broadcast to a widget
 * provider that names no widgets names the provider's widgets; with none there, it places one (the
 * provider's initialLayout), as a user adds it to the home screen, and Android's update of the new
 * widget is the update. The report describes the widgets' views; a view of theirs can be clicked.
 */
public class WidgetHost {
	private static final List<Integer> placed = new ArrayList<>();

	/** The ids of the provider's widgets; none when one is placed now (and updated so). */
	@SuppressWarnings("unchecked")
	public static int[] ids(ComponentName provider) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		int[] ids = manager.getAppWidgetIds(provider);
		if (ids.length > 0) {
			return ids;
		}
		int xml = app.getPackageManager().getReceiverInfo(provider, PackageManager.GET_META_DATA).metaData
				.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		XmlResourceParser parser = app.getResources().getXml(xml);
		while (parser.getName() == null || !parser.getName().equals("appwidget-provider")) {
			parser.next();
		}
		int layout = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
		int id = shadowOf(manager).createWidget((Class<? extends AppWidgetProvider>) Class.forName(provider.getClassName()), layout);
		placed.add(id);
		return new int[0];
	}

	/** A click on the view of that id name in the placed widgets, as a user clicks it on the home screen. */
	public static void click(String name) {
		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		for (int id : placed) {
			View root = shadowOf(manager).getViewFor(id);
			View v = root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
			if (v != null) {
				v.performClick();
			}
		}
	}

	/** One line a placed widget: its views' ids, with the size of the picture that each image shows. */
	public static List<String> describe() {
		List<String> out = new ArrayList<>();
		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		for (int id : placed) {
			StringBuilder sb = new StringBuilder("widget " + id + " " + shadowOf(manager).getAppWidgetProviderFor(id).getClass().getName() + ":");
			describe(shadowOf(manager).getViewFor(id), sb);
			out.add(sb.toString());
		}
		return out;
	}

	private static void describe(View v, StringBuilder out) {
		if (v instanceof ImageView) {
			Drawable d = ((ImageView) v).getDrawable();
			out.append(' ').append(v.getResources().getResourceEntryName(v.getId())).append('=')
					.append(d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() + "x" + ((BitmapDrawable) d).getBitmap().getHeight() : "empty");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				describe(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
