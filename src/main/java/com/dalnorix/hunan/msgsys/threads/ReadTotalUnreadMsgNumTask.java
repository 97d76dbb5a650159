/*
 * Always queries both tables with countUnread() and reports the two counts together. Only the
 * exact enum constant is taken, and it returns true even with no notifier, so the chain stops
 * here.
 */
package com.dalnorix.hunan.msgsys.threads;

import com.dalnorix.hunan.db.PrivateTopicMessageColumns;
import com.dalnorix.hunan.db.PublicTopicMessageColumns;
import com.dalnorix.hunan.msgsys.interfaces.IMQTTMessageDBUpdater.TopicTableUpdateActionType;

/**
 * READ_ALL_UNREAD_MESSAGE_TOTAL_NUMBER: counts the unread messages of the public and the private
 * table for the notifier.
 */
public class ReadTotalUnreadMsgNumTask extends SubTask {

	@Override
	protected boolean run(TopicTableUpdateActionType type) {
		if (type != TopicTableUpdateActionType.READ_ALL_UNREAD_MESSAGE_TOTAL_NUMBER) {
			return false;
		}
		int publicNum = countUnread(PublicTopicMessageColumns.getUri());
		int privateNum = countUnread(PrivateTopicMessageColumns.getUri());
		if (mNotifier != null) {
			mNotifier.updateTotalUnreadMsgNum(publicNum, privateNum);
		}
		return true;
	}
}
