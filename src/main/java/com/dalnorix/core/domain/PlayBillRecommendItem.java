/*
 * Play bill entry extended with a channel name and a video id for recommendation lists.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class PlayBillRecommendItem extends PlayBillItem implements Serializable{
    private static final long serialVersionUID = 1L;
    public String channel_name;
    public String videoId;

    @Override
    public String toString() {
        // The text leaves out videoId and prints channel_name under the label channle_name.
        return "PlayBillRecommendItem [desc=" + desc + ", timeLen="
                + timeLen + ", begin=" + begin + ", img_big="
                + img_big + ", img_normal=" + img_normal + ", img_small="
                + img_small + ", can_play=" + can_play + ", summary="
                + summary  + "huawei_cid=" + huawei_cid +
                "channle_name=" + channel_name +"]";
    }
}
