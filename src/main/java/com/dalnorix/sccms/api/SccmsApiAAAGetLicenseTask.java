/*
 * Asks the user centre for this device's licence and maps the answer into an AAAGetLicense. The
 * device id is fixed at construction. getUrl builds fresh AAAGetLicenseParams from it on each
 * call, and parse reads four fields from whichever object holds them.
 */
package com.dalnorix.sccms.api;

// Device licence of the new user centre (N212_A_1): AAAGetLicenseParams, nns_func=aaa_get_license
// &nns_params={"sign":"","version":"<app version>","data":{"device_id":"<id>"}}&nns_version=<app version>
// &nns_output_type=json.
// Answer (JSON), e.g. {"data":{"err":0,"status":"OK","license":"a1b2c3","ip":"192.0.2.7"}}
// (the fields may also stand at the top level).

import com.dalnorix.core.domain.AAAGetLicense;
import com.dalnorix.core.epgapi.params.AAAGetLicenseParams;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;

import org.json.JSONObject;

public class SccmsApiAAAGetLicenseTask extends ServerApiParseTask<AAAGetLicense> {
	public interface ISccmsApiGetLicenseTaskListener extends ServerApiParseTask.Listener<AAAGetLicense> {
	}

	private String deviceId = null;

	public SccmsApiAAAGetLicenseTask(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setListener(ISccmsApiGetLicenseTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		AAAGetLicenseParams para = new AAAGetLicenseParams(deviceId);
		// Format 1 requests the JSON output type, which is what parse expects to read.
		para.setResultFormat(1);
		return webUrlFormatter.i().formatUrl(para.toString(), para.getApiName());
	}

	@Override
	public String getTaskName() {
		return "N212_A_1";
	}

	@Override
	protected AAAGetLicense parse(byte[] data) throws Exception {
		JSONObject root = new JSONObject(new String(data, "UTF-8"));
		JSONObject json = root.optJSONObject("data");
		// When there is no "data" object, for example with {"err":0,"license":"x"}, the fields are
		// read from the root instead.
		if (json == null) {
			json = root;
		}
		AAAGetLicense license = new AAAGetLicense();
		// Any absent field keeps a default: err becomes -1 and the strings become empty. An answer
		// lacking "license" therefore yields an empty string, not null.
		license.err = json.optInt("err", -1);
		license.status = json.optString("status", "");
		license.license = json.optString("license", "");
		license.ip = json.optString("ip", "");
		return license;
	}
}
