package com.dalnorix.hunan.msgsys.threads;

/**
 * SET_*_UNREAD of one message: marks the message of the id unread in its topic's table.
 */
public class SetMessageUnreadTask extends SetMessageReadTask {

	public SetMessageUnreadTask(String msgId) {
		super(msgId, "_UNREAD", 1);
	}
}
