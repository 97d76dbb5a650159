package com.dalnorix.hunan.msgsys.threads;

import android.content.ContentValues;
import android.net.Uri;

import com.dalnorix.hunan.db.PublicTopicMessageColumns;
import com.dalnorix.hunan.msgsys.interfaces.IMQTTMessageDBUpdater.TopicTableUpdateActionType;

/**
 * SET_*_UNREAD of one message: marks the message of the id unread in its topic's table.
 */
public class SetMessageUnreadTask extends SubTask {
	private final String mMsgId;

	public SetMessageUnreadTask(String msgId) {
		mMsgId = msgId;
	}

	@Override
	protected boolean run(TopicTableUpdateActionType type) {
		if (!type.name().startsWith("SET_") || type.name().startsWith("SET_ALL_") || !type.name().endsWith("_UNREAD")) {
			return false;
		}
		Uri table = tableOf(type);
		if (table != null && mMsgId != null) {
			ContentValues values = new ContentValues();
			values.put(PublicTopicMessageColumns.UNREAD_FLAG_KEY, 1);
			mDBProvider.update(table, values, PublicTopicMessageColumns.MESSAGE_ID_KEY + "=?", new String[] { mMsgId });
		}
		return true;
	}
}
