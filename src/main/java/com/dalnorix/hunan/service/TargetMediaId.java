/*
 * Resolves the media id of a requested definition (HD, STD or LOW) for one episode index in a list
 * of VideoIndex entries, with a shared instance available from getInstance. The three ids found
 * for the last list and index are cached in fields, so repeated or recursive calls with the same
 * list object and index skip the scan. A missing definition is replaced by another through
 * recursion, which ends in an empty string.
 */
package com.dalnorix.hunan.service;

import android.text.TextUtils;

import com.dalnorix.core.domain.MediaInfo;
import com.dalnorix.core.domain.VideoIndex;
import com.dalnorix.core.utils.Logger;

import java.util.ArrayList;

public class TargetMediaId {
    private final String HD = "HD";
    private final String STD = "STD";
    private final String LOW = "LOW";

    public static final int TYPE_HD_MID = 1;
    public static final int TYPE_STD_MID = 2;
    public static final int TYPE_LOW_MID = 3;

    private static TargetMediaId tMediaid = null;

    public static TargetMediaId getInstance() {
        if (tMediaid == null)
            tMediaid = new TargetMediaId();
        return tMediaid;
    }

    private String media_id_hd;
    private String media_id_std;
    private String media_id_low;

    private ArrayList<VideoIndex> mMeidaList = null;
    private int mIndex;
    private OnDefinitionChange mOnDefinitionChange;

    public TargetMediaId() {
    }

    public String getTargetMediaId(ArrayList<VideoIndex> meidaList, int type, int index) {
        String media = "";
        // Type 0, a null list or an empty list returns an empty string and leaves the cache as it
        // was.
        if (meidaList == null || type == 0 || meidaList.isEmpty()) {
            Logger.i("Player", "TargetMediaId.getTargetMediaId 取media_id的构造函数信息值不正确");
            return media;
        }
        // Cached ids are read again from the list's episode of this index when the list is a
        // different object (reference comparison, not equals) or the index changed.
        if (!(meidaList == mMeidaList && index == mIndex)) {
            media_id_low = "";
            media_id_std = "";
            media_id_hd = "";
            mIndex = -1;
            for (VideoIndex videoIndex : meidaList) {
                // Only entries whose index matches are read. Type names match regardless of case,
                // and if several entries share a type, the last one wins.
                if (videoIndex.index != index || videoIndex.mediaInfo == null) continue;
                for (MediaInfo info : videoIndex.mediaInfo) {
                    if (HD.equalsIgnoreCase(info.type)) media_id_hd = info.media_id;
                    else if (STD.equalsIgnoreCase(info.type)) media_id_std = info.media_id;
                    else if (LOW.equalsIgnoreCase(info.type)) media_id_low = info.media_id;
                }
            }
        }
        Logger.i("Player", "TargetMediaId /media_id_hd:" + media_id_hd
                + "  media_id_std:" + media_id_std + "   media_id_low:" + media_id_low);

        // Recording the list and index here lets the recursive calls below reuse the ids just
        // read.
        mMeidaList = meidaList;
        mIndex = index;
        // Fall back HD -> LOW and STD -> HD when the requested definition has no id
        if (type == TYPE_HD_MID) {
            if (TextUtils.isEmpty(media_id_hd)) return getTargetMediaId(mMeidaList, TYPE_LOW_MID, mIndex);
            else return media_id_hd;
        }
        if (type == TYPE_STD_MID) {
            if (TextUtils.isEmpty(media_id_std)) return getTargetMediaId(mMeidaList, TYPE_HD_MID, mIndex);
            else return media_id_std;
        }
        if (type == TYPE_LOW_MID) {
            if (!TextUtils.isEmpty(media_id_low)) return media_id_low;
        }
        // Reached for LOW with no id, and for any type other than 1, 2 or 3.
        return "";
    }

    public void setOnDefinitionChangeListener(final OnDefinitionChange lis) {
        mOnDefinitionChange = lis;
    }

    public interface OnDefinitionChange {
        public void showHD();

        public void showSTD();

        public void showLOW();
    }
}
