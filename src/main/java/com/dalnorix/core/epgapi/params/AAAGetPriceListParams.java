/*
 * Builds the URL for the price list call on the AAA endpoint in AppInfo.URL_n212_a, keyed by the
 * license alone. The license sits in the data object of a JSON envelope whose text becomes
 * nns_params. toString appends the function name, that parameter and nns_version to the prefix,
 * before the inherited suffix.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AAAGetPriceListParams extends Api {
    private StringParams nns_params;
    public StringParams nns_version;

    public AAAGetPriceListParams(String license){
        this.prefix = AppInfo.URL_n212_a;//接口地址
        nns_func.setValue("aaa_price_list");//方法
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
        return "N212_A_5";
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
