/*
 * Handles one link of the SubTask chain: for a LOAD_ALL_ type it fills one list per named table
 * with load() and counts that table's unread rows with countUnread(). It then passes both lists
 * and both counts to the notifier in a single call. Both tables are read through the provider
 * given by setParams(), which must be set before the chain runs.
 */
package com.dalnorix.hunan.msgsys.threads;

import android.database.Cursor;
import android.net.Uri;

import com.dalnorix.hunan.db.PrivateTopicMessageColumns;
import com.dalnorix.hunan.db.PublicTopicMessageColumns;
import com.dalnorix.hunan.msgsys.data.MessageItemData;
import com.dalnorix.hunan.msgsys.data.MessageItemData.MessageActionType;
import com.dalnorix.hunan.msgsys.data.MessageItemData.SecondaryMessageType;
import com.dalnorix.hunan.msgsys.interfaces.IMQTTMessageDBUpdater.TopicTableUpdateActionType;

import java.util.ArrayList;
import java.util.List;

/**
 * LOAD_ALL_*: reads the messages of the type's topics (public, private or both), newest first,
 * and their unread counts, for the notifier. A topic that the type does not name gives an empty
 * list.
 */
public class LoadAllMessageTask extends SubTask {

	@Override
	protected boolean run(TopicTableUpdateActionType type) {
		// Any other type returns false, so SubTask.runTask() passes it on to the next task.
		if (!type.name().startsWith("LOAD_ALL_")) {
			return false;
		}
		List<MessageItemData> publicMsg = new ArrayList<MessageItemData>();
		List<MessageItemData> privateMsg = new ArrayList<MessageItemData>();
		int publicUnread = 0;
		int privateUnread = 0;
		// These are substring tests, so a name holding both words loads both tables. A table that
		// is not named keeps its empty list and a count of 0.
		if (type.name().contains("PUBLIC")) {
			load(PublicTopicMessageColumns.getUri(), SecondaryMessageType.PUBLIC_TOPIC_MESSAAGE, publicMsg);
			publicUnread = countUnread(PublicTopicMessageColumns.getUri());
		}
		if (type.name().contains("PRIVATE")) {
			load(PrivateTopicMessageColumns.getUri(), SecondaryMessageType.PRIVATE_TOPOIC_MESSAGE, privateMsg);
			privateUnread = countUnread(PrivateTopicMessageColumns.getUri());
		}
		if (mNotifier != null) {
			mNotifier.finishLoadingAllPublicAndPrivateMsg(publicMsg, privateMsg, publicUnread, privateUnread);
		}
		// Returns true even without a notifier, so the type ends here.
		return true;
	}

	private void load(Uri table, SecondaryMessageType topic, List<MessageItemData> out) {
		// Ordered by _id descending, so the highest _id comes first.
		Cursor c = mDBProvider.query(table, null, null, null, "_id DESC");
		try {
			while (c.moveToNext()) {
				// Both tables are read with the public table's column names, so the private table
				// must use the same names.
				String action = c.getString(c.getColumnIndexOrThrow(PublicTopicMessageColumns.ACTION_KEY));
				String args = c.getString(c.getColumnIndexOrThrow(PublicTopicMessageColumns.ACTION_ARGS_KEY));
				// Any other action value, null included, falls back to READ_MESSAGE; for example
				// "page" gives OPEN_PAGE.
				MessageActionType actionType = "video".equals(action) ? MessageActionType.PLAY_VIDEO
						: "detail".equals(action) ? MessageActionType.VIEW_DETAIL
						: "page".equals(action) ? MessageActionType.OPEN_PAGE
						: "topic".equals(action) ? MessageActionType.SPECIAL_PAGE : MessageActionType.READ_MESSAGE;
				MessageItemData item = new MessageItemData(
						c.getString(c.getColumnIndexOrThrow(PublicTopicMessageColumns.TITLE_KEY)),
						c.getString(c.getColumnIndexOrThrow(PublicTopicMessageColumns.BODY_KEY)),
						c.getString(c.getColumnIndexOrThrow(PublicTopicMessageColumns.PUBLISH_TIME_KEY)),
						c.getInt(c.getColumnIndexOrThrow(PublicTopicMessageColumns.UNREAD_FLAG_KEY)) == 1,
						c.getString(c.getColumnIndexOrThrow(PublicTopicMessageColumns.LAUNCH_IMAGE_KEY)), topic, actionType,
						c.getString(c.getColumnIndexOrThrow(PublicTopicMessageColumns.MESSAGE_ID_KEY)));
				// OPEN_PAGE keeps the args as the page URL, other action types keep them as action
				// args, and READ_MESSAGE drops them.
				if (actionType == MessageActionType.OPEN_PAGE) {
					item.setPageUrl(args);
				} else if (actionType != MessageActionType.READ_MESSAGE) {
					item.setActionArgs(args);
				}
				out.add(item);
			}
		} finally {
			c.close();
		}
	}
}
