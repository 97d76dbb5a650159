/*
 * Builds the URL for the VIP list call on the AAA endpoint in AppInfo.URL_n212_a, with the license
 * as the only data field. The constructor stores the serialised JSON envelope in nns_params and
 * the device version in nns_version. toString appends both after the function name.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AAAGetVipListParams extends Api {
    private StringParams nns_params;
    public StringParams nns_version;

    public AAAGetVipListParams(String license){
        this.prefix = AppInfo.URL_n212_a;//接口地址
        nns_func.setValue("aaa_get_vip_list");//方法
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
        // Shared with AAAGetVipInfoParams, so this name alone does not tell the two requests
        // apart.
        return "N212_A_3";
    }
    @Override public String toString() {
        String api = this.prefix;
        if (!api.contains("?")){
            api = api + "?";
        }
        api = api + nns_func + nns_params + nns_version;
        api = api + this.suffix;
        return api;
    }
}
