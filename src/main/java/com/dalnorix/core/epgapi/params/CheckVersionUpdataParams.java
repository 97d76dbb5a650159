/*
 * Builds the version-check request URL (N22_A) from the URL_n22_a prefix and five text arguments,
 * each url-encoded by StringParams; toString() joins them after nns_func in a fixed order and then
 * appends suffix.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

/**
 * Asks whether a newer version of the app is offered (N22_A).
 */
public class CheckVersionUpdataParams extends Api {
	private StringParams version = new StringParams("nns_version");
	private StringParams mac = new StringParams("nns_mac_id");
	private StringParams device_id = new StringParams("nns_device_id");
	private StringParams net_id = new StringParams("nns_net_id");
	private StringParams user_id = new StringParams("nns_user_id");

	/**
	 * A null argument, such as a userId not yet known, is left out of the URL rather than sent
	 * empty.
	 */
	public CheckVersionUpdataParams(String version, String mac, String deviceId, String netId, String userId) {
		taksCategory = 22;
		prefix = AppInfo.URL_n22_a;
		nns_func.setValue("check_version_update");
		this.version.setValue(version);
		this.mac.setValue(mac);
		device_id.setValue(deviceId);
		net_id.setValue(netId);
		user_id.setValue(userId);
		cacheValidTime = 0;
	}

	@Override
	public String toString() {
		String url = prefix;
		if (!url.contains("?")) {
			url += "?";
		}
		return url + nns_func + version + mac + device_id + net_id + user_id + suffix;
	}

	@Override
	public String getApiName() {
		return "N22_A";
	}
}
