/*
 * Describes the N1_A_2 request. toString returns the URL from MgtvUrl.N1_A() directly, so the
 * inherited prefix and parameters are not used.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.config.MgtvUrl;
import com.dalnorix.core.epgapi.Api;

/**
 * InitMainURL参数
 *
 */
public class InitMainURLParams extends Api {

    @Override
    public String getApiName() {
        return "N1_A_2";
    }

    public InitMainURLParams() {
        taksCategory = 1;
        cacheValidTime = 0;
        retryNum = 3;
    }

    @Override
    public String toString() {
        return MgtvUrl.N1_A();
    }
}
