/*
 * Value object for one page of widget data: source, version and counts, plus its list of
 * WidgetVideoInfo entries. It can be passed through a Parcel or through Java serialization.
 */
package com.dalnorix.ui.haier;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class WidgetImageInfo implements Serializable, Parcelable {
    public String src_identification;
    public int version_time;
    public int video_count;
    public int video_total_count;
    public List<WidgetVideoInfo> videoInfos;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parcel is read back by position, so the fields must be written in exactly the order that
     * createFromParcel reads them.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(src_identification);
        parcel.writeInt(version_time);
        parcel.writeInt(video_count);
        parcel.writeInt(video_total_count);
        parcel.writeTypedList(videoInfos);
    }

    public static final Parcelable.Creator<WidgetImageInfo> CREATOR
            = new Creator<WidgetImageInfo>() {


        @Override
        public WidgetImageInfo createFromParcel(Parcel parcel) {
            WidgetImageInfo info = new WidgetImageInfo();
            info.src_identification = parcel.readString();
            info.version_time = parcel.readInt();
            info.video_count = parcel.readInt();
            info.video_total_count = parcel.readInt();
            // createTypedArrayList uses WidgetVideoInfo.CREATOR to rebuild each element that
            // writeTypedList wrote.
            info.videoInfos = parcel.createTypedArrayList(WidgetVideoInfo.CREATOR);
            return info;
        }


        @Override
        public WidgetImageInfo[] newArray(int i) {
            return new WidgetImageInfo[i];
        }
    };
}
