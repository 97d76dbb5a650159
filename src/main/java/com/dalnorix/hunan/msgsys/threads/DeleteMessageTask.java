package com.dalnorix.hunan.msgsys.threads;

import android.net.Uri;

import com.dalnorix.hunan.db.PublicTopicMessageColumns;
import com.dalnorix.hunan.msgsys.interfaces.IMQTTMessageDBUpdater.TopicTableUpdateActionType;

/**
 * DELETE_*: deletes the message of the id from its topic's table, and tells the notifier when a
 * row went.
 */
public class DeleteMessageTask extends SubTask {
	private final String mMsgId;

	public DeleteMessageTask(String msgId) {
		mMsgId = msgId;
	}

	@Override
	protected boolean run(TopicTableUpdateActionType type) {
		if (!type.name().startsWith("DELETE_") || type.name().startsWith("DELETE_ALL_")) {
			return false;
		}
		Uri table = tableOf(type);
		if (table != null && mMsgId != null
				&& mDBProvider.delete(table, PublicTopicMessageColumns.MESSAGE_ID_KEY + "=?", new String[] { mMsgId }) > 0
				&& mNotifier != null) {
			mNotifier.finishDeleteMessage(mMsgId);
		}
		return true;
	}
}
