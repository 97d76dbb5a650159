/*
 * Builds the URL for the price lookup of one product on the AAA endpoint in AppInfo.URL_n212_a. It
 * takes the same five inputs as the purchase request (license, ticket, business id, product id and
 * channel) and differs only in the function name and API name. The constructor serialises them
 * into nns_params, and toString joins them after the prefix.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AAAGetPriceInfoParams extends Api {
    private StringParams nns_params;
    public StringParams nns_version;

    public AAAGetPriceInfoParams(String license, String ticket, int businessId, int productId, String channel){
        this.prefix = AppInfo.URL_n212_a;//接口地址
        nns_func.setValue("aaa_get_price_by_product");//方法
        nns_params = new StringParams("nns_params");
        try {
            JSONObject data = new JSONObject();
            data.put("license", license);
            data.put("ticket", ticket);
            // Business and product ids are stored as JSON numbers, unlike the string fields around
            // them.
            data.put("business_id",businessId);
            data.put("product_id",productId);
            data.put("channel", channel);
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
        return "N212_A_8";
    }
    @Override public String toString() {
        String api = this.prefix;
        // Checking for "?" lets a prefix that already has a query keep it without a second
        // question mark.
        if (!api.contains("?")){
            api = api + "?";
        }
        api = api + nns_func + nns_params + nns_version;
        api = api + this.suffix;
        return api;
    }
}
