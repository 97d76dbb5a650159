/*
 * Builds the N26_A_2 speed-test report URL from the AppInfo.URL_n26_a prefix, the
 * update_test_speed_result function and the inherited suffix.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;

public class ReportSccmsSpeedTestResultParams extends Api {
    @Override
    public String getApiName() {
        return "N26_A_2";
    }

    public ReportSccmsSpeedTestResultParams() {
        taksCategory = 6;
        prefix = AppInfo.URL_n26_a;

        nns_func.setValue("update_test_speed_result");

        cacheValidTime = -1;
    }

    @Override
    public String toString() {
        String url = prefix;
        // The prefix is not null-checked here, so a null prefix makes this call throw
        // NullPointerException.
        if (!url.contains("?")) {
            url += "?";
        }
        url = url + nns_func + suffix;
        return url;
    }
}
