package com.dalnorix.hunan.msgsys.threads;

import android.content.ContentValues;
import android.net.Uri;

import com.dalnorix.hunan.db.PublicTopicMessageColumns;
import com.dalnorix.hunan.msgsys.interfaces.IMQTTMessageDBUpdater.TopicTableUpdateActionType;

/**
 * SET_ALL_*_READ: marks every message of the topic's table read.
 */
public class SetAllMessageReadTask extends SubTask {

	@Override
	protected boolean run(TopicTableUpdateActionType type) {
		if (!type.name().startsWith("SET_ALL_") || !type.name().endsWith("_READ")) {
			return false;
		}
		Uri table = tableOf(type);
		if (table != null) {
			ContentValues values = new ContentValues();
			values.put(PublicTopicMessageColumns.UNREAD_FLAG_KEY, 0);
			mDBProvider.update(table, values, null, null);
		}
		return true;
	}
}
