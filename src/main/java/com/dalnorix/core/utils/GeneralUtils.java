package com.dalnorix.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.dalnorix.config.DeviceInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;

/**
 * 通用工具
 */
public class GeneralUtils {
	private static final String TAG = "GeneralUtils";

	private static final int MAX_REDIRECTS = 5;
	private static final int CONNECT_TIMEOUT = 10000;

	private static final HashMap<String, Long> markTimes = new HashMap<String, Long>();

	/**
	 * Receives the answer of getLocationUrl on the main thread: what = HTTP status (200 on
	 * success) or -1, obj = the final play URL, arg1 = the stream index (0: no proxy stream).
	 */
	public static abstract class LocationObserve {
		public abstract void getResult(Message msg);
	}

	/**
	 * 32 lower-case hex digits of the MD5 of the UTF-8 bytes; "" for null.
	 */
	public static String MD5(String str) {
		if (str == null) {
			return "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			Logger.e(TAG, "MD5 " + e);
			return "";
		}
	}

	/**
	 * Android 4.0 (API 14) or later.
	 */
	public static boolean isVersion4() {
		return Build.VERSION.SDK_INT >= 14;
	}

	/**
	 * Upper-cases the first letter, e.g. "movie" -> "Movie"; null gives "".
	 */
	public static String conversionFirstLetter(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		return str.substring(0, 1).toUpperCase() + str.substring(1);
	}

	public static Bitmap drawable2Bitmap(Drawable drawable, int width, int height) {
		if (drawable == null || width <= 0 || height <= 0) {
			return null;
		}
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * The file name of an image URL (last path part, without the query), used as the name of its
	 * copy in the picture cache; the MD5 of the URL when the path has no name.
	 */
	public static String getImageNameFromUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String path = url;
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (TextUtils.isEmpty(name)) {
			return MD5(url);
		}
		return name;
	}

	/**
	 * The first call with a name records the time, the second logs the time between them.
	 */
	public static void markTime(String name) {
		long now = System.currentTimeMillis();
		synchronized (markTimes) {
			Long start = markTimes.remove(name);
			if (start == null) {
				markTimes.put(name, now);
				Logger.i(TAG, "markTime " + name + " begin");
			} else {
				Logger.i(TAG, "markTime " + name + " used " + (now - start) + "ms");
			}
		}
	}

	/**
	 * The Android id, or the MAC address without '-' when the device has none.
	 */
	public static String getDeviceid(Context context) {
		String id = null;
		if (context != null) {
			try {
				id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				Logger.e(TAG, "getDeviceid " + e);
			}
		}
		if (TextUtils.isEmpty(id)) {
			id = DeviceInfo.getMac().replace("-", "");
		}
		return id;
	}

	/**
	 * Class name of the activity on top of the running task, or null.
	 */
	public static String getTopActivity(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
				return tasks.get(0).topActivity.getClassName();
			}
		} catch (Exception e) {
			Logger.e(TAG, "getTopActivity " + e);
		}
		return null;
	}

	/**
	 * True when this package is the launcher (HOME) the system would start.
	 */
	public static boolean isHomeApp(Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
			return info != null && info.activityInfo != null
					&& context.getPackageName().equals(info.activityInfo.packageName);
		} catch (Exception e) {
			Logger.e(TAG, "isHomeApp " + e);
			return false;
		}
	}

	/**
	 * Resolves where a play URL really points: follows the server's redirects (Location) and
	 * answers the final URL on the main thread. No proxy stream is opened, so arg1 is 0.
	 */
	public static void getLocationUrl(Context context, final String url, final String cdn,
			final LocationObserve observer) {
		Logger.i(TAG, "getLocationUrl url:" + url + ", cdn:" + cdn);
		new Thread("getLocationUrl") {
			@Override
			public void run() {
				final Message msg = Message.obtain();
				msg.what = -1;
				msg.arg1 = 0;
				String current = url;
				try {
					for (int i = 0; i <= MAX_REDIRECTS; i++) {
						HttpURLConnection conn = (HttpURLConnection) new URL(current).openConnection();
						conn.setInstanceFollowRedirects(false);
						conn.setConnectTimeout(CONNECT_TIMEOUT);
						conn.setReadTimeout(CONNECT_TIMEOUT);
						int code = conn.getResponseCode();
						String location = conn.getHeaderField("Location");
						conn.disconnect();
						if (code >= 300 && code < 400 && location != null) {
							current = new URL(new URL(current), location).toString();
							continue;
						}
						msg.what = code;
						if (code == HttpURLConnection.HTTP_OK) {
							msg.obj = current;
						}
						break;
					}
				} catch (Exception e) {
					Logger.e(TAG, "getLocationUrl " + e);
				}
				Logger.i(TAG, "getLocationUrl result:" + msg.what + ", url:" + msg.obj);
				if (observer != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							observer.getResult(msg);
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Stream indexes come from a proxy; getLocationUrl opens none, so there is nothing to close
	 * for an index of 0 and an unknown index is only logged.
	 */
	public static void stopStream(int index) {
		Logger.i(TAG, "stopStream index:" + index);
	}

	public static void stopAllStream() {
		Logger.i(TAG, "stopAllStream");
	}
}
