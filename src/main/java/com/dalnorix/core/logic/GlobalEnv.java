/*
 * Singleton that holds the app's private directory paths and a set of settings, most of them kept
 * in the default SharedPreferences. init must run first. It stores the application Context that
 * every preference call uses, creates the log, tmp, pic, api and config directories, and loads the
 * stored support phone number and city id. It then prunes old files from the api and pic caches.
 * After that the path getters return the paths built in init, each ending in a separator, and the
 * volume, first-start and city setters commit synchronously and report whether the commit
 * succeeded.
 */
package com.dalnorix.core.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.utils.IOTools;
import com.dalnorix.core.utils.Logger;

import java.io.File;

public class GlobalEnv {

	private static final String PHONE_KEY = "phone";

	private static GlobalEnv globalEnv = null;
	private Context appContext = null;
	private static final String TAG = "GlobalEnv";
	/**
	 * Static, so the value is shared through the class itself and does not depend on init or on
	 * the singleton instance.
	 */
	private static int reportPlayState = 0;

	private String logPath;
	private String tempPath;
	private String configPath;
	private String picCachePath;
	private String apiCachePath;
	private String cityId="";

	/**
	 * Milliseconds; the default 300000 equals 300 seconds, the same value that
	 * setReservationDelayNotifyTime(300) produces.
	 */
	private long reservationDelayNotifyTime = 300000L;
	/**
	 * Stays 0 until setFreePlaTimePercent is called; getFreePlaTimePercent then falls back to
	 * defaultFreePlayTimePersent.
	 */
	private int freePlayTimePersent = 0;
	private long defaultFreePlayTimePersent = 5;
	private GlobalEnv() {
	}

	/**
	 * Returns defValue when getString throws, for example when the key holds a value that is not a
	 * string. appContext must already be set by init, because the preferences lookup sits outside
	 * the try.
	 */
	private String readPreferences(String key, String defValue) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(appContext);
		String value = defValue;
		try {
			value = sharedPreferences.getString(key, defValue);
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Builds the instance on the first call; the instance holds no context or paths until
	 * init(Context) runs.
	 */
	public static GlobalEnv getInstance() {
		if (globalEnv == null) {
			globalEnv = new GlobalEnv();
		}
		return globalEnv;
	}
	public static  String phoneNumber = "4000000000"; // 客服电话
	/**
	 * Replaces the built-in default only when a non-empty number was stored under PHONE_KEY by
	 * setPhoneNumer; otherwise the static default stays.
	 */
	private void initPhoneNumber() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		String LocalPhone = sharedPreferences.getString(PHONE_KEY, null);
		if(!TextUtils.isEmpty(LocalPhone)) {
			phoneNumber = LocalPhone;
		}
			
	}
	public String getPackageName() {
		return appContext.getPackageName();
	}

	/**
	 * Order matters here. appContext is assigned before initPhoneNumber and readPreferences use
	 * it, and every path is built before the two clear calls read apiCachePath and picCachePath.
	 * The method returns 0 whenever it completes.
	 */
	public int init(Context appContext) {
		Logger.i(TAG, "init appContext:" + appContext.toString());
		this.appContext = appContext;
		Logger.i(TAG, "AppFuncCfg.configAppFunc");
		AppFuncCfg.configAppFunc(DeviceInfo.getFactory());
		initPhoneNumber();
		// getDir creates the directory in the app's private storage if it is absent; the appended
		// separator lets callers add file names directly.
		logPath = this.appContext.getDir("log", Context.MODE_PRIVATE)
				.toString()
				+ File.separator;
		Logger.i(TAG, "logPath:" + logPath);

		tempPath = this.appContext.getDir("tmp", Context.MODE_PRIVATE)
				.toString()
				+ File.separator;
		Logger.i(TAG, "tempPath:" + tempPath);

		picCachePath = this.appContext.getDir("pic", Context.MODE_PRIVATE)
				.toString()
				+ File.separator;
		Logger.i(TAG, "picCachePath:" + picCachePath);

		apiCachePath = this.appContext.getDir("api", Context.MODE_PRIVATE)
				.toString()
				+ File.separator;
		Logger.i(TAG, "apiCachePath:" + apiCachePath);

		configPath = this.appContext.getDir("config", Context.MODE_PRIVATE)
				.toString()
				+ File.separator;
		Logger.i(TAG, "configPath:" + configPath);

		// Empty string when no city was ever saved through setCityId.
		cityId = readPreferences("cityId", "");
		Logger.i(TAG, "init cityId:" + cityId);
		this.clearApiOldCache();
		this.clearPicOldCache();
		return 0;
	}

