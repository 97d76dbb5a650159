/*
 * Builds the request for the check_valid_by_webtoken function at the URL_n200 prefix. It carries a
 * web token, a MAC id and, optionally, an EPG server, and renders them as a URL string.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;

public class CheckTokenParams extends Api {
    private StringParams nns_webtoken;
    private StringParams nns_mac_id;
    /**
     * Stays null unless the three-argument constructor is used, and toString then leaves it out.
     */
    private StringParams nns_epg_server;

    public CheckTokenParams(String nns_webtoken, String mac_id) {
        taksCategory = 2;
        prefix = AppInfo.URL_n200;
        nns_func.setValue("check_valid_by_webtoken");
        this.nns_webtoken = new StringParams("nns_webtoken");
        this.nns_webtoken.setValue(nns_webtoken);
        this.nns_mac_id = new StringParams("nns_mac_id");
        this.nns_mac_id.setValue(mac_id);
        cacheValidTime = 0; // 不缓存
    }

    public CheckTokenParams(String nns_webtoken, String mac_id, String epgServer) {
        taksCategory = 2;
        prefix = AppInfo.URL_n200;
        nns_func.setValue("check_valid_by_webtoken");
        this.nns_webtoken = new StringParams("nns_webtoken");
        this.nns_webtoken.setValue(nns_webtoken);
        this.nns_mac_id = new StringParams("nns_mac_id");
        this.nns_mac_id.setValue(mac_id);
        nns_epg_server = new StringParams("nns_epg_server");
        nns_epg_server.setValue(epgServer);
        cacheValidTime = 0; // 不缓存
    }

    @Override
    public String toString() {
        String url = prefix;
        // Adds "?" only when the prefix lacks one, so no second separator is added. A null prefix
        // skips this step.
        if (url != null && !url.contains("?")) {
            url += "?";
        }
        // Parts are joined in a fixed order: function, MAC id, token, the optional server, then
        // the inherited suffix.
        return url + nns_func + nns_mac_id + nns_webtoken + (nns_epg_server == null ? "" : nns_epg_server) + suffix;
    }

    @Override
    public String getApiName() {
        return "N200_A_4";
    }
}
