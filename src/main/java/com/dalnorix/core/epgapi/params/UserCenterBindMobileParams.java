/*
 * Builds the request that binds a mobile number to a user-center account. The constructor packs
 * the credentials, ticket, mobile, code and license into JSON wrapped with sign, version and data,
 * and stores it as nns_params. toString then joins the prefix, function name, that payload and the
 * suffix.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterBindMobileParams extends Api {

	private StringParams nns_params;
	public StringParams nns_version;

	public UserCenterBindMobileParams(String userName, String password, String ticket, String mobile,String mobileCode,String license) {
		prefix = AppInfo.URL_n212_b;
		nns_func.setValue("user_center_bind_mobile");
		nns_params = new StringParams("nns_params");
		// If any put throws JSONException, the trace is printed and nns_params is never given a
		// value here.
		try{
		JSONObject inout = new JSONObject();
		inout.put("username", userName);
		inout.put("password", password);
		inout.put("ticket", ticket);
		inout.put("invoker","itvsdk");
		inout.put("mobile", mobile);
		inout.put("mobilecode", mobileCode);
		inout.put("license", license);

		//确保一定有下面3个参数
		JSONObject param = new JSONObject();
		param.put("sign", "");
		param.put("version", DeviceInfo.getMGTVVersion());
		param.put("data", inout);
		nns_params.setValue(param.toString());
		}catch (JSONException e) {
			e.printStackTrace();
		}
		nns_version = new StringParams("nns_version");
		nns_version.setValue(DeviceInfo.getMGTVVersion());
		cacheValidTime = 0L;
	}

	@Override
	public String toString() {
		String prefix1 = prefix;
		// A "?" is added only when the prefix has none, so "a/b" becomes "a/b?" while "a/b?x=1"
		// stays unchanged.
		if (!prefix1.contains("?"))
			prefix1 += "?";
		return prefix1 + nns_func + nns_params + suffix;
	}

	@Override
	public String getApiName() {
		return "N212_B_9";
	}
}
