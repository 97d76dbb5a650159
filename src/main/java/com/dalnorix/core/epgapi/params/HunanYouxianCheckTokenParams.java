/*
 * Builds the request URL for the N200_A_4 token check. The constructor wraps the web token, MAC id
 * and smart card id as named string parameters and sets nns_func to check_valid_by_webtoken.
 * toString then joins the prefix, the function, the parameters and the suffix, and logs the
 * result.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.core.utils.Logger;

/**
 * HunanYouxianCheckToken参数
 *
 */
public class HunanYouxianCheckTokenParams extends Api {
    private StringParams nns_webtoken;
    private StringParams nns_mac_id;
    private StringParams nns_smart_card_id;

    @Override
    public String getApiName() {
        return "N200_A_4";
    }

    public HunanYouxianCheckTokenParams(String nns_webtoken, String nns_mac_id, String nns_smart_card_id) {
        taksCategory = 2;
        prefix = AppInfo.URL_n200;
        nns_func.setValue("check_valid_by_webtoken");
        this.nns_webtoken = new StringParams("nns_webtoken");
        this.nns_webtoken.setValue(nns_webtoken);
        this.nns_mac_id = new StringParams("nns_mac_id");
        this.nns_mac_id.setValue(nns_mac_id);
        this.nns_smart_card_id = new StringParams("nns_smart_card_id");
        this.nns_smart_card_id.setValue(nns_smart_card_id);
        cacheValidTime = 0;
    }

    @Override
    public String toString() {
        String url = prefix;
        // A question mark is added only when the prefix has none, so a prefix that already holds a
        // query string is not given a second one.
        if (url != null && url.contains("?") == false) {
            url += "?";
        }
        // The parameters go in a fixed order: function, MAC id, web token, smart card id, then the
        // inherited suffix.
        url = url + nns_func + this.nns_mac_id + nns_webtoken + this.nns_smart_card_id + suffix;
        Logger.i("CheckTokenParams", "N200_A_4 url=" + url);
        return url;
    }
}
