/*
 * Builds the user_center_register request URL from a username, password, mobile code and license.
 * These are packed with a fixed invoker into a JSON data object, wrapped with the device version
 * and stored as nns_params. toString places nns_version ahead of nns_params. The check and
 * mobile-code requests use the opposite order.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterRegisterParams extends Api {
    public StringParams nns_params;
    public StringParams nns_version;

    public UserCenterRegisterParams(String userName, String userPwd, String userMobileCode, String userLicense) {
        this.prefix = AppInfo.URL_n212_b;
        // nns_func is replaced with a fresh instance here rather than setting the one from Api.
        this.nns_func = new StringParams("nns_func");
        this.nns_func.setValue("user_center_register");

        nns_params = new StringParams("nns_params");
        // The password is written into the JSON text as given. A JSONException is printed and
        // construction goes on without the body set.
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("username", userName);
            dataObj.put("password", userPwd);
            dataObj.put("mobilecode", userMobileCode);
            dataObj.put("invoker", "itvsdk");
            dataObj.put("license", userLicense);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("sign", "");
            jsonObj.put("version", DeviceInfo.getMGTVVersion());
            jsonObj.put("data", dataObj);
            String params = jsonObj.toString();
            nns_params.setValue(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // cacheValidTime is not touched in this constructor, so it keeps the value Api gives it.
        nns_version = new StringParams("nns_version");//版本号
        nns_version.setValue(DeviceInfo.getMGTVVersion());//版本号
    }

    @Override
    public String getApiName() {
        return "N212_B_3";
    }

    @Override
    public String toString() {
        String url = prefix;
        // A '?' is appended only if the prefix lacks one.
        if (!url.contains("?")) {
            url += "?";
        }
        // Each StringParams adds its own text in append order, so this line fixes the order of the
        // query pieces.
        url = url + nns_func + nns_version + nns_params + suffix;
        return url;
    }
}
