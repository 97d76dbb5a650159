/*
 * Builds the user_center_reset_pwd request URL. The username, new password, mobile code, license
 * and a fixed invoker go into a JSON data object. That object is wrapped with the device version
 * and kept in nns_params. toString joins prefix, function, version, params and suffix in that
 * order.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterResetPwdParams extends Api {
    public StringParams nns_params;
    public StringParams nns_version;

    public UserCenterResetPwdParams(String username, String newpwd, String mobilecode, String license) {
        this.prefix = AppInfo.URL_n212_b;
        // A new nns_func is created instead of setting the one Api holds.
        this.nns_func = new StringParams("nns_func");
        this.nns_func.setValue("user_center_reset_pwd");

        nns_params = new StringParams("nns_params");
        // If JSON building fails, the stack trace is printed and the object is still built, with
        // nns_params left unset by this block.
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("username", username);
            dataObj.put("newpwd", newpwd);
            dataObj.put("mobilecode", mobilecode);
            dataObj.put("invoker", "itvsdk");
            dataObj.put("license", license);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("sign", "");
            jsonObj.put("version", DeviceInfo.getMGTVVersion());
            jsonObj.put("data", dataObj);
            String params = jsonObj.toString();
            nns_params.setValue(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The version is sent twice, inside the JSON and as its own parameter, and both copies
        // come from DeviceInfo.getMGTVVersion().
        nns_version = new StringParams("nns_version");//版本号
        nns_version.setValue(DeviceInfo.getMGTVVersion());//版本号
    }

    @Override
    public String getApiName() {
        return "N212_B_8";
    }

    @Override
    public String toString() {
        String url = prefix;
        if (!url.contains("?")) {
            url += "?";
        }
        // Version comes before params here, matching the register request.
        url = url + nns_func + nns_version + nns_params + suffix;
        return url;
    }
}
