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
		if (!type.name().startsWith("ADD_")) {
			return false;
		}
		Uri table = tableOf(type);
		ContentValues values = new ContentValues();
		String topic;
		if (mMsgData instanceof PublicTopicMessageData && PublicTopicMessageColumns.getUri().equals(table)) {
			PublicTopicMessageData data = (PublicTopicMessageData) mMsgData;
			topic = "public";
			values.put(PublicTopicMessageColumns.MESSAGE_ID_KEY, data.getMessage_id());
			values.put(PublicTopicMessageColumns.PUBLISH_TIME_KEY, data.getPublish_time());
			values.put(PublicTopicMessageColumns.ACTION_KEY, data.getMessage().getAction());
			values.put(PublicTopicMessageColumns.ACTION_ARGS_KEY, data.getMessage().getAction_args());
			values.put(PublicTopicMessageColumns.TITLE_KEY, data.getMessage().getTitle());
			values.put(PublicTopicMessageColumns.BODY_KEY, data.getMessage().getBody());
			values.put(PublicTopicMessageColumns.LAUNCH_IMAGE_KEY, data.getMessage().getLaunch_image());
			values.put(PublicTopicMessageColumns.ALTER_KEY, data.getMessage().getAlter());
		} else if (mMsgData instanceof PrivateTopicMessageData && PrivateTopicMessageColumns.getUri().equals(table)) {
			PrivateTopicMessageData data = (PrivateTopicMessageData) mMsgData;
			topic = "private";
			values.put(PublicTopicMessageColumns.MESSAGE_ID_KEY, data.getMessage_id());
			values.put(PublicTopicMessageColumns.PUBLISH_TIME_KEY, data.getPublish_time());
			values.put(PublicTopicMessageColumns.ACTION_KEY, data.getMessage().getAction());
			values.put(PublicTopicMessageColumns.ACTION_ARGS_KEY, data.getMessage().getAction_args());
			values.put(PublicTopicMessageColumns.TITLE_KEY, data.getMessage().getTitle());
			values.put(PublicTopicMessageColumns.BODY_KEY, data.getMessage().getBody());
			values.put(PublicTopicMessageColumns.LAUNCH_IMAGE_KEY, data.getMessage().getLaunch_image());
			values.put(PublicTopicMessageColumns.ALTER_KEY, data.getMessage().getAlter());
		} else {
			Logger.w(TAG, "refused " + type + ": " + mMsgData);
			return true;
		}
		values.put(PublicTopicMessageColumns.UNREAD_FLAG_KEY, 1);
		values.put(PublicTopicMessageColumns.TOPIC_KEY, topic);
		if (mDBProvider.insert(table, values) != null && mNotifier != null) {
			mNotifier.finishAddMessage(topic, mMsgData);
		}
		return true;
	}
}
