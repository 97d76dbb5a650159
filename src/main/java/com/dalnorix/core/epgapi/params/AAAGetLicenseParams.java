/*
 * Builds the URL for the license request on the AAA endpoint in AppInfo.URL_n212_a, sending only
 * the device id. The constructor wraps the id as data inside a JSON envelope with sign and version
 * fields and stores the serialised text in nns_params. toString concatenates prefix, function,
 * parameters, version and suffix.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AAAGetLicenseParams extends Api {
    private StringParams nns_params;
    public StringParams nns_version;

    public AAAGetLicenseParams(String deviceId){
        this.prefix = AppInfo.URL_n212_a;//接口地址
        nns_func.setValue("aaa_get_license");//方法
        nns_params = new StringParams("nns_params");
        try {
            JSONObject data = new JSONObject();
            data.put("device_id", deviceId);
            JSONObject params = new JSONObject();
            params.put("sign", "");
            params.put("version", DeviceInfo.getMGTVVersion());
            params.put("data", data);
            nns_params.setValue(params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nns_version = new StringParams("nns_version");
        // The same version string is sent twice: inside the JSON envelope and as this separate
        // parameter.
        nns_version.setValue(DeviceInfo.getMGTVVersion());

        this.cacheValidTime = 0; //缓存时间
    }
    @Override public String getApiName() {
        return "N212_A_1";
    }
    @Override public String toString() {
        String api = this.prefix;
        if (!api.contains("?")){
            api = api + "?";
        }
        // Parts are appended in this fixed order, with the suffix inherited from Api closing the
        // string.
        api = api + nns_func + nns_params + nns_version;
        api = api + this.suffix;
        return api;
    }
}
