package com.dalnorix.hunan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.hunan.widget.FilmListView;
import com.dalnorix.xul.XulLayout;
import com.dalnorix.xul.XulView;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for the XUL screens: the texts that a screen's XUL page holds (with the film
 * titles of its film list), and the apps that the box has installed.
 */
public final class XulPart {
	private XulPart() {
	}

	/** " [text]..." of the shown views of the activity's XUL page, or null when it has none. */
	public static String texts(Activity a) {
		if (!(a instanceof DialogActivity) || ((DialogActivity) a)._xulRenderContext == null) {
			return null;
		}
		XulLayout layout = ((DialogActivity) a)._xulRenderContext.getLayout();
		StringBuilder out = new StringBuilder();
		for (XulView v : layout == null ? new java.util.ArrayList<XulView>() : layout.getAllViews()) {
			if (!v.isVisible()) {
				continue;
			}
			if (!v.getAttrString("text").isEmpty()) {
				out.append(" [").append(v.getAttrString("text")).append(']');
			}
			if (v.getExternalView() instanceof FilmListView) {
				FilmListView list = (FilmListView) v.getExternalView();
				for (int i = 0; i < list.getItemCount(); i++) {
					Object data = list.getItemData(i);
					out.append(" [").append(data instanceof FilmListItem ? ((FilmListItem) data).film_name : data).append(']');
				}
			}
		}
		return out.toString();
	}

	/** The view that has the focus of the activity's XUL page: its id and text. */
	public static String focus(Activity a) {
		XulLayout layout = ((DialogActivity) a)._xulRenderContext.getLayout();
		XulView v = layout == null ? null : layout.getFocus();
		return v == null ? "none" : (v.getId() == null ? "" : "#" + v.getId()) + " [" + v.getAttrString("text") + "]";
	}

	/**
	 * The extras "MetaDataInfo.FIELD" (am start --es MetaDataInfo.packet_id film ...) as the one
	 * MetadataInfo extra "MetaDataInfo" that the list and replay screens read.
	 */
	public static void metadataExtra(Intent intent) throws Exception {
		MetadataInfo info = null;
		for (String key : intent.getExtras() == null ? new java.util.HashSet<String>() : intent.getExtras().keySet()) {
			if (key.startsWith("MetaDataInfo.")) {
				info = info == null ? new MetadataInfo() : info;
				java.lang.reflect.Field field = MetadataInfo.class.getField(key.substring("MetaDataInfo.".length()));
				String value = String.valueOf(intent.getExtras().get(key));
				field.set(info, field.getType() == int.class ? (Object) Integer.parseInt(value) : value);
			}
		}
		if (info != null) {
			intent.putExtra("MetaDataInfo", info);
		}
	}

	/** Two launcher apps, as a box has them installed. */
	public static void installApps() {
		String[][] apps = {{"com.box.mediacenter", "媒体中心"}, {"com.box.settings", "设置"}};
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		for (String[] app : apps) {
			PackageInfo pkg = new PackageInfo();
			pkg.packageName = app[0];
			pkg.applicationInfo = new ApplicationInfo();
			pkg.applicationInfo.packageName = app[0];
			pkg.applicationInfo.enabled = true;
			pkg.applicationInfo.nonLocalizedLabel = app[1];
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
			ResolveInfo info = new ResolveInfo();
			info.nonLocalizedLabel = app[1];
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = app[0];
			info.activityInfo.name = app[0] + ".Main";
			info.activityInfo.applicationInfo = pkg.applicationInfo;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, info);
		}
	}
}
