/*
 * Builds the URL for the product purchase call on the AAA endpoint in AppInfo.URL_n212_a. The
 * constructor packs license, ticket, business id, product id and channel into a JSON envelope held
 * by nns_params. toString then joins the prefix, function name, parameters and version into one
 * string.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AAABuyProductParams extends Api {
    private StringParams nns_params;
    public StringParams nns_version;

    public AAABuyProductParams(String license, String ticket, int businessId, int productId, String channel){
        this.prefix = AppInfo.URL_n212_a;//接口地址
        nns_func.setValue("aaa_buy_product");//方法
        nns_params = new StringParams("nns_params");
        try {
            JSONObject data = new JSONObject();
            data.put("license", license);
            data.put("ticket", ticket);
            data.put("business_id",businessId);
            data.put("product_id",productId);
            data.put("channel",channel);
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
        return "N212_A_9";
    }
    @Override public String toString() {
        String api = this.prefix;
        // The "?" is added only when the prefix has none, so a prefix that already holds a query
        // gets the parameters appended directly.
        if (!api.contains("?")){
            api = api + "?";
        }
        api = api + nns_func + nns_params + nns_version;
        api = api + this.suffix;
        return api;
    }
}
