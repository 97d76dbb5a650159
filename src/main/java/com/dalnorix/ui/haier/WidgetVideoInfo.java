/*
 * Parcelable record of one recommended video, as parsed by WidgetService and sent to
 * OttWidgetProvider in broadcast extras. The arrays hold the kind, image URL, actor and director
 * lists. writeToParcel and CREATOR must handle the fields in the same order, because the parcel
 * carries no field names.
 */
package com.dalnorix.ui.haier;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class WidgetVideoInfo implements Parcelable {
    public String video_id;
    public String video_name;
    public String[] video_kind;
    public int video_ui_style;
    public String[] video_img_list;
    public String[] video_actors;
    public int video_duration;
    public String[] video_director;
    public String video_description;
    public String video_desc;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(video_id);
        parcel.writeString(video_name);
        // writeStringArray accepts a null array and createStringArray returns null for it, so a
        // missing list survives a round trip as null.
        parcel.writeStringArray(video_kind);
        parcel.writeInt(video_ui_style);
        parcel.writeStringArray(video_img_list);
        parcel.writeStringArray(video_actors);
        parcel.writeInt(video_duration);
        parcel.writeStringArray(video_director);
        parcel.writeString(video_description);
        parcel.writeString(video_desc);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them, so a new field must be
     * added at the same position in both methods.
     */
    public static final Creator<WidgetVideoInfo> CREATOR = new Creator<WidgetVideoInfo>() {
        @Override
        public WidgetVideoInfo createFromParcel(Parcel parcel) {
            WidgetVideoInfo widgetVideoInfo = new WidgetVideoInfo();
            widgetVideoInfo.video_id = parcel.readString();
            widgetVideoInfo.video_name = parcel.readString();
            widgetVideoInfo.video_kind = parcel.createStringArray();
            widgetVideoInfo.video_ui_style = parcel.readInt();
            widgetVideoInfo.video_img_list = parcel.createStringArray();
            widgetVideoInfo.video_actors = parcel.createStringArray();
            widgetVideoInfo.video_duration = parcel.readInt();
            widgetVideoInfo.video_director = parcel.createStringArray();
            widgetVideoInfo.video_description = parcel.readString();
            widgetVideoInfo.video_desc = parcel.readString();
            return widgetVideoInfo;
        }

        @Override
        public WidgetVideoInfo[] newArray(int i) {
            return new WidgetVideoInfo[i];
        }
    };

    /**
     * Arrays.toString puts the list contents, not the array identities, into the text, and prints
     * null for a null array.
     */
    @Override
    public String toString() {
        return "WidgetVideoInfo{" +
                "video_id='" + video_id + '\'' +
                ", video_name='" + video_name + '\'' +
                ", video_kind=" + Arrays.toString(video_kind) +
                ", video_ui_style=" + video_ui_style +
                ", video_img_list=" + Arrays.toString(video_img_list) +
                ", video_actors=" + Arrays.toString(video_actors) +
                ", video_duration=" + video_duration +
                ", video_director=" + Arrays.toString(video_director) +
                ", video_description='" + video_description + '\'' +
                ", video_desc='" + video_desc + '\'' +
                '}';
    }
}
