/*
 * Claims every update type whose name starts with ADD_ and returns false for any other. For a
 * claimed type it gets the table from tableOf and checks that the message's class matches that
 * table. It then builds the row from the message's fields, marks it unread, stamps its topic and
 * inserts it through the provider. The notifier hears of the message only when the insert returns
 * a non-null Uri.
 */
package com.dalnorix.hunan.msgsys.threads;

import android.content.ContentValues;
import android.net.Uri;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.db.PrivateTopicMessageColumns;
import com.dalnorix.hunan.db.PublicTopicMessageColumns;
import com.dalnorix.hunan.msgsys.data.privatetopic.PrivateTopicMessageData;
import com.dalnorix.hunan.msgsys.data.publictopic.PublicTopicMessageData;
import com.dalnorix.hunan.msgsys.interfaces.IMQTTMessageDBUpdater.TopicTableUpdateActionType;

/**
 * ADD_*: stores a parsed message, unread, in its topic's table and tells the notifier. A message
 * that is missing or of another topic than the type's is refused.
 */
public class AddMessageTask extends SubTask {
	private static final String TAG = AddMessageTask.class.getSimpleName();
	private final Object mMsgData;

	public AddMessageTask(Object msgData) {
		mMsgData = msgData;
	}

	@Override
	protected boolean run(TopicTableUpdateActionType type) {
		// Claims by name prefix, so a new ADD_ constant is handled here with no change, as long as
		// tableOf maps it to one of the two tables.
		if (!type.name().startsWith("ADD_")) {
			return false;
		}
		Uri table = tableOf(type);
		ContentValues values;
		String topic;
		// The message's class and the table must agree. A public message with a private ADD_ type
		// goes to the refusal branch, as does a null message.
		if (mMsgData instanceof PublicTopicMessageData && PublicTopicMessageColumns.getUri().equals(table)) {
			PublicTopicMessageData data = (PublicTopicMessageData) mMsgData;
			topic = "public";
			values = values(data.getMessage_id(), data.getPublish_time(), data.getMessage().getAction(),
					data.getMessage().getAction_args(), data.getMessage().getTitle(), data.getMessage().getBody(),
					data.getMessage().getLaunch_image(), data.getMessage().getAlter());
		} else if (mMsgData instanceof PrivateTopicMessageData && PrivateTopicMessageColumns.getUri().equals(table)) {
			PrivateTopicMessageData data = (PrivateTopicMessageData) mMsgData;
			topic = "private";
			values = values(data.getMessage_id(), data.getPublish_time(), data.getMessage().getAction(),
					data.getMessage().getAction_args(), data.getMessage().getTitle(), data.getMessage().getBody(),
					data.getMessage().getLaunch_image(), data.getMessage().getAlter());
		} else {
			Logger.w(TAG, "refused " + type + ": " + mMsgData);
			// Returns true even when refusing, so the type counts as handled and is not passed to
			// a later link.
			return true;
		}
		// The public table's column names are used for both tables, so the two tables must share
		// their column names.
		values.put(PublicTopicMessageColumns.UNREAD_FLAG_KEY, 1);
		values.put(PublicTopicMessageColumns.TOPIC_KEY, topic);
		// A null Uri from insert means no row was added, and then the notifier is not told.
		if (mDBProvider.insert(table, values) != null && mNotifier != null) {
			mNotifier.finishAddMessage(topic, mMsgData);
		}
		return true;
	}

	/**
	 * Builds the columns that both topics share; alter is the only integer among them.
	 */
	private static ContentValues values(String id, String time, String action, String args, String title, String body,
			String image, int alter) {
		ContentValues values = new ContentValues();
		values.put(PublicTopicMessageColumns.MESSAGE_ID_KEY, id);
		values.put(PublicTopicMessageColumns.PUBLISH_TIME_KEY, time);
		values.put(PublicTopicMessageColumns.ACTION_KEY, action);
		values.put(PublicTopicMessageColumns.ACTION_ARGS_KEY, args);
		values.put(PublicTopicMessageColumns.TITLE_KEY, title);
		values.put(PublicTopicMessageColumns.BODY_KEY, body);
		values.put(PublicTopicMessageColumns.LAUNCH_IMAGE_KEY, image);
		values.put(PublicTopicMessageColumns.ALTER_KEY, alter);
		return values;
	}
}
