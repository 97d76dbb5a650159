package com.dalnorix.hunan.msgsys.interfaces;

import com.dalnorix.hunan.db.DBProvider;
import com.dalnorix.hunan.msgsys.interfaces.IMQTTMessageDBUpdater.TopicTableUpdateActionType;

/**
 * One link of the updater's chain: it does the update if the type is its own, and otherwise
 * hands the type to the next link.
 */
public interface ISubTask {
	void setParams(DBProvider dbProvider, AbstractMQTTUIUpdateNotifier notifier);

	void setTask(ISubTask next);

	void runTask(TopicTableUpdateActionType type);
}