	public static int getReportPlayState() {
		return reportPlayState;
	}

	public static void setReportPlayState(int reportPlayState) {
		GlobalEnv.reportPlayState = reportPlayState;
	}
	public void clearApiOldCache() {
		String cachePath = apiCachePath;
		long ctm = System.currentTimeMillis();
		// The cutoff is one hour back, 3600000 ms; this timestamp is handed to
		// IOTools.deletePathFilesOldFile together with the api cache path.
		long oldCTm = ctm-3600000;
		IOTools.deletePathFilesOldFile(cachePath,oldCTm);
	}

	public void clearPicOldCache() {
		String cachePath = picCachePath;
		long ctm = System.currentTimeMillis();
		// 3600*24*3*1000 = 259200000 ms, three days; the product fits in int before it is widened
		// for the subtraction.
		long oldCTm = ctm-3600*24*3*1000;
		IOTools.deletePathFilesOldFile(cachePath,oldCTm);
	}

	public boolean isVolumeConfiged() {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(appContext);
		boolean configed = false;
		try {
			// Only checks whether the key exists, whatever value it holds, so a saved volume of 0
			// still counts as configured.
			configed = sharedPreferences.contains("Volume");
			Logger.e(TAG, "isVolumeConfiged configed:" + configed);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "isVolumeConfiged configed:" + configed);
		}
		return configed;
	}

	public int getVolumePercent() {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(appContext);
		int volumePercent = 40;
		try {
			// 40 comes back both when the key is absent and when reading it throws, such as when
			// the stored value is not an int.
			volumePercent = sharedPreferences.getInt("Volume", 40);
			Logger.i(TAG, "getVolumePercent percent:" + volumePercent);
		} catch (Exception e) {
			Logger.e(TAG, "getVolumePercent percent:" + volumePercent);
		}
		return volumePercent;
	}

	public boolean setVolumePercent(int volumePercent) {
		boolean isOK = false;
		try {
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(appContext);
			SharedPreferences.Editor sharedEditor = sharedPreferences.edit();
			sharedEditor.putInt("Volume", volumePercent);
			// commit writes synchronously and its boolean becomes the return value; an exception
			// leaves false.
			isOK = sharedEditor.commit();
			if (isOK == true) {
				Logger.i(TAG, "setVolumePercent OK percent:" + volumePercent);
			} else {
				Logger.e(TAG, "setVolumePercent error percent:" + volumePercent);
			}
		} catch (Exception e) {
			Logger.e(TAG, "setVolumePercent percent:" + volumePercent);
			e.printStackTrace();
		}
		return isOK;
	}

	public String getLogPath() {
		return logPath;
	}

	public String getTempPath() {
		return tempPath;
	}

	public String getPicCachePath() {
		return picCachePath;
	}

	public String getAPICachePath() {
		return apiCachePath;
	}

	public String getConfigPath() {
		return configPath;
	}

	/** 是否为第一次启动App **/
	public boolean setAppFirstStart(boolean isFirstStart) {
		// The result says whether the commit succeeded, not which flag was stored.
		boolean isFirst = false;
		SharedPreferences sharedPreferences;
		try {
			sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(appContext);
			SharedPreferences.Editor sharedEditor = sharedPreferences.edit();
			sharedEditor.putBoolean("firstStart", isFirstStart);
			isFirst = sharedEditor.commit();
			if (isFirst)
				Logger.i(TAG, "setAppFirstStart isFirst:" + isFirstStart);
			else
				Logger.e(TAG, "setAppFirstStart isFirst:" + isFirstStart);
		} catch (Exception e) {
			e.printStackTrace();
			isFirst = false;
		}
		return isFirst;
	}

	public boolean isAppFirstStart() {
		SharedPreferences sharedPreferences;
		boolean isFirstStart = false;
		try {
			sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(appContext);
			// Defaults to true when the key was never written, so a fresh install reports a first
			// start. false comes back only when false was stored or the lookup throws.
			isFirstStart = sharedPreferences.getBoolean("firstStart", true);
		} catch (Exception e) {
		}
		return isFirstStart;
	}
	
	public String getCityId() {
		return cityId;
	}

	public boolean setCityId(String cityId) {
		boolean isOK = false;
		try {
			// A null id is ignored and false is returned. Otherwise the in-memory value changes
			// before the commit, so it stays changed even if the commit fails.
			if(cityId!=null) {
				this.cityId = cityId;
				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(appContext);
				SharedPreferences.Editor sharedEditor = sharedPreferences
						.edit();
				sharedEditor.putString("cityId", cityId);
				isOK = sharedEditor.commit();
				if (isOK == true) {
					Logger.i(TAG, "setCityId OK " + cityId);
				} else {
					Logger.e(TAG, "setCityId error" + cityId);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "setCityId " + cityId);
			e.printStackTrace();
		}
		return isOK;
	}

	public long getReservationDelayNotifyTime() {
		return reservationDelayNotifyTime;
	}

	public void setReservationDelayNotifyTime(int reservationDelayNotifyTime) {
		Logger.i(TAG, "setReservationDelayNotifyTime Value(second):" + reservationDelayNotifyTime);
		// Seconds are turned into milliseconds in int arithmetic before widening, so 300 gives
		// 300000 and inputs above 2147483 seconds overflow.
		this.reservationDelayNotifyTime =reservationDelayNotifyTime*1000;
	}

	public long getFreePlaTimePercent() {
		Logger.i(TAG,"getFreePlaTimePercent freePlayTimePersent:"+freePlayTimePersent+" defaultFreePlayTimePersent:"+this.defaultFreePlayTimePersent);
		// Any value below 1 counts as unset, including the initial 0 and negatives: 0 returns 5,
		// while 8 returns 8.
		if(freePlayTimePersent<1)
			return defaultFreePlayTimePersent;
		return freePlayTimePersent;
	}
	
	public void setFreePlaTimePercent(int freePlaTimePercent) {
		Logger.i(TAG, "setFreePlaTimePercent() freePlaTimePercent:"
				+ freePlaTimePercent);
		this.freePlayTimePersent = freePlaTimePercent;
	}

	public void setPhoneNumer(String phone) {
		// Null or empty input is ignored. Otherwise the number is persisted for initPhoneNumber on
		// the next start and takes effect at once in the static field; the commit result is not
		// checked.
		if (!TextUtils.isEmpty(phone)) {
			Logger.i(TAG, "setPhoneNumber :" + phone);
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
			SharedPreferences.Editor sharedEditor = sharedPreferences.edit();
			sharedEditor.putString(PHONE_KEY, phone);
			sharedEditor.commit();
			phoneNumber = phone;
		}
	}

	public String getPhoneNumber() {
		// Puts a display label in front of the number, so the result is not a bare number.
		return "客服电话："+phoneNumber;
	}
	

	/** Ad positions of the player menu and the boot ad; an empty id means no such ad. */
	private String bootAdPosId = "";
	private String playerMenuAdPosId = "";

	public String getBootAdPosId() {
		return bootAdPosId;
	}

	public void setBootAdPosId(String bootAdPosId) {
		this.bootAdPosId = bootAdPosId;
	}

	public String getPlayerMenuAdPosId() {
		return playerMenuAdPosId;
	}

	private String aaaLicense = "";
	private String aaaNetIp = "";
	private boolean showSetting = true;

	public void setAAALicense(String license) {
		this.aaaLicense = license;
	}

	public void setAAANetIp(String ip) {
		this.aaaNetIp = ip;
	}

	public void setShowSetting(boolean showSetting) {
		this.showSetting = showSetting;
	}

	/** The Huawei EPG's tid of a media package, as stored on the box, or "". */
	public String findHuaWeiTid(String packageId) {
		// Reads the key made of the fixed prefix plus packageId; an absent key, or a read that
		// throws, gives "".
		return readPreferences("huawei_tid_" + packageId, "");
	}

	/** The share of plays that the video tracker samples (1 = every play). */
	public double getGsSamplingRate() {
		return 1;
	}
}
