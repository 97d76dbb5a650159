/*
 * Builds the URL for a VIP lookup by id on the AAA endpoint in AppInfo.URL_n212_a. The license and
 * vipId go into the data object of a JSON envelope serialised into nns_params. toString joins
 * prefix, function, parameters, version and suffix.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AAAGetVipInfoParams extends Api {
    private StringParams nns_params;
    public StringParams nns_version;

    public AAAGetVipInfoParams(String license, int vipId){
        this.prefix = AppInfo.URL_n212_a;//接口地址
        // The function name and the API name from getApiName match those of AAAGetVipListParams;
        // the extra vip_id in the data object is what sets this request apart.
        nns_func.setValue("aaa_get_vip_list");//方法
        nns_params = new StringParams("nns_params");
        try {
            JSONObject data = new JSONObject();
            data.put("license", license);
            data.put("vip_id", vipId);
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
