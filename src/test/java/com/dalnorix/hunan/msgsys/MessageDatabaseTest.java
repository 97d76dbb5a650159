/*
 * Drives MQTTMessageDBUpdater one task at a time on a DBProvider and records each notifier
 * callback as a line in `events`. The whole sequence is checked once at the end, so the order of
 * the runs is part of what is tested. A second test reads and writes a ConfigDao setting through
 * the provider.
 */
package com.dalnorix.hunan.msgsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.core.parser.json.GetPrivateTopicMessageParserJson;
import com.dalnorix.core.parser.json.GetPublicTopicMessageParserJson;
import com.dalnorix.hunan.db.DBProvider;
import com.dalnorix.hunan.db.PrivateTopicMessageColumns;
import com.dalnorix.hunan.db.PublicTopicMessageColumns;
import com.dalnorix.hunan.db.dao.ConfigDao;
import com.dalnorix.hunan.msgsys.data.MessageItemData;
import com.dalnorix.hunan.msgsys.dbupdater.MQTTMessageDBUpdater;
import com.dalnorix.hunan.msgsys.interfaces.AbstractMQTTUIUpdateNotifier;
import com.dalnorix.hunan.msgsys.interfaces.IMQTTMessageDBUpdater.TopicTableUpdateActionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message tables as MQTTMessageDBUpdater changes them through DBProvider, and the settings
 * that ConfigDao keeps through the provider.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDatabaseTest {
	/**
	 * Callbacks in the order they arrive. A task that fires no callback, such as a refused add or
	 * an empty delete, shows only as a missing line.
	 */
	private final List<String> events = new ArrayList<String>();
	/**
	 * Each callback appends one line with its counts, e.g. "unread 1/1" means one unread public
	 * and one unread private message.
	 */
	private final AbstractMQTTUIUpdateNotifier notifier = new AbstractMQTTUIUpdateNotifier() {
		@Override
		public void finishAddMessage(String topic, Object msgData) {
			events.add("added " + topic);
		}

		@Override
		public void finishDeleteMessage(String msgId) {
			events.add("deleted " + msgId);
		}

		@Override
		public void updateTotalUnreadMsgNum(int publicMsgNum, int privateMsgNum) {
			events.add("unread " + publicMsgNum + "/" + privateMsgNum);
		}

		@Override
		public void finishLoadingAllPublicAndPrivateMsg(List<MessageItemData> publicMsg, List<MessageItemData> privateMsg,
				int publicMsgUnreadNumber, int privateMsgUnreadNumber) {
			events.add("loaded " + publicMsg.size() + "/" + privateMsg.size() + " unread " + publicMsgUnreadNumber + "/"
					+ privateMsgUnreadNumber);
		}
	};

	/**
	 * runTask is called directly, not started, so its callbacks have all fired before the next run
	 * begins.
	 */
	private void run(DBProvider db, Object data, String id, TopicTableUpdateActionType type) {
		MQTTMessageDBUpdater.getInstance(db, data, id, type, notifier).runTask();
	}

	@Test
	public void theUpdaterAddsMarksCountsLoadsAndDeletesMessagesInTheirTopicsTables() {
		DBProvider db = new DBProvider(RuntimeEnvironment.getApplication());
		// Both messages come from MessageSystemTest's JSON, parsed by the parser of their own
		// topic.
		Object publicMsg = GetPublicTopicMessageParserJson.parser(MessageSystemTest.message("p1", "message", "For every box"));
		Object privateMsg = GetPrivateTopicMessageParserJson.parser(MessageSystemTest.message("q1", "page", "Only for you"));
		run(db, publicMsg, null, TopicTableUpdateActionType.ADD_PUBLIC_TOPIC_MESSAGE);
		run(db, privateMsg, null, TopicTableUpdateActionType.ADD_PRIVATE_TOPIC_MESSAGE);
		// Nothing, or a message of the other topic, is refused.
		run(db, null, null, TopicTableUpdateActionType.ADD_PUBLIC_TOPIC_MESSAGE);
		// A public message handed to the private add must leave the private table with its one
		// row.
		run(db, publicMsg, null, TopicTableUpdateActionType.ADD_PRIVATE_TOPIC_MESSAGE);
		assertEquals(Arrays.asList("For every box"), MessageSystemTest.titles(PublicTopicMessageColumns.getUri()));
		assertEquals(Arrays.asList("Only for you"), MessageSystemTest.titles(PrivateTopicMessageColumns.getUri()));

		// Expected "unread 1/1": one public and one private message, neither read yet.
		run(db, null, null, TopicTableUpdateActionType.READ_ALL_UNREAD_MESSAGE_TOTAL_NUMBER);
		// Read and unread of one message share a chain: each type reaches its own link.
		run(db, null, "p1", TopicTableUpdateActionType.SET_PUBLIC_TOPIC_MESSAGE_READ);
		// After p1 is marked read, the count becomes "unread 0/1".
		run(db, null, null, TopicTableUpdateActionType.READ_ALL_UNREAD_MESSAGE_TOTAL_NUMBER);
		run(db, null, "p1", TopicTableUpdateActionType.SET_PUBLIC_TOPIC_MESSAGE_UNREAD);
		run(db, null, null, TopicTableUpdateActionType.SET_ALL_PRIVATE_TOPIC_MESSAGE_READ);
		// p1 is unread again and the private message is now read, giving "loaded 1/1 unread 1/0".
		run(db, null, null, TopicTableUpdateActionType.LOAD_ALL_PRIVATE_AND_PUBLIC_TOPIC_MESSAGE);
		run(db, null, null, TopicTableUpdateActionType.LOAD_ALL_PRIVATE_TOPIC_MESSAGE);
		// A delete in the wrong topic's table finds nothing to delete.
		run(db, null, "p1", TopicTableUpdateActionType.DELETE_PRIVATE_TOPIC_MESSAGE);
		// Only this delete reports "deleted p1". The private-table delete before it adds no line.
		run(db, null, "p1", TopicTableUpdateActionType.DELETE_PUBLIC_TOPIC_MESSAGE);
		// Deleting all private messages adds no line of its own. The final count shows both tables
		// empty of unread messages, "unread 0/0".
		run(db, null, null, TopicTableUpdateActionType.DELETE_ALL_PRIVATE_TOPIC_MESSAGE);
		run(db, null, null, TopicTableUpdateActionType.READ_ALL_UNREAD_MESSAGE_TOTAL_NUMBER);
		// Closed only after the last task, since every run uses this same provider.
		db.closeDB();
		assertEquals(Arrays.asList("added public", "added private", "unread 1/1", "unread 0/1", "loaded 1/1 unread 1/0",
				"loaded 0/1 unread 0/0", "deleted p1", "unread 0/0"), events);
	}

	@Test
	public void configDaoReadsAndUpdatesASettingThroughTheProvider() {
		Application app = RuntimeEnvironment.getApplication();
		ConfigDao dao = new ConfigDao();
		// The stored default follows AppFuncCfg.FUNCTION_OPEN_LOGGER: "on" when it is set, "off"
		// otherwise.
		assertEquals(AppFuncCfg.FUNCTION_OPEN_LOGGER ? "on" : "off", dao.findConfig(app, ConfigDao.LOG_OUTPUT));
		dao.update(app, ConfigDao.LOG_OUTPUT, "on");
		assertEquals("on", dao.findConfig(app, ConfigDao.LOG_OUTPUT));
		// The value is case-sensitive: after "ON" is written, findAll reports "off".
		dao.update(app, ConfigDao.LOG_OUTPUT, "ON");
		assertEquals("off", dao.findAll(app).get(ConfigDao.LOG_OUTPUT));
		// Only known keys are written.
		dao.update(app, "other", "on");
		assertNull(dao.findConfig(app, "other"));
	}
}
