/*
 * A Parcelable value whose constructor takes the eight displayed fields; actionArgs and pageUrl
 * are optional and set afterwards. writeToParcel and createFromParcel must handle the same ten
 * values in the same order, because a Parcel is read back by position. Enums cross the Parcel as
 * their name() strings and the boolean as an int. Moving or adding a write without the matching
 * read shifts every value after it.
 */
package com.dalnorix.hunan.msgsys.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message as the message screens show it: sent with the new-message broadcast and loaded
 * from the message tables.
 */
public class MessageItemData implements Parcelable {

	/** What selecting the message does. */
	public enum MessageActionType {
		/**
		 * createFromParcel turns the written name back with valueOf, which throws
		 * IllegalArgumentException for a name that is not a constant here. Both sides therefore
		 * need the same constant names.
		 */
		PLAY_VIDEO, READ_MESSAGE, VIEW_DETAIL, OPEN_PAGE, SPECIAL_PAGE
	}

	/** The topic that the message came on. */
	public enum SecondaryMessageType {
		PUBLIC_TOPIC_MESSAAGE, PRIVATE_TOPOIC_MESSAGE
	}

	private String title;
	private String body;
	private String publishTime;
	private boolean unread;
	private String launchImage;
	private SecondaryMessageType secondaryType;
	private MessageActionType actionType;
	private String messageId;
	private String actionArgs;
	private String pageUrl;

	public MessageItemData(String title, String body, String publishTime, boolean unread, String launchImage,
			SecondaryMessageType secondaryType, MessageActionType actionType, String messageId) {
		this.title = title;
		this.body = body;
		this.publishTime = publishTime;
		this.unread = unread;
		this.launchImage = launchImage;
		this.secondaryType = secondaryType;
		this.actionType = actionType;
		this.messageId = messageId;
	}

	public void setActionArgs(String actionArgs) {
		this.actionArgs = actionArgs;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(title);
		out.writeString(body);
		out.writeString(publishTime);
		// unread is written as 1 or 0 and read back as true only for exactly 1.
		out.writeInt(unread ? 1 : 0);
		out.writeString(launchImage);
		// A null enum is written as a null string, so the reader can restore null instead of
		// calling valueOf(null), which would throw.
		out.writeString(secondaryType == null ? null : secondaryType.name());
		out.writeString(actionType == null ? null : actionType.name());
		out.writeString(messageId);
		out.writeString(actionArgs);
		out.writeString(pageUrl);
	}

	public static final Parcelable.Creator<MessageItemData> CREATOR = new Parcelable.Creator<MessageItemData>() {
		@Override
		public MessageItemData createFromParcel(Parcel in) {
			String title = in.readString();
			String body = in.readString();
			String publishTime = in.readString();
			boolean unread = in.readInt() == 1;
			String launchImage = in.readString();
			String secondary = in.readString();
			String action = in.readString();
			// messageId is read inside the constructor's argument list, after the two enum names,
			// which matches the write order. Java evaluates arguments from left to right.
			MessageItemData item = new MessageItemData(title, body, publishTime, unread, launchImage,
					secondary == null ? null : SecondaryMessageType.valueOf(secondary),
					action == null ? null : MessageActionType.valueOf(action), in.readString());
			// actionArgs and pageUrl come last, as in writeToParcel. They are assigned to the
			// fields directly after the constructor's eight values.
			item.actionArgs = in.readString();
			item.pageUrl = in.readString();
			return item;
		}

		@Override
		public MessageItemData[] newArray(int size) {
			return new MessageItemData[size];
		}
	};
}
