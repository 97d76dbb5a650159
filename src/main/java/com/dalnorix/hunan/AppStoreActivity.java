/*
 * Shows a dialog page, whose layout is loaded from the "app_store.xml" asset once when the class
 * is initialized, with a clock, a weather label and a list of launchable apps. onCreate stores the
 * "ext_url" extra, builds the page, then starts a loop every 200 ms that drives updateTime and
 * updateWeather; both throttle themselves using timestamps kept in fields. When the layout asks
 * for "app_store/app_list", xulGetAppData builds that list as XML from the package manager and
 * caches each icon. xulDoAction later reads the item's details node to launch the chosen app, or
 * opens the store web page.
 */
package com.dalnorix.hunan;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.domain.WeatherItem;
import com.dalnorix.core.domain.WeatherList;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.service.SystemTimeManager;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.sccms.api.SccmsApiGetWeatherInfoTask;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.xul.Graphics.XulDrawable;
import com.dalnorix.xul.XulDataNode;
import com.dalnorix.xul.XulManager;
import com.dalnorix.xul.XulUtils;
import com.dalnorix.xul.XulView;
import com.dalnorix.xul.XulWorker;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class AppStoreActivity extends DialogActivity {
	private static final String TAG = AppStoreActivity.class.getSimpleName();

	/**
	 * Minimum gap in ms between clock checks; with 200 ms ticks the label is re-checked about
	 * every third tick.
	 */
	private static final long IntervalOfUpdateTime = 500;
	long _lastUpdateTime = 0;

	/**
	 * 30 * 60 * 1000 = 1,800,000 ms, so weather is requested at most once per 30 minutes unless
	 * the city id changes.
	 */
	private static final long IntervalOfUpdateWeather = 30 * 60 * 1000;
	long _lastUpdateWeather = 0;

	private XulView _extTitleInfoTime;
	private XulView _extTitleInfoWeather;
	/**
	 * Static, so it is shared by all instances: it is built once from the first view's time_format
	 * and reused, and a different time_format met later is not applied.
	 */
	private static SimpleDateFormat _timeFormatter;

	/**
	 * City id of the last weather request; compared with GlobalEnv on each tick to spot a city
	 * change, and read by the listener to drop responses to older requests.
	 */
	private String _oldCityId;
	private String extURL;

	static {
		// Runs once, before any instance exists; an IOException is only printed and the layout is
		// then not loaded.
		try {
			XulManager.loadXul(App.getAppContext().getAssets().open("app_store.xml"), "app_store.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void updateTime(long timestamp) {
		if (_lastUpdateTime == -1) {
			_lastUpdateTime = timestamp;
			return;
		}

		// Throttle example: last update at 1000, call at 1200 gives 200 < 500 and returns, call at
		// 1500 gives 500 and refreshes.
		if (timestamp - _lastUpdateTime < IntervalOfUpdateTime) {
			return;
		}
		_lastUpdateTime = timestamp;

		// Looked up lazily and cached; while the view is absent the method returns here and
		// retries on the next due call.
		if (_extTitleInfoTime == null) {
			_extTitleInfoTime = xulFindViewById("ext_title_info_time");
		}
		if (_extTitleInfoTime == null) {
			// xul view not exists
			return;
		}
		String oldTime = _extTitleInfoTime.getAttrString("text");
		if (_timeFormatter == null) {
			String timeFormat = _extTitleInfoTime.getAttrString("time_format");
			if (TextUtils.isEmpty(timeFormat)) {
				timeFormat = "HH:mm";
			}
			_timeFormatter = new SimpleDateFormat(timeFormat);
		}
		// Uses server time from SystemTimeManager rather than the device clock.
		long serverTime = SystemTimeManager.getCurrentServerTime();
		String dateStr = _timeFormatter.format(new Date(serverTime));
		// Re-renders only when the formatted text changes, e.g. once a minute with the default
		// "HH:mm".
		if (!oldTime.equals(dateStr)) {
			_extTitleInfoTime.setAttr("text", dateStr);
			_extTitleInfoTime.resetRender();
		}
	}

	// 查询天气信息的回调函数
	private void processWeatherInfo(WeatherList weatherLists) {
		Logger.d("收到返回天气数据" + (weatherLists == null) + "");
		if (weatherLists == null || weatherLists.listWeatherIndex == null || weatherLists.listWeatherIndex.isEmpty()) {
			return;
		}
		// Only the first entry of the list is shown.
		WeatherItem item = weatherLists.listWeatherIndex.get(0);
		// Hidden only when both temperatures equal -9999; otherwise the text shows temp_current,
		// falling back to temp_high when temp_current is -9999.
		if (item.temp_current == -9999 && item.temp_high == -9999) {
			_extTitleInfoWeather.setStyle("display", "none");
		} else {
			_extTitleInfoWeather.setStyle("display", "block");
		}
		if (item.temp_current != -9999) {
			_extTitleInfoWeather.setAttr("text", item.temp_current + "°");
		} else {
			_extTitleInfoWeather.setAttr("text", item.temp_high + "°");
		}
		_extTitleInfoWeather.resetRender();
		Logger.d("图片url=" + item.img_url);
	}

	// 更新天气
	private void updateWeather(long timestamp) {
		if (_lastUpdateWeather == -1) {
			_lastUpdateWeather = timestamp;
		} else {
			String cityId = GlobalEnv.getInstance().getCityId();
			// String.valueOf turns a null city id into "null"; as _oldCityId starts null, the
			// first due tick always requests weather at once.
			if (!String.valueOf(cityId).equals(_oldCityId)) {// 判断是否更换城市
				// 城市已更换，立即刷新
			} else if (timestamp - _lastUpdateWeather < IntervalOfUpdateWeather) {
				return;
			}
			// Recorded before the view lookup, so a missing view still waits a full interval
			// unless the city changes.
			_lastUpdateWeather = timestamp;
			if (_extTitleInfoWeather == null) {
				_extTitleInfoWeather = xulFindViewById("ext_title_info_weather");
			}
			if (_extTitleInfoWeather == null) {
				// xul view not exists
				return;
			}
			Logger.d("CityId=" + cityId);
			_oldCityId = cityId;
			ServerApiManager.i().APIGetWeatherInfo(cityId,
					new SccmsApiGetWeatherInfoTask.ISccmsApiGetWeatherInfoTaskListener() {

						// Captures the city id of this request so onSuccess can discard results
						// once a newer request has replaced _oldCityId.
						private String cityId = _oldCityId;

						@Override
						public void onError(ServerApiTaskInfo taskInfo,
								ServerApiCommonError error) {
							// Failures are only logged; the next attempt waits for the interval or
							// a city change.
							Logger.w(TAG, "getWeather failed!!" + error.toString());
						}

						@Override
						public void onSuccess(ServerApiTaskInfo taskInfo,
								WeatherList result) {
							if (this.cityId != _oldCityId) {
								// 如果该任务获取的天气信息与当前需要显示的天气信息不相等，则忽略
								Logger.w(TAG, "drop expired weather info!!");
								return;
							}
							processWeatherInfo(result);
						}
					});
		}
	}

	@Override
	protected boolean xulDoAction(XulView view, String action, String type, String command, Object userdata) {
		if ("usr_cmd".equals(type)) {
			if ("internal_open_app_store".equals(command)) {
				MetadataInfo info = new MetadataInfo();

				// Builds the store page URL from the launching intent's "ext_url" extra.
				info.url = webUrlFormatter.i().formatUrl(extURL, "__APP_STORE_MAIN_PAGE");
				info.action_type = "web";
				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtra("MetaDataInfo", info);
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			} else if ("internal_start_app".equals(command)) {
				// userdata is expected to be the details node written by xulGetAppData, holding
				// package and startActivity children.
				XulDataNode details = (XulDataNode) userdata;
				XulDataNode xulDataNode = details.getChildNode("package");
				XulDataNode xulDataNode_startActivity = details.getChildNode("startActivity");
				String packageName = xulDataNode.getValue();
				String startActivity = xulDataNode_startActivity.getValue();

				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setClassName(packageName, startActivity);
				// NEW_TASK starts the app in its own task; a launch failure is only printed and
				// the action still counts as handled.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return true;
			}
		}
		return super.xulDoAction(view, action, type, command, userdata);
	}

	@Override
	protected InputStream xulGetAppData(String userdata) {
		// Produces an app_list document whose items each hold idx, name, icon and a details node
		// with package and startActivity.
		if ("app_store/app_list".equals(userdata)) {

			PackageManager mPackageManager = getPackageManager();
			assert mPackageManager != null;
			Intent mIntent = new Intent(Intent.ACTION_MAIN, null);
			mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> mAllApps = mPackageManager.queryIntentActivities(mIntent, 0);

			try {
				XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
				XmlSerializer xmlSerializer = parserFactory.newSerializer();
				StringWriter stringWriter = new StringWriter();
				xmlSerializer.setOutput(stringWriter);
				xmlSerializer.startDocument("utf-8", true);
				xmlSerializer.startTag(null, "app_list");
				int idx = -1;

				ArrayList<Pair<PackageInfo, ResolveInfo>> resolveInfos = new ArrayList<Pair<PackageInfo, ResolveInfo>>();
				for (ResolveInfo app : mAllApps) {
					ApplicationInfo pkg = app.activityInfo.applicationInfo;
					// Disabled apps are skipped; if getPackageInfo throws, the whole list is
					// abandoned and null is returned.
					if (pkg != null && pkg.enabled) {
						PackageInfo pkgInfo = mPackageManager.getPackageInfo(pkg.packageName, 0);
						resolveInfos.add(Pair.create(pkgInfo, app));
					}
				}

				// 按最近更新时间倒序排列
				Collections.sort(resolveInfos, new Comparator<Pair<PackageInfo, ResolveInfo>>() {
					@Override
					public int compare(Pair<PackageInfo, ResolveInfo> lhs, Pair<PackageInfo, ResolveInfo> rhs) {
						// Newest first: lhs updated at 5000 ms and rhs at 2000 ms gives
						// -(3000)/1000 = -3, so lhs sorts ahead; differences under 1000 ms compare
						// as equal.
						return (int) (-(lhs.first.lastUpdateTime - rhs.first.lastUpdateTime) / 1000);
					}
				});

				for (Pair<PackageInfo, ResolveInfo> app : resolveInfos) {
					ResolveInfo info = app.second;
					ApplicationInfo pkg = info.activityInfo.applicationInfo;
					// Also excludes this app's own package.
					if (pkg == null || !pkg.enabled || App.getAppContext().getPackageName().equals(pkg.packageName)) {
						continue;
					}

					// idx starts at -1, so the first written item gets 0 and numbering stays
					// consecutive across skipped entries.
					idx++;
					xmlSerializer.startTag(null, "item");
					xmlSerializer.attribute(null, "idx", String.valueOf(idx));
					String appName = String.valueOf(info.loadLabel(mPackageManager));
					String packageName = pkg.packageName;
					// The icon URL serves as a cache key: the drawable is stored in XulWorker
					// under the same string, so the layout resolves it from the cache.
					String appIconPrefix = String.format("file:///.app/app_store/app/%s/icon", packageName);
					String startActivity = info.activityInfo.name;

					writeValue(xmlSerializer, "name", appName);
					writeValue(xmlSerializer, "icon", appIconPrefix);
					xmlSerializer.startTag(null, "details");
					writeValue(xmlSerializer, "package", packageName);
					writeValue(xmlSerializer, "startActivity", startActivity);
					xmlSerializer.endTag(null, "details");

					XulDrawable iconDrawable = XulDrawable.fromDrawable(info.loadIcon(mPackageManager), appIconPrefix, appIconPrefix);
					XulWorker.addDrawableToCache(appIconPrefix, iconDrawable);

					xmlSerializer.endTag(null, "item");
				}
				xmlSerializer.endTag(null, "app_list");
				xmlSerializer.endDocument();
				xmlSerializer.flush();

				// The XML is encoded as UTF-8, matching the declared encoding; any exception above
				// yields null instead.
				return new ByteArrayInputStream(stringWriter.toString().getBytes("utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		return super.xulGetAppData(userdata);
	}

	/**
	 * Writes a single element holding value as its text.
	 */
	private void writeValue(XmlSerializer xmlSerializer, String name, String value) throws IOException {
		xmlSerializer.startTag(null, name);
		xmlSerializer.text(value);
		xmlSerializer.endTag(null, name);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extURL = getIntent().getStringExtra("ext_url");
		// The page must exist before updateTime, so that its view lookup can find the time label.
		initXul("App_Store_Main_Page", true);

		updateTime(XulUtils.timestamp());
		final Handler handler = new Handler();
		// Runs once immediately, then reposts itself every 200 ms through the handler created on
		// the calling main thread, stopping only when isFinishing is true; ticks while not running
		// skip the updates but still repost.
		new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				if (isRunning()) {
					long lastTimestamp = XulUtils.timestamp();
					updateTime(lastTimestamp);
					updateWeather(lastTimestamp);
				}
				handler.postDelayed(this, 200);
			}
		}.run();
	}

	@Override
	protected void xulOnRenderIsReady() {
		super.xulOnRenderIsReady();
	}
}
