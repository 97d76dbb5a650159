/*
 * Asks the server whether a newer app version is offered. It fills a Version with one AppVersion
 * taken from the answer's app_version object. getUrl reads the app version, MAC and current user
 * id each time it is called, and sends the device id and net id as empty strings.
 */
package com.dalnorix.sccms.api;

// Update check (N22_A): CheckVersionUpdataParams, nns_func=check_version_update&nns_version=<app version>
// &nns_mac_id=<mac>&nns_device_id=&nns_net_id=&nns_user_id=<user>&nns_output_type=json.
// Answer (JSON), e.g. an update offered:
// {"app_version":{"state":0,"ver":"2.0.1","url":"http://host/apk/app.apk","url_backup":"",
//  "type":"manual","update_time":"2024-01-02 10:00:00"}}
// and no update: {"app_version":{"state":1,"ver":"1.0.0"}}. state 0 = a newer version is offered;
// type "force" or "manual".

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.AppVersion;
import com.dalnorix.core.domain.Version;
import com.dalnorix.core.epgapi.params.CheckVersionUpdataParams;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;

import org.json.JSONObject;

public class SccmsApiCheckUpdateTask extends ServerApiParseTask<Version> {
	public interface ISccmsApiCheckUpdateTaskListener extends ServerApiParseTask.Listener<Version> {
	}

	public SccmsApiCheckUpdateTask() {
	}

	public void setListener(ISccmsApiCheckUpdateTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		// The user id is read from GlobalLogic when the URL is built, not when the task is
		// created. A login between the two therefore changes the request.
		CheckVersionUpdataParams para = new CheckVersionUpdataParams(DeviceInfo.getMGTVVersion(), DeviceInfo.getMac(), "", "",
				GlobalLogic.getInstance().getUserId());
		// Format 1 requests JSON, which parse reads with JSONObject.
		para.setResultFormat(1);
		return webUrlFormatter.i().formatUrl(para.toString(), para.getApiName());
	}

	@Override
	public String getTaskName() {
		return "N22_A";
	}

	@Override
	protected Version parse(byte[] data) throws Exception {
		JSONObject root = new JSONObject(new String(data, "UTF-8"));
		Version version = new Version();
		JSONObject json = root.optJSONObject("app_version");
		// Without an app_version object, appVersion is left as Version's own default. Callers must
		// handle an answer that carries no version data.
		if (json != null) {
			AppVersion appVersion = new AppVersion();
			// A state of -1 marks a missing state, kept apart from 0 (an update is offered) and 1
			// (no update). Absent string fields stay null, so a manual update without a url shows
			// up as a null url.
			appVersion.state = json.optInt("state", -1);
			appVersion.ver = json.optString("ver", null);
			appVersion.url = json.optString("url", null);
			appVersion.url_backup = json.optString("url_backup", null);
			appVersion.type = json.optString("type", null);
			appVersion.update_time = json.optString("update_time", null);
			version.appVersion = appVersion;
		}
		return version;
	}
}
