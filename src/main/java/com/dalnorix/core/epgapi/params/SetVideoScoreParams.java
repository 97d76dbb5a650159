/*
 * Builds the request that submits a viewer's score for one video of a media package. The
 * constructor fills each named parameter from its arguments and reads both session tokens from
 * GlobalLogic, and toString joins them onto the URL prefix.
 */
package com.dalnorix.core.epgapi.params;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.IntegerParams;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.core.logic.GlobalLogic;

public class SetVideoScoreParams extends Api {

    private StringParams package_id;
    private StringParams video_id;
    private IntegerParams video_type;
    private IntegerParams nns_score;
    private StringParams nns_token;
    private StringParams nns_webtoken;

    public SetVideoScoreParams(String packet_id, String video_id, int video_type, int score) {
        super();
        this.taksCategory = 15;
        this.prefix = AppInfo.URL_n3_a_i[3];
        nns_func.setValue("set_media_assets_item_score");
        package_id = new StringParams("nns_media_assets_id");
        package_id.setValue(packet_id);
        this.video_id = new StringParams("nns_video_id");
        this.video_id.setValue(video_id);
        this.video_type = new IntegerParams("nns_video_type");
        this.video_type.setValue(video_type);
        this.nns_score = new IntegerParams("nns_score");
        this.nns_score.setValue(score);

        nns_token = new StringParams("nns_token");
        // Both tokens are read once here, so a token renewed after construction is not reflected
        // in this request.
        nns_token.setValue(GlobalLogic.getInstance().getNnToken());
        nns_webtoken = new StringParams("nns_webtoken");
        nns_webtoken.setValue(GlobalLogic.getInstance().getWebToken());

        //从不缓存
        this.cacheValidTime = -1;
    }

    @Override
    public String toString() {
        String url = prefix;
        // A prefix without a question mark gets one appended, so "base" becomes "base?" and the
        // parameters follow as a query.
        if (url.contains("?") == false) {
            url = url + "?";
        }
        // The parameters are joined in this fixed order, ending with the inherited suffix.
        return url + nns_func + package_id + video_id + video_type +
                nns_score + nns_token + nns_webtoken + suffix;
    }

    @Override
    public String getApiName() {
        return "N3-A-D-4";
    }
}
