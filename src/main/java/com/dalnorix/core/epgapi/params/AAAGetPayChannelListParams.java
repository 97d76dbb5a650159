/*
 * Builds the URL for the pay channel list call on the AAA endpoint in AppInfo.URL_n212_a. The
 * license and type strings go into the data object of a JSON envelope that also carries a sign
 * field and the device version. The serialised envelope becomes nns_params, which toString places
 * between the function name and nns_version.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AAAGetPayChannelListParams extends Api {
    private StringParams nns_params;
    public StringParams nns_version;

    public AAAGetPayChannelListParams(String license,String type){
        this.prefix = AppInfo.URL_n212_a;//接口地址
        nns_func.setValue("aaa_bay_list");//方法
        nns_params = new StringParams("nns_params");
        try {
            JSONObject data = new JSONObject();
            data.put("license", license);
            data.put("type",type);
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
        return "N212_A_6";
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
