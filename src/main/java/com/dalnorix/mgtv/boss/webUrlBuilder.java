/*
 * Builds the web page and server addresses the app opens, by joining fixed or server-mapped base
 * addresses with query strings of device and user parameters. Login, speed-test and speed-callback
 * addresses are kept in static fields that their setters fill and their getters read, so a getter
 * returns "" until its setter has run. The parameter values come from DeviceInfo, GlobalLogic and
 * JSDXResultSave at the moment each URL is built, not when the address was stored.
 */
package com.dalnorix.mgtv.boss;

import android.text.TextUtils;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.config.MgtvUrl;
import com.dalnorix.config.MgtvVersion;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.report.domain.ReportUrl;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.jsdx.JSDXResultSave;

import java.net.URLEncoder;

public class webUrlBuilder {

	/**
	 * Stored as given by setLoginUrl, untrimmed, and it can become null; getLoginUrl turns null
	 * into "".
	 */
	private static String loginUrl = "";
	private static String speedUrl = "";
	private static String speedCallbackUrl = "";
	private static final String TAG = "webUrlBuilder";
	private static final String speedCallbackUrlV2 = "http://auth.ott-a.example/OTTBossApi/TestSpeedReport.ashx";
	private static final String speedServerInfoUrl = "http://auth.ott-a.example/OTTBossApi/GetTestSpeedInfo.ashx";
	private static final String speedUrlV2 = "http://auth.ott-a.example/OTTBossApi/GetTestSpeedUrl.ashx";
	// 首页定时刷新间隔：30 分钟
	private static final long mainPageRefreshTime = 30 * 60 * 1000L;

	public static String getMsgBoardSendRespondUrl() {
		return MgtvUrl.server("http://comment.ott-b.example") + "/itv/phone";
	}

	public static String getMessageBoardDataUrl() {
		return MgtvUrl.server("http://comment.ott-b.example") + "/itv/get_msg_board?id=1&limit=20";
	}

	/**
	 * Statistics reports (DataReportTask) go to the same EPG server as the other reports.
	 */
	public static String getReportUrl() {
		return ReportUrl.getReportServer() + "/report/statistics";
	}

	public static long getMainPageRefreshTime() {
		return mainPageRefreshTime;
	}

	public static String getCheckNetStateUrl() {
		return MgtvUrl.server("http://www.ott-a.example") + "/hifun.html";
	}

	public static String getSystemMessageUrl() {
		// Beta release builds use a separate message server; every other release type uses the
		// second address.
		if (MgtvVersion.ReleaseType.Beta == MgtvVersion.getReleaseType()) {
			return MgtvUrl.server("http://203.0.113.10") + "/message/get";
		} else {
			return MgtvUrl.server("http://203.0.113.11") + "/message/get";
		}
	}

	public static void setSpeedUrl(String speedUrl) {
		// Null is stored as "" and other input is trimmed, so getSpeedUrl never returns null;
		// blank input such as "  " ends up as "" and is logged as an error.
		if (speedUrl == null) {
			webUrlBuilder.speedUrl = "";
		} else {
			webUrlBuilder.speedUrl = speedUrl.trim();
		}

		if (TextUtils.isEmpty(webUrlBuilder.speedUrl)) {
			Logger.e(TAG, "setSpeedUrl speedUrl is null");
		} else {
			Logger.i(TAG, "setSpeedUrl speedUrl:" + speedUrl);
		}
	}

	public static String getSpeedUrl() {
		return speedUrl;
	}

	public static String getSpeedTestServerInfoUrl() {
		return speedServerInfoUrl;
	}

	public static String getSpeedTestUrlV2() {
		return speedUrlV2;
	}

	public static String getSpeedReportUrlV2() {
		return speedCallbackUrlV2;
	}

	public static void setSpeedCallbackUrl(String speedCallbackUrl) {
		// Same rule as setSpeedUrl: null becomes "", anything else is trimmed.
		if (speedCallbackUrl == null) {
			webUrlBuilder.speedCallbackUrl = "";
		} else {
			webUrlBuilder.speedCallbackUrl = speedCallbackUrl.trim();
		}
		if (TextUtils.isEmpty(webUrlBuilder.speedCallbackUrl)) {
			Logger.e(TAG, "setSpeedCallbackUrl speedCallbackUrl is null");
		} else {
			Logger.i(TAG, "setSpeedCallbackUrl speedCallbackUrl:"
					+ speedCallbackUrl);
		}
	}

	public static String getspeedCallbackUrl() {
		return speedCallbackUrl;
	}

	public static void setLoginUrl(String loginURL) {
		webUrlBuilder.loginUrl = loginURL;
		if (TextUtils.isEmpty(webUrlBuilder.loginUrl)) {
			Logger.e(TAG, "setLoginUrl loginURL is null");
		} else {
			Logger.i(TAG, "setLoginUrl loginURL:" + loginURL);
		}
	}

	public static String getLoginUrl() {
		// Works on a local copy, so repeated calls do not keep appending to the stored loginUrl.
		String url = loginUrl;

		if (url == null) {
			Logger.e(TAG, "getLoginUrl AppInfo.loginURL is null");
			url = "";
		} else {
			// Makes sure a query part exists before the fixed mode argument is added;
			// addunLoginedBaseArgs then finds the '?' and does not add a second one.
			if (url.indexOf('?') < 0) {
				url += "?";
			}

			url += "&mode=ott_tv&";
			url = addunLoginedBaseArgs(url);
			Logger.i(TAG, "getLoginUrl url:" + url);
		}

		return url;
	}

