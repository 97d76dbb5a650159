/*
 * Converts a special-topic content entry into a film list item by copying its image, video,
 * package and category fields; a null entry yields null.
 */
package com.dalnorix.core.utils;

import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.SpecialTopicPkgCntLstStruct;

public class DomainUtils {
    private static final String TAG = DomainUtils.class.getSimpleName();
    public static FilmListItem specialTopicPkgCntLstStruct2FilmListItem(SpecialTopicPkgCntLstStruct source) {
        FilmListItem result = null;
        if (source != null) {
            result = new FilmListItem();
            result.big_img_url = source.img0;
            result.video_id = source.video_id;
            result.package_id = source.packet_id;
            result.category_id = source.packet_category_id;
            // video_type arrives as a string; if parsing fails, the error is logged, video_type
            // keeps its default, and the item is still returned.
            try {
                result.video_type = Integer.valueOf(source.video_type);
            } catch(Exception e) {
                Logger.e(TAG, "video_type NumberFormatException video_type:"+source.video_type);
            }
        }
        return result;
    }
}
