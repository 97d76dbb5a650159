/*
 * Builds the parameters of a get_video_info request for one video. The constructor fills the
 * prefix, the function name, the video id and type, and two tokens read from GlobalLogic. toString
 * joins these values between prefix and suffix.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.core.logic.GlobalLogic;

public class GetAuthParams extends Api {
    private StringParams video_id;
    private IntegerParams video_type;
    private StringParams nns_token;
    private StringParams nns_webtoken;
    public GetAuthParams(String videoId,int videoType) {
        taksCategory = 6;
        prefix = AppInfo.URL_n3_a_i[0];
        nns_func.setValue("get_video_info");
        video_id = new StringParams("nns_video_id");
        video_id.setValue(videoId);
        video_type = new IntegerParams("nns_video_type");
        video_type.setValue(videoType);
        nns_token = new StringParams("nns_token");
        // Both tokens are read once, at construction, so a later token change in GlobalLogic does
        // not reach an existing instance.
        nns_token.setValue(GlobalLogic.getInstance().getNnToken());

        nns_webtoken = new StringParams("nns_webtoken");
        nns_webtoken.setValue(GlobalLogic.getInstance().getWebToken());
        cacheValidTime = 0;
    }
    @Override
    public String toString() {
        // The concatenation order fixes the order of the parameters in the resulting string.
        return prefix + nns_func + video_id + video_type + nns_token + nns_webtoken + suffix;
    }

    @Override
    public String getApiName() {
        return "N3-A-A-3";
    }
}
