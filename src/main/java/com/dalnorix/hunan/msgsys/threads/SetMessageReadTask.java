/*
 * Works like the SET_ALL_ task, but a where clause limits it to the rows whose message id equals
 * mMsgId. The suffix and flag value come from the constructor, so the unread subclass reuses this
 * class.
 */
package com.dalnorix.hunan.msgsys.threads;

import android.content.ContentValues;
import android.net.Uri;

import com.dalnorix.hunan.db.PublicTopicMessageColumns;
import com.dalnorix.hunan.msgsys.interfaces.IMQTTMessageDBUpdater.TopicTableUpdateActionType;

/**
 * SET_*_READ of one message: marks the message of the id read in its topic's table.
 */
public class SetMessageReadTask extends SubTask {
	private final String mMsgId;
	private final String mSuffix;
	private final int mUnread;

	public SetMessageReadTask(String msgId) {
		this(msgId, "_READ", 0);
	}

	SetMessageReadTask(String msgId, String suffix, int unread) {
		mMsgId = msgId;
		mSuffix = suffix;
		mUnread = unread;
	}

	@Override
	protected boolean run(TopicTableUpdateActionType type) {
		// SET_ALL_ names are left to the whole-table task.
		if (!type.name().startsWith("SET_") || type.name().startsWith("SET_ALL_") || !type.name().endsWith(mSuffix)) {
			return false;
		}
		Uri table = tableOf(type);
		// A null id, or a type with no table, updates nothing, yet the task still returns true and
		// ends the chain.
		if (table != null && mMsgId != null) {
			ContentValues values = new ContentValues();
			values.put(PublicTopicMessageColumns.UNREAD_FLAG_KEY, mUnread);
			mDBProvider.update(table, values, PublicTopicMessageColumns.MESSAGE_ID_KEY + "=?", new String[] { mMsgId });
		}
		return true;
	}
}
