/*
 * Claims types whose names start with DELETE_ALL_ and deletes every row of the table that tableOf
 * gives, with no selection.
 */
package com.dalnorix.hunan.msgsys.threads;

import android.net.Uri;

import com.dalnorix.hunan.msgsys.interfaces.IMQTTMessageDBUpdater.TopicTableUpdateActionType;

/**
 * DELETE_ALL_*: empties the topic's table.
 */
public class DeleteAllMessageTask extends SubTask {

	@Override
	protected boolean run(TopicTableUpdateActionType type) {
		if (!type.name().startsWith("DELETE_ALL_")) {
			return false;
		}
		Uri table = tableOf(type);
		if (table != null) {
			mDBProvider.delete(table, null, null);
		}
		// Returns true even when tableOf gives null, so the type stops here.
		return true;
	}
}
