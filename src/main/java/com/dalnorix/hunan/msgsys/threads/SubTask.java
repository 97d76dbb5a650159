package com.dalnorix.hunan.msgsys.threads;

import android.database.Cursor;
import android.net.Uri;

import com.dalnorix.hunan.db.DBProvider;
import com.dalnorix.hunan.db.PrivateTopicMessageColumns;
import com.dalnorix.hunan.db.PublicTopicMessageColumns;
import com.dalnorix.hunan.msgsys.interfaces.AbstractMQTTUIUpdateNotifier;
import com.dalnorix.hunan.msgsys.interfaces.ISubTask;
import com.dalnorix.hunan.msgsys.interfaces.IMQTTMessageDBUpdater.TopicTableUpdateActionType;

/**
 * What the updater's tasks share: the provider and notifier they work with, and the link to the
 * next task of the chain, which gets every type that this task does not take.
 */
abstract class SubTask implements ISubTask {
	protected DBProvider mDBProvider = null;
	protected AbstractMQTTUIUpdateNotifier mNotifier = null;
	private ISubTask mNext = null;

	@Override
	public void setParams(DBProvider dbProvider, AbstractMQTTUIUpdateNotifier notifier) {
		mDBProvider = dbProvider;
		mNotifier = notifier;
	}

	@Override
	public void setTask(ISubTask next) {
		mNext = next;
	}

	@Override
	public void runTask(TopicTableUpdateActionType type) {
		if (!run(type) && mNext != null) {
			mNext.runTask(type);
		}
	}

	/** Does the update if the type is this task's, and says whether it was. */
	protected abstract boolean run(TopicTableUpdateActionType type);

	/** The message table of the type's topic; the admin topic's messages are not kept (null). */
	static Uri tableOf(TopicTableUpdateActionType type) {
		if (type.name().contains("_PRIVATE_")) {
			return PrivateTopicMessageColumns.getUri();
		}
		return type.name().contains("_PUBLIC_") ? PublicTopicMessageColumns.getUri() : null;
	}

	/** The number of rows of the table that are unread. */
	int countUnread(Uri table) {
		Cursor c = mDBProvider.query(table, new String[] { "count(*)" }, PublicTopicMessageColumns.UNREAD_FLAG_KEY + "=1",
				null, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}
}