	public static String getBuyUrl(String url) {
		String ret;
		if (url == null) {
			Logger.e(TAG, "getBuyUrl url is null");
			ret = "";
		} else {
			ret = addLoginedBaseArgs(url);
			Logger.i(TAG, "getBuyUrl url:" + ret);
		}

		return ret;
	}

	public static String getUserCenterWebUrl(String url, String indexid) {
		String id;
		// indexid only appears in the log lines; null is shown there as an empty id.
		if (indexid == null) {
			id = "";
		} else {
			id = indexid;
		}

		String ret;
		if (url == null) {
			Logger.e(TAG, "getUserCenterWebUrl url is null, id:" + id);
			ret = "";
		} else {
			ret = addLoginedBaseArgs(url);
			Logger.i(TAG, "getUserCenterWebUrl id:" + id + ", url:" + ret);
		}
		return ret;
	}

	public static String getMainWebUrl(String url, String indexid) {
		String id;
		if (indexid == null) {
			id = "";
		} else {
			id = indexid;
		}

		String ret;
		if (url == null) {
			Logger.e(TAG, "getMainWebUrl url is null, id:" + id);
			ret = "";
		} else {
			ret = addLoginedBaseArgs(url);
			Logger.i(TAG, "getMainWebUrl id:" + id + ", url:" + ret);
		}
		return ret;
	}

	/**
	 * Adds only device-level parameters, with no user identity, for pages opened before login.
	 * Values are concatenated as returned, without URL encoding.
	 */
	private static String addunLoginedBaseArgs(String url) {
		if (url.indexOf('?') < 0) {
			url += "?";
		}
		url += "&version=" + DeviceInfo.getMGTVVersion();
		url += "&mac=" + DeviceInfo.getMac();
		url += "&mac_id=" + DeviceInfo.getMac();
		url += "&net_id=" + GlobalLogic.getInstance().getNetId();

		return url;
	}

	/**
	 * Adds the same device parameters plus ex_data, web token and user id. These are read from
	 * GlobalLogic at call time, so the URL carries whatever login state exists at that moment.
	 */
	private static String addLoginedBaseArgs(String url) {
		if (url.indexOf('?') < 0) {
			url += "?";
		}
		url += "&version=" + DeviceInfo.getMGTVVersion();
		url += "&mac=" + DeviceInfo.getMac();
		url += "&mac_id=" + DeviceInfo.getMac();
		url += "&ex_data=" + GlobalLogic.getInstance().getExData();
		url += "&net_id=" + GlobalLogic.getInstance().getNetId();
		url += "&token=" + GlobalLogic.getInstance().getWebToken();
		url += "&user_id=" + GlobalLogic.getInstance().getUserId();

		return url;
	}

	public static String addMgtvAgsToEPGUrl(String url) {
		String verstion = null;
		String ex_data = null;
		String uid = null;
		String net_id = null;
		
		verstion = DeviceInfo.getMGTVVersion();
		ex_data = GlobalLogic.getInstance().getExData();
		uid = GlobalLogic.getInstance().getUserId();
		net_id = GlobalLogic.getInstance().getNetId();
		// URLEncoder.encode throws on a null string, so the user id, net id and ex_data are
		// replaced by "" before encoding.
		if(net_id == null){
			net_id = "";
		}
		if(uid == null){
			uid = "";
		}
		if(ex_data == null){
			ex_data = "";
		}
		
		// For example, "x" becomes "x?nns_version=…", while "x?a=1" becomes "x?a=1&nns_version=…".
		if (!url.contains("?")) {
			url += "?";
		} else {
			url += "&";
		}
		
		// If an encode call fails, the catch keeps the arguments that were already appended and
		// the partial URL is still returned.
		try {
			url += "nns_version=" + URLEncoder.encode(verstion, "utf-8");
			url += "&nns_ex_data=" + URLEncoder.encode(ex_data, "utf-8");
			url += "&nns_user_id=" + URLEncoder.encode(uid, "utf-8");
			// The MAC values are appended without encoding, unlike the other nns_ arguments.
			url += "&nns_mac_id=" + DeviceInfo.getMac();
			url += "&nns_mac=" + DeviceInfo.getMac();
			url += "&nns_net_id=" + URLEncoder.encode(net_id, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	public static String getAuthUrl() {
		String url = "http://ottcs.ott-a.example/OTTBossApi/GetProList_jsdx.aspx";
		// The token and set-top box id come from JSDXResultSave; net id and ex_data come from
		// GlobalLogic.
		String token_jsdx = JSDXResultSave.getInstance().getTokenId();
		String spid_jsdx = "S00004";
		String net_id = GlobalLogic.getInstance().getNetId();
		String stbid = JSDXResultSave.getInstance().getStbid();
		String version = DeviceInfo.getMGTVVersion();
		String ex_data = GlobalLogic.getInstance().getExData();

		// The fixed endpoint has no '?', so one is always added here. None of the appended values
		// are URL-encoded, and source and type are fixed at 1 and 0.
		if (!url.contains("?")) {
			url += "?";
		}
		url += "token_jsdx=" + token_jsdx;
		url += "&spid_jsdx=" + spid_jsdx;
		url += "&net_id=" + net_id;
		url += "&stbid=" + stbid;
		url += "&source=" + 1;
		url += "&type=" + 0;
		url += "&version=" + version;
		url += "&ex_data=" + ex_data;
		return url;
	}
}
