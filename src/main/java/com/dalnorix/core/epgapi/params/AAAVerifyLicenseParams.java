/*
 * Builds the URL for the device authorisation call on the AAA endpoint in AppInfo.URL_n212_a, with
 * the license as its only data field. The license is wrapped as data in a JSON envelope with sign
 * and version fields and serialised into nns_params. toString joins prefix, function, parameters,
 * version and suffix in that order.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AAAVerifyLicenseParams extends Api {
    private StringParams nns_params;
    public StringParams nns_version;

    public AAAVerifyLicenseParams(String license){
       this.prefix = AppInfo.URL_n212_a;//接口地址
       nns_func.setValue("aaa_device_auth");//方法
       nns_params = new StringParams("nns_params");
       try {
           JSONObject data = new JSONObject();
           data.put("license", license);
           JSONObject params = new JSONObject();
           params.put("sign", "");
           params.put("version", DeviceInfo.getMGTVVersion());
           params.put("data", data);
           nns_params.setValue(params.toString());
       } catch (JSONException e) {
           e.printStackTrace();
       }
       nns_version = new StringParams("nns_version");
       nns_version.setValue(DeviceInfo.getMGTVVersion());

       this.cacheValidTime = 0; //缓存时间
    }

    @Override public String getApiName() {
        return "N212_A_2";
    }

    @Override public String toString() {
        String api = this.prefix;
        // A prefix without "?" gets one; for example, a prefix ending in /epg becomes /epg? before
        // the function name is added.
        if (!api.contains("?")){
            api = api + "?";
        }
        api = api + nns_func + nns_params + nns_version;
        api = api + this.suffix;
        return api;
    }
}
