/*
 * Builds the URL for the product list call on the AAA endpoint in AppInfo.URL_n212_a. License and
 * ticket strings plus business and VIP ids fill the data object of a JSON envelope, which is
 * serialised into nns_params. toString later appends it after the function name and before
 * nns_version.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AAAGetProductListParams extends Api {
    private StringParams nns_params;
    public StringParams nns_version;

    public AAAGetProductListParams(String license, String ticket, int businessId, int vipId){
        this.prefix = AppInfo.URL_n212_a;//接口地址
        nns_func.setValue("aaa_product_list");//方法
        nns_params = new StringParams("nns_params");
        try {
            JSONObject data = new JSONObject();
            data.put("license", license);
            data.put("ticket",ticket);
            data.put("business_id",businessId);
            // Both ids are put as ints, so they serialise as JSON numbers rather than quoted text.
            data.put("vip_id",vipId);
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
        return "N212_A_4";
    }
    @Override public String toString() {
        String api = this.prefix;
        if (!api.contains("?")){
            api = api + "?";
        }
        // Each StringParams is turned into text by its toString, so its format decides how names
        // and values appear in the URL.
        api = api + nns_func + nns_params + nns_version;
        api = api + this.suffix;
        return api;
    }
}
