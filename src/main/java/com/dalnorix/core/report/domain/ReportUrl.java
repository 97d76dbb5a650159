package com.dalnorix.core.report.domain;

import android.text.TextUtils;

import com.dalnorix.config.MgtvUrl;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.report.enums.ReportEnum;
import com.dalnorix.core.utils.Logger;

import java.net.URI;
import java.util.Locale;

/**
 * 上报地址
 *
 * Reports go to the EPG server that the entry (N1_A) answer names: the scheme, host and port of
 * its n3_a_2 URL (AppInfo.url), or of the entry URL itself before that answer has come. Each
 * report kind has its own path: REPORT_VOD_VIDEO -> {server}/report/vod_video.
 */
public class ReportUrl {
	private static final String TAG = "ReportUrl";

	public static String getReportUrl(ReportEnum reportEnum) {
		String kind = reportEnum.name().toLowerCase(Locale.US);
		if (kind.startsWith("report_")) {
			kind = kind.substring("report_".length());
		}
		return getReportServer() + "/report/" + kind;
	}

	/**
	 * "scheme://host[:port]" of the EPG server.
	 */
	public static String getReportServer() {
		String epgUrl = AppInfo.url.get("n3_a_2");
		if (TextUtils.isEmpty(epgUrl)) {
			epgUrl = MgtvUrl.N1_A();
		}
		try {
			URI uri = URI.create(epgUrl.trim());
			if (uri.getScheme() != null && uri.getRawAuthority() != null) {
				return uri.getScheme() + "://" + uri.getRawAuthority();
			}
		} catch (Exception e) {
			Logger.e(TAG, "getReportServer bad url:" + epgUrl);
		}
		URI entry = URI.create(MgtvUrl.N1_A());
		return entry.getScheme() + "://" + entry.getRawAuthority();
	}
}
