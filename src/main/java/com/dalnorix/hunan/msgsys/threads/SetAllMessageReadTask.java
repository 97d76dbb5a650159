/*
 * One class serves both directions. The suffix picks which SET_ALL_ names it takes, and the flag
 * value it writes goes to every row of the table that tableOf() picks: 0 for read, 1 for unread,
 * which matches countUnread's =1 test.
 */
package com.dalnorix.hunan.msgsys.threads;

import android.content.ContentValues;
import android.net.Uri;

import com.dalnorix.hunan.db.PublicTopicMessageColumns;
import com.dalnorix.hunan.msgsys.interfaces.IMQTTMessageDBUpdater.TopicTableUpdateActionType;

/**
 * SET_ALL_*_READ: marks every message of the topic's table read.
 */
public class SetAllMessageReadTask extends SubTask {
	private final String mSuffix;
	private final int mUnread;

	public SetAllMessageReadTask() {
		this("_READ", 0);
	}

	SetAllMessageReadTask(String suffix, int unread) {
		mSuffix = suffix;
		mUnread = unread;
	}

	@Override
	protected boolean run(TopicTableUpdateActionType type) {
		// A name such as SET_ALL_X_UNREAD ends in "NREAD", not "_READ", so the read task passes it
		// on to the unread one.
		if (!type.name().startsWith("SET_ALL_") || !type.name().endsWith(mSuffix)) {
			return false;
		}
		Uri table = tableOf(type);
		if (table != null) {
			ContentValues values = new ContentValues();
			values.put(PublicTopicMessageColumns.UNREAD_FLAG_KEY, mUnread);
			mDBProvider.update(table, values, null, null);
		}
		return true;
	}
}
