package com.dalnorix.player;

import android.text.TextUtils;

import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.SpecialTopicPkgCntLstStruct;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.utils.Logger;

import java.util.ArrayList;

/**
 * Plays the items of a special topic one after the other: the player tells which video started
 * (notifyStartPlay) and asks for the item after it (getNextPlayParams) when an episode list ends.
 */
public class SpecialContinuousPlayingLogic {
    private static final String TAG = "SpecialContinuousPlayingLogic";
    private final ArrayList<SpecialTopicPkgCntLstStruct> items;
    /** Position in items of the item playing now; -1 before the first one is known. */
    private int currentPos = -1;

    public SpecialContinuousPlayingLogic(ArrayList<SpecialTopicPkgCntLstStruct> items) {
        this.items = items == null ? new ArrayList<SpecialTopicPkgCntLstStruct>() : new ArrayList<SpecialTopicPkgCntLstStruct>(items);
    }

    /**
     * Marks the item of this video as the one playing. A video that is not in the topic leaves the
     * mark where it was.
     */
    public synchronized void notifyStartPlay(String videoId) {
        if (videoId == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (videoId.equals(items.get(i).video_id)) {
                currentPos = i;
                Logger.i(TAG, "notifyStartPlay videoId:" + videoId + ", pos:" + i);
                return;
            }
        }
        Logger.i(TAG, "notifyStartPlay videoId:" + videoId + " is not in the topic");
    }

    /**
     * The play parameters of the next item that names a video, or null after the last one. The
     * mark moves to that item, so a second call does not give the same item again.
     */
    public synchronized PlayerIntentParams getNextPlayParams() {
        for (int i = currentPos + 1; i < items.size(); i++) {
            SpecialTopicPkgCntLstStruct item = items.get(i);
            if (TextUtils.isEmpty(item.video_id)) {
                continue;
            }
            currentPos = i;
            PlayerIntentParams params = new PlayerIntentParams();
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.videoId = item.video_id;
            videoInfo.videoType = parseInt(item.video_type, 0);
            videoInfo.name = item.name;
            videoInfo.packageId = item.packet_id;
            videoInfo.categoryId = item.category_id;
            params.nns_videoInfo = videoInfo;
            params.nns_index = parseInt(item.video_index, 0);
            Logger.i(TAG, "getNextPlayParams pos:" + i + ", item:" + item);
            return params;
        }
        Logger.i(TAG, "getNextPlayParams no item after pos:" + currentPos);
        return null;
    }

    private static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
